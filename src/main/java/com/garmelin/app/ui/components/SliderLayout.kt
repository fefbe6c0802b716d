/*
 * Shows a row of caller-supplied views in a swipeable ViewPager, with a row of indicator dots
 * beneath it. Assigning items builds a new adapter, draws the dots for the pager's current
 * position and registers the page-change listener. Every page selection redraws the whole dot row
 * through addBottomDots, either from the default listener or from the wrapper that the
 * pageChangeListener setter builds around a caller's listener. The pager's current item is the
 * only source of the current page, and binding must be inflated before items or pageChangeListener
 * is assigned.
 */
package com.garmelin.app.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.garmelin.app.R
import com.garmelin.app.databinding.ComponentSliderBinding
import com.garmelin.app.utils.misc.Utils

class SliderLayout : LinearLayout {

    private lateinit var binding: ComponentSliderBinding

    /**
     * The getter always reads the pager, so the backing field only passes an assigned value on to
     * the pager.
     */
    var currentPage: Int = 0
        get() = binding.viewPager.currentItem
        set(value) {
            field = value
            binding.viewPager.currentItem = field
        }

    /**
     * These are color resource ids, and they are turned into colors with ContextCompat.getColor
     * each time the dots are drawn.
     */
    private var dotActiveColor = R.color.dotActive
    private var dotInactiveColor = R.color.dotInactive

    inner class SliderPagerAdapter(private val sliderViews: ArrayList<View>) : PagerAdapter() {

        /**
         * Each position's view is attached to the container and returned as its own key, which
         * isViewFromObject matches by identity.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = sliderViews[position]
            container.addView(view)
            return view
        }

        override fun getCount(): Int {
            return sliderViews.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }
    }

    var items = arrayListOf<View>()
        set(value) {
            field = value

            val sliderAdapter = SliderPagerAdapter(value)
            // The offscreen page limit equals the item count, so the pager keeps every page
            // attached once it has been created.
            binding.viewPager.offscreenPageLimit = items.size
            binding.viewPager.adapter = sliderAdapter

            // currentPage is read after the new adapter is set, so it matches the pager's
            // position under the new items.
            addBottomDots(currentPage)
            // Measures the pager at this layout's current width, with unbounded height.
            binding.viewPager.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            // Removing the listener before adding it keeps a single registration when items is
            // assigned more than once.
            binding.viewPager.removeOnPageChangeListener(pageChangeListener)
            binding.viewPager.addOnPageChangeListener(pageChangeListener)
        }

    var pageChangeListener: ViewPager.OnPageChangeListener = object :
        ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            addBottomDots(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }
        set(value) {
            // A caller's listener is wrapped so the dots still follow the selected page. Assigning
            // it replaces the previous listener on the pager.
            binding.viewPager.removeOnPageChangeListener(field)
            field = object : ViewPager.OnPageChangeListener {
                // The dots are redrawn before the caller's listener is told about the new page.
                override fun onPageSelected(position: Int) {
                    addBottomDots(position)
                    value.onPageSelected(position)
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    value.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                override fun onPageScrollStateChanged(state: Int) {
                    value.onPageScrollStateChanged(state)
                }
            }
            binding.viewPager.addOnPageChangeListener(field)
        }

    // region constructors

    constructor(context: Context) : super(context) { init(context) }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { init(context) }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { init(context) }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) { init(context) }

    // endregion

    private fun init(context: Context) {
        // handle preview
        if (isInEditMode) return

        val layoutInflater = LayoutInflater.from(context)
        // Inflating with attachToRoot set to true adds the slider layout as a child of this view.
        // In edit mode this step is skipped, so binding stays unset.
        binding = ComponentSliderBinding.inflate(layoutInflater, this, true)
    }

    private fun addBottomDots(
        currentPage : Int
    ) {
        val dots = arrayOfNulls<ImageView>(items.size)

        // Every call clears the row and rebuilds it, with one dot for each item.
        binding.llDots.removeAllViews()

        for (i in dots.indices) {
            dots[i] = ImageView(this.context)
            dots[i]!!.setImageResource(R.drawable.ic_ball)
            val params = LinearLayout.LayoutParams(
                resources.getDimension(R.dimen.dot_size).toInt(),
                resources.getDimension(R.dimen.dot_size).toInt()
            )
            // A 4dp margin goes on each side, so adjacent dots sit 8dp apart.
            val margin = Utils.dpToPx(this.context, 4)
            params.setMargins(margin, 0, margin, 0)

            dots[i]!!.layoutParams = params
            dots[i]!!.setColorFilter(
                ContextCompat.getColor(
                    this.context,
                    dotInactiveColor
                )
            )

            binding.llDots.addView(dots[i])
        }

        // With no items there are no dots and none is marked. Otherwise currentPage must lie in 0
        // until items.size. For example, 3 items with page 1 gives three inactive dots, and the
        // middle one is then tinted active.
        if (dots.isNotEmpty()) {
            dots[currentPage]!!.setColorFilter(
                ContextCompat.getColor(
                    this.context,
                    dotActiveColor
                )
            )
        }
    }
}
