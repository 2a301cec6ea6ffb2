/*
 * Compound button that inflates its layout, adds it as a child and fills a name, icon and icon
 * tint from XML attributes. Two switches set its look: setEnable changes the enabled state of the
 * card and the view and dims the content, while setAlpha only dims it and sets the flag that
 * getDisabled reports.
 */
package com.peldeno.pini.customViews

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.peldeno.pini.StyleableAttrIds
import com.peldeno.pini.databinding.LayoutIntercomButtonBinding
import com.peldeno.pini.managers.R

class IntercomButtonView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {
    private var disabled: Boolean = false
    private lateinit var binding: LayoutIntercomButtonBinding

    init {
        initView(context, attrs)
    }

    /**
     * With null attrs nothing is applied, and the text and icon stay as the layout defines them.
     */
    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        if (null != attrs) {
            val array = context.theme.obtainStyledAttributes(
                attrs,
                StyleableAttrIds.IntercomButton,
                0,
                0
            )
            binding.tvIntercomButtonName.text = array.getText(R.styleable.IntercomButton_intercomButtonName)

            binding.imgIntercomButtonIcon.setImageDrawable(array.getDrawable(R.styleable.IntercomButton_intercomButtonIcon))

            // If the colour attribute is absent, MULTIPLY blends with white, so the icon keeps
            // its own colours.
            val defaultColor = ContextCompat.getColor(context, R.color.white)
            val color = array.getColor(R.styleable.IntercomButton_intercomButtonIconTint, defaultColor)
            binding.imgIntercomButtonIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
            // Recycled after the last read; the array must not be used past this point.
            array.recycle()
        }
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        binding = LayoutIntercomButtonBinding.inflate(
            LayoutInflater.from(context)
        )
        addView(binding.root)
        applyAttributes(context, attrs)
    }

    /**
     * Used when addView gets a child without layout params, as the root inflated without a parent
     * here is, so it fills the width and wraps its height.
     */
    override fun generateDefaultLayoutParams() = LayoutParams(
        LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT
    )

    fun setEnable(enable: Boolean) {
        binding.card.isEnabled = enable
        setEnabled(enable)
        disabled = false
        if (enable) binding.content.alpha = 1.0f else binding.content.alpha = 0.4f
    }

    fun setAlpha(enable: Boolean) {
        if (enable) {
            disabled = false
            binding.content.alpha = 1.0f
        } else {
            disabled = true
            binding.content.alpha = 0.4f
        }
    }

    /**
     * True only after setAlpha(false) with no later setAlpha(true) or setEnable call.
     */
    fun getDisabled(): Boolean {
        return disabled
    }
}
