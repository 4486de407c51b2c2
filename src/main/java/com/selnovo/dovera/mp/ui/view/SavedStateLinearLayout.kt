/*
 * Base layout that keeps its children's view states inside its own saved state instead of the
 * window-wide container. Two instances whose children share IDs, such as two IbanEditBox views,
 * would otherwise overwrite each other's entries.
 */
package com.selnovo.dovera.mp.ui.view

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.widget.LinearLayout

abstract class SavedStateLinearLayout : LinearLayout {
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Only this view is thawed and frozen here; its children go through onRestoreInstanceState and
     * onSaveInstanceState below.
     */
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable?>) {
        dispatchThawSelfOnly(container)
    }

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable?>) {
        dispatchFreezeSelfOnly(container)
    }

    /**
     * Expects the SavedState built by onSaveInstanceState; any other Parcelable makes the cast
     * throw.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        super.onRestoreInstanceState((state as SavedState).superState)

        val childCount = childCount
        for (i in 0 until childCount) {
            getChildAt(i).restoreHierarchyState(state.childrenStates)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val state = SavedState(super.onSaveInstanceState())

        // Each save starts a fresh array, so children's IDs cannot collide with views outside this
        // layout.
        state.childrenStates = SparseArray()
        val childCount = childCount
        for (i in 0 until childCount) {
            getChildAt(i).saveHierarchyState(state.childrenStates)
        }

        return state
    }
}
