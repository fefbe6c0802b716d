/*
 * Shows a challenge's cover image and lets the user change it, or shows it as locked with a
 * follower-threshold progress bar and a purchase option. init styles the progress component once,
 * then calls updateImg, updatePermissions and initListeners. updateImg reads the settings from
 * socketSingleton.manager, and updatePermissions reads the permissions from the activity's
 * roomObject. Clicks go to pickImage, to removeImage (which emits set-challenge-coverImg with a
 * null value) or to the store. A "challenge-coverImg-changed" socket event re-runs updateImg on
 * the UI thread. The binding exists only between onCreateView and onDestroyView.
 */
package com.garmelin.app.fragments.challenge

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.ChallengePreferencesActivity
import com.garmelin.app.databinding.FragmentChallengePreferencesTabAppearanceBinding
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.image.picker.ImagePicker
import com.garmelin.app.utils.misc.BillingUtils
import com.garmelin.app.utils.misc.Utils
import com.theartofdev.edmodo.cropper.CropImageView
import io.socket.emitter.Emitter

class ChallengePreferencesAppearanceFragment : ChallengeFragment<ChallengePreferencesActivity>(), View.OnClickListener {
    override val fragmentTAG = "ChallengePreferencesAppearanceFragment"
    override var challengeActivity: ChallengePreferencesActivity? = null

    private var _binding: FragmentChallengePreferencesTabAppearanceBinding? = null
    /**
     * The !! throws if this is read before onCreateView or after onDestroyView, when _binding is
     * null.
     */
    private val binding get() = _binding!!

    /**
     * Lazy because onCoverImgChanged is declared further down. An eager initializer would run
     * before that field is set and would capture null.
     */
    override val socketListeners by lazy {
        mapOf(
            "challenge-coverImg-changed" to onCoverImgChanged
        )
    }

