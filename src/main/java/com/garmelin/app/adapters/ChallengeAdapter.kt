/*
 * Shows a list of challenges in a RecyclerView, with one header row at position 0 followed by one
 * row per challenge. The header shows the current sort label, the sort direction and how many
 * filters are checked. Each item row shows a challenge's image, role, status and dates, plus an
 * options menu. Taps on the header, on a row and on menu entries are passed to the
 * ChallengeListener, and the host pushes new data back through setFilter. The trashedList flag
 * changes how every row is drawn, and also decides whether the header shows the trash warning.
 */
package com.garmelin.app.adapters

import android.app.Activity
import android.os.Build
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.databinding.ItemChallengeListBinding
import com.garmelin.app.databinding.ItemChallengeListHeaderBinding
import com.garmelin.app.dialogs.FiltersDialog
import com.garmelin.app.models.ChallengeListModel
import com.garmelin.app.models.ChallengeState
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.FormatUtils
import java.util.Date
import java.util.Locale

/**
 * Holds the header state (orderBy, asc and filters), which the four-argument setFilter replaces.
 * sortCriteria maps each sort key to its display label, and its insertion order sets the order of
 * the sort popup.
 */
class ChallengeAdapter(
    items: ArrayList<ChallengeListModel>,
    private val activity: Activity,
    private var orderBy: String,
    private var asc: Boolean,
    private val sortCriteria: LinkedHashMap<String, String>,
    private var filters: Array<FiltersDialog.FilterModel>,
    private val trashedList: Boolean,
    private val addFABPadding: Boolean,
    private val listener: ChallengeListener
) : CustomAdapter<ChallengeListModel, RecyclerView.ViewHolder>(items) {

    /**
     * View type codes returned by getItemViewType; onCreateViewHolder throws for any other code.
     */
    private val typeHeader = 0
    private val typeItem = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeHeader) {
            val binding = ItemChallengeListHeaderBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false)
            VHHeader(binding)
        } else if (viewType == typeItem) {
            val binding = ItemChallengeListBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false)
            ViewHolder(binding)
        } else {
            throw RuntimeException("Unknown type $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            onBindItemViewHolder(holder, position)
        } else if (holder is VHHeader) {
            onBindHeaderViewHolder(holder)
        }
    }

    /**
     * Binds adapter position to items[position - 1], because position 0 is the header.
     */
    private fun onBindItemViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.binding.root.context
        holder.item = getItem(position)

        ImageUtils.loadChallengeImg(
                img = holder.item.img,
                ivImg = holder.binding.ivItemImg,
                pbImgLoading = holder.binding.pbImgLoading,
        )

        holder.binding.tvItemName.text = holder.item.name
        holder.binding.tvItemModality.text = holder.item.getModality(context)

        // Picks the role icon in priority order: follower star first, then userRole, then
        // userFantasyRole. If none apply, the image is cleared so a recycled row doesn't keep an
        // old icon.
        if (holder.item.userIsFollower) {
            holder.binding.ivItemRoleImg.setImageResource(R.drawable.ic_menu_star)
        } else if (holder.item.userRole != null) {
            holder.binding.ivItemRoleImg.setImageResource(holder.item.userRole!!.imageResource)
        } else if (holder.item.userFantasyRole != null) {
            holder.binding.ivItemRoleImg.setImageResource(holder.item.userFantasyRole!!.imageResource)
        } else {
            holder.binding.ivItemRoleImg.setImageDrawable(null)
        }

        // Uses the same priority for the label, so it can end up null and show empty text when the
        // user has no role.
        holder.binding.tvItemRole.text =
            if (holder.item.userIsFollower) context.getString(R.string.follower)
            else holder.item.userRole?.getStringResource(context)
                ?: holder.item.userFantasyRole?.getStringResource(context)

        holder.binding.flItemStatusBar.setBackgroundColor(
            if (trashedList) ContextCompat.getColor(context, R.color.transparent)
            else holder.item.status.getColorResource(context)
        )

        // In the trash list both containers are hidden. Otherwise a blocked challenge shows only
        // the blocked notice, and any other challenge shows status and visibility.
        if (trashedList) {
            holder.binding.llItemBlockedContainer.visibility = View.GONE
            holder.binding.llItemStatusContainer.visibility = View.GONE
        } else if (holder.item.blocked) {
            holder.binding.llItemBlockedContainer.visibility = View.VISIBLE
            holder.binding.llItemStatusContainer.visibility = View.GONE
        } else {
            holder.binding.llItemBlockedContainer.visibility = View.GONE
            holder.binding.llItemStatusContainer.visibility = View.VISIBLE
            holder.binding.tvItemStatus.text = holder.item.status.getStringResource(context)
            holder.binding.tvItemStatus.setTextColor(holder.item.status.getColorResource(context,
                    R.color.textColorPrimary))
            holder.binding.tvItemPublic.text = context.getString(
                if (holder.item.public) R.string.tv_public
                else R.string.tv_private
            )
        }

        if (holder.item.creationDate != null) {
            holder.binding.tvItemCreationDate.text = context.getString(
                R.string.tv_creation_date,
                FormatUtils.formatMediumDate(context, null, holder.item.creationDate!!)
            )
            holder.binding.tvItemCreationDate.visibility = View.VISIBLE
        } else {
            holder.binding.tvItemCreationDate.visibility = View.GONE
        }

        // The label switches to the trashed-date wording in the trash list. The relative span
        // (minResolution 0) is lowercased so it reads naturally inside the sentence.
        holder.binding.tvItemLastUpdate.text = context.getString(
            if (trashedList) R.string.tv_trashed_date
            else R.string.tv_last_update,
            DateUtils.getRelativeTimeSpanString(
                holder.item.lastUpdate,
                Date().time,
                0
            ).toString().lowercase(Locale.getDefault())
        )

        // The options button appears only when at least one menu action is allowed. Its listener
        // is set or cleared on every bind, because rows are recycled.
        if (holder.canShare() || holder.canGoPublic() || holder.canDelete() || holder.canRestore()) {
            holder.binding.ivItemOptions.visibility = View.VISIBLE
            holder.binding.ivItemOptions.setOnClickListener(holder)
        } else {
            holder.binding.ivItemOptions.visibility = View.GONE
            holder.binding.ivItemOptions.setOnClickListener(null)
        }

        // Item positions run from 1 to items.size, so this marks only the last row. With 3 items,
        // position 3 gets the spacer.
        holder.binding.flFabSpacer.visibility =
            if (addFABPadding && position == items.size) View.VISIBLE else View.GONE

        // Trashed rows get no ripple background, which matches ViewHolder.onClick ignoring taps on
        // them.
        if (holder.item.state != ChallengeState.TRASHED) {
            val outValue = TypedValue()
            context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
            holder.binding.llContainer.setBackgroundResource(outValue.resourceId)
        } else {
            holder.binding.llContainer.setBackgroundResource(0)
        }
    }

    /**
     * The trash warning text is always filled in from the config expiration days, but it is
     * visible only in the trash list.
     */
    private fun onBindHeaderViewHolder(holder: VHHeader) {
        val context = holder.binding.root.context

        holder.binding.tvTrashWarning.visibility = if (trashedList) View.VISIBLE else View.GONE
        holder.binding.tvTrashWarning.text = context.getString(
            R.string.tv_trash_warning,
            ConfigSingleton.getInstance(activity).config.trashed_expiration_in_days.toString()
        )

        holder.binding.llItemSortContainer.visibility =
            if (sortCriteria.isNotEmpty()) View.VISIBLE else View.GONE
        // Looks up the label by the current orderBy key; a key missing from sortCriteria gives
        // null text.
        holder.binding.tvItemSort.text = sortCriteria[orderBy]
        // Flips the arrow vertically when sorting descending.
        holder.binding.ivItemSortArrow.scaleY = if (asc) 1f else -1f

        holder.binding.llItemFilterContainer.visibility =
            if (filters.isNotEmpty()) View.VISIBLE else View.GONE
        // Counts checked filters for the label. For example, 2 checked gives the filter text, a
        // space, then parenthesis_s formatted with "2".
        val appliedFilters = filters.count { it.checked }
        holder.binding.tvItemFilter.text =
            if (appliedFilters > 0) context.getString(R.string.tv_filter) + " " +
                    context.getString(R.string.parenthesis_s, appliedFilters.toString())
            else context.getString(R.string.tv_filter)
    }

    /**
     * Replaces only the item list, and leaves the header state as it was.
     */
    override fun setFilter(newItems: ArrayList<ChallengeListModel>) {
        items = newItems
        notifyDataSetChanged()
    }

    /**
     * Replaces the items and the header state together, then redraws everything so the header
     * shows the new sort and filter values.
     */
    fun setFilter(
        newItems: ArrayList<ChallengeListModel>,
        newOrderBy: String,
        newAsc: Boolean,
        newFilters: Array<FiltersDialog.FilterModel>
    ) {
        items = newItems
        orderBy = newOrderBy
        asc = newAsc
        filters = newFilters
        notifyDataSetChanged()
    }

    /**
     * The extra 1 is the header row, so an empty list still shows the header.
     */
    override fun getItemCount(): Int {
        return items.size+1
    }

    private fun getItem(position: Int): ChallengeListModel {
        return items[position-1]
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) typeHeader else typeItem;
    }

    /**
     * Both header containers get their listeners once, at creation. onClick then reads the
     * adapter's current sortCriteria, filters and listener.
     */
    inner class VHHeader(val binding: ItemChallengeListHeaderBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            binding.llItemSortContainer.setOnClickListener(this)
            binding.llItemFilterContainer.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            if (v == binding.llItemSortContainer) {
                if (sortCriteria.isNotEmpty()) {
                    val menu = PopupMenu(v.context, v)

                    // Populate
                    for ((i, value) in sortCriteria.values.withIndex()) {
                        menu.menu.add(0, i, i+1, value)
                    }

                    // Click
                    menu.setOnMenuItemClickListener { item ->
                        listener.onOrderByInteraction(sortCriteria.keys.toList()[item.itemId])
                        true
                    }

                    menu.show()
                }
            } else if (v == binding.llItemFilterContainer) {
                if (filters.isNotEmpty()) {
                    listener.onFilterClickInteraction()
                }
            }
        }

    }

    inner class ViewHolder(val binding: ItemChallengeListBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener, PopupMenu.OnMenuItemClickListener {

        /**
         * Set in onBindItemViewHolder on each bind; the click and permission methods all read it.
         */
        lateinit var item: ChallengeListModel

        init {
            // Only the row container is wired here. The options button is wired per bind,
            // depending on the permissions.
            binding.llContainer.setOnClickListener(this)
        }

        override fun toString(): String {
            return super.toString() + " '" + binding.tvItemName.text + "'"
        }

        override fun onClick(v: View?) {
            if (v == binding.ivItemOptions) {
                if (canShare() || canGoPublic() || canDelete() || canRestore()) {
                    // From API 22 on, this PopupMenu constructor applies the theme's overflow menu
                    // style.
                    val menu = if (Build.VERSION.SDK_INT >= 22) {
                        PopupMenu(v.context, v, 0, android.R.attr.actionOverflowMenuStyle, 0)
                    } else {
                        PopupMenu(v.context, v)
                    }
                    menu.menuInflater.inflate(R.menu.menu_challenge_list, menu.menu)
                    menu.setOnMenuItemClickListener(this)
                    menu.show()

                    // The share entry stays visible if either sharing or going public is allowed.
                    // onMenuItemClick decides which action it triggers.
                    if (!canShare() && !canGoPublic()) menu.menu.findItem(R.id.menu_share_challenge).isVisible = false
                    if (!canDelete()) menu.menu.findItem(R.id.menu_delete_challenge).isVisible = false
                    if (!canRestore()) menu.menu.findItem(R.id.menu_restore_challenge).isVisible = false
                }
            } else if (v == binding.llContainer) {
                if (item.state != ChallengeState.TRASHED) {
                    listener.onClickInteraction(item.linkCode)
                }
            }
        }

        /**
         * Checks the permissions again before calling the listener and always returns true, so the
         * click counts as handled. When both actions are allowed, share wins over go public.
         */
        override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
            when (menuItem?.itemId) {
                R.id.menu_share_challenge -> {
                    if (canShare()) {
                        listener.onShareInteraction(item.id)
                    } else if (canGoPublic()) {
                        listener.onGoPublicInteraction(item.id)
                    }
                }
                R.id.menu_delete_challenge ->
                    if (canDelete()) listener.onDeleteInteraction(item.id)
                R.id.menu_restore_challenge ->
                    if (canRestore()) listener.onRestoreInteraction(item.id)
            }
            return true
        }

        /**
         * Requires a challenge that isn't blocked, DEMO or TRASHED, plus the "challenge_go_public"
         * permission for the user's role from the config.
         */
        fun canGoPublic(): Boolean {
            return !item.blocked &&
                    item.state != ChallengeState.DEMO &&
                    item.state != ChallengeState.TRASHED &&
                    ConfigSingleton.getInstance(activity).hasChallengePermissionByRole(
                        item.userRole,
                        "challenge_go_public"
                    )
        }

        /**
         * Uses no role check: any public challenge that isn't blocked, DEMO or TRASHED can be
         * shared.
         */
        fun canShare(): Boolean {
            return !item.blocked && item.state != ChallengeState.DEMO &&
                    item.state != ChallengeState.TRASHED && item.public
        }

        /**
         * Unlike share, this doesn't look at blocked. It needs the "challenge_delete" role
         * permission and a challenge that isn't DEMO or TRASHED.
         */
        fun canDelete(): Boolean {
            return item.state != ChallengeState.DEMO &&
                    item.state != ChallengeState.TRASHED &&
                    ConfigSingleton.getInstance(activity).hasChallengePermissionByRole(
                        item.userRole,
                        "challenge_delete"
                    )
        }

        /**
         * Uses the same "challenge_delete" permission as delete, but only for TRASHED challenges.
         * For any challenge, canDelete and canRestore are therefore never both true.
         */
        fun canRestore(): Boolean {
            return item.state == ChallengeState.TRASHED &&
                    ConfigSingleton.getInstance(activity).hasChallengePermissionByRole(
                        item.userRole,
                        "challenge_delete"
                    )
        }

    }

    /**
     * Callbacks from the adapter to its host. Row taps pass the challenge's linkCode, menu actions
     * pass its id, and the header passes a sort key or just the filter tap.
     */
    interface ChallengeListener {

        fun onClickInteraction(challengeLinkCode: String)

        fun onDeleteInteraction(challengeId: String)

        fun onRestoreInteraction(challengeId: String)

        fun onShareInteraction(challengeId: String)

        fun onGoPublicInteraction(challengeId: String)

        fun onOrderByInteraction(orderBy: String)

        fun onFilterClickInteraction()

    }

}
