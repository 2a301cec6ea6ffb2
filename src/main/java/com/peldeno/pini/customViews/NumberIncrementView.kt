/*
 * A stepper control: a text field between minus and plus images that steps an integer within
 * minNumber..maxNumber. A tap steps once, and a long press starts a main-thread coroutine that
 * repeats the step in three stages of rising speed until isLongPressing is cleared. Each step
 * first passes incrementIfAllowed or decrementIfAllowed, which notify the NumberCallback and set
 * the buttons, then redraws through updateDisplay. The limit, format and prefix setters only store
 * values, so call them before setSelectedNumber or resetToDefault to see their effect.
 */
package com.peldeno.pini.customViews

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import com.peldeno.pini.managers.R
import com.peldeno.pini.databinding.LayoutNumberIncrementBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class NumberIncrementView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    companion object {
        private const val TAG = "NumberIncrementView"
    }

    private lateinit var binding: LayoutNumberIncrementBinding
    /**
     * Stays null until setSelectedNumber or resetToDefault runs. While it is null, both allow
     * checks return false, so taps only call stopRepeating.
     */
    private var selectedNumber: Int? = null

    private var callback: NumberCallback? = null
    private var defaultNumber = 2
    private var minNumber = 0
    private var maxNumber = 10
    /**
     * Goes after the number, so 5 with ":00" shows "5:00".
     */
    private var textFormat: String = ":00"
    private var textPrefix: String? = null

    /**
     * The outer launch only starts a separate GlobalScope coroutine on Main and then ends.
     * Repetition therefore stops through the isLongPressing checks in the loops.
     */
    private var incrementJob: Job? = null
    /**
     * Set by both long-click handlers and cleared by stopRepeating. Every pass of the repeat loops
     * reads it.
     */
    private var isLongPressing = false

    init {
        initViews(context, attrs)
    }

    /**
     * Stores the value even when it is out of range, but only in-range values redraw. With min 0
     * and max 10, 12 is stored and the text stays as it was. Null falls back to resetToDefault,
     * which calls back in with defaultNumber.
     */
    private fun updateDisplay(value: Int?, updateButtons: Boolean) {
        selectedNumber = value

        value?.also { number ->
            if (number in minNumber..maxNumber) {
                val formattedText = "$number$textFormat"
                // For example, prefix "Set " and value 3 give "Set 3:00".
                binding.tvText.text = if (textPrefix.isNullOrEmpty()) {
                    formattedText
                } else {
                    "$textPrefix$formattedText"
                }

                // Only setSelectedNumber passes true. Step paths pass false and leave the buttons
                // to the allow checks.
                if (updateButtons) {
                    if (number >= maxNumber) disableIncrement() else enableIncrement()
                    if (number <= minNumber) disableDecrement() else enableDecrement()
                }
            }
        } ?: run { resetToDefault() }
    }



    private fun disableIncrement() {
        binding.imgPlus.isEnabled = false
        binding.imgPlus.alpha = 0.4f
    }

    private fun enableIncrement() {
        binding.imgPlus.isEnabled = true
        binding.imgPlus.alpha = 1f
    }

    private fun disableDecrement() {
        binding.imgMinus.isEnabled = false
        binding.imgMinus.alpha = 0.4f
    }

    private fun enableDecrement() {
        binding.imgMinus.isEnabled = true
        binding.imgMinus.alpha = 1f
    }

    /**
     * The number attribute sets only the shown text, not selectedNumber.
     */
    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        attrs?.let { attributeSet ->
            val typedArray = context.theme.obtainStyledAttributes(attributeSet, R.styleable.NumberIncrementView, 0, 0)

            typedArray.getText(R.styleable.NumberIncrementView_number)?.let {
                if (!TextUtils.isEmpty(it)) {
                    binding.tvText.text = it
                }
            }

            typedArray.getDrawable(R.styleable.NumberIncrementView_drawableMinus)?.let {
                binding.imgMinus.setImageDrawable(it)
            }

            typedArray.getDrawable(R.styleable.NumberIncrementView_drawablePlus)?.let {
                binding.imgPlus.setImageDrawable(it)
            }

            // The -1 default and takeIf mean a missing or zero dimension keeps the layout's own
            // width.
            typedArray.getDimensionPixelOffset(R.styleable.NumberIncrementView_minusMarginRight, -1)
                .takeIf { it > 0 }
                ?.let { binding.spaceStart.layoutParams.width = it }

            typedArray.getDimensionPixelOffset(R.styleable.NumberIncrementView_plusMarginLeft, -1)
                .takeIf { it > 0 }
                ?.let { binding.spaceEnd.layoutParams.width = it }

            // Comes after all reads, since a recycled TypedArray must not be used.
            typedArray.recycle()
        }
    }

    private fun stopRepeating() {
        isLongPressing = false
        incrementJob?.cancel()
    }

    /**
     * The first check notifies the callback and re-enables both buttons before the value changes.
     * The second check re-tests the new value. With min 0 and value 1, the value becomes 0, then
     * onMinimumReached fires and minus is disabled. From 2 to 1, onNumberChanged fires a second
     * time instead.
     */
    private fun decrement() {
        if (decrementIfAllowed()) {
            // The !! cannot throw, because decrementIfAllowed returns true only when
            // selectedNumber is non-null.
            selectedNumber = selectedNumber!! - 1
            setFormatText(selectedNumber)
            decrementIfAllowed()
        } else {
            // Reached at the minimum or when the value is null, and it ends any long-press
            // repetition.
            stopRepeating()
        }
    }

    /**
     * Mirrors decrement: the pre-check calls onNumberChanged and enables both buttons before the
     * step.
     */
    private fun increment() {
        if (incrementIfAllowed()) {
            selectedNumber = selectedNumber!! + 1
            setFormatText(selectedNumber)
            // Re-checks the new value so reaching the limit disables plus right away. Example: max
            // 10, value 9 passes, becomes 10, and this call disables plus; the listener is then
            // told of the change to the maximum.
            if (!incrementIfAllowed()) callback?.onNumberChanged()
        } else {
            stopRepeating()
        }
    }

    /**
     * The binding must exist before attributes are applied and listeners are set. The final call
     * starts with both buttons enabled.
     */
    private fun initViews(context: Context, attrs: AttributeSet?) {
        binding = LayoutNumberIncrementBinding.inflate(LayoutInflater.from(context))
        this.addView(binding.root)

        applyAttributes(context, attrs)
        setClickListeners()
        updateButtonStates()
    }

    /**
     * Has side effects. Below the maximum it notifies the callback and enables both buttons. At or
     * above the maximum it disables plus. A null value returns false with no change.
     */
    private fun incrementIfAllowed(): Boolean {
        selectedNumber?.let { current ->
            if (current < maxNumber) {
                callback?.onNumberChanged()
                updateButtonStates()
                return true
            } else {
                disableIncrement()
            }
        }
        return false
    }

    /**
     * Unlike incrementIfAllowed, a value at or below the minimum also fires onMinimumReached.
     */
    private fun decrementIfAllowed(): Boolean {
        selectedNumber?.let { current ->
            return if (current > minNumber) {
                callback?.onNumberChanged()
                updateButtonStates()
                true
            } else {
                callback?.onMinimumReached()
                disableDecrement()
                false
            }
        }
        return false
    }

    /**
     * Enables both buttons whatever the value. Disabling at a bound comes afterwards from the
     * allow checks or updateDisplay.
     */
    private fun updateButtonStates() {
        enableIncrement()
        enableDecrement()
    }

    /**
     * The touch handlers return false, so click and long-click detection still receive each event.
     * The touch handlers only end repetition on release or cancel.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setClickListeners() {
        binding.imgPlus.setOnClickListener { onIncrementClick(it) }
        binding.imgPlus.setOnTouchListener { v, event -> onIncrementTouch(v, event) }
        binding.imgMinus.setOnTouchListener { v, event -> onDecrementTouch(v, event) }
        binding.imgMinus.setOnClickListener { onDecrementClick(it) }
        binding.imgPlus.setOnLongClickListener { onIncrementLongClick(it) }
        binding.imgMinus.setOnLongClickListener { onDecrementLongClick(it) }
    }

    /**
     * Redraws without touching button states.
     */
    private fun setFormatText(number: Int?) = updateDisplay(number, false)

    private fun onIncrementClick(v: View) {
        increment()
    }

    private fun onIncrementTouch(v: View, event: MotionEvent): Boolean {
        if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) && isLongPressing) {
            stopRepeating()
        }
        return false
    }

    private fun onDecrementTouch(v: View, event: MotionEvent): Boolean {
        if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) && isLongPressing) {
            stopRepeating()
        }
        return false
    }

    private fun onDecrementClick(v: View) {
        decrement()
    }


    /**
     * Up to 3 × maxNumber steps. With max 10, the first stage takes about 10 × 115 = 1150 ms, so
     * its count ends it before the two-second timeout. The second takes 450 ms and the third 200
     * ms.
     */
    private fun onIncrementLongClick(v: View): Boolean {
        isLongPressing = true
        // The Default dispatcher only hands off to Main, so increment touches the views on the UI
        // thread. The delay calls suspend without blocking it.
        incrementJob = GlobalScope.launch(Dispatchers.Default) {
            GlobalScope.launch(Dispatchers.Main) {
                // Each stage runs for up to two seconds and repeats faster than the previous one
                withTimeoutOrNull(2000) {
                    var i = 0
                    while (i < maxNumber) {
                        if (!isLongPressing) {
                            cancelLongPress()
                            Log.d(TAG, "Cancel Repeat at: $i")
                            // On release the first stage exits at once, and the coroutine moves on
                            // to the later stages.
                            break
                        }
                        Log.d(TAG, "Repeat: $i")
                        // At the maximum, increment calls stopRepeating, so the remaining passes
                        // stop stepping.
                        increment()
                        delay(115)
                        i++
                    }
                }
                Log.d(TAG, "!!!!!!!!!!!!!!!!!!!!!!DOUBLE SPEED!!!!!!!!!!!!!!!!!!!!!!!!!!!")
                withTimeoutOrNull(2000) {
                    var i = 0
                    while (i < maxNumber) {
                        if (!isLongPressing) {
                            cancelLongPress()
                            Log.d(TAG, "Cancel Repeat at: $i")
                            // In this stage, continue still advances i. The loop runs out its
                            // remaining count without stepping or delaying.
                            i++
                            continue
                        }
                        Log.d(TAG, "Repeat: $i")
                        increment()
                        delay(45)
                        i++
                    }
                }
                Log.d(TAG, "!!!!!!!!!!!!!!!!!!!!!!TRIPLE SPEED!!!!!!!!!!!!!!!!!!!!!!!!!!!")
                // This stage has no timeout, so only the maxNumber count bounds it.
                var i = 0
                while (i < maxNumber) {
                    if (!isLongPressing) {
                        cancelLongPress()
                        Log.d(TAG, "Cancel Repeat at: $i")
                        i++
                        continue
                    }
                    Log.d(TAG, "Repeat: $i")
                    increment()
                    delay(20)
                    i++
                }
            }
        }
        return false
    }

    /**
     * Mirrors onIncrementLongClick. At the minimum, decrement's else branch calls stopRepeating.
     */
    private fun onDecrementLongClick(v: View): Boolean {
        isLongPressing = true
        incrementJob = GlobalScope.launch(Dispatchers.Default) {
            GlobalScope.launch(Dispatchers.Main) {
                // Each stage runs for up to two seconds and repeats faster than the previous one
                withTimeoutOrNull(2000) {
                    var i = 0
                    while (i < maxNumber) {
                        if (!isLongPressing) {
                            cancelLongPress()
                            Log.d(TAG, "Cancel Repeat at: $i")
                            break
                        }
                        Log.d(TAG, "Decrement Repeat: $i")
                        decrement()
                        delay(115)
                        i++
                    }
                }
                Log.d(TAG, "!!!!!!!!!!!!!!!!!!!!!!!DOUBLE SPEED!!!!!!!!!!!!!!!!!!!!!!!!!!")
                withTimeoutOrNull(2000) {
                    var i = 0
                    while (i < maxNumber) {
                        if (!isLongPressing) {
                            cancelLongPress()
                            Log.d(TAG, "Cancel Repeat at: $i")
                            i++
                            continue
                        }
                        Log.d(TAG, "Decrement Repeat: $i")
                        decrement()
                        delay(45)
                        i++
                    }
                }
                Log.d(TAG, "!!!!!!!!!!!!!!!!!!!!!!TRIPLE SPEED!!!!!!!!!!!!!!!!!!!!!!!!!!!")
                var i = 0
                while (i < maxNumber) {
                    if (!isLongPressing) {
                        cancelLongPress()
                        Log.d(TAG, "Cancel Repeat at: $i")
                        i++
                        continue
                    }
                    Log.d(TAG, "Repeat: $i")
                    decrement()
                    delay(20)
                    i++
                }
            }
        }
        return false
    }

    fun getSelectedNumber() = selectedNumber
    /**
     * Can differ from selectedNumber, for example after attribute text or an out-of-range value.
     */
    fun getText(): String = binding.tvText.text.toString()

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clears isLongPressing, so a running loop stops stepping once the view leaves the window.
        stopRepeating()
    }

    fun setCallback(callback: NumberCallback) {
        this.callback = callback
    }

    fun setDefaultNumber(defaultNumber: Int) {
        this.defaultNumber = defaultNumber
    }

    /**
     * Does not refresh the buttons. It also bounds each long-press stage's step count.
     */
    fun setMaxNumber(maxNumber: Int) {
        this.maxNumber = maxNumber
    }

    fun setMinNumber(minNumber: Int) {
        this.minNumber = minNumber
    }

    /**
     * This is the only public path that sets both button states from the value.
     */
    fun setSelectedNumber(number: Int?) = updateDisplay(number, true)

    fun setTextFormat(textFormat: String) {
        this.textFormat = textFormat
    }

    fun setTextPrefix(textPrefix: String) {
        this.textPrefix = textPrefix
    }

    fun resetToDefault() = setSelectedNumber(defaultNumber)

    /**
     * onNumberChanged comes from the allow checks, so a single step can report it twice.
     * onMinimumReached comes only from the decrement path.
     */
    interface NumberCallback {
        fun onNumberChanged()
        fun onMinimumReached()
    }
}
