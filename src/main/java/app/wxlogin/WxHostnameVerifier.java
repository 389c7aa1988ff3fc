/*
 * Accepts a TLS host name only if it is on an allow-list and the platform's default verifier also
 * accepts it for the session. In MODE_DEFAULT the list is the single WeChat API host; any other
 * mode checks the first 11 entries of ApiClient.HOSTS.
 */
package app.wxlogin;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import app.net2.ApiClient;

// Host name verifier that trusts only particular hosts; it is applied to HttpsURLConnection.
public final class WxHostnameVerifier implements HostnameVerifier {
    public final int mode;

    public WxHostnameVerifier(int m) {
        mode = m;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        if (mode == HttpFetchThread.MODE_DEFAULT) {
            return hostname != null && hostname.equals("api.weixin.qq.com")
                    && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        } else {
            if (hostname == null) return false;
            // Exactly 11 entries are compared, so HOSTS must hold at least 11 or indexing throws.
            for (int i = 0; i < 11; i++) {
                if (hostname.equals(ApiClient.HOSTS[i]))
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        }
        return false;
    }
}
