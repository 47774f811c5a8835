/*
 * Stand-in for the anynet library, which no registry serves: streams a reply's body into a file,
 * telling its progress on the main thread.
 */
package co.zhiliao.anynet.async.http;

import co.zhiliao.anynet.NetClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.apache.http.Header;

public abstract class FileAsyncHttpResponseHandler implements ResponseHandlerInterface {
    private final File file;

    public FileAsyncHttpResponseHandler(File file) {
        this.file = file;
    }

    public abstract void onSuccess(int statusCode, Header[] headers, File file);

    public abstract void onFailure(int statusCode, Header[] headers, Throwable throwable, File file);

    public void onProgress(int bytesWritten, int totalSize) {
    }

    public void onFinish() {
    }

    @Override
    public void sendStart(NetClient client, Object tag) {
    }

    @Override
    public void sendResponse(final NetClient client, Object tag, HttpURLConnection connection, IOException error) {
        int status = 0;
        Header[] headers = null;
        try {
            if (error != null) {
                throw error;
            }
            status = connection.getResponseCode();
            headers = NetClient.headersOf(connection);
            if (status >= 300) {
                throw new IOException("HTTP " + status);
            }
            final int total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int written = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    written += n;
                    final int progress = written;
                    client.post(() -> onProgress(progress, total));
                }
            } finally {
                out.close();
                in.close();
            }
            final int code = status;
            final Header[] replyHeaders = headers;
            client.post(() -> {
                onSuccess(code, replyHeaders, file);
                onFinish();
            });
        } catch (final IOException e) {
            final int code = status;
            final Header[] replyHeaders = headers;
            client.post(() -> {
                onFailure(code, replyHeaders, e, file);
                onFinish();
            });
        }
    }
}
