/*
 * Sends every call this app makes to its HTTP API through one shared Volley RequestQueue held by a
 * process-wide instance. Each public method looks up an ApiRequest (Volley method plus URL
 * template) by its Tag string in apiRequestMap and fills any %s placeholders with String.format.
 * It then has RequestHelper build a JSON-object, JSON-array or string request carrying an optional
 * body and user token. Last, it cancels whatever is still queued under the same tag and enqueues
 * the new request through addToRequestQueue, which sets the tag and the retry policy. Results
 * reach callers only through the listener lambdas they pass in; no method returns a value, and a
 * repeated call for one tag cancels the earlier one if it has not yet delivered.
 */
package com.garmelin.app.singletons

import android.content.Context
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.JsonRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.garmelin.app.helpers.RequestHelper
import com.garmelin.app.models.UserLoginModel
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor is private and reached only through getInstance; its context is used only by the
 * requestQueue initializer, which takes the application context from it.
 */
class RequestSingleton private constructor(context: Context) {

    /**
     * Holds the single instance; INSTANCE stays null until the first getInstance call has finished
     * constructing it.
     */
    companion object {
        /**
         * Volatile makes the write done inside the synchronized block visible to threads that read
         * INSTANCE on the unlocked fast path of getInstance.
         */
        @Volatile
        private var INSTANCE: RequestSingleton? = null

        /**
         * Double-checked locking: an existing instance is returned without taking the lock;
         * otherwise the lock on the companion is taken and INSTANCE is checked again, so two
         * threads racing here end up with the same object. Only the context of the very first call
         * is used; contexts passed on later calls are ignored.
         */
        fun getInstance(activity: Context) = INSTANCE
                ?: synchronized(this) {
                    // INSTANCE is assigned in also, after the constructor and its init block have
                    // run, so the init guard still sees null during this first construction.
                    INSTANCE ?: RequestSingleton(activity).also { INSTANCE = it }
                }
    }

    /**
     * Each value serves twice: as the key into apiRequestMap and as the Volley tag that cancelAll
     * uses to drop a still-pending request of the same kind. The string value, not the constant
     * name, is what counts, so two constants sharing a value would share a map entry and cancel
     * each other's requests.
     */
    object Tag {

        const val FETCH_CONFIG = "fetch_config"
        /**
         * Has no apiRequestMap entry; getUserIp takes its URL from the loaded config and uses this
         * value only as the queue tag.
         */
        const val USER_GET_IP = "user_get_ip"
        const val USER_LOGIN = "user_login"
        /**
         * This tag and the next two have no method of their own; they reach the queue only when
         * passed as requestTag to getChallengeList, which requests them as JSON arrays.
         */
        const val USER_CHALLENGES_MY = "user_challenges_my"
        const val USER_CHALLENGES_TRASHED = "user_challenges_trashed"
        const val USER_CHALLENGES_FOLLOWER = "user_challenges_follower"
        const val USER_CHALLENGES_ROLE = "user_challenges_role"
        const val USER_CHALLENGE_COMPETITORS = "user_challenge_competitors"
        const val USER_CHALLENGE_COMPETITOR_PLAYERS = "user_challenge_competitor_players"
        const val USER_CHALLENGE_BET_RESULTS = "user_challenge_bet_results"
        const val USER_CHALLENGE_WAGER = "user_challenge_wager"
        const val USER_ADD_REGISTRATION_TOKEN = "user_add_registration_token"
        const val USER_SCHEDULE_DELETION = "user_schedule_deletion"
        const val USER_DELETE_REGISTRATION_TOKEN = "user_delete_registration_token"
        const val USER_PROFILE_IMG_UPLOAD = "user_profile_img_upload"
        const val USER_PROFILE_IMG_DELETE = "user_profile_img_delete"
        const val USER_TOKEN = "user_token"
        const val USER_SETTINGS = "user_settings"
        const val USER_SETTINGS_UPDATE = "user_update_settings"
        const val WIZARD_MODALITIES = "wizard_modalities"
        const val CHALLENGE_CREATE = "challenge_create"
        const val CHALLENGE_DELETE = "challenge_delete"
        const val CHALLENGE_RESTORE = "challenge_restore"
        const val CHALLENGE_DUPLICATE = "challenge_duplicate"
        const val CHALLENGE_PUBLIC = "challenge_go_public"
        const val CHALLENGE_CHECK_LINK_CODE = "challenge_check_link_code"
        const val REPORT_PROBLEM = "report_problem"
        const val REPORT_CHALLENGE = "report_challenge"
        const val STORE_LIST = "store_list"
        const val STORE_PURCHASE = "store_purchase"
        const val STORE_SUBSCRIPTION_ADD_MEMBER = "store_subscription_add_member"
        const val STORE_SUBSCRIPTION_REMOVE_MEMBER = "store_subscription_remove_member"
        const val STORE_SUBSCRIPTION_CANCEL = "store_subscription_cancel"

    }

    /**
     * One endpoint entry: tag repeats the map key, method is a Volley Request.Method constant, and
     * url is a template whose %s slots the calling method fills in order with String.format. For
     * example, the competitor-players template takes the challenge link code first and the
     * competitor id second.
     */
    data class ApiRequest(val tag: String, val method: Int, val url: String)

