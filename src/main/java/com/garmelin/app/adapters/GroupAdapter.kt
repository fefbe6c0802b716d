/*
 * Shows each group of a stage as a card in a RecyclerView list. Each card is built as tables of
 * competitor rows, whose columns come from the active table columns. A card is in one of two
 * modes. When its id equals selectedGroup, it shows a zone-editing table, where tapping a row
 * cycles that slot through the known zones. These edits go into the shared
 * selectedGroupZonePositions map until save or cancel is reported to the GroupListener. Otherwise
 * it shows the competitor table, which scrolls sideways. A second table showing short names
 * appears only while that table is scrolled away from its left edge, driven by window scroll
 * events. The setters swap the competitors, columns, zones or selection and then trigger the
 * matching notify call so cards rebind.
 */
package com.garmelin.app.adapters

import android.content.Context
import android.graphics.Color
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.garmelin.app.R
import com.garmelin.app.databinding.ComponentGroupCompColumnPlaceVariationBinding
import com.garmelin.app.databinding.ComponentGroupCompRowBinding
import com.garmelin.app.databinding.ComponentGroupZoneRowBinding
import com.garmelin.app.databinding.ItemGroupListBinding
import com.garmelin.app.models.TableColumnModel
import com.garmelin.app.models.rooms.StageDetailsRoomModel.CompetitorModel
import com.garmelin.app.models.rooms.StageDetailsRoomModel.GroupModel
import com.garmelin.app.models.rooms.StageDetailsRoomModel.ZoneModel
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.Utils

/**
 * The five can* flags decide which options-menu entries show and which menu callbacks fire. isTeam
 * is passed to ImageUtils.loadCompImg only when the group is not playersOnly. competitors and
 * zones are looked up by id during every bind, so replacing them through the setters affects all
 * later binds.
 */
