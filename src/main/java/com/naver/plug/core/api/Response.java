package com.naver.plug.core.api;

/**
 * An answer of the cafe API.
 */
public class Response {
}