    private val apiRequestMap: Map<String, ApiRequest> get() = hashMapOf(
        Pair(Tag.FETCH_CONFIG, ApiRequest(tag = Tag.FETCH_CONFIG, method = Request.Method.GET, url = "https://api.garmelin.com/remoteconfig")),
        Pair(Tag.USER_LOGIN, ApiRequest(tag = Tag.USER_LOGIN, method = Request.Method.POST, url = "https://api.garmelin.com/user/login")),
        Pair(Tag.USER_CHALLENGES_MY, ApiRequest(tag = Tag.USER_CHALLENGES_MY, method = Request.Method.GET, url = "https://api.garmelin.com/user/challenge/my")),
        Pair(Tag.USER_CHALLENGES_TRASHED, ApiRequest(tag = Tag.USER_CHALLENGES_TRASHED, method = Request.Method.GET, url = "https://api.garmelin.com/user/challenge/trashed")),
        Pair(Tag.USER_CHALLENGES_FOLLOWER, ApiRequest(tag = Tag.USER_CHALLENGES_FOLLOWER, method = Request.Method.GET, url = "https://api.garmelin.com/user/challenge/follower")),
        Pair(Tag.USER_CHALLENGES_ROLE, ApiRequest(tag = Tag.USER_CHALLENGES_ROLE, method = Request.Method.GET, url = "https://api.garmelin.com/user/challenge/withrole/%s")),
        Pair(Tag.USER_CHALLENGE_COMPETITORS, ApiRequest(tag = Tag.USER_CHALLENGE_COMPETITORS, method = Request.Method.GET, url = "https://api.garmelin.com/challenge-entities/%s/competitors/%s")),
        Pair(Tag.USER_CHALLENGE_COMPETITOR_PLAYERS, ApiRequest(tag = Tag.USER_CHALLENGE_COMPETITOR_PLAYERS, method = Request.Method.GET, url = "https://api.garmelin.com/challenge-entities/%s/competitor/%s/players/simplified")),
        Pair(Tag.USER_CHALLENGE_BET_RESULTS, ApiRequest(tag = Tag.USER_CHALLENGE_BET_RESULTS, method = Request.Method.GET, url = "https://api.garmelin.com/challenge-entities/%s/bet/%s/results")),
        Pair(Tag.USER_CHALLENGE_WAGER, ApiRequest(tag = Tag.USER_CHALLENGE_WAGER, method = Request.Method.GET, url = "https://api.garmelin.com/challenge-entities/%s/wager/%s")),
        Pair(Tag.USER_ADD_REGISTRATION_TOKEN, ApiRequest(tag = Tag.USER_ADD_REGISTRATION_TOKEN, method = Request.Method.POST, url = "https://api.garmelin.com/user/registrationtoken")),
        Pair(Tag.USER_SCHEDULE_DELETION, ApiRequest(tag = Tag.USER_SCHEDULE_DELETION, method = Request.Method.PUT, url = "https://api.garmelin.com/user/delete")),
        Pair(Tag.USER_DELETE_REGISTRATION_TOKEN, ApiRequest(tag = Tag.USER_DELETE_REGISTRATION_TOKEN, method = Request.Method.DELETE, url = "https://api.garmelin.com/user/registrationtoken/%s")),
        Pair(Tag.USER_PROFILE_IMG_UPLOAD, ApiRequest(tag = Tag.USER_PROFILE_IMG_UPLOAD, method = Request.Method.PUT, url = "https://api.garmelin.com/user/profile/img")),
        Pair(Tag.USER_PROFILE_IMG_DELETE, ApiRequest(tag = Tag.USER_PROFILE_IMG_DELETE, method = Request.Method.DELETE, url = "https://api.garmelin.com/user/profile/img")),
        Pair(Tag.USER_TOKEN, ApiRequest(tag = Tag.USER_TOKEN, method = Request.Method.GET, url = "https://api.garmelin.com/user/token")),
        Pair(Tag.USER_SETTINGS, ApiRequest(tag = Tag.USER_SETTINGS, method = Request.Method.GET, url = "https://api.garmelin.com/user/settings")),
        Pair(Tag.USER_SETTINGS_UPDATE, ApiRequest(tag = Tag.USER_SETTINGS_UPDATE, method = Request.Method.PUT, url = "https://api.garmelin.com/user/settings")),
        Pair(Tag.WIZARD_MODALITIES, ApiRequest(tag = Tag.WIZARD_MODALITIES, method = Request.Method.GET, url = "https://api.garmelin.com/wizard/%s/%s")),
        Pair(Tag.CHALLENGE_CREATE, ApiRequest(tag = Tag.CHALLENGE_CREATE, method = Request.Method.POST, url = "https://api.garmelin.com/challenge")),
        Pair(Tag.CHALLENGE_DELETE, ApiRequest(tag = Tag.CHALLENGE_DELETE, method = Request.Method.DELETE, url = "https://api.garmelin.com/challenge/%s")),
        Pair(Tag.CHALLENGE_RESTORE, ApiRequest(tag = Tag.CHALLENGE_RESTORE, method = Request.Method.PUT, url = "https://api.garmelin.com/challenge/%s/restore")),
        Pair(Tag.CHALLENGE_DUPLICATE, ApiRequest(tag = Tag.CHALLENGE_DUPLICATE, method = Request.Method.POST, url = "https://api.garmelin.com/challenge/%s/duplicate")),
        Pair(Tag.CHALLENGE_PUBLIC, ApiRequest(tag = Tag.CHALLENGE_PUBLIC, method = Request.Method.PUT, url = "https://api.garmelin.com/challenge/%s/public")),
        Pair(Tag.CHALLENGE_CHECK_LINK_CODE, ApiRequest(tag = Tag.CHALLENGE_CHECK_LINK_CODE, method = Request.Method.GET, url = "https://api.garmelin.com/challenge/linkcode/%s")),
        Pair(Tag.REPORT_PROBLEM, ApiRequest(tag = Tag.REPORT_PROBLEM, method = Request.Method.POST, url = "https://api.garmelin.com/report/issue")),
        Pair(Tag.REPORT_CHALLENGE, ApiRequest(tag = Tag.REPORT_CHALLENGE, method = Request.Method.POST, url = "https://api.garmelin.com/report/challenge")),
        Pair(Tag.STORE_LIST, ApiRequest(tag = Tag.STORE_LIST, method = Request.Method.GET, url = "https://api.garmelin.com/store/list/gplay")),
        Pair(Tag.STORE_PURCHASE, ApiRequest(tag = Tag.STORE_PURCHASE, method = Request.Method.POST, url = "https://api.garmelin.com/store/purchase/gplay")),
        Pair(Tag.STORE_SUBSCRIPTION_ADD_MEMBER, ApiRequest(tag = Tag.STORE_SUBSCRIPTION_ADD_MEMBER, method = Request.Method.PUT, url = "https://api.garmelin.com/store/subscription/add-member/gplay")),
        Pair(Tag.STORE_SUBSCRIPTION_REMOVE_MEMBER, ApiRequest(tag = Tag.STORE_SUBSCRIPTION_REMOVE_MEMBER, method = Request.Method.PUT, url = "https://api.garmelin.com/store/subscription/remove-member/gplay")),
        Pair(Tag.STORE_SUBSCRIPTION_CANCEL, ApiRequest(tag = Tag.STORE_SUBSCRIPTION_CANCEL, method = Request.Method.DELETE, url = "https://api.garmelin.com/store/subscription")),
    ).mapValues { (_, request) ->
        // The apiUrl setting, when set, replaces each URL's scheme and host.
        ConfigSingleton.apiUrl?.let { api -> request.copy(url = request.url.replace(Regex("^\\w+://[^/]+"), api)) } ?: request
    }

