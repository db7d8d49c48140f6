/*
 * Turns the raw string body from the Novate Rx callback into a typed result. The envelope is
 * parsed by hand with JsonParser, and Gson then converts only the data part to the subclass's type
 * argument, which is found by reflection. Any parsing failure is wrapped and sent to the inherited
 * onError, so a subclass sees either the typed onNext or an error.
 */
package com.gartelio.merchant.base;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads the server's envelope {code, msg, data} and calls onNext(tag, code, msg, data) for any code, with data
 * as T, the subclass's type argument (only for code 0; null where the response has none). A body that is not
 * the envelope goes to onError. code keeps the envelope's code for subclasses, -1 until a response was read.
 */
public abstract class ResponseResultCallBack<T> extends com.tamic.novate.callback.RxStringCallback {

    /**
     * Kept across calls, so it holds the code of the last envelope read by this instance.
     */
    protected int code = -1;

    public abstract void onNext(Object tag, int code, String msg, T data);

    @Override
    public void onNext(Object tag, String body) {
        T data = null;
        String msg;
        try {
            // A body that is not a JSON object, or an envelope without code, throws here and ends
            // up in the catch below.
            JsonObject envelope = new JsonParser().parse(body).getAsJsonObject();
            code = envelope.get("code").getAsInt();
            JsonElement message = envelope.get("msg");
            // A missing or JSON-null msg becomes null instead of throwing.
            msg = message != null && !message.isJsonNull() ? message.getAsString() : null;
            JsonElement element = envelope.get("data");
            // A non-zero code leaves data null even when the body has one.
            if (code == 0 && element != null && !element.isJsonNull()) {
                data = new Gson().fromJson(element, dataType());
            }
        } catch (RuntimeException e) {
            JsonParseException cause = new JsonParseException("Unexpected response: " + body, e);
            // The error carries code: the envelope's code if parsing got that far, otherwise the
            // earlier value (-1 on first use).
            onError(tag, new com.tamic.novate.Throwable(cause, code));
            return;
        }
        onNext(tag, code, msg, data);
    }

    private Type dataType() {
        Class<?> type = getClass();
        // Climbs to the direct subclass, since only its generic superclass names T. For example,
        // with B extends A and A extends ResponseResultCallBack<Order>, the loop starts at B,
        // stops at A and yields Order.
        while (type.getSuperclass() != ResponseResultCallBack.class) {
            type = type.getSuperclass();
        }
        Type superclass = type.getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        // A raw subclass gives Object.class, so Gson returns generic maps, lists or primitives.
        return Object.class;
    }
}
