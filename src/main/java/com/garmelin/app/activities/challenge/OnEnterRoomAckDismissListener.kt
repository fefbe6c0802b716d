/*
 * Calls the challenge activity's backAction when the attached dialog is dismissed, however it is
 * closed.
 */
package com.garmelin.app.activities.challenge

import android.content.DialogInterface

import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity

class OnEnterRoomAckDismissListener(private val activity: ChallengeActivity<*>) :
    DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        activity.backAction()
    }
}
