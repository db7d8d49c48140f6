/*
 * Sends signed POST requests to the app's API through a static Novate client, either as form maps
 * or as hand-built multipart bodies for file uploads. postJson, postWithResult, post and the three
 * upload methods all pass a map to signParams, which writes into that map in place. The signature
 * is an MD5 of a sorted, flattened query string (built by buildQueryString, buildArrayString and
 * buildObjectString recursively) followed by a random nonce, and the same nonce is also sent
 * RSA-encrypted. Only the constructor assigns the client, so getInstance must run before anything
 * uses getHttpClient. postJson decodes a code/msg/data envelope; the other methods hand the raw
 * response to the caller's callback.
 */
package com.gartelio.merchant.util;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.gartelio.merchant.application.MerchantApplication;
import com.gartelio.merchant.base.ResponseHttpCallback;
import com.gartelio.merchant.base.ResponseResultCallBack;
import com.gartelio.merchant.interceptor.LoggingInterceptor;
import com.gartelio.merchant.manager.UserInfoManager;
import com.tamic.novate.Novate;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shares one static Novate instance across all callers. Every request goes through signParams, which
 * adds token, language, appType, sign and rsa to the caller's map.
 */
public class ApiClient {


    /**
     * Guarded by double-checked locking in getInstance; volatile lets threads that skip the lock
     * see a fully constructed object.
     */
    private static volatile ApiClient instance=null;
    /**
     * Assigned only in the constructor, and the constructor is public, so every new ApiClient
     * replaces the client that all callers of getHttpClient see; it stays null until the first
     * construction.
     */
    public static Novate httpClient;

    /**
     * Builds the client on the application context against AppConstants.API_BASE_URL, with
     * 30-second connect, read and write timeouts, no retry on connection failure, stored cookies,
     * the logging interceptor and a Gson converter.
     */
    public ApiClient() {

        httpClient = new Novate
        .Builder(MerchantApplication.getOrCreateInstance())

                .baseUrl(AppConstants.API_BASE_URL)   //设置全局baseurl
                .retryOnConnectionFailure(false) // 异常是否重试

                 .connectTimeout( 30) // 连接超时时间s
                .readTimeout( 30) // 读取超时时间s
                .writeTimeout( 30) // 写入超时时间s

                .addInterceptor( new LoggingInterceptor()) // 添加自定义Okhttp应用拦截器
                .addCookie(true) // 是否存cookie
                .skipSSLSocketFactory(true) //  https认证

                .addConverterFactory(GsonConverterFactory.create())
                .build(); //配置完成。
    }

    /**
     * Reads the static field directly, so getInstance or a constructor must already have run.
     */
    public static Novate getHttpClient() {

        return httpClient;
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building a client.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }

