/*
 * Replacement for afinal's FinalHttp (afinal is served by no registry): form POST and GET over
 * HttpURLConnection on a worker thread, the body handed to the callback on the main looper.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalHttp {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int timeout = 10000;

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        request(url, params == null ? "" : params.toString(), callBack);
    }

    public void get(String url, AjaxCallBack<String> callBack) {
        request(url, null, callBack);
    }

    private void request(final String url, final String form, final AjaxCallBack<String> callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                try {
                    // Each request is sent only once; afinal's FinalHttp retries a failed request
                    // through its retry handler.
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    if (form != null) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        try (OutputStream out = conn.getOutputStream()) {
                            out.write(form.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    status = conn.getResponseCode();
                    if (status < 200 || status >= 300) {
                        throw new java.io.IOException("HTTP " + status);
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            body.write(buf, 0, n);
                        }
                    }
                    final String text = body.toString("UTF-8");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(text);
                        }
                    });
                } catch (final Exception e) {
                    final int errorNo = status;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, errorNo, e.getMessage());
                        }
                    });
                }
            }
        });
    }
}
