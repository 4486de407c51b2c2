/*
 * Draws the regular drawer arrow plus a filled badge circle in its top-right corner.
 */
package com.selnovo.dovera.mp.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import com.selnovo.dovera.mp.R

class BadgedDrawerArrowDrawable(private val context: Context?) : DrawerArrowDrawable(context) {
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // The radius is one sixth of the width. For example, 48px bounds give a radius of 8 and a
        // circle centred at (40, 8), touching the top and right edges. The colour falls back to
        // white without a context.
        val radius = bounds.width() / 3f / 2
        val paint = Paint().apply {
            style = Paint.Style.FILL
            color = context?.getColor(R.color.grey_100) ?: Color.WHITE
        }
        canvas.drawCircle(bounds.width() - radius, radius, radius, paint)
    }
}
