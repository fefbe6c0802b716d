package com.garmelin.app.activities.challenge

import android.view.View
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.ChallengeWarning
import com.garmelin.app.adapters.ChampionAdapter
import com.garmelin.app.adapters.GridDisplayAdapter
import com.garmelin.app.adapters.MatchAdapter
import com.garmelin.app.adapters.NewsAdapter
import com.garmelin.app.adapters.WarningAdapter
import com.garmelin.app.adapters.WarningModel
import com.garmelin.app.databinding.ActivityChallengeDashboardBinding
import com.garmelin.app.fragments.challenge.ChallengeDashboardTabInfoFragment
import com.garmelin.app.models.ChallengeRole
import com.garmelin.app.models.rooms.DashboardRoomModel
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.Utils

/**
 * Dashboard screen for one challenge; it serves as the listener for its child adapters and
 * rebuilds the warning card from the room state.
 */
class ChallengeDashboardActivity : ChallengeActivity<DashboardRoomModel>(), ChampionAdapter.ChampionListener, MatchAdapter.MatchListener, GridDisplayAdapter.GridDisplayListener, WarningAdapter.WarningListener, NewsAdapter.NewsListener
{
  private var headerAdapter: HeaderAdapter? = null
  private var warningAdapter: WarningAdapter? = null
  private lateinit var binding: ActivityChallengeDashboardBinding
  // room socket object
  private var roomObject: DashboardRoomModel? = null
  // challenge warning list
  private val warningList: ArrayList<WarningModel>
    get()
    {
      // Built fresh on every read: the anonymous-user warning first, then room tips in map order,
      // then the private-challenge prompt last.
      val warningList = ArrayList<WarningModel>()

      // Without a room there are no tips, so nothing is shown, not even the anonymous-user
      // warning.
      if (!hasRoomObject()) {
        return warningList
      }
      // anonymous users
      if (socketSingleton.manager!!.settings!!.userRole == ChallengeRole.OWNER && !isDemo && UserSingleton.level <= 1) {
        // Shown to owners with user level at most 1 outside demo mode; it has no dismissed flag,
        // so it comes back on every rebuild.
        warningList.add(ChallengeWarning.ANONYMOUS_USER.getObject(this) {
          startLoginActivity()
          return@getObject })
      }

      // room tips
      for ((key, value) in getRoomObject()!!.tips ?: emptyMap()) {
        // dismissed then skip
        if (Utils.getActivityPreferencesFile(this).getBoolean("challenge_warning_dismissed_:challengeId_:warningId".replace(":challengeId", socketSingleton.manager!!.settings!!.id).replace(":warningId", key), false)) {
          continue
        }
        // safety check
        val challengeWarning = ChallengeWarning.getByString(key)
        // An unknown tip key is logged and skipped rather than failing the whole list.
        if (challengeWarning == null) {
          CrashlyticsUtils.logException(Exception("ChallengeWarning not found by tip key: $key"))
          continue
        }
        when (challengeWarning) {
          ChallengeWarning.COMPETITORS_EXIST -> {
            warningList.add(challengeWarning.getObject(this) {
              goToActivity(ChallengeCompetitorsActivity::class.java)
              return@getObject })
          }
          ChallengeWarning.STAGES_EXIST -> {
            warningList.add(challengeWarning.getObject(this) {
              goToActivity(ChallengeStageAddActivity::class.java)
              return@getObject })
          }
          ChallengeWarning.STAGE_MUST_CLOSE_REGISTER -> {
            // Missing params fall back to empty strings, so the warning still shows and opens
            // details with an empty stage id.
            val stageId = value?.params?.get(WarningModel.WarningParam.STAGE_ID) ?: ""
            val stageName = value?.params?.get(WarningModel.WarningParam.STAGE_NAME) ?: ""
            warningList.add(challengeWarning.getObject(this, stageName) {
              goToActivity(ChallengeStageDetailsActivity::class.java, hashMapOf("stage_id" to stageId))
              return@getObject })
          }
          ChallengeWarning.STAGE_MUST_CLOSE_PREDICTIONS -> {
            val stageId = value?.params?.get(WarningModel.WarningParam.STAGE_ID) ?: ""
            val stageName = value?.params?.get(WarningModel.WarningParam.STAGE_NAME) ?: ""
            warningList.add(challengeWarning.getObject(this, stageName) {
              // Same details screen as for closing registration, but opened on the tab at index 1.
              goToActivity(ChallengeStageDetailsActivity::class.java, hashMapOf("stage_id" to stageId, "selected_tab" to 1))
              return@getObject })
          }
          ChallengeWarning.STAGE_MUST_CLOSE_FANTASY -> {
            val stageId = value?.params?.get(WarningModel.WarningParam.STAGE_ID) ?: ""
            val stageName = value?.params?.get(WarningModel.WarningParam.STAGE_NAME) ?: ""
            warningList.add(challengeWarning.getObject(this, stageName) {
              goToActivity(ChallengeStageDetailsActivity::class.java, hashMapOf("stage_id" to stageId, "selected_tab" to 1))
              return@getObject })
          }
          ChallengeWarning.STAGE_SET_RESULTS -> {
            val stageId = value?.params?.get(WarningModel.WarningParam.STAGE_ID) ?: ""
            val stageName = value?.params?.get(WarningModel.WarningParam.STAGE_NAME) ?: ""
            warningList.add(challengeWarning.getObject(this, stageName) {
              goToActivity(ChallengeStageDetailsActivity::class.java, hashMapOf("stage_id" to stageId))
              return@getObject })
          }
          ChallengeWarning.CHALLENGE_PICK_IMAGE -> {
            // Works only if the header pager's first page is the info fragment; otherwise the tap
            // does nothing.
            warningList.add(challengeWarning.getObject(this) {
              (headerAdapter?.fetchFragmentByPosition(binding.vpHeader, 0) as? ChallengeDashboardTabInfoFragment)?.pickImage()
              return@getObject })
          }
          ChallengeWarning.CHALLENGE_SET_STATUS -> {
            warningList.add(challengeWarning.getObject(this) {
              (headerAdapter?.fetchFragmentByPosition(binding.vpHeader, 0) as? ChallengeDashboardTabInfoFragment)?.editStatus()
              return@getObject })
          }
          ChallengeWarning.CHALLENGE_SET_PRIZES -> {
            warningList.add(challengeWarning.getObject(this) {
              goToActivity(ChallengePreferencesActivity::class.java, hashMapOf("selected_tab" to "tab_fantasy"))
              return@getObject })
          }
          else -> { }
        }
      }

      // private challenge
      if (!isDemo && !isPublic && hasPermission("challenge_go_public") && !Utils.getActivityPreferencesFile(this).getBoolean("challenge_warning_dismissed_:challengeId_:warningId".replace(":challengeId", socketSingleton.manager!!.settings!!.id).replace(":warningId", ChallengeWarning.PRIVATE_CHALLENGE.toString()), false)) {
        // Dismissal is read under the enum's string form, following the same per-challenge key
        // scheme as the tips.
        warningList.add(ChallengeWarning.PRIVATE_CHALLENGE.getObject(this) {
          goPublic()
          return@getObject })
      }

      return warningList
    }
  // update warning adapter list
  private fun updateWarnings() {
    // Without a room the current list stays as it is.
    if (!hasRoomObject()) {
      return
    }
    // Read the getter once so the posted block filters and sizes the card from the same list
    // instead of rebuilding it twice.
    val newWarningList = warningList
    // Posting queues the adapter change and visibility on the view; the list itself is already
    // built at this point.
    binding.rvWarnings.post {
      warningAdapter?.setFilter(newWarningList)
      // The card hides when no warning survives the filters.
      binding.cvWarnings.visibility = if (newWarningList.isEmpty()) View.GONE else View.VISIBLE
    }
  }
}
