/*
 * Turns FCM data payloads into posted notifications, manages the FCM registration token and its
 * daily refresh, and asks for the notification permission. sendNotification wraps the payload map
 * in MessagingNotification, whose initializer resolves ids, texts, images and a tap intent into a
 * finished Notification; send then creates the channel and its group and posts it. The Channel and
 * ChannelGroup enums supply ids, display names from string resources, and builder settings. Token
 * refresh runs as one unique periodic WorkManager job, and permission prompts go through a
 * launcher that the activity registers beforehand.
 */
package com.garmelin.app.utils.firebase

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.garmelin.app.R
import com.garmelin.app.activities.IntentHandlerActivity
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.workers.RegistrationTokenRefreshWorker
import com.google.firebase.messaging.FirebaseMessaging
import java.net.URL
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

object MessagingUtils {
    private const val TOKEN_REFRESH_PERIODIC_WORK_NAME = "periodicRegistrationTokenRefreshWork"
    private const val TOKEN_REFRESH_PERIODIC_WORK_REPEAT_INTERVAL_IN_DAYS = 1L
    /**
     * Whitelist of payload keys that createPendingIntent copies into the tap intent as extras;
     * other payload keys are dropped from the intent.
     */
    val availableNotificationIntentParams = arrayOf(
        "challenge_link_code",
        "grid_id",
        "series_id",
        "match_id",
        "news_id"
    )
    /**
     * Builds a new HashMap on every call, so a caller can change the result without affecting
     * later callers.
     */
    fun getNotificationIdsByActivity() = hashMapOf(
        "challenge" to arrayOf(1),
        "grid_details" to arrayOf(
            2,
            3
        ),
        "match_details" to arrayOf(
            2,
            3
        ),
        "news_details" to arrayOf(6),
        "series_details" to arrayOf(
            2,
            3
        )
    )

    /**
     * The Activity Result API requires this to run while the activity is being set up, before it
     * reaches STARTED, so call it early and keep the launcher for askPermission.
     */
    fun registerPermissionLauncher(activity: AppCompatActivity): ActivityResultLauncher<String> {
        return activity
            .registerForActivityResult(ActivityResultContracts.RequestPermission()) { _ ->
                // The result is not used.
            }
    }

    fun getRegistrationToken(
        onSuccess: (newToken: String) -> Unit,
        onError: ((Exception?) -> Unit)? = null,
    ) {
        // The listener runs once the token task completes, so exactly one of onSuccess or onError
        // runs.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                // On failure, the exception can be null, so onError may receive null even though
                // the task failed.
                val exception = task.exception
                task.exception?.let { exception ->
                    CrashlyticsUtils.logException(exception)
                }
                onError?.let { it(exception) }
                return@addOnCompleteListener
            }

