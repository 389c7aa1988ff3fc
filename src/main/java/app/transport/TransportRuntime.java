package app.transport;

import android.content.Context;

import app.cct.EventPayloadImpl;
import app.event.Encoding;
import app.scheduling.SchedulerConfig;
import app.scheduling.SchedulerRunnable;
import app.scheduling.WorkScheduler;
import app.store.TransportCore;
import app.supply.Clock;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Set;

/*
 * Global transport runtime for an app.
 *
 * <p>A single instance is created by {@link #initialize(Context)} and obtained through
 * {@link #getInstance()}; it creates the {@link Transport} instances.
 */
public class TransportRuntime implements TransportFactory {

    /**
     * Volatile so the double-checked read in initialize and the read in getInstance see a fully
     * built component.
     */
    public static volatile TransportComponent instance = null;

    public final Clock eventClock;
    public final Clock uptimeClock;
    public final TransportCore eventStore;
    public final WorkScheduler workScheduler;

    public TransportRuntime(
            Clock eventClock,
            Clock uptimeClock,
            TransportCore eventStore,
            WorkScheduler workScheduler,
            SchedulerConfig config) {
        this.eventClock = eventClock;
        this.uptimeClock = uptimeClock;
        this.eventStore = eventStore;
        this.workScheduler = workScheduler;

        // Every construction posts a SchedulerRunnable to the configured executor, so creating a
        // runtime always starts that work.
        config.executor.execute(new SchedulerRunnable(config, 0));
    }

    /*
     * Get the instance of {@code TransportRuntime}.
     *
     * @return the instance of {@code TransportRuntime}
     * @throws IllegalStateException if the instance has not been initialized
     */
    public static TransportRuntime getInstance() {
        TransportComponent component = instance;
        if (component == null) {
            throw new IllegalStateException("Not initialized!");
        }
        // Whether repeated calls return the same runtime depends on the component's provider.
        return (TransportRuntime) component.transportRuntimeProvider.get();
    }

    /*
     * Initialize a new instance of {@code TransportRuntime}
     *
     * @param context {@link Context} to use when initializing the runtime.
     */
    public static void initialize(Context context) {
        // The unsynchronized check keeps later calls lock-free, and the check under the lock stops
        // racing threads from creating two components. Once set, later contexts are ignored.
        if (instance == null) {
            synchronized (TransportRuntime.class) {
                if (instance == null) {
                    new TransportComponent.Builder(null);
                    // A null context throws NullPointerException here, before anything is stored.
                    context.getClass();
                    instance = new TransportComponent(context, null);
                }
            }
        }
    }

    /*
     * Creates a new {@link Transport}. The set of supported encodings is assumed from {@code
     * payload}
     */
    public final Transport newTransport(Payload payload) {

        Set<Encoding> encodings;

        // A non-null payload uses EventPayloadImpl's encodings through a read-only view.
        if (payload != null) {
            encodings = Collections.unmodifiableSet(EventPayloadImpl.supportedEncodings);
        } else {
            encodings = Collections.singleton(Encoding.of("proto"));
        }
        
        EncodedEvent.EncodedEventBuilder formatBuilder = EventBuilderFactory.create();
        payload.getClass(); // check for null
        formatBuilder.backendName = "cct";
        // The payload must be an EventPayloadImpl, or this cast throws ClassCastException.
        EventPayloadImpl uwrPayload = (EventPayloadImpl) payload;
        final Charset charset = Charset.forName("UTF-8");
        String pri = uwrPayload.name;
        String alt = uwrPayload.value;
        // Name "a" and value "b" give the UTF-8 bytes of "1$a\b". A null value gives "1$a\". A
        // null name with value "b" gives "1$null\b". Both null leave extras null.
        formatBuilder.extras = (alt == null && pri == null ? null :
                ("1" + '$' + pri + '\\' + (alt == null ? "" : alt)).getBytes(charset));
        EncodedEvent encodedPayload = formatBuilder.build();
        return new Transport(
                encodings,
                encodedPayload,
                this);
    }

}
