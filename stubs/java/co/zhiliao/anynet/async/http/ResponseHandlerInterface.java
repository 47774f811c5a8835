/*
 * Stand-in for the anynet library, which no registry serves: what a request hands its reply to.
 */
package co.zhiliao.anynet.async.http;

import co.zhiliao.anynet.NetClient;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface ResponseHandlerInterface {

    /** Called on the caller's thread before the request is sent. */
    void sendStart(NetClient client, Object tag);

    /**
     * Called off the main thread with the answered connection, or with the error that ended the
     * request; the handler posts its callbacks to the main thread through the client.
     */
    void sendResponse(NetClient client, Object tag, HttpURLConnection connection, IOException error);
}