    /**
     * Guards against a second construction: once INSTANCE is set, any further construction throws
     * a RuntimeException. With the constructor private, only code inside this class can reach it.
     */
    init {
        // The check runs before requestQueue is ever touched, so a rejected construction leaves
        // the existing instance and its queue as they were.
        INSTANCE?.let {
            throw RuntimeException("Use getInstance() method to get the single instance of this class.")
        }
    }

    /**
     * Error shape handed to the error listeners of the methods here. generateAdapter asks Moshi's
     * code generator for an adapter of this class. Every field is nullable, so any of code, scope,
     * message, params or the Volley error may be absent.
     */
    @JsonClass(generateAdapter = true)
    data class ResponseErrorModel(
        var volleyError: VolleyError?,
        var code: Int?,
        var scope: String?,
        var message: String?,
        var params: List<String>?
    )

    /**
     * Created on first access rather than in the constructor; by lazy's default mode synchronizes
     * that first access, so concurrent callers share one queue. It is public, so requests added
     * directly to it skip the tag and retry policy that addToRequestQueue sets.
     */
    val requestQueue: RequestQueue by lazy {
        // applicationContext is key, it keeps us from leaking the
        // Activity or BroadcastReceiver if someone passes one in.
        Volley.newRequestQueue(context.applicationContext)
    }

    /**
     * Every method here enqueues through this helper, so each request gets the same retry policy,
     * replacing any policy it already carried: a 5000 ms initial timeout, at most one retry and a
     * backoff multiplier of 2. With Volley's DefaultRetryPolicy the retry's timeout grows by the
     * current timeout times the multiplier, so a first attempt that times out at 5000 ms is
     * retried once with 5000 + 5000 × 2 = 15000 ms.
     */
    private fun <T> addToRequestQueue(request: Request<T>, tag: String? = null) {
        // A null or empty tag leaves the request untagged, so no later cancelAll by tag can reach
        // it.
        if (!tag.isNullOrEmpty()) {
            // set the tag if one is given
            request.tag = tag
        }
        // add retry policy
        request.retryPolicy = DefaultRetryPolicy(5000, 1, 2f)

        // add request to queue
        requestQueue.add(request)
    }

    /* -------------------------------------------------------------------------- */
    /*                                   METHODS                                   */
    /* -------------------------------------------------------------------------- */

    fun fetchRemoteConfigRequest(listener: (JSONObject) -> Unit) {
        // get request info
        val request = apiRequestMap[Tag.FETCH_CONFIG]!!
        // generate request
        val req: JsonObjectRequest = RequestHelper.getJsonObjectRequest(
            method = request.method,
            url = request.url,
            requestBody = null,
            userToken = null,
            shouldRetry = true,
            listener = listener,
            errorListener = null
        )
        // cancel request
        requestQueue.cancelAll(request.tag)
        // add request to queue
        addToRequestQueue(request = req, tag = request.tag)
    }

    /**
     * The URL comes from the loaded config's ip_api_url rather than from apiRequestMap, so the
     * apiUrl rewrite does not apply to it. No user token is sent, and the reply is delivered to
     * listener as a plain string.
     */
    fun getUserIp(context: Context, listener: (String) -> Unit, errorListener: ((ResponseErrorModel) -> Unit)? = null) {
        // generate request
        val req: StringRequest = RequestHelper.getStringRequest(
            method = Request.Method.GET,
            url = ConfigSingleton.getInstance(context).config.ip_api_url,
            requestBody = null,
            userToken = null,
            shouldRetry = false,
            listener = listener,
            errorListener = errorListener
        )
        // cancel request
        requestQueue.cancelAll(Tag.USER_GET_IP)
        // add request to queue
        addToRequestQueue(request = req, tag = Tag.USER_GET_IP)
    }

    /**
     * Sends accessToken as the user token with no body and passes the JSON object reply to
     * successCallback; failures go to errorCallback when one is given.
     */
    fun userToken(
        accessToken: String,
        successCallback: (JSONObject) -> Unit,
        errorCallback: ((ResponseErrorModel) -> Unit)? = null
    ) {
        // get request info
        val request = apiRequestMap[Tag.USER_TOKEN]
        // Without a USER_TOKEN entry this call would send nothing and call neither callback.
        if (request != null) {
            // generate request
            val req: JsonObjectRequest = RequestHelper.getJsonObjectRequest(
                method = request.method,
                url = request.url,
                requestBody = null,
                userToken = accessToken,
                shouldRetry = false,
                listener = successCallback,
                errorListener = errorCallback
            )
            // cancel request
            requestQueue.cancelAll(request.tag)
            // add request to queue
            addToRequestQueue(request = req, tag = request.tag)
        }
    }

