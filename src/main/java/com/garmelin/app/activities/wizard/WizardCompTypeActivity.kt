/*
 * Lets the user choose team or single-player competitors for a new challenge, then asks the server
 * to create it. onCreate runs validate, which reads the modality values from saved state or the
 * launching intent and closes the screen when the label or image is missing or the user lacks the
 * create_challenge permission. Both buttons lead to createChallenge, which gets an auth token,
 * sends the request and opens the challenge dashboard with the returned link code. The progress
 * bar's visibility serves as the flag that blocks a second request while one is pending.
 */
package com.garmelin.app.activities.wizard

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.garmelin.app.R
import com.garmelin.app.activities.BaseActivity
import com.garmelin.app.activities.challenge.ChallengeDashboardActivity
import com.garmelin.app.databinding.ActivityWizardCompTypeBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.singletons.RequestSingleton
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.utils.firebase.AnalyticsUtils
import com.garmelin.app.utils.firebase.AuthUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.firebase.LogModel
import com.garmelin.app.utils.image.ImageUtils
import org.json.JSONException

class WizardCompTypeActivity : BaseActivity(), View.OnClickListener {
	private lateinit var binding : ActivityWizardCompTypeBinding
	lateinit var progressBar: ProgressBarHolder

	private var modalityId : String? = null
	private lateinit var modalityLabel : String
	private lateinit var modalityImg : String

	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ActivityWizardCompTypeBinding.inflate(layoutInflater)
		setContentView(binding.root)


		progressBar = ProgressBarHolder(binding.rlContainer)
		if (validate(savedInstanceState)) {
			init()
		}
	}
	private fun validate(savedInstanceState: Bundle?) : Boolean {

		// Saved state is checked before the intent, so a recreated activity keeps its values, and
		// a key missing from the bundle falls back to the intent extra.
		val id : String? = savedInstanceState?.getString(CHALLENGE_MODALITY_ID, null) ?: intent?.getStringExtra(CHALLENGE_MODALITY_ID)
		val label : String? = savedInstanceState?.getString(CHALLENGE_MODALITY_LABEL, null) ?: intent?.getStringExtra(CHALLENGE_MODALITY_LABEL)
		val img : String?  = savedInstanceState?.getString(CHALLENGE_MODALITY_IMG, null) ?: intent?.getStringExtra(CHALLENGE_MODALITY_IMG)

		// The id may be absent, but the label and image are required. finish does not end
		// onCreate, so returning false is what skips init.
		if (TextUtils.isEmpty(label) || TextUtils.isEmpty(img) || !UserSingleton.hasPermission(this, "create_challenge")) {
			finish()
			return false
		}
		else {
			modalityId = id
			modalityLabel = label!!
			modalityImg = img!!
			return true
		}
	}

	private fun init() {
		// The image key becomes a resource name by prefixing it, so "run" is looked up as
		// "challenge_header_run".
		ImageUtils.loadChallengeHeaderImg(null, "challenge_header_$modalityImg" , binding.ivModalityHeaderBg)

		binding.tvModalityName.text = "$modalityLabel."
		binding.btnCompetitorTeam.setOnClickListener(this)
		binding.btnCompetitorPlayer.setOnClickListener(this)
	}

	/**
	 * Stores the three keys that validate reads.
	 */
	override fun onSaveInstanceState(outState: Bundle) {
		outState.putString(CHALLENGE_MODALITY_ID, modalityId)
		outState.putString(CHALLENGE_MODALITY_LABEL, modalityLabel)
		outState.putString(CHALLENGE_MODALITY_IMG, modalityImg)
		super.onSaveInstanceState(outState)
	}

	private fun createChallenge(isTeam: Boolean) {

		// While the bar is shown, further taps are ignored until a callback hides it.
		if (!progressBar.isVisible()) {
			progressBar.show()
			AnalyticsUtils.log(LogModel("wizard_set_comp_type", this, null, hashMapOf("choice_name" to (if (isTeam) "team" else "single"))))
			AuthUtils.getToken(this, {tokenId ->
				// Without a modality id, the label is sent in its place
				RequestSingleton.getInstance(this).createChallengeRequest(getString(R.string.challenge_untitled, modalityLabel), modalityId, if (TextUtils.isEmpty(modalityId)) modalityLabel else null,
					isTeam, tokenId, {response ->
						progressBar.hide()
						// getString throws JSONException when linkCode is absent, which shows the
						// error dialog. An empty code leaves the user on this screen with no
						// message.
						try {
							val linkCode = response.getString("linkCode")
							if (!TextUtils.isEmpty(linkCode)) {
								val challengeDashIntent = Intent(this, ChallengeDashboardActivity::class.java)
								challengeDashIntent.putExtra("challenge_link_code", linkCode)
								challengeDashIntent.putExtra("show_tour", true)
								challengeDashIntent.putExtra("force_socket_reconstruction", true)
								AnalyticsUtils.log(LogModel("wizard_create_challenge", this, null, hashMapOf("challenge_linkcode" to linkCode)))
								startActivity(challengeDashIntent)
							}
						} catch (e: JSONException) {
							AlertBaseDialog.show(this, getString(R.string.toast_error_creating_challenge))
							CrashlyticsUtils.logException(e)
						}
					}, {errorModel ->
						progressBar.hide()
						AlertBaseDialog.showRequestError(this, errorModel, getString(R.string.toast_error_creating_challenge))
					})
			}, {
				progressBar.hide()
				Toast.makeText(this, R.string.toast_error_authentication_failed, Toast.LENGTH_LONG).show()
			})
		}
	}

	/**
	 * Taps on any other view are ignored.
	 */
	override fun onClick(v: View?) {
		if (v == binding.btnCompetitorTeam) {
			createChallenge(true)
		}
		else if (v == binding.btnCompetitorPlayer) {
			createChallenge(false)
		}
	}
}