        return instance;
    }

    /**
     * A code of 0 calls onNext(msg, data), and any other code calls onError(code, msg). A
     * transport error, or JSON that does not parse or lacks code or msg, calls onError(-1, message).
     * An empty body reaches no callback.
     */
    public void postJson(String url, Map<String, Object> params, final ResponseHttpCallback callback) {

        // signParams writes into the caller's map and returns that same map, so use a fresh map
        // for each call: keys left over from an earlier call, such as sign and rsa, would be
        // signed again on the next one.
        Map<String, Object> param=signParams(params);

        getHttpClient().rxPost(url, param, new com.tamic.novate.callback.RxStringCallback() {
            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                notifyError(e.getMessage(), callback);
            }

            // Cancellation is swallowed, and the caller's callback hears nothing.
            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

            }

            @Override
            public void onNext(Object tag, String body) {
                try {
                    if (callback != null && !MoneyUtil.isEmpty(body)) {
                        JSONObject respJson = new JSONObject(body);
                        int code = respJson.getInt("code");
                        // msg is required: a missing key throws JSONException, reported as an
                        // error.
                        String msg = respJson.getString("msg");
                        String data = null;
                        // data is optional and is passed on as a string, so a nested object or
                        // array reaches the callback as its JSON text; callers get null when the
                        // key is absent.
                        if (respJson.has("data")) {
                            data = respJson.getString("data");
                        }
                        if (code == 0) {
                            callback.onNext(msg, data);
                        } else {
                            callback.onError(code, msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyError(e.getMessage(), callback);
                }
            }
        });
    }

    /**
     * Code -1 marks failures raised on the client side, from transport or parsing, as opposed to
     * codes taken from the server envelope; a null callback drops them.
     */
    private void notifyError(String msg, ResponseHttpCallback callback) {
        if (callback != null) {
            callback.onError(-1, msg);
        }
    }

    /**
     * Signs the map and then leaves the response entirely to the caller's ResponseResultCallBack;
     * no envelope decoding happens here.
     */
    public void postWithResult(String url, Map<String, Object> params, ResponseResultCallBack callback) {
        Map<String, Object> param=signParams(params);

        getHttpClient().rxPost(url, param, callback);
    }

    /**
     * The order of steps matters: token, language and appType are added before the query string is
     * built, so they are signed; sign and rsa are added last, so they never sign themselves.
     */
    public Map<String, Object> signParams(Map<String, Object> params) {
        String sign = null;
        // A 32-character nonce from randomString; the same value is hashed into sign and encrypted
        // into rsa.
        String nonce = randomString(32);
        String token = SharedPrefs.getInstance().getString("token");
        // Only a non-empty stored token is sent. User info is loaded from the user_info preference
        // when UserInfoManager holds none, and the sent token is the user id, a hyphen, then the
        // stored token, e.g. 42-abc.
        if (!(token == null || token.isEmpty())) {
            if (UserInfoManager.getUserInfo() == null) {
                UserInfoManager.setUserInfo(SharedPrefs.getInstance().getObject("user_info", UserInfoManager.UserInfo.class));
            }
            token = UserInfoManager.getUserInfo().getId() + "-" + token;
            params.put("token", token);
        }
        // Follows the language saved through LocaleUtils, e.g. en for Locale.ENGLISH or zh_CN for
        // Locale.SIMPLIFIED_CHINESE.
        params.put("language", LocaleUtils.getAppLocale().toString());
        params.put("appType", 6);

        // Built before the JSON conversion below. The signature therefore covers the
        // brace-and-bracket flattening of arrays, maps and objects, while the request carries the
        // Gson JSON of those same values.
        String queryString = buildQueryString(params);

        // A snapshot of the entries, so the puts below replace values without iterating the live
        // map.
        List<Map.Entry<String, Object>> entries = new ArrayList<>(params.entrySet());

        // 非基本类型的参数值转换为 JSON 字符串
        Gson gson = new Gson();
        for (int i = 0; i < entries.size(); i++) {
            // Only Integer, Long, Double, Float, Boolean and String values pass through unchanged.
            // Anything else, including arrays, maps and null, is replaced by its Gson JSON text,
            // so a null value is sent as the string null even though the query string skipped it.
            if (!(entries.get(i).getValue() instanceof Integer || entries.get(i).getValue() instanceof Long || entries.get(i).getValue() instanceof Double || entries.get(i).getValue() instanceof String || entries.get(i).getValue() instanceof Float || entries.get(i).getValue() instanceof Boolean)) {
                params.put(entries.get(i).getKey(), gson.toJson(entries.get(i).getValue()));
            }
        }

        /**
         * signatureString 格式如下
         * key1 = value1 & key2 = value2 & nonce
         */
        String signatureString = queryString;

        // appType is always present, so the query string is never empty here; the check only keeps
        // a bare nonce from starting with &.
        if (!TextUtils.isEmpty(signatureString))
            signatureString += "&";

        signatureString += nonce;

        // Example: for {page=1}, no stored token and English, this is the MD5 hex of
        // appType=6&language=en&page=1& followed by the nonce and then the fixed suffix.
        sign = Md5Util.md5HexUtf8(signatureString + "YOUR_SIGN_SALT");

        params.put("sign", sign);

        // 用公钥对随机串进行非对称加密
        try {
            // Android Base64.DEFAULT inserts line breaks into the output. If anything in this
            // block throws, the map is returned without rsa and the error is only printed.
            byte[] encryptByte = RsaUtil.encryptWithPublicKey(RsaUtil.PUBLIC_KEY, nonce.getBytes("UTF-8"));
            String rsa = new String(Base64.encode(encryptByte, Base64.DEFAULT), "UTF-8");
            params.put("rsa", rsa);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }


    /**
     * Joins key=value pairs with &, with keys sorted by String.compareTo (ASCII order for ASCII
     * keys), so keys must be Strings. Scalars print as-is, arrays go through buildArrayString, and
     * nested maps and other objects are flattened recursively and wrapped in braces. Example:
     * {b=[x, y], a={c=1}} gives a={c=1}&b=[{x},{y}].
     */
    private String buildQueryString(Map<String, Object> params) {
        List<Map.Entry<String, Object>> entries = new ArrayList<>(params.entrySet());

        // 对所有传入参数按照字段名的 ASCII 码从小到大排序（字典序）
        Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
            public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
                return (o1.getKey()).compareTo(o2.getKey());
            }
        });

        StringBuffer queryStr = new StringBuffer();

        for (int i = 0; i < entries.size(); i++) {

            // A null or empty-text value leaves out the key entirely. An empty array is not
            // skipped, because its toString is not empty, so it yields key= with nothing after it.
            if (entries.get(i).getValue() == null || TextUtils.isEmpty(entries.get(i).getValue().toString()))
                continue;

            queryStr.append(entries.get(i).getKey());
            queryStr.append("=");

            if (entries.get(i).getValue() instanceof Integer || entries.get(i).getValue() instanceof Double || entries.get(i).getValue() instanceof Float
                    || entries.get(i).getValue() instanceof String || entries.get(i).getValue() instanceof Long || entries.get(i).getValue() instanceof Boolean) {
                queryStr.append(entries.get(i).getValue());
                queryStr.append("&");
            } else if (entries.get(i).getValue().getClass().isArray()) {
                // 数组
                String str = buildArrayString(entries.get(i).getValue());
                queryStr.append(str);
                queryStr.append("&");
            } else if (entries.get(i).getValue() instanceof Map) {
                String str = buildQueryString((Map<String, Object>) entries.get(i).getValue());
                queryStr.append("{");
                queryStr.append(str);
                queryStr.append("}");
                queryStr.append("&");
            } else {
                // 其他对象
                String str = buildObjectString(entries.get(i).getValue());
                queryStr.append("{");
                queryStr.append(str);
                queryStr.append("}");
                queryStr.append("&");
            }
        }

        // Drops the trailing &; an empty map, or one whose values were all skipped, returns an
        // empty string.
        if (queryStr.length() > 0)
            return queryStr.substring(0, queryStr.length() - 1);
        else
            return queryStr.toString();
    }

    /**
     * value must be an array of objects, because it is cast to Object[]; a primitive array such as
     * int[] fails that cast. Elements are rendered, sorted as strings, then framed: none gives an
     * empty string, one gives {a}, and several give [{a},{b}]. Example: ["b", 3, "a"] sorts to 3,
     * a, b and gives [{3},{a},{b}].
     */
    private String buildArrayString(Object value) {
        StringBuffer arrayStr = new StringBuffer();
        Object[] objArray = (Object[]) value;

        // 转换成字符串
        List<String> listStr = new ArrayList<>();

        for (int i = 0; i < objArray.length; i++) {

            // Null and empty elements are dropped before the count is taken, so ["x", ""] is
            // framed as the single element {x}.
            if (objArray[i] == null || TextUtils.isEmpty(objArray[i].toString()))
                continue;

            if (objArray[i] instanceof Integer || objArray[i] instanceof Double || objArray[i] instanceof Float
                    || objArray[i] instanceof String || objArray[i] instanceof Long || objArray[i] instanceof Boolean) {
                listStr.add(objArray[i].toString());
            } else if (objArray[i].getClass().isArray()) {
                // 数组
                String str = buildArrayString(objArray[i]);
                listStr.add(str);
            } else {
                // 其他对象
                String str = buildObjectString(objArray[i]);
                listStr.add(str);
            }
        }

        // 字典排序
        Object[] sortedArray = listStr.toArray();

        // Sorting the rendered strings makes the signature ignore element order, so [b, a] and [a,
        // b] both give [{a},{b}].
        Arrays.sort(sortedArray);

        if (sortedArray.length == 1) {
            arrayStr.append("{");
            arrayStr.append(sortedArray[0]);
            arrayStr.append("}");
        } else if (sortedArray.length > 1) {
            arrayStr.append("[");

            for (int j = 0; j < sortedArray.length; j++) {
                arrayStr.append("{");
                arrayStr.append(sortedArray[j]);
                if (j == sortedArray.length - 1) {
                    arrayStr.append("}");
                } else {
                    arrayStr.append("},");
                }
            }

            arrayStr.append("]");
        }

        return arrayStr.toString();
    }

    /**
     * Collects every field declared on the value's own class, private and static ones included but
     * not inherited ones, then flattens them with buildQueryString; that method sorts the keys, so
     * HashMap order does not matter.
     */
    private String buildObjectString(Object value) {
        Map<String, Object> map = new HashMap<String, Object>();
        Field[] field = value.getClass().getDeclaredFields();
        for (int j = 0; j < field.length; j++) {
            // 获取属性的名字
            if (field[j].getName().contains("this$")) {
                continue;
            }
            field[j].setAccessible(true);
            try {
                map.put(field[j].getName(), field[j].get(value));
            } catch (IllegalAccessException e) {
                // An unreadable field is printed and left out of the map, so it also drops out of
                // the signature.
                e.printStackTrace();
            }
        }

        return buildQueryString(map);
    }


    /**
     * Builds the getter name by capitalising the first letter, e.g. shopName becomes getShopName,
     * and looks up only public methods. Any failure, including an empty name or a missing getter,
     * is logged and yields null.
     */
    private Object invokeGetter(String fieldName, Object object) {
        Object value = null;
        try {
            String methodName = "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
            Method getter = object.getClass().getMethod(methodName);
            value = getter.invoke(object);
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
        }

        return value;
    }

    /**
     * Each character is drawn uniformly from 26 lowercase letters and 10 digits using
     * SecureRandom.
     */
    private String randomString(int count) {
        String str = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new SecureRandom();

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++) {
            int num = random.nextInt(str.length());
            sb.append(str.charAt(num));
        }

        return sb.toString();
    }

    /**
     * Like postWithResult, but with Novate's raw string callback, so the caller parses the body
     * itself.
     */
    public void post(String url, Map<String, Object> params, com.tamic.novate.callback.RxStringCallback callback) {
        Map<String, Object> param=signParams(params);

        getHttpClient().rxPost(url, param, callback);
    }

    /**
     * Nothing in this method signs requests made through the returned service.
     */
    public <T> T createService(Class<T> service){
        return httpClient.create(service);
    }

    /**
     * Signs an empty map, so sign covers only appType, language and token; the file itself is
     * outside the signature and travels as the file part.
     */
    public void uploadFile(String url,String filePath,com.tamic.novate.callback.RxStringCallback callback){
        File file = new File(filePath);

        Map<String, Object> params = new HashMap<>();

        params=signParams(params);

        // Needs a stored token and a successful RSA step. Without them, token or rsa is missing
        // from params and its toString call throws NullPointerException.
        okhttp3.MultipartBody.Builder builder=new okhttp3.MultipartBody.Builder()
                .setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("rsa", params.get("rsa").toString())
                .addFormDataPart("sign", params.get("sign").toString())
                .addFormDataPart("appType",  params.get("appType").toString())
                .addFormDataPart("language", params.get("language").toString())
                .addFormDataPart("token",    params.get("token").toString())
                .addFormDataPart("file", file.getName(), okhttp3.RequestBody.create(okhttp3.MediaType.parse("multipart/form-data"), file))
                ;
        okhttp3.MultipartBody requestBody=builder.build();


        httpClient.rxBody(url,requestBody,callback);

    }

    /**
     * Signs the four text fields and sends them with three files read from files under photo,
     * front and reverse, in that order and all under the part name files; each key must be
     * present. A null text argument is sent as the string null, as signParams converts it, and is
     * left out of the signature.
     */
    public void uploadIdentityImages(
            String url,
            String corporationIdentity,
            String corporationName,
            String name,
            String identity,
            Map<String,File> files,
            com.tamic.novate.callback.RxStringCallback callback){

        Map<String, Object> params = new HashMap<>();

        params.put("identity",identity);
        params.put("name",name);
        params.put("corporationName",corporationName);
        params.put("corporationIdentity",corporationIdentity);

        params=signParams(params);

        okhttp3.MultipartBody.Builder builder=new okhttp3.MultipartBody.Builder()
                .setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("identity", params.get("identity").toString())
                .addFormDataPart("name", params.get("name").toString())
                .addFormDataPart("token", params.get("token").toString())
                .addFormDataPart("appType", params.get("appType").toString())
                .addFormDataPart("language", params.get("language").toString())
                .addFormDataPart("corporationName", params.get("corporationName").toString())
                .addFormDataPart("corporationIdentity", params.get("corporationIdentity").toString())
                .addFormDataPart("rsa", params.get("rsa").toString())
                .addFormDataPart("sign", params.get("sign").toString())
                .addFormDataPart("files", files.get("photo").getName(), okhttp3.RequestBody.create(okhttp3.MediaType.parse("multipart/form-data"), files.get("photo")))
                .addFormDataPart("files", files.get("front").getName(), okhttp3.RequestBody.create(okhttp3.MediaType.parse("multipart/form-data"), files.get("front")))
                .addFormDataPart("files", files.get("reverse").getName(), okhttp3.RequestBody.create(okhttp3.MediaType.parse("multipart/form-data"), files.get("reverse")))
                ;

        okhttp3.MultipartBody requestBody=builder.build();

        httpClient.rxBody(url,requestBody,callback);


    }



    /**
     * Posts to the fixed relative path adItemGame/add instead of taking a url. end_type stays an
     * Integer, so it is signed and sent as its decimal text. Each poster file becomes its own part
     * named poster, and an empty list sends none.
     */
    public void publishAdItemGame(
            String title,
            String poiId,
            int endType,
            String likeCount,
            String gift,
            String maxCount,
            String startTime,
            String endTime,
            List<File> posters,
            com.tamic.novate.callback.RxStringCallback callback) {

        Map<String, Object> params = new HashMap<>();

        params.put("title",title);
        params.put("poi_id",poiId);
        params.put("end_type",endType);
        params.put("like_count",likeCount);
        params.put("gift",gift);
        params.put("max_count",maxCount);
        params.put("start_time",startTime);
        params.put("end_time",endTime);

        params=signParams(params);

        okhttp3.MultipartBody.Builder builder=new okhttp3.MultipartBody.Builder()
                .setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("title", params.get("title").toString())
                .addFormDataPart("poi_id", params.get("poi_id").toString())
                .addFormDataPart("token", params.get("token").toString())
                .addFormDataPart("appType", params.get("appType").toString())
                .addFormDataPart("language", params.get("language").toString())
                .addFormDataPart("end_type", params.get("end_type").toString())
                .addFormDataPart("like_count", params.get("like_count").toString())
                .addFormDataPart("gift", params.get("gift").toString())
                .addFormDataPart("max_count", params.get("max_count").toString())
                .addFormDataPart("start_time", params.get("start_time").toString())
                .addFormDataPart("end_time", params.get("end_time").toString())
                .addFormDataPart("rsa", params.get("rsa").toString())
                .addFormDataPart("sign", params.get("sign").toString())
                ;

        for (File file:posters){
            builder.addFormDataPart("poster", file.getName(), okhttp3.RequestBody.create(okhttp3.MediaType.parse("multipart/form-data"), file));
        }

        okhttp3.MultipartBody multipartBody=builder.build();

        httpClient.rxBody("adItemGame/add",multipartBody,callback);

    }

}
