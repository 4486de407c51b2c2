/*
 * A footer panel that is either hidden or shows one of two children of a ViewSwitcher: child 0 for
 * loading and child 1 for an error with a reload button. setState sets the visibility first and
 * then picks the child; GONE only hides the panel and leaves the child unchanged.
 */
package com.selnovo.dovera.mp.design.system

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ViewSwitcher
import androidx.constraintlayout.widget.ConstraintLayout
import app.res.LayoutResIds
import com.selnovo.dovera.mp.R

class LoadingPanel constructor(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    companion object {
        /**
         * LOADING and ERROR share the same visibility and differ only in which switcher child is
         * shown.
         */
        enum class State(val visibility: Int) {
            GONE(View.GONE),
            LOADING(View.VISIBLE),
            ERROR(View.VISIBLE)
        }
    }

    init {
        LayoutInflater.from(context).inflate(LayoutResIds.LAYOUT_FOOTER, this, true)
    }

    fun showError() {
        findViewById<ViewSwitcher>(R.id.viewSwitcher).displayedChild = 1
    }

    fun showLoading() {
        findViewById<ViewSwitcher>(R.id.viewSwitcher).displayedChild = 0
    }

    /**
     * The panel attaches no listener itself; callers wire up the reload action.
     */
    fun getReloadButton(): Button {
        return findViewById(R.id.reloadButton)
    }

    fun setState(state: State) {
        visibility = state.visibility

        when (state) {
            State.GONE -> Unit // Do nothing
            State.LOADING -> showLoading()
            State.ERROR -> showError()
        }
    }
}
