/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.common.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/** What a download hands its answer to. */
public interface DownloadListener {

    void reportError(int status, Map<String, List<String>> headers, Throwable error);

    void onResponse(HttpURLConnection connection) throws IOException;
}
