@file:JvmName("ForegroundActivityHolderKt")

package com.selnovo.dovera.mp.core.domain

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.Log
import android.util.TypedValue
import android.view.View
import com.selnovo.dovera.mp.R

/**
 * Returns false when the layout has no keyboard_host view.
 */
fun Activity.isKeyboardOpen(): Boolean {

    val r = Rect()

    getRootView()

    val rootView = findViewById<View>(R.id.keyboard_host)
            ?: return false

    // r is filled with the visible area of the window
    rootView.getWindowVisibleDisplayFrame(r)

    //get screen height and calculate the difference with the useable area from the r
    val height = rootView.getRootView().height
    // The height hidden below the visible frame. For example, height 2000 and r.bottom 1200 give
    // 800, which is above the 300 threshold, so the keyboard counts as open.
    val diff = height - r.bottom

    // the keyboard counts as open when it covers more than 15 % of the screen height
    val isVisible = diff > height * 0.15
    Log.d("KEYBOARD_LISTENER", if (isVisible) "VISIBLE" else "HIDDEN")
    return isVisible
}

fun Activity.getRootView(): View {
    // This is the activity's content container, not the window's decor root.
    return findViewById<View>(android.R.id.content)!!
}

fun Activity.isKeyboardClosed() = !isKeyboardOpen()

private fun convertDpToPx(context: Context, dp: Float): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
}
