/*
 * A settings row that inflates its own layout, fills a title and subtitle from XML attributes, and
 * turns a tap anywhere on the row into a flip of its switch. The corners attribute picks one of
 * four backgrounds and decides whether the separator shows, and setCorners can change this later.
 * Callers set the switch through setChecked and watch it through checkedChanges, and each of these
 * looks up the same switch view on every call.
 */
package com.selnovo.dovera.mp.profile.system

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.jakewharton.rxbinding3.InitialValueObservable
import com.selnovo.dovera.mp.R
import app.ui2.setVisible
import com.jakewharton.rxbinding3.widget.checkedChanges

class ProfileSettingsView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Two-argument constructor used for XML inflation; it passes 0 as the default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Holds the corners value read from XML; when the attribute is absent, the default index 0
     * keeps it at NONE.
     */
    private var corners = Corners.NONE

    init {
        // Attaches the inflated children to this layout, so the findViewById calls below and in
        // the other methods find them.
        LayoutInflater.from(context).inflate(R.layout.view_profile_settings, this, true)

        // Lets the whole row receive clicks, which the listener set at the end of init turns into
        // switch toggles.
        isClickable = true

        context.theme?.obtainStyledAttributes(attrs, R.styleable.ProfileSettingsView, 0, 0)?.apply {
            try {
                findViewById<TextView>(R.id.title).setText(getString(R.styleable.ProfileSettingsView_title))
                findViewById<TextView>(R.id.subtitle).setText(getString(R.styleable.ProfileSettingsView_subtitle))

                // The attribute is used as an index into Corners.values(): 0 gives NONE and 3
                // gives ALL, and a value outside 0 to 3 throws.
                corners = Corners.values()[getInt(R.styleable.ProfileSettingsView_corners, 0)]
            } finally {
                recycle()
            }

            setCorners(corners)
        }

        setOnClickListener { toggleSwitch(it) }
    }

    /**
     * Each read builds a new observable on the switch; on subscription it emits the current
     * checked state, then every later change, including changes from setChecked and from taps.
     */
    val checkedChanges: InitialValueObservable<Boolean>
        get() = findViewById<Switch>(R.id.button).checkedChanges()

    fun setChecked(checked: Boolean) {
        findViewById<Switch>(R.id.button)?.isChecked = checked
    }

    fun setCorners(corners: Corners) {
        val separator = findViewById<View>(R.id.separator)
        // Only NONE and TOP show the separator; BOTTOM and ALL hide it.
        separator.setVisible(corners in arrayOf(Corners.NONE, Corners.TOP))

        when (corners) {
            Corners.NONE -> setBackgroundColor(Color.WHITE)
            Corners.TOP -> background = ResourcesCompat.getDrawable(resources, R.drawable.bg_rounded_top, context.theme)
            Corners.BOTTOM -> background = ResourcesCompat.getDrawable(resources, R.drawable.bg_rounded_bottom, context.theme)
            Corners.ALL -> background = ResourcesCompat.getDrawable(resources, R.drawable.bg_rounded_all, context.theme)
        }
    }

    private fun toggleSwitch(toggleLayout: View) {
        findViewById<Switch>(R.id.button)?.apply {
            // Inverts the switch's current state, for example off becomes on, and this also emits
            // through checkedChanges.
            isChecked = !this@ProfileSettingsView.findViewById<Switch>(R.id.button).isChecked
        }
    }

    /**
     * The order matters because the corners XML attribute is read as an index into these values.
     */
    enum class Corners {
        NONE,
        TOP,
        BOTTOM,
        ALL
    }
}
