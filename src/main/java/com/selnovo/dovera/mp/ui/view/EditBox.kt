/*
 * Compound text field that inflates a layout with an EditText, an error message and a divider, and
 * forwards text and focus handling to that EditText. Construction runs init, which reads the
 * EditBox styleable attributes into the EditText's filters, background, input type, key listener,
 * colour, size and error text. Typing calls textChanged, which here hides the error. Subclasses
 * override textChanged, setErrorVisibility and getLayoutResource to change this.
 */
package com.selnovo.dovera.mp.ui.view

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Typeface
import android.text.InputFilter
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.ui.ViewVisibility
import com.selnovo.dovera.mp.R
import textinput.RegexInputFilter
import textinput.TextWatcherAdapter
import java.util.regex.Pattern

open class EditBox : SavedStateLinearLayout {
    /**
     * Background drawable of the EditText. It is replaced by the styled attribute at index 2
     * during init and read later by subclasses.
     */
    protected var bgRes = R.drawable.bg_white_fill_rounded

    constructor(context: Context?) : super(context) {
        init(context, null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) :
            super(context, attrs, defStyle) {
        init(context, attrs)
    }

    fun getText(): CharSequence? {
        return findViewById<EditText>(R.id.et_text)?.text
    }

    open fun setErrorVisibility(visible: Boolean) {
        ViewVisibility.setVisibleOrGone(
            visible,
            findViewById(R.id.tv_errorMessage),
            findViewById(R.id.v_divider)
        )
    }

    fun setText(text: String?) {
        findViewById<EditText>(R.id.et_text)?.setText(text)
    }

    override fun hasFocus(): Boolean {
        return findViewById<EditText>(R.id.et_text)?.hasFocus() ?: false
    }

    override fun setOnFocusChangeListener(onFocusChangeListener: View.OnFocusChangeListener) {
        findViewById<EditText>(R.id.et_text)?.onFocusChangeListener = onFocusChangeListener
    }

    /**
     * Called from every constructor, so any override reached from here runs before subclass
     * property initializers.
     */
    protected open fun init(context: Context?, attrs: AttributeSet?) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(getLayoutResource(), this, true)
        orientation = VERTICAL
        // Must come after inflation because overrides of setErrorVisibility look up the inflated
        // views. It also runs before bgRes is read from the attributes.
        setErrorVisibility(false)
        layoutTransition = LayoutTransition()
        findViewById<EditText>(R.id.et_text).addTextChangedListener(object : TextWatcherAdapter() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                textChanged(s, start, before, count)
            }
        })
        // A null context or theme skips all attribute handling and leaves the defaults.
        val a = context?.theme?.obtainStyledAttributes(
            attrs,
            R.styleable.EditBox,
            0, 0
        )
        if (a != null) {
            try {
                val filters: MutableList<InputFilter> = ArrayList()
                // A value of -1 means the attribute is unset. For example, 11 adds a LengthFilter
                // capping input at 11 characters.
                val maxChars = a.getInt(4, -1)
                if (maxChars != -1) {
                    filters.add(InputFilter.LengthFilter(maxChars))
                }
                // The container itself gets a transparent background, and the styled drawable goes
                // on the EditText.
                setBackgroundResource(android.R.color.transparent)
                bgRes = a.getResourceId(2, R.drawable.bg_white_fill_rounded)
                findViewById<EditText>(R.id.et_text).setBackgroundResource(bgRes)
                findViewById<EditText>(R.id.et_text).setHint(a.getString(3))
                findViewById<EditText>(R.id.et_text).inputType =
                    a.getInt(6, 0x80091)
                // A non-empty digits attribute replaces the key listener, restricting accepted
                // characters to that set.
                val digits = a.getString(5)
                if (!TextUtils.isEmpty(digits)) {
                    findViewById<EditText>(R.id.et_text).keyListener =
                        DigitsKeyListener.getInstance(digits)
                }
                findViewById<EditText>(R.id.et_text).setTextColor(
                    a.getColor(
                        1,
                        resources.getColor(R.color.text_primary)
                    )
                )
                // Size is applied in pixels. The fallback converts 18sp to pixels with the display
                // metrics, for example 54px at a scaled density of 3.
                findViewById<EditText>(R.id.et_text).setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(
                        0,
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP,
                            18f,
                            resources.displayMetrics
                        ).toInt()
                    ).toFloat()
                )
                // A non-empty regex adds a RegexInputFilter after any length filter, so edits pass
                // both filters in order.
                val regex = a.getString(8)
                if (!TextUtils.isEmpty(regex)) {
                    val pattern = Pattern.compile(regex)
                    filters.add(RegexInputFilter(pattern))
                }
                // Stored even while hidden, so a later setErrorVisibility(true) can show it.
                findViewById<TextView>(R.id.tv_errorMessage).text = a.getString(7)
                // Replaces any filters on the EditText with the collected list, which may be
                // empty.
                findViewById<EditText>(R.id.et_text).filters = filters.toTypedArray()
            } finally {
                // Returns the TypedArray to the framework even if reading an attribute throws.
                a.recycle()
            }
        }
        findViewById<EditText>(R.id.et_text).typeface =
            Typeface.create("sans-serif-light", Typeface.NORMAL)
    }

    /**
     * Any edit hides the error message and the divider.
     */
    protected open fun textChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        setErrorVisibility(false)
    }

    fun isEmpty(): Boolean {
        val et_text = findViewById<EditText>(R.id.et_text)
        return TextUtils.isEmpty(et_text?.text)
    }

    /**
     * Subclasses return their own layout, which must contain et_text because init looks it up
     * without a null check.
     */
    protected open fun getLayoutResource(): Int {
        return R.layout.edit_box
    }
}
