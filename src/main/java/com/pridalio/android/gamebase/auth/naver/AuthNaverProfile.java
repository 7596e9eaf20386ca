/*
 * Wraps the profile response map and copies its id under the userID key, so the user ID can be
 * found under a shared name.
 */
package com.pridalio.android.gamebase.auth.naver;

import android.support.annotation.NonNull;

import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.Map;

/**
 * Naver 프로파일 정보
 */
public class AuthNaverProfile extends AuthProviderProfile {
    private static final String TAG = "AuthNaverProfile";

    public static final String GAMEBASE_DEFINE_IDP_USER_ID = "userID";

    public static final String ID = "id"; // 네이버가 지정한 필드명

    /**
     * A null map leaves the profile empty. The copy goes through getUserId, so a missing id stores
     * null under userID.
     */
    public AuthNaverProfile(@NonNull Map<String, Object> data) {
        if (null != data) {
            putAll(data);
            put(GAMEBASE_DEFINE_IDP_USER_ID, getUserId());
        }
    }

    @Override
    public String getUserId() {
        // When present, id must be a String for the cast below.
        if (null == get(ID)) {
            Logger.d(TAG, "UserId is null");
            return null;
        } else {
            return (String) get(ID);
        }
    }
}
