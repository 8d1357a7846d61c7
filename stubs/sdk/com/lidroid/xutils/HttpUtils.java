// Stand-in for xUtils' HttpUtils (com.lidroid.xutils, not served by any registry):
// a request over HttpURLConnection on a background thread, its callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.NameValuePair;

public class HttpUtils {

    private static final int TIMEOUT = 15000;
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Returns nothing, where xUtils returns an HttpHandler for cancelling; onLoading is never
     * called, and a POST sends only the query-string parameters, with no body.
     */
    public void send(final HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<String> callBack) {
        main.post(callBack::onStart);
        new Thread(() -> {
            try {
                StringBuilder query = new StringBuilder();
                if (params != null) {
                    for (NameValuePair p : params.getQueryStringParams()) {
                        query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getName(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
                    }
                }
                String full = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
                HttpURLConnection conn = (HttpURLConnection) new URL(full).openConnection();
                conn.setRequestMethod(method.name());
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                int code = conn.getResponseCode();
                InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                final String body = in == null ? "" : read(in);
                final String message = conn.getResponseMessage();
                conn.disconnect();
                if (code < 300) {
                    main.post(() -> callBack.onSuccess(new ResponseInfo<String>(body)));
                } else {
                    main.post(() -> callBack.onFailure(new HttpException(code + " " + message), body));
                }
            } catch (final IOException e) {
                main.post(() -> callBack.onFailure(new HttpException(e), e.getMessage()));
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
