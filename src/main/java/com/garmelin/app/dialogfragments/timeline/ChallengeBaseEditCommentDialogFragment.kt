/*
 * A base dialog for adding or editing a timeline comment with an optional time or order. onCreate
 * reads comment_id and event_time. init seeds the text, time and order from the subclass's
 * comment, or from the passed time when there is no comment. Clicks go through onClick to setTime,
 * syncTime and setOrder. Each of these changes time or order and then calls updateTime or
 * updateOrder to refresh the labels. Saving, deleting, closing the stack and converting between
 * real and timeline order are left to subclasses.
 */
package com.garmelin.app.dialogfragments.timeline

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garmelin.app.R
import com.garmelin.app.databinding.DialogFragmentChallengeEditCommentBinding
import com.garmelin.app.dialogfragments.ChallengeDialogFragment
import com.garmelin.app.dialogs.NumberPromptDialog
import com.garmelin.app.dialogs.TimerPromptDialog
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.CommentBaseModel
import com.garmelin.app.models.TimeSettingsModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.FormatUtils
import com.garmelin.app.utils.misc.UIUtils

abstract class ChallengeBaseEditCommentDialogFragment<T> : ChallengeDialogFragment<T>(),
    View.OnClickListener {

    /* Properties */
    private var _binding: DialogFragmentChallengeEditCommentBinding? = null
    /**
     * This throws if it is read before onCreateView or after onDestroyView.
     */
    val binding: DialogFragmentChallengeEditCommentBinding
        get() = _binding!!

    abstract val pattern: TimeSettingsModel.TimePatternModel?
    abstract val timerHelper: ChallengeTimerHelper?
    abstract val comment: CommentBaseModel?

    var commentId: String? = null
        private set
    /**
     * This is read only in init, as the starting time when there is no comment.
     */
    private var currentTime: Long = 0L
    /**
     * A null time means the entry has no time. The order row is shown only while this is null.
     */
    var time: Long? = null
        private set
    var order: Int? = null
        private set

    /* Lifecycle */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            commentId = it.getString("comment_id", null)
            currentTime = it.getLong("event_time", 0L)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        _binding = DialogFragmentChallengeEditCommentBinding.inflate(inflater, container, false)
        return binding.root
    }

    /* Init */
    override fun init() {
        if (!hasRoomObject()) return

        /* Entry */
        comment?.let {
            binding.etText.setText(it.text)

            time = it.time
            order = it.order
        } ?: run {
            // An event_time of 0, or a missing one, becomes null, so a new comment starts without
            // a time.
            time = if (currentTime > 0L) currentTime else null
        }

        /* Img */
        val ivEventTypeImg = binding.ivEventTypeImg
        ImageUtils.loadChallengeEventImg("timeline_entry_comment", ivEventTypeImg)

        /* Description */
        UIUtils.addInputFilters(
            binding.etText,
            ConfigSingleton.getInstance(requireActivity()).config.description_max_length
        )

        pattern?.let {
            timerHelper?.let {
                if (it.isRunning) {
                    // The sync listener is attached here if the timer was running at init, and
                    // updateTime attaches it and re-checks visibility on each call.
                    binding.componentEventTimeChooser.ivSyncTime.setOnClickListener(
                        this
                    )
                }
            }

            binding.componentEventTimeChooser.tvEventTime.setOnClickListener(this)
        }

        commentId?.let {
            // Order editing can only be opened for an existing comment, one that was given a
            // comment_id.
            binding.componentEventTimeChooser.tvEventOrder.setOnClickListener(this)
        }

        binding.ivClose.setOnClickListener(this)

        binding.btnSave.setOnClickListener(this)
        // The label reads Save when editing and Add when creating.
        binding.btnSave.text =
            getString(if (commentId != null) R.string.save else R.string.button_add)

        commentId?.let {
            binding.btnDelete.visibility = View.VISIBLE
            binding.btnDelete.setOnClickListener(this)
        }

        // updateTime fills the time label and sync icon, and it also refreshes the order row.
        updateTime()
    }

    /**
     * With no pattern, the whole time row is hidden. Otherwise the label shows the formatted time,
     * or the no-time text when time is null or formatDuration returns null.
     */
    private fun updateTime() {
        if (!hasRoomObject()) return

        pattern?.let {
            binding.componentEventTimeChooser.tvEventTime.text = time?.let { time ->
                FormatUtils.formatDuration(time, it)
                    ?: getString(R.string.tv_no_time)
            } ?: getString(R.string.tv_no_time)
            binding.componentEventTimeChooser.llEventTime.visibility = View.VISIBLE
            // The sync icon is shown only while the timer is running, so syncing is possible only
            // then.
            binding.componentEventTimeChooser.ivSyncTime.visibility = if (timerHelper?.isRunning == true) View.VISIBLE else View.GONE
            binding.componentEventTimeChooser.ivSyncTime.setOnClickListener(this)

            updateOrder()
        } ?: run {
            binding.componentEventTimeChooser.llEventTime.visibility = View.GONE
        }
    }

    fun updateOrder() {
        if (!hasRoomObject()) return

        // The order row needs a comment. Its block id is partialId, or deciderId when partialId is
        // null. The row is hidden as soon as a time is set.
        comment?.let { parent ->
            binding.componentEventTimeChooser.tvEventOrder.text =
                order?.let {
                    val blockId = parent.partialId ?: parent.deciderId
                    toTimelineOrder(it, blockId)
                        ?.toString()
                }
            binding.componentEventTimeChooser.llEventOrder.visibility =
                if (time == null) View.VISIBLE else View.GONE
        } ?: run {
            binding.componentEventTimeChooser.llEventOrder.visibility = View.GONE
        }
    }

    private fun setTime() {
        if (!hasRoomObject()) return

        // The prompt opens only when both timerHelper and pattern exist. It starts at the current
        // time, or at 0 when there is none.
        timerHelper?.let { timerHelper ->
            pattern?.let { pattern ->
                val positiveButton: (Long?, Boolean) -> Unit = { timeInMillis, _ ->
                    time = timeInMillis?.takeIf { it >= 0L }
                    order = comment?.order
                    updateTime()
                }
                TimerPromptDialog.show(
                    requireActivity(),
                    getString(R.string.dialog_title_set_time),
                    null,
                    time ?: 0L,
                    timerHelper.countdown != null,
                    false,
                    pattern,
                    positiveButton,
                    R.string.remove,
                    // Removing clears the time
                    time?.let { View.OnClickListener { positiveButton(null, false) } },
                    null
                )
            }
        }

    }

    private fun syncTime() {
        if (!hasRoomObject()) return

        // This takes the timer's current duration. If timerHelper is null, the time becomes null.
        time = timerHelper?.duration
        order = comment?.order

        updateTime()
    }

    private fun setOrder() {
        if (!hasRoomObject()) return

        // Nothing happens when a time is set, or when order or comment is null. This works because
        // `time ?:` evaluates the order branch only while time is null.
        time ?: order?.let {
            comment?.let { parent ->
                val blockId = parent.partialId ?: parent.deciderId
                val timelineOrder = toTimelineOrder(it, blockId)
                val maxOrder = getMaxTimelineOrder(parent.id, blockId)
                // If either conversion gives null, no prompt is shown.
                if (timelineOrder == null || maxOrder == null) return

                NumberPromptDialog.show(
                    requireActivity(),
                    getString(R.string.dialog_title_set_order),
                    null,
                    timelineOrder,
                    1,
                    maxOrder
                ) { newTimelineOrder ->
                    if (newTimelineOrder in 1..maxOrder) {
                        // If toRealOrder returns null, order becomes null and the label is
                        // blanked.
                        order = toRealOrder(newTimelineOrder, parent.id, blockId)
                        updateOrder()
                    }
                }
            }
        }
    }

    /* Listeners */
    override fun onClick(view: View) {
        if (!hasRoomObject()) return

        when (view) {
            /* Sheet */
            binding.ivClose -> dismissStack()
            binding.componentEventTimeChooser.ivSyncTime -> syncTime()
            binding.componentEventTimeChooser.tvEventTime -> setTime()
            binding.componentEventTimeChooser.tvEventOrder -> setOrder()
            binding.btnSave -> saveComment()
            binding.btnDelete -> deleteComment()
        }
    }

    /* Interactions */
    abstract fun saveComment()
    abstract fun deleteComment()

    /* Conversion */
    abstract fun toTimelineOrder(realOrder: Int, blockId: String?): Int?
    abstract fun toRealOrder(timelineOrder: Int, entryId: String?, blockId: String?): Int?
    abstract fun getMaxTimelineOrder(entryId: String?, blockId: String?): Int?

    /* Destroy */
    override fun onDestroyView() {
        super.onDestroyView()

        // Clearing the reference lets the old view hierarchy be freed.
        _binding = null
    }

    abstract fun dismissStack()
}
