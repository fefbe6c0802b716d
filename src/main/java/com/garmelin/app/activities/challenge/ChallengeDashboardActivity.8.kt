package com.garmelin.app.activities.challenge

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.ChampionAdapter
import com.garmelin.app.adapters.GridDisplayAdapter
import com.garmelin.app.adapters.MatchAdapter
import com.garmelin.app.adapters.NewsAdapter
import com.garmelin.app.adapters.WarningAdapter
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.DuplicateChallengeDialog
import com.garmelin.app.dialogs.ReportChallengeDialog
import com.garmelin.app.dialogs.ReportProblemDialog
import com.garmelin.app.models.ChallengeListModel
import com.garmelin.app.models.rooms.DashboardRoomModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.singletons.RequestSingleton
import com.garmelin.app.singletons.SocketSingleton
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.utils.firebase.AnalyticsUtils
import com.garmelin.app.utils.firebase.AuthUtils
import com.garmelin.app.utils.firebase.LogModel
import com.garmelin.app.utils.misc.UIUtils
import java.util.Locale

class ChallengeDashboardActivity :
    ChallengeActivity<DashboardRoomModel>(),
    ChampionAdapter.ChampionListener,
    MatchAdapter.MatchListener, GridDisplayAdapter.GridDisplayListener, WarningAdapter.WarningListener,
    NewsAdapter.NewsListener {
    override var roomObject: DashboardRoomModel? = null
    private lateinit var shareResultLauncher: ActivityResultLauncher<Intent>

    /**
     * skipCheck only bypasses the public check; a blocked challenge or a missing room object still
     * stops the share.
     */
    private fun shareChallenge(skipCheck: Boolean = false) {
        if (hasRoomObject() && !isBlocked() && (isPublic() || skipCheck)) {
            AnalyticsUtils.log(
                LogModel(
                    "share", this, params = hashMapOf(
                        "challenge_id" to socketSingleton.manager!!.settings!!.id,
                        "challenge_status" to roomObject!!.status.toString(),
                        "user_role" to socketSingleton.manager!!.settings!!.userRole
                    )
                )
            )
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                socketSingleton.manager!!.settings!!.name + " - " + getString(R.string.app_name)
            )

            // The link is share_url, then "/c/", then the link code, with fixed UTM query
            // parameters; link code "abc" gives share_url +
            // "/c/abc?utm_source=android_app&utm_medium=share".
            val link = ConfigSingleton.getInstance(this).config.share_url + "/c/" + socketSingleton.manager!!.settings!!.linkCode + "?utm_source=android_app&utm_medium=share"

            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                getString(
                    R.string.share_challenge_text,
                    socketSingleton.manager!!.settings!!.name,
                    link
                )
            )
            shareIntent.type = "text/plain"

            // The chooser goes through shareResultLauncher, so this must run only after the
            // launcher is assigned.
            shareResultLauncher.launch(
                Intent.createChooser(
                    shareIntent,
                    getString(R.string.share_challenge, socketSingleton.manager!!.settings!!.name)
                )
            )
        }
    }

    private fun deleteChallenge() {
        // A demo challenge can never be deleted, whatever the permissions.
        if (hasRoomObject() && !isDemo() && hasPermission("challenge_delete"))
            AlertBaseDialog.showWithNegative(
                this,
                getString(
                    R.string.dialog_title_delete_entity,
                    getString(R.string.challenge).lowercase(Locale.getDefault())
                ),
                getString(R.string.dialog_text_delete_challenge),
                com.garmelin.app.R.string.delete,
                confirmAction = {
                    val settings = socketSingleton.manager?.settings
                        ?: return@showWithNegative

                    rewardedWeight.show(this, "challenge_delete", confirmChallengeDeletion(this, settings))
                }
            )
    }

    private fun duplicateChallenge() {
        if (hasRoomObject() && !isBlocked() && !isDemo() && hasPermission("challenge_duplicate")) {
            DuplicateChallengeDialog.show(
                this, getString(
                    R.string.challenge_copy_of, socketSingleton.manager!!.settings!!.name
                )
            ) {
                // The dialog callback runs later, so the room object is checked again before
                // settings are dereferenced.
                if (hasRoomObject())
                    rewardedWeight.show(
                        this,
                        "challenge_duplicate",
                        confirmChallengeDuplicate(
                            this,
                            it,
                            socketSingleton.manager!!.settings!!.id
                        )
                    )
            }
        }
    }

    /**
     * A null or empty list leaves both lists null, so the dialog gets no names and the reported id
     * is always null.
     */
    fun reportProblem(challenges: Array<ChallengeListModel>?) {
        progressBar?.hide()

        var positionChallenge: Int? = null

        // Index 0 stands for the "none" entry, so its id is null
        var challengesIds: ArrayList<String?>? = null

        var challengesNames: ArrayList<String?>? = null
        if (!challenges.isNullOrEmpty()) {
            challengesIds = arrayListOf(null)
            challengesNames = arrayListOf(getString(R.string.none))
            var i = 0

            // i counts from 1 because index 0 is the "none" entry; sorted [A, B, current] selects
            // position 3.
            challenges.sortedWith(challengeComparator()).forEach { challenge ->
                i++
                challengesIds.add(challenge.id)
                challengesNames.add(challenge.name)
                // positionChallenge stays null when no listed challenge matches the current one or
                // no room object is loaded.
                if (hasRoomObject() && challenge.id == socketSingleton.manager!!.settings!!.id)
                    positionChallenge = i
            }
        }

        ReportProblemDialog.show(this, challengesNames?.toTypedArray(), positionChallenge) { position, title, description ->
            progressBar?.show()
            // A negative position means no selection and reports no challenge id, like choosing
            // "none".
            val id = if (position < 0 || challengesIds == null) null else challengesIds[position]
            RequestSingleton.getInstance(this)
                .reportProblem(id, title, description, reportProblemSuccess(this), reportProblemError(this))
        }
    }

    private fun reportChallenge() {
        // The room object is checked again inside the callback because it may be gone once the
        // dialog is answered.
        if (hasRoomObject())
            ReportChallengeDialog.show(this) { subject, description ->
                if (hasRoomObject()) {
                    progressBar?.show()
                    RequestSingleton.getInstance(this).reportChallenge(
                        socketSingleton.manager!!.settings!!.id,
                        subject, description,
                        reportChallengeSuccess(this),
                        reportChallengeError(this)
                    )
                }
            }
    }

    fun goPublic() {
        if (hasRoomObject() && !isPublic() && !isDemo() && hasPermission("challenge_go_public")) {
            // Below level 2 the user is sent to log in instead.
            if (UserSingleton.level >= 2)
                // The user is reloaded first, so the permission check below sees current account
                // state; without the permission, an email verification resend is offered.
                AuthUtils.reload(this, {
                    if (UserSingleton.hasPermission(this, "challenge_go_public"))
                        AuthUtils.getToken(
                            this,
                            goPublicSuccess(this),
                            goPublicFailure(this)
                        )
                    else AlertBaseDialog.showResendEmailVerification(this)
                })
            else startLoginActivity()
        }
    }

    private fun updateMenu() {
        menu?.let { menu ->
            menu.clear()
            menuInflater.inflate(R.menu.menu_challenge_dashboard, menu)
            // Sharing is offered when the challenge is public or can be made public;
            // shareChallenge itself still needs isPublic unless skipCheck is set.
            UIUtils.isMenuOptionVisible(
                menu, R.id.menu_share_challenge, !isBlocked() && !isDemo() && (
                        isPublic() || hasPermission("challenge_go_public")
                        )
            )
            UIUtils.isMenuOptionVisible(
                menu, R.id.menu_store,
                !isDemo() && hasPermission("purchase-product") &&
                        UserSingleton.hasPermission(this, "go_premium")
            )

            UIUtils.isMenuOptionVisible(
                menu, R.id.menu_betting,
                roomObject?.hasFantasy == true
            )

            UIUtils.isMenuOptionVisible(
                menu, R.id.menu_edit_champions,
                hasPermission("add-champion") || hasPermission("generate-champions") ||
                        hasPermission("delete-champion")
            )

            // These conditions match the guards in duplicateChallenge and deleteChallenge, so a
            // shown option is not silently ignored.
            UIUtils.isMenuOptionVisible(
                menu,
                R.id.menu_duplicate,
                !isBlocked() && !isDemo() && hasPermission("challenge_duplicate")
            )
            UIUtils.isMenuOptionVisible(
                menu,
                R.id.menu_delete,
                !isDemo() && hasPermission("challenge_delete")
            )

            UIUtils.isMenuOptionVisible(menu, R.id.menu_report_problem, hasRole())
            // Reporting a challenge is offered only to public viewers with no role, while
            // reporting a problem needs a role.
            UIUtils.isMenuOptionVisible(
                menu,
                R.id.menu_report_challenge,
                isPublic() && !hasRole() && !hasFantasyRole()
            )
            UIUtils.isMenuOptionVisible(
                menu,
                R.id.menu_settings,
                hasRole() || hasPermission("set-challenge-linkCode") || hasPermission("set-challenge-settings") || hasPermission(
                    "set-challenge-coverImg"
                ) ||
                        (!isDemo() && (hasPermission("set-challenge-fantasy") || hasFantasyPermission("set-fantasy-settings"))) ||
                        (!isDemo() && (hasRole() || hasPermission("add-manager") || hasPermission("delete-manager"))) ||
                        hasFantasyRole() || hasFantasyPermission("add-user-role") || hasFantasyPermission("delete-user-role")
            )
        }
    }
}
