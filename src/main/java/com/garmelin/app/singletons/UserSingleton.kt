/*
 * Holds the signed-in user for the whole process and keeps it in step with the Firebase user that
 * callers pass in. setUser builds a fresh UserModel after fetching custom claims and a messaging
 * token in parallel. It then reports the login to the backend in the background. updateUser
 * rebuilds the model for the same uid and keeps the claims already held. The remaining helpers
 * send verification and reset emails, share a token, gate the in-app review prompt and notify
 * PropertyChangeListener observers when challenges need refreshing.
 */
package com.garmelin.app.singletons

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.text.TextUtils
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.edit
import com.garmelin.app.R
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.helpers.StatusCheckerHelper
import com.garmelin.app.models.UserClaimsModel
import com.garmelin.app.models.UserLoginModel
import com.garmelin.app.models.UserModel
import com.garmelin.app.utils.firebase.AnalyticsUtils
import com.garmelin.app.utils.firebase.AuthUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.firebase.LogModel
import com.garmelin.app.utils.firebase.MessagingUtils
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.asMap
import com.google.android.gms.location.LocationServices
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import org.json.JSONException
import java.beans.PropertyChangeListener
import java.beans.PropertyChangeSupport

object UserSingleton {

    /**
     * Property name fired to observers after a login that carried a previous anonymous user id, so
     * they know challenge data must be reloaded.
     */
    const val UPDATE_CHALLENGES_NEEDED = "update_challenges_needed"

    /**
     * Replaced only by setUser and updateUser. updateIsPremium mutates the existing instance
     * instead of swapping it.
     */
    var user: UserModel? = null
        private set

    /**
     * Checks run in order, so the first true flag wins: a premium user who is also anonymous gets
     * 4. A verified non-premium user gets 3. No user gives 0.
     */
    val level: Int get() = this.user?.let {
        when {
            it.isPremium -> 4
            it.isEmailVerified -> 3
            it.isAnonymous -> 1
            else -> 2
        }
    } ?: 0

    /**
     * The config maps a permission name to a required level. Non-strict passes when the user's
     * level is at or above it, strict only on an exact match. For example, required 2 and level 3
     * passes non-strict but fails strict. A permission absent from the map is always denied.
     */
    fun hasPermission(context: Context, permission: String, strict: Boolean = false): Boolean {
        val config = ConfigSingleton.getInstance(context).config
        val userPermission = config.user_permissions
        userPermission[permission]?.let {
            return (it == level) || (!strict && it < level)
        }
        return false
    }

    private suspend fun onSignedInInitialize(activity: Activity, firebaseUser: FirebaseUser, callback: (() -> Unit)?) = coroutineScope {
        // When the uid matches the current user nothing is rebuilt, no login is recorded and the
        // callback is not invoked.
        if (user != null && firebaseUser.uid == user!!.id) return@coroutineScope //Return if using same

        // Claims and registration token are requested concurrently and only awaited where their
        // values are needed below.
        val claims = async { AuthUtils.getClaims(false) }
        val token = async { MessagingUtils.getRegistrationTokenSync() }
        // Read before user is overwritten, so a previous anonymous account's id can be sent as
        // linkWith in the login record.
        val anonUser = user?.let {
            return@let if (it.isAnonymous) it.id else null
        }

        //Set user
        user = UserModel(
            firebaseUser.uid, firebaseUser.displayName, firebaseUser.email, firebaseUser.photoUrl?.toString(),
            firebaseUser.isAnonymous, firebaseUser.isEmailVerified, firebaseUser.metadata?.creationTimestamp,
            claims.await().premium, claims.await().freeTrial, claims.await().toRemove
        )

        CrashlyticsUtils.setUserId(firebaseUser.uid)
        // Returns immediately. The login record is built and sent on a background coroutine, and
        // the callback runs from there.
        createLoginInfo(activity, firebaseUser.isAnonymous, anonUser, token.await(), callback)

        if (!firebaseUser.isAnonymous) {
            val preferences = Utils.getGeneralPreferencesFile(activity)
            // The per-uid timestamp is written only after a successful send. So an unverified user
            // gets an automatic email just once, and later sign-ins skip it.
            val notVerifiedSent = !firebaseUser.isEmailVerified &&
                preferences.getLong("verification_last_sent_:uid".replace(":uid", firebaseUser.uid), 0) <= 0

            //Send verification email
            if (notVerifiedSent) {
                // checkWait is false here, so the resend-wait window is not consulted.
                sendVerificationEmail(activity, firebaseUser, false)
            }
        }

        //Enqueue device token registration
        MessagingUtils.enqueueTokenRefreshWork(activity)
    }

