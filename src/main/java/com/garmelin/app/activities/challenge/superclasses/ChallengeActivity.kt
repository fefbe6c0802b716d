/*
 * Ties each challenge screen to one shared socket connection, chosen by a challenge link code, and
 * to one server room per screen. onCreate reads the link code and decides whether to destroy the
 * existing socket. onResume then either enters the room through the existing manager or builds a
 * new socket, whose connect listener calls enterRoom. enterRoom registers room-prefixed listeners
 * and emits the entry. The ack built by onEnterRoomAck decodes the room into T with Moshi, fetches
 * the settings if they are missing, and calls parseUI. onPause leaves the room. Server messages,
 * auth changes, bottom navigation, dialogs and permission checks all read the same manager.
 */
package com.garmelin.app.activities.challenge.superclasses

import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ScrollView
import androidx.activity.OnBackPressedCallback
import com.garmelin.app.GarmeLinApplication
import com.garmelin.app.R
import com.garmelin.app.activities.BaseActivity
import com.garmelin.app.activities.DashboardActivity
import com.garmelin.app.activities.challenge.ChallengeCompetitorsActivity
import com.garmelin.app.activities.challenge.ChallengeDashboardActivity
import com.garmelin.app.activities.challenge.ChallengeNewsActivity
import com.garmelin.app.activities.challenge.ChallengeStagesActivity
import com.garmelin.app.activities.challenge.ChallengeStatisticsActivity
import com.garmelin.app.databinding.ComponentChallengeTipBinding
import com.garmelin.app.dialogfragments.ChallengeDialogFragment
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.helpers.CustomTabsHelper
import com.garmelin.app.helpers.StatusCheckerHelper
import com.garmelin.app.helpers.connectivity.ConnectivityProvider
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.ChallengeSettingsModel
import com.garmelin.app.models.ChallengeState
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.singletons.SocketSingleton
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.utils.ads.Banner
import com.garmelin.app.utils.ads.Interstitial
import com.garmelin.app.utils.ads.PremiumUtils
import com.garmelin.app.utils.ads.Rewarded
import com.garmelin.app.utils.firebase.AnalyticsUtils
import com.garmelin.app.utils.firebase.AuthUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.firebase.LogModel
import com.garmelin.app.utils.firebase.MessagingUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.asList
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import io.socket.client.Ack
import io.socket.emitter.Emitter
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * T is the subclass's room model; onEnterRoomAck decodes into it, onExitRoomAck clears it, and
 * hasRoomObject reads it back.
 */
