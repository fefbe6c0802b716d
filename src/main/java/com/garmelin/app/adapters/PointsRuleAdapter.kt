/*
 * Turns stage points rules into expandable rows and sends every edit back to a listener instead of
 * changing the rows itself. RuleFormatter uses the winner callback and the stage's overtime and
 * decider flags to decide which periods and result ids each rule shows, and it builds the
 * PointsRule rows. The adapter binds those rows with one tab per period and one value field per
 * allowed result. Each tap, toggle or removal passes the listener a fresh rawCopy and the row's
 * position. The shown rules change only when a new list arrives through setFilter.
 */
package com.garmelin.app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.databinding.ComponentPointRuleResultBinding
import com.garmelin.app.databinding.ItemPointsRuleListBinding
import com.garmelin.app.models.MatchResultSettingsModel
import com.garmelin.app.models.StagePointsRuleModel
import com.garmelin.app.models.StagePointsRuleModel.StagePointsRuleCallback
import com.garmelin.app.utils.misc.Utils
import com.google.android.material.tabs.TabLayout

/**
 * The points rules of a stage, per match or per series: each row shows a rule's label, and, once
 * expanded, its points per result for regulation, overtime and decider (one tab each). Every
 * change goes to the listener with [rawCopy], a fresh copy of the rules to edit and send.
 */
