package app.stream

import java.io.IOException
import streams.Buffer
import streams.ForwardingSink
import streams.Sink

// A write-through Sink wrapper that absorbs the IOException the delegate sink
// throws and reports it via [onException] instead of unwinding the writer.
// After a failure, further writes are discarded and flushes are skipped.
open class ExceptionReportingSink(
    delegate: Sink,
    val onException: (IOException) -> Unit,
) : ForwardingSink(delegate) {

    var failed = false

    final override fun write(
        source: Buffer,
        byteCount: Long,
    ) {
        // The failed write still consumes byteCount bytes, so the caller's buffer drains as though
        // the delegate had accepted them.
        if (failed) {
            source.skip(byteCount)
            return
        }

        try {
            super.write(source, byteCount)
        } catch (e: IOException) {
            // The flag is set before onException runs, so a write from inside the callback is
            // already discarded.
            failed = true
            onException(e)
        }
    }

    final override fun flush() {
        if (failed) {
            return
        }

        try {
            super.flush()
        } catch (e: IOException) {
            failed = true
            onException(e)
        }
    }

    /**
     * Close always reaches the delegate, even after a failed write or flush.
     */
    final override fun close() {
        try {
            super.close()
        } catch (e: IOException) {
            failed = true
            onException(e)
        }
    }
}
