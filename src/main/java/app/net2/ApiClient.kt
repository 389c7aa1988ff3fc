/*
 * Sends form or multipart POST requests to baseUrl plus a path with OkHttp and hands each reply to
 * a ResponseHandler on a Looper thread. send builds the body, changes a ws or wss scheme to http
 * or https, and enqueues the call with an HttpCallback that carries a MainHandler. MainHandler
 * takes the reply JSON from a Message, lets the listener parse it or falls back to BodyResponse,
 * then calls report on failure or deliver on a zero code. A missing upload file skips the network
 * and posts an error JSON straight to the same handler.
 */
package app.net2

import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.annotation.StringRes
import app.wxlogin.WxHostnameVerifier
import com.velsadex.moonbook.R
import java.io.File
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

open class ApiClient(val baseUrl: String) {

    /**
     * Handles replies on the given Looper, which is the main one by default, so the listener's
     * callbacks run on that thread.
     */
    open class MainHandler : Handler {
        val listener: app.net2.ResponseHandler

        constructor(listener: app.net2.ResponseHandler, looper: Looper)
                : super(looper) {
            this.listener = listener
        }

        constructor(listener: app.net2.ResponseHandler)
                : this(listener, Looper.getMainLooper())

        override fun handleMessage(msg: Message) {
            // A null obj ends the call silently, and an obj that is not a String makes the cast
            // throw.
            val json = msg.obj as String? ?: return
            val listener = this.listener
            // The listener's own parse comes first, and the BodyResponse parse is used only when
            // it returns null.
            val response = listener.parse(json)
                ?: JsonUtils.getInstance().fromJson(
                    ApiResponse.BodyResponse::class.java,
                    json
                ) as ApiResponse?

            if (response == null) {
                // -2 means neither parser produced a response.
                listener.report(-2, "")
                return
            }

            // Any nonzero code goes to report, with an empty message when error is null.
            if (response.code != 0) {
                listener.report(response.code, response.error ?: "")
                return
            }

            listener.deliver(response)
        }
    }

    fun send(
        path: String,
        params: HashMap<String?, String?>,
        filePath: String?,
        respHandler: app.net2.ResponseHandler
    ) {
        val mainHandler = MainHandler(respHandler)

        val reqBody: RequestBody
        if (!filePath.isNullOrEmpty()) {
            val file = File(filePath)
            if (!file.exists()) {
                // The error is sent as JSON text with code -4, and quote escapes the path, so it
                // goes through handleMessage like a server reply.
                mainHandler.sendMessage(
                    mainHandler.obtainMessage(
                        0,
                        "{\"code\":-4,\"error\":" + JSONObject.quote("File ($filePath) NOT EXIST") + "}"
                    )
                )
                return
            }

            val builder = MultipartBody.Builder()
            // A pair with a null key or value is left out, in this branch and in the form branch.
            for ((key1, value) in params) {
                if (key1 == null || value == null) {
                    continue
                }
                val part = MultipartBody.Part.createFormData(key1, null, value.toRequestBody())
                builder.addPart(part)
            }

            // The upload always goes under the field name file, with the file's own name and an
            // octet-stream type.
            val activityPart = MultipartBody.Part.createFormData(
                "file", file.name, file.asRequestBody(
                    "application/octet-stream".toMediaTypeOrNull()
                )
            )
            builder.addPart(activityPart)

            reqBody = builder.setType(MultipartBody.FORM).build()
        } else {
            val builder = FormBody.Builder()
            for ((key, value) in params) {
                if (key == null || value == null) {
                    continue
                }
                builder.add(key, value)
            }

            reqBody = builder.build()
        }

        val requestBuilder = Request.Builder()
        var url = baseUrl + path
        if (url.startsWith("ws:", ignoreCase = true)) {
            url = "http:" + url.substring(3)
        } else if (url.startsWith("wss:", ignoreCase = true)) {
            url = "https:" + url.substring(4)
        }
        requestBuilder.url(url)
        requestBuilder.post(reqBody)

        val request = requestBuilder.build()
        // A new client with these timeouts is built on every send.
        val httpClientBuilder = OkHttpClient.Builder()
        httpClientBuilder.connectTimeout(10, TimeUnit.SECONDS)
        httpClientBuilder.readTimeout(30, TimeUnit.SECONDS)
        httpClientBuilder.writeTimeout(30, TimeUnit.SECONDS)
        httpClientBuilder.hostnameVerifier(WxHostnameVerifier(1))

        // Create the http call
        val call = httpClientBuilder.build()
            .newCall(request)

        // Send asynchronously; results reach the listener through mainHandler
        call.enqueue(HttpCallback(this, mainHandler))
    }

    companion object {

        @JvmStatic
        @StringRes
        fun errorStringRes(code: Int): Int {
            @StringRes val stringRes: Int
            // Only codes of 100000 and above keep their value. All others become -1 and map to the
            // default string.
            val error = if (code >= 100000) {
                code
            } else {
                -1
            }
            // A code that is kept but has no branch also falls to the default, so 100003 gives
            // slib_err_100003, while both 300000 and 99999 give slib_err_default.
            stringRes = when (error) {
                100000 -> R.string.slib_err_100000
                100001 -> R.string.slib_err_100001
                100002 -> R.string.slib_err_100002
                100003 -> R.string.slib_err_100003
                100004 -> R.string.slib_err_100004
                100005 -> R.string.slib_err_100005
                100006 -> R.string.slib_err_100006
                100007 -> R.string.slib_err_100007
                100008 -> R.string.slib_err_100008
                200000 -> R.string.slib_err_200000
                200001 -> R.string.slib_err_200001
                200002 -> R.string.slib_err_200002
                200003 -> R.string.slib_err_200003
                200004 -> R.string.slib_err_200004
                200005 -> R.string.slib_err_200005
                200006 -> R.string.slib_err_200006
                else -> R.string.slib_err_default
            }
            return stringRes

        }

        @JvmField
        val HOSTS = arrayOf(
            "www.servera.example",
            "cnc.servera.example",
            "usc.servera.example",
            "ss.servera.example",
            "api.servera.example",
            "www.serverb.example",
            "cnc.serverb.example",
            "usc.serverb.example",
            "www.serverc.example",
            "cnc.serverc.example",
            "usc.serverc.example"
        )
    }

}
