package com.garmelin.app.activities.challenge

import com.garmelin.app.R
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.singletons.RequestSingleton

internal class PickPlayersFromCompetitorError(
  private val activity: ChallengeCompetitorDetailsActivity
) : (RequestSingleton.ResponseErrorModel) -> Unit {
  override operator fun invoke(error: RequestSingleton.ResponseErrorModel) {
    // Only reacts while the activity still reports a room object. It hides progress and shows the
    // request error with a fallback message.
    if (activity.hasRoomObject()) {
      activity.progressBar?.hide()
      AlertBaseDialog.showRequestError(
        activity,
        error,
        activity.getString(R.string.toast_error_processing_request)
      )
    }
  }
}