    /**
     * Fetches the settings for the user behind tokenId; a second call before the first answers
     * cancels the first, since both use the USER_SETTINGS tag.
     */
    fun getUserSettings(
        tokenId: String,
        listener: (JSONObject) -> Unit,
        errorListener: ((ResponseErrorModel) -> Unit)? = null
    ) {
        // get request info
        val request = apiRequestMap[Tag.USER_SETTINGS]!!
        // generate request
        val req: JsonObjectRequest = RequestHelper.getJsonObjectRequest(
            method = request.method,
            url = request.url,
            requestBody = null,
            userToken = tokenId,
            shouldRetry = false,
            listener = listener,
            errorListener = errorListener
        )
        // cancel request
        requestQueue.cancelAll(request.tag)
        // add request to queue
        addToRequestQueue(request = req, tag = request.tag)
    }

    /**
     * changedSettings becomes the JSON body as given, so only the keys the caller includes are
     * sent; an empty map sends an empty JSON object.
     */
    fun updateUserSettings(
        tokenId: String,
        changedSettings: Map<String, Any>,
        listener: (JSONObject) -> Unit,
        errorListener: ((ResponseErrorModel) -> Unit)? = null
    ) {
        // get request info
        val apiData = apiRequestMap[Tag.USER_SETTINGS_UPDATE]!!
        // generate request
        val request: JsonObjectRequest = RequestHelper.getJsonObjectRequest(
            method = apiData.method,
            url = apiData.url,
            requestBody = JSONObject(changedSettings),
            userToken = tokenId,
            shouldRetry = false,
            listener = listener,
            errorListener = errorListener
        )
        // cancel request
        requestQueue.cancelAll(apiData.tag)
        // add request to queue
        addToRequestQueue(request = request, tag = apiData.tag)
    }

    /**
     * Fills the two slots of the wizard URL with the fixed platform string androidapp and the app
     * version code.
     */
    fun getWizardModalities(
        tokenId: String,
        appVersionCode: Int?, // optional
        listener: (JSONObject) -> Unit,
        errorListener: ((ResponseErrorModel) -> Unit)? = null
    ) {
        // get request info
        val request = apiRequestMap[Tag.WIZARD_MODALITIES]
        if (request != null) {
            // A null version code is sent as 0: version 42 yields a path ending in
            // wizard/androidapp/42, while null yields wizard/androidapp/0.
            val url = String.format(request.url, "androidapp", appVersionCode?.toString() ?: "0")
            // generate request
            val req: JsonObjectRequest = RequestHelper.getJsonObjectRequest(
                method = request.method,
                url = url,
                requestBody = null,
                userToken = tokenId,
                shouldRetry = false,
                listener = listener,
                errorListener = errorListener
            )
            // cancel request
            requestQueue.cancelAll(request.tag)
            // add request to queue
            addToRequestQueue(request = req, tag = request.tag)
        }
    }

    /**
     * Generic list fetch: requestTag selects both the endpoint and the cancel tag, so fetching one
     * list cancels only a pending fetch of that same list. tokenId may be null, and the reply is
     * parsed as a JSON array.
     */
    fun getChallengeList(
        requestTag: String,
        tokenId: String?,
        listener: (JSONArray) -> Unit,
        errorListener: ((ResponseErrorModel) -> Unit)? = null
    ) {
        // get request info
        val request = apiRequestMap[requestTag]
        // An unknown requestTag finds no entry, and then nothing is sent and neither listener is
        // called. The URL is used without String.format, so only tags whose templates have no %s
        // slots fit here.
        if (request != null) {
            // generate request
            val req: JsonRequest<JSONArray> = RequestHelper.getJsonArrayRequest(
                method = request.method,
                url = request.url,
                requestBody = null,
                userToken = tokenId,
                shouldRetry = false,
                listener = listener,
                errorListener = errorListener
            )
            // cancel request
            requestQueue.cancelAll(request.tag)
            // add request to queue
            addToRequestQueue(request = req, tag = request.tag)
        }
    }

    /**
     * isTeam picks the value of the single path slot: true requests the segment team, false the
     * segment player.
     */
    fun getChallengesByRole(
        isTeam: Boolean,
        tokenId: String?,
        listener: (JSONArray) -> Unit,
        errorListener: ((ResponseErrorModel) -> Unit)? = null
    ) {
        // get request info
        val request = apiRequestMap[Tag.USER_CHALLENGES_ROLE]
        if (request != null) {
            // generate request
            val req: JsonRequest<JSONArray> = RequestHelper.getJsonArrayRequest(
                method = request.method,
                url = String.format(request.url, (if (isTeam) "team" else "player") ),
                requestBody = null,
                userToken = tokenId,
                shouldRetry = false,
                listener = listener,
                errorListener = errorListener
            )
            // cancel request
            requestQueue.cancelAll(request.tag)
            // add request to queue
            addToRequestQueue(request = req, tag = request.tag)
        }
    }

    /**
     * Fills the link code into the first slot and, into the second, withplayers when withPlayers
     * is true or simplified otherwise. Both variants share one tag, so asking for one cancels a
     * pending request for the other.
     */
    fun getChallengesCompetitors(
        challengeLinkCode: String,
        withPlayers: Boolean,
        tokenId: String?,
        listener: (JSONArray) -> Unit,
        errorListener: ((ResponseErrorModel) -> Unit)? = null
    ) {
        // get request info
        val request = apiRequestMap[Tag.USER_CHALLENGE_COMPETITORS]
        if (request != null) {
            // generate request
            val req: JsonRequest<JSONArray> = RequestHelper.getJsonArrayRequest(
                method = request.method,
                url =  String.format(request.url, challengeLinkCode, (if (withPlayers) "withplayers" else "simplified")),
                requestBody = null,
                userToken = tokenId,
                shouldRetry = false,
                listener = listener,
                errorListener = errorListener
            )
            // cancel request
            requestQueue.cancelAll(request.tag)
            // add request to queue
            addToRequestQueue(request = req, tag = request.tag)
        }
    }

