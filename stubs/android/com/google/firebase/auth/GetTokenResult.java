// Stand-in for Firebase Auth's GetTokenResult (not served by the Maven registry): an ID token and the claims it carries.
package com.google.firebase.auth;

import java.util.Map;

public final class GetTokenResult {
    private final String token;
    private final Map<String, Object> claims;

    GetTokenResult(String token, Map<String, Object> claims) {
        this.token = token;
        this.claims = claims;
    }

    public String getToken() {
        return token;
    }

    public Map<String, Object> getClaims() {
        return claims;
    }
}
