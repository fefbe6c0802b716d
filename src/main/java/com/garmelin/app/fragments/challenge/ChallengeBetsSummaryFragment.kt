/*
 * Shows a challenge room's betting summary as a stack of cards, each with three numbers and
 * labels, one card for each of the bets, wagers, amount, vig and balance sections present in the
 * host activity's roomObject. The host activity is cached in onCreate, the binding is created in
 * onCreateView, and init or any caller of updateSummary rebuilds the cards from that room object.
 * updateSummary clears the container first, so repeated calls replace the cards rather than append
 * to them. addSummaryView inflates each card straight into the container.
 */
package com.garmelin.app.fragments.challenge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.ChallengeBetsActivity
import com.garmelin.app.databinding.ComponentBettingSummaryBinding
import com.garmelin.app.databinding.FragmentChallengeBetsTabSummaryBinding
import com.garmelin.app.utils.misc.FormatUtils
import io.socket.emitter.Emitter

class ChallengeBetsSummaryFragment : ChallengeFragment<ChallengeBetsActivity>() {

    override val fragmentTAG: String = ChallengeBetsSummaryFragment::class.java.simpleName
    override var challengeActivity: ChallengeBetsActivity? = null
    /**
     * The map is empty, so this fragment supplies no socket listeners of its own.
     */
    override val socketListeners: Map<String, Emitter.Listener> by lazy { emptyMap() }

    // ViewBinding
    private var _binding: FragmentChallengeBetsTabSummaryBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if the fragment is hosted by any other activity type;
        // updateSummary relies on this cached reference.
        challengeActivity = activity as ChallengeBetsActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentChallengeBetsTabSummaryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun init() {
        if(hasRoomObject()) {
            updateSummary()
        }
    }

    fun updateSummary() {
        if(hasRoomObject()) {
            // Each call inflates fresh cards, so old ones must be removed first or they would pile
            // up on every refresh.
            binding.llSummary.removeAllViews()

            // A null section is skipped, so only the sections the room object carries get a card.
            challengeActivity!!.roomObject!!.summary.bets?.let {
                addSummaryView(binding.llSummary, R.string.tv_betting_summary_bets, arrayOf(it.pending, it.finalized, it.total), arrayOf(R.string.tv_pending, R.string.tv_settled, R.string.tv_total)) { x -> FormatUtils.formatNumber(x, "#") }
            }
            challengeActivity!!.roomObject!!.summary.wagers?.let {
                addSummaryView(binding.llSummary, R.string.tv_betting_summary_wagers, arrayOf(it.pending, it.finalized, it.total), arrayOf(R.string.tv_pending, R.string.tv_settled, R.string.tv_total)) { x -> FormatUtils.formatNumber(x, "#") }
            }
            challengeActivity!!.roomObject!!.summary.amount?.let {
                addSummaryView(binding.llSummary, R.string.tv_betting_summary_amount, arrayOf(it.pending, it.finalized, it.total), arrayOf(R.string.tv_pending, R.string.tv_settled, R.string.tv_total)) { x -> FormatUtils.formatFantasyCurrency(x, challengeActivity!!.roomObject!!.fantasySettings.betting) }
            }
            challengeActivity!!.roomObject!!.summary.vig?.let {
                addSummaryView(binding.llSummary, R.string.tv_betting_summary_vig, arrayOf(it.pending, it.finalized, it.total), arrayOf(R.string.tv_pending, R.string.tv_settled, R.string.tv_total)) { x -> FormatUtils.formatFantasyCurrency(x, challengeActivity!!.roomObject!!.fantasySettings.betting) }
            }
            challengeActivity!!.roomObject!!.summary.balance?.let {
                // Balance uses its own labels and colors: raised is always statusProgress and due
                // is always statusFinalized, while result follows its sign, e.g. 12.5 gives
                // statusProgress, -3.0 gives statusFinalized and 0.0 gives textColorPrimary.
                addSummaryView(binding.llSummary, R.string.tv_betting_summary_balance, arrayOf(it.raised, it.due, it.result), arrayOf(R.string.tv_raised, R.string.tv_due, R.string.tv_result), arrayOf(R.color.statusProgress, R.color.statusFinalized, when {
                    it.result > 0.0 -> R.color.statusProgress
                    it.result < 0.0 -> R.color.statusFinalized
                    else -> R.color.textColorPrimary
                })) { x -> FormatUtils.formatFantasyCurrency(x, challengeActivity!!.roomObject!!.fantasySettings.betting) }
            }
        }
    }

    /**
     * Numbers, labels and colors are paired by index; if any array is not exactly three long,
     * nothing is added. A null colors array leaves the layout's default text color on all three
     * numbers.
     */
    private fun addSummaryView(parent: ViewGroup, title: Int, numbers: Array<Double>, labels: Array<Int>, colors: Array<Int>? = null, formatFunc: (Double) -> String) {
        if(numbers.size == 3 && labels.size == 3 && (colors == null || colors.size == 3)) {
            val context = parent.context
            // Passing true attaches the card to the parent during inflation, so no separate
            // addView is needed.
            val summaryView = ComponentBettingSummaryBinding.inflate(LayoutInflater.from(context), parent, true)

            summaryView.tvTitle.setText(title)
            summaryView.tvTitle.visibility = View.VISIBLE

            summaryView.tvFirstNumber.text = formatFunc(numbers[0])
            summaryView.tvFirstLabel.setText(labels[0])
            colors?.let { summaryView.tvFirstNumber.setTextColor(ContextCompat.getColor(context, colors[0])) }

            summaryView.tvSecondNumber.text = formatFunc(numbers[1])
            summaryView.tvSecondLabel.setText(labels[1])
            colors?.let { summaryView.tvSecondNumber.setTextColor(ContextCompat.getColor(context, colors[1])) }

            summaryView.tvThirdNumber.text = formatFunc(numbers[2])
            summaryView.tvThirdLabel.setText(labels[2])
            colors?.let { summaryView.tvThirdNumber.setTextColor(ContextCompat.getColor(context, colors[2])) }

            // The cast needs the parent to produce MarginLayoutParams; otherwise it throws
            // ClassCastException.
            val lp = summaryView.root.layoutParams as ViewGroup.MarginLayoutParams
            // Only a bottom margin is set, which spaces consecutive cards apart.
            lp.setMargins(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.activity_vertical_margin))
            summaryView.root.layoutParams = lp
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here avoids holding on to views that no longer exist after the view
        // is destroyed.
        _binding = null
    }

    companion object {
        @JvmStatic
        fun newInstance(): ChallengeBetsSummaryFragment {
            val args = Bundle()
            val fragment = ChallengeBetsSummaryFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
