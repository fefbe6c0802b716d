// Stand-in for Firebase Auth's FirebaseUser (not served by the Maven registry): a user kept in memory; its ID token is an unsigned JWT that the stand-in server reads.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FirebaseUser {
    private final String uid;
    private final boolean anonymous;
    private final FirebaseUserMetadata metadata = new FirebaseUserMetadata(System.currentTimeMillis());
    String email;
    String displayName;
    private Uri photoUrl;
    /** A verification mail was sent; its link counts as followed from the next reload on. */
    boolean verificationSent;
    boolean emailVerified;
    /** The custom claims the backend set on this user, as of the last token refresh. */
    private final Map<String, Object> customClaims = new LinkedHashMap<>();

    FirebaseUser(String uid, String email, boolean anonymous) {
        this.uid = uid;
        this.email = email;
        this.anonymous = anonymous;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    /** As in Firebase, a followed verification link shows only after reload(). */
    public boolean isEmailVerified() {
        return emailVerified;
    }

    public FirebaseUserMetadata getMetadata() {
        return metadata;
    }

    /** Not a Firebase method (Firebase's servers keep the creation time): for tests, the account counts as made this much earlier. */
    public void makeOlder(long millis) {
        metadata.creationTimestamp -= millis;
    }

    /** The user lives only in this process; a reload picks up a followed verification link. */
    public Task<Void> reload() {
        emailVerified = verificationSent;
        return Tasks.forResult(null);
    }

    /** No mail goes out: the link counts as followed (see reload). */
    public Task<Void> sendEmailVerification() {
        verificationSent = email != null;
        return Tasks.forResult(null);
    }

    /** Changes only what the request set; a value set to null clears it. */
    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        if (request.displayNameSet) {
            displayName = request.displayName;
        }
        if (request.photoUriSet) {
            photoUrl = request.photoUri;
        }
        return Tasks.forResult(null);
    }

    public Task<Void> updateEmail(String email) {
        return FirebaseAuth.getInstance().changeEmail(this, email);
    }

    /**
     * A refresh also reads the custom claims the backend set on this user (the stand-in server at the
     * garmelin.api.url setting, GET /user/claims), as Firebase does; offline, the claims held stay.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        String api = System.getProperty("garmelin.api.url");
        if (!forceRefresh || api == null) {
            return Tasks.forResult(token());
        }
        TaskCompletionSource<GetTokenResult> done = new TaskCompletionSource<>();
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(api + "/user/claims").openConnection();
                connection.setRequestProperty("Authorization", "Bearer " + token().getToken());
                JSONObject set = new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                customClaims.clear();
                for (Iterator<String> keys = set.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    customClaims.put(key, set.get(key));
                }
            } catch (Exception e) {
                // offline: the claims held stay
            }
            done.setResult(token());
        }).start();
        return done.getTask();
    }

    /** Every token is made fresh from the user as it is now; no premium claim is ever granted. */
    private GetTokenResult token() {
        Map<String, Object> provider = new LinkedHashMap<>();
        provider.put("sign_in_provider", anonymous ? "anonymous" : "password");
        Map<String, Object> claims = new LinkedHashMap<>();
        claims.put("user_id", uid);
        claims.put("sub", uid);
        claims.put("name", displayName);
        claims.put("email", email);
        claims.put("email_verified", isEmailVerified());
        claims.put("picture", photoUrl == null ? null : photoUrl.toString());
        claims.put("firebase", provider);
        claims.put("premium", false);
        claims.put("freeTrial", true);
        claims.putAll(customClaims);
        String token = base64Url("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "."
                + base64Url(new JSONObject(claims).toString()) + ".";
        return new GetTokenResult(token, claims);
    }

    private static String base64Url(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
