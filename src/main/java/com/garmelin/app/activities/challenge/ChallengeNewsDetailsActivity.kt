/*
 * Shows one challenge news item and lets members with the right permissions edit or delete it over
 * a socket room. The superclass joins the room described by config, keyed by newsId, and fills
 * roomObject, after which parseUI copies every field into both a read-only viewer layout and an
 * editor layout, wires the click handlers each permission allows and rebuilds the menu. Edits are
 * not applied locally: each action emits a socket event carrying newsId, and the screen only
 * changes when the matching "news-...-changed" listener updates roomObject and calls the related
 * update method on the UI thread. config is lazy and reads newsId, so it must not be touched
 * before validate assigns newsId. isViewer picks which layout is shown and is kept across
 * recreation through the saved state.
 */
package com.garmelin.app.activities.challenge

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintSet
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.databinding.ActivityChallengeNewsDetailsBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.ChallengePermissionsModel
import com.garmelin.app.models.rooms.NewsDetailsRoomModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.utils.ads.Banner
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.image.picker.ImagePicker
import com.garmelin.app.utils.misc.BillingUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.FileUtils
import com.garmelin.app.utils.misc.FormatUtils
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.UIUtils
import com.garmelin.app.utils.misc.Utils
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.theartofdev.edmodo.cropper.CropImageView
import io.socket.client.Ack
import io.socket.emitter.Emitter
import org.json.JSONObject
import java.util.Date
import java.util.Locale
import kotlin.math.min