    /**
     * Link code and competitor id fill the path in that order. All competitor-player fetches share
     * one tag, so a request for a second competitor cancels one still pending for another.
     */
    fun getChallengesCompetitorPlayers(
        challengeLinkCode: String,
        competitorId: String,
        tokenId: String?,
        listener: (JSONArray) -> Unit,
        errorListener: ((ResponseErrorModel) -> Unit)? = null
    ) {
        // get request info
        val request = apiRequestMap[Tag.USER_CHALLENGE_COMPETITOR_PLAYERS]
        if (request != null) {
            // generate request
            val req: JsonRequest<JSONArray> = RequestHelper.getJsonArrayRequest(
                method = request.method,
                url =  String.format(request.url, challengeLinkCode,  competitorId),
                requestBody = null,
                userToken = tokenId,
                shouldRetry = false,
                listener = listener,
                errorListener = errorListener
            )
            // cancel request
            requestQueue.cancelAll(request.tag)
            // add request to queue
            addToRequestQueue(request = req, tag = request.tag)
        }
    }

    /**
     * Creates a challenge from the name, the team flag and a modality given by id, by label or
     * both.
     */
    fun createChallengeRequest(
        name: String,
        modalityId: String?, // optional
        modalityLabel: String?, // optional
        isTeam: Boolean,
        tokenId: String,
        listener: (JSONObject) -> Unit,
        errorListener: ((ResponseErrorModel) -> Unit)? = null
    ) {
        // With both modalityId and modalityLabel null nothing is sent and neither listener runs,
        // so the caller receives no signal at all.
        if (modalityId != null || modalityLabel != null) {
            // get request info
            val request = apiRequestMap[Tag.CHALLENGE_CREATE]!!
            // The label is sent under the key label, next to modalityId, name and isTeam; the
            // values differ in type, so the map holds them as Any.
            val requestBody = hashMapOf(
                "name" to name,
                "modalityId" to modalityId,
                "isTeam" to isTeam,
                "label" to modalityLabel
            )
            // generate request
            val req: JsonObjectRequest = RequestHelper.getJsonObjectRequest(
                method = request.method,
                url = request.url,
                requestBody = JSONObject(requestBody as Map<*, *>),
                userToken = tokenId,
                shouldRetry = false,
                listener = listener,
                errorListener = errorListener
            )
            // cancel request
            requestQueue.cancelAll(request.tag)
            // add request to queue
            addToRequestQueue(request = req, tag = request.tag)
        }
    }

    /**
     * The challenge id fills the single path slot; the reply is handed to completion as a raw
     * string, and failures go to onError when given.
     */
    fun deleteChallengeRequest(
        token: String,
        id: String,
        completion: (String) -> Unit,
        onError: ((ResponseErrorModel) -> Unit)? = null
    ) {
        // get request info
        val request = apiRequestMap[Tag.CHALLENGE_DELETE]!!
        // generate request
        val req: StringRequest = RequestHelper.getStringRequest(
            method = request.method,
            url = String.format(request.url, id),
            requestBody = null,
            userToken = token,
            shouldRetry = false,
            listener = completion,
            errorListener = onError
        )
        // cancel request
        requestQueue.cancelAll(request.tag)
        // add request to queue
        addToRequestQueue(request = req, tag = request.tag)
    }

    /**
     * Puts challengeId into the restore URL and sends no body; the reply arrives as a plain
     * string.
     */
    fun restoreChallengeRequest(
        tokenId: String,
        challengeId: String,
        listener: (String) -> Unit,
        errorListener: ((ResponseErrorModel) -> Unit)? = null
    ) {
        // get request info
        val request = apiRequestMap[Tag.CHALLENGE_RESTORE]!!
        // generate request
        val req: StringRequest = RequestHelper.getStringRequest(
            method = request.method,
            url = String.format(request.url, challengeId),
            requestBody = null,
            userToken = tokenId,
            shouldRetry = false,
            listener = listener,
            errorListener = errorListener
        )
        // cancel request
        requestQueue.cancelAll(request.tag)
        // add request to queue
        addToRequestQueue(request = req, tag = request.tag)
    }

    /**
     * params is sent as the JSON body as given, while challengeId selects the challenge in the
     * path.
     */
    fun duplicateChallengeRequest(
        params: MutableMap<String, Any>,
        tokenId: String,
        challengeId: String,
        listener: (JSONObject) -> Unit,
        errorListener: ((ResponseErrorModel) -> Unit)? = null
    ) {
        // get request info
        val request = apiRequestMap[Tag.CHALLENGE_DUPLICATE]!!
        // generate request
        val req: JsonObjectRequest = RequestHelper.getJsonObjectRequest(
            method = request.method,
            url = String.format(request.url, challengeId),
            requestBody = JSONObject(params),
            userToken = tokenId,
            shouldRetry = false,
            listener = listener,
            errorListener = errorListener
        )
        // cancel request
        requestQueue.cancelAll(request.tag)
        // add request to queue
        addToRequestQueue(request = req, tag = request.tag)
    }

    /**
     * Sends a body holding only the locale, with challengeId in the path.
     */
    fun publicChallengeRequest(
        tokenId: String,
        challengeId: String,
        challengeLocale: String,
        listener: (JSONObject) -> Unit,
        errorListener: ((ResponseErrorModel) -> Unit)? = null
    ) {
        // get request info
        val requestBody = hashMapOf(
            "locale" to challengeLocale
        )
        val request = apiRequestMap[Tag.CHALLENGE_PUBLIC]!!
        // generate request
        val req: JsonObjectRequest = RequestHelper.getJsonObjectRequest(
            method = request.method,
            url = String.format(request.url, challengeId),
            requestBody = JSONObject(requestBody as Map<*, *>),
            userToken = tokenId,
            shouldRetry = false,
            listener = listener,
            errorListener = errorListener
        )
        // cancel request
        requestQueue.cancelAll(request.tag)
        // add request to queue
        addToRequestQueue(request = req, tag = request.tag)
    }