abstract class ChallengeActivity<T : Any> : BaseActivity(), StatusCheckerHelper.OnStatusCheckListener,
    ConnectivityProvider.ConnectivityStateListener {
    /**
     * Held by the application rather than the activity, so destroying it here also drops the
     * connection for every other challenge screen.
     */
    val socketSingleton: SocketSingleton by lazy {
        (application as GarmeLinApplication).socketSingleton
    }

    /**
     * Assigned only at the end of ensureLinkCode, after a non-empty code was found; it is carried
     * into every intent built by goToActivity.
     */
    private lateinit var challengeLinkCode: String

    /**
     * True only between onResume and onPause.
     */
    var isActivityVisible = false
        private set

    protected var menu: Menu? = null
    var progressBar: ProgressBarHolder? = null
    /**
     * Records only the first dialog shown while none is tracked; closeCurrentDialog resets it so
     * the next dialog can be tracked.
     */
    var currentDialogTag: String? = null

    /**
     * backAction disables this callback before re-dispatching back, so the system default runs
     * instead of looping back into backAction.
     */
    open var onBackPressedCallback =
        object : OnBackPressedCallback(true /* enabled by default */) {
            override fun handleOnBackPressed() {
                backAction()
            }
        }

    /**
     * Filled in by subclasses; loaded on every initActivity and destroyed in onDestroy.
     */
    var banners: Array<Banner>? = null

    /**
     * Only the intent extra or the saved state can set this; ensureLinkCode resets it to false
     * once the socket has been torn down.
     */
    private var forceSocketConstruction = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with the activity as lifecycle owner, so the dispatcher drops the callback
        // when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this /* lifecycle owner */, onBackPressedCallback)
        // Can call finish(), so subclasses should not rely on challengeLinkCode being set when it
        // returns early.
        ensureLinkCode(savedInstanceState)
    }

    /**
     * Registered in onResume and removed in onPause. On every auth change it hands the socket the
     * current token, or null when signed out, and passes mListener so the room is re-entered on
     * the UI thread.
     */
    private val authStateListener: FirebaseAuth.AuthStateListener =
        FirebaseAuth.AuthStateListener { firebaseAuth ->
            scope.launch {
                // Esperar callback de socket
                val mListener: Emitter.Listener? = Emitter.Listener { runOnUiThread { this@ChallengeActivity.enterRoom() } }
                // Stays null except for level-1 users; for them the token update is handed to
                // UserSingleton.setUser as a callback instead of running at once.
                var mCallback: (() -> Unit)? = null

                if (firebaseAuth.currentUser == null) {
                    // Sin autenticar
                    socketSingleton.manager?.setUserTokenId(this@ChallengeActivity, null, mListener)

                    // Level-0 users may remain signed out, while level 1 and above get a dialog
                    // whose dismissal leaves for the home dashboard.
                    if (UserSingleton.level >= 1) {
                        AlertBaseDialog.show(this@ChallengeActivity,
                                getString(R.string.dialog_title_unauthenticated_user),
                                getString(R.string.dialog_text_unauthenticated_user)
                        ) { backHome() }
                    }
                } else {
                    // Autenticado
                    val token: String? = AuthUtils.getTokenSync()

                    if (UserSingleton.level == 1)
                        mCallback = { socketSingleton.manager?.setUserTokenId(this@ChallengeActivity, token, mListener)}
                    else
                        socketSingleton.manager?.setUserTokenId(this@ChallengeActivity, token, mListener)
                }

                // Establecer singleton de usuario
                UserSingleton.setUser(this@ChallengeActivity, firebaseAuth.currentUser, mCallback)
            }
        }

    /**
     * Link code priority is the intent extra, then the saved state; for example, no extra plus a
     * saved "abc" gives "abc". The force flag is true if either source says true. A null or empty
     * code finishes the activity at once.
     */
    private fun ensureLinkCode(savedInstanceState: Bundle?) {
        var linkCode = intent?.getStringExtra("challenge_link_code")
        if (linkCode == null) linkCode = savedInstanceState?.getString("challenge_link_code", "")

        forceSocketConstruction = intent?.getBooleanExtra("force_socket_reconstruction", false) ?: false
        if (!forceSocketConstruction)
            forceSocketConstruction = savedInstanceState?.getBoolean("force_socket_reconstruction", false) ?: false

        if (linkCode.isNullOrEmpty()) {
            finish()
            return
        }

        if (!forceSocketConstruction) {
            // El manager está sin inicializar, no está destruído pero no apunta a ninguna instancia de socket o bien el link code es diferente
            if (socketSingleton.manager?.challengeLinkCode != linkCode) {
                socketSingleton.destroy()
                forceSocketConstruction = false
            }
        } else {
            // A forced rebuild always discards the current socket, whatever challenge it belongs
            // to.
            socketSingleton.destroy()
            forceSocketConstruction = false
        }

        challengeLinkCode = linkCode
    }

    /**
     * Shows the progress bar, gets a token for level 1 and above, then constructs the socket. The
     * connect listener passed in calls enterRoom. If construct leaves no manager the user is sent
     * home. Only the server-message listener is bound here; room listeners come later from
     * enterRoom.
     */
    fun initSocket() {
        val callback = { token: String? -> run {
            socketSingleton.construct(challengeLinkCode, token, Emitter.Listener { runOnUiThread { enterRoom() } })
            if (socketSingleton.manager == null)
                backHome()
            else {
                registerSocketListeners(true)
            }
        } }

        progressBar?.show()

        if (UserSingleton.level >= 1) {
            // On token failure the dialog offers a retry, which re-runs initSocket, or building
            // the socket with no token.
            AuthUtils.getToken(this, { token -> callback(token) }, {
                AlertBaseDialog.show(this, null,
                    getString(R.string.toast_error_authentication_failed) + ". " + getString(R.string.dialog_text_try_again),
                    R.string.yes, { initSocket() }, R.string.no, { callback(null) }, 0, null, null)
            })
        } else
            callback(null)
    }

    /**
     * Used for the "renew-connection" scope. Unlike initSocket, it asks for a token whatever the
     * user level, falls back to a null token on failure, and shows no progress bar.
     */
    fun reconstructSocket() {
        val callback = { token: String? ->
            socketSingleton.manager?.reconstruct(this, token)
            if (socketSingleton.manager == null)
                backHome()
            else {
                registerSocketListeners(true)
            }
        }

        AuthUtils.getToken(this, { token -> callback(token) }, { callback(null) })
    }

    /**
     * Always unregisters first, so repeated calls, such as enterRoom on each resume, never stack
     * duplicate listeners on the socket.
     */
    private fun registerSocketListeners(bindErrorListenersOnly: Boolean = false) {
        unregisterSocketListeners(bindErrorListenersOnly)

        // Listeners de errores de servidor
        on("server-message", onServerMessageListener)

        if (!bindErrorListenersOnly) {
            // Listeners del resto de eventos
            config.socketListeners.forEach { message: String, listener: Emitter.Listener ->
                on(message, listener)
            }
        }
    }

    /**
     * Mirrors registerSocketListeners; passing true removes only the server-message listener.
     */
    private fun unregisterSocketListeners(unbindErrorListenersOnly: Boolean = false) {
        // Listeners de errores de servidor
        off("server-message", onServerMessageListener)

        if (!unbindErrorListenersOnly) {
            // Listeners del resto de eventos
            config.socketListeners.forEach { message: String, listener: Emitter.Listener ->
                off(message, listener)
            }
        }
    }

    /**
     * Public so subclasses can bind it; it does nothing until room and settings are loaded, and
     * closeRoom turns the message into a dialog.
     */
    val onEntityRemoved: Emitter.Listener = Emitter.Listener { runOnUiThread { if (hasRoomObject()) closeRoom(SocketUtils.getResponseString("message", it)) } }

    /**
     * Socket events arrive off the main thread, so handling is posted to the UI thread.
     */
    private val onServerMessageListener: Emitter.Listener = Emitter.Listener { runOnUiThread { handleServerMessage(it) } }

    /**
     * Reads scope, message and params from the payload and dispatches on scope. The catch around
     * the whole method means a malformed payload is only logged, never thrown on the UI thread.
     */
    private fun handleServerMessage(it: Array<Any?>) {
        Utils.printLine("********************** socket server message event **********************")
        try {
            // Obtener tipo de evento, mensaje y parámetros
            val scopeStr: String? = SocketUtils.getResponseString("scope", it)
            val messageStr: String? = SocketUtils.getResponseString("message", it)
            val arrayParams: JSONArray? = SocketUtils.getResponseParam("params", it) as? JSONArray
            var listParams: List<String>? = null

            // Convertir JSONArray a Kotlin List<String>
            if (arrayParams != null) {
                // If any element fails to convert, all params are dropped to null, but the message
                // is still shown.
                listParams = try {
                    arrayParams.asList().map { i -> i.toString() }
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
            }

            when (scopeStr) {
                "close-connection" -> {
                    // Cerrar conexión de socket y redirigir al dashboard
                    CrashlyticsUtils.log("Socket close connection message: ${Utils.getStringWithParams(this, messageStr, listParams)}")
                    // The socket is destroyed before the dialog appears, so no further room events
                    // arrive while it is open.
                    socketSingleton.destroy()

                    if (messageStr != null)
                        showServerMessage(messageStr, listParams, DialogInterface.OnDismissListener { backHome() })
                    else
                        backHome()
                }
                "renew-connection" -> {
                    // Renovar la conexión de socket
                    reconstructSocket()
                }
                "close-room" -> {
                    if (messageStr != null)
                        showServerMessage(messageStr, listParams, DialogInterface.OnDismissListener {
                            backAction()
                        })
                    else
                        backAction()
                }
                else -> showServerMessage(messageStr, listParams, DialogInterface.OnDismissListener {})
            }
        } catch (e: Exception) {
            Utils.printLine("Exception from socket server message: ${e.message}")
            CrashlyticsUtils.logException(e)
        }
    }

    /**
     * Reified so Moshi gets the concrete room class M (the room type T, inferred when not given).
     * parseUI() runs on every path, including failed ones, so subclasses must handle a null
     * roomObject or null settings.
     */
    inline fun <reified M : T> onEnterRoomAck(): Ack =
        Ack {
            // Ack callbacks run on the socket thread; everything after this point touches views or
            // activity state.
            runOnUiThread {
                Utils.printLine("********************** socket enter room ack (${config.room.name}) **********************")

                // Hides the bar shown by enterRoom; the settings branch shows it again while its
                // second request is pending.
                progressBar?.hide()
                // Registrar la entrada en la sala
                val logCode = "enter_${config.room.name}"
                val logParams = hashMapOf(
                    "challenge_id" to socketSingleton.manager?.settings?.id,
                    "room_id" to config.room.id
                )
                AnalyticsUtils.log(LogModel(logCode, this, null, logParams))

                // Set before decoding, so currentRoom points at this room even when decoding
                // fails.
                socketSingleton.manager?.currentRoom = config.room

                // Obtener objeto de sala y adaptarlo al objeto de la respectiva actividad
                val result = SocketUtils.getResponseParam(null, it) as? JSONObject

                // A missing JSON object or a JsonDataException both give a null room, which leads
                // to the error dialog branch below.
                val roomObj: M? = if (result != null) try {
                    Moshi.Builder().add(CustomListAdapter()).build().adapter(M::class.java).fromJson(result.toString())
                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                    null
                } else null
                roomObject = roomObj

                Utils.printLine("roomObject? $roomObject")

                if (roomObject != null) {
                    // Sala obtenida correctamente, obtener settings
                    if (socketSingleton.manager?.settings != null)
                        parseUI()
                    else {
                        CrashlyticsUtils.log("Room ${config.room.name} opened, but settings object is null")
                        progressBar?.show()
                        // The ?: branch runs whenever this safe call yields null, which includes
                        // the manager having gone away; it rebuilds the socket instead.
                        socketSingleton.manager?.emitEnterSettingsRoom(Ack { settingsArgs ->
                            runOnUiThread {
                                progressBar?.hide()
                                socketSingleton.manager?.let { manager ->
                                    val r = SocketUtils.getResponseParam(null, settingsArgs) as? JSONObject

                                    manager.settings = if (r != null) try {
                                        Moshi.Builder().add(CustomListAdapter()).build().adapter(ChallengeSettingsModel::class.java).fromJson(r.toString())
                                    } catch (e: JsonDataException) {
                                        Utils.printLine(e)
                                        CrashlyticsUtils.logException(e)
                                        null
                                    } else null
                                }

                                Utils.printLine("settings? ${socketSingleton.manager?.settings}")

                                // A failed settings decode shows the error dialog, yet parseUI
                                // still runs, as the KDoc requires.
                                if (socketSingleton.manager?.settings == null) {
                                    val message = getString(R.string.error_cant_open_room)
                                    AlertBaseDialog.show(this, null, message,
                                        DialogInterface.OnDismissListener { backAction() })

                                    CrashlyticsUtils.log("Room settings could not be opened")
                                    CrashlyticsUtils.logException(Exception("Room settings could not be opened. settings: ${socketSingleton.manager?.settings}"))
                                }

                                parseUI()
                            }
                        }) ?: run {
                            CrashlyticsUtils.logException(Exception("No socket manager after enter room (in onEnterRoomAck)"))
                            initSocket()
                        }
                    }
                } else {
                    // No se obtuvo sala, mostar diálogo con error
                    val message = getString(R.string.error_cant_open_room)
                    AlertBaseDialog.show(this, null, message,
                        DialogInterface.OnDismissListener { backAction() })

                    CrashlyticsUtils.log("Room ${config.room.name} could not be opened")
                    CrashlyticsUtils.logException(Exception("Room ${config.room.name} could not be opened. roomObject: $roomObject"))

                    parseUI()
                }
            }
        }

    /**
     * Public for subclasses to pass with their exit emit; afterwards hasRoomObject returns false.
     */
    val onExitRoomAck: Ack =
        Ack {
            runOnUiThread {
                Utils.printLine("********************** socket exit room ack (${config.room.name}) **********************")

                socketSingleton.manager?.currentRoom = null
                roomObject = null
            }
        }

    // Implementaciones necesarias en las subclases
    abstract var roomObject: T?
    abstract val config: ChallengeActivityConfigModel
    /**
     * Called from every outcome of onEnterRoomAck, so it must tolerate a null roomObject or null
     * settings.
     */
    abstract fun parseUI()

    /**
     * These getters look up the application's ad singleton on each access instead of caching it.
     */
    val interstitialCapped: Interstitial
        get() = (application as GarmeLinApplication).adSingleton.interstitialCapped

    val rewardedDefault: Rewarded
        get() = (application as GarmeLinApplication).adSingleton.rewardedDefault

    val rewardedWeight: Rewarded
        get() = (application as GarmeLinApplication).adSingleton.rewardedWeight

    /**
     * The saved flag lets a recreated activity apply the same rebuild decision; the field is reset
     * once it has been written.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("challenge_link_code", challengeLinkCode)
        outState.putBoolean("force_socket_reconstruction", forceSocketConstruction)
        forceSocketConstruction = false
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        connectivityProvider.addListener(this)
    }

    /**
     * Enters the room right away when a manager exists; otherwise initSocket builds one, and its
     * connect listener enters later.
     */
    override fun onResume() {
        super.onResume()
        isActivityVisible = true
        FirebaseAuth.getInstance().addAuthStateListener(authStateListener)
        // Al reanudar volver a entrar a la sala
        if (socketSingleton.manager != null)
            this@ChallengeActivity.enterRoom()
        else
            this@ChallengeActivity.initSocket()

        // Borrar notificación de la actividad
        val notificationIds = MessagingUtils.getNotificationIdsByActivity()[config.notificationActivity] as Array<Int>?
        if (notificationIds != null) {
            // Each notification for this screen is cancelled under the room id as tag, or under
            // the link code when the room has no id.
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            for (id in notificationIds) {
                notificationManager.cancel(config.room.id ?: challengeLinkCode, id)
            }
        }
    }

    /**
     * Each pause leaves the room and unbinds all listeners; onResume re-enters, so a backgrounded
     * screen receives no room events.
     */
    override fun onPause() {
        super.onPause()
        isActivityVisible = false
        FirebaseAuth.getInstance().removeAuthStateListener(authStateListener)
        exitRoom()
    }

    override fun onStop() {
        super.onStop()
        connectivityProvider.removeListener(this)
    }

    /**
     * Cancels coroutines still running from authStateListener after the base teardown.
     */
    override fun onDestroy() {
        destroyBannerAds()
        super.onDestroy()
        scope.cancel()
    }

    /**
     * Created on first use in onStart; the listener is added in onStart and removed in onStop.
     */
    private val connectivityProvider: ConnectivityProvider by lazy {
        ConnectivityProvider.createProvider(this)
    }

    /**
     * Listeners are bound before the enter emit so no early room event is missed. With no manager,
     * the call only logs an exception.
     */
    fun enterRoom() {
        socketSingleton.manager?.let { manager ->
            progressBar?.show()

            registerSocketListeners()
            initActivity()

            manager.emitEnterRoom(config.room)
        } ?: CrashlyticsUtils.logException(Exception("No socket manager to enter room"))
    }

    private fun exitRoom() {
        unregisterSocketListeners()

        socketSingleton.manager?.emitExitRoom(config.room)
    }

    /**
     * Runs on each room entry; if the socket is gone it backs out and skips the premium dialog and
     * content.
     */
    private fun initActivity() {
        // Inicializar anuncios
        initBannerAds()

        // Inicializar menú inferior
        bottomNavView.menu.findItem(config.bottomNavItemId).isChecked = true
        bottomNavView.setOnItemSelectedListener {
            // Tapping the current tab is ignored only on menu activities; non-menu screens
            // navigate to that tab's activity.
            if (it.itemId != config.bottomNavItemId || !config.isMenuActivity)
                selectBottomMenuActivity(it)
            true
        }

        if (socketSingleton.manager?.socket == null) {
            backAction()
            return
        }

        PremiumUtils.showDialog(this, true)
        PremiumUtils.showInContent(this)
    }

    private fun initBannerAds() {
        banners?.forEach { it.load() }
    }

    private fun destroyBannerAds() {
        banners?.forEach { it.destroy() }
    }

    /**
     * Maps the tapped tab to its activity. Every screen except the dashboard tab finishes after
     * starting it, so tab switches do not pile up.
     */
    private fun selectBottomMenuActivity(item: MenuItem) {
        if (item.itemId != config.bottomNavItemId || !config.isMenuActivity) {
            val activity: Class<*>? = when (item.itemId) {
                R.id.menu_competitors -> ChallengeCompetitorsActivity::class.java
                R.id.menu_dashboard -> ChallengeDashboardActivity::class.java
                R.id.menu_news -> ChallengeNewsActivity::class.java
                R.id.menu_stages -> ChallengeStagesActivity::class.java
                R.id.menu_statistics -> ChallengeStatisticsActivity::class.java
                else -> null
            }
            activity?.let {
                bottomNavView.menu.findItem(item.itemId).isChecked = true
                goToActivity(it)

                // En caso de que no se esté en el menú dashboard (de primer nivel)
                if (config.bottomNavItemId != R.id.menu_dashboard)
                    finish()
            }
        }
    }

    /**
     * clearStack starts a fresh task; otherwise CLEAR_TOP reuses an instance already in the stack.
     * Only Boolean, Int and String extras are copied, so {"a" to 1, "b" to 2L} passes only "a".
     * The zero transition removes the animation.
     */
    fun goToActivity(activity: Class<*>, extraParams: Map<String, Any?>? = null, clearStack: Boolean = false, newLinkCode: String? = null) {
        val intent = Intent(this, activity).apply {
            putExtra("challenge_link_code", newLinkCode ?: challengeLinkCode)
        }
        intent.flags = when {
            clearStack -> Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            else -> Intent.FLAG_ACTIVITY_CLEAR_TOP
        }

        extraParams?.forEach {
            when (it.value) {
                is Boolean -> intent.putExtra(it.key, it.value as Boolean)
                is Int -> intent.putExtra(it.key, it.value as Int)
                is String -> intent.putExtra(it.key, it.value as String)
            }
        }

        startActivity(intent)
        overridePendingTransition(0, 0)
    }

    /**
     * Looked up with findViewById on every access.
     */
    private val bottomNavView: BottomNavigationView
        get() = findViewById(R.id.challenge_bottom_nav)

    /**
     * The action button shows only when both text and listener are given. The tutorial row shows
     * only when tutorialText is set and the config has a non-empty route for tutorialKey; its link
     * is institutional_url plus that route. With no tip container, nothing happens.
     */
    fun initTip(title: String, desc: String, img: Int, buttonText: String?, buttonClick: View.OnClickListener?, tutorialText: String?, tutorialKey: String?) {
        findViewById<ScrollView>(R.id.sv_tip_container)?.let { it ->
            ComponentChallengeTipBinding.bind(it).apply {
                ivTipImg.setImageResource(img)
                tvTipTitle.text = title
                tvTipDescription.text = desc

                if (buttonText == null || buttonClick == null) {
                    btnTipAction.visibility = View.GONE
                    btnTipAction.setOnClickListener(null)
                } else {
                    btnTipAction.visibility = View.VISIBLE
                    btnTipAction.text = buttonText
                    btnTipAction.setOnClickListener(buttonClick)
                }

                val config = ConfigSingleton.getInstance(this@ChallengeActivity).config
                val routeTutorial = config.institutional_routes[tutorialKey]

                if (tutorialText == null || TextUtils.isEmpty(routeTutorial)) {
                    llTipTutorial.visibility = View.GONE
                    llTipTutorial.setOnClickListener(null)
                } else {
                    llTipTutorial.visibility = View.VISIBLE
                    tvTipTutorial.text = tutorialText
                    llTipTutorial.setOnClickListener {
                        CustomTabsHelper.redirectUsingCustomTab(
                            this@ChallengeActivity,
                            config.institutional_url + routeTutorial
                        )
                    }

                    tvTipTutorialLink.paintFlags =
                        tvTipTutorialLink.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                }
            }
        }
    }

    fun<T : Any> showDialogFragment(dialog: ChallengeDialogFragment<T>) {
        // Committing after state is saved throws IllegalStateException, so the dialog is skipped
        // in that case.
        if (supportFragmentManager.isDestroyed || supportFragmentManager.isStateSaved) return

        val ft = supportFragmentManager.beginTransaction()

        // Evitar duplicar dialogs
        val prev = supportFragmentManager.findFragmentByTag(dialog.fragmentTAG)
        // A dialog with the same tag that is already added is kept; one that exists but is not
        // added is removed in the same transaction.
        if (prev != null && prev.isAdded) return
        else if (prev != null) ft.remove(prev)

        // Being on the back stack makes backAction pop the dialog before leaving the screen.
        ft.addToBackStack(null)
        dialog.show(ft, dialog.fragmentTAG)
        if (currentDialogTag == null) currentDialogTag = dialog.fragmentTAG
    }

    /**
     * Acts only while the room is loaded, and clears the tag only when the tagged fragment is a
     * ChallengeDialogFragment.
     */
    fun closeCurrentDialog() {
        if (hasRoomObject() && currentDialogTag != null) {
            val prev = supportFragmentManager.findFragmentByTag(currentDialogTag)
            (prev as? ChallengeDialogFragment<*>)?.let {
                it.dismiss()
                currentDialogTag = null
            }
        }
    }

    /**
     * Any exception from building or showing the dialog is logged, so server messages never crash
     * the screen.
     */
    private fun showServerMessage(msg: String?, params: List<String>?, onDismissListener: DialogInterface.OnDismissListener) {
        try {
            progressBar?.hide()
            AlertBaseDialog.show(this, null, Utils.getStringWithParams(this, msg, params),
                onDismissListener)
        } catch (e: Exception) {
            CrashlyticsUtils.logException(e)
        }
    }

    /**
     * Room id "42" and name "stages" give "42-stages"; a null id gives just "stages".
     */
    private fun getRoomId(): String = "${config.room.id?.let { "$it-" } ?: ""}${config.room.name}"

    /**
     * "server-message" is bound unchanged. Other events are prefixed with
     * "room-challenge-settings" when settings is true, or with getRoomId() otherwise; for example
     * "update" becomes "42-stages-update".
     */
    fun on(event: String, listener: Emitter.Listener, settings: Boolean = false): Emitter? =
        socketSingleton.manager?.socket?.on(if (event != "server-message") "${if (settings) "room-challenge-settings" else getRoomId()}-$event" else event, listener)

    /**
     * Uses the same naming as on; with no listener, every listener for that event is removed.
     */
    fun off(event: String, listener: Emitter.Listener? = null, settings: Boolean = false): Emitter? =
        socketSingleton.manager?.socket?.let { socket ->
            if (listener != null)
                socket.off(if (event != "server-message") "${if (settings) "room-challenge-settings" else getRoomId()}-$event" else event, listener)
            else
                socket.off(if (event != "server-message") "${if (settings) "room-challenge-settings" else getRoomId()}-$event" else event)
        }

    /**
     * The emit runs inside the block handed to rewardedWeight.show for this action, and
     * beforeEmitCallback runs just before it.
     */
    fun emitAction(activity: BaseActivity, action: String, args: Map<String, Any?>?, ack: Ack? = null, beforeEmitCallback: (() -> Unit)? = null) {
        this@ChallengeActivity.rewardedWeight.show(activity, action) {
            beforeEmitCallback?.invoke()
            this@ChallengeActivity.socketSingleton.manager?.emit(activity, null, action, args, ack)
        }
    }

    /**
     * The message is looked up as a string resource name; an id of 0 means no match, so the raw
     * text is shown.
     */
    private fun closeRoom(message: String?) {
        if (message != null) {
            val id = resources.getIdentifier(message, "string", packageName)
            val msg = if (id != 0) getString(id) else message
            AlertBaseDialog.show(this, null, msg,
                DialogInterface.OnDismissListener { backAction() })
        } else {
            backAction()
        }
    }

    /**
     * Also requires isNotDestroyed(), so a finished activity reports no room.
     */
    fun hasRoomObject(): Boolean = isNotDestroyed() && socketSingleton.manager?.settings != null && roomObject != null

    fun hasRole() = socketSingleton.manager?.settings?.userRole != null

    fun hasFantasyRole() = socketSingleton.manager?.settings?.userFantasyRole != null

    /**
     * The !! is reached only after hasRole has found a non-null role, thanks to &&
     * short-circuiting.
     */
    fun hasPermission(action: String) =
        hasRole() && ConfigSingleton.getInstance(this).hasChallengePermissionByRole(socketSingleton.manager?.settings!!.userRole, action)

    fun hasFantasyPermission(action: String) =
        hasFantasyRole() && ConfigSingleton.getInstance(this).hasFantasyPermissionByRole(socketSingleton.manager?.settings!!.userFantasyRole, action)

    fun isPublic() = socketSingleton.manager?.settings?.`public` == true

    fun isBlocked() = socketSingleton.manager?.settings?.blocked == true

    fun isDemo() = socketSingleton.manager?.settings?.state == ChallengeState.DEMO

    fun isTeam() = socketSingleton.manager?.settings?.isTeam == true

    /**
     * Open dialogs are popped first. A non-menu root screen opens the dashboard and finishes; a
     * non-root one re-dispatches back with this callback disabled. Menu screens on another tab go
     * to the dashboard, and the first tab goes home.
     */
    fun backAction() {
        val item0 = bottomNavView.menu.getItem(0)

        if (supportFragmentManager.backStackEntryCount == 0) {
            if (!config.isMenuActivity) {
                if (isTaskRoot) {
                    goToActivity(ChallengeDashboardActivity::class.java)
                    finish()
                } else {
                    if (isNotDestroyed()) {
                        onBackPressedCallback.isEnabled = false
                        onBackPressedDispatcher.onBackPressed()
                    }
                }
            } else if (config.bottomNavItemId != item0.itemId) {
                goToActivity(ChallengeDashboardActivity::class.java)
            } else
                backHome()
        } else supportFragmentManager.popBackStack()
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing DashboardActivity instead of stacking a new
     * one.
     */
    fun backHome() {
        val intent = Intent(this, DashboardActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP

        startActivity(intent)
        finish()
    }

    /**
     * Only a ConnectedState whose hasInternet is true counts; any other state is false.
     */
    private fun hasInternet(networkState: ConnectivityProvider.NetworkState): Boolean =
        (networkState as? ConnectivityProvider.NetworkState.ConnectedState)?.hasInternet ?: false

    override fun onUpdateNeeded(forceUpdate: Boolean) { AlertBaseDialog.showUpdate(this, forceUpdate) }

    override fun onDeviceNotSupported(forceUpdate: Boolean) { AlertBaseDialog.showUnsupportedDevice(this, forceUpdate) }

    /**
     * Reconnects when the internet returns; losing it triggers nothing here.
     */
    override fun onConnectivityStateChange(state: ConnectivityProvider.NetworkState) {
        if (hasInternet(state)) socketSingleton.manager?.connect()
    }
}
