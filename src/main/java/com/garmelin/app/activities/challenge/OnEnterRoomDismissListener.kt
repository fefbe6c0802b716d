/*
 * A dismiss listener that calls the challenge activity's backAction whenever the dialog it is
 * attached to closes.
 */
package com.garmelin.app.activities.challenge

import android.content.DialogInterface

import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity

class OnEnterRoomDismissListener(private val activity: ChallengeActivity<*>): DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        activity.backAction()
    }
}
