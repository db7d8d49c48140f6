// Stand-in for Novate (no registry serves Novate), an HTTP client on Retrofit, OkHttp and RxJava. It posts for
// real: forms and bodies through Retrofit/OkHttp on the io scheduler, the callback on the main thread, each request
// kept in RxApiManager under its URL as tag.
package com.tamic.novate;

import android.content.Context;

import com.tamic.novate.callback.RxStringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class Novate {

    interface Api {
        @FormUrlEncoded
        @POST
        Observable<ResponseBody> post(@Url String url, @FieldMap Map<String, Object> fields);

        @POST
        Observable<ResponseBody> body(@Url String url, @Body RequestBody body);
    }

    private final Retrofit retrofit;
    private final Api api;

    private Novate(Retrofit retrofit) {
        this.retrofit = retrofit;
        this.api = retrofit.create(Api.class);
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public void rxPost(String url, Map<String, Object> params, RxStringCallback callback) {
        execute(url, api.post(url, params), callback);
    }

    public void rxBody(String url, RequestBody body, RxStringCallback callback) {
        execute(url, api.body(url, body), callback);
    }

    private void execute(final String tag, Observable<ResponseBody> request, final RxStringCallback callback) {
        final boolean[] finished = {false};
        final Subscriber<String> subscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {
                finished[0] = true;
            }

            @Override
            public void onError(java.lang.Throwable e) {
                finished[0] = true;
                callback.onError(tag, new Throwable(e, e instanceof HttpException ? ((HttpException) e).code() : -1));
            }

            @Override
            public void onNext(String body) {
                callback.onNext(tag, body);
            }
        };
        subscriber.add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                RxApiManager.get().remove(tag, subscriber);
                if (!finished[0]) {
                    callback.onCancel(tag, new Throwable(new IOException("Canceled"), -1));
                }
            }
        }));
        RxApiManager.get().add(tag, subscriber);
        request.map(new Func1<ResponseBody, String>() {
            @Override
            public String call(ResponseBody body) {
                try {
                    return body.string();
                } catch (IOException e) {
                    throw Exceptions.propagate(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public static class Builder {
        private final OkHttpClient.Builder client = new OkHttpClient.Builder();
        private final List<Converter.Factory> converters = new ArrayList<>();
        private String baseUrl;

        public Builder(Context context) {
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder retryOnConnectionFailure(boolean retry) {
            client.retryOnConnectionFailure(retry);
            return this;
        }

        /** seconds */
        public Builder connectTimeout(int seconds) {
            client.connectTimeout(seconds, TimeUnit.SECONDS);
            return this;
        }

        /** seconds */
        public Builder readTimeout(int seconds) {
            client.readTimeout(seconds, TimeUnit.SECONDS);
            return this;
        }

        /** seconds */
        public Builder writeTimeout(int seconds) {
            client.writeTimeout(seconds, TimeUnit.SECONDS);
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            client.addInterceptor(interceptor);
            return this;
        }

        /** Keeps the cookies the server sets, per host, for later requests. */
        public Builder addCookie(boolean keepCookies) {
            if (keepCookies) {
                client.cookieJar(new CookieJar() {
                    private final Map<String, List<Cookie>> cookies = new HashMap<>();

                    @Override
                    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
                        cookies.put(url.host(), received);
                    }

                    @Override
                    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> kept = cookies.get(url.host());
                        return kept != null ? kept : new ArrayList<Cookie>();
                    }
                });
            }
            return this;
        }

        /** The platform's certificate checks stay in force. */
        public Builder skipSSLSocketFactory(boolean skipSsl) {
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            converters.add(factory);
            return this;
        }

        public Novate build() {
            Retrofit.Builder retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(client.build())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
            for (Converter.Factory factory : converters) {
                retrofit.addConverterFactory(factory);
            }
            return new Novate(retrofit.build());
        }
    }
}
