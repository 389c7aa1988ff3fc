/*
 * A response handler that discards everything: errors and delivered responses are ignored, and
 * reply text is only parsed as ReportManager.ReportTask. ReportManager.report uses it for uploads
 * whose answer is not needed.
 */
package app.core;

import app.net2.ApiResponse;
import app.net2.JsonUtils;
import app.net2.ResponseHandler;

public class IgnoringCallback implements ResponseHandler {
    public IgnoringCallback(ReportManager mgr) {
    }
    @Override
    public void report(int ret, String msg) {
    }
    @Override
    public ApiResponse parse(String data) {
        return (ApiResponse) JsonUtils.getInstance().fromJson(ReportManager.ReportTask.class, data);
    }
    @Override
    public void deliver(ApiResponse resp) {
    }
}
