/*
 * Draws a horizontal progress bar by inflating a layout into this frame and resizing its
 * foreground child as a share of its constrained width. updateProgress turns a step count into a
 * fraction and hands it to setProgress, which rewrites the child's layout params.
 */
package com.selnovo.dovera.mp.jalsavex.system

import com.selnovo.dovera.mp.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout

class ApplicationProgressView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    init {
        // Attaches the inflated layout directly to this frame, so R.id.foreground is looked
        // up among its children.
        LayoutInflater.from(context).inflate(R.layout.view_application_progress, this, true)
    }

    fun updateProgress(step: Int, maxSteps: Int) {
        // Example: step 3 of 8 gives 3f / 8f = 0.375, so the foreground spans 37.5% of the width.
        val progressStrength = step.toFloat() / maxSteps.toFloat()
        setProgress(progressStrength)
    }

    fun setProgress(progress: Float) {
        val view: View = findViewById(R.id.foreground)
        // The foreground's parent must be a ConstraintLayout, or this cast throws
        // ClassCastException. The params are assigned back on the next line so that the view lays
        // itself out again with the new width.
        val params = (view.layoutParams as ConstraintLayout.LayoutParams).apply { matchConstraintPercentWidth = progress }
        view.layoutParams = params
    }
}