class ChallengeNewsDetailsActivity : ChallengeActivity<NewsDetailsRoomModel>(),
    View.OnClickListener {
    private lateinit var binding: ActivityChallengeNewsDetailsBinding
    /**
     * Set once in validate from saved state or the intent; the activity finishes instead of
     * assigning it when neither holds a non-empty value.
     */
    private lateinit var newsId: String

    /**
     * Null until the room is entered; every method guards with hasRoomObject before dereferencing
     * it with !!.
     */
    override var roomObject: NewsDetailsRoomModel? = null

    /**
     * Built lazily because it reads newsId, which only exists after validate. It binds the room
     * name and id for enter and exit, and maps each server event name to the listener that patches
     * roomObject and refreshes the matching views.
     */
    override val config: ChallengeActivityConfigModel by lazy {
        ChallengeActivityConfigModel(
            ChallengeActivityConfigModel.SocketRoomModel(
                onEnterRoomAck<NewsDetailsRoomModel>(),
                onExitRoomAck,
                "room-challenge-news-details",
                newsId
            ),
            mapOf(
                "news-title-changed" to onTitleChanged,
                "news-img-changed" to onImgChanged,
                "news-desc-changed" to onDescChanged,
                "news-text-changed" to onTextChanged,
                "news-showDate-changed" to onShowDateChanged,
                "challenge-followersCount-changed" to onFollowersCountChanged,
                "challenge-permissions-changed" to onPermissionsChanged,
                "news-was-removed" to onEntityRemoved,
                "server-message" to onServerMessage
            ),
            R.id.menu_news,
            false,
            "news_details"
        )
    }

    /**
     * True shows the read-only layout and false the editor; it defaults to true and is flipped by
     * the menu toggle.
     */
    private var isViewer: Boolean = true
    /**
     * The result is ignored; the launcher only exists to start the share chooser.
     */
    private val shareResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    /**
     * Turns a picked and cropped image into base64 and sends it as "set-news-img"; the new image
     * is shown only after the server echoes "news-img-changed".
     */
    private val imageResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                try {
                    // A result without a URI throws here and lands in the catch, which logs it and
                    // shows the generic error toast.
                    val uri = data?.data!!
                    val newsImgBase64 = FileUtils.getImageUriAsBase64(uri)
                    // If the file cannot be converted nothing is emitted and the user gets no
                    // message.
                    if (null != newsImgBase64)
                        emitAction(this, "set-news-img", hashMapOf("newsId" to newsId, "img" to newsImgBase64))
                } catch (ex: Exception) {
                    CrashlyticsUtils.logException(ex)
                    Toast.makeText(this, getString(R.string.toast_something_went_wrong), Toast.LENGTH_LONG).show()
                }
            }

            // Image picker error result
            ImagePicker.RESULT_ERROR -> {
                // Falls back to the generic message when the picker gives no error text.
                val message = ImagePicker.getError(data) ?: getString(R.string.toast_something_went_wrong)
                Toast.makeText(this, message, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Inflates the layout, attaches the progress holder and ad banner, then validates the inputs;
     * UI filling waits for the room data in parseUI.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityChallengeNewsDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setTitle(R.string.menu_news)

        // The progress holder and banners are fields of the superclass, which uses them while the
        // room loads.
        progressBar = ProgressBarHolder(binding.rlContainer)

        val banners = arrayOf(
            Banner(
                activity = this,
                key = "admob_challenge_dashboard",
                containerView = binding.adView
            )
        )

        this.banners = banners

        validate(savedInstanceState)
    }

    /**
     * Saved state wins over the launch intent for both values, so a recreated screen keeps the id
     * and the viewer or editor mode the user last had, defaulting to viewer mode.
     */
    private fun validate(savedInstanceState: Bundle?) {
        // Get news ID from saved instance state or activity given parameters
        val newsId = savedInstanceState?.getString("news_id", null) ?: intent.getStringExtra("news_id")

        // Set the user's is viewer value from savedInstanceState or given extras or default (true)
        isViewer = savedInstanceState?.getBoolean("is_viewer", true)
            ?: intent?.getBooleanExtra("is_viewer", true)
            ?: true

        // A missing or empty id finishes the activity without assigning newsId.
        if (TextUtils.isEmpty(newsId)) {
            finish()
            return
        }

        this.newsId = newsId!!
    }

    /**
     * Runs once room data is present; the field updates come before initListeners, and
     * updateIsViewer runs after it, because both of those read the permissions on roomObject.
     */
    override fun parseUI() {
        if (!hasRoomObject()) return

        updateTitle()
        updateImg()
        updateDesc()
        updateText()
        updateShowDate()
        updatePermissions()

        // Must follow updatePermissions, because listener wiring and layout choice both read the
        // current permissions.
        this.initListeners()

        updateIsViewer()

        // Rebuilds the menu now that room data exists; before this the menu is left empty.
        updateMenu()
    }

    /**
     * Only acts for users who can edit something. Each editable field is first disabled and then
     * re-enabled if the matching permission is held.
     */
    private fun initListeners() {
        if (canEdit()) {
            val etTitle = binding.componentNewsEdit.etTitle
            // isFocusable stays false even after re-enabling, so a tap reaches the click listener,
            // which opens a prompt dialog, instead of starting inline typing.
            etTitle.setEnabled(false)
            etTitle.isClickable = false
            etTitle.isFocusable = false
            if (hasPermission("set-news-title")) {
                binding.componentNewsEdit.etTitle.setEnabled(true)
                binding.componentNewsEdit.etTitle.isClickable = true
                binding.componentNewsEdit.tilTitle.setOnClickListener(this)
                binding.componentNewsEdit.etTitle.setOnClickListener(this)
            }

            val etDesc = binding.componentNewsEdit.etDesc
            etDesc.setEnabled(false)
            etDesc.isClickable = false
            etDesc.isFocusable = false
            if (hasPermission("set-news-desc")) {
                binding.componentNewsEdit.etDesc.setEnabled(true)
                binding.componentNewsEdit.etDesc.isClickable = true
                binding.componentNewsEdit.tilDesc.setOnClickListener(this)
                binding.componentNewsEdit.etDesc.setOnClickListener(this)
            }

            val etText = binding.componentNewsEdit.etText
            etText.setEnabled(false)
            etText.isClickable = false
            etText.isFocusable = false
            if (hasPermission("set-news-text")) {
                binding.componentNewsEdit.etText.setEnabled(true)
                binding.componentNewsEdit.etText.isClickable = true
                binding.componentNewsEdit.tilText.setOnClickListener(this)
                binding.componentNewsEdit.etText.setOnClickListener(this)
            }

            // The checkbox is only clickable with "set-news-showDate"; clicks are handled by
            // toggleShowDate.
            binding.componentNewsEdit.cbNewsShowDate.isEnabled = false
            if (hasPermission("set-news-showDate")) {
                binding.componentNewsEdit.cbNewsShowDate.isEnabled = true
                binding.componentNewsEdit.cbNewsShowDate.setOnClickListener(this)
            }

            // The delete button is shown only with "delete-news", and its listener is attached
            // only in that case.
            if (hasPermission("delete-news")) {
                binding.btnDelete.visibility = View.VISIBLE
                binding.btnDelete.setOnClickListener(this)
            } else {
                binding.btnDelete.visibility = View.GONE
            }
        }
    }

    /**
     * True if any single news permission is held; without room data there are no permissions, so
     * it returns false.
     */
    private fun canEdit(): Boolean =
        if (hasRoomObject())
            hasPermission("set-news-title") || hasPermission("set-news-img") ||
                    hasPermission("set-news-desc") ||
                    hasPermission("set-news-text") || hasPermission("set-news-showDate") || hasPermission("delete-news")
        else
            false

    /**
     * Viewer mode is forced for anyone who cannot edit, whatever isViewer says. For example an
     * editor with isViewer false sees the editor, while a user without permissions always sees the
     * viewer.
     */
    private fun updateIsViewer() {
        if (!hasRoomObject()) return

        if (isViewer || !canEdit()) {
            binding.llViewerContainer.visibility = View.VISIBLE
            binding.llEditorContainer.visibility = View.GONE
        } else {
            binding.llViewerContainer.visibility = View.GONE
            binding.llEditorContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Rebuilds the image section of the editor from the "set-news-img" permission: full controls
     * if granted, a locked panel with an optional follower progress bar and purchase button if
     * purchasable, otherwise nothing.
     */
    private fun updatePermissions() {
        if (!hasRoomObject()) return

        // Everything is hidden and its listeners cleared first, because this runs again on each
        // permission or follower-count event and must not leave controls from an earlier state.
        binding.componentNewsEdit.btnSaveNewsImg.visibility = View.GONE
        binding.componentNewsEdit.btnSaveNewsImg.setOnClickListener(null)
        binding.componentNewsEdit.btnResetNewsImg.visibility = View.GONE
        binding.componentNewsEdit.btnResetNewsImg.setOnClickListener(null)
        binding.componentNewsEdit.ivNewsImg.setOnClickListener(null)
        binding.componentNewsEdit.llNewsImgThreshold.visibility = View.GONE
        binding.componentNewsEdit.componentThresholdProgress.root.visibility = View.GONE
        binding.componentNewsEdit.tvUnlockFeature.visibility = View.GONE
        binding.componentNewsEdit.llBuyNewsImg.visibility = View.GONE
        binding.componentNewsEdit.btnPurchaseNewsImg.setOnClickListener(null)

        if (hasPermission("set-news-img")) {
            // Granted access shows save and reset buttons and makes the image itself tappable to
            // pick a new one.
            if (roomObject!!.permissions.setNewsImg?.granted == true) {
                binding.componentNewsEdit.btnSaveNewsImg.visibility = View.VISIBLE
                binding.componentNewsEdit.btnSaveNewsImg.setOnClickListener(this)
                binding.componentNewsEdit.btnResetNewsImg.visibility = View.VISIBLE
                binding.componentNewsEdit.btnResetNewsImg.setOnClickListener(this)
                binding.componentNewsEdit.ivNewsImg.setOnClickListener(this)
            } else if (roomObject!!.permissions.setNewsImg?.purchasable == true) {
                // If should show progress bar
                val threshold: Float? = roomObject!!.permissions.setNewsImg!!.threshold?.let {
                    // Calculate the progress 0.0 to 1.0
                    min(roomObject!!.followersCount.toFloat() / it.toFloat(), 1F)
                }

                // If threshold show set progress bar
                threshold?.let {
                    // Change both views progress
                    binding.componentNewsEdit.componentThresholdProgress.flItemHomeBar.setLayoutParams(
                        LinearLayout.LayoutParams(
                            0,
                            binding.componentNewsEdit.componentThresholdProgress.flItemHomeBar.getLayoutParams().height,
                            it
                        )
                    )
                    // The progress value p is the follower count over the threshold, capped at 1.
                    // For 30 followers and a threshold of 120, p is 0.25, so the filled bar gets
                    // weight 0.25, the rest 0.75, and the icon sits a quarter of the way across;
                    // 200 followers caps p at 1 and the remainder weight at 0.
                    binding.componentNewsEdit.componentThresholdProgress.flItemAwayBar.setLayoutParams(
                        LinearLayout.LayoutParams(
                            0,
                            binding.componentNewsEdit.componentThresholdProgress.flItemAwayBar.getLayoutParams().height,
                            1 - it
                        )
                    )

                    // A cloned ConstraintSet is changed and applied back, because horizontal bias
                    // lives in the constraints, not in the view's own layout params.
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(binding.componentNewsEdit.componentThresholdProgress.itemConstraintLayout)

                    constraintSet.setHorizontalBias(
                        binding.componentNewsEdit.componentThresholdProgress.llItemIconWrapper.id,
                        it
                    )
                    constraintSet.applyTo(binding.componentNewsEdit.componentThresholdProgress.itemConstraintLayout)

                    binding.componentNewsEdit.componentThresholdProgress.root.visibility =
                        View.VISIBLE

                    binding.componentNewsEdit.tvLockedFeature.text = getString(R.string.tv_locked_feature)
                    // Shows raw counts such as "30/120" next to the bar.
                    binding.componentNewsEdit.tvNewsImgThreshold.text = "${roomObject!!.followersCount}/${roomObject!!.permissions.setNewsImg!!.threshold}"
                } ?: run {
                    // Without a threshold there is no progress bar, only a different
                    // locked-feature text.
                    binding.componentNewsEdit.tvLockedFeature.text = getString(R.string.tv_locked_feature_no_threshold)
                }

                // The locked panel shows whenever the feature is purchasable, with or without a
                // threshold.
                binding.componentNewsEdit.llNewsImgThreshold.visibility = View.VISIBLE

                // Check if can buy the product
                if (UserSingleton.hasPermission(this, "go_premium") && hasPermission("purchase-product") && !isDemo()) {
                    // If has a threshold show unlock feature hint
                    if (threshold != null) {
                        // The unlock hint accompanies the purchase button only when a threshold
                        // bar is also shown.
                        binding.componentNewsEdit.tvUnlockFeature.visibility = View.VISIBLE
                    }

                    // Buying requires the user's "go_premium" permission, the challenge's
                    // "purchase-product" permission and a non-demo challenge; the button opens the
                    // store through onClick.
                    binding.componentNewsEdit.btnPurchaseNewsImg.setOnClickListener(this)
                    binding.componentNewsEdit.llBuyNewsImg.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun updateTitle() {
        if (!hasRoomObject()) return

        // The title goes both to the viewer text and to the editor field so switching layouts
        // shows the same value.
        binding.tvNewsTitle.text = roomObject!!.title
        binding.componentNewsEdit.etTitle.setText(roomObject!!.title)
    }

    private fun updateImg() {
        if (!hasRoomObject()) return

        // Both image views are loaded with the same value; the viewer copy is hidden when there is
        // no image, the editor copy is always loaded.
        ImageUtils.loadNewsImg(roomObject!!.img, binding.ivNewsImg)
        ImageUtils.loadNewsImg(roomObject!!.img, binding.componentNewsEdit.ivNewsImg)
        binding.ivNewsImg.visibility =
            if (roomObject!!.img != null) View.VISIBLE else View.GONE
    }

    private fun updateDesc() {
        if (!hasRoomObject()) return

        // A null description shows the localized "none" string in the editor field.
        binding.componentNewsEdit.etDesc.setText(
            roomObject!!.desc ?: getString(
                R.string.none
            )
        )
    }

    private fun updateText() {
        if (!hasRoomObject()) return

        binding.tvNewsText.text = roomObject!!.text
        binding.componentNewsEdit.etText.setText(roomObject!!.text)
    }

    private fun updateShowDate() {
        if (!hasRoomObject()) return

        if (roomObject!!.showDate) {
            // Builds text such as relative time, then date, then time, joined by " - ". Date and
            // time are formatted in the challenge's time zone from the socket settings; the
            // relative part is measured against the current clock with no minimum resolution.
            binding.tvNewsDate.text = SpannableStringBuilder().append(
                DateUtils.getRelativeTimeSpanString(
                    roomObject!!.date,
                    Date().time, 0L
                )
            ).append(" - ").append(
                FormatUtils.formatDate(
                    this,
                    socketSingleton.manager!!.settings!!.timeZone,
                    roomObject!!.date
                )
            ).append(" - ").append(
                FormatUtils.formatTime(
                    this,
                    socketSingleton.manager!!.settings!!.timeZone,
                    roomObject!!.date
                )
            ).toString()
            binding.tvNewsDate.visibility = View.VISIBLE
        } else {
            binding.tvNewsDate.visibility = View.GONE
        }

        // Keeps the checkbox in step with the server value, which also undoes a click that was not
        // sent.
        binding.componentNewsEdit.cbNewsShowDate.isChecked = roomObject!!.showDate
    }

    /**
     * Only switches the layout and menu wording; no server call is made.
     */
    private fun toggleItemsFormat() {
        if (!hasRoomObject()) return

        isViewer = !isViewer

        updateIsViewer()
        updateMenuOptions()
    }

    private fun editTitle() {
        if (!hasRoomObject() || !hasPermission("set-news-title")) return

        // The initial text is the current title, the length limit comes from the app config, and
        // the alert text is passed for empty input; the callback sends the entered title to the
        // server.
        PromptDialog.show(
            this,
            getString(R.string.dialog_title_edit_title),
            getString(R.string.et_news_title),
            roomObject!!.title,
            getString(R.string.alert_enter_news_title),
            ConfigSingleton.getInstance(this).config.news_title_max_length,
            2,
            InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_FLAG_MULTI_LINE
        ) { title: String ->
            if (!hasRoomObject()) return@show

            // The room may have been left while the dialog was open, hence the check above before
            // emitting.
            emitAction(this, "set-news-title", hashMapOf("newsId" to newsId, "title" to title))
        }
    }

    /**
     * Needs both the permission and a granted image right. The picker is offered a remove callback
     * only when an image already exists.
     */
    private fun pickImage() {
        if (!hasRoomObject() || !hasPermission("set-news-img") || roomObject!!.permissions.setNewsImg?.granted != true) return

        val callback = if (null != roomObject!!.img) {
            { removeImage() }
        } else {
            null
        }

        // Crops to a fixed rectangular size; the result returns through imageResultLauncher.
        ImagePicker.startImagePicker(this, imageResultLauncher, CropImageView.CropShape.RECTANGLE, 1200, 630, callback)
    }

    /**
     * Removing is sent as "set-news-img" with a null image, and only when there is an image to
     * remove.
     */
    private fun removeImage() {
        if (!hasRoomObject() || !hasPermission("set-news-img")) return

        if (null != roomObject!!.img) {
            emitAction(this, "set-news-img", hashMapOf("newsId" to newsId, "img" to null))
        }
    }

    private fun editDesc() {
        if (!hasRoomObject() || !hasPermission("set-news-desc")) return

        // Unlike title and text, no alert text is passed, and the current description may be null.
        PromptDialog.show(
            this,
            getString(R.string.dialog_title_edit_description),
            getString(R.string.et_news_desc),
            roomObject!!.desc,
            null,
            ConfigSingleton.getInstance(this).config.news_desc_max_length,
            4,
            InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_FLAG_MULTI_LINE
        ) { desc: String ->
            if (!hasRoomObject()) return@show

            emitAction(this, "set-news-desc", hashMapOf("newsId" to newsId, "desc" to desc))
        }
    }

    private fun editText() {
        if (!hasRoomObject() || !hasPermission("set-news-text")) return

        // Same flow as editTitle, with its own length limit and field.
        PromptDialog.show(
            this,
            getString(R.string.dialog_title_edit_text),
            getString(R.string.et_news_text),
            roomObject!!.text,
            getString(R.string.alert_enter_news_text),
            ConfigSingleton.getInstance(this).config.news_text_max_length,
            8,
            InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_FLAG_MULTI_LINE
        ) { text: String ->
            if (!hasRoomObject()) return@show

            emitAction(this, "set-news-text", hashMapOf("newsId" to newsId, "text" to text))
        }
    }

    /**
     * Sharing is allowed only for public challenges; it builds a plain-text send intent and opens
     * a chooser.
     */
    private fun shareNews() {
        if (!hasRoomObject() || !isPublic()) return

        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        // The subject joins news title, challenge name and app name with " - ".
        shareIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            roomObject!!.title + " - " + socketSingleton.manager!!.settings!!.name + " - " + getString(
                R.string.app_name
            )
        )
        // The link is share_url + "/c/" + challenge link code + "/news/" + newsId, with fixed utm
        // source and medium query parameters.
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            getString(
                R.string.share_challenge_news_text, ConfigSingleton.getInstance(this).config.share_url + "/c/" +
                        socketSingleton.manager!!.settings!!.linkCode + "/news/" + newsId + "?utm_source=android_app&utm_medium=share"
            )
        )
        shareIntent.type = "text/plain"
        shareResultLauncher.launch(
            Intent.createChooser(
                shareIntent,
                getString(R.string.share)
            )
        )
    }

    /**
     * The checkbox has already flipped itself when this runs; without permission updateShowDate
     * puts it back to the stored value.
     */
    private fun toggleShowDate() {
        if (!hasRoomObject() || !hasPermission("set-news-showDate")) {
            updateShowDate()
            return
        }

        // Sends the negation of the stored value rather than the checkbox state, so the server
        // value is the reference.
        emitAction(
            this,
            "set-news-showDate",
            hashMapOf("newsId" to newsId, "showDate" to !roomObject!!.showDate)
        )
    }

    /**
     * Asks for confirmation first; the dialog title and text embed the lowercase word for news.
     */
    private fun deleteNews() {
        if (!hasRoomObject() || !hasPermission("delete-news")) return

        AlertBaseDialog.showWithNegative(
            this,
            getString(
                R.string.dialog_title_delete_entity,
                getString(R.string.news).lowercase(Locale.getDefault())
            ),
            getString(
                R.string.dialog_text_delete_entity,
                getString(R.string.news).lowercase(Locale.getDefault())
            ),
            R.string.delete,
            {
                if (!hasRoomObject()) return@showWithNegative

                // The server expects a list of ids under "news"; onDeleteAck handles the reply.
                emitAction(this, "delete-news", hashMapOf("news" to arrayListOf(this.newsId)), onDeleteAck)
            }
        )
    }

    /**
     * Clears and reinflates the menu; until the room is entered it stays empty, and nothing
     * happens before onCreateOptionsMenu stores the menu.
     */
    private fun updateMenu() {
        val actions = menu ?: return

        actions.clear()

        // Display empty menu until room is entered
        if (!hasRoomObject()) return

        menuInflater.inflate(R.menu.menu_challenge_news_details, actions)

        updateMenuOptions()
    }

    private fun updateMenuOptions() {
        if (!hasRoomObject()) return

        // Editors get share moved to the overflow; others see it on the bar when there is room.
        menu?.findItem(R.id.menu_share)?.setShowAsAction(
            if (canEdit()) MenuItem.SHOW_AS_ACTION_NEVER
            else MenuItem.SHOW_AS_ACTION_IF_ROOM
        )

        // The toggle names the mode the user would switch to: "edit" while viewing, "view" while
        // editing.
        menu?.findItem(R.id.menu_toggle_is_viewer)?.title =
            getString(if (isViewer) R.string.edit else R.string.view)

        // Share shows only for public challenges and the toggle only for users who can edit.
        UIUtils.isMenuOptionVisible(menu, R.id.menu_share, isPublic())
        UIUtils.isMenuOptionVisible(menu, R.id.menu_toggle_is_viewer, canEdit())
    }

    /**
     * Saves isViewer so validate can restore the mode after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("is_viewer", isViewer)
        super.onSaveInstanceState(outState)
    }

    /**
     * Views are compared by identity; the text input layout and its edit field share a handler so
     * a tap on either opens the same prompt.
     */
    override fun onClick(v: View?) {
        when (v) {
            binding.componentNewsEdit.tilTitle,
            binding.componentNewsEdit.etTitle -> editTitle()

            binding.componentNewsEdit.ivNewsImg,
            binding.componentNewsEdit.btnSaveNewsImg -> pickImage()

            binding.componentNewsEdit.btnResetNewsImg -> removeImage()

            // Opens the store for this challenge's id from the socket settings.
            binding.componentNewsEdit.btnPurchaseNewsImg -> {
                if (hasRoomObject()) {
                    BillingUtils.goToStore(this, socketSingleton.manager!!.settings!!.id)
                }
            }

            binding.componentNewsEdit.tilDesc,
            binding.componentNewsEdit.etDesc -> editDesc()

            binding.componentNewsEdit.tilText,
            binding.componentNewsEdit.etText -> editText()

            binding.componentNewsEdit.cbNewsShowDate -> toggleShowDate()

            binding.btnDelete -> deleteNews()
        }
    }

    /**
     * Stores the menu for later rebuilds; it stays empty until room data arrives.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        updateMenu()

        return true
    }

    /**
     * Home goes through the back dispatcher so back handling stays in one place; every item is
     * reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
            }

            R.id.menu_share -> shareNews()

            R.id.menu_toggle_is_viewer -> toggleItemsFormat()
        }

        return true
    }

    /**
     * Socket listeners run off the UI thread, so each one posts to it and rechecks the room before
     * touching roomObject. A null title is ignored.
     */
    private val onTitleChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread {
            if (!hasRoomObject()) return@runOnUiThread

            SocketUtils.getResponseString("title", args)?.let {
                roomObject!!.title = it
                updateTitle()
            }
        }
    }

    /**
     * Unlike the title, a null image is stored, which hides the viewer image.
     */
    private val onImgChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread {
            if (!hasRoomObject()) return@runOnUiThread

            roomObject!!.img = SocketUtils.getResponseString("img", args)
            updateImg()
        }
    }

    /**
     * A null description is stored and shown as the "none" text.
     */
    private val onDescChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread {
            if (!hasRoomObject()) return@runOnUiThread

            roomObject!!.desc = SocketUtils.getResponseString("desc", args)
            updateDesc()
        }
    }

    /**
     * A null text is ignored, like the title.
     */
    private val onTextChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread {
            if (!hasRoomObject()) return@runOnUiThread

            SocketUtils.getResponseString("text", args)?.let {
                roomObject!!.text = it
                updateText()
            }
        }
    }

    /**
     * Stores the flag and redraws the date line and checkbox.
     */
    private val onShowDateChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread {
            if (!hasRoomObject()) return@runOnUiThread

            SocketUtils.getResponseBoolean("showDate", args)?.let {
                roomObject!!.showDate = it
                updateShowDate()
            }
        }
    }

    /**
     * Only the image section depends on followers, through the threshold bar, so only permissions
     * are redrawn.
     */
    private val onFollowersCountChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread {
            if (!hasRoomObject()) return@runOnUiThread

            SocketUtils.getResponseInt("followersCount", args)?.let {
                roomObject!!.followersCount = it
                updatePermissions()
            }
        }
    }

    /**
     * A payload that is not a JSON object, or that fails to parse, leaves the current permissions
     * unchanged.
     */
    private val onPermissionsChanged: Emitter.Listener = Emitter.Listener { args ->
        runOnUiThread {
            if (!hasRoomObject()) return@runOnUiThread

            val permissionsJson = SocketUtils.getResponseParam("permissions", args)
            var newPermissions: ChallengePermissionsModel? = null
            if (permissionsJson is JSONObject) {
                try {
                    // A new Moshi instance with the custom list adapter is built on every event.
                    newPermissions = Moshi.Builder()
                        .add(CustomListAdapter())
                        .build()
                        .adapter(ChallengePermissionsModel::class.java)
                        .fromJson(permissionsJson.toString())
                } catch (ex: JsonDataException) {
                    // Parse errors are printed and reported, but the user sees nothing.
                    Utils.printLine(ex)
                    CrashlyticsUtils.logException(ex)
                }
            }
            // Only the image section is redrawn; listener wiring from initListeners is not redone
            // here.
            newPermissions?.let {
                roomObject!!.permissions = it
                updatePermissions()
            }
        }
    }

    /**
     * The payload is ignored; this only recomputes the date line so relative text stays current.
     */
    private val onServerMessage = Emitter.Listener {
        runOnUiThread {
            if (!hasRoomObject()) return@runOnUiThread

            // Refresh dates
            updateShowDate()
        }
    }

    /**
     * After the server confirms deletion, moves to the news list screen on the UI thread.
     */
    private val onDeleteAck = Ack {
        runOnUiThread { goToActivity(ChallengeNewsActivity::class.java) }
    }
}