    /**
     * linkCode fills the single path slot of the link-code URL and the reply arrives as a JSON
     * object.
     */
    fun checkChallengeLinkCodeAvailability(
        tokenId: String,
        linkCode: String,
        listener: (JSONObject) -> Unit,
        errorListener: ((ResponseErrorModel) -> Unit)? = null
    ) {
        // get request info
        val request = apiRequestMap[Tag.CHALLENGE_CHECK_LINK_CODE]!!
        // generate request
        val req: JsonObjectRequest = RequestHelper.getJsonObjectRequest(
            method = request.method,
            url = String.format(request.url, linkCode),
            requestBody = null,
            userToken = tokenId,
            shouldRetry = false,
            listener = listener,
            errorListener = errorListener
        )
        // cancel request
        requestQueue.cancelAll(request.tag)
        // add request to queue
        addToRequestQueue(request = req, tag = request.tag)
    }

    /**
     * Link code and bet id fill the two slots in that order; tokenId may be null, and all
     * bet-result fetches share one tag.
     */
    fun getChallengeBetResults(
        challengeLinkCode: String,
        betId: String,
        tokenId: String?,
        listener: (JSONObject) -> Unit,
        errorListener: ((ResponseErrorModel) -> Unit)? = null
    ) {
        // get request info
        val request = apiRequestMap[Tag.USER_CHALLENGE_BET_RESULTS]
        if (request != null) {
            // generate request
            val req: JsonObjectRequest = RequestHelper.getJsonObjectRequest(
                method = request.method,
                url = String.format(request.url, challengeLinkCode, betId),
                requestBody = null,
                userToken = tokenId,
                shouldRetry = false,
                listener = listener,
                errorListener = errorListener
            )
            // cancel request
            requestQueue.cancelAll(request.tag)
            // add request to queue
            addToRequestQueue(request = req, tag = request.tag)
        }
    }

    /**
     * Same shape as getChallengeBetResults but with the wager URL: link code first, wager id
     * second.
     */
    fun getChallengeWager(
        challengeLinkCode: String,
        wagerId: String,
        tokenId: String?,
        listener: (JSONObject) -> Unit,
        errorListener: ((ResponseErrorModel) -> Unit)? = null
    ) {
        // get request info
        val request = apiRequestMap[Tag.USER_CHALLENGE_WAGER]
        if (request != null) {
            // generate request
            val req: JsonObjectRequest = RequestHelper.getJsonObjectRequest(
                method = request.method,
                url = String.format(request.url, challengeLinkCode, wagerId),
                requestBody = null,
                userToken = tokenId,
                shouldRetry = false,
                listener = listener,
                errorListener = errorListener
            )
            // cancel request
            requestQueue.cancelAll(request.tag)
            // add request to queue
            addToRequestQueue(request = req, tag = request.tag)
        }
    }

    /**
     * image is passed unchanged as the string value of img in the JSON body.
     */
    fun uploadUserImg(
        image: String,
        tokenId: String,
        listener: (JSONObject) -> Unit,
        errorListener: ((ResponseErrorModel) -> Unit)? = null
    ) {
        // get request info
        val requestBody = hashMapOf(
            "img" to image
        )
        val request = apiRequestMap[Tag.USER_PROFILE_IMG_UPLOAD]!!
        // generate request
        val req: JsonObjectRequest = RequestHelper.getJsonObjectRequest(
            method = request.method,
            url = request.url,
            requestBody = JSONObject(requestBody as Map<*, *>),
            userToken = tokenId,
            shouldRetry = false,
            listener = listener,
            errorListener = errorListener
        )
        // cancel request
        requestQueue.cancelAll(request.tag)
        // add request to queue
        addToRequestQueue(request = req, tag = request.tag)
    }

    /**
     * Sends a DELETE with no body to the same URL the upload uses; the two have separate tags, so
     * a delete does not cancel a pending upload.
     */
    fun deleteUserImg(
        tokenId: String,
        listener: (JSONObject) -> Unit,
        errorListener: ((ResponseErrorModel) -> Unit)? = null
    ) {
        // get request info
        val request = apiRequestMap[Tag.USER_PROFILE_IMG_DELETE]!!
        // generate request
        val req: JsonObjectRequest = RequestHelper.getJsonObjectRequest(
            method = request.method,
            url = request.url,
            requestBody = null,
            userToken = tokenId,
            shouldRetry = false,
            listener = listener,
            errorListener = errorListener
        )
        // cancel request
        requestQueue.cancelAll(request.tag)
        // add request to queue
        addToRequestQueue(request = req, tag = request.tag)
    }