class GroupAdapter(
    items: ArrayList<GroupModel>,
    private var competitors: Map<String, GroupCompetitorModel>,
    private var tableColumns: ArrayList<TableColumnModel>,
    private var zones: Map<String, ZoneModel>,
    private var selectedGroup: String?,
    private val isTeam: Boolean,
    private val canSetName: Boolean,
    private val canAddComp: Boolean,
    private val canRemoveComp: Boolean,
    private val canSetZones: Boolean,
    private val canDelete: Boolean,
    private val listener: GroupListener
) : CustomAdapter<GroupModel, GroupAdapter.ViewHolder>(
    items
) {

    /**
     * Working copy of the selected group's zone positions, keyed by slot index in competitorIds
     * and holding zone ids. setSelectedGroup fills it, toggleGroupZone edits it, and the save
     * button hands it to the listener. One map serves the whole adapter because only one group can
     * be selected at a time.
     */
    private var selectedGroupZonePositions: MutableMap<Int, String>? = null

    /**
     * Callbacks use the group id, except cancel, which gets only the holder's adapter position,
     * and save, which gets the id, the edited zone map (possibly null) and the position.
     */
    interface GroupListener {
        fun onRenameInteraction(groupId: String)
        fun onAddCompInteraction(groupId: String)
        fun onRemoveCompInteraction(groupId: String)
        fun onDeleteInteraction(groupId: String)
        fun onSetZoneInteraction(groupId: String)
        fun onCancelSetZoneInteraction(position: Int)
        fun onSaveSetZoneInteraction(groupId: String, zones: Map<Int, String>?, position: Int)
    }

    /**
     * Handles the options button, the cancel and save buttons and the popup menu for one card. It
     * also listens for scroll changes so it can switch between the scrolling table and the
     * short-name table.
     */
    inner class ViewHolder(val binding: ItemGroupListBinding) : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener, PopupMenu.OnMenuItemClickListener, ViewTreeObserver.OnScrollChangedListener {

        lateinit var item: GroupModel
        /**
         * Remembers the last visibility chosen for tlGroupTableStatic. Repeated scroll events at
         * the same side of scrollX == 0 then change no views.
         */
        private var isGroupTableStaticVisible: Boolean = false

        /**
         * Set in onBindViewHolder. Scroll events only update the tables while this is true.
         */
        var isScrollTracked: Boolean = false

        init {
            // The scroll listener is tied to attach and detach because a ViewTreeObserver belongs
            // to the window the view is attached to. Adding it on attach and removing it on detach
            // keeps a detached or recycled holder from staying registered with the window.
            binding.hsvTableContainer.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    v.viewTreeObserver.addOnScrollChangedListener(this@ViewHolder)
                }

                override fun onViewDetachedFromWindow(v: View) {
                    v.viewTreeObserver.removeOnScrollChangedListener(this@ViewHolder)
                }
            })
        }

        /**
         * One listener serves three views; bind sets or clears each of them so that only the
         * buttons of the current mode respond.
         */
        override fun onClick(v: View?) {
            when (v) {
                binding.ivItemOptions -> {
                    // If no action is allowed, tapping does nothing. Bind also hides the options
                    // button in that case.
                    if (canSetName || canAddComp || canRemoveComp || canSetZones || canDelete) {
                        val popup = PopupMenu(v.context, v)
                        popup.menuInflater.inflate(R.menu.menu_challenge_group, popup.menu)
                        popup.setOnMenuItemClickListener(this)
                        popup.show()

                        if (!canSetName) {
                            popup.menu.findItem(R.id.menu_rename).isVisible = false
                        }
                        if (!canAddComp) {
                            popup.menu.findItem(R.id.menu_add_comp).isVisible = false
                        } else {
                            // Both the add and the remove titles switch wording on
                            // item.playersOnly, so a group limited to players is labelled
                            // differently from one with general competitors.
                            popup.menu.findItem(R.id.menu_add_comp).title = if (item.playersOnly) {
                                v.context.getString(R.string.menu_group_add_players)
                            } else {
                                v.context.getString(R.string.menu_group_add_comps)
                            }
                        }
                        if (!canRemoveComp) {
                            popup.menu.findItem(R.id.menu_remove_comp).isVisible = false
                        } else {
                            popup.menu.findItem(R.id.menu_remove_comp).title = if (item.playersOnly) {
                                v.context.getString(R.string.menu_group_remove_players)
                            } else {
                                v.context.getString(R.string.menu_group_remove_comps)
                            }
                        }
                        // Setting zones is offered only if at least one zone exists, because
                        // toggleGroupZone has nothing to cycle through when zones is empty.
                        if (zones.isEmpty() || !canSetZones) {
                            popup.menu.findItem(R.id.menu_set_zones).isVisible = false
                        }
                        if (!canDelete) {
                            popup.menu.findItem(R.id.menu_delete).isVisible = false
                        }
                    }
                }
                binding.tvItemCancelSelection -> {
                    // adapterPosition is RecyclerView.NO_POSITION while the holder has no position
                    // in the adapter, and the listener receives it unchanged.
                    listener.onCancelSetZoneInteraction(adapterPosition)
                }
                binding.tvItemSaveSelection -> {
                    // Passes the adapter-wide map itself, not a copy, so any later toggle would
                    // also change what the listener holds.
                    listener.onSaveSetZoneInteraction(item.id, selectedGroupZonePositions, adapterPosition)
                }
            }
        }

        /**
         * Shows the short-name table and hides each row's info block in the main table when
         * scrolled away from the left edge, and does the reverse at scrollX == 0. Without force,
         * the state changes only when it crosses that edge. force re-applies the state regardless,
         * which bind needs because a recycled holder's flag may not match the freshly built rows.
         */
        fun updateScroll(force: Boolean = false) {
            val scrollX = binding.hsvTableContainer.scrollX
            // Example: scrollX goes from 0 to 40 with the flag false, so the static table becomes
            // visible and the names are hidden. Further events at 60 or 80 change nothing until
            // scrollX returns to 0.
            if (scrollX == 0 && (isGroupTableStaticVisible || force)) {
                binding.tlGroupTableStatic.visibility = View.INVISIBLE
                setCompsNameVisibility(View.VISIBLE)
                isGroupTableStaticVisible = false
            } else if (scrollX != 0 && (!isGroupTableStaticVisible || force)) {
                binding.tlGroupTableStatic.visibility = View.VISIBLE
                setCompsNameVisibility(View.INVISIBLE)
                isGroupTableStaticVisible = true
            }
        }

        /**
         * Only rows whose id is tr_comp_row are touched, so header and divider children of
         * tlGroupTable are skipped. Within each row, only the first ll_comp_info child is changed.
         */
        private fun setCompsNameVisibility(visibility: Int) {
            val count = binding.tlGroupTable.childCount
            for (i in 0 until count) {
                val child = binding.tlGroupTable.getChildAt(i)
                if (child.id == R.id.tr_comp_row) {
                    val viewGroup = child as ViewGroup
                    val viewGroupCount = viewGroup.childCount
                    for (j in 0 until viewGroupCount) {
                        val childChild = viewGroup.getChildAt(j)
                        if (childChild.id == R.id.ll_comp_info) {
                            childChild.visibility = visibility
                            break
                        }
                    }
                }
            }
        }

        override fun toString(): String {
            return super.toString() + " '" + item.name + "'"
        }

        /**
         * Each branch re-checks the same flag that hid its menu entry, so a listener call happens
         * only for an allowed action. Set zones also re-checks that zones is not empty.
         */
        override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
            menuItem?.let {
                when (it.itemId) {
                    R.id.menu_rename -> {
                        if (canSetName) {
                            listener.onRenameInteraction(item.id)
                        }
                    }
                    R.id.menu_add_comp -> {
                        if (canAddComp) {
                            listener.onAddCompInteraction(item.id)
                        }
                    }
                    R.id.menu_remove_comp -> {
                        if (canRemoveComp) {
                            listener.onRemoveCompInteraction(item.id)
                        }
                    }
                    R.id.menu_set_zones -> {
                        if (zones.isNotEmpty() && canSetZones) {
                            listener.onSetZoneInteraction(item.id)
                        }
                    }
                    R.id.menu_delete -> {
                        if (canDelete) {
                            listener.onDeleteInteraction(item.id)
                        }
                    }
                }
            }
            // Returns true for every item, including a null one, so the menu treats every click as
            // handled.
            return true
        }

        /**
         * Fires for scrolls anywhere in the window's view tree, not only this card's scroll view.
         * The isScrollTracked check and the flag inside updateScroll keep that cheap.
         */
        override fun onScrollChanged() {
            if (isScrollTracked) {
                updateScroll()
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = ItemGroupListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(view)
    }

    /**
     * Rebuilds the whole card from scratch on every bind. The children added by earlier binds are
     * removed, then headers, competitor rows and dividers are added again from items, competitors,
     * tableColumns, zones and selectedGroupZonePositions.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.binding.root.context
        holder.item = items[position]
        // Exactly one card can be in zone-editing mode: the one whose id matches selectedGroup. A
        // null selectedGroup means every card shows its normal table.
        val isSelected = selectedGroup == holder.item.id
        with(holder.binding) {
            tvItemName.text = holder.item.name
            if (isSelected) {
                tlGroupTable.visibility = View.GONE
                tlGroupTableStatic.visibility = View.GONE
                tlGroupTableZones.visibility = View.VISIBLE
                ivItemOptions.visibility = View.GONE
                tvItemCancelSelection.visibility = View.VISIBLE
                tvItemSaveSelection.visibility = View.VISIBLE
                // Listeners are cleared as well as hidden, so a recycled holder never keeps a
                // click target from its previous mode.
                ivItemOptions.setOnClickListener(null)
                tvItemCancelSelection.setOnClickListener(holder)
                tvItemSaveSelection.setOnClickListener(holder)
            } else {
                tlGroupTable.visibility = View.VISIBLE
                tlGroupTableStatic.visibility = View.VISIBLE
                tlGroupTableZones.visibility = View.GONE
                // Uses the same flag test as onClick, so the options button is shown exactly when
                // at least one menu entry can be visible.
                ivItemOptions.visibility =
                    if (canSetName || canAddComp || canRemoveComp || canSetZones || canDelete) View.VISIBLE else View.GONE
                tvItemCancelSelection.visibility = View.GONE
                tvItemSaveSelection.visibility = View.GONE
                ivItemOptions.setOnClickListener(holder)
                tvItemCancelSelection.setOnClickListener(null)
                tvItemSaveSelection.setOnClickListener(null)
            }
            // The first two children of each table and header row come from the layout and are
            // kept. Everything after them was added by a previous bind and is removed so rows do
            // not pile up when holders are reused.
            tlGroupTable.removeViews(2, tlGroupTable.childCount - 2)
            trHeader.removeViews(2, trHeader.childCount - 2)
            tlGroupTableStatic.removeViews(2, tlGroupTableStatic.childCount - 2)
            trHeaderStatic.removeViews(2, trHeaderStatic.childCount - 2)
            tlGroupTableZones.removeViews(2, tlGroupTableZones.childCount - 2)

            // Scroll tracking is turned off before it may be turned on again, so a recycled holder
            // never keeps reacting for its previous group.
            tlGroupTableStatic.visibility = View.INVISIBLE
            holder.isScrollTracked = false
            // A group with no competitor ids gets no header and no rows in either mode, and scroll
            // tracking stays off.
            if (holder.item.competitorIds.isEmpty()) {
                trHeader.visibility = View.GONE
                trHeaderStatic.visibility = View.GONE
            } else if (!isSelected) {
                trHeader.visibility = View.VISIBLE
                trHeaderStatic.visibility = View.VISIBLE
                holder.isScrollTracked = true
                // Only the scrolling header trHeader gets column titles; trHeaderStatic keeps just
                // the children it started with.
                val horizontalPadding = context.resources.getDimension(R.dimen.activity_horizontal_padding_half).toInt()
                // Walks the active columns in the same order as getCompRowView does, so each
                // header title sits above its value cell. Reordering one loop without the other
                // misaligns the table.
                tableColumns.forEach {
                    if (it.active) {
                        // Each header gets its own themed wrapper so it picks up the FontCaption
                        // text style.
                        val themeWrapper = ContextThemeWrapper(trHeader.context, R.style.FontCaption)
                        val tvHeader = TextView(themeWrapper)
                        if (it.id == "placeVariation") {
                            tvHeader.text = ""
                        } else {
                            // Looks up a string resource by a name built from the column name;
                            // getIdentifier returns 0 when no such resource exists. Example: name
                            // "points" looks for challenge_table_column_acronym_points and, if
                            // that is missing, shows "points" itself.
                            val id = context.resources.getIdentifier(
                                "challenge_table_column_acronym_${it.name}",
                                "string",
                                context.packageName
                            )
                            if (id != 0) {
                                tvHeader.setText(id)
                            } else {
                                tvHeader.text = it.name
                            }
                        }
                        tvHeader.setTextColor(ContextCompat.getColor(context, R.color.grey_89))
                        tvHeader.gravity = Gravity.CENTER_HORIZONTAL
                        tvHeader.setPadding(horizontalPadding, 0, horizontalPadding, 0)
                        trHeader.addView(tvHeader)
                    }
                }
                // index counts every id in competitorIds, including ids missing from competitors,
                // so it stays the slot index used as the key into zonePositions.
                var index = 0
                // Each found competitor adds four views. A full row and a divider go to
                // tlGroupTable, and a short-name row and a divider go to tlGroupTableStatic, so
                // both tables have matching row heights and order.
                holder.item.competitorIds.forEach {
                    competitors[it]?.let { comp ->
                        tlGroupTable.addView(
                            getCompRowView(tlGroupTable, holder.item, comp, index, false),
                            TableLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        )
                        val tlDividerTable = FrameLayout(context)
                        tlDividerTable.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_EB))
                        tlDividerTable.layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            Utils.dpToPx(context, 1)
                        )
                        tlGroupTable.addView(tlDividerTable)
                        tlGroupTableStatic.addView(
                            getCompRowView(tlGroupTableStatic, holder.item, comp, index, true),
                            TableLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        )
                        val tlDividerTableStatic = FrameLayout(context)
                        tlDividerTableStatic.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_EB))
                        tlDividerTableStatic.layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            Utils.dpToPx(context, 1)
                        )
                        tlGroupTableStatic.addView(tlDividerTableStatic)
                    }
                    // Incremented outside the let, so a missing competitor still uses up its slot.
                    index++
                }
                // Forced so the static table and the row names match the current scrollX right
                // after the rows are rebuilt.
                holder.updateScroll(true)
            } else {
                // Zone-editing mode: one zone row per found competitor, labelled by slot. It is
                // drawn from selectedGroupZonePositions rather than the group's saved
                // zonePositions, so unsaved toggles show.
                var index = 0
                holder.item.competitorIds.forEach {
                    competitors[it]?.let { comp ->
                        tlGroupTableZones.addView(
                            getZoneRowView(tlGroupTableZones, index, holder.adapterPosition),
                            TableLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        )
                        val tlDivider = FrameLayout(context)
                        tlDivider.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_EB))
                        tlDivider.layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            Utils.dpToPx(context, 1)
                        )
                        tlGroupTableZones.addView(tlDivider)
                    }
                    index++
                }
            }
        }
    }

    /**
     * Builds one competitor row. With isCompsName true it is the compact row for the static table:
     * acronym, no live score and no stat columns. Otherwise it is the full row with name, live
     * score and one cell per active column. In both forms the zone colour comes from the group's
     * saved zonePositions at compIndex.
     */
    private fun getCompRowView(
        parent: ViewGroup,
        group: GroupModel,
        comp: GroupCompetitorModel,
        compIndex: Int,
        isCompsName: Boolean
    ): View {
        val context = parent.context
        val view = ComponentGroupCompRowBinding.inflate(LayoutInflater.from(context), parent, false)
        // The root is tagged with the competitor id, so the row view can be matched back to its
        // competitor.
        view.root.tag = comp.id

        val verticalPadding = context.resources.getDimension(R.dimen.activity_vertical_padding_half).toInt()
        val horizontalPadding = context.resources.getDimension(R.dimen.activity_horizontal_padding_half).toInt()
        val zonePadding = Utils.dpToPx(context, 2)

        // Uses the saved zonePositions, not the working copy, so normal-mode rows show only saved
        // zones. An id absent from zones leaves the zone strip at its layout default.
        val compZoneId = group.zonePositions?.get(compIndex)
        val zone = if (compZoneId != null) {
            zones[compZoneId]
        } else {
            null
        }
        zone?.let {
            // Color.parseColor throws IllegalArgumentException if the zone's color string is not
            // in a form it accepts.
            view.flCompZone.setBackgroundColor(Color.parseColor(it.color))
        }

        view.tvCompPlace.text = comp.place?.toString()

        val img = comp.img
        ImageUtils.loadCompImg(
            img,
            view.ivCompImg, null,
            !group.playersOnly && isTeam
        )

        if (isCompsName) {
            view.tvCompName.text = comp.acronym
            // For a player with a known parent, the parent's acronym goes on a second line and the
            // vertical padding shrinks to zonePadding so both lines fit.
            if (group.playersOnly && comp.parentName != null) {
                view.llCompName.setPadding(
                    view.llCompName.paddingLeft, zonePadding,
                    view.llCompName.paddingRight, zonePadding
                )
                with(view.tvCompParentName) {
                    visibility = View.VISIBLE
                    text = comp.parentAcronym
                }
            } else {
                view.tvCompParentName.visibility = View.GONE
                view.llCompName.setPadding(
                    view.llCompName.paddingLeft, verticalPadding,
                    view.llCompName.paddingLeft, verticalPadding
                )
            }
            view.tvCompLiveScore.visibility = View.GONE
        } else {
            // Gives the info block a minimum width in the full table; the compact row has no such
            // minimum.
            view.llCompInfo.minimumWidth = Utils.dpToPx(context, 130)
            view.tvCompName.text = comp.name
            if (group.playersOnly && comp.parentName != null) {
                view.llCompName.setPadding(
                    view.llCompName.paddingLeft, zonePadding,
                    view.llCompName.paddingRight, zonePadding
                )
                with(view.tvCompParentName) {
                    visibility = View.VISIBLE
                    text = comp.parentName
                }
            } else {
                view.tvCompParentName.visibility = View.GONE
                view.llCompName.setPadding(
                    view.llCompName.paddingLeft, verticalPadding,
                    view.llCompName.paddingLeft, verticalPadding
                )
            }
            // Score text is home-away, for example 2 and 1 give "2-1" as formatted by
            // Utils.getNumberAsString. The background is grey when isWinner is null, green when
            // true and red when false. Without a live score, the score view is hidden.
            comp.liveScore?.let {
                view.tvCompLiveScore.text =
                    "${Utils.getNumberAsString(it.homeScore)}-${Utils.getNumberAsString(it.awayScore)}"
                val scoreColor = when(it.isWinner) {
                    null -> R.color.grey_AC
                    true -> R.color.compVariationGreen
                    false -> R.color.compVariationRed
                }
                view.tvCompLiveScore.setBackgroundColor(ContextCompat.getColor(context, scoreColor))
                view.tvCompLiveScore.visibility = View.VISIBLE
            } ?: run {
                view.tvCompLiveScore.visibility = View.GONE
            }
            // Drives alternating shading of stat cells: a cell is shaded when evenIndex is true
            // and the flag flips after every active column. Place variation and latest results
            // force it to false first, so the flip after them makes the next stat cell shaded.
            // Example: stat, stat, placeVariation, stat gives shaded, clear, (variation), shaded.
            var evenIndex = true
            tableColumns.forEach {
                if (it.active) {
                    val columnId = it.id
                    // Column ids placeVariation and latestResults get custom cells; every other id
                    // is read from stats.
                    if (columnId == "placeVariation") {
                        val variationCompView = ComponentGroupCompColumnPlaceVariationBinding.inflate(
                            LayoutInflater.from(view.trCompRow.context),
                            view.trCompRow,
                            false
                        )
                        // Shows the absolute change with an icon. 0 gives a grey ball. A negative
                        // value gives a red triangle flipped vertically, and a positive value
                        // gives a green triangle. Example: -2 shows "2" with a flipped red
                        // triangle. With a null placeVariation, the inflated view is added
                        // unchanged.
                        comp.placeVariation?.let { position ->
                            variationCompView.tvVariation.text = Math.abs(position).toString()
                            if (comp.placeVariation == 0) {
                                variationCompView.ivVariation.setImageResource(R.drawable.ic_ball)
                                variationCompView.ivVariation.setColorFilter(ContextCompat.getColor(context, R.color.compVariationGrey))
                            } else {
                                variationCompView.ivVariation.setImageResource(R.drawable.ic_triangle)
                                if (position < 0) {
                                    variationCompView.ivVariation.scaleY = -1f
                                    variationCompView.ivVariation.setColorFilter(ContextCompat.getColor(context, R.color.compVariationRed))
                                } else {
                                    variationCompView.ivVariation.setColorFilter(ContextCompat.getColor(context, R.color.compVariationGreen))
                                }
                            }
                        }
                        variationCompView.root.setBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                android.R.color.transparent
                            )
                        )
                        view.trCompRow.addView(variationCompView.root)
                        evenIndex = false
                    } else if (columnId == "latestResults") {
                        val latestResultsLinearLayout = LinearLayout(context)
                        latestResultsLinearLayout.orientation = LinearLayout.HORIZONTAL
                        latestResultsLinearLayout.gravity = Gravity.CENTER
                        latestResultsLinearLayout.setPadding(
                            horizontalPadding,
                            verticalPadding,
                            horizontalPadding,
                            verticalPadding
                        )
                        // Each entry w, d, l or o becomes a small ball coloured green, grey, red
                        // or black. Any other string is shown as text followed by a separator
                        // unless it is the last entry. Example: ["w", "3-1", "l"] gives a green
                        // ball, "3-1", a separator and a red ball. Separators follow text entries
                        // only, never balls.
                        comp.latestResults?.let { latestResults ->
                            latestResults.forEachIndexed { position, item ->
                                if (item == "w" || item == "d"
                                    || item == "l" || item == "o"
                                ) {
                                    val resultDrawer = ImageView(context)
                                    resultDrawer.setImageResource(R.drawable.ic_ball)
                                    val layoutParams = LinearLayout.LayoutParams(
                                        Utils.dpToPx(context, 8),
                                        Utils.dpToPx(context, 8)
                                    )
                                    layoutParams.setMargins(
                                        Utils.dpToPx(context, 2), 0,
                                        Utils.dpToPx(context, 2), 0
                                    )
                                    resultDrawer.layoutParams = layoutParams
                                    if (item == "w") {
                                        resultDrawer.setColorFilter(ContextCompat.getColor(context, R.color.compVariationGreen))
                                    } else if (item == "d") {
                                        resultDrawer.setColorFilter(ContextCompat.getColor(context, R.color.compVariationGrey))
                                    } else if (item == "l") {
                                        resultDrawer.setColorFilter(ContextCompat.getColor(context, R.color.compVariationRed))
                                    } else if (item == "o") {
                                        resultDrawer.setColorFilter(ContextCompat.getColor(context, R.color.black))
                                    }
                                    latestResultsLinearLayout.addView(resultDrawer)
                                } else {
                                    val wrapper = ContextThemeWrapper(context, R.style.FontCaption)

                                    val resultTextView = TextView(wrapper)
                                    resultTextView.text = item
                                    resultTextView.setTextColor(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.grey_89
                                        )
                                    )
                                    val layoutParams = LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                    )
                                    layoutParams.setMargins(
                                        Utils.dpToPx(context, 2), 0,
                                        Utils.dpToPx(context, 2), 0
                                    )
                                    resultTextView.layoutParams = layoutParams
                                    latestResultsLinearLayout.addView(resultTextView)
                                    // Separator
                                    if (position < latestResults.size - 1) {
                                        val resultTextView =
                                            TextView(
                                                ContextThemeWrapper(
                                                    context,
                                                    R.style.FontCaption
                                                )
                                            )
                                        resultTextView.setText(R.string.tv_last_results_separator)
                                        resultTextView.setTextColor(
                                            ContextCompat.getColor(
                                                context,
                                                R.color.grey_89
                                            )
                                        )
                                        latestResultsLinearLayout.addView(resultTextView)
                                    }
                                }
                            }
                        }
                        latestResultsLinearLayout.setBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                android.R.color.transparent
                            )
                        )
                        view.trCompRow.addView(
                            latestResultsLinearLayout,
                            TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.MATCH_PARENT
                        )
                        // Forced to false so the flip below leaves the next stat cell shaded.
                        evenIndex = false
                    } else {
                        val wrapper = ContextThemeWrapper(context, R.style.FontCaption)
                        val columnTextView = TextView(wrapper)
                        columnTextView.setPadding(
                            horizontalPadding,
                            verticalPadding,
                            horizontalPadding,
                            verticalPadding
                        )
                        columnTextView.minWidth = Utils.dpToPx(context, 35)
                        columnTextView.gravity = Gravity.CENTER
                        // A column with no entry in stats, a null stats map or a null value shows
                        // an empty cell rather than failing.
                        val columnValue = comp.stats?.get(it.id) ?: ""
                        columnTextView.text = columnValue
                        columnTextView.setTextColor(ContextCompat.getColor(context, R.color.grey_89))
                        columnTextView.setBackgroundColor(
                            if (evenIndex) ContextCompat.getColor(context, R.color.grey_F4) else ContextCompat.getColor(
                                context,
                                android.R.color.transparent
                            )
                        )
                        view.trCompRow.addView(
                            columnTextView,
                            TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.MATCH_PARENT
                        )
                    }
                    // Flipped for every active column, including the two custom ones, after the
                    // branch above has run.
                    evenIndex = !evenIndex
                }
            }
        }

        return view.root
    }

    /**
     * Builds the row for slot index while a group is being edited. The label is position index +
     * 1, for example slot 0 reads as position 1. With a zone assigned, the row shows that zone's
     * colour and name; otherwise it shows white with a tap hint. The click handler keeps the
     * adapter position from bind time and passes it to toggleGroupZone.
     */
    private fun getZoneRowView(parent: ViewGroup, index: Int, adapterPosition: Int): View {
        val context = parent.context
        val view = ComponentGroupZoneRowBinding.inflate(LayoutInflater.from(context), parent, false)

        // Reads the working copy, so a row reflects toggles made since the group was selected. An
        // id absent from zones is treated as unassigned.
        val zoneId = selectedGroupZonePositions?.get(index)
        val zone = if (zoneId != null) {
            zones[zoneId]
        } else {
            null
        }

        if (zone != null) {
            with(view) {
                flZoneColor.setBackgroundColor(Color.parseColor(zone.color))
                tvZonePosition.text = context.getString(R.string.tv_position_x, (index + 1).toString())
                tvCaptionColorName.text = zone.name
                tvCaptionColorName.setTextColor(Color.parseColor(zone.color))
            }
        } else {
            with(view) {
                flZoneColor.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                tvZonePosition.text = context.getString(R.string.tv_position_x, (index + 1).toString())
                tvCaptionColorName.text = context.getString(R.string.tv_tap_to_mark)
                tvCaptionColorName.setTextColor(ContextCompat.getColor(context, R.color.grey_AC))
            }
        }

        // Each tap advances this slot's zone and rebinds the card, which replaces this row with a
        // fresh one.
        view.trZoneRow.setOnClickListener {
            toggleGroupZone(index, adapterPosition)
        }

        return view.root
    }

    /**
     * Advances slot index through the zones sorted by id, then back to unassigned. It stores the
     * result in selectedGroupZonePositions and rebinds the card at adapterPosition. With no zones,
     * nothing changes and no rebind happens.
     */
    private fun toggleGroupZone(index: Int, adapterPosition: Int) {
        // Sorting by id gives a stable cycle order no matter how the zones map orders its values.
        val zonesArray = ArrayList(zones.values.sortedBy { it.id })
        // When the working map is null, a new map is started and stored below, so the first tap
        // always creates it.
        val zonePositions = selectedGroupZonePositions ?: mutableMapOf()
        if (zonesArray.isNotEmpty()) {
            val nextZone =
                if (zonePositions[index] != null) {
                    val selectedZoneIndex = zonesArray.indexOfFirst { z ->
                        z.id == zonePositions[index]
                    }
                    if (selectedZoneIndex == -1) {
                        zonesArray[0].id
                    } else if (selectedZoneIndex == zones.size - 1) {
                        null
                    } else {
                        zonesArray[selectedZoneIndex + 1].id
                    }
                } else {
                    zonesArray[0].id
                }

            // A null next zone removes the key, so unassigned slots are absent from the map rather
            // than stored as null.
            if (nextZone != null) {
                zonePositions[index] = nextZone
            } else {
                zonePositions.remove(index)
            }

            // This matters only when the map was newly created; otherwise zonePositions already
            // refers to the same map.
            selectedGroupZonePositions = zonePositions
            // The rebind rebuilds every zone row of this card from the updated map.
            notifyItemChanged(adapterPosition)
        }
    }

    /**
     * Computes the moves, inserts and removals between the current and new lists, then replaces
     * items. Items match when their ids are equal and are redrawn when GroupModel equality says
     * their contents differ.
     */
    override fun setFilter(newItems: ArrayList<GroupModel>) {
        val diffCallback = GroupDiffCallback(items, newItems)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        diffResult.dispatchUpdatesTo(this)
        items = newItems
    }

    /**
     * Rebinds every card because headers and row cells are built from the column list during bind.
     */
    fun setTableColumns(newTableColumns: ArrayList<TableColumnModel>) {
        this.tableColumns = newTableColumns
        notifyDataSetChanged()
    }

    /**
     * notifyChange false lets a caller store zones without rebinding, for example to batch it with
     * another setter that does notify.
     */
    fun setZones(newZones: Map<String, ZoneModel>, notifyChange: Boolean) {
        this.zones = newZones
        if (notifyChange) {
            notifyDataSetChanged()
        }
    }

    /**
     * Same pattern as setZones; the new map is used by the next bind of any card.
     */
    fun setCompetitors(newCompetitors: Map<String, GroupCompetitorModel>, notifyChange: Boolean) {
        this.competitors = newCompetitors
        if (notifyChange) {
            notifyDataSetChanged()
        }
    }

    /**
     * Does nothing when the selection is unchanged, so repeated calls keep the working copy's
     * edits. Selecting a group replaces the working copy with a fresh mutable copy of its saved
     * zonePositions, or null if it has none. Clearing the selection leaves the working copy as it
     * was.
     */
    fun setSelectedGroup(newSelectedGroup: String?, notifyChange: Boolean) {
        if (newSelectedGroup != selectedGroup) {
            this.selectedGroup = newSelectedGroup
            if (newSelectedGroup != null) {
                // The id must belong to a group in items; otherwise first throws
                // NoSuchElementException.
                val zones = this.items.first { it.id == this.selectedGroup }.zonePositions
                selectedGroupZonePositions = zones?.toMutableMap()
            }
            if (notifyChange) {
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Same as the other overload, but it always rebinds only the card at position. The caller must
     * pass the position of the card whose mode changes.
     */
    fun setSelectedGroup(newSelectedGroup: String?, position: Int) {
        if (newSelectedGroup != selectedGroup) {
            this.selectedGroup = newSelectedGroup
            if (newSelectedGroup != null) {
                val zones = this.items.first { it.id == this.selectedGroup }.zonePositions
                selectedGroupZonePositions = zones?.toMutableMap()
            }
            // Only this card is rebound, so a card that was selected before stays in editing mode
            // on screen until it is bound again.
            notifyItemChanged(position)
        }
    }

    /**
     * Compares two group lists for setFilter, matching items by id and comparing contents with
     * GroupModel equality.
     */
    inner class GroupDiffCallback(
        private val oldItems: ArrayList<GroupModel>,
        private val newItems: ArrayList<GroupModel>
    ) : DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition].id == newItems[newItemPosition].id
        }

        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }

    /**
     * Display data for one competitor row. stats is keyed by table column id. latestResults holds
     * the entries drawn in the latestResults column. parentName and parentAcronym are shown only
     * when the group is playersOnly.
     */
    data class GroupCompetitorModel(
        val id: String,
        val name: String,
        val parentName: String?,
        val parentAcronym: String?,
        val img: String?,
        val acronym: String,
        val place: Int?,
        val placeVariation: Int?,
        val stats: Map<String, String?>?,
        val latestResults: ArrayList<String>?,
        val liveScore: CompetitorModel.ScoreModel?,
    )

}
