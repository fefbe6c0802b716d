/*
 * Calls CustomFirebaseMessagingService's callbacks directly on a service built by Robolectric,
 * then checks the posted notification and the push tokens stored on TestServer.
 * pushTokenRegistered reads the user's registrationTokens through serverUser, the helper from
 * LoginTest. The token tests sign in as a guest first, because registration is tied to the current
 * user's uid.
 */
package com.garmelin.app.account

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.garmelin.app.TestServer
import com.garmelin.app.activities.IntentHandlerActivity
import com.garmelin.app.helpers.CustomFirebaseMessagingService
import com.garmelin.app.workers.RegistrationTokenRefreshWorker
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Whether the stand-in server holds [pushToken] among the push tokens of the user [uid]. */
fun pushTokenRegistered(pushToken: String, uid: String = FirebaseAuth.getInstance().currentUser!!.uid) =
    serverUser(uid)?.getJSONArray("registrationTokens")?.toString()?.contains(pushToken) == true

/** J4–J6: a push shown as a notification, and the push token registered on the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MessagingTest {
    /**
     * JUnit creates a new test instance per test, and lazy builds the service only on first use,
     * which in the token tests is after signing in.
     */
    private val service by lazy { Robolectric.buildService(CustomFirebaseMessagingService::class.java).create().get() }

    @Test
    fun pushIsShownAsANotificationThatOpensItsMatch() {
        val data = mapOf("title" to "Goal!", "body" to "Reds 2 - 1 Blues", "activity" to "match_details", "tag" to "abc12",
            "id" to "2", "challenge_link_code" to "abc12", "match_id" to "m3", "image" to "${TestServer.url}/static/seed/ball.png")
        // Every value travels as a string in the data payload, so the message has no separate
        // notification part.
        service.onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { (k, v) -> putString(k, v) } }))
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        // The notification is looked up by tag "abc12" and id 2, the tag and id values from the
        // data with id parsed to an int.
        val notification = shadowOf(manager).getNotification("abc12", 2)
        assertEquals("Goal!", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Reds 2 - 1 Blues", notification.extras.getString(Notification.EXTRA_TEXT))
        // savedIntent is what tapping the notification would fire: a notification action to
        // IntentHandlerActivity, the same shape EntryRoutingTest routes.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(IntentHandlerActivity::class.java.name, intent.component!!.className)
        assertEquals(IntentHandlerActivity.ACTION_NOTIFICATION, intent.action)
        assertEquals("m3", intent.getStringExtra("match_id"))
        assertEquals("match_details", intent.getStringExtra("activity"))
    }

    @Test
    fun newPushTokenIsRegisteredOnTheServer() {
        TestServer.signInAsGuest()
        service.onNewToken("fcm-token-1")
        TestServer.waitFor { pushTokenRegistered("fcm-token-1") }
    }

    @Test
    fun refreshWorkerStoresThePushTokenOnTheServer() {
        TestServer.signInAsGuest()
        // Reading result directly assumes the token Task has already completed.
        val pushToken = FirebaseMessaging.getInstance().token.result
        TestServer.waitFor { pushTokenRegistered(pushToken) }
        // the login sent it too: take it off the server so that only the worker's run can bring it back
        TestServer.http("DELETE", "/user/registrationtoken/$pushToken", token = FirebaseAuth.getInstance().currentUser!!.getIdToken(false).result!!.token)
        // The server lost the token on the line above, so its return can only come from this
        // worker's run.
        WorkManager.getInstance(RuntimeEnvironment.getApplication()).enqueue(OneTimeWorkRequest.from(RegistrationTokenRefreshWorker::class.java))
        TestServer.waitFor { pushTokenRegistered(pushToken) }
    }
}
