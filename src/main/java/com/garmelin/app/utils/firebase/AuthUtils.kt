/*
 * Wraps Firebase Authentication and FirebaseUI sign-in: it builds the sign-in intent, registers a
 * result launcher that logs the login or shows an error toast, and offers sign-out, user reload
 * and ID token retrieval. The callback methods reload and getToken send every failure through a
 * local handleError, which logs non-null exceptions to Crashlytics and then calls the optional
 * error callback. If either callback method gets an invalid-user error, it signs out without
 * deleting the registration token. The suspend methods await the same token task and return null
 * or default claims instead of throwing. signOut uses getToken to get the ID token it sends with
 * the registration-token deletion request.
 */
package com.garmelin.app.utils.firebase

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.garmelin.app.R
import com.garmelin.app.models.UserClaimsModel
import com.garmelin.app.singletons.RequestSingleton
import com.garmelin.app.singletons.UserSingleton
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.IdpResponse
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GetTokenResult
import kotlinx.coroutines.tasks.await

object AuthUtils {
    /**
     * The intent is built once, on first access to the object, and the same instance is reused for
     * every launch; it offers email, Google and Facebook providers with Smart Lock disabled.
     */
    val authIntent: Intent = AuthUI.getInstance()
            .createSignInIntentBuilder()
            .setAvailableProviders(
                    listOf(
                            AuthUI.IdpConfig.EmailBuilder().build(),
                            AuthUI.IdpConfig.GoogleBuilder().build(),
                            AuthUI.IdpConfig.FacebookBuilder().build(),
                    )
            )
            .setTheme(R.style.AppMaterialTheme)
            .setIsSmartLockEnabled(false)
            .build()

    /**
     * AndroidX requires this registration before the activity reaches STARTED. Any result code
     * other than RESULT_OK, a cancelled sign-in included, takes the error branch.
     */
    fun registerLoginLauncher(
            activity: AppCompatActivity,
            onSuccess: (() -> Unit)?,
            onError: ((Intent?) -> Unit)?
    ): ActivityResultLauncher<Intent> =
            activity.registerForActivityResult(
                    ActivityResultContracts.StartActivityForResult()
            ) { result ->
                if (result.resultCode != Activity.RESULT_OK) {
                    // The response is nullable, and onSignInError then falls back to the generic
                    // string resource.
                    val response = IdpResponse.fromResultIntent(result.data)
                    // The toast is shown before the caller's onError runs.
                    onSignInError(activity, response)
                    onError?.invoke(result.data)
                } else {
                    // The analytics login event is logged before the caller's onSuccess runs.
                    onSignIn(activity)
                    onSuccess?.invoke()
                }
            }

    fun signOut(activity: Activity, deleteRegistrationToken: Boolean = true) {
        AuthUI.getInstance().signOut(activity)

        if (deleteRegistrationToken) {
            getToken(activity, { idToken ->
                MessagingUtils.getRegistrationToken({ registrationToken ->
                    RequestSingleton.getInstance(activity).deleteRegistrationToken(
                            idToken,
                            registrationToken,
                            { },
                            { }
                    )
                })
            })
        }

        // This runs right away and does not wait for the asynchronous token deletion above.
        MessagingUtils.cancelTokenRefreshWork(activity)
    }

    private fun onSignIn(activity: Activity) {
        AnalyticsUtils.log(LogModel("login", activity))
    }

    private fun onSignInError(activity: Activity, idpResponse: IdpResponse?) {
        Toast.makeText(
                activity,
                idpResponse?.error?.message ?: activity.getString(R.string.toast_something_went_wrong),
                Toast.LENGTH_LONG
        ).show()
    }

    fun getCurrentUser() = FirebaseAuth.getInstance().currentUser
    /**
     * The JVM name avoids a signature clash: the property's default getter name would match the
     * getCurrentUser function.
     */
    val currentUser: FirebaseUser? @JvmName("currentUser") get() = getCurrentUser()

