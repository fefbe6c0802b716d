/*
 * Shows news entries as RecyclerView rows with a title, an optional image, a description or a
 * shortened text, and an optional date. Taps on a row, its share icon or its options popup go to
 * the NewsListener with the item's id. The canShare, canEdit and canDelete flags decide whether a
 * row shows a lone share icon or an options menu, and which menu entries appear. isReverse sets
 * which end row counts as the last: that row has no separator and, when canAdd is set, shows a
 * spacer. setFilter applies list changes through NewsDiffCallback, which also makes rows that move
 * to or from that end be rebound.
 */
package com.garmelin.app.adapters

import android.os.Build
import android.text.SpannableStringBuilder
import android.text.format.DateUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.databinding.ItemNewsListBinding
import com.garmelin.app.models.NewsBaseModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.FormatUtils
import java.util.Date

class NewsAdapter(items: ArrayList<NewsBaseModel>,
                  private val timeZone: String?,
                  private val isReverse: Boolean,
                  private val canAdd: Boolean,
                  private val canShare: Boolean,
                  private val canEdit: Boolean,
                  private val canDelete: Boolean,
                  private val listener: NewsListener) : CustomAdapter<NewsBaseModel, NewsAdapter.ViewHolder>(items) {


    interface NewsListener {
        fun onClickInteraction (newsId: String)
        fun onShareInteraction(newsId: String)
        fun onEditInteraction(newsId: String)
        fun onDeleteInteraction(newsId: String)
    }

    /**
     * Handles both view taps and entries picked in the options popup for the item it is bound to.
     */
    inner class ViewHolder(val binding: ItemNewsListBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener, PopupMenu.OnMenuItemClickListener {

        lateinit var item: NewsBaseModel

        init {
            // Only the root gets its listener here; the share and options icons get theirs in
            // onBindViewHolder because they depend on the permission flags.
            binding.root.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            when (v) {
                binding.ivItemShare -> {
                    listener.onShareInteraction(item.id)
                }
                binding.ivItemOptions -> {
                    // On API 22 and above, the popup is built with the action overflow menu style.
                    val popup = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        PopupMenu(v!!.context, v, Gravity.NO_GRAVITY, android.R.attr.actionOverflowMenuStyle, 0)
                    } else {
                        PopupMenu(v!!.context, v)
                    }

                    popup.menuInflater.inflate(R.menu.menu_challenge_news_list, popup.menu)

                    popup.setOnMenuItemClickListener(this)
                    popup.show()

                    // Entries for actions that are not allowed are hidden from the inflated menu.
                    if (!canShare)
                        popup.menu.findItem(R.id.menu_share).isVisible = false

                    if (!canEdit)
                        popup.menu.findItem(R.id.menu_edit).isVisible = false

                    if (!canDelete)
                        popup.menu.findItem(R.id.menu_delete).isVisible = false
                }
                binding.root -> {
                    listener.onClickInteraction(item.id)
                }
            }
        }

        override fun toString(): String {
            return super.toString() + " '" + item.id + "'"
        }

        override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
            when (menuItem?.itemId) {
                R.id.menu_share -> {
                    // Each action checks its flag again before calling the listener.
                    if (canShare)
                        listener.onShareInteraction(item.id)
                }
                R.id.menu_edit -> {
                    if (canEdit)
                        listener.onEditInteraction(item.id)
                }
                R.id.menu_delete -> {
                    if (canDelete)
                        listener.onDeleteInteraction(item.id)
                }
            }
            // Every menu click is reported as handled, including ids that no branch matches.
            return true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemNewsListBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.binding.root.context

        holder.item = items[position]

        holder.binding.tvItemTitle.text = holder.item.title

        if (holder.item.img != null) {
            holder.binding.cvItemImgWrapper.visibility = View.VISIBLE
            ImageUtils.loadNewsImg(holder.item.img, holder.binding.ivItemImg)
        } else {
            holder.binding.cvItemImgWrapper.visibility = View.GONE
        }

        // A non-null desc is used as given. Otherwise the text is cut at the configured max
        // length, e.g. a max of 100 and 150 characters of text gives the first 100 characters plus
        // "...". Text of exactly 100 characters is kept whole.
        holder.binding.tvItemDescription.text = if (holder.item.desc != null) holder.item.desc else if (holder.item.text.length > ConfigSingleton.getInstance(context).config.news_desc_max_length) holder.item.text.take(ConfigSingleton.getInstance(context).config.news_desc_max_length) + "..." else holder.item.text

        if (holder.item.showDate) {
            // Builds "relative - date - time", e.g. a relative span from DateUtils followed by the
            // date and time formatted in timeZone.
            holder.binding.tvItemDate.text = SpannableStringBuilder().append(DateUtils.getRelativeTimeSpanString(holder.item.date, Date().time, 0)).append(" - ").append(FormatUtils.formatDate(context, timeZone, holder.item.date)).append(" - ").append(FormatUtils.formatTime(context, timeZone, holder.item.date)).toString()
            holder.binding.tvItemDate.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the date's space in the layout, so rows without a date keep the same
            // height.
            holder.binding.tvItemDate.visibility = View.INVISIBLE
        }

        // The options menu appears when editing or deleting is allowed, and sharing is then
        // reached through the menu. The listener is cleared otherwise, because holders are reused
        // across rows.
        if (canEdit || canDelete) {
            holder.binding.ivItemOptions.visibility = View.VISIBLE
            holder.binding.ivItemOptions.setOnClickListener(holder)
        } else {
            holder.binding.ivItemOptions.visibility = View.GONE
            holder.binding.ivItemOptions.setOnClickListener(null)
        }

        // A standalone share icon appears only when sharing is the sole action allowed.
        if (canShare && !canEdit && !canDelete) {
            holder.binding.ivItemShare.visibility = View.VISIBLE
            holder.binding.ivItemShare.setOnClickListener(holder)
        } else {
            holder.binding.ivItemShare.visibility = View.GONE
            holder.binding.ivItemShare.setOnClickListener(null)
        }

        // For 3 items and no reversal, positions 0 and 1 get a separator and position 2 does not.
        // When reversed, only position 0 has none. The spacer uses the same end row, and only when
        // canAdd is set.
        holder.binding.flSeparator.visibility = if ((isReverse && holder.adapterPosition != 0) || (!isReverse && holder.adapterPosition != items.size - 1)) View.VISIBLE else View.GONE
        holder.binding.flFabSpacer.visibility = if (canAdd && ((isReverse && holder.adapterPosition == 0) || (!isReverse && holder.adapterPosition == items.size - 1))) View.VISIBLE else View.GONE
    }

    override fun setFilter(newItems: ArrayList<NewsBaseModel>) {
        val diffResult = DiffUtil.calculateDiff(NewsDiffCallback(items, newItems))
        diffResult.dispatchUpdatesTo(this)
        items = newItems
    }

    /**
     * Compares the old and new lists for setFilter, using the same end position that
     * onBindViewHolder uses for the separator and spacer.
     */
    inner class NewsDiffCallback(private var oldItems : ArrayList<NewsBaseModel>, private var newItems : ArrayList<NewsBaseModel>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        /**
         * Returning false makes DiffUtil treat the pair as a removal plus an insertion, so the row
         * is rebound. For example, without reversal, [a, b] to [a, b, c]: b was last and no longer
         * is, so b is rebound to show its separator.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            if (oldItems[oldItemPosition].id != newItems[newItemPosition].id)
                return false

            // An item that stops or starts being the end one (the last, or the first when reversed) is rebound so its separator and spacer are updated
            if (oldItems[oldItemPosition].id == oldItems[if (isReverse) 0 else oldItems.size - 1].id && oldItems[oldItemPosition].id != newItems[if (isReverse) 0 else newItems.size - 1].id)
                return false

            if (oldItems[oldItemPosition].id != oldItems[if (isReverse) 0 else oldItems.size - 1].id && oldItems[oldItemPosition].id == newItems[if (isReverse) 0 else newItems.size - 1].id)
                return false

            return true
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // The contents check relies on the models' equality, so a changed field triggers a
            // rebind only if equals compares that field.
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }

}
