// Stand-in for Firebase Analytics KTX (not served by the Maven registry): Firebase.analytics and logEvent { param(...) } write each event to the log only.
package com.google.firebase.analytics.ktx

import android.util.Log
import com.google.firebase.ktx.Firebase

/**
 * What [Firebase.analytics] gives here in place of FirebaseAnalytics: that one needs an
 * initialised FirebaseApp and the measurement service, and the app sets up neither.
 */
object AnalyticsLog

val Firebase.analytics: AnalyticsLog
    get() = AnalyticsLog

inline fun AnalyticsLog.logEvent(name: String, block: ParametersBuilder.() -> Unit) {
    Log.i("Analytics", "$name ${ParametersBuilder().apply(block).params}")
}

class ParametersBuilder {
    val params = LinkedHashMap<String, Any>()

    fun param(key: String, value: String) {
        params[key] = value
    }

    fun param(key: String, value: Long) {
        params[key] = value
    }

    fun param(key: String, value: Double) {
        params[key] = value
    }
}
