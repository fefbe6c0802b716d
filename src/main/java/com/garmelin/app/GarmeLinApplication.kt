package com.garmelin.app

import android.app.Application
import androidx.work.Configuration
import com.garmelin.app.singletons.AdSingleton
import com.garmelin.app.singletons.BillingClientLifecycle
import com.garmelin.app.singletons.SocketSingleton

/**
 * The application. Screens reach the process-wide singletons through
 * `(application as GarmeLinApplication)`. WorkManager is configured on demand, the first time the
 * registration token refresh work is enqueued or cancelled.
 */
class GarmeLinApplication : Application(), Configuration.Provider {
    val socketSingleton: SocketSingleton get() = SocketSingleton.instance
    val adSingleton: AdSingleton get() = AdSingleton.getInstance(this)
    val billingClientLifecycle: BillingClientLifecycle get() = BillingClientLifecycle.getInstance(this)

    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()
}
