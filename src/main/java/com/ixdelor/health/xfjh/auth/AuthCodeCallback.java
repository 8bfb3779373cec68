/*
 * Receives the result of an auth-code request as one string; AuthCodeFetcher passes "error" when
 * the request fails.
 */
package com.ixdelor.health.xfjh.auth;

public interface AuthCodeCallback {
    void onResult(String authCode);
}
