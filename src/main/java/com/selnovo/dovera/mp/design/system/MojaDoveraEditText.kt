/*
 * A compound input field built from a title, an EditText, a subtitle, an icon and an indicator.
 * The constructor reads XML attributes into the EditText's filters, hint, input type, key listener
 * and line count, fills the title and subtitle, and parses an initial style. Then it applies that
 * style through setConfiguration and subscribes the overridable onTextChanged hook. Every setTo*
 * method goes through setConfiguration, which styles the subtitle, background, icon and indicator
 * from a ThemeStyle. The password variants then add a press-to-reveal toggle on the icon.
 */
package com.selnovo.dovera.mp.design.system

import android.content.Context
import android.content.res.TypedArray
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import app.filter.RegexFilter
import app.res.DrawableResIds
import app.res.ItemResIds
import app.res.LayoutResIds
import com.selnovo.dovera.mp.R
import app.res.StyleableResIds
import app.ui2.ThemeStyle
import app.ui2.setVisible
import com.jakewharton.rxbinding3.widget.TextViewAfterTextChangeEvent
import com.jakewharton.rxbinding3.widget.afterTextChangeEvents
import java.util.regex.Pattern

open class MojaDoveraEditText : ConstraintLayout {
    /**
     * Holds only the style parsed from XML for the constructor's first setConfiguration call;
     * later setters do not update it.
     */
    private var state: ThemeStyle = ThemeStyle.NoOverlayStyle
    val editText: EditText

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val view = LayoutInflater.from(context).inflate(LayoutResIds.LAYOUT_LIST, this, true)
        editText = view.findViewById(R.id.editText)

        // If no styled attributes are returned, all the attribute setup is skipped, but
        // setConfiguration below still runs with NoOverlayStyle.
        val styledAttributes: TypedArray? = context.theme?.obtainStyledAttributes(
            attrs, StyleableResIds.ATTRIBUTES,
            0, 0
        )

        if (styledAttributes != null) {
            try {
                // Filters are gathered and assigned in one step at the end, which replaces any
                // filters the EditText already had.
                val filters = arrayListOf<InputFilter>()

                // -1 means the attribute is absent; for example, a max length of 10 adds
                // LengthFilter(10).
                val maxLength = styledAttributes.getInt(StyleableResIds.MAX_LENGTH, -1)
                if (maxLength != -1) {
                    filters.add(InputFilter.LengthFilter(maxLength))
                }

                editText.hint = styledAttributes.getString(StyleableResIds.HINT)
                // Used when no input type is given: plain text with no suggestions and the
                // visible-password variation.
                editText.inputType = styledAttributes.getInt(
                    StyleableResIds.INPUT_TYPE,
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                            or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                )

                val digits = styledAttributes.getString(StyleableResIds.DIGITS)
                // isEmpty is true for both null and "", so digits is non-null when !! runs; the
                // DigitsKeyListener replaces the existing key listener.
                if (!TextUtils.isEmpty(digits)) {
                    editText.keyListener = DigitsKeyListener.getInstance(digits!!)
                }

                // Setting both lines and maxLines to the same value fixes the field at that many
                // lines, one by default.
                val lines = styledAttributes.getInt(StyleableResIds.LINES, 1)
                editText.setLines(lines)
                editText.maxLines = lines

                val regex: String = styledAttributes.getString(StyleableResIds.REGEX) ?: ""

                if (regex.isNotEmpty()) {
                    // An invalid pattern makes Pattern.compile throw out of the constructor; the
                    // finally block still recycles the attributes.
                    val pattern = Pattern.compile(regex)
                    filters.add(RegexFilter(pattern))
                }

                findViewById<TextView>(R.id.title)
                    .text = styledAttributes.getString(StyleableResIds.TITLE)
                // The title is hidden when its attribute is missing or empty, since a null string
                // leaves the TextView with empty text.
                findViewById<TextView>(R.id.title).setVisible(
                    findViewById<TextView>(R.id.title)
                        .text
                        .isNotEmpty()
                )

                findViewById<TextView>(R.id.subtitle)
                    .text = styledAttributes.getString(StyleableResIds.SUBTITLE)
                findViewById<TextView>(R.id.subtitle).setVisible(
                    findViewById<TextView>(R.id.subtitle)
                        .text
                        .isNotEmpty()
                )

                // Any value outside 0–4 falls back to NoOverlayStyle through toState.
                state = toState(styledAttributes.getInt(StyleableResIds.STATE, 0))

                editText.filters = filters.toTypedArray()
            } finally {
                styledAttributes.recycle()
            }
        }

        // Font loading is skipped when the view is rendered in the layout editor's preview.
        if (!isInEditMode) {
            editText.typeface = ResourcesCompat.getFont(context, ItemResIds.ITEM_RES_ID)
        }

