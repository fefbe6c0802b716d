/*
 * Base fragment for challenge screens that connects a fragment to its host challenge activity's
 * socket events, ads and role checks. The lifecycle drives it. onViewCreated loads banners, takes
 * the capped interstitial, registers listeners and then runs the subclass init. onResume
 * re-registers listeners and onPause removes them, and onDestroy frees the banners. Socket and
 * permission calls go through challengeActivity cast to ChallengeActivity, and they do nothing or
 * return false while it is null. emitAction sends socket actions, passing them first through a
 * rewarded ad when the activity has one.
 */
package com.garmelin.app.fragments.challenge

import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ScrollView

import androidx.fragment.app.Fragment

import com.garmelin.app.GarmeLinApplication
import com.garmelin.app.R
import com.garmelin.app.activities.BaseActivity
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.databinding.ComponentChallengeTipBinding
import com.garmelin.app.helpers.CustomTabsHelper
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.utils.ads.Banner
import com.garmelin.app.utils.ads.Interstitial
import com.garmelin.app.utils.firebase.AnalyticsUtils

import io.socket.client.Ack
import io.socket.emitter.Emitter

abstract class ChallengeFragment<T> : Fragment() {
    /**
     * Every use casts this to ChallengeActivity, mostly with an unchecked cast, so it must hold
     * one or be null.
     */
    abstract var challengeActivity: T?
    abstract val fragmentTAG: String
    /**
     * Keys are socket event names. Each listener is added in onViewCreated and onResume and
     * removed in onPause.
     */
    abstract val socketListeners: Map<String, Emitter.Listener>
    var banners: Array<Banner>? = null
    /**
     * Read from the host application on first access and then kept for the fragment's life.
     */
    val socketSingleton by lazy {
        activity?.application.let { (it as GarmeLinApplication).socketSingleton }
    }
    /**
     * Assigned only in initAds while an activity is attached, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var interstitialCapped: Interstitial

    abstract fun init()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The host activity must be a ChallengeActivity, or this cast throws.
        AnalyticsUtils.setCurrentScreen(activity as ChallengeActivity<*>, fragmentTAG)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Ads and listeners are set up before init, so subclass init can use interstitialCapped
        // and already receives socket events.
        initAds()
        registerSocketListeners()
        init()
    }

    private fun registerSocketListeners() {
        // Removing first keeps the same listener from being attached twice, since both
        // onViewCreated and onResume call this.
        unregisterSocketListeners()
        socketListeners.entries.forEach { on(it.key, it.value) }
    }

    private fun unregisterSocketListeners() {
        socketListeners.entries.forEach { off(it.key, it.value) }
    }

    private fun on(emitterName: String, callback: Emitter.Listener) {
        // The three challenge-*-changed events pass true as the third argument, and every other
        // event passes false.
        when (emitterName) {
            "challenge-name-changed",
            "challenge-coverImg-changed",
            "challenge-modality-changed" -> {
                challengeActivity?.let {
                    (it as ChallengeActivity<*>).on(
                        emitterName,
                        callback,
                        true
                    )
                }
            }
            else -> challengeActivity?.let { (it as ChallengeActivity<*>).on(emitterName, callback, false) }
        }
    }

    private fun off(emitterName: String, callback: Emitter.Listener) {
        // Uses the same flag as on for each event name, so a removal matches how the listener was
        // registered.
        when (emitterName) {
            "challenge-name-changed",
            "challenge-coverImg-changed",
            "challenge-modality-changed" -> {
                challengeActivity?.let {
                    (it as ChallengeActivity<*>).off(
                        emitterName,
                        callback,
                        true
                    )
                }
            }
            else -> challengeActivity?.let { (it as ChallengeActivity<*>).off(emitterName, callback, false) }
        }
    }

    fun hasRoomObject(): Boolean {
        // Unlike the other has* checks, this also returns false while the activity is finishing or
        // the fragment is not added.
        if (challengeActivity != null && !(challengeActivity as ChallengeActivity<*>).isFinishing && isAdded) {
            (challengeActivity as ChallengeActivity<*>).let { return it.hasRoomObject() }
        }
        return false
    }

    fun hasRole(): Boolean {
        if (challengeActivity != null) {
            (challengeActivity as ChallengeActivity<*>).let { return it.hasRole() }
        }
        return false
    }

    fun hasFantasyRole(): Boolean {
        if (challengeActivity != null) {
            (challengeActivity as ChallengeActivity<*>).let { return it.hasFantasyRole() }
        }
        return false
    }

    fun hasPermission(permission: String): Boolean {
        if (challengeActivity != null) {
            (challengeActivity as ChallengeActivity<*>).let { return it.hasPermission(permission) }
        }
        return false
    }

    fun hasFantasyPermission(permission: String): Boolean {
        if (challengeActivity != null) {
            (challengeActivity as ChallengeActivity<*>).let {
                return it.hasFantasyPermission(
                    permission
                )
            }
        }
        return false
    }

    private fun initAds() {
        // banners is null unless a subclass assigns it before onViewCreated, and then nothing
        // loads.
        banners?.forEach { it.load() }
        activity?.let {
            interstitialCapped = (it.application as GarmeLinApplication).adSingleton.interstitialCapped
        }
    }

    private fun destroyAds() {
        banners?.forEach { it.destroy() }
    }

    protected fun initTip(
        title: String, desc: String, img: Int,
        buttonText: String?, buttonClick: View.OnClickListener?,
        tutorialText: String?, tutorialKey: String?
    ) {
        (challengeActivity as? ChallengeActivity<*>)?.let { c ->
            view?.findViewById<ScrollView>(R.id.sv_tip_container)?.apply {
                // Does nothing when there is no view, no sv_tip_container, or no ChallengeActivity
                // host.
                ComponentChallengeTipBinding.bind(this).apply {
                    ivTipImg.setImageResource(img)
                    tvTipTitle.text = title
                    tvTipDescription.text = desc
                    // The action button appears only when both a label and a click handler are
                    // given.
                    if (buttonText != null && buttonClick != null) {
                        btnTipAction.visibility = View.VISIBLE
                        btnTipAction.text = buttonText
                        btnTipAction.setOnClickListener(buttonClick)
                    } else {
                        btnTipAction.visibility = View.GONE
                        // The handler is cleared so a hidden button keeps no earlier click action.
                        btnTipAction.setOnClickListener(null)
                    }

                    val configSingleton = ConfigSingleton.getInstance(c)
                    val config = configSingleton.config
                    // A key absent from institutional_routes yields null, and the tutorial row is
                    // then hidden.
                    val suffixUrl =
                        config.institutional_routes[tutorialKey]

                    // The row needs both tutorialText and a non-empty route suffix.
                    if (tutorialText != null && !TextUtils.isEmpty(suffixUrl)) {
                        llTipTutorial.visibility = View.VISIBLE
                        tvTipTutorial.text = tutorialText
                        llTipTutorial.setOnClickListener {
                            CustomTabsHelper.redirectUsingCustomTab(
                                c,
                                "${config.institutional_url}$suffixUrl"
                            )
                        }

                        tvTipTutorialLink.paintFlags =
                            tvTipTutorialLink.paintFlags or Paint.UNDERLINE_TEXT_FLAG

                    } else {
                        llTipTutorial.visibility = View.GONE
                        llTipTutorial.setOnClickListener(null)
                    }
                }
            }
        }
    }

    fun emitAction(
        activity: BaseActivity, fragment: Fragment, action: String, args: Map<String, Any?>?,
        ack: Ack? = null, beforeEmitCallback: (() -> Unit)? = null
    ) {
        // Runs beforeEmitCallback and then emits. If the socket manager is null, the emit is
        // skipped silently.
        val callback: () -> Unit = {
            beforeEmitCallback?.invoke()
            socketSingleton.manager?.emit(activity, fragment, action, args, ack)
        }

        // Emits right away when no rewarded ad is available to show first
        (challengeActivity as? ChallengeActivity<*>)?.rewardedWeight?.let {
            it.show(activity, action, callback)
            // Makes let return a non-null Unit so the elvis branch does not also call callback.
            // Without it the action could be emitted twice.
            Unit
        } ?: callback()
    }

    override fun onResume() {
        super.onResume()
        // Listeners stay attached only from resume to pause.
        registerSocketListeners()
    }

    override fun onPause() {
        super.onPause()
        unregisterSocketListeners()
    }

    override fun onDestroy() {
        // Banners are destroyed before the superclass tears the fragment down.
        destroyAds()
        super.onDestroy()
    }
}
