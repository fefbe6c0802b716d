/*
 * Base for full-screen challenge dialogs that read room, role and permission state from a host
 * ChallengeActivity and send actions over the app's socket manager. Each check casts
 * challengeActivity to ChallengeActivity<*> and yields false while it is null. onResume calls
 * init, and onPause dismisses the dialog, so a dialog lasts for one foreground stay.
 */
package com.garmelin.app.dialogfragments

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.garmelin.app.GarmeLinApplication
import com.garmelin.app.R
import com.garmelin.app.activities.BaseActivity
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.singletons.SocketSingleton
import com.garmelin.app.utils.firebase.AnalyticsUtils
import io.socket.client.Ack

abstract class ChallengeDialogFragment<T> : DialogFragment() {

    abstract val fragmentTAG: String
    abstract var challengeActivity: T?
    val socketSingleton: SocketSingleton by lazy { (activity?.application as GarmeLinApplication).socketSingleton }

    /**
     * False as soon as the activity is finishing or this fragment is not added, before the room is
     * queried.
     */
    fun hasRoomObject() = challengeActivity != null && !(challengeActivity!! as ChallengeActivity<*>).isFinishing && isAdded && (challengeActivity!! as ChallengeActivity<*>).hasRoomObject()
    fun hasRole() = challengeActivity != null && (challengeActivity!! as ChallengeActivity<*>).hasRole()
    /**
     * A null manager or settings gives false, not an error.
     */
    val isTeam get() = socketSingleton.manager?.settings?.isTeam == true
    fun hasPermission(permission: String) = challengeActivity != null && (challengeActivity!! as ChallengeActivity<*>).hasPermission(permission)
    fun hasFantasyPermission(permission: String) = challengeActivity != null && (challengeActivity!! as ChallengeActivity<*>).hasFantasyPermission(permission)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogTheme)

        // Requires the host activity to be a ChallengeActivity; the cast throws otherwise.
        AnalyticsUtils.setCurrentScreen(activity as ChallengeActivity<*>, fragmentTAG)
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart because the dialog window exists by then.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    abstract fun init()

    fun emitAction(activity: BaseActivity,
                   fragment: Fragment,
                   action: String,
                   args: Map<String, Any?>?,
                   ack: Ack? = null,
                   beforeEmitCallback: (() -> Unit)? = null) {
        // beforeEmitCallback sits inside the deferred block, so it runs just before the emit, not
        // when emitAction is called.
        val function: () -> Unit = {
            beforeEmitCallback?.invoke()
            socketSingleton.manager?.emit(activity, fragment, action, args, ack)
        }
        // Goes through the rewarded ad when one is available, otherwise emits directly
        (challengeActivity as? ChallengeActivity<*>)?.rewardedWeight?.show(activity, action, function) ?: function()
    }

    override fun onResume() {
        super.onResume()
        // init runs on every resume, not only the first.
        init()
    }

    override fun onPause() {
        dismiss()
        super.onPause()
    }
}
