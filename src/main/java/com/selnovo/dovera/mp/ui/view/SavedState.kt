/*
 * Carries a view's own saved state together with a sparse array of its children's states, so both
 * cross a Parcel as one object.
 */
package com.selnovo.dovera.mp.ui.view

import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray
import android.view.View

class SavedState : View.BaseSavedState {
    var childrenStates: SparseArray<Parcelable?>? = null

    constructor(superState: Parcelable?) : super(superState)

    override fun writeToParcel(out: Parcel?, flags: Int) {
        super.writeToParcel(out, flags)
        // Children states are written after the super state, and the parcel constructor reads them
        // back in the same order.
        out?.writeSparseArray(childrenStates)
    }

    private constructor(source: Parcel, loader: ClassLoader?) : super(source) {
        childrenStates = source.readSparseArray(loader)
    }

    companion object {
        /**
         * The ClassLoaderCreator form hands its loader to readSparseArray so child states can be
         * rebuilt; the plain form passes null.
         */
        @JvmField
        val CREATOR: Parcelable.ClassLoaderCreator<SavedState> = object : Parcelable.ClassLoaderCreator<SavedState> {
            override fun createFromParcel(source: Parcel, loader: ClassLoader?): SavedState {
                return SavedState(source, loader)
            }

            override fun createFromParcel(source: Parcel): SavedState {
                return createFromParcel(source, null)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
