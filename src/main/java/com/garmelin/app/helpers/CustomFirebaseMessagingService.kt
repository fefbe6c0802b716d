/*
 * Receives push events. A new messaging token is registered through RequestSingleton once an auth
 * token is obtained, and each incoming message is logged and its data map handed to
 * MessagingUtils.sendNotification.
 */
package com.garmelin.app.helpers

import com.garmelin.app.singletons.RequestSingleton
import com.garmelin.app.utils.firebase.AuthUtils
import com.garmelin.app.utils.firebase.MessagingUtils
import com.garmelin.app.utils.misc.Utils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class CustomFirebaseMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {

        // The messaging token is sent together with the app version code; both result callbacks
        // are empty, so neither success nor failure is acted on here.
        AuthUtils.getToken(null, { authToken: String ->
            RequestSingleton.getInstance(this).addRegistrationToken(
                    authToken,
                    token,
                    StatusCheckerHelper.getAppVersionCode(this),
                    {},
                    {}
            )
        })
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Utils.printLine("********************** on message received **********************")
        Utils.printLine(remoteMessage)
        Utils.printLine("From: ${remoteMessage.from}")

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Utils.printLine("Message data payload: ${remoteMessage.data}")

            // handleNow only logs, so a data payload triggers no further work here.
            handleNow()
        }

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            Utils.printLine("Message Notification Body: ${it.body}")
        }

        // Runs whether or not the data payload was empty.
        MessagingUtils.sendNotification(this, remoteMessage.data)
    }

    override fun onDeletedMessages() {
    }

    private fun scheduleJob() {
    }

    private fun handleNow() {
        Utils.printLine("Short lived task is done.")
    }
}
