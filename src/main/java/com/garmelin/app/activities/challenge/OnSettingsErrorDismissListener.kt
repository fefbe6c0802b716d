/*
 * Sends the challenge activity back through backAction once the attached dialog closes, by any
 * route.
 */
package com.garmelin.app.activities.challenge

import android.content.DialogInterface

import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity

class OnSettingsErrorDismissListener(private val activity: ChallengeActivity<*>) :
    DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        activity.backAction()
    }
}
