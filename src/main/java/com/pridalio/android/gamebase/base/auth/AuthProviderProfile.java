package com.pridalio.android.gamebase.base.auth;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * A provider's user profile: its fields as a map.
 */
public abstract class AuthProviderProfile extends HashMap<String, Object> {

    public abstract String getUserId();

    public String toJsonString() {
        // Each map entry becomes a JSON field, e.g. {id=7} gives {"id":7}.
        return new JSONObject(this).toString();
    }
}
