/*
 * Makes each box one digit of a row that acts as a single code entry. Extra input spills into the
 * right neighbour, clearing a box steps left, and focus is redirected so editing continues at the
 * end of what is filled. A neighbour found by focusSearch counts only if it is also a
 * SingleDigitEditText.
 */
package com.selnovo.dovera.mp.ui.view

import com.jakewharton.rxbinding3.view.focusChanges
import com.jakewharton.rxbinding3.widget.textChanges
import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import app.util.DisplayUtils
import app.util.showKeyboard
import com.selnovo.dovera.mp.R
import io.reactivex.Observable

class SingleDigitEditText : AppCompatEditText {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        isCursorVisible = false

        // A second digit moves on to the next field; clearing the field steps back to the previous one
        textChanges().subscribe { input: CharSequence ->
            if (input.length > 1) {
                setText(input[0].toString())

                (focusSearch(FOCUS_RIGHT) as? SingleDigitEditText)?.run {
                    setText(input[1].toString())
                    requestFocus()
                }
            } else if (input.isBlank()) {
                (focusSearch(FOCUS_LEFT) as? SingleDigitEditText)?.requestFocus()
            }
        }

        // On gaining focus, pass it on to the field that should be edited next
        focusChanges().filter { it }.subscribe {
            val right = focusSearch(FOCUS_RIGHT) as? SingleDigitEditText
            val left = focusSearch(FOCUS_LEFT) as? SingleDigitEditText

            // Focus hops left past empty boxes and stops where the right neighbour is empty. With
            // "1","","", tapping the third box moves focus to the second, then to the first, which
            // keeps it.
            if (text.isNullOrBlank()) {
                left?.requestFocus() ?: post { showKeyboard() }
            } else if (right?.text.isNullOrBlank()) {
                setSelection(text?.length ?: 0)
                post { showKeyboard() }
            } else {
                right?.requestFocus()
            }
        }

        textAlignment = TEXT_ALIGNMENT_CENTER
        minWidth = DisplayUtils.dpToPx(30, context)
        setTextColor(resources.getColor(R.color.text_primary))
        inputType = InputType.TYPE_CLASS_PHONE
        keyListener = DigitsKeyListener.getInstance("1234567890") // Editable with digits
        filters = filters + InputFilter.LengthFilter(2) // Allow up to two characters to be entered - needed when changing digits
    }

    /**
     * The requested selection is ignored, so a tap cannot place the cursor before the digit.
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        setSelection(text?.length ?: 0)
    }

    /**
     * Drops the brief two-character value that exists before the spill-over resets this box.
     */
    fun singleDigitTextChanges(): Observable<CharSequence> {
        return textChanges()
                .filter { input -> input.length <= 1 }
    }
}
