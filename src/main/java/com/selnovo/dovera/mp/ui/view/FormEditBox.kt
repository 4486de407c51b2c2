/*
 * Form-field variant of EditBox that drives the inner EditText, a trailing icon, the divider and
 * the message line as one visual state. Each show or hide method goes through configureEditBox,
 * and any argument it leaves out falls back to a default. Every call therefore resets the whole
 * state rather than adjusting part of it. setErrorVisibility is rerouted to showError or hideAll,
 * and typing no longer clears the error. The password variants attach a touch listener to the icon
 * that reveals the text while it is pressed.
 */
package com.selnovo.dovera.mp.ui.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import app.ui.ViewVisibility
import com.selnovo.dovera.mp.R

class FormEditBox : EditBox {

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) :
            super(context, attrs, defStyle)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?) : super(context)

    /**
     * Error state with the error background, divider and message shown and the icon optional. For
     * example, showError("Required", false) leaves the icon invisible.
     */
    fun showError(errorText: String, showIcon: Boolean = true) {
        val background = resources.getDrawable(R.drawable.bg_error_fill_rounded, context.theme)
        configureEditBox(
            iconVisible = showIcon,
            dividerVisible = true,
            errorText = errorText,
            errorTextVisible = true,
            background = background
        )
    }

    /**
     * Shows the progress icon and starts it only when the drawable is an AnimationDrawable.
     */
    fun showLoading() {
        configureEditBox(R.drawable.progress_circle, iconVisible = true)
        val drawable = findViewById<ImageView>(R.id.iv_icon).drawable
        if (drawable is AnimationDrawable) {
            drawable.start()
        }
    }

    /**
     * Shows only the OK icon; the defaults hide the divider and message and restore the bgRes
     * background.
     */
    fun showOk() {
        configureEditBox(R.drawable.ic_ok_default, iconVisible = true)
    }

    fun showAsPassword() {
        configureEditBox(R.drawable.ic_eye_crossed, iconVisible = true)
        // Returning true consumes the gesture, so the icon keeps receiving UP or CANCEL after
        // DOWN. While pressed, the text is shown plain with an open-eye icon; on release or cancel
        // it is masked again.
        this.findViewById<ImageView>(R.id.iv_icon).setOnTouchListener { _, event ->
            val index = findViewById<EditText>(R.id.et_text).selectionStart
            when {
                event.action == MotionEvent.ACTION_DOWN -> {
                    findViewById<EditText>(R.id.et_text).transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                    findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.ic_eye)
                }
                event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL -> {
                    findViewById<EditText>(R.id.et_text).transformationMethod =
                        PasswordTransformationMethod.getInstance()
                    findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.ic_eye_crossed)
                }
            }
            // Restores the cursor position captured before the transformation changed.
            findViewById<EditText>(R.id.et_text).setSelection(index)
            true
        }

    }

    fun showAsPasswordWithError(errorText: String?) {
        val background = resources.getDrawable(R.drawable.bg_error_fill_rounded, context.theme)
        configureEditBox(
            R.drawable.ic_eye_crossed,
            iconVisible = true,
            dividerVisible = true,
            errorText = errorText,
            errorTextVisible = true,
            background = background
        )
        // This listener toggles masking only and leaves the icon and cursor position as they are.
        this.findViewById<ImageView>(R.id.iv_icon).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                findViewById<EditText>(R.id.et_text).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                findViewById<EditText>(R.id.et_text).transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
            true
        }
    }

    /**
     * Same reveal-on-press behaviour as showAsPassword, with the hint shown in grey on the message
     * line and no divider.
     */
    fun showAsPasswordWithHint(hint: String) {
        configureEditBox(
            R.drawable.ic_eye_crossed,
            iconVisible = true,
            errorText = hint,
            errorTextVisible = true,
            errorTextColor = R.color.text_grey
        )
        this.findViewById<ImageView>(R.id.iv_icon).setOnTouchListener { _, event ->
            val index = findViewById<EditText>(R.id.et_text).selectionStart
            when {
                event.action == MotionEvent.ACTION_DOWN -> {
                    findViewById<EditText>(R.id.et_text).transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                    findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.ic_eye)
                }
                event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL -> {
                    findViewById<EditText>(R.id.et_text).transformationMethod =
                        PasswordTransformationMethod.getInstance()
                    findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.ic_eye_crossed)
                }
            }
            findViewById<EditText>(R.id.et_text).setSelection(index)
            true
        }

    }

    /**
     * Hides the icon, divider and message but keeps the current message text. A later
     * setErrorVisibility(true) can then show it again through showError.
     */
    fun hideAll() {
        configureEditBox(
            R.drawable.ic_circled_exclamation, iconVisible = false,
            dividerVisible = false,
            errorText = findViewById<TextView>(R.id.tv_errorMessage).text.toString(),
            errorTextColor = R.color.colorError,
            errorTextVisible = false
        )
    }

    /**
     * Grey hint below the field, with the icon and divider hidden and the default background
     * restored.
     */
    fun showBottomHint(hint: String) {
        configureEditBox(
            errorText = hint,
            errorTextVisible = true,
            errorTextColor = R.color.text_grey
        )
    }

    /**
     * Applies the icon, divider colour and visibility, message text and colour, and EditText
     * background in one step. The background defaults to the bgRes drawable, evaluated at each
     * call, so it reflects the attribute read during init.
     */
    fun configureEditBox(
        @DrawableRes iconRes: Int = R.drawable.ic_circled_exclamation,

        iconVisible: Boolean = false,
        @ColorRes dividerColor: Int = R.color.colorError,

        dividerVisible: Boolean = false,
        errorText: String? = "",
        @ColorRes errorTextColor: Int = R.color.colorError,
        errorTextVisible: Boolean = false,
        background: Drawable = resources.getDrawable(this.bgRes)
    ) {
        this.findViewById<ImageView>(R.id.iv_icon).setImageResource(iconRes)
        ViewVisibility.setVisibleOrInvisible(iconVisible, findViewById(R.id.iv_icon))
        this.findViewById<View>(R.id.v_divider).setBackgroundResource(dividerColor)
        ViewVisibility.setVisibleOrInvisible(dividerVisible, findViewById(R.id.v_divider))
        this.findViewById<TextView>(R.id.tv_errorMessage).text = errorText
        this.findViewById<TextView>(R.id.tv_errorMessage).setTextColor(context.resources.getColor(errorTextColor))
        ViewVisibility.setVisibleOrInvisible(errorTextVisible, findViewById(R.id.tv_errorMessage))
        this.findViewById<EditText>(R.id.et_text).background = background

    }

    /**
     * Routes EditBox's error toggle into this class's states. Passing true shows the message
     * already held in tv_errorMessage, such as the styled error text, together with the icon.
     */
    override fun setErrorVisibility(visible: Boolean) {
        if (visible) {
            showError(findViewById<TextView>(R.id.tv_errorMessage).text.toString(), true)
        } else {
            hideAll()
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.form_edit_box
    }

    /**
     * Left empty so typing does not hide an error, unlike EditBox, which hides it on every change.
     */
    override fun textChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }
}
