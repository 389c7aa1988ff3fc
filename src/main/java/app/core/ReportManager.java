/*
 * Uploads error reports to the "qanalyse/rpt" endpoint. The single instance is built from the
 * first activity passed to getInstance and keeps the server client, package, group and app
 * metadata; later activity arguments are ignored. report builds a ReportPayload and encrypts its
 * JSON with AES-GCM under the meta-data key. It then Base64-encodes the IV plus ciphertext and
 * sends it with account and app identifiers; the reply is discarded.
 */
package app.core;

import android.util.Base64;

import app.net2.ApiResponse;
import app.net2.JsonUtils;
import app.settings.AppInfoUtils;
import app.util.DelayedRunnable;

import com.velsadex.slib.account.UserAccount;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.core.SMainHandler;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ReportManager {
    public static ReportManager instance = null;
    public final app.net2.ApiClient httpClient;
    public final String packageName;
    public final String key;
    public final String gid;
    public final String channel;
    public final int buildNumber;
    public final String version;
    public boolean pending; // filter multiple reporting

    private ReportManager(SActivityBase activity) {
        String url = AppInfoUtils.getServerUrl(activity);
        httpClient = new app.net2.ApiClient(url);
        key = AppInfoUtils.getMetaDataString(activity, "qanalyse.QCODE");
        gid = AppInfoUtils.getGroupLocale(activity);
        packageName = activity.getApplicationInfo().packageName;
        channel = AppInfoUtils.getMetaDataString(activity,"CHANNEL");
        buildNumber = AppInfoUtils.getVersionCode(activity);
        version = AppInfoUtils.getVersionName(activity);
        pending = false;
    }

    public static ReportManager getInstance(SActivityBase activity) {
        if (instance == null) {
            instance = new ReportManager(activity);
        }
        return instance;
    }

    public void report(final String errInfo) {
        // Once a report starts, every further call returns at once while pending is true. A
        // DelayedRunnable with code 19 is posted to run 120000 ms later.
        if (pending) {
            return;
        }
        pending = true;
        new SMainHandler().postDelayed(new DelayedRunnable(this, 19), 2 * 60000L);
        HashMap<String, String> requestParams = new HashMap<>();
        // Guest accounts send no id or token.
        if (!UserAccount.getInstance().isGuest()) {
            requestParams.put("id", "" + UserAccount.getInstance().id);
            requestParams.put("token", UserAccount.getInstance().token);
        }
        requestParams.put("gid", gid);
        requestParams.put("pkg", packageName);

        byte[] buffer = null;
        ReportPayload payload = new ReportPayload();
        payload.channel = channel;
        payload.bn = buildNumber;
        payload.ver = version;
        payload.type = errInfo;
        String json = JsonUtils.getInstance().toJson2(payload, ReportPayload.class);

        try {
            // The key bytes come from the "qanalyse.QCODE" meta-data in the platform default
            // charset. AES needs this to be 16, 24 or 32 bytes; a missing key sends no report text.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Encrypt-mode init with no parameters makes the cipher pick a fresh random IV, which
            // getIV reads back.
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byte[] iv = cipher.getIV();
            byte[] src = json.getBytes(StandardCharsets.UTF_8);
            // doFinal appends the 16-byte GCM tag. For example, 100 bytes of JSON give 116 bytes,
            // then a 128-byte buffer with the IV, then 172 Base64 characters.
            byte[] encrypted = cipher.doFinal(src);
            // the 12-byte IV is sent in front of the ciphertext
            buffer = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, buffer, 0,12);
            System.arraycopy(encrypted, 0, buffer, 12, encrypted.length);
        } catch (Exception e) {
            e.getMessage();
            buffer = null;
        }

        String encodedData = null;
        if (buffer != null) {
            encodedData = Base64.encodeToString(buffer, Base64.NO_WRAP);
        }
        // When encryption failed, "report" is put with a null value and the request is still sent.
        requestParams.put("report", encodedData);
        requestParams.put("cip", "g");

        IgnoringCallback ignoring = new IgnoringCallback(this);
        httpClient.send("qanalyse/rpt", requestParams, null, ignoring);
    }

    /**
     * Serves only as the target type for parsing the reply; it adds no fields.
     */
    public static class ReportTask extends ApiResponse {
        private ReportTask() {
        }
    }
}
