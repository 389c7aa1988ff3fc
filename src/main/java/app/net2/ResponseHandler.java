/*
 * Contract to report an error code, parse a JSON body into ApiResponse and deliver the result.
 */
package app.net2;

/**
 * 响应处理器
 */
public interface ResponseHandler {
    void report(int code, String errorDescription);
    ApiResponse parse(String jsonBody);
    void deliver(ApiResponse response);
}
