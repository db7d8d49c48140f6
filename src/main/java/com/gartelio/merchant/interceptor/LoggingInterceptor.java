/*
 * OkHttp interceptor that, when LogUtils.enabled is set, logs each request's URL, body and headers
 * and then the response body, elapsed time and headers. Whether or not logging is on, it captures
 * the session cookie. Any Set-Cookie header carrying SESSION= is split on semicolons, and the
 * value after SESSION= is saved under JSESSIONID in SharedPrefs. The response is returned
 * unchanged.
 */
package com.gartelio.merchant.interceptor;

import android.text.TextUtils;

import com.gartelio.merchant.util.LogUtils;
import com.gartelio.merchant.util.SharedPrefs;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;

import okio.Buffer;

import rx.functions.Func1;
import rx.Observable;

public class LoggingInterceptor implements Interceptor {
    private static final String TAG = "LoggingInterceptor";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        if (LogUtils.enabled) {
            Request request = chain.request();
            RequestBody body = request.body();
            String params = null;
            if (body != null) {
                // Copies the body into a separate buffer for logging; the request sent below still
                // carries its body.
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                // UTF-8 is the fallback when there is no content type or it names no charset.
                Charset charset = Charset.forName("UTF8");
                MediaType contentType = body.contentType();
                if (contentType != null) {
                    charset = contentType.charset(charset);
                }
                params = buffer.readString(charset);
            }
            LogUtils.logWithTag(TAG, String.format("发送请求 %s params: %s", request.url(), params));
        }
        Request request = chain.request().newBuilder().build();

        long startNs = 0;
        if (LogUtils.enabled) {
            // startNs stays 0 when logging is off; it is read only under the same flag after the
            // response.
            startNs = System.nanoTime();
            LogUtils.logWithTag(TAG,
                    String.format("发送请求 %s headers: %s", request.url(), request.headers()));
        }

        Response response = chain.proceed(request);
        if (!response.headers("Set-Cookie").isEmpty()) {//处理 cookie
            List<String> headers = response.headers("Set-Cookie");
            boolean contain = false;
            for (String string : headers) {
                if (string.contains("SESSION=")) {
                    contain = true;
                }
            }

            if (contain) {
                // Each header maps to its SESSION= segment or to an empty string; with no
                // scheduler given, the subscription runs on the calling thread before intercept
                // continues.
                Observable.from(headers).map(new Func1<String, String>() {
                    @Override
                    public String call(String header) {
                        if (header.contains("SESSION=")) {
                            String[] segments = header.split(";");
                            for (String segment : segments) {
                                // Returns the first segment that contains SESSION=; for example,
                                // "SESSION=abc; Path=/" yields "SESSION=abc", which saves "abc".
                                if (segment.contains("SESSION=")) {
                                    return segment;
                                }
                            }
                            return "";
                        } else {
                            return "";
                        }
                    }

                }).subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        saveSession((String) o);
                    }

                    public void saveSession(String cookie) {
                        // Empty strings from other headers are skipped, and a segment with a
                        // leading space does not start with SESSION=, so it is not saved. With
                        // several SESSION headers, each write replaces the previous one.
                        if (!TextUtils.isEmpty(cookie) && cookie.startsWith("SESSION=")) {
                            String session = cookie.substring("SESSION=".length(), cookie.length());
                            SharedPrefs.getInstance().putString("JSESSIONID", session);
                        }
                    }
                });
            }
        }

        if (LogUtils.enabled) {
            long endNs = System.nanoTime();
            // peekBody copies at most 1,048,576 bytes (1 MiB) and leaves the response body
            // readable by the caller.
            ResponseBody responseBody = response.peekBody(1048576L);//获取1M响应数据
            LogUtils.logWithTag(TAG, String
                            .format("接收响应: [%s] %n返回json:【%s】 %.1fms%n%s", response.request().url(), responseBody.string(),
                                    (endNs - startNs) / 1e6d,
                                    response.headers()));
        }
        return response;
    }

}
