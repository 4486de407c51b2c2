/*
 * A numeric keypad view that inflates its layout and turns taps on ten digit buttons and a
 * backspace button into KeyboardEvent values on a relay, which callers observe through getEvents.
 * The click subscriptions exist only between onAttachedToWindow and onDetachedFromWindow, so a
 * detached keypad emits nothing. Because the relay is a PublishRelay, a subscriber only gets
 * events fired after it subscribes.
 */
package com.selnovo.dovera.mp.design.system

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import app.res.LayoutResIds
import com.selnovo.dovera.mp.R
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class KeyboardView constructor(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    open class KeyboardEvent
    /**
     * value is the tapped button's label text, read at click time, so it follows whatever the
     * layout shows rather than a fixed digit per id.
     */
    class DigitPressed(val value: String) : KeyboardEvent()
    object BackspacePressed : KeyboardEvent()

    private val disposables = CompositeDisposable()
    /**
     * PublishRelay never emits an error or completion, so the stream stays open for the view's
     * whole life.
     */
    private val events = PublishRelay.create<KeyboardEvent>()

    init {
        LayoutInflater.from(context).inflate(LayoutResIds.LAYOUT_DETAIL, this, true)
    }

    /**
     * hide() hands out a plain Observable so callers can listen but cannot push events themselves.
     */
    fun getEvents(): Observable<KeyboardEvent> = events.hide()

    /**
     * Click handlers are registered on every attach and handed to disposables.clear() on detach, so a
     * re-attached view registers them again instead of keeping old ones.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // listOfNotNull drops any digit id that the inflated layout does not contain.
        listOfNotNull<Button>(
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
            disposables.add(button.clicks().subscribe { events.accept(DigitPressed(button.text.toString())) })
        }

        disposables.add(findViewById<ImageButton>(R.id.backspace).clicks().subscribe { events.accept(BackspacePressed) })
    }

    override fun onDetachedFromWindow() {
        // clear() disposes the current subscriptions but leaves the container usable for the next
        // attach.
        disposables.clear()
        super.onDetachedFromWindow()
    }
}
