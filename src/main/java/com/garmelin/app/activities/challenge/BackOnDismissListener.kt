/*
 * Dismissing any dialog that carries this listener runs the owning challenge activity's back
 * action.
 */
package com.garmelin.app.activities.challenge

import android.content.DialogInterface

import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity

class BackOnDismissListener(private val activity: ChallengeActivity<*>) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        activity.backAction()
    }
}
