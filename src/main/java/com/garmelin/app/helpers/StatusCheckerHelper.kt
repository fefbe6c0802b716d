/*
 * Decides at startup whether the app may run as is, after ConfigSingleton's fetch callback fires.
 * A server maintenance flag wins over everything and replaces the task with MaintenanceActivity.
 * Otherwise, if updates are enabled and a listener was given, the installed version code is
 * compared with the configured current version. An older install is reported to the listener as
 * either an unsupported device or a needed update, each with a force flag.
 */
package com.garmelin.app.helpers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import com.garmelin.app.activities.MaintenanceActivity
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.utils.firebase.CrashlyticsUtils

object StatusCheckerHelper {

    interface OnStatusCheckListener {
        fun onUpdateNeeded(forceUpdate: Boolean)

        fun onDeviceNotSupported(forceUpdate: Boolean)
    }

    /**
     * The fetched config passed to the lambda is not used; check reads the config from the
     * singleton again.
     */
    fun statusCheck(activity: Activity, onStatusCheckListener: OnStatusCheckListener?) {
        ConfigSingleton.getInstance(activity).fetch { config ->
            check(
                activity,
                onStatusCheckListener
            )
        }
    }

    private fun check(activity: Activity, onStatusCheckListener: OnStatusCheckListener?) {
        val config = ConfigSingleton.getInstance(activity).config
        // Maintenance is handled without consulting the listener, so a null listener still gets
        // redirected.
        if (config.server_maintenance.status) {
            goToMaintenance(activity)
        } else if (config.app_update.android.status && onStatusCheckListener != null) {
            val currentAndroidVersion = config.app_update.android.current_version.toLong()
            val changeableVersionCode = getAppVersionCode(activity).toLong()
            // An install at or above current_version gets no callback at all.
            if (changeableVersionCode < currentAndroidVersion) {
                val untilVersion = config.app_update.android.force.until_version
                // until_version 0 forces every older install. Example: current 50, installed 40,
                // force on: until 45 gives true (40 <= 45), until 30 gives false.
                val forceUpdate =
                    config.app_update.android.force.status && (untilVersion == 0L || changeableVersionCode <= untilVersion)
                val minSdkVersion: Long = config.app_update.android.min_sdk_version
                // A device below min_sdk_version cannot take the update, so it is reported as
                // unsupported, still carrying the force flag.
                if (Build.VERSION.SDK_INT < minSdkVersion) {
                    onStatusCheckListener.onDeviceNotSupported(forceUpdate)
                } else {
                    onStatusCheckListener.onUpdateNeeded(forceUpdate)
                }
            }
        }
    }

    private fun goToMaintenance(activity: Activity) {
        // A finishing activity is left alone, so the maintenance screen is not launched from it.
        if (!activity.isFinishing) {
            val message =
                ConfigSingleton.getInstance(activity).config.server_maintenance.message
            val intent = Intent(activity, MaintenanceActivity::class.java)
            // isEmpty is true for both null and "", so the extra is only added when there is text
            // to show.
            if (!TextUtils.isEmpty(message)) {
                intent.putExtra("message", message)
            }
            // CLEAR_TASK together with NEW_TASK makes the maintenance screen the only activity in
            // a fresh task.
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
            activity.finish()
        }
    }

    /**
     * Falls back to 1 when the package lookup fails; on P and later the long version code is cut
     * to an Int, dropping its upper 32 bits.
     */
    fun getAppVersionCode(context: Context): Int {
        var version = 1
        try {
            version =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
                        .toInt()
                } else {
                    context.packageManager.getPackageInfo(context.packageName, 0).versionCode
                }
        } catch (e: PackageManager.NameNotFoundException) {
            CrashlyticsUtils.logException(e)
        }
        return version
    }
}
