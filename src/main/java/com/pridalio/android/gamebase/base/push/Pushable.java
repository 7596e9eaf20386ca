/*
 * Contract for a push service adapter: init is called first. Then registerPush and queryPush each
 * take a settings map and report through their callback. queryPush answers with a
 * PushConfiguration of the user's agreements.
 */
package com.pridalio.android.gamebase.base.push;

import com.pridalio.android.gamebase.base.GamebaseException;

import java.util.Map;

/**
 * A push service that Gamebase registers the user with.
 */
public interface Pushable {

    void init();

    void registerPush(Map<String, Object> settings, PushCallback callback);

    void queryPush(Map<String, Object> settings, PushConfigurationCallback callback);

    interface PushCallback {
        void onSuccess();

        void onError(GamebaseException exception);
    }

    interface PushConfigurationCallback {
        void onSuccess(PushConfiguration configuration);

        void onError(GamebaseException exception);
    }
}
