/*
 * Turns an HttpURLConnection response into callbacks for subclasses. onResponse reads the status
 * code and the whole body into memory, reporting progress after each chunk, then wraps the outcome
 * in an android.os.Message and passes it to dispatchMessage. dispatchMessage runs directly on the
 * calling thread, so onSuccess, onFailure and onProgress fire on whatever thread calls onResponse,
 * not through a Handler. Message code 0 means success, 1 failure and 2 progress, and each carries
 * an Object[] payload whose length is checked before use.
 */
package cn.jpush.im.android.common.net;

import android.os.Message;

import cn.jpush.im.android.components.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public abstract class HttpDownloader implements DownloadListener {

    private static final String[] strings;

    public HttpDownloader() {
    }

    @Override
    public final void reportError(int statusCode, Map<String, List<String>> headers, Throwable exception) {
        // Slot 2 stays null so the failure payload has the same layout as the success payload,
        // with the Throwable in slot 3; dispatchMessage needs at least four slots for code 1.
        this.dispatchMessage(Message.obtain(null, 1, new Object[]{
                statusCode, headers, null, exception}));
    }

    /**
     * Both values are boxed as Long, which dispatchMessage casts back for onProgress.
     */
    public final void reportProgress(long progress, long max) {
        this.dispatchMessage(Message.obtain(null, 2, new Object[]{progress,
                max}));
    }

    @Override
    public final void onResponse(HttpURLConnection connection) throws IOException {
        int statusCode;
        try {
            statusCode = connection.getResponseCode();
        } catch (IOException e) {
            statusCode = connection.getResponseCode();
        }

        byte[] responseBody;
        try {
            responseBody = this.readResponse(connection);
        } catch (IOException e) {
            this.reportError(statusCode, connection.getHeaderFields(), e);
            return;// a failed read is reported once, as a failure only
        }

        Map<String, List<String>> headers = connection.getHeaderFields();
        // Reached only after the full body was read, so onSuccess never follows a partial read.
        this.dispatchMessage(Message.obtain(null, 0, new Object[]{statusCode,
                headers, responseBody}));
    }

    /**
     * Only the status code, or the two progress counts, reach the subclass; headers, body and
     * Throwable stay in the payload and are dropped here.
     */
    private void dispatchMessage(Message message) {
        switch (message.what) {
            case 0: {
                Object[] args = (Object[]) message.obj;
                if (args != null && args.length >= 3) {
                    this.onSuccess();
                } else {
                    Logger.i(strings[3], strings[4]);
                }
                break;
            }
            case 1: {
                Object[] args = (Object[]) message.obj;
                if (args != null && args.length >= 4) {
                    this.onFailure((Integer) args[0]);
                } else {
                    Logger.i(strings[3], strings[5]);
                }
                break;
            }
            case 2: {
                Object[] args = (Object[]) message.obj;
                if (args != null && args.length >= 2) {
                    this.onProgress((Long) args[0], (Long) args[1]);
                } else {
                    Logger.i(strings[3], strings[2]);
                }
                break;
            }
        }

    }

    /**
     * Returns -1 when the header is absent or not numeric. Long.parseLong throws
     * NumberFormatException for both a null and a malformed string, and that exception is caught.
     */
    protected static long getContentLength(HttpURLConnection connection) {
        long contentLength = -1L;

        try {
            contentLength = Long.parseLong(connection.getHeaderField(strings[1]));
        } catch (NumberFormatException e) {
        }

        return contentLength;
    }

    public abstract void onSuccess();

    public abstract void onFailure(int statusCode);

    public void onProgress(long progress, long max) {
    }

    /**
     * Returns null for a null connection. Otherwise it reads to end of stream in 4096-byte chunks.
     * For example, a 10000-byte body read in full chunks reports progress at 4096, 8192 and 10000.
     */
    byte[] readResponse(HttpURLConnection connection) throws IOException {
        byte[] responseBody = null;
        if (connection != null) {
            InputStream inputStream = new BufferedInputStream(connection.getInputStream());
            long contentLength = getContentLength(connection);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            try {
                byte[] tmp = new byte[4096];
                int count = 0;

                while (true) {
                    int len = inputStream.read(tmp);
                    if (len == -1) {
                        responseBody = outputStream.toByteArray();
                        break;
                    }

                    count += len;
                    outputStream.write(tmp, 0, len);
                    // A missing or zero length is reported as a max of 1, so progress can exceed
                    // max. For example, after 8192 bytes with no length header, onProgress gets
                    // (8192, 1).
                    this.reportProgress(count, contentLength <= 0L ? 1L : contentLength);
                }
            } catch (OutOfMemoryError e) {
                System.gc();
                throw new IOException(strings[0]);
            } finally {
                // Both streams are closed on every exit from the read loop, including the
                // OutOfMemoryError path.
                outputStream.close();
                inputStream.close();
            }
        }

        return responseBody;
    }

    static {
        String[] data = new String[6];
        data[0] = decode("");
        data[1] = decode("");
        data[2] = decode("");
        data[3] = decode("");
        data[4] = decode("");
        data[5] = decode("");
        strings = data;
    }

    // XOR-decodes an obfuscated string
    private static String decode(String encodedString) {
        // Same in-place XOR scheme as the other decoders, with its own keys; index 5 wraps back to
        // key 92.
        char[] decodedChars = encodedString.toCharArray();
        int len = decodedChars.length;
        int i = 0;

        while (i < len) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 67;
                    break;
            }
            decodedChars[i] = (char) (key ^ decodedChars[i]);
            i++;
        }

        return new String(decodedChars).intern();
    }
}
