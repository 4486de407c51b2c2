/*
 * Draws month section headers above the rows of a RecyclerView of prescription items. The
 * constructor inflates a header once, with the current date as sample text, to measure its height.
 * It then records which adapter positions start a new month: position 0, plus each position whose
 * procedureDate2 differs in month or year from the item before it. getItemOffsets reserves that
 * height above those rows, and onDrawOver inflates a header for each visible one, fills it with
 * the item's month and year and draws it into the gap. Positions are computed once from the list
 * given at construction.
 */
package app.prescription

import android.graphics.Canvas
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.DateUtil
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.HealthCareContainerItem
import org.joda.time.DateTime
import org.joda.time.DateTimeComparator
import org.joda.time.DateTimeFieldType

class PrescriptionHeaderDecoration(parent: RecyclerView, val items: List<HealthCareContainerItem>) : RecyclerView.ItemDecoration() {

    private val headerPositions = mutableSetOf<Int>()

    private val headerHeight: Int

    init {
        val inflater = LayoutInflater.from(parent.context)
        val header = inflater.inflate(
            R.layout.list_presctiption_header,
            parent,
            false
        )
        header.findViewById<TextView>(android.R.id.text1).text = DateUtil.formatDayMonthYearTime(parent.context, DateTime.now())
        header.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // Every header row gets this single height, measured with unconstrained specs.
        headerHeight = header.measuredHeight

        if (items.isNotEmpty()) {
            headerPositions.add(0)
            // Compares month and every larger field, so the same month in different years counts
            // as different, while day and time are ignored.
            val rule = DateTimeComparator.getInstance(DateTimeFieldType.monthOfYear())

            items.forEachIndexed { index, item ->
                if ((index < (items.size - 1)) && (rule.compare(item.baseItem.procedureDate2, items.get(index + 1).baseItem.procedureDate2) != 0)) {
                    headerPositions.add(index + 1)
                }
            }
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (headerPositions.contains(position)) {
            // Only the top offset is set, which opens a gap above the row for the header.
            outRect.set(0, headerHeight, 0, 0)
        } else {
            super.getItemOffsets(outRect, view, parent, state)
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                // A child without an adapter position gets NO_POSITION, which is never in the set,
                // so no header is drawn for it.
                val position = parent.getChildAdapterPosition(child)

                if (headerPositions.contains(position)) {
                    val header: View = LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_presctiption_header, parent, false)
                    header.findViewById<TextView>(android.R.id.text1).text = DateUtil.formatMonthYearLong(parent.context, items.get(position).baseItem.procedureDate2?.time)
                    header.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    header.layout(parent.left, 0, parent.right, header.measuredHeight)
                    c.save()
                    // Shifts the canvas so the header's bottom edge sits on the child's top,
                    // filling the gap reserved by getItemOffsets.
                    c.translate(0f, (child.top - header.measuredHeight).toFloat())
                    header.draw(c)
                    c.restore()
                }
            }
        }
    }
}