    companion object {
        @JvmStatic
        fun newInstance(): ChallengePreferencesAppearanceFragment {
            val frag = ChallengePreferencesAppearanceFragment()
            // The arguments bundle stays empty, because all state comes from the host activity and
            // the socket manager.
            val args = Bundle()
            frag.arguments = args
            return frag
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null activity passes the nullable cast and then fails at !!, and a host of any other
        // type throws ClassCastException.
        this.challengeActivity = (activity as ChallengePreferencesActivity?)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentChallengePreferencesTabAppearanceBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Does nothing without a room object. The threshold bar is drawn with a red part for progress
     * and a grey part for the remainder, both 8dp high.
     */
    override fun init() {
        if(hasRoomObject()) {
            binding.componentThresholdProgress.ivItemIcon.setImageResource(R.drawable.ic_unlock)

            binding.componentThresholdProgress.tvItemHomeValue.visibility = View.GONE
            binding.componentThresholdProgress.tvItemAwayValue.visibility = View.GONE
            val flItemHomeBarLayoutParams = binding.componentThresholdProgress.flItemHomeBar.layoutParams
            // The height is set on the existing layout params, and updatePermissions later copies
            // these heights into new params, so this must run before updatePermissions.
            flItemHomeBarLayoutParams.height = Utils.dpToPx(challengeActivity!!, 8)
            val flItemAwayBarLayoutParams = binding.componentThresholdProgress.flItemAwayBar.layoutParams
            flItemAwayBarLayoutParams.height = Utils.dpToPx(challengeActivity!!, 8)
            binding.componentThresholdProgress.flItemHomeBar.setBackgroundColor(ContextCompat.getColor(challengeActivity!!, R.color.red_500))
            binding.componentThresholdProgress.flItemAwayBar.setBackgroundColor(ContextCompat.getColor(challengeActivity!!, R.color.grey_D5))

            updateImg()

            updatePermissions()
            // ivCoverImg gets its click listener only here; updatePermissions sets the save and
            // reset listeners itself.
            initListeners()
        }
    }

    private fun initListeners() {
        if(hasPermission("set-challenge-coverImg")) {
            binding.ivCoverImg.setOnClickListener(this)
            binding.btnSaveCoverImg.setOnClickListener(this)
            binding.btnResetCoverImg.setOnClickListener(this)
        }
    }

    /////////////////////////////////////////////////////////////
    // ON CHANGE LISTENERS
    /////////////////////////////////////////////////////////////

    private fun updateImg() {
        if(hasRoomObject()) {
            // The view is cleared only when there is neither a custom cover nor a modality image.
            // Otherwise the custom cover, which may be null, is passed along with a name such as
            // "challenge_header_run" for modality image "run".
            if(socketSingleton.manager!!.settings!!.coverImg == null && TextUtils.isEmpty(socketSingleton.manager!!.settings!!.modality.img)) {
                binding.ivCoverImg.setImageDrawable(null)
            } else {
                ImageUtils.loadChallengeHeaderImg(
                    socketSingleton.manager!!.settings!!.coverImg,
                    "challenge_header_" + socketSingleton.manager!!.settings!!.modality.img,
                    binding.ivCoverImg
                )
            }

            // Reset is enabled only while a custom cover is set.
            binding.btnResetCoverImg.isEnabled = socketSingleton.manager!!.settings!!.coverImg != null
        }
    }

    /////////////////////////////////////////////////
    // PERMISSIONS
    /////////////////////////////////////////////////
    fun updatePermissions() {
        if(hasRoomObject()) {
            ///////////////////
            // COVER IMG
            ///////////////////
            binding.btnSaveCoverImg.visibility = View.GONE
            // Everything is first hidden and its listeners detached so that each call starts
            // clean; the branches below re-enable only what applies.
            binding.btnSaveCoverImg.setOnClickListener(null)

            binding.btnResetCoverImg.visibility = View.GONE
            binding.btnResetCoverImg.setOnClickListener(null)

            binding.llCoverImgThreshold.visibility = View.GONE
            binding.componentThresholdProgress.root.visibility = View.GONE
            binding.tvUnlockFeature.visibility = View.GONE

            binding.llBuyCoverImg.visibility = View.GONE
            binding.btnPurchaseCoverImg.setOnClickListener(null)

            if(hasPermission("set-challenge-coverImg")) {
                // There are three outcomes: granted shows save and reset, purchasable shows the
                // locked panel, and anything else leaves the section hidden.
                if(challengeActivity!!.roomObject!!.permissions.setCoverImg != null && challengeActivity!!.roomObject!!.permissions.setCoverImg!!.granted) { // Granted
                    binding.btnSaveCoverImg.visibility = View.VISIBLE
                    binding.btnSaveCoverImg.setOnClickListener(this)

                    binding.btnResetCoverImg.visibility = View.VISIBLE
                    binding.btnResetCoverImg.setOnClickListener(this)

                } else if(challengeActivity!!.roomObject!!.permissions.setCoverImg != null && challengeActivity!!.roomObject!!.permissions.setCoverImg!!.purchasable) {
                    var percentage: Float? = null
                    if(challengeActivity!!.roomObject!!.permissions.setCoverImg!!.threshold != null) {
                        percentage = challengeActivity!!.roomObject!!.permissions.setCoverImg!!.threshold!!.toFloat()
                        // Progress is followers divided by threshold, capped at 1. For example, 30
                        // followers against a threshold of 120 gives 0.25, while 200 followers
                        // would give 1.67 and is capped to 1.
                        percentage = challengeActivity!!.roomObject!!.followersCount.toFloat() / percentage
                        percentage = percentage.coerceAtMost(1f)
                    }

                    if(percentage != null) {
                        // A zero width with weights lets the LinearLayout split the bar. At 0.25
                        // the red part takes a quarter and the grey part three quarters, and the
                        // 8dp height from init is kept.
                        binding.componentThresholdProgress.flItemHomeBar.layoutParams = LinearLayout.LayoutParams(0, binding.componentThresholdProgress.flItemHomeBar.layoutParams.height, percentage)
                        binding.componentThresholdProgress.flItemAwayBar.layoutParams = LinearLayout.LayoutParams(0, binding.componentThresholdProgress.flItemAwayBar.layoutParams.height, 1-percentage)

                        val cs = ConstraintSet()
                        cs.clone(binding.componentThresholdProgress.itemConstraintLayout)
                        // The horizontal bias moves the unlock icon along the bar to the progress
                        // point.
                        cs.setHorizontalBias(binding.componentThresholdProgress.llItemIconWrapper.id, percentage)
                        cs.applyTo(binding.componentThresholdProgress.itemConstraintLayout)

                        binding.componentThresholdProgress.root.visibility = View.VISIBLE
                        binding.tvLockedFeature.text = getString(R.string.tv_locked_feature)
                        // Displays a count such as "30/120".
                        binding.tvCoverImgThreshold.text = challengeActivity!!.roomObject!!.followersCount.toString() + "/" + challengeActivity!!.roomObject!!.permissions.setCoverImg!!.threshold
                    } else {
                        // No threshold, the feature can only be purchased
                        binding.tvLockedFeature.text = getString(R.string.tv_locked_feature_no_threshold)
                    }
                    binding.llCoverImgThreshold.visibility = View.VISIBLE

                    // Purchasing needs the user's go_premium permission, the room's
                    // purchase-product permission and a non-demo challenge. The unlock hint
                    // additionally needs a threshold.
                    if(UserSingleton.hasPermission(challengeActivity!!,"go_premium") && hasPermission("purchase-product") && !challengeActivity!!.isDemo()) {
                        if(percentage != null) {
                            binding.tvUnlockFeature.visibility = View.VISIBLE
                        }

                        binding.btnPurchaseCoverImg.setOnClickListener(this)
                        binding.llBuyCoverImg.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /////////////////////////////////////////////////
    // ON ACTION LISTENERS
    /////////////////////////////////////////////////

    private fun pickImage() {
        if(hasRoomObject()) {
            if(challengeActivity!!.roomObject!!.permissions.setCoverImg != null && challengeActivity!!.roomObject!!.permissions.setCoverImg!!.granted) { // Granted
                if(hasPermission("set-challenge-coverImg")) {
                    var onPickImageRemoveClicked: (() -> Unit)? = null

                    // The picker offers a remove option only when there is a custom cover to
                    // remove.
                    if(socketSingleton.manager!!.settings!!.coverImg != null) {
                        onPickImageRemoveClicked = { removeImage() }
                    }

                    // The cropped result is delivered through the activity's imageResultLauncher,
                    // not through this fragment.
                    ImagePicker.startImagePicker(challengeActivity!!, challengeActivity!!.imageResultLauncher, CropImageView.CropShape.RECTANGLE, 1185, 560, onPickImageRemoveClicked)
                }
            }
        }
    }

    private fun removeImage() {
        if(hasRoomObject()) {
            if(hasPermission("set-challenge-coverImg")) {
                if(socketSingleton.manager!!.settings!!.coverImg != null) {
                    // This method does not refresh the view itself; refreshing is left to
                    // onCoverImgChanged.
                    emitAction(challengeActivity!!, this, "set-challenge-coverImg", hashMapOf("coverImg" to null))
                }
            }
        }
    }

    override fun onClick(v: View) {
        if(hasRoomObject()) {
            // Clicks are matched by view identity against the current binding, and tapping the
            // image does the same as the save button.
            if (v === binding.ivCoverImg || v === binding.btnSaveCoverImg) {
                pickImage()
            } else if (v === binding.btnResetCoverImg) {
                removeImage()
            } else if(v === binding.btnPurchaseCoverImg) {
                if(hasRoomObject()) {
                    // The store is opened for the challenge id taken from the socket settings.
                    BillingUtils.goToStore(challengeActivity!!, socketSingleton.manager!!.settings!!.id)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference drops the destroyed view hierarchy, so binding must not be used
        // after this.
        _binding = null
    }

    /////////////////////////////////////////////////////////////
// SOCKET LISTENERS
/////////////////////////////////////////////////////////////
    private val onCoverImgChanged = Emitter.Listener {
        // The socket callback may arrive on a non-UI thread, so the update is posted to the UI
        // thread. The safe call skips it when the fragment has no activity.
        challengeActivity?.runOnUiThread {
            if(hasRoomObject()) {
                updateImg()
            }
        }
    }
}
