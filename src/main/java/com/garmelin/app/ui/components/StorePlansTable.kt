/*
 * Builds a plan comparison table as a custom LinearLayout, filling each feature row with a regular
 * cell and then a premium cell. Linkcode, cover and news image cells are derived from follower
 * thresholds in the app config: a positive value gives a "followers to unlock" caption, zero or
 * below gives a check mark, and a missing entry or value gives a cross with a red asterisk. No-ads
 * and support-priority rows get fixed cells. Tapping a row toggles its info text, and the
 * disclaimer below the table explains the red asterisk.
 */
package com.garmelin.app.ui.components

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.text.bold
import androidx.core.text.color
import androidx.core.view.isVisible

import com.garmelin.app.R
import com.garmelin.app.databinding.ComponentStorePlansTableBinding
import com.garmelin.app.models.ConfigModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.utils.misc.UIUtils
import com.garmelin.app.utils.misc.Utils

class StorePlansTable @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Only assigned outside edit mode, so any access during a layout preview would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ComponentStorePlansTableBinding

    init {
        // Skipping everything in edit mode keeps the editor preview from touching the config
        // singleton, so the preview shows an empty layout.
        if (!isInEditMode) {
            // Passing this as parent with attach set to true adds the inflated table as a child of
            // this view, so no addView call is needed.
            binding = ComponentStorePlansTableBinding.inflate(LayoutInflater.from(context), this, true)

            // ------------ linkcode
            val regularLinkcodeThreshold: Int? = (ConfigSingleton.getInstance(context).config.permissions_threshold["linkcode"] as ConfigModel.ConfigPermissionThreshold?)?.regular
            val premiumLinkcodeThreshold: Int? = (ConfigSingleton.getInstance(context).config.permissions_threshold["linkcode"] as ConfigModel.ConfigPermissionThreshold?)?.premium
            // Regular is added before premium, so the column order follows the call order. For
            // example, regular 50 gives getThreshold(50), regular 0 gives getIncluded(), and an
            // absent "linkcode" key or a null regular gives the purchasable cross.
            binding.trLinkcode.addView(regularLinkcodeThreshold?.let { if (it > 0) getThreshold(it) else getIncluded() } ?: getNotIncluded(true))
            binding.trLinkcode.addView(premiumLinkcodeThreshold?.let { if (it > 0) getThreshold(it) else getIncluded() } ?: getNotIncluded(true))

            // ------------ coverimg
            val regularCoverimgThreshold: Int? = (ConfigSingleton.getInstance(context).config.permissions_threshold["cover"] as ConfigModel.ConfigPermissionThreshold?)?.regular
            val premiumCoverimgThreshold: Int? = (ConfigSingleton.getInstance(context).config.permissions_threshold["cover"] as ConfigModel.ConfigPermissionThreshold?)?.premium
            // Same threshold-to-cell mapping as linkcode, read from the "cover" entry.
            binding.trCoverimg.addView(regularCoverimgThreshold?.let { if (it > 0) getThreshold(it) else getIncluded() } ?: getNotIncluded(true))
            binding.trCoverimg.addView(premiumCoverimgThreshold?.let { if (it > 0) getThreshold(it) else getIncluded() } ?: getNotIncluded(true))

            // ------------ newsimg
            val regularNewsimgThreshold: Int? = (ConfigSingleton.getInstance(context).config.permissions_threshold["news_img"] as ConfigModel.ConfigPermissionThreshold?)?.regular
            val premiumNewsimgThreshold: Int? = (ConfigSingleton.getInstance(context).config.permissions_threshold["news_img"] as ConfigModel.ConfigPermissionThreshold?)?.premium
            // Same mapping again, read from the "news_img" entry.
            binding.trNewsimg.addView(regularNewsimgThreshold?.let { if (it > 0) getThreshold(it) else getIncluded() } ?: getNotIncluded(true))
            binding.trNewsimg.addView(premiumNewsimgThreshold?.let { if (it > 0) getThreshold(it) else getIncluded() } ?: getNotIncluded(true))

            // ------------ no ads
            // ------------ support priority
            binding.trNoAds.addView(getNotIncluded(false))
            binding.trNoAds.addView(getIncluded())
            binding.trSupportPriority.addView(getNotIncluded(false))
            binding.trSupportPriority.addView(getIncluded())

            // Each row toggles its own info view: collapse when currently visible, otherwise
            // expand, passing 100 as the duration.
            binding.trLinkcode.setOnClickListener {
                binding.tvLinkcodeInfo.let { view ->
                    if (view.isVisible) UIUtils.collapse(view, 100) else UIUtils.expand(view, 100)
                }
            }
            binding.trCoverimg.setOnClickListener {
                binding.tvCoverimgInfo.let { view ->
                    if (view.isVisible) UIUtils.collapse(view, 100) else UIUtils.expand(view, 100)
                }
            }
            binding.trNewsimg.setOnClickListener {
                binding.tvNewsimgInfo.let { view ->
                    if (view.isVisible) UIUtils.collapse(view, 100) else UIUtils.expand(view, 100)
                }
            }
            binding.trNoAds.setOnClickListener {
                binding.tvNoAdsInfo.let { view ->
                    if (view.isVisible) UIUtils.collapse(view, 100) else UIUtils.expand(view, 100)
                }
            }
            binding.trSupportPriority.setOnClickListener {
                binding.tvSupportPriorityInfo.let { view ->
                    if (view.isVisible) UIUtils.collapse(view, 100) else UIUtils.expand(view, 100)
                }
            }

            // The leading bold red "* " matches the asterisk drawn in threshold and purchasable
            // cells, linking those cells to this disclaimer text.
            binding.tvPurchasableBenefitDisclaimer.text = SpannableStringBuilder().apply {
                color(ContextCompat.getColor(context, R.color.red_500)) {
                    bold {
                        append("* ")
                    }
                }
                append(context.getString(R.string.tv_purchasable_benefit_disclaimer))
            }

        }
    }

    /**
     * Builds a caption cell by formatting the follower count into the string resource and then
     * appending a bold red asterisk. The ContextThemeWrapper applies the FontCaption style to the
     * TextView.
     */
    private fun getThreshold(followers: Int): View {
        return TextView(
            ContextThemeWrapper(
                context,
                R.style.FontCaption
            )
        ).apply {
            // Zero width with weight 1, the same as the other two cell builders, so every
            // generated cell gets an equal share of the row's spare width. The 24dp left margin
            // separates it from the previous cell.
            layoutParams = TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(Utils.dpToPx(context, 24), 0, 0, 0)
                weight = 1f
            }
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
            text = SpannableStringBuilder().apply {
                append(context.getString(R.string.tv_x_followers_to_unlock, followers.toString()))
                color(ContextCompat.getColor(context, R.color.red_500)) {
                    bold {
                        append("*")
                    }
                }
            }
        }
    }
    /**
     * Builds a cross cell: a 12dp cross icon tinted with the primary text colour, centred
     * horizontally. When purchasable is true, a bold red asterisk is placed right after the icon.
     */
    private fun getNotIncluded(purchasable: Boolean): View {
        return LinearLayout(context).apply {
            layoutParams = TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                weight = 1f
                setMargins(Utils.dpToPx(context, 24), 0, 0, 0)
            }
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_HORIZONTAL

            addView(
                ImageView(context).apply {
                    // The icon is fixed at 12dp and aligned to the bottom so that it sits on the
                    // text baseline area next to the asterisk.
                    layoutParams = LinearLayout.LayoutParams(Utils.dpToPx(context, 12), Utils.dpToPx(context, 12)).apply { gravity = Gravity.BOTTOM }
                    setImageResource(R.drawable.ic_close)
                    setColorFilter(ContextCompat.getColor(context, R.color.textColorPrimary))
                }
            )
            if (purchasable) {
                addView(
                    TextView(
                        ContextThemeWrapper(
                            context,
                            R.style.FontCaption
                        )
                    ).apply {
                        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        // Passing the current typeface keeps the family set by the FontCaption
                        // style and only adds the bold weight.
                        setTypeface(typeface, Typeface.BOLD)
                        setTextColor(ContextCompat.getColor(context, R.color.red_500))
                        text = "*"
                    }
                )
            }
        }
    }
    /**
     * Builds a check cell with the same weighted layout params as the other cells. The icon keeps
     * its intrinsic size and there is never an asterisk, because an included feature needs no
     * unlocking.
     */
    private fun getIncluded(): View {
        return LinearLayout(context).apply {
            layoutParams = TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                weight = 1f
                setMargins(Utils.dpToPx(context, 24), 0, 0, 0)
            }
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_HORIZONTAL

            addView(
                ImageView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    setImageResource(R.drawable.ic_check)
                    setColorFilter(ContextCompat.getColor(context, R.color.textColorPrimary))
                }
            )
        }
    }
}
