/*
 * Calls backAction on the held ChallengeActivity whenever the dialog this listener is attached to
 * is dismissed, by any means.
 */
package com.garmelin.app.activities.challenge

import android.content.DialogInterface
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity

class EnterRoomSettingsDismissListener(private val activity: ChallengeActivity<*>) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        activity.backAction()
    }
}
