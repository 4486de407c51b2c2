package com.selnovo.dovera.mp.design.system

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import app.res.LayoutResIds
import app.res.R

class KeyboardView constructor(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    open class KeyboardEvent
    class DigitPressed(val value: String) : KeyboardEvent()
    object BackspacePressed : KeyboardEvent()

    private val disposables = rb.a_2()
    private val events = bb.c_2.h0<KeyboardEvent>()

    init {
        LayoutInflater.from(context).inflate(LayoutResIds.LAYOUT_DETAIL, this, true)
    }

    fun getEvents(): qb.b_2<KeyboardEvent> = events.H()

    /**
     * Click handlers are registered on every attach and handed to disposables.e() on detach, so a
     * re-attached view registers them again instead of keeping old ones.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        listOf<Button>(
            findViewById(R.id.one),
            findViewById(R.id.two),
            findViewById(R.id.three),
            findViewById(R.id.four),
            findViewById(R.id.five),
            findViewById(R.id.six),
            findViewById(R.id.seven),
            findViewById(R.id.eight),
            findViewById<Button>(R.id.nine),
            findViewById<Button>(R.id.zero)
        ).forEach { button ->
            disposables.b(za.a_2.a(button).Q { events.a(DigitPressed(button.text.toString())) })
        }

        disposables.b(za.a_2.a(findViewById<ImageButton>(R.id.backspace)).Q { events.a(BackspacePressed) })
    }

    override fun onDetachedFromWindow() {
        disposables.e()
        super.onDetachedFromWindow()
    }
}
