/*
 * Helpers for Android views: animated height changes (expand and collapse, some with fading), an
 * input length limit for an EditText, menu item visibility, display metrics, and showing or hiding
 * the soft keyboard. Each animation is an anonymous Animation. Its applyTransformation writes
 * layoutParams.height for the current interpolated time and calls requestLayout so the parent lays
 * the view out again on each frame, and willChangeBounds returns true. When no duration is passed,
 * the pixel distance divided by screen density becomes the length in milliseconds, which is one
 * millisecond per dp. Callers need views that already have layoutParams, and expand and fadeIn
 * also need the parent to be a View.
 */
package com.garmelin.app.utils.misc

import android.app.Activity
import android.content.Context
import android.text.InputFilter
import android.util.DisplayMetrics
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object UIUtils {

    /**
     * Sets a fixed pixel height and uses GONE for a height of 0, otherwise VISIBLE.
     */
    fun setHeight(v: View, height: Int) {
        v.layoutParams.height = height
        v.requestLayout()
        v.visibility = if (height == 0) View.GONE else View.VISIBLE
    }

    /**
     * Does nothing when the view is already VISIBLE. It measures at exactly the parent's width
     * with an unspecified height to get the natural content height, then starts the view at 1 px.
     */
    fun expand(v: View, duration: Long? = null) {
        if (v.visibility != View.VISIBLE) {
            v.measure(
                    View.MeasureSpec.makeMeasureSpec((v.parent as View).width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            val measuredHeight = v.measuredHeight
            v.layoutParams.height = 1
            v.visibility = View.VISIBLE
            var animation = object : Animation() {
                override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                    // On the last frame the height becomes WRAP_CONTENT, so later content changes
                    // still resize the view. Before that it grows linearly: a measuredHeight of
                    // 300 at time 0.5 gives 150.
                    v.layoutParams.height = if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT else (measuredHeight * interpolatedTime).toInt()
                    v.requestLayout()
                }

                override fun willChangeBounds(): Boolean {
                    return true
                }
            }
            // Default duration example: 300 px at density 2.0 gives 150 ms.
            animation.duration = duration ?: (measuredHeight / v.context.resources.displayMetrics.density).toInt().toLong()
            v.startAnimation(animation)
        }
    }

    /**
     * Animates from the current measured height to finalHeight whatever the visibility. With no
     * measure call, the last laid-out height is the start.
     */
    fun expandToHeight(v: View, finalHeight: Int, duration: Long? = null) {
        val measuredHeight = v.measuredHeight
        val diffHeight = finalHeight - measuredHeight

        // A view that has never been laid out starts at 1 px rather than 0.
        if (measuredHeight == 0) {
            v.layoutParams.height = 1
        }

        v.visibility = View.VISIBLE
        var animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                // From 100 to 400, time 0.5 gives 100 + 150 = 250, and time 1 lands exactly on
                // finalHeight.
                v.layoutParams.height = measuredHeight + (diffHeight * interpolatedTime).toInt()
                v.requestLayout()
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        animation.duration = duration ?: (diffHeight / v.context.resources.displayMetrics.density).toInt().toLong()
        v.startAnimation(animation)
    }

    /**
     * Only acts on VISIBLE views. The last frame sets GONE instead of a height, so layoutParams
     * keeps the last shrinking value until expand overwrites it.
     */
    fun collapse(v: View, duration: Long? = null) {
        if (v.visibility == View.VISIBLE) {
            val measuredHeight = v.measuredHeight
            var animation = object : Animation() {
                override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                    if (interpolatedTime == 1f) {
                        v.visibility = View.GONE
                    } else {
                        // A height of 300 at time 0.25 gives 300 - 75 = 225.
                        v.layoutParams.height = measuredHeight - (measuredHeight * interpolatedTime).toInt()
                        v.requestLayout()
                    }
                }

                override fun willChangeBounds(): Boolean {
                    return true
                }
            }
            animation.duration = duration ?: (measuredHeight / v.context.resources.displayMetrics.density).toInt().toLong()
            v.startAnimation(animation)
        }
    }

    /**
     * Runs whatever the visibility. The view becomes GONE only when finalHeight is 0. Otherwise it
     * stays visible at finalHeight.
     */
    fun collapseToHeight(v: View, finalHeight: Int, duration: Long? = null) {
        val measuredHeight = v.measuredHeight
        val diffHeight = measuredHeight - finalHeight

        var animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                if (interpolatedTime == 1f) {
                    v.layoutParams.height = finalHeight
                    if (finalHeight == 0)
                        v.visibility = View.GONE
                } else {
                    v.layoutParams.height = measuredHeight - (diffHeight * interpolatedTime).toInt()
                    v.requestLayout()
                }
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        animation.duration = duration ?: (diffHeight / v.context.resources.displayMetrics.density).toInt().toLong()
        v.startAnimation(animation)
    }

    /**
     * Works like expand, but alpha rises from 0 to 1 in step with the height, and the caller must
     * give the duration.
     */
    fun fadeIn(v: View, duration: Long) {
        if (v.visibility != View.VISIBLE) {
            v.measure(
                    View.MeasureSpec.makeMeasureSpec((v.parent as View).width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            val measuredHeight = v.measuredHeight
            v.layoutParams.height = 1
            v.visibility = View.VISIBLE
            var animation = object : Animation() {
                override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                    if (interpolatedTime == 1f) {
                        v.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        v.alpha = 1.0f
                    } else {
                        v.layoutParams.height = (measuredHeight * interpolatedTime).toInt()
                        v.alpha = 0.0f + interpolatedTime
                    }
                    v.requestLayout()
                }

                override fun willChangeBounds(): Boolean {
                    return true
                }
            }
            animation.duration = duration
            v.startAnimation(animation)
        }
    }

    /**
     * Grows from 1 px toward finalHeight with a matching alpha. Without a measure step, the parent
     * need not be a View. The final frame equals finalHeight because the factor is 1.
     */
    fun fadeInToHeight(v: View, finalHeight: Int, duration: Long) {
        if (v.visibility != View.VISIBLE) {
            v.layoutParams.height = 1
            v.visibility = View.VISIBLE
            var animation = object : Animation() {
                override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                    v.layoutParams.height = (finalHeight * interpolatedTime).toInt()
                    v.alpha = 0.0f + interpolatedTime
                    v.requestLayout()
                }

                override fun willChangeBounds(): Boolean {
                    return true
                }
            }
            animation.duration = duration
            v.startAnimation(animation)
        }
    }

    /**
     * Mirrors collapse with alpha falling from 1 to 0. On the last frame it sets only GONE, so
     * alpha and height keep their last values.
     */
    fun fadeOut(v: View, duration: Long) {
        if (v.visibility == View.VISIBLE) {
            val measuredHeight = v.measuredHeight
            var animation = object : Animation() {
                override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                    if (interpolatedTime == 1f) {
                        v.visibility = View.GONE
                    } else {
                        v.layoutParams.height = measuredHeight - (measuredHeight * interpolatedTime).toInt()
                        v.alpha = 1.0f - interpolatedTime
                        v.requestLayout()
                    }
                }

                override fun willChangeBounds(): Boolean {
                    return true
                }
            }
            animation.duration = duration
            v.startAnimation(animation)
        }
    }

    /**
     * Appends to the existing filters instead of replacing them. Each call adds another
     * LengthFilter, so repeated calls stack and the smallest limit governs.
     */
    fun addInputFilters(v: EditText, maxLength: Int) {
        v.filters += InputFilter.LengthFilter(maxLength)
    }

    /**
     * Sets rather than reads visibility. A null menu or an id with no item does nothing.
     */
    fun isMenuOptionVisible(menu: Menu?, id: Int, isVisible: Boolean) {
        menu?.findItem(id)?.isVisible = isVisible
    }

    /**
     * Fills a fresh DisplayMetrics from the activity's default display.
     */
    fun getDisplayMetrics(activity: Activity): DisplayMetrics {
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics
    }

    fun hideKeyboard(view: View) {
        // The keyboard is hidden through the view's window token, so the view must be attached to
        // a window. Flag 0 requests no special hide behaviour.
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showKeyboard(view: View) {
        // SHOW_IMPLICIT marks the request as not explicitly made by the user.
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
