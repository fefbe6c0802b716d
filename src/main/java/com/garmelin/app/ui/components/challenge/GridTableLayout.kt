/*
 * Renders a table of competitors with one column per grid-table stat, plus a second, narrow table
 * that shows the competitors' acronyms once the user scrolls sideways. Callers pass permission
 * flags and a listener through init, stat settings and competitors through setEntries, and tag
 * definitions through setTags. Each of these rebuilds the rows from the stored fields, though
 * setTags does so only when asked. A rebuild clears the old rows and stat headers, then adds the
 * headers and, for every competitor, one full row and one fixed row. Taps on editable cells, the
 * tags cell and the row popup go to GridTableListener, and a scroll listener swaps which table
 * shows the names.
 */
package com.garmelin.app.ui.components.challenge

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.garmelin.app.R
import com.garmelin.app.R.color.grey_F4
import com.garmelin.app.R.color.red_500
import com.garmelin.app.R.color.textColorPrimary
import com.garmelin.app.R.dimen.activity_horizontal_padding_half
import com.garmelin.app.R.dimen.activity_vertical_padding_half
import com.garmelin.app.R.string.iv_desc_options
import com.garmelin.app.R.string.tv_grid_column_grid_score_acronym
import com.garmelin.app.R.style.FontBody2
import com.garmelin.app.R.style.FontCaption
import com.garmelin.app.databinding.ComponentGridCompColumnEditableBinding
import com.garmelin.app.databinding.ComponentGridTableBinding
import com.garmelin.app.databinding.ComponentGridTableCompRowBinding
import com.garmelin.app.models.StatSettingsModel
import com.garmelin.app.models.StatSettingsModel.StatSettingsUsage.GRID_TABLE
import com.garmelin.app.models.rooms.GridDetailsRoomModel
import com.garmelin.app.utils.misc.FormatUtils
import com.garmelin.app.utils.misc.Utils.dpToPx

