/*
 * Binds a list of BoxRowModel rows into RecyclerView items, each with a name and a home and an
 * away cell whose views are built at bind time. onBindViewHolder clears both cells and fills each
 * with either a bold text value or a horizontal strip of coloured ball icons and caption texts for
 * latest results. It also stripes rows grey and white by position. The compact flag shrinks fonts,
 * icons, margins and vertical padding, and setFilter swaps in a new list through DiffUtil.
 */
package com.garmelin.app.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.databinding.ItemBoxListBinding
import com.garmelin.app.utils.misc.FormatUtils
import com.garmelin.app.utils.misc.Utils

/**
 * compact is read on every bind and view build and cannot change for an existing adapter; it
 * selects half vertical padding, FontBody2 instead of FontSubheading, and smaller result icons.
 */
class BoxAdapter(items: ArrayList<BoxRowModel>, private val compact: Boolean = false) :
    CustomAdapter<BoxRowModel, BoxAdapter.ViewHolder>(items) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemBoxListBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val c = holder.binding.root.context

        holder.item = items[position]
        holder.binding.tvItemName.text = holder.item.name
        // Holders are recycled, so the views added for a previous row must be removed first, or
        // the cells would accumulate children.
        holder.binding.flItemHomeValue.removeAllViews()
        holder.binding.flItemAwayValue.removeAllViews()

        // A plain value takes precedence over the results list for the same side; when both are
        // null the cell stays empty.
        if (holder.item.homeValue != null) {
            holder.binding.flItemHomeValue.addView(
                getTextValueView(c, holder.item.homeValue!!, holder.item.format)
            )
        } else if (holder.item.homeLatestResults != null) {
            holder.binding.flItemHomeValue.addView(
                getLatestResultsView(c, holder.item.homeLatestResults!!, false)
            )
        }

        if (holder.item.awayValue != null) {
            holder.binding.flItemAwayValue.addView(
                getTextValueView(c, holder.item.awayValue!!, holder.item.format)
            )
        } else if (holder.item.awayLatestResults != null) {
            holder.binding.flItemAwayValue.addView(
                getLatestResultsView(c, holder.item.awayLatestResults!!, true)
            )
        }

        holder.binding.rlContainer.setBackgroundColor(
            ContextCompat.getColor(
                c,
                if (holder.adapterPosition % 2 == 0) {
                    R.color.grey_EB
                } else {
                    R.color.white
                }
            )
        )
        val padding = holder.binding.root.context.resources
            .getDimension(R.dimen.activity_horizontal_padding).toInt()
        val paddingVertical = holder.binding.root.context.resources
            .getDimension(
                if (compact) {
                    R.dimen.activity_vertical_padding_half
                } else {
                    R.dimen.activity_vertical_padding
                }
            ).toInt()
        holder.binding.rlContainer.setPadding(
            padding, paddingVertical, padding, paddingVertical
        )
    }

    private fun getTextValueView(c: Context, value: Any, format: String?): TextView {
        val textValue = TextView(ContextThemeWrapper(c, if (compact) {R.style.FontBody2} else {R.style.FontSubheading}))
        textValue.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )

        // An Int is printed as is, a Float goes through FormatUtils with the row's format, and a
        // String is shown unchanged; any other type, such as Double or Long, leaves the text null
        // and the cell blank.
        textValue.text = when (value) {
            is Int -> value.toString()
            is Float -> FormatUtils.formatNumber(value, format)
            is String -> value
            else -> null
        }
        textValue.setTypeface(null, Typeface.BOLD)
        return textValue
    }

    private fun getLatestResultsView(c: Context, latestResults: ArrayList<String>, reversed: Boolean): LinearLayout {
        val resultsLayout = LinearLayout(c)
        resultsLayout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        resultsLayout.orientation = LinearLayout.HORIZONTAL

        // Converted to pixels by Utils.dpToPx: compact rows use 6dp icons with 1dp side margins,
        // others 8dp icons with 2dp margins.
        val iconSize = Utils.dpToPx(c, if (compact) { 6 } else { 8 })
        val iconsMargins = Utils.dpToPx(c, if (compact) { 1 } else { 2 })

        // The away cell draws its entries in reverse order, e.g. ["w","l","x"] becomes x, l, w;
        // the home cell keeps the given order.
        val resultsList = if (reversed) {
            latestResults.reversed()
        } else {
            latestResults
        }

        resultsList.forEachIndexed { index, result ->
            when (result) {
                "w", "d", "l", "o" -> {
                    val image = ImageView(c)
                    image.setImageResource(R.drawable.ic_ball)
                    val imageLayoutParams = LinearLayout.LayoutParams(
                        iconSize,
                        iconSize
                    )
                    imageLayoutParams.setMargins(iconsMargins, 0, iconsMargins, 0)
                    image.layoutParams = imageLayoutParams
                    when (result) {
                        "w" -> image.setColorFilter(
                            ContextCompat.getColor(
                                c,
                                R.color.compVariationGreen
                            )
                        )
                        "d" -> image.setColorFilter(ContextCompat.getColor(c, R.color.grey_89))
                        "l" -> image.setColorFilter(
                            ContextCompat.getColor(
                                c,
                                R.color.compVariationRed
                            )
                        )
                        "o" -> image.setColorFilter(ContextCompat.getColor(c, R.color.black))
                    }
                    resultsLayout.addView(image)
                }
                else -> {
                    // Any other string is shown as grey caption text, with the same side margins
                    // as the icons.
                    val text = TextView(ContextThemeWrapper(c, R.style.FontCaption))
                    text.text = result
                    text.setTextColor(ContextCompat.getColor(c, R.color.grey_89))
                    val textLayoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    textLayoutParams.setMargins(iconsMargins, 0, iconsMargins, 0)
                    text.layoutParams = textLayoutParams
                    resultsLayout.addView(text)

                    // A separator follows each text entry except the one at the last index, e.g.
                    // with three text entries it appears after indices 0 and 1 only; icon entries
                    // never get a separator.
                    if (index < latestResults.size - 1) {
                        val text = TextView(ContextThemeWrapper(c, R.style.FontCaption))
                        text.setText(R.string.tv_last_results_separator)
                        text.setTextColor(ContextCompat.getColor(c, R.color.grey_89))
                        resultsLayout.addView(text)
                    }
                }
            }
        }

        return resultsLayout
    }

    override fun setFilter(newItems: ArrayList<BoxRowModel>) {
        // The diff compares the list currently held with newItems before the adapter's list is
        // replaced, and the adapter then keeps a reference to newItems itself.
        val diffResults = DiffUtil.calculateDiff(EventBoxDiffCallback(items, newItems))
        diffResults.dispatchUpdatesTo(this)
        items = newItems
    }

    inner class ViewHolder(val binding: ItemBoxListBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Assigned in onBindViewHolder; reading it, including through toString, before the first
         * bind throws UninitializedPropertyAccessException.
         */
        lateinit var item: BoxRowModel

        override fun toString(): String {
            return super.toString() + " '" + item.id + "'"
        }
    }

    inner class EventBoxDiffCallback(private var oldItems: ArrayList<BoxRowModel>, private var newItems: ArrayList<BoxRowModel>) :
        DiffUtil.Callback() {
        override fun areItemsTheSame(old: Int, new: Int): Boolean {
            // Rows count as the same item when their id strings match, so moves are detected by id
            // regardless of name or values.
            return oldItems[old].id == newItems[new].id
        }

        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun areContentsTheSame(old: Int, new: Int): Boolean {
            // Data-class equality compares every field, so a change in any value or result list
            // rebinds the row; so does a move to a position of the other stripe colour.
            return oldItems[old] == newItems[new] && old % 2 == new % 2
        }
    }
}
