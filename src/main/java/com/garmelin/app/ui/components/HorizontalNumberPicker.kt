package com.garmelin.app.ui.components

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import com.garmelin.app.databinding.ComponentHorizontalNumberPickerBinding

class HorizontalNumberPicker : LinearLayout {
    interface HorizontalNumberPickerListener {
        fun onHorizontalNumberPickerChanged(
            horizontalNumberPicker: HorizontalNumberPicker?,
            value: Int,
        )
    }

    private lateinit var binding: ComponentHorizontalNumberPickerBinding

    /**
     * A listener that gets notified whenever the value in this [HorizontalNumberPicker]
     * changes.
     */
    var listener: HorizontalNumberPickerListener? = null

    /**
     * Returns the current value of this [HorizontalNumberPicker].
     */
    /**
     * Set the [HorizontalNumberPicker] value
     */
    // we make sure that the value will be between minValue and maxValue
    var value: Int = 0
        set(value) {
            // Clamp into [minValue, maxValue]. Min is applied last, so if minValue exceeds
            // maxValue the value ends at minValue. With maxValue 9999, assigning 12000 stores
            // 9999.
            val tempValue = if (value > maxValue) maxValue else value
            field = if (value < minValue) minValue else tempValue
            // Every assignment re-renders the text and notifies the listener, even when the stored
            // value does not change.
            setValue()
        }

    private var updateIntervalHandler: Handler? = null

    /**
     * If this value is set to `true` then the [value] will be forced to display with leading zeros.
     * In order to determine how many leading zeros have to be displayed, the [maxValue] will be used.
     */
    private var showLeadingZeros: Boolean = false
        set(value) {
            field = value
            // The width is the digit count of maxValue. For example, 9999 gives "%04d", so 7 shows
            // as "0007".
            val horizontalNumberPickerFormat =
                "%0" + maxValue.toString().length + "d" // setting horizontal number format
            binding.textValue.text =
                if (value
                ) java.lang.String.format(horizontalNumberPickerFormat, this.value)
                else this.value.toString()
        }


    /**
     * Return the max value of this [HorizontalNumberPicker].
     */
    var maxValue: Int = 9999
        set(value) {
            field = value
            // Only a lower maxValue moves the value. The value setter renders and notifies once.
            // A higher maxValue leaves the shown text and its leading-zero width as they are until
            // the next value change.
            if (value < this.value) {
                this.value = value
            }
        }

    /**
     * Returns the min value of this [HorizontalNumberPicker].
     */
    var minValue: Int = 0
        set(value) {
            field = value

            if (value > this.value) {
                this.value = value
            }

        }


    /**
     * The step size of this [HorizontalNumberPicker].
     *
     * The value that is added to the current [value], if plus-button is
     * pressed, or subtracted from the current [value] if minus-button is pressed.
     */
    private var stepSize: Int = 1

    /**
     * The speed (in milliseconds) at which the [value] changes when the
     * plus-button or minus-button is hold down and the [value] is changed repeatedly.
     */
    var updateInterval: Int = 100
        set(value) {
            // Intervals below 50 ms are raised to 50.
            field = if (value < MIN_UPDATE_INTERVAL) MIN_UPDATE_INTERVAL else value
        }

    private var autoIncrement: Boolean = false
    private var autoDecrement: Boolean = false

    companion object {
        private const val BUTTON_MINUS_TEXT: Int = 0
        private const val BUTTON_PLUS_TEXT: Int = 0
        private const val MIN_UPDATE_INTERVAL = 50
    }

    /**
     * A task that repeatedly adds/subtracts [HorizontalNumberPicker.stepSize] from [value]
     * when the plus-button or minus-button is hold in the long-click state.
     */
    private inner class Repeat : Runnable {
        /**
         * Each tick posts a fresh Repeat, so the chain runs until the touch listener clears the
         * flag. The next tick then posts nothing. updateInterval is read on every tick, so changes
         * apply from the next step.
         */
        override fun run() {
            if (autoIncrement) {
                increment()
                updateIntervalHandler?.postDelayed(
                    Repeat(),
                    updateInterval.toLong()
                )
            } else if (autoDecrement) {
                decrement()
                updateIntervalHandler?.postDelayed(
                    Repeat(),
                    updateInterval.toLong()
                )
            }
        }
    }

    /**
     * Generates the one-, two- and three-argument constructors. XML inflation calls the
     * two-argument one.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init(context)
    }

    /**
     * Create the layout.
     *
     * @param context The context of the application.
     */
    private fun init(context: Context) {

        // handle preview
        if (isInEditMode) return

        // Not reached in layout preview. There binding stays unset, and anything reaching
        // setValue() would fail.
        val layoutInflater = LayoutInflater.from(context)

        // attachToRoot is true, so the inflated children are added directly to this LinearLayout.
        binding = ComponentHorizontalNumberPickerBinding.inflate(layoutInflater, this, true)

        initButtonPlus("+")
        initButtonMinus("-")

        // The listener is still null here, so this only renders the initial 0.
        setValue()

        autoIncrement = false
        autoDecrement = false

        // register a Handler that runs the repeat tasks
        updateIntervalHandler = Handler()

    }

    /**
     * Init the plus button
     */
    private fun initButtonPlus(text: CharSequence?) {

        binding.buttonPlus.text = text

        binding.buttonPlus.setOnClickListener {
            increment()
        }

        // Returning false leaves the long press unconsumed. Lifting the finger therefore also
        // fires the click listener, adding one extra step.
        binding.buttonPlus.setOnLongClickListener {
            autoIncrement = true
            updateIntervalHandler?.post(
                Repeat()
            )
            false
        }

        // ACTION_UP or ACTION_CANCEL stops auto-repeat. Returning false keeps the button's own click and
        // long-click detection working.
        binding.buttonPlus.setOnTouchListener { _: View, event: MotionEvent ->
            if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) && autoIncrement) {
                autoIncrement = false
            }
            false
        }

    }

    /**
     * Init the minus button
     */
    private fun initButtonMinus(text: CharSequence?) {

        binding.buttonMinus.text = text

        binding.buttonMinus.setOnClickListener { decrement() }

        binding.buttonMinus.setOnLongClickListener {
            autoDecrement = true
            updateIntervalHandler?.post(
                Repeat()
            )
            false
        }

        binding.buttonMinus.setOnTouchListener { _: View, event: MotionEvent ->
            if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) && autoDecrement) {
                autoDecrement = false
            }
            false
        }

    }

    /**
     * Increments the current [value] by [stepSize].
     */
    fun increment() {
        // Checks only the current value. An overshooting step is clamped by the value setter, e.g.
        // 9 + 5 with maxValue 10 stores 10.
        if (value < maxValue) {
            value += stepSize
        }
    }

    /**
     * Decrements the current [value] by [stepSize].
     */
    fun decrement() {
        if (value > minValue) {
            value -= stepSize
        }
    }

    /**
     * Called by the value setter and init. It always notifies the listener, passing this picker.
     */
    private fun setValue() {
        val horizontalNumberPickerFormat = "%0" + maxValue.toString().length + "d"
        binding.textValue.text =
            if (showLeadingZeros) java.lang.String.format(horizontalNumberPickerFormat, value) else value.toString()
        listener?.onHorizontalNumberPickerChanged(this, value)
    }
}
