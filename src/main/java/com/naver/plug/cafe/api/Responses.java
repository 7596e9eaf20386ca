package com.naver.plug.cafe.api;

import com.naver.plug.core.api.Response;

/**
 * The cafe API's answers.
 */
public class Responses {

    /**
     * The live status: whether a broadcast is on.
     */
    public static class i extends Response {
        /**
         * True while a broadcast is on, and false until set.
         */
        public boolean live;
    }
}