class GridTableLayout : RelativeLayout,
    ViewTreeObserver.OnScrollChangedListener {

    private lateinit var binding: ComponentGridTableBinding
    private var listener: GridTableListener? = null
    /**
     * Read from outside but replaced only through setEntries, which keeps the list it is given as
     * a reference rather than a copy.
     */
    var competitors: ArrayList<GridTableComp> = arrayListOf()
        private set
    private var statSettings: ArrayList<StatSettingsModel> = arrayListOf()
    /**
     * Tag definitions keyed by tag id. A competitor's tag id that is missing here is drawn as
     * nothing.
     */
    private var tags: Map<String, GridDetailsRoomModel.GridTagModel> = mapOf()
    /**
     * The permission flags, set by init, decide the editable cells, the extra menu column, and
     * which popup items show and act. All stay false until init runs.
     */
    private var canSetCompOrder: Boolean = false
    private var canSetScore: Boolean = false
    private var canSetCompTags: Boolean = false
    private var canRemoveComp: Boolean = false
    private val columnHorizontalPadding: Int = resources.getDimension(activity_horizontal_padding_half).toInt()
    private val columnVerticalPadding: Int = resources.getDimension(activity_vertical_padding_half).toInt()
    private val columnBackgroundColor: Int = ContextCompat.getColor(context, grey_F4)
    /**
     * True while the fixed acronym table is shown. It lets onScrollChanged act only when scrollX
     * crosses zero, and tells updateTable to hide the names in freshly built rows.
     */
    private var isFixedTableVisible = false

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context)
    }

    private fun init(context: Context) {
        // In the layout editor the binding is never inflated, so no method that touches binding
        // may run there. onAttachedToWindow checks the same flag before registering the scroll
        // listener.
        if (isInEditMode) return

        binding =
            ComponentGridTableBinding.inflate(LayoutInflater.from(context), this, true)
        initListeners()
    }

    /**
     * Sets the flags and then rebuilds from the entries already stored. Calling it before or after
     * setEntries gives the same table, but editable cells and the menu appear only after it has
     * run.
     */
    fun init(
        canSetCompOrder: Boolean,
        canSetScore: Boolean,
        canSetTags: Boolean,
        canRemoveComp: Boolean,
        listener: GridTableListener
    ) {
        this.canSetCompOrder = canSetCompOrder
        this.canSetScore = canSetScore
        this.canSetCompTags = canSetTags
        this.canRemoveComp = canRemoveComp
        this.listener = listener

        setEntries(statSettings, competitors)
    }

    fun setTags(
        tags: Map<String, GridDetailsRoomModel.GridTagModel>,
        update: Boolean = false
    ) {
        // With update false, the new tags appear only after the next rebuild from setEntries or
        // init.
        this.tags = tags
        if (update) updateTable()
    }

    fun setEntries(
        statSettings: ArrayList<StatSettingsModel>,
        competitors: ArrayList<GridTableComp>
    ) {
        // Both lists are stored before updateTable runs, because updateTable reads the fields
        // rather than the arguments.
        this.competitors = competitors
        this.statSettings = statSettings
        updateTable()
    }

    private fun initListeners() {
        // The fixed table starts hidden to match isFixedTableVisible = false, since the container
        // starts unscrolled.
        binding.tableFixed.visibility = View.INVISIBLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered here and removed in onDetachedFromWindow, so the tree observer stops calling
        // this view once it is detached.
        if (!isInEditMode) viewTreeObserver.addOnScrollChangedListener(this)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnScrollChangedListener(this)
        super.onDetachedFromWindow()
    }

    private fun updateTable() {
        // Remove every row except the header
        binding.gridResultsTable.removeViews(
            1,
            binding.gridResultsTable.childCount - 1
        )
        // Child 0 of each table is its header row. When only the header is left, the count is 0
        // and nothing is removed.
        binding.tableFixed.removeViews(1, binding.tableFixed.childCount - 1)

        // Remove the stat columns of the headers too, keeping the fixed leading columns
        binding.tableHeader.removeViews(3, binding.tableHeader.childCount - 3)
        // The full header keeps three leading views and the fixed header two. For example, a full
        // header with 3 leading views, 2 stat columns and a menu column has 6 children, so
        // removeViews(3, 3) leaves the 3 leading views.
        binding.tableHeaderFixed.removeViews(2, binding.tableHeaderFixed.childCount - 2)

        if (competitors.isEmpty()) {
            // Hide headers so that they don't appear without content below
            binding.tableHeader.visibility = View.GONE
            binding.tableHeaderFixed.visibility = View.GONE
        } else {
            binding.tableHeader.visibility = View.VISIBLE
            binding.tableHeaderFixed.visibility = View.VISIBLE

            // Add grid's columns
            addHeaderColumns()

            // Add rows with the competitors
            addCompetitorRows()
            // The rows were just built with names visible. If the container is already scrolled,
            // the names are hidden again so they don't show next to the fixed acronyms.
            if (isFixedTableVisible) setCompsNameVisibility(View.INVISIBLE)
        }
    }

    /**
     * Headers must use the same filter and order as the stat cells in getCompRowView, or headers
     * and values fall out of line. For example, settings gridScore, A with a GRID_TABLE usage, and
     * B without one give two headers, the score acronym and A's label, and each row gets two
     * matching cells.
     */
    private fun addHeaderColumns() {
        statSettings.forEach { setting ->
            if (setting.id == "gridScore") {
                binding.tableHeader.addView(
                    getHeaderColumn(context.getString(tv_grid_column_grid_score_acronym))
                )
            } else {
                // The label comes from a string resource named after the usage. getIdentifier
                // returns 0 when no such resource exists, and then the raw usage name is shown.
                setting.usage?.get(GRID_TABLE)?.let { usage ->
                    val titleStringId = context.resources.getIdentifier(
                        "challenge_stat_usage_acronym_${usage.name}",
                        "string",
                        context.packageName
                    )
                    binding.tableHeader.addView(
                        getHeaderColumn(
                            if (titleStringId != 0) context.getString(titleStringId) else usage.name
                        )
                    )
                }
            }
        }

        // Add an empty column if menu or editor option is at least one
        if (canSetCompOrder || canSetScore || canSetCompTags || canRemoveComp) {
            // An empty placeholder above the rows' options-menu column. It is added under the same
            // condition as that column, so the column counts match.
            binding.tableHeader.addView(
                FrameLayout(context),
                WRAP_CONTENT,
                WRAP_CONTENT
            )
        }
    }

    private fun addCompetitorRows() {
        // Each competitor gets a full row and a fixed row at the same index, which keeps both
        // tables aligned row for row.
        competitors.forEachIndexed { compIndex, comp ->
            val rowView = getCompRowView(binding.gridResultsTable, comp, compIndex, false)
            val rowFixedView = getCompRowView(binding.tableFixed, comp, compIndex, true)

            binding.gridResultsTable
                .addView(rowView, TableLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT))

            binding.tableFixed
                .addView(rowFixedView, TableLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
        }
    }

    /**
     * Builds one row for either table. The fixed variant holds only the place and acronyms, while
     * the full variant adds names, tags, stat cells and the menu column. compIndex is passed to
     * score editing and the popup; the competitor id is passed to the other callbacks.
     */
    private fun getCompRowView(
        parent: ViewGroup,
        comp: GridTableComp,
        compIndex: Int,
        isFixedRow: Boolean
    ) = ComponentGridTableCompRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        .apply {
            root.tag = comp.id

            // A null place leaves the place cell empty. With order permission, the cell becomes
            // tappable and asks the listener to edit the order.
            comp.place?.let { place ->
                flCompPlace.addView(
                    if (canSetCompOrder) {
                        getEditableStatColumn(flCompPlace, place.toString(), {
                            listener?.onEditOrderInteraction(comp.id)
                        }, red_500)
                    } else getStatColumn(place.toString(), red_500),
                    WRAP_CONTENT,
                    MATCH_PARENT
                )
            }
            if (isFixedRow) {
                // Fixed rows show acronyms to stay narrow. The parent line's visibility still
                // depends on parentName, not parentAcronym.
                tvCompName.text = comp.acronym
                tvCompParentName.text = comp.parentAcronym
                tvCompParentName.visibility = if (comp.parentName == null) GONE else VISIBLE
            } else {
                tvCompName.text = comp.name
                tvCompParentName.text = comp.parentName
                tvCompParentName.visibility = if (comp.parentName == null) GONE else VISIBLE

                tvCompName.minWidth = dpToPx(context, 100)
                tvCompParentName.minWidth = dpToPx(context, 100)

                trCompRow.addView(getTagsColumn(comp), WRAP_CONTENT, MATCH_PARENT)
                // Uses the same filter as addHeaderColumns. A stat missing from comp.stats shows
                // as zero; for example, with no "gridScore" entry the cell shows 0f formatted with
                // that setting's format.
                statSettings.forEach { setting ->
                    if (setting.id == "gridScore" || setting.usage?.get(GRID_TABLE) != null) {
                        val statValue: String =
                            FormatUtils.formatNumber(comp.stats[setting.id] ?: 0f, setting.format)
                        // Only the positionScore cell is editable, and only with score permission.
                        // It reports the competitor's index, not its id.
                        val statColumn = if (setting.id == "positionScore" && canSetScore) {
                            getEditableStatColumn(trCompRow, statValue, {
                                listener?.onEditScoreInteraction(compIndex)
                            })
                        } else getStatColumn(statValue)

                        trCompRow.addView(statColumn, WRAP_CONTENT, MATCH_PARENT)
                    }
                }
                // Uses the same condition as the header placeholder in addHeaderColumns.
                if (canSetCompOrder || canSetScore || canSetCompTags || canRemoveComp) {
                    trCompRow.addView(getMenuOptionsColumn(comp, compIndex), WRAP_CONTENT, MATCH_PARENT)
                }
            }

            // Long-pressing any row, fixed or full, opens the same popup as the options button,
            // and returning true consumes the event.
            root.setOnLongClickListener {
                showRowPopup(comp.id, compIndex, it)
                true
            }
        }.root

    private fun getHeaderColumn(label: String?): View {
        return TextView(ContextThemeWrapper(context, FontBody2))
            .apply {
                text = label
                setTypeface(null, Typeface.BOLD)
                gravity = Gravity.CENTER_HORIZONTAL
                setPadding(
                    columnHorizontalPadding,
                    0,
                    columnHorizontalPadding,
                    0
                )
            }
    }

    /**
     * Holds one dot per known tag, aligned to the end of the grey cell. A click listener that
     * requests tag editing is set only with tag permission.
     */
    private fun getTagsColumn(comp: GridTableComp): View {
        return LinearLayout(context)
            .apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL or Gravity.END
                setPadding(
                    columnHorizontalPadding,
                    columnVerticalPadding,
                    columnHorizontalPadding,
                    columnVerticalPadding
                )
                setBackgroundColor(columnBackgroundColor)

                comp.tags.forEach { tagId ->
                    getTagView(tagId)?.let { addView(it) }
                }

                if (canSetCompTags) {
                    isClickable = true
                    isFocusable = true
                    setOnClickListener { listener?.onEditTagsInteraction(comp.id) }
                }
            }

    }

    /**
     * The default color is the primary text color; the place cell passes red instead.
     */
    private fun getStatColumn(text: String?, colorId: Int = textColorPrimary): View {
        return TextView(ContextThemeWrapper(context, FontCaption))
            .apply {
                setPadding(
                    columnHorizontalPadding,
                    columnVerticalPadding,
                    columnHorizontalPadding,
                    columnVerticalPadding
                )
                minWidth = dpToPx(context, 35)
                gravity = Gravity.CENTER
                setText(text)
                setTypeface(null, Typeface.BOLD)
                setBackgroundColor(columnBackgroundColor)
                setTextColor(ContextCompat.getColor(context, colorId))
            }
    }

    /**
     * Inflated against parent only to get its layout params, with attachToRoot false, so the
     * caller adds it. The listener sits on the root, making the whole cell tappable.
     */
    private fun getEditableStatColumn(
        parent: ViewGroup,
        text: String?,
        onClickListener: OnClickListener,
        colorId: Int = textColorPrimary
    ): View {
        return ComponentGridCompColumnEditableBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
            .apply {
                root.setOnClickListener(onClickListener)
                tvLabel.text = text
                tvLabel.setTextColor(ContextCompat.getColor(context, colorId))
            }.root
    }

    private fun getMenuOptionsColumn(
        comp: GridTableComp,
        index: Int
    ): View {
        return ImageView(context)
            .apply {
                setImageResource(R.drawable.ic_action_more_vert)
                setColorFilter(ContextCompat.getColor(context, textColorPrimary))
                contentDescription = context.getString(iv_desc_options)
                setPadding(
                    columnHorizontalPadding,
                    columnVerticalPadding,
                    columnHorizontalPadding,
                    columnVerticalPadding
                )
                // Resolves the theme's action-bar item background, so the button gets the same
                // touch feedback as toolbar icons.
                val outValue = TypedValue()
                context.theme.resolveAttribute(
                    android.R.attr.actionBarItemBackground,
                    outValue,
                    true
                )
                setBackgroundResource(outValue.resourceId)
                isClickable = true
                isFocusable = true
                setOnClickListener { view -> showRowPopup(comp.id, index, view) }
            }
    }

    private fun getTagView(tagId: String): View? {
        // Returns null for tag ids absent from tags, so getTagsColumn skips them. Color.parseColor
        // throws IllegalArgumentException if tag.color is in a format it doesn't accept.
        return tags[tagId]?.let { tag ->
            ImageView(context)
                .apply {
                    setImageResource(R.drawable.ic_ball)
                    val size = dpToPx(context, 10)
                    val margin = dpToPx(context, 2)
                    layoutParams = LinearLayout.LayoutParams(size, size).apply {
                        setMargins(margin, 0, margin, 0)
                    }
                    setColorFilter(Color.parseColor(tag.color))
                }
        }
    }

    private fun showRowPopup(compId: String, compIndex: Int, v: View) {
        // The constructor that takes a style attribute exists from API 22, so older versions use
        // the default popup style.
        val menu = if (Build.VERSION.SDK_INT >= 22) {
            PopupMenu(v.context, v, 0, android.R.attr.actionOverflowMenuStyle, 0)
        } else {
            PopupMenu(v.context, v)
        }
        menu.menuInflater.inflate(R.menu.menu_grid_comp, menu.menu)
        // Each action is checked again against its flag, so a click reaches the listener only when
        // the action is permitted. Returning true marks every click as handled.
        menu.setOnMenuItemClickListener { item ->
            when (item?.itemId) {
                R.id.menu_set_order -> if (canSetCompOrder) {
                    listener?.onEditOrderInteraction(compId)
                }
                R.id.menu_set_score -> if (canSetScore) {
                    listener?.onEditScoreInteraction(compIndex)
                }
                R.id.menu_set_grid_tags -> if (canSetCompTags) {
                    listener?.onEditTagsInteraction(compId)
                }
                R.id.menu_remove_comp -> if (canRemoveComp) {
                    listener?.onRemoveCompetitorInteraction(compId)
                }
            }
            true
        }

        menu.show()
        // Hides each item whose permission is off, matching the flag checks in the click handler.
        // Each id must exist in menu_grid_comp, because findItem is dereferenced directly.
        if (!canSetCompOrder) menu.menu.findItem(R.id.menu_set_order).isVisible = false
        if (!canSetScore) menu.menu.findItem(R.id.menu_set_score).isVisible = false
        if (!canSetCompTags) menu.menu.findItem(R.id.menu_set_grid_tags).isVisible = false
        if (!canRemoveComp) menu.menu.findItem(R.id.menu_remove_comp).isVisible = false
    }

    /**
     * Changes only the name block of competitor rows; the header row lacks the tr_comp_row id and
     * is skipped. INVISIBLE keeps the block's space, unlike GONE, so the stat columns don't shift
     * when the fixed table appears.
     */
    private fun setCompsNameVisibility(visibility: Int) {
        for (i in 0 until binding.gridResultsTable.childCount) {
            val row = binding.gridResultsTable.getChildAt(i)
            if (row.id != R.id.tr_comp_row) continue

            row.findViewById<View>(R.id.ll_comp_info)?.apply { setVisibility(visibility) }
        }
    }

    /**
     * Runs on every scroll anywhere in the view tree, so it acts only on a change of state.
     * Leaving scrollX 0 shows the fixed table and hides the full names, and returning to 0
     * reverses this. For example, scrolling from 0 to 40 toggles once, while scrolling from 40 to
     * 80 does nothing.
     */
    override fun onScrollChanged() {
        val x: Int = binding.hsvTableContainer.scrollX
        if (x == 0 && isFixedTableVisible) {
            binding.tableFixed.visibility = View.INVISIBLE
            setCompsNameVisibility(View.VISIBLE)
            isFixedTableVisible = false
        } else if (x != 0 && !isFixedTableVisible) {
            binding.tableFixed.visibility = View.VISIBLE
            setCompsNameVisibility(View.INVISIBLE)
            isFixedTableVisible = true
        }
    }

    /**
     * Data for one competitor row. stats is keyed by stat setting id, and tags holds ids looked up
     * in the tag map. A null place leaves the place cell empty, and a null parentName hides the
     * parent line in both rows.
     */
    data class GridTableComp(
        val id: String,
        val name: String,
        val acronym: String,
        val tags: ArrayList<String>,
        val place: Int?,
        val stats: Map<String, Float>,
        val parentName: String? = null,
        val parentAcronym: String? = null
    )

    /**
     * The table changes no data itself; it only reports what the user requested. New values appear
     * only after setEntries or init rebuilds it. Score edits report the row index in competitors,
     * and the other callbacks report the competitor id.
     */
    interface GridTableListener {
        fun onEditOrderInteraction(competitorId: String)
        fun onEditScoreInteraction(index: Int)
        fun onEditTagsInteraction(competitorId: String)
        fun onRemoveCompetitorInteraction(competitorId: String)
    }
}
