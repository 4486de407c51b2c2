/*
 * Custom menu row that inflates view_profile_menu into itself and fills its title, subtitle and
 * corner style from XML attributes. The corner style decides the background and whether the
 * separator is shown. setCorners can be called again later to restyle the row.
 */
package com.selnovo.dovera.mp.profile.system

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.selnovo.dovera.mp.R
import app.ui2.setVisible

class ProfileMenuView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Two-argument constructor used by layout inflation. It passes 0 as defStyleAttr.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private var corners = ProfileSettingsView.Corners.NONE

    init {
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.view_profile_menu, this, true)

        // Makes the row itself receive clicks.
        isClickable = true

        // This block runs only when the theme is non-null. recycle sits in finally so the
        // TypedArray is released even if a lookup throws. corners is read into the field first, so
        // setCorners can still use it after recycling.
        context.theme?.obtainStyledAttributes(attrs, R.styleable.ProfileMenuView, 0, 0)?.apply {
            try {
                findViewById<TextView>(R.id.title).text = getString(R.styleable.ProfileMenuView_title)

                findViewById<TextView>(R.id.subtitle).apply {
                    text = getString(R.styleable.ProfileMenuView_subtitle)
                    // An absent or empty subtitle attribute hides the subtitle view.
                    setVisible(!text.isNullOrEmpty())
                }

                // The integer attribute is used as an index into Corners.values(), with 0 as the
                // default. A value outside the enum's range throws ArrayIndexOutOfBoundsException.
                corners = ProfileSettingsView.Corners.values()[getInt(R.styleable.ProfileMenuView_corners, 0)]
            } finally {
                recycle()
            }
            setCorners(corners)
        }
    }

    /**
     * Works from its parameter only and leaves the corners field unchanged. The separator shows
     * for NONE and TOP and is hidden otherwise, so a BOTTOM or ALL row has none. NONE uses plain
     * white, TOP, BOTTOM and ALL use their own drawables, and any other value keeps the current
     * background.
     */
    fun setCorners(corners: ProfileSettingsView.Corners) {
        findViewById<View>(R.id.separator).apply {
            setVisible(arrayOf(ProfileSettingsView.Corners.NONE, ProfileSettingsView.Corners.TOP).contains(corners))
        }

        when (corners) {
            ProfileSettingsView.Corners.NONE -> setBackgroundColor(Color.WHITE)
            ProfileSettingsView.Corners.TOP -> background = ResourcesCompat.getDrawable(resources, R.drawable.bg_top, context.theme)
            ProfileSettingsView.Corners.BOTTOM -> background = ResourcesCompat.getDrawable(resources, R.drawable.bg_bottom, context.theme)
            ProfileSettingsView.Corners.ALL -> background = ResourcesCompat.getDrawable(resources, R.drawable.bg_all, context.theme)
            else -> {}
        }
    }
}
