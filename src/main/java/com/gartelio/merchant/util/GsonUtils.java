/*
 * Static helpers over one shared Gson instance: toJson serializes any object, and the fromJson
 * overloads parse a String or JsonElement into a Class, or a String into a Type, which keeps
 * generic arguments such as List<Item>.
 */
package com.gartelio.merchant.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class GsonUtils {
    private static Gson gson = new Gson();

    public static <T> String toJson(T src) {
        return gson.toJson(src);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) throws JsonSyntaxException {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJsonElement(JsonElement json, Class<T> classOfT)
            throws JsonSyntaxException {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) throws JsonSyntaxException {
        return gson.fromJson(json, typeOfT);
    }
}
