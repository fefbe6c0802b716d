/*
 * Sends screen views and app events to Firebase Analytics. Param and Event hold the parameter keys
 * and event names that callers pass in. setCurrentScreen logs a screen_view and writes the same
 * screen name to Crashlytics. log turns a LogModel into one event carrying the activity, an
 * optional fragment and typed extra parameters, cutting names to 40 characters and string values
 * to 100. Nothing is stored between calls.
 */
package com.garmelin.app.utils.firebase

import android.app.Activity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase

object AnalyticsUtils {

    /**
     * Keys for event parameters; the trailing notes give a 40-character limit, which log also
     * applies by cutting each extra key.
     */
    object Param {
        const val ACTIVITY = "activity" // 40 CAR MAX
        const val FRAGMENT = "fragment" // 40 CAR MAX
        const val ACTION_NAME = "action_name" // 40 CAR MAX
        const val CHOICE_NAME = "choice_name" // 40 CAR MAX
        const val USER_ROLE = "user_role" // 40 CAR MAX
        const val ROOM_ID = "room_id" // 40 CAR MAX
        const val CHALLENGE_ID = "challenge_id" // 40 CAR MAX
        const val ITEM_ID = "item_id" // 40 CAR MAX
        const val CHALLENGE_LINK_CODE = "challenge_linkcode" // 40 CAR MAX
        const val CHALLENGE_STATUS = "challenge_status" // 40 CAR MAX
    }

    object Event {
        const val LOGIN = "login"
        const val SIGN_UP = "sign_up"
        const val LOGOUT = "logout"
        const val SIDEBAR_ACTION = "sidebar_action"
        const val WIZARD_NEW_CHALLENGE = "wizard_new_challenge"
        const val WIZARD_SET_COMP_TYPE = "wizard_set_comp_type"
        const val WIZARD_SET_MODALITY = "wizard_set_modality"
        const val WIZARD_CREATE_CHALLENGE = "wizard_create_challenge"

        const val SHARE = "share"
        const val SHARE_TOKEN = "share_token"

        const val ENTER_ROOM = "enter_"

        const val FIRST_ACTION = "first_action"

        const val APP_NEWS_VOTE = "app_news_vote"
    }

    /**
     * The screen class is the activity's simple class name, so a fragment is not recorded here.
     */
    fun setCurrentScreen(activity: Activity, screenName: String) {
        val firebaseAnalytics = Firebase.analytics
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
            param(FirebaseAnalytics.Param.SCREEN_CLASS, activity.javaClass.simpleName)
        }
        CrashlyticsUtils.log("fragment_view $screenName")
    }

    fun log(log: LogModel) {
        // Cutting happens before the hyphen swap; the swap keeps the length, so a 45-character
        // "wizard-..." name ends as 40 characters with underscores.
        var firebaseEventName = if (log.event.length > 40) log.event.substring(0, 40) else log.event
        val firebaseAnalytics = Firebase.analytics
        firebaseEventName = firebaseEventName.replace("-","_")
        firebaseAnalytics.logEvent(firebaseEventName) {
            // Activity and fragment are sent as simple class names, not instances.
            param(Param.ACTIVITY, log.activity.javaClass.simpleName)
            if (log.fragment != null) param(Param.FRAGMENT, log.fragment.javaClass.simpleName)
            if (log.extraParams != null) {
                val entries = log.extraParams.entries
                // Keys are cut to 40 characters; two keys sharing their first 40 characters end up
                // as one name, and the later value replaces the earlier.
                for ((oldPreffixParamName, value) in entries) {
                    val paramName =
                        if (oldPreffixParamName.length > 40) oldPreffixParamName.substring(0, 40) else oldPreffixParamName
                    // Null values and types not matched below are dropped without notice.
                    if (value != null) {
                        when (value) {
                            is String -> {
                                // A 150-character string keeps only its first 100 characters.
                                val modelValue =
                                    if (value.length > 100) value.substring(0, 100) else value
                                param(paramName, modelValue)
                            }

                            is Long -> {
                                param(paramName, value)
                            }

                            is Double -> {
                                param(paramName, value)
                            }

                            is Int -> {
                                // Int and Float are widened to Long and Double, the number types
                                // the builder's param takes.
                                param(paramName, value.toLong())
                            }

                            is Float -> {
                                param(paramName, value.toDouble())
                            }

                            is Boolean -> {
                                // Booleans go out as the text "true" or "false".
                                param(paramName, value.toString())
                            }
                        }
                    }
                }
            }
        }
    }
}
