/*
 * Reserves a gap above the adapter's first item and paints an inflated header layout into it. The
 * header view is inflated once when the decoration is built. It is measured in init, so its height
 * is known before any offset is requested. getItemOffsets uses that height as the top inset for
 * position 0, and onDrawOver lays the view out across the parent and draws it into that gap.
 */
package app.prescription

import android.graphics.Canvas
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec.UNSPECIFIED
import android.view.View.MeasureSpec.makeMeasureSpec
import androidx.recyclerview.widget.RecyclerView
import com.selnovo.dovera.mp.R

// making space to draw real header
class PrescriptionHeaderDecoration2(parent: RecyclerView) : RecyclerView.ItemDecoration() {
    private val headerView = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_prescription_provided_header, parent, false)

    init {
        // UNSPECIFIED lets the layout take its natural size; without this measure call
        // measuredHeight stays 0 and no gap is reserved.
        headerView.measure(makeMeasureSpec(0, UNSPECIFIED), makeMeasureSpec(0, UNSPECIFIED))
    }

    override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
    ) {
        // Only adapter position 0 gets the inset: a 48px header gives it a top offset of 48, while
        // every other item keeps the default offsets.
        if (parent.getChildAdapterPosition(view) == 0) {
            val headerHeight = headerView.measuredHeight
            outRect.set(0, headerHeight, 0, 0)
        } else {
            super.getItemOffsets(outRect, view, parent, state)
        }
    }

    // draws the header at the top while the first item is the first visible child
    override fun onDrawOver(
            c: Canvas,
            parent: RecyclerView,
            state: RecyclerView.State
    ) {
        if (parent.getChildAdapterPosition(parent.getChildAt(0)) == 0) {
            // The header spans parent.left to parent.right and starts at canvas y 0, which is
            // where the gap reserved for position 0 sits.
            headerView.layout(parent.left, 0, parent.right, headerView.measuredHeight)
            headerView.draw(c)
        }
    }
}
