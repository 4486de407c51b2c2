/*
 * Routes a finger lift over a URL span of a TextView to a listener instead of the span's own click
 * handling. All other touches go to the standard link movement.
 */
package location

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Movement method for HTML texts whose links are handled by the app: a tapped web link (http or
 * https) goes to [LinkActionListener.onWebLink], any other link target to
 * [LinkActionListener.onCustomAction].
 */
class CustomLinkMovementMethod(private val listener: LinkActionListener) : LinkMovementMethod() {

    interface LinkActionListener {
        fun onWebLink(url: String?)
        fun onCustomAction(action: String?)
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // Converts the touch from view to layout coordinates. For example, x=120 with left
            // padding 20 and scrollX 0 gives 100.
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val layout = widget.layout
            // getOffsetForHorizontal snaps to the nearest character, so a tap past a line's end
            // can still land on a link ending there.
            val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
            val span = buffer.getSpans(offset, offset, URLSpan::class.java).firstOrNull()
            if (span != null) {
                val url = span.url
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    listener.onWebLink(url)
                } else {
                    listener.onCustomAction(url)
                }
                // Returning here skips the superclass, which would otherwise run the span's own
                // onClick.
                return true
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}
