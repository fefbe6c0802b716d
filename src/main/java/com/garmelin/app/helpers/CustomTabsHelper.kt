package com.garmelin.app.helpers

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.garmelin.app.R
import com.garmelin.app.utils.firebase.CrashlyticsUtils

/**
 * Opens URLs in a Custom Tab, choosing a browser package that supports them.
 */
object CustomTabsHelper {
    private const val ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService"

    // Chrome packages to use, depending on release channel.
    private const val LOCAL_PACKAGE = "com.google.android.apps.chrome"
    private const val STABLE_PACKAGE = "com.android.chrome"
    private const val BETA_PACKAGE = "com.chrome.beta"
    private const val DEV_PACKAGE = "com.chrome.dev"
    /**
     * Cached for the process lifetime once a package is found. A null result is not cached, so the
     * lookup runs again on the next call.
     */
    private var sPackageNameToUse: String? = null


    /**
     * Tries to open a Custom Tab, if there is no available matching package they're opened
     * in a normal browser instead.
     * @param activity
     * @param url
     */
    fun redirectUsingCustomTab(activity: Activity, url: String) {
        try {
            val customTabsIntentBuilder = CustomTabsIntent.Builder()
            customTabsIntentBuilder.setDefaultColorSchemeParams(
                    CustomTabColorSchemeParams.Builder()
                            .setToolbarColor(ContextCompat.getColor(activity, R.color.red_500))
                            .setSecondaryToolbarColor(ContextCompat.getColor(activity, R.color.red_900))
                            .build())

            // create a custom tab intent.
            val customTabsIntent = customTabsIntentBuilder.build()
            val packageName = getPackageNameToUse(activity, url)
            // When no supporting package is found, the intent stays unbound and launchUrl lets the
            // system pick a handler.
            if (packageName != null) {
                customTabsIntent.intent.setPackage(packageName)
            }
            customTabsIntent.launchUrl(activity, Uri.parse(url))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, R.string.toast_error_processing_request, Toast.LENGTH_LONG).show()
            CrashlyticsUtils.logException(e)
        } catch (e: SecurityException) {
            Toast.makeText(activity, R.string.toast_error_processing_request, Toast.LENGTH_LONG).show()
            CrashlyticsUtils.logException(e)
        }
    }

    /**
     * @param context
     * @param url
     * @return Package name available which can handle the CustomTabs intent.
     */
    private fun getPackageNameToUse(context: Context, url: String): String? {
        if (sPackageNameToUse != null) return sPackageNameToUse
        val pm = context.packageManager

        // Get default VIEW intent handler that can view a web url.
        val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val defaultViewHandlerInfo = pm.resolveActivity(activityIntent, 0)
        var defaultViewHandlerPackageName: String? = null
        if (defaultViewHandlerInfo != null) {
            defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo?.packageName
        }
        // Every activity that can VIEW this URL, not only the default one.
        val resolvedActivityList = pm.queryIntentActivities(activityIntent, 0)

        // get all apps which can handle custom tabs.
        val packagesSupportingCustomTabs: MutableList<String> = ArrayList()
        for (info in resolvedActivityList) {
            val serviceIntent = Intent()
            serviceIntent.setAction(ACTION_CUSTOM_TABS_CONNECTION)
            serviceIntent.setPackage(info.activityInfo.packageName)
            // An app counts as supporting Custom Tabs only if the same package also exposes the
            // Custom Tabs service action.
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName)
            }
        }

        // Now packagesSupportingCustomTabs contains all the apps which can handle custom tabs,
        // decide which one to use for custom tab providing priority to the current browser.
        if (packagesSupportingCustomTabs.isEmpty()) {
            sPackageNameToUse = null
        } else if (packagesSupportingCustomTabs.size == 1) {
            sPackageNameToUse = packagesSupportingCustomTabs[0]
        } else if (!TextUtils.isEmpty(defaultViewHandlerPackageName) && !hasSpecializedHandlerIntents(context, activityIntent)
                && packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName)) {
            // if user default / current browser is supporting, then just use that browser.
            sPackageNameToUse = defaultViewHandlerPackageName
        } else if (packagesSupportingCustomTabs.contains(STABLE_PACKAGE)) {
            sPackageNameToUse = STABLE_PACKAGE
        } else if (packagesSupportingCustomTabs.contains(BETA_PACKAGE)) {
            sPackageNameToUse = BETA_PACKAGE
        } else if (packagesSupportingCustomTabs.contains(DEV_PACKAGE)) {
            sPackageNameToUse = DEV_PACKAGE
        } else if (packagesSupportingCustomTabs.contains(LOCAL_PACKAGE)) {
            sPackageNameToUse = LOCAL_PACKAGE
        }
        return sPackageNameToUse
    }

    /**
     * Used to check whether there is a specialized handler for a given intent.
     * @param intent The intent to check with.
     * @return Whether there is a specialized handler for the given intent.
     */
    private fun hasSpecializedHandlerIntents(context: Context, intent: Intent): Boolean {
        try {
            val pm = context.packageManager
            // GET_RESOLVED_FILTER is needed so that resolveInfo.filter is filled in. Without it
            // every entry would be skipped below.
            val handlers = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER)
            if (handlers.size == 0) {
                return false
            }
            for (resolveInfo in handlers) {
                val filter = resolveInfo.filter ?: continue
                // A specialized handler names at least one host and one path. Generic browsers
                // that match any web URL by scheme are skipped.
                if (filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0) continue
                if (resolveInfo.activityInfo == null) continue
                return true
            }
        } catch (e: RuntimeException) {
            // A failed query is logged and treated as having no specialized handler.
            CrashlyticsUtils.logException(e)
        }
        return false
    }
}
