/*
 * A base dialog that shows a grid of event buttons and hands the id of the tapped button to the
 * subclass. onCreate reads the event time from the arguments. onCreateView inflates the layout.
 * init, which runs only while hasRoomObject() is true, fills the grid from the subclass's
 * eventButtons. Button taps arrive through onClickEventInteraction and go on to the abstract
 * selectEvent.
 */
package com.garmelin.app.dialogfragments.timeline

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.garmelin.app.R
import com.garmelin.app.adapters.EventButtonAdapter
import com.garmelin.app.adapters.EventButtonModel
import com.garmelin.app.databinding.DialogFragmentChallengeAddEventBinding
import com.garmelin.app.dialogfragments.ChallengeDialogFragment

abstract class ChallengeBaseAddEventDialogFragment<T> : ChallengeDialogFragment<T>(),
    View.OnClickListener, EventButtonAdapter.EventButtonListener {

    /* Properties */
    private var _binding: DialogFragmentChallengeAddEventBinding? = null
    /**
     * This throws if it is read before onCreateView or after onDestroyView, because _binding is
     * null outside that window.
     */
    val binding: DialogFragmentChallengeAddEventBinding
        get() = _binding!!

    abstract val eventButtons: ArrayList<EventButtonModel>

    private var adapter: EventButtonAdapter? = null

    var time: Long = 0L
        private set

    /* Lifecycle */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // If the key is missing, time stays 0.
            time = it.getLong("event_time", 0L)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        _binding = DialogFragmentChallengeAddEventBinding.inflate(inflater, container, false)
        return binding.root
    }

    /* Init */
    override fun init() {
        if (!hasRoomObject()) return

        binding.ivClose.setOnClickListener(this)
        binding.tvPartialLabel.visibility = View.GONE

        /* Buttons */
        binding.rvEventButtons.setHasFixedSize(true)

        // The grid gets one more column than the resource value, so a portrait value of 3 gives 4
        // columns.
        val columnsCount = resources.getInteger(
            when (resources.configuration.orientation) {
                Configuration.ORIENTATION_PORTRAIT -> R.integer.slider_columns_port
                else -> R.integer.slider_columns_land
            }
        ) + 1
        binding.rvEventButtons.layoutManager = GridLayoutManager(requireActivity(), columnsCount)

        // The adapter reads eventButtons once, here, so later changes to that list reach the grid
        // only through the adapter.
        adapter = EventButtonAdapter(eventButtons, "event", null, this)
        binding.rvEventButtons.adapter = adapter
    }

    /* Listeners */
    override fun onClickEventInteraction(eventSettingsId: String) {
        selectEvent(eventSettingsId)
    }

    override fun onClick(view: View) {
        if (!hasRoomObject()) return

        when (view) {
            /* Sheet */
            binding.ivClose -> dismiss()
        }
    }

    /* Action */
    abstract fun selectEvent(eventSettingsId: String)

    /* Destroy */
    override fun onDestroyView() {
        super.onDestroyView()

        // Clearing the reference lets the old view hierarchy be freed. Any later use of binding
        // will throw.
        _binding = null
    }

}
