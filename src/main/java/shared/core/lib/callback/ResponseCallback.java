/*
 * Called exactly once per ApiRequest.sendRequest, with the reply body or null.
 */
package shared.core.lib.callback;

/**
 * Receives the body of a finished ApiRequest on the main thread, or null when the request failed.
 */
public interface ResponseCallback {
    void onResponse(String response);
}
