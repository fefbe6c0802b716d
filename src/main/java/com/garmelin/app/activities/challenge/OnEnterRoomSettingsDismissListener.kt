/*
 * A dismiss listener that behaves the same way: closing its dialog by any means triggers the
 * challenge activity's backAction.
 */
package com.garmelin.app.activities.challenge

import android.content.DialogInterface

import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity

class OnEnterRoomSettingsDismissListener(private val activity: ChallengeActivity<*>): DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        activity.backAction()
    }
}
