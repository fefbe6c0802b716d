/*
 * Shows one statistic's ranked entries in a list inside a dialog, with a button that flips the
 * sort direction. Subclasses must set statistic in their own init before calling super.init, and
 * they supply the entries, the current direction and the toggle. The base class then wires the
 * clicks, loads the image by stat type, fills the RecyclerView and chooses between the list and
 * the empty message. A sort click toggles the direction, flips the icon, then hands freshly
 * fetched entries to the adapter. The binding exists only from onCreateView to onDestroyView, so
 * init and onClick must run inside that window.
 */
package com.garmelin.app.dialogfragments.stats

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.StatisticModel
import com.garmelin.app.adapters.StatisticStatEntryAdapter
import com.garmelin.app.adapters.StatisticStatEntryModel
import com.garmelin.app.databinding.DialogFragmentChallengeStatisticsEntriesBinding
import com.garmelin.app.dialogfragments.ChallengeDialogFragment
import com.garmelin.app.utils.image.ImageUtils

abstract class ChallengeBaseStatDialogFragment<T> : ChallengeDialogFragment<T>(), View.OnClickListener {
    private var _binding: DialogFragmentChallengeStatisticsEntriesBinding? = null

    // This property is only valid between onCreateView and onDestroyView
    private val binding get() = _binding!!

    /**
     * Read by init, onClick and updateSort; when it is null no adapter is created and the empty
     * message is shown.
     */
    abstract val statistic : StatisticModel?

    private var adapter: StatisticStatEntryAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = DialogFragmentChallengeStatisticsEntriesBinding.inflate(inflater, container, false)
        return binding.root // view created in the inflation above
    }

    /**
     * Does nothing unless hasRoomObject() returns true, so the views keep their layout defaults in
     * that case.
     */
    override fun init() {
        if (hasRoomObject()) {
            binding.btnClose.setOnClickListener(this)
            binding.ivItemSort.setOnClickListener(this)
            // Stays empty when statistic is null, which makes the visibility checks below show the
            // empty message.
            var stats : ArrayList<StatisticStatEntryModel> = arrayListOf()
            statistic?.let { statistic ->
                when (statistic.statType) {
                    StatisticModel.StatType.CHALLENGE -> {
                        ImageUtils.loadChallengeStatImg(statistic.img, binding.ivItemImg)
                    }
                    StatisticModel.StatType.BETS -> {
                        ImageUtils.loadFantasyStatImg(statistic.img, binding.ivItemImg)
                    }
                    else -> {}
                }
                binding.tvItemName.text = statistic.name
                // Sets the icon before the list is built so it matches the direction getEntries
                // sorts by.
                updateSort()
                stats = getEntries(statistic.id)
                binding.rvStatistics.setHasFixedSize(true)
                binding.rvStatistics.layoutManager = LinearLayoutManager(challengeActivity as Activity)
                // Kept in a field so a later sort click can hand new entries to the same adapter
                // through setFilter.
                adapter = StatisticStatEntryAdapter(stats, statistic.formatFunc)
                binding.rvStatistics.adapter = adapter
            }
            // With zero entries, llContent is GONE and tvEmpty is VISIBLE; with one or more, the
            // reverse.
            binding.llContent.visibility = if (stats.isEmpty()) View.GONE else View.VISIBLE
            binding.tvEmpty.visibility = if (stats.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    abstract fun getEntries(statId: String) : ArrayList<StatisticStatEntryModel>
    abstract fun getIsAsc(statId: String) : Boolean
    abstract fun toggleSort()

    private fun closeDialog() {
        (challengeActivity as ChallengeActivity<*>).closeCurrentDialog()
    }
    override fun onClick(view: View) {
        if (hasRoomObject()) {
            val binding = binding
            when (view) {
                binding.btnClose -> closeDialog()
                binding.ivItemSort -> statistic?.let { statistic ->
                    toggleSort()
                    updateSort()
                    adapter?.setFilter(getEntries(statistic.id))
                }
            }
        }
    }

    private fun updateSort() {
        statistic?.let { statistic ->
            binding.ivItemSort.scaleY = if (getIsAsc(statistic.id)) -1f else 1f
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (hasRoomObject()) {
            (challengeActivity as ChallengeActivity<*>).currentDialogTag = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so the destroyed view is not held.
        _binding = null
    }
}
