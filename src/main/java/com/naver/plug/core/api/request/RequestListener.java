package com.naver.plug.core.api.request;

/**
 * Gets the answer of a cafe API request.
 */
public interface RequestListener<T> {
    /**
     * Gets the parsed answer. This listener has no failure callback.
     */
    void onSuccess(T response);
}