        setConfiguration(state)
        // afterTextChangeEvents emits the current text as soon as it is subscribed, so an override
        // of onTextChanged runs before a subclass constructor's body.
        editText.afterTextChangeEvents().subscribe(this::onTextChanged)
    }

    /**
     * For example, 2 gives ErrorStyle and 7 gives NoOverlayStyle.
     */
    private fun toState(value: Int): ThemeStyle = when (value) {
        0 -> ThemeStyle.NoOverlayStyle
        1 -> ThemeStyle.WarningStyle
        2 -> ThemeStyle.ErrorStyle
        3 -> ThemeStyle.PrimaryStyle
        4 -> ThemeStyle.SecondaryStyle
        else -> ThemeStyle.NoOverlayStyle
    }

    open fun onTextChanged(event: TextViewAfterTextChangeEvent) {}

    /**
     * Must run after setConfiguration, which hides the icon when showVisibilityIcon is false and
     * may change its image.
     */
    private fun setupVisibilityToggle() {
        val icon = findViewById<ImageView>(R.id.icon)
        icon.setImageResource(DrawableResIds.ICON_SHOW)
        icon.setVisible(true)
        icon.setOnTouchListener { view, motionEvent -> onVisibilityToggleTouch(view, motionEvent) }
    }

    // Shows the password in plain text only while the icon is pressed
    private fun onVisibilityToggleTouch(v: View?, event: MotionEvent): Boolean {
        // The cursor position is saved and restored around the transformation swap, so the cursor
        // stays where it was.
        val selectionStart = editText.selectionStart
        if (event.action == MotionEvent.ACTION_DOWN) {
            editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
            findViewById<ImageView>(R.id.icon).setImageResource(DrawableResIds.ICON_HIDE)
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            editText.transformationMethod = PasswordTransformationMethod.getInstance()
            findViewById<ImageView>(R.id.icon).setImageResource(DrawableResIds.ICON_SHOW)
        }
        editText.setSelection(selectionStart)
        // Every touch is consumed, so the icon keeps getting the UP or CANCEL event that masks the
        // text again.
        return true
    }

    fun setConfiguration(
        state: ThemeStyle,
        subtitle: String? = findViewById<TextView>(R.id.subtitle).text.toString(),
        showVisibilityIcon: Boolean = false
    ) {
        findViewById<TextView>(R.id.subtitle).text = subtitle
        findViewById<TextView>(R.id.subtitle).setVisible(subtitle.isNullOrEmpty().not())

        // iconRes becomes the EditText background and colorRes tints the subtitle.
        editText.setBackgroundResource(state.iconRes)
        findViewById<TextView>(R.id.subtitle).setTextColor(
            resources.getColorStateList(
                state.colorRes,
                context.theme
            )
        )
        // A null startIconRes leaves the icon image as it is, but its visibility is still set from
        // showVisibilityIcon.
        state.startIconRes?.also {
            findViewById<ImageView>(R.id.icon).setImageResource(it)
        }
        findViewById<ImageView>(R.id.icon).setVisible(showVisibilityIcon)

        state.endIconRes?.also {
            findViewById<View>(R.id.indicator).setBackgroundResource(it)
        }
        // The indicator shows only for Warning, Error and Primary styles.
        findViewById<View>(R.id.indicator).setVisible(
            state in arrayOf(ThemeStyle.WarningStyle, ThemeStyle.ErrorStyle, ThemeStyle.PrimaryStyle)
        )
    }

    fun setToErrorResource(resId: Int?, showClosingIcon: Boolean) {
        // A null resId becomes a null message, which keeps the current subtitle.
        setToError(if (resId == null) null else context.getString(resId), showClosingIcon)
    }

    fun setToError(
        message: String? = null,
        showClosingIcon: Boolean = true
    ) {
        // Both branches use PrimaryStyle; a null message keeps the existing subtitle, and
        // showClosingIcon controls the icon's visibility.
        if (message == null) setConfiguration(ThemeStyle.PrimaryStyle, showVisibilityIcon = showClosingIcon)
        else setConfiguration(ThemeStyle.PrimaryStyle, message, showClosingIcon)
    }

    fun setToDefault() {
        setConfiguration(ThemeStyle.NoOverlayStyle)
    }

    fun getText(): String? {
        return editText.text?.toString()
    }

    fun getTitle(): String? {
        return findViewById<TextView>(R.id.title)?.text?.toString()
    }

    fun setText(text: String) {
        // Skipping identical text avoids resetting the cursor and firing onTextChanged again.
        if (text != editText.text.toString()) {
            editText.setText(text)
        }
    }

    fun setTitle(text: String) {
        findViewById<TextView>(R.id.title)?.text = text
    }

    fun setToPassword() {
        setConfiguration(ThemeStyle.NoOverlayStyle)
        setupVisibilityToggle()
    }

    fun setToPasswordWithError(errorMessage: String?) {
        // A null or empty errorMessage hides the subtitle but keeps the Primary error style.
        setConfiguration(ThemeStyle.PrimaryStyle, errorMessage, true)
        setupVisibilityToggle()
    }

    fun setToPasswordWithHint(hint: String) {
        setConfiguration(ThemeStyle.NoOverlayStyle, hint)
        setupVisibilityToggle()
    }
}