            onSuccess(task.result)
        }
    }

    suspend fun getRegistrationTokenSync(): String? {
        return try {
            // await suspends until the token task completes and rethrows its failure, which the
            // catch below turns into a logged null.
            FirebaseMessaging.getInstance().token.await()
        } catch (e: Exception) {
            CrashlyticsUtils.logException(e)
            null
        }
    }

    fun enqueueTokenRefreshWork(context: Context) {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // Runs RegistrationTokenRefreshWorker once a day, only while a network connection is
        // available.
        val request = PeriodicWorkRequest.Builder(
            RegistrationTokenRefreshWorker::class.java,
            TOKEN_REFRESH_PERIODIC_WORK_REPEAT_INTERVAL_IN_DAYS,
            TimeUnit.DAYS
        )
            .setConstraints(constraints)
            .setInitialDelay(TOKEN_REFRESH_PERIODIC_WORK_REPEAT_INTERVAL_IN_DAYS, TimeUnit.DAYS)
            .build()

        val workManager = WorkManager.getInstance(context)
        // CANCEL_AND_REENQUEUE replaces any existing job with this name, so repeated calls keep a
        // single schedule, restarted from now.
        workManager.enqueueUniquePeriodicWork(
            TOKEN_REFRESH_PERIODIC_WORK_NAME,
            ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
            request
        )
    }

    fun cancelTokenRefreshWork(context: Context) {
        val workManager = WorkManager.getInstance(context)
        workManager.cancelUniqueWork(TOKEN_REFRESH_PERIODIC_WORK_NAME)
    }

    fun sendNotification(context: Context, data: Map<String, String>) {
        MessagingNotification(context, data).send()
    }

    fun createChannel(
        context: Context,
        channel: Channel,
        notificationManager: NotificationManager
    ) {
        // The group is registered first so the channel below can reference its id.
        val group = channel.group
        notificationManager.createNotificationChannelGroup(
            NotificationChannelGroup(group.getId(), group.getNameRes(context))
        )

        val channelNotification = NotificationChannel(
            channel.id,
            channel.getNameRes(context),
            channel.importance
        )
        channel.getDescription(context)?.let {
            channelNotification.description = it
        }
        channelNotification.group = group.getId()
        // Android updates the name and description when a channel with this id already exists, so
        // calling this before every notification is harmless.
        notificationManager.createNotificationChannel(channelNotification)
    }

    fun askPermission(
        activity: Activity,
        permissionLauncher: ActivityResultLauncher<String>
    ) {
        // Only ask the user for permission if the device is running Android 13 or higher.
        // On lower Android versions, notifications are shown by default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Below Android 13 nothing is requested, and when the permission is already granted no
            // prompt appears.
            if (ContextCompat.checkSelfPermission(
                    activity, Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // FCM SDK (and your app) can post notifications.
            } else if (activity
                    .shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)
            ) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                // Directly request for permission
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    enum class Channel(val id: String) {
        CHALLENGE_UPDATES("channel_challenge_updates"),
        WAGERS_RESULTS("channel_wagers_results");

        override fun toString(): String {
            return id
        }

        val group
            /**
             * Every channel maps to exactly one group, so the name shown in system settings is
             * nested under that group.
             */
            get () = when (this) {
                CHALLENGE_UPDATES -> ChannelGroup.CHALLENGES
                WAGERS_RESULTS -> ChannelGroup.BETTING
            }

        val importance
            get () = NotificationManager.IMPORTANCE_DEFAULT

        @Suppress("UNUSED_PARAMETER")
        fun getDescription(context: Context): String? {
            return null
        }

        val priority
            get () = NotificationCompat.PRIORITY_DEFAULT

        val category
            get () = when (this) {
                CHALLENGE_UPDATES, WAGERS_RESULTS -> NotificationCompat.CATEGORY_SOCIAL
            }

        /**
         * Looks up a string named "messaging_" plus the id, for example
         * "messaging_channel_challenge_updates", and falls back to the raw id when no such
         * resource exists.
         */
        fun getNameRes(context: Context): String {
            val resId = context.resources.getIdentifier(
                "messaging_${this}",
                "string",
                context.packageName
            )
            return if (resId != 0) context.getString(resId) else this.toString()
        }

        companion object {
            /**
             * A null or unknown id, such as one from an older payload, falls back to
             * CHALLENGE_UPDATES instead of failing.
             */
            fun getById(id: String?): Channel {
                return entries.firstOrNull { it.id == id } ?: default
            }

            val default
                get () = CHALLENGE_UPDATES
        }
    }

    enum class ChannelGroup(private val id: String) {
        CHALLENGES("channel_group_challenges"),
        BETTING("channel_group_betting");

        override fun toString(): String {
            return id
        }

        /**
         * Uses the same lookup as Channel.getNameRes: "messaging_channel_group_betting" resolves
         * to the resource string, otherwise the id itself is shown.
         */
        fun getNameRes(context: Context): String {
            val resId = context.resources.getIdentifier(
                "messaging_${this}",
                "string",
                context.packageName
            )
            return if (resId != 0) context.getString(resId) else this.toString()
        }

        fun getId(): String {
            return id
        }
    }

    class MessagingNotification(val context: Context, dataMap: Map<String, String>) {
        /**
         * withDefault makes the delegated properties below read null for a missing key instead of
         * throwing NoSuchElementException.
         */
        private val data = dataMap.withDefault { _ -> null }
        private val tag: String? by data
        private val image: String? by data
        private val activity: String? by data
        /**
         * Without a numeric "id", a random id is used, so each such notification gets its own
         * slot; a shared id together with the same tag replaces the earlier notification.
         */
        private val id = asInt("id") ?: UUID.randomUUID().hashCode()
        private val channel = Channel.getById(data["channel_id"])
        /**
         * The request code keeps PendingIntents apart: two notifications with the same
         * pending_intent_id share one PendingIntent, and the later extras win.
         */
        private val pendingIntentId =
            asInt("pending_intent_id") ?: UUID.randomUUID().hashCode()
        private val title = Utils.getStringWithParams(
            context,
            data["title_key"],
            data["title_args"]?.split(","),
            data["title"]
        )
        private val message = Utils.getStringWithParams(
            context,
            data["body_key"],
            data["body_args"]?.split(","),
            data["body"]
        )
        private val imageDefault = data["image_default"]
        private val bigImage = data["big_image"]
        /**
         * toBoolean returns true only for "true" in any letter case, so a value such as "yes"
         * gives false instead of this default.
         */
        private val autoCancel = asBoolean("auto_cancel") ?: true
        private val onlyAlertOnce = asBoolean("only_alert_once") ?: false
        private lateinit var contentIntent: PendingIntent
        private lateinit var notification: Notification

        init {
            // The tap intent must exist before the builder chain runs, because setContentIntent
            // below reads it.
            contentIntent = createPendingIntent()
            notification = NotificationCompat
                .Builder(context, channel.toString())
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setColor(ContextCompat.getColor(context, R.color.red_500))
                .also { builder ->
                    if (bigImage != null) {
                        // runBlocking holds the constructing thread until the download on the IO
                        // dispatcher finishes, so building a notification with an image can take
                        // as long as the network request.
                        runBlocking {
                            val bitmap: Bitmap? = withContext(Dispatchers.IO) {
                                getImageBitmap(bigImage)
                            }
                            if (bitmap != null) {
                                builder.setContentTitle(title)
                                builder.setContentText(message)
                                builder.setLargeIcon(bitmap)
                                builder.setStyle(
                                    NotificationCompat.BigPictureStyle()
                                        .bigPicture(bitmap)
                                        .bigLargeIcon(null as Bitmap?)
                                )
                            } else {
                                // A failed or undecodable big image falls back to the plain text
                                // layout, so the notification is still posted.
                                applyDefaultTemplate(builder)
                            }
                        }
                    } else {
                        applyDefaultTemplate(builder)
                    }
                }
                .setAutoCancel(autoCancel)
                .setOnlyAlertOnce(onlyAlertOnce)
                .setContentIntent(contentIntent)
                .setPriority(channel.priority)
                .setCategory(channel.category)
                .build()
        }

        fun send() {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Notification channels exist only from Android 8.0, so on older versions the channel
            // id passed to the builder is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannel(
                    context,
                    channel,
                    notificationManager
                )
            }

            // The tag and id together form the notification's key, so a null tag with id 5
            // replaces any earlier untagged notification with id 5.
            notificationManager.notify(tag, id, notification)
        }

        private fun applyDefaultTemplate(builder: NotificationCompat.Builder) {
            builder.setContentTitle(title)
            builder.setContentText(message)
            // BigTextStyle lets long messages expand beyond the single collapsed line.
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(message))
            runBlocking {
                val bitmap: Bitmap? = withContext(Dispatchers.IO) {
                    // The large icon is chosen in order: the "image" URL, then a drawable named by
                    // image_default, then default_challenge, so it is only null if decoding that
                    // last resource fails too.
                    var bitmapTmp: Bitmap? = getImageBitmap(image)
                    if (bitmapTmp == null) {
                        if (imageDefault != null) {
                            val defaultImageId = context.resources.getIdentifier(
                                imageDefault,
                                "drawable",
                                context.packageName
                            )
                            // getIdentifier returns 0 when no drawable has that name, so an
                            // unknown image_default name skips to the built-in fallback.
                            if (defaultImageId != 0) {
                                bitmapTmp =
                                    BitmapFactory.decodeResource(context.resources, defaultImageId)
                            }
                        }
                        bitmapTmp = bitmapTmp ?: BitmapFactory.decodeResource(
                            context.resources,
                            R.drawable.default_challenge
                        )
                    }
                    bitmapTmp
                }
                if (bitmap != null) {
                    // Only this template crops the icon to a circle; the big-picture layout uses
                    // the downloaded bitmap uncropped.
                    builder.setLargeIcon(ImageUtils.getCircleCroppedBitmap(bitmap))
                }
            }
        }

        private suspend fun getImageBitmap(image: String?): Bitmap? {
            return withContext(Dispatchers.IO) {
                var result: Bitmap? = null
                if (image != null) {
                    try {
                        // decodeStream returns null for data that is not an image, while network
                        // or URL errors land in the catch; both cases give null.
                        result = URL(image).openStream().use { BitmapFactory.decodeStream(it) }
                    } catch (e: Exception) {
                        CrashlyticsUtils.logException(e)
                    }
                }
                result
            }
        }

        private fun asInt(key: String): Int? {
            return try {
                // A value such as "12" gives 12, while "abc" throws NumberFormatException, which
                // is logged and becomes null, so the caller's fallback applies.
                data[key]?.toInt()
            } catch (e: java.lang.Exception) {
                CrashlyticsUtils.logException(e)
                null
            }
        }

        private fun asBoolean(key: String): Boolean? {
            return try {
                data[key]?.toBoolean()
            } catch (e: java.lang.Exception) {
                CrashlyticsUtils.logException(e)
                null
            }
        }

        private fun createPendingIntent(): PendingIntent {
            val intent = Intent(context, IntentHandlerActivity::class.java)
            // The action string identifies the tap intent as coming from a notification, and
            // "activity" holds the payload value, or null when the payload has none.
            intent.action = "garmelin.intent.action.NOTIFICATION"
            intent.putExtra(
                "activity",
                activity
            )
            for (entry in data.entries) {
                if (availableNotificationIntentParams.contains(entry.key)) {
                    intent.putExtra(entry.key, entry.value)
                }
            }
            val pendingIntentFlags =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    // FLAG_IMMUTABLE is added only where the system supports it;
                    // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with
                    // the same request code.
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                else PendingIntent.FLAG_UPDATE_CURRENT
            return PendingIntent
                .getActivity(context, pendingIntentId, intent, pendingIntentFlags)
        }
    }
}
