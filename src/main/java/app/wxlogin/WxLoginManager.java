/*
 * Singleton that carries one WeChat login from start to result: the api and credentials, the
 * pending flag, the account or error written by WxEntryActivity, and the two listeners.
 * dispatchResult reports the account to successListener, or the error to errorListener with code
 * -1001, then clears loginPending, so later calls do nothing until a new login raises it again.
 */
package app.wxlogin;

import com.velsadex.slib.account.AccountInfo;
import com.velsadex.slib.account.LoginResultHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WxLoginManager {
    public IWXAPI api;
    public String appId;
    public String appSecret;

    public boolean loginPending = false;
    public boolean loginDone = false;
    public AccountInfo account;
    public String errorMessage;

    public LoginResultHandler successListener;
    public LoginResultHandler errorListener;

    private WxLoginManager() {
    }

    public static WxLoginManager instance = null;

    public static WxLoginManager getInstance() {
        if (instance == null) {
            instance = new WxLoginManager();
        }
        return instance;
    }

    public final boolean isConfigured() {
        // appId and appSecret must be assigned before this is called; a null value throws.
        return !appId.isEmpty() && !appSecret.isEmpty();
    }

    // Delivers the pending login result once: the account if present, else the error message.
    public final void dispatchResult() {
        if (!loginPending || loginDone) return;

        // The account takes precedence, so an error left over from before is ignored once an
        // account is set.
        if (account != null) {
            if (successListener != null) successListener.onAccountInfo(account);
            loginPending = false;
        } else if (errorMessage != null) {
            if (errorListener != null) {
                errorListener.onFailure(-1001, errorMessage);
            }
            // With neither an account nor an error, loginPending stays true and a later call can
            // still deliver.
            loginPending = false;
        }
    }
}