class PointsRuleAdapter(
    items: ArrayList<PointsRule>,
    private val drawLabel: String?,
    private val deciderLabel: String?,
    callbackMatchWinner: String?,
    private val matchResultSettings: Map<String, MatchResultSettingsModel>?,
    allowOvertime: Boolean,
    allowDecider: Boolean,
    private val isSeries: Boolean,
    private val canEdit: Boolean,
    private val listener: PointsRuleListener
) : CustomAdapter<PointsRuleAdapter.PointsRule, PointsRuleAdapter.ViewHolder>(items) {

    /**
     * Built once from the constructor settings, so the tabs and checkbox visibility in
     * onBindViewHolder follow the same rules as the rows that formatEntries builds.
     */
    private val formatter = RuleFormatter(drawLabel, callbackMatchWinner, matchResultSettings, allowOvertime, allowDecider, isSeries)

    /**
     * Every call carries the row index taken from adapterPosition, and every call except
     * onEditInteraction also carries a rawCopy of all rules rather than the shown ones.
     */
    interface PointsRuleListener {
        fun onEditInteraction(index: Int)
        // key is a period id (REGULATION, OVERTIME or DECIDER), and result is the id of the result
        // whose value field was tapped.
        fun onChangeRuleValueInteraction(copy: ArrayList<StagePointsRuleModel>, index: Int, key: String, result: String, isSeries: Boolean)
        fun onToggleRuleOvertime(copy: ArrayList<StagePointsRuleModel>, index: Int, isSeries: Boolean)
        fun onToggleRuleDecider(copy: ArrayList<StagePointsRuleModel>, index: Int, isSeries: Boolean)
        fun onDeleteRuleInteraction(copy: ArrayList<StagePointsRuleModel>, index: Int, isSeries: Boolean)
    }

    /**
     * One rule as shown: [points] holds, per period ("regulation", "overtime", "decider"), the
     * result ids the rule allows with their points.
     */
    data class PointsRule(
        val rule: StagePointsRuleModel,
        val label: String,
        val description: String,
        val points: LinkedHashMap<String, List<Pair<String, Float>>>
    )

    /**
     * Which results a rule can meet. A draw needs a winner callback that admits draws and a score
     * rule that can end level; a decider only follows a level score and always has a winner;
     * overtime applies to matches, not series.
     */
    class RuleFormatter(
        private val drawLabel: String?,
        private val callbackMatchWinner: String?,
        private val matchResultSettings: Map<String, MatchResultSettingsModel>?,
        private val allowOvertime: Boolean,
        private val allowDecider: Boolean,
        private val isSeries: Boolean
    ) {
        /**
         * Whether the rule's score can finish level. EXACT_SCORE with params [2, 2] gives true;
         * [2, 1], null params or any count other than two give false.
         */
        private fun canEndLevel(callback: StagePointsRuleCallback, callbackParams: List<Float>?): Boolean = when (callback) {
            StagePointsRuleCallback.STANDARD, StagePointsRuleCallback.SCORE_DIFF_LOWER -> true
            StagePointsRuleCallback.EXACT_SCORE -> callbackParams?.let { it.size == 2 && it[0] == it[1] } ?: false
            StagePointsRuleCallback.SCORE_DIFF_GREATER -> false
        }

        /**
         * Example with EXACT_SCORE [1, 1]: "draw" outside the decider is allowed unless the winner
         * callback is manualMatchWinner. "win" in regulation is allowed only when overtime or a
         * decider is enabled, and in the decider it is always allowed.
         */
        fun ruleAllowsResult(callback: StagePointsRuleCallback, callbackParams: List<Float>?, key: String, isDecider: Boolean): Boolean =
            if (key == DRAW) !isDecider && callbackMatchWinner != MANUAL_MATCH_WINNER && canEndLevel(callback, callbackParams)
            // a win or loss after a level exact score needs overtime or a decider
            else isDecider || !(callback == StagePointsRuleCallback.EXACT_SCORE && canEndLevel(callback, callbackParams)) || allowOvertime || allowDecider

        /**
         * Depends only on the stage flags, so every rule of a match stage gets the overtime option
         * alike and no series rule gets it.
         */
        fun ruleAllowsOvertime(): Boolean = allowOvertime && !isSeries

        /**
         * A decider is offered only where the score can end level, so SCORE_DIFF_GREATER rules
         * never get one.
         */
        fun ruleAllowsDecider(callback: StagePointsRuleCallback, callbackParams: List<Float>?): Boolean =
            allowDecider && canEndLevel(callback, callbackParams)

        /**
         * Keeps the allowed results and orders them by the key order of matchResultSettings,
         * putting ids not found there last. Example: keys [win, draw, loss] and allowed map {loss:
         * 0, win: 3, bonus: 1} give indices 2, 0 and 3, so the order is win, loss, bonus. A null
         * map gives an empty list.
         */
        private fun results(map: Map<String, Float>?, callback: StagePointsRuleCallback, params: List<Float>?, isDecider: Boolean): List<Pair<String, Float>> {
            val order = matchResultSettings?.keys?.toList() ?: emptyList()
            return (map ?: emptyMap()).filterKeys { ruleAllowsResult(callback, params, it, isDecider) }.toList()
                .sortedBy { order.indexOf(it.first).let { i -> if (i < 0) order.size else i } }
        }

        /**
         * Regulation is always present, even as an empty list. Overtime and decider are added only
         * when the rule has points for them and the stage allows them, and the LinkedHashMap keeps
         * that order for the tabs.
         */
        fun formatEntries(context: Context, entries: Array<StagePointsRuleModel>): ArrayList<PointsRule> = entries.mapTo(ArrayList()) { entry ->
            val points = linkedMapOf(REGULATION to results(entry.points.regulation, entry.callback, entry.callbackParams, false))
            if (entry.points.overtime != null && ruleAllowsOvertime())
                points[OVERTIME] = results(entry.points.overtime, entry.callback, entry.callbackParams, false)
            if (entry.points.decider != null && ruleAllowsDecider(entry.callback, entry.callbackParams))
                points[DECIDER] = results(entry.points.decider, entry.callback, entry.callbackParams, true)
            // The numeric callback params are turned into strings to fill the label's format
            // arguments; a rule without params gets its label with none.
            val params = entry.callbackParams?.map { Utils.getNumberAsString(it) } ?: emptyList()
            PointsRule(entry, entry.callback.getLabel(context, *params.toTypedArray()), entry.callback.getDescription(context), points)
        }
    }

    /** A copy of the rules, deep enough that editing it leaves the shown rules as they are. */
    val rawCopy: ArrayList<StagePointsRuleModel>
        get() = items.mapTo(ArrayList()) {
            // A null points map stays null in the copy, so a period the rule lacks stays absent
            // there too.
            val points = it.rule.points
            StagePointsRuleModel(it.rule.callback, it.rule.callbackParams?.toList(), StagePointsRuleModel.PointsModel(
                points.regulation?.toMutableMap(), points.overtime?.toMutableMap(), points.decider?.toMutableMap()))
        }

    /**
     * Inflated unattached; RecyclerView adds the row to the list itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemPointsRuleListBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Set first because fillPoints and the click handlers read it.
        holder.item = items[position]
        val context = holder.binding.root.context
        val rule = holder.item.rule
        holder.binding.apply {
            tvItemLabel.text = holder.item.label
            tvItemDesc.text = holder.item.description

            // One tab per period; the tab kept from an earlier bind stays selected if still there
            if (holder.period !in holder.item.points) holder.period = REGULATION
            // The listener is removed before the tabs are rebuilt, so removing and re-adding tabs
            // does not call onTabSelected and change period. The holder listens again afterwards,
            // and fillPoints runs once explicitly.
            tabLayout.clearOnTabSelectedListeners()
            tabLayout.removeAllTabs()
            holder.item.points.keys.forEach { period ->
                tabLayout.addTab(tabLayout.newTab().setText(getPeriodName(context, period)).setTag(period), period == holder.period)
            }
            // A rule with only regulation points shows no tabs at all.
            tabLayout.visibility = if (holder.item.points.size > 1) View.VISIBLE else View.GONE
            tabLayout.addOnTabSelectedListener(holder)
            holder.fillPoints()

            // The checked state mirrors whether the rule holds overtime points, not whether the
            // box was tapped.
            cbItemOvertime.visibility = if (formatter.ruleAllowsOvertime()) View.VISIBLE else View.GONE
            cbItemOvertime.isChecked = rule.points.overtime != null
            cbItemOvertime.isEnabled = canEdit
            // Shown only for rules whose score can end level; checked when the rule has decider
            // points.
            cbItemDecider.visibility = if (formatter.ruleAllowsDecider(rule.callback, rule.callbackParams)) View.VISIBLE else View.GONE
            cbItemDecider.text = getPeriodName(context, DECIDER)
            cbItemDecider.isChecked = rule.points.decider != null
            cbItemDecider.isEnabled = canEdit
            // The standard rule is the fallback of all others, so it can't be removed
            btnItemRemoveRule.visibility = if (canEdit && rule.callback != StagePointsRuleCallback.STANDARD) View.VISIBLE else View.GONE
            // The last row gets no separator.
            flItemSeparator.visibility = if (position < items.size - 1) View.VISIBLE else View.GONE
        }
    }

    /**
     * The decider name is looked up as a string resource named after the lowercased deciderLabel.
     * When no such resource exists, it falls back to challenge_decider_label_default.
     */
    private fun getPeriodName(context: Context, period: String): String = when (period) {
        OVERTIME -> context.getString(R.string.overtime)
        DECIDER -> getLabelString(context, "challenge_decider_label_${deciderLabel?.lowercase()}", R.string.challenge_decider_label_default)
        else -> context.getString(R.string.regulation)
    }

    /**
     * Checked in order: a custom draw label first; then a matchResultSettings entry, whose
     * resource is named after its name with case unchanged and which falls back to the name
     * itself; then the built-in win, draw and loss strings; and last the raw result id.
     */
    private fun getResultName(context: Context, result: String): String = when {
        result == DRAW && drawLabel != null -> getLabelString(context, "challenge_draw_label_${drawLabel.lowercase()}", R.string.draw)
        matchResultSettings?.get(result) != null -> matchResultSettings[result]!!.name.let { getLabelString(context, "challenge_match_result_name_$it", 0, it) }
        else -> when (result) { WIN -> context.getString(R.string.win); DRAW -> context.getString(R.string.draw); LOSS -> context.getString(R.string.loss); else -> result }
    }

    /** The string named [name], else the one of [fallback], else [default]. */
    private fun getLabelString(context: Context, name: String, fallback: Int, default: String = ""): String =
        context.resources.getIdentifier(name, "string", context.packageName).let { id ->
            if (id != 0) context.getString(id) else if (fallback != 0) context.getString(fallback) else default
        }

    /**
     * One row's views and the period tab it shows. It handles clicks on its own checkboxes and
     * remove button and listens to its own tab layout.
     */
    inner class ViewHolder(val binding: ItemPointsRuleListBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener, TabLayout.OnTabSelectedListener {
        /**
         * Assigned on every bind before anything reads it.
         */
        lateinit var item: PointsRule
        /**
         * Kept when the holder is recycled; onBindViewHolder resets it when the new row lacks that
         * period.
         */
        var period: String = REGULATION

        init {
            // Without edit rights no click listeners are set, so the boxes and the button do
            // nothing.
            if (canEdit) {
                binding.cbItemOvertime.setOnClickListener(this)
                binding.cbItemDecider.setOnClickListener(this)
                binding.btnItemRemoveRule.setOnClickListener(this)
            }
        }

        override fun toString(): String {
            return super.toString() + " '" + item.label + "'"
        }

        /**
         * Rebuilds the value rows for the current period from scratch, inflating one component per
         * allowed result in the formatter's order.
         */
        fun fillPoints() {
            val context = binding.root.context
            binding.flItemPoints.removeAllViews()
            item.points[period]?.forEach { (result, value) ->
                ComponentPointRuleResultBinding.inflate(LayoutInflater.from(context), binding.flItemPoints, true).apply {
                    tvLabel.text = getResultName(context, result)
                    etValue.setText(Utils.getNumberAsString(value))
                    // The field takes no input: a tap asks the listener for the new value
                    etValue.isFocusable = false
                    etValue.isEnabled = canEdit
                    // period is read at tap time, so it matches the tab shown then.
                    if (canEdit) etValue.setOnClickListener {
                        listener.onChangeRuleValueInteraction(rawCopy, adapterPosition, period, result, isSeries)
                    }
                }
            }
        }

        override fun onClick(v: View?) {
            // The boxes show the rule's state until the change comes back from the listener
            when (v) {
                binding.cbItemOvertime -> {
                    binding.cbItemOvertime.isChecked = item.rule.points.overtime != null
                    listener.onToggleRuleOvertime(rawCopy, adapterPosition, isSeries)
                }
                binding.cbItemDecider -> {
                    binding.cbItemDecider.isChecked = item.rule.points.decider != null
                    listener.onToggleRuleDecider(rawCopy, adapterPosition, isSeries)
                }
                // Removal sends the same copy and index; the row stays until a new list is set.
                binding.btnItemRemoveRule -> listener.onDeleteRuleInteraction(rawCopy, adapterPosition, isSeries)
            }
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            // The tag is the period id set in onBindViewHolder; a tab without one falls back to
            // regulation.
            period = tab?.tag as? String ?: REGULATION
            fillPoints()
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {}

        override fun onTabReselected(tab: TabLayout.Tab?) {}
    }

    /**
     * Replaces the whole list and rebinds every row; no per-item change is reported.
     */
    override fun setFilter(newItems: ArrayList<PointsRule>) {
        items = newItems
        notifyDataSetChanged()
    }

    /**
     * The three period ids are public. They are the keys of PointsRule.points and the key passed
     * to onChangeRuleValueInteraction.
     */
    companion object {
        const val REGULATION = "regulation"
        const val OVERTIME = "overtime"
        const val DECIDER = "decider"
        private const val WIN = "win"
        private const val DRAW = "draw"
        private const val LOSS = "loss"
        /**
         * A winner callback with this value rules out draws in ruleAllowsResult.
         */
        private const val MANUAL_MATCH_WINNER = "manualMatchWinner"
    }
}
