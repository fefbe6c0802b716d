/*
 * Token callback for going public: it builds the locale map once and passes that same map to the
 * dialog and the level handler, so a chosen index matches the map's key order.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.dialogs.GoPublicDialog
import com.garmelin.app.utils.misc.Utils

internal class GoPublicTokenHandler(private val activity: ChallengeDashboardActivity) : (String) -> Unit {
    override fun invoke(token: String) {
        val localesMap = Utils.getLocalesMap()

        GoPublicDialog.show(
            activity,
            activity.rewardedDefault,
            localesMap,
            GoPublicLevelSelectedHandler(activity, localesMap, token)
        )
    }
}