    /**
     * Acts only when the uid matches the current user, the reverse of onSignedInInitialize. It
     * refreshes profile fields without refetching claims.
     */
    private fun onUpdateInitialize(activity: Activity, firebaseUser: FirebaseUser, createLogin: Boolean) {
        if (user == null || firebaseUser.uid != user!!.id) return //Do not return if using same

        // Claims are copied from the old model because the new model replaces it entirely.
        val claims = UserClaimsModel(
            user!!.isPremium, user!!.isEligibleForFreeTrial, user!!.toRemove
        )

        //Set user
        user = UserModel(
            firebaseUser.uid, firebaseUser.displayName, firebaseUser.email, firebaseUser.photoUrl?.toString(),
            firebaseUser.isAnonymous, firebaseUser.isEmailVerified, firebaseUser.metadata?.creationTimestamp,
            claims.premium, claims.freeTrial, claims.toRemove
        )

        CrashlyticsUtils.setUserId(firebaseUser.uid)

        // No linkWith or token is sent on this path, so the challenge-refresh notification is
        // never fired from it.
        if (createLogin) createLoginInfo(activity, firebaseUser.isAnonymous, null, null)
    }

    //Call from an async context
    suspend fun setUser(activity: Activity, firebaseUser: FirebaseUser?, callback: (() -> Unit)? = null) {
        firebaseUser?.let {
            onSignedInInitialize(activity, firebaseUser, callback)
        } ?: run {
            user = null
            CrashlyticsUtils.setUserId(null)
        }
    }

    /**
     * Synchronous counterpart of setUser for profile refreshes of the same account.
     */
    internal fun updateUser(activity: Activity, firebaseUser: FirebaseUser?, createLogin: Boolean = false) {
        firebaseUser?.let {
            onUpdateInitialize(activity, firebaseUser, createLogin)
        } ?: run {
            user = null
            CrashlyticsUtils.setUserId(null)
        }
    }

    /**
     * Each assignment is skipped when no user is set.
     */
    fun updateIsPremium(claims: UserClaimsModel) {
        user?.let {
            it.isPremium = claims.premium
        }
        user?.let {
            it.isEligibleForFreeTrial = claims.freeTrial
        }
        user?.let {
            it.toRemove = claims.toRemove
        }
    }

