/*
 * Video-chat button made of two images: a background whose drawable switches between an enabled
 * and a disabled version, and an icon on top. Sizes, drawables and the starting state come from
 * XML attributes when the view is built; afterwards setEnableMode changes the state and updateIcon
 * swaps the background drawable. The icon image itself never changes with the state.
 */
package com.peldeno.pini.customViews

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.peldeno.pini.StyleableAttrIds
import com.peldeno.pini.databinding.ViewVideoChatButtonBinding
import com.peldeno.pini.managers.R

class VideoChatButtonView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {
    private lateinit var imgIcon: ImageView
    private lateinit var imgButton: ImageView
    /**
     * Both stay null when their attribute is missing, and showing null clears the image.
     */
    private var enabledDrawable: Drawable? = null
    private var disabledDrawable: Drawable? = null
    private lateinit var binding: ViewVideoChatButtonBinding
    /**
     * Raw pixels, not dp: getDimensionPixelOffset returns its default unchanged, so a missing size
     * gives 40 px.
     */
    private val defaultSize = 40
    /**
     * With null attrs updateIcon does not run during init, so the layout's own drawable shows
     * until setEnableMode is called.
     */
    private var enabledState = true

    init {
        initView(context, attrs)
    }

    private fun applyDefaults(attrs: AttributeSet?) {
        setDefaultDataFromAttribute(attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        binding = ViewVideoChatButtonBinding.inflate(
            LayoutInflater.from(context)
        )
        addView(binding.root)
        // Must follow addView, because findViewById only searches views already inside this
        // layout.
        imgButton = findViewById(R.id.imgButton)
        imgIcon = findViewById(R.id.imgIcon)

        applyDefaults(attrs)
    }

    private fun updateIcon() {
        if (enabledState) {
            imgButton.setImageDrawable(enabledDrawable)
        } else {
            imgButton.setImageDrawable(disabledDrawable)
        }

    }

    private fun setDefaultDataFromAttribute(attrs: AttributeSet?) {
        if (null != attrs) {
            val array = context.theme.obtainStyledAttributes(
                attrs,
                StyleableAttrIds.VideoChatButton,
                0,
                0
            )

            enabledState = array.getBoolean(R.styleable.VideoChatButton_videoChatIsEnabled, true)

            // One attribute sets both sides, so the button is square; with none it is 40 by 40 px.
            imgButton.layoutParams.height =
                array.getDimensionPixelOffset(R.styleable.VideoChatButton_videoChatSrcSize, defaultSize)
            imgButton.layoutParams.width =
                array.getDimensionPixelOffset(R.styleable.VideoChatButton_videoChatSrcSize, defaultSize)

            imgIcon.layoutParams.height =
                array.getDimensionPixelOffset(R.styleable.VideoChatButton_videoChatIconHeight, defaultSize)
            imgIcon.layoutParams.width =
                array.getDimensionPixelOffset(R.styleable.VideoChatButton_videoChatIconWidth, defaultSize)

            // The layout's icon is replaced only when the attribute gives a drawable.
            array.getDrawable(R.styleable.VideoChatButton_videoChatIcon)?.let {
                imgIcon.setImageDrawable(it)
            }

            enabledDrawable = array.getDrawable(R.styleable.VideoChatButton_videoChatSrcEnabled)
            disabledDrawable = array.getDrawable(R.styleable.VideoChatButton_videoChatSrcDisabled)
            array.recycle()
            updateIcon()

        }
    }

    fun setEnableMode(isEnable: Boolean) {
        enabledState = isEnable
        updateIcon()
    }
}
