package com.garmelin.app.singletons

import android.content.Context
import com.android.volley.Response
import com.garmelin.app.models.ChallengeRole
import com.garmelin.app.models.ConfigModel
import com.garmelin.app.models.FantasyRole
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.Utils
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.json.JSONException
import org.json.JSONObject

class ConfigSingleton private constructor(context: Context) {

    companion object {

        @Volatile
        private var instance: ConfigSingleton? = null

        // 24 hours in milliseconds
        const val cacheExpiration: Long = 86400000
        /**
         * The backend's scheme and host, e.g. http://localhost:3000, from the system property
         * garmelin.api.url, read at each request. Unset (null), the REST and socket URLs keep the
         * hosts they name.
         */
        val apiUrl: String? get() = System.getProperty("garmelin.api.url")?.trimEnd('/')

        internal var defaultConfig: ConfigModel = ConfigModel()

        fun getInstance(context: Context): ConfigSingleton {

            if (instance == null) {

                synchronized(this) {

                    if (instance == null) {

                        instance = ConfigSingleton(context)

                    }
                }
            }

            return instance!!
        }

    }

    init {

        if (instance != null) {

            throw RuntimeException("Use getInstance() method to get the single instance of this class.")

        }

    }

    /**
     * Resolved when the singleton is created, so requests go through the application context
     * rather than the one passed in.
     */
    private val singletonContext: Context = context.applicationContext

    var config: ConfigModel = defaultConfig

    fun fetch() {

        // Fetches and applies the remote config with a listener that does nothing.
        fetch {}

    }

    fun fetch(listener: Response.Listener<JSONObject>) {

        RequestSingleton.getInstance(singletonContext).fetchRemoteConfigRequest { response: JSONObject ->

            try {

                val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                val configAdapter = moshi.adapter(ConfigModel::class.java)
                var remoteConfig: ConfigModel? = null

                // A JsonDataException, such as a field of the wrong type, leaves remoteConfig
                // null, so the current config is kept.
                remoteConfig = try {

                    configAdapter.fromJson(response.toString())

                } catch (e: JsonDataException) {

                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                    null

                }

                if (remoteConfig != null) {

                    // Also replaced in the companion object, so the fetched values remain the
                    // default after this fetch.
                    defaultConfig = remoteConfig
                    config = remoteConfig

                }

                // Called even when parsing failed, so the listener cannot tell whether config
                // changed.
                listener.onResponse(response)

            } catch (e: JSONException) {

                CrashlyticsUtils.logException(e)

            }
        }

    }

    /**
     * Method that checks if a user with a given role has permission for an action.
     *
     * @param userRole Current user's role for the challenge.
     * @param permission Permission string to be checked.
     * @return Boolean indicating if the user has the specified permission.
     */
    fun hasChallengePermissionByRole(userRole: ChallengeRole?, permission: String): Boolean {

        // False when the role is null, has no entry in the map, or lacks the permission.
        return userRole?.let { config.challenge_permissions[it]?.contains(permission) } ?: false

    }

    /**
     * Method that checks if a user with a given role has permission for an action.
     *
     * @param userRole Current user's role for the fantasy league.
     * @param permission Permission string to be checked.
     * @return Boolean indicating if the user has the specified permission.
     */
    fun hasFantasyPermissionByRole(userRole: FantasyRole?, permission: String): Boolean {

        return userRole?.let { config.fantasy_permissions[it]?.contains(permission) } ?: false

    }

}
