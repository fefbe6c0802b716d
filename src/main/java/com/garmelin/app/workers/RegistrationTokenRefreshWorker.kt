/*
 * Refreshes this device's messaging registration token on the server as a WorkManager background
 * job. It fetches an auth token and a registration token in turn, then sends both with the app
 * version code through the shared request singleton and suspends until one of the request
 * callbacks reports the outcome. Any exception while fetching or sending ends the job with
 * failure, an error callback from the request asks for a retry, and everything else counts as
 * success.
 */
package com.garmelin.app.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.garmelin.app.helpers.StatusCheckerHelper
import com.garmelin.app.singletons.RequestSingleton
import com.garmelin.app.utils.firebase.AuthUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.firebase.MessagingUtils
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RegistrationTokenRefreshWorker(
    context: Context, params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // The synchronous token calls run on the IO dispatcher rather than the worker's default
        // one.
        return withContext(Dispatchers.IO) {
            val appContext = applicationContext

            val token = try {
                AuthUtils.getTokenSync()
            } catch (throwable: Throwable) {
                CrashlyticsUtils.logException(throwable)
                // Failure rather than retry tells WorkManager not to rerun this request.
                return@withContext Result.failure()
            }

            val registrationToken = try {
                MessagingUtils.getRegistrationTokenSync()
            } catch (throwable: Throwable) {
                CrashlyticsUtils.logException(throwable)
                return@withContext Result.failure()
            }

            try {
                // If either token is null, nothing is sent and the job still reports success.
                if (token != null && registrationToken != null) {
                    // The worker waits for the server's reply; an error asks WorkManager to retry.
                    val uploaded = CompletableDeferred<Boolean>()
                    RequestSingleton.getInstance(appContext).addRegistrationToken(
                        token,
                        registrationToken,
                        StatusCheckerHelper.getAppVersionCode(appContext),
                        { uploaded.complete(true) },
                        { uploaded.complete(false) })
                    // await suspends until a callback completes the deferred; a later complete
                    // call has no effect.
                    if (!uploaded.await()) {
                        return@withContext Result.retry()
                    }
                }

                Result.success()
            } catch (throwable: Throwable) {
                CrashlyticsUtils.logException(throwable)
                Result.failure()
            }
        }
    }
}