    /**
     * Serializes userLogin to JSON with Moshi and sends it with tokenId as the user token. Unlike
     * most methods here, errorListener is required.
     */
    fun userLogin(
        userLogin: UserLoginModel,
        tokenId: String,
        listener: (JSONObject) -> Unit,
        errorListener: (ResponseErrorModel) -> Unit
    ) {
        // Stays null when serialization fails, which the check below uses to skip sending.
        var requestBody: JSONObject? = null

        // Only JsonDataException and JSONException are caught and logged; any other exception from
        // Moshi leaves this method.
        try {
            // add supported adapters for serialization
            val moshi: Moshi = Moshi.Builder()
                .add(CustomListAdapter())
                .build()

            // CustomListAdapter is registered on the builder before this adapter is requested, so
            // Moshi consults it for the types it handles. The adapter's JSON string is then parsed
            // back into a JSONObject, the same body form the other methods pass.
            val jsonAdapter: JsonAdapter<UserLoginModel> = moshi.adapter(UserLoginModel::class.java)
            // parse model
            requestBody = JSONObject(jsonAdapter.toJson(userLogin))

        } catch (e: JsonDataException) {
            // Logged to Crashlytics only; errorListener is not called, so the caller gets no
            // response at all.
            CrashlyticsUtils.logException(e)
        } catch (e: JSONException) {
            CrashlyticsUtils.logException(e)
        }

        // With no body nothing is queued, so a failed serialization ends the call silently.
        if (requestBody != null) {
            // get request info
            val request = apiRequestMap[Tag.USER_LOGIN]!!
            // generate request
            val req: JsonObjectRequest = RequestHelper.getJsonObjectRequest(
                method = request.method,
                url = request.url,
                requestBody = requestBody,
                userToken = tokenId,
                shouldRetry = false,
                listener = listener,
                errorListener = errorListener
            )
            // cancel request
            requestQueue.cancelAll(request.tag)
            // add request to queue
            addToRequestQueue(request = req, tag = request.tag)
        }
    }

    /**
     * Registers registrationToken with a body of the token, the fixed app value androidapp and
     * appVersionCode, which here is a non-null Int, unlike in getWizardModalities.
     */
    fun addRegistrationToken(
        tokenId: String,
        registrationToken: String,
        appVersionCode: Int,
        listener: (JSONObject) -> Unit,
        errorListener: (ResponseErrorModel) -> Unit
    ) {
        // get request info
        val requestBody = hashMapOf(
            "registrationToken" to registrationToken,
            "app" to "androidapp",
            "appVersionCode" to appVersionCode
        )
        // The body values differ in type, so appVersionCode goes into the JSON as a number next to
        // the two strings.
        val request = apiRequestMap[Tag.USER_ADD_REGISTRATION_TOKEN]!!
        // generate request
        val req: JsonObjectRequest = RequestHelper.getJsonObjectRequest(
            method = request.method,
            url = request.url,
            requestBody = JSONObject(requestBody as Map<*, *>),
            userToken = tokenId,
            shouldRetry = false,
            listener = listener,
            errorListener = errorListener
        )
        // cancel request
        requestQueue.cancelAll(request.tag)
        // add request to queue
        addToRequestQueue(request = req, tag = request.tag)
    }

    /**
     * The remove flag is the only field in the body and is sent unchanged for both true and false.
     */
    fun scheduleUserDeletion(
        tokenId: String,
        remove: Boolean,
        listener: (JSONObject) -> Unit,
        errorListener: (ResponseErrorModel) -> Unit
    ) {
        // get request info
        val requestBody = hashMapOf(
            "remove" to remove
        )
        val request = apiRequestMap[Tag.USER_SCHEDULE_DELETION]!!
        // generate request
        val req: JsonObjectRequest = RequestHelper.getJsonObjectRequest(
            method = request.method,
            url = request.url,
            requestBody = JSONObject(requestBody as Map<*, *>),
            userToken = tokenId,
            shouldRetry = false,
            listener = listener,
            errorListener = errorListener
        )
        // cancel request
        requestQueue.cancelAll(request.tag)
        // add request to queue
        addToRequestQueue(request = req, tag = request.tag)
    }

    /**
     * registrationToken is placed in the URL path, not in a body.
     */
    fun deleteRegistrationToken(
        tokenId: String,
        registrationToken: String,
        listener: (JSONObject) -> Unit,
        errorListener: (ResponseErrorModel) -> Unit
    ) {
        // get request info
        val request = apiRequestMap[Tag.USER_DELETE_REGISTRATION_TOKEN]!!
        // generate request
        val req: JsonObjectRequest = RequestHelper.getJsonObjectRequest(
            method = request.method,
            url = String.format(request.url, registrationToken),
            requestBody = null,
            userToken = tokenId,
            shouldRetry = false,
            listener = listener,
            errorListener = errorListener
        )
        // cancel request
        requestQueue.cancelAll(request.tag)
        // add request to queue
        addToRequestQueue(request = req, tag = request.tag)
    }

    /**
     * Sends a problem report with no user token; the reporter is identified only through the
     * userId field in the body.
     */
    fun reportProblem(
        challengeId: String?, // optional
        replyTo: String?, // optional
        text: String,
        listener: (JSONObject) -> Unit,
        errorListener: ((ResponseErrorModel) -> Unit)? = null
    ) {

        // Null when UserSingleton holds no user, and then userId is null in the body, as are
        // challengeId and replyTo when not given.
        val user = UserSingleton.user
        // get request info
        val requestBody = hashMapOf(
            "userId" to user?.id, // optional
            "challengeId" to challengeId, // optional
            "replyTo" to replyTo, // optional
            "message" to text,
            "source" to "androidapp"
        )
        val request = apiRequestMap[Tag.REPORT_PROBLEM]!!

        // generate request
        val req: JsonObjectRequest = RequestHelper.getJsonObjectRequest(
            method = request.method,
            url = request.url,
            requestBody = JSONObject(requestBody as Map<*, *>),
            userToken = null,
            shouldRetry = false,
            listener = listener,
            errorListener = errorListener
        )
        // cancel request
        requestQueue.cancelAll(request.tag)
        // add request to queue
        addToRequestQueue(request = req, tag = request.tag)
    }

