package com.pridalio.android.gamebase.base;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Reads Gamebase value objects from JSON.
 */
public class ValueObject {

    public static <T> T fromJson(String json, Type type) {
        // A new Gson on each call. It returns null for null or empty JSON.
        return new Gson().fromJson(json, type);
    }
}
