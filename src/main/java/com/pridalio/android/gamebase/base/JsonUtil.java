package com.pridalio.android.gamebase.base;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * JSON helpers of Gamebase.
 */
public final class JsonUtil {

    /**
     * A JSON object as a map; nested objects come back as maps too.
     */
    public static Map<String, Object> toMap(String json) {
        // Gson reads JSON numbers into an Object map as Double, e.g. 1001 becomes 1001.0.
        return new Gson().fromJson(json, new TypeToken<Map<String, Object>>(){}.getType());
    }
}