    fun reload(
            activity: Activity,
            onSuccess: (user: FirebaseUser?) -> Unit,
            onError: ((e: Exception?) -> Unit)? = null
    ) {
        fun handleSuccess() {
            val user = getCurrentUser()
            UserSingleton.updateUser(activity, user)
            onSuccess(user)
        }

        fun handleError(e: Exception?) {
            if (e != null) {
                CrashlyticsUtils.logException(e)
            }

            onError?.invoke(e)
        }

        try {
            getCurrentUser()?.reload()?.addOnCompleteListener { task ->
                try {
                    if (task.isSuccessful) {
                        handleSuccess()
                    } else {
                        // Rethrowing the task's exception lets the catch clauses below sort it by
                        // type. A failed task with no exception reports null.
                        task.exception?.let {
                            throw it
                        } ?: handleError(null)
                    }
                } catch (e: FirebaseAuthInvalidUserException) {
                    // Passing null keeps this case out of Crashlytics.
                    handleError(null)
                    // Passing false keeps this nested signOut from calling getToken again.
                    signOut(activity, deleteRegistrationToken = false)
                } catch (e: FirebaseNetworkException) {
                    // Network failures reach the caller as null and are not logged.
                    handleError(null)
                } catch (e: Exception) {
                    handleError(e)
                }
            } ?: throw Exception("User not found")
        } catch (e: Exception) {
            // With no signed-in user, the elvis throw lands here, so onError gets the "User not
            // found" exception and it is logged.
            handleError(e)
        }
    }

    /**
     * With a null activity, an invalid-user failure is reported but no sign-out happens.
     */
    fun getToken(
            activity: Activity?,
            onSuccess: (idToken: String) -> Unit,
            onFailure: ((e: Exception?) -> Unit)? = null,
            forceRefresh: Boolean = false
    ) {
        fun handleError(e: Exception?) {
            if (e != null) {
                CrashlyticsUtils.logException(e)
            }

            onFailure?.invoke(e)
        }

        try {
            getCurrentUser()?.getIdToken(forceRefresh)?.addOnCompleteListener { task ->
                try {
                    if (task.isSuccessful) {
                        // A successful task with a null token throws "Token not found", which the
                        // generic catch logs and reports.
                        val idToken = task.result?.token
                        idToken?.let {
                            onSuccess(idToken)
                        } ?: throw Exception("Token not found")
                    } else {
                        task.exception?.let {
                            throw it
                        } ?: handleError(null)
                    }
                } catch (e: FirebaseAuthInvalidUserException) {
                    handleError(null)

                    if (activity != null) {
                        signOut(activity, deleteRegistrationToken = false)
                    }
                } catch (e: FirebaseNetworkException) {
                    handleError(null)
                } catch (e: Exception) {
                    handleError(e)
                }
            } ?: throw Exception("User not found")
        } catch (e: Exception) {
            handleError(e)
        }
    }

    /**
     * Returns null on every failure. Only exceptions other than invalid-user and network errors
     * are logged.
     */
    suspend fun getTokenSync(forceRefresh: Boolean = false): String? {
        var result: GetTokenResult?

        try {
            // await suspends until the task finishes and rethrows the task's exception.
            result = getCurrentUser()?.getIdToken(forceRefresh)?.await()
        } catch (e: FirebaseAuthInvalidUserException) {
            return null
        } catch (e: FirebaseNetworkException) {
            return null
        } catch (e: Exception) {
            CrashlyticsUtils.logException(e)
            return null
        }

        try {
            // A null result means there is no current user.
            if (result == null) {
                throw Exception("User not found")
            }
            return result.token ?: throw Exception("Token not found")
        } catch (e: FirebaseAuthInvalidUserException) {
        } catch (e: FirebaseNetworkException) {
        } catch (e: Exception) {
            CrashlyticsUtils.logException(e)
        }

        return null
    }

    /**
     * A failed token fetch returns premium false, freeTrial true, toRemove null. A missing user
     * gives a null result, so the claim defaults below yield the same values.
     */
    suspend fun getClaims(forceRefresh: Boolean): UserClaimsModel {
        var result: GetTokenResult?

        try {
            result = getCurrentUser()?.getIdToken(forceRefresh)?.await()
        } catch (e: Exception) {
            return UserClaimsModel(false, true, null)
        }

        return try {
            // Each claim falls back when it is absent or has another type. For example, a toRemove
            // value that is not a Long becomes null, and a missing freeTrial becomes true.
            UserClaimsModel(
                premium = result?.claims?.get("premium") as? Boolean ?: false,
                freeTrial = result?.claims?.get("freeTrial") as? Boolean ?: true,
                toRemove = result?.claims?.get("toRemove") as? Long
            )
        } catch (e: Exception) {
            // The as? casts return null rather than throw, and this fallback matches the one
            // above.
            UserClaimsModel(false, true, null)
        }
    }
}