    /**
     * Sends a report about challengeId with the chosen option and an optional message, again with
     * no user token.
     */
    fun reportChallenge(
        challengeId: String,
        option: String,
        message: String?, // optional
        listener: (JSONObject) -> Unit,
        errorListener: ((ResponseErrorModel) -> Unit)? = null
    ) {
        // the "other" option needs a message
        if (option == "other" && message == null) {
            // Returning here calls neither listener, so a caller passing other without a message
            // gets no callback. An empty message is not null and passes the check.
            return
        }

        // As in reportProblem, userId is null in the body when no user is held.
        val user = UserSingleton.user
        // get request info
        val requestBody = hashMapOf(
            "userId" to user?.id, // optional
            "challengeId" to challengeId,
            "option" to option,
            "message" to message,
            "source" to "androidapp"
        )
        val request = apiRequestMap[Tag.REPORT_CHALLENGE]!!

        // generate request
        val req: JsonObjectRequest = RequestHelper.getJsonObjectRequest(
            method = request.method,
            url = request.url,
            requestBody = JSONObject(requestBody as Map<*, *>),
            userToken = null,
            shouldRetry = false,
            listener = listener,
            errorListener = errorListener
        )
        // cancel request
        requestQueue.cancelAll(request.tag)
        // add request to queue
        addToRequestQueue(request = req, tag = request.tag)
    }

    /**
     * Query parameters are collected in a map so the URL gets a query string only when at least
     * one is set.
     */
    fun getStoreList(
        tokenId: String,
        challengeId: String?, // optional
        listener: (JSONObject) -> Unit,
        errorListener: ((ResponseErrorModel) -> Unit)? = null
    ) {
        // get request info
        val request = apiRequestMap[Tag.STORE_LIST]!!

        // Holds at most the one optional parameter.
        val params = HashMap<String, String>()

        challengeId?.let {
            // With challengeId "abc" the URL becomes the list URL followed by ?challengeId=abc;
            // with null no question mark is added.
            params["challengeId"] = it
        }

        // generate request
        val req: JsonObjectRequest = RequestHelper.getJsonObjectRequest(
            method = request.method,
            url = request.url + if (params.isNotEmpty()) params.entries.joinToString(
                separator = "&",
                prefix = "?"
            ) { "${it.key}=${it.value}" } else "",
            requestBody = null,
            userToken = tokenId,
            shouldRetry = false,
            listener = listener,
            errorListener = errorListener
        )

        // cancel request
        requestQueue.cancelAll(request.tag)
        // add request to queue
        addToRequestQueue(request = req, tag = request.tag)
    }

    /**
     * Sends sku and purchaseToken in the body for the user given by tokenId.
     */
    fun storePurchase(
        tokenId: String,
        sku: String,
        purchaseToken: String,
        listener: (JSONObject) -> Unit,
        errorListener: ((ResponseErrorModel) -> Unit)? = null
    ) {
        // get request info
        val requestBody = hashMapOf(
            "sku" to sku,
            "purchaseToken" to purchaseToken
        )

        val request = apiRequestMap[Tag.STORE_PURCHASE]!!

        // generate request
        val req: JsonObjectRequest = RequestHelper.getJsonObjectRequest(
            method = request.method,
            url = request.url,
            requestBody = JSONObject(requestBody as Map<*, *>),
            userToken = tokenId,
            shouldRetry = false,
            listener = listener,
            errorListener = errorListener
        )

        // cancel request
        requestQueue.cancelAll(request.tag)
        // add request to queue
        addToRequestQueue(request = req, tag = request.tag)
    }

    /**
     * slotIndex goes into the body as a number and memberToken under the key token.
     */
    fun addSubscriptionMember(
        tokenId: String,
        slotIndex: Int,
        memberToken: String,
        listener: (JSONObject) -> Unit,
        errorListener: ((ResponseErrorModel) -> Unit)? = null
    ) {
        // get request info
        val requestBody = hashMapOf(
            "slotIndex" to slotIndex,
            "token" to memberToken
        )

        val request = apiRequestMap[Tag.STORE_SUBSCRIPTION_ADD_MEMBER]!!

        // generate request
        val req: JsonObjectRequest = RequestHelper.getJsonObjectRequest(
            method = request.method,
            url = request.url,
            requestBody = JSONObject(requestBody as Map<*, *>),
            userToken = tokenId,
            shouldRetry = false,
            listener = listener,
            errorListener = errorListener
        )

        // cancel request
        requestQueue.cancelAll(request.tag)
        // add request to queue
        addToRequestQueue(request = req, tag = request.tag)

    }

    /**
     * The body mirrors addSubscriptionMember but names the member by memberId; the two use
     * separate tags, so an add and a remove can be pending together.
     */
    fun removeSubscriptionMember(
        tokenId: String,
        slotIndex: Int,
        memberId: String,
        listener: (JSONObject) -> Unit,
        errorListener: ((ResponseErrorModel) -> Unit)? = null
    ) {
        // get request info
        val requestBody = hashMapOf(
            "slotIndex" to slotIndex,
            "memberId" to memberId
        )

        val request = apiRequestMap[Tag.STORE_SUBSCRIPTION_REMOVE_MEMBER]!!

        // generate request
        val req: JsonObjectRequest = RequestHelper.getJsonObjectRequest(
            method = request.method,
            url = request.url,
            requestBody = JSONObject(requestBody as Map<*, *>),
            userToken = tokenId,
            shouldRetry = false,
            listener = listener,
            errorListener = errorListener
        )

        // cancel request
        requestQueue.cancelAll(request.tag)
        // add request to queue
        addToRequestQueue(request = req, tag = request.tag)
    }

    /**
     * Sends a DELETE without a body to the subscription URL; the user comes only from tokenId.
     */
    fun cancelStoreSubscription(
        tokenId: String,
        listener: (JSONObject) -> Unit,
        errorListener: ((ResponseErrorModel) -> Unit)? = null
    ) {
        // get request info
        val request = apiRequestMap[Tag.STORE_SUBSCRIPTION_CANCEL]!!

        // generate request
        val req: JsonObjectRequest = RequestHelper.getJsonObjectRequest(
            method = request.method,
            url = request.url,
            requestBody = null,
            userToken = tokenId,
            shouldRetry = false,
            listener = listener,
            errorListener = errorListener
        )

        // cancel request
        requestQueue.cancelAll(request.tag)
        // add request to queue
        addToRequestQueue(request = req, tag = request.tag)
    }
}