    /**
     * Runs on a new IO scope that is not tied to the activity's lifecycle. The callback therefore
     * fires later from the request callbacks, not before this returns.
     */
    private fun createLoginInfo(
        activity: Activity, isAnonymous: Boolean, linkWith: String?, registrationToken: String?, callback: (() -> Unit)? = null
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val versionCode = StatusCheckerHelper.getAppVersionCode(activity)
            // Yields null rather than failing when location is unavailable, so the login is still
            // saved.
            val location = getUserLocation(activity)
            val model = UserLoginModel(versionCode, isAnonymous, linkWith, registrationToken, location)

            //Get IP
            RequestSingleton.getInstance(activity).getUserIp(activity, { ip ->
                if (!TextUtils.isEmpty(ip)) {
                    model.ip = ip
                }
                saveUserLogin(activity, model, callback)
            }, { saveUserLogin(activity, model, callback) }
            )
        }
    }

    /**
     * Returns null when coarse location is not granted, when no last location is cached, or when
     * any exception occurs.
     */
    private suspend fun getUserLocation(activity: Activity): UserLoginModel.LocationModel? {
        try {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) return null

            val fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity)

            @Suppress("MissingPermission")
            val result: Location? = fusedLocationClient.lastLocation.await()
            result?.let {
                return UserLoginModel.LocationModel(it.provider, it.latitude, it.longitude)
            }
        } catch (e: Exception) {
            //Nothing
        }
        return null
    }

    private fun saveUserLogin(activity: Activity, userLogin: UserLoginModel, callback: (() -> Unit)?) {
        // The caller's callback runs on both success and failure of the login request, so callers
        // waiting on it are always released once the request completes.
        AuthUtils.getToken(activity, { token ->
            RequestSingleton.getInstance(activity).userLogin(
                userLogin, token,
                callbackCode@ { result ->
                    try {
                        callback?.invoke()

                        if (userLogin.linkWith != null) {
                            // PropertyChangeSupport fires only when old and new values differ.
                            // Passing false then true guarantees every observer is notified.
                            propertyChangeSupport.firePropertyChange(UPDATE_CHALLENGES_NEEDED, false, true)
                        }

                        val resultMap = result.asMap()
                        // The backend result marks a first-time account with isNew, and only then
                        // is a sign_up analytics event logged.
                        if (resultMap.containsKey("isNew") && (resultMap["isNew"] as Boolean)) {
                            //New sign up
                            AnalyticsUtils.log(LogModel("sign_up", activity))
                        }
                    } catch (e: JSONException) {
                        // A malformed result skips the isNew check, but the callback has already
                        // run above.
                        CrashlyticsUtils.logException(e)
                    }
                },
                {
                    callback?.invoke()
                }
            )
        })
    }

    /**
     * Users without an email, such as anonymous logins, are skipped silently.
     */
    fun sendVerificationEmail(activity: Activity, firebaseUser: FirebaseUser?, checkWait: Boolean = true) {
        //Not send if has anonymous login
        if (firebaseUser == null || TextUtils.isEmpty(firebaseUser.email)) return

        //Check if it should wait for sending another one
        if (checkWait) {
            val preferences = Utils.getGeneralPreferencesFile(activity)
            val lastEmailSent =
                preferences.getLong("verification_last_sent_:uid".replace(":uid", firebaseUser.uid), 0)
            val config = ConfigSingleton.getInstance(activity).config
            // The wait is counted from the last recorded send. For example, with a last send at
            // 1,000,000 and a wait of 60,000, sending is refused with a toast until the clock
            // passes 1,060,000.
            val shouldWait = lastEmailSent + config.email_resent_verification_wait_in_millis
            if (shouldWait >= System.currentTimeMillis()) { //shouldWait as end date
                Toast.makeText(
                    activity,
                    activity.getString(R.string.toast_error_wait_before_resend_email_verification),
                    Toast.LENGTH_LONG
                ).show()
                return
            }
        }

        //Send email
        FirebaseAuth.getInstance().useAppLanguage()
        // On success the per-uid timestamp is stored. That timestamp feeds both the wait check
        // above and the one-time auto-send in onSignedInInitialize.
        firebaseUser.sendEmailVerification().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                //Set succeed email to be sent
                val preferences = Utils.getGeneralPreferencesFile(activity)
                val userEmailSentPreferenceName =
                    "verification_last_sent_:uid".replace(":uid", firebaseUser.uid)
                preferences.edit {
                    putLong(userEmailSentPreferenceName, System.currentTimeMillis())
                }

                Toast.makeText(
                    activity,
                    activity.getString(R.string.toast_verification_email_sent, firebaseUser.email),
                    Toast.LENGTH_LONG
                ).show()
            } else {
                //If task is not complete, occurs an error. Display dialog asking if wants to resend again
                AlertBaseDialog.showResendEmailVerification(activity, true)
                // A failure shows a dialog offering a resend and also logs the exception.
                task.exception?.let { CrashlyticsUtils.logException(it) }
            }
        }
    }

    /**
     * Does nothing when there is no user or the user has no email. onError is called only when
     * Firebase reports a failure.
     */
    fun sendResetPasswordEmail(activity: Activity, firebaseUser: FirebaseUser?, onError: ((Exception?) -> Unit)? = null) {
        firebaseUser?.let {
            // This return exits sendResetPasswordEmail itself, not just the let block.
            val email = it.email ?: return
            FirebaseAuth.getInstance().run {
                useAppLanguage()
                sendPasswordResetEmail(email).addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        AlertBaseDialog.show(activity, activity.getString(R.string.toast_reset_password_sent, it.email))
                    } else {
                        onError?.invoke(task.exception)
                    }
                }
            }
        }
    }

    fun shareUserToken(activity: Activity, token: String) {
        // Skipped while the activity is finishing, since starting a chooser from it would be
        // pointless.
        if (!activity.isFinishing) {

            //Analytics
            AnalyticsUtils.log(
                LogModel("share_token", activity, null, null)
            )

            //Share
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_user_token_text, token))
                type = "text/plain"
            }
            activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.share)))
        }
    }

    /**
     * True means a review request was started, not that the prompt was shown. False means a
     * precondition blocked it.
     */
    fun askForReview(activity: Activity): Boolean {
        val user = user ?: return false

        val config = ConfigSingleton.getInstance(activity).config
        val currentTime = System.currentTimeMillis()
        val creationTimestamp = user.creationTimestamp
        // The account must be older than this grace period, taken from the ad server cap map,
        // before review prompts start.
        val gracePremium = config.ad_server.cap["grace_premium"] ?: 0L

        if (creationTimestamp == null || creationTimestamp + gracePremium > currentTime) return false

        val lastAskedForReview = Utils.getGeneralPreferencesFile(activity)
            .getLong("ask_for_review_last_seen", 0)
        // 2,592,000,000 ms is 30 days. A prompt last recorded 10 days ago is therefore blocked.
        if (lastAskedForReview + 2592000000L > currentTime) return false

        val manager = ReviewManagerFactory.create(activity)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val flow = manager.launchReviewFlow(activity, task.result)
                // The timestamp is saved whenever the flow completes, whether or not the user
                // actually left a review.
                flow.addOnCompleteListener {
                    //Save timestamp
                    Utils.getGeneralPreferencesFile(activity)
                        .edit {
                            putLong("ask_for_review_last_seen", System.currentTimeMillis())
                        }
                }
            } else {
                task.exception?.let { CrashlyticsUtils.logException(it) }
            }
        }

        return true
    }

    /**
     * Backs the observer methods below and the UPDATE_CHALLENGES_NEEDED notification.
     */
    private val propertyChangeSupport = PropertyChangeSupport(this)
    fun addObserver(listener: PropertyChangeListener) {
        propertyChangeSupport.addPropertyChangeListener(listener)
    }

    fun deleteObserver(listener: PropertyChangeListener) {
        propertyChangeSupport.removePropertyChangeListener(listener)
    }

}
