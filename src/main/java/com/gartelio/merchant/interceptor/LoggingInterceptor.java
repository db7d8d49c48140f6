package com.gartelio.merchant.interceptor;

import android.text.TextUtils;

import com.gartelio.merchant.util.LogUtils;
import com.gartelio.merchant.util.SharedPrefs;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import okhttp3.ab;
import okhttp3.ac;
import okhttp3.ad;
import okhttp3.ae;
import okhttp3.w;
import okhttp3.x;

import okio.c;

import rx.c.p;
import rx.e_2;

/**
 * Logs requests and responses when LogUtils.enabled. On every response it also stores the SESSION
 * cookie value in SharedPrefs.
 */
public class LoggingInterceptor implements w {
    private static final String TAG = "LoggingInterceptor";

    @Override
    public ad intercept(w.a_2 chain) throws IOException {
        if (LogUtils.enabled) {
            ab request = chain.request();
            ac body = request.d();
            String params = null;
            // A request without a body is logged with params null.
            if (body != null) {
                c buffer = new c();
                body.writeTo(buffer);
                // UTF-8 stays the charset unless the body declares a content type.
                Charset charset = Charset.forName("UTF8");
                x contentType = body.contentType();
                if (contentType != null) {
                    charset = contentType.a(charset);
                }
                params = buffer.a(charset);
            }
            LogUtils.logWithTag(TAG, String.format("发送请求 %s params: %s", request.a(), params));
        }
        ab request = chain.request().f().d();

        // startNs stays 0 when logging is off; the elapsed time is only computed under the same
        // flag.
        long startNs = 0;
        if (LogUtils.enabled) {
            startNs = System.nanoTime();
            LogUtils.logWithTag(TAG,
                    String.format("发送请求 %s headers: %s", request.a(), request.c()));
        }

        ad response = chain.proceed(request);
        // Cookie handling runs whether or not logging is enabled.
        if (!response.a("Set-Cookie").isEmpty()) {//处理 cookie
            List<String> headers = response.a("Set-Cookie");
            boolean contain = false;
            for (String string : headers) {
                if (string.contains("SESSION=")) {
                    contain = true;
                }
            }

            // Only headers carrying SESSION= are reduced. Others map to an empty string, which
            // saveSession skips.
            if (contain) {
                e_2.d(headers).t(new p<String, String>() {
                    @Override
                    public String a(String s) {
                        if (s.contains("SESSION=")) {
                            // Returns the first ;-separated segment that contains SESSION=. For
                            // example, "SESSION=abc123; Path=/; HttpOnly" gives "SESSION=abc123".
                            String[] arrays = s.split(";");
                            for (String array : arrays) {
                                if (array.contains("SESSION=")) {
                                    return array;
                                }
                            }
                            return "";
                        } else {
                            return "";
                        }
                    }

                }).g(new rx.c.c() {
                    @Override
                    public void call(Object o) {
                        saveSession((String) o);
                    }

                    public void saveSession(String s) {
                        // The segment must start with SESSION=, so "XSESSION=1" passes the
                        // contains check but is not stored. "SESSION=abc123" stores "abc123" under
                        // the key JSESSIONID.
                        if (!TextUtils.isEmpty(s) && s.startsWith("SESSION=")) {
                            String session = s.substring("SESSION=".length(), s.length());
                            SharedPrefs.getInstance().putString("JSESSIONID", session);
                        }
                    }
                });
            }
        }

        if (LogUtils.enabled) {
            // Elapsed time in ms: 12,345,678 ns prints as 12.3ms.
            long endNs = System.nanoTime();
            ae responseBody = response.a(1048576L);//获取1M响应数据
            LogUtils.logWithTag(TAG, String
                            .format("接收响应: [%s] %n返回json:【%s】 %.1fms%n%s", response.a().a(), responseBody.string(),
                                    (endNs - startNs) / 1e6d,
                                    response.g()));
        }
        return response;
    }

}
