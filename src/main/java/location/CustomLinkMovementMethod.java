package location;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link handling for texts with links: a touched http(s) link goes to
 * {@link LinkActionListener#onWebLink}, any other link (a custom scheme or a plain value) to
 * {@link LinkActionListener#onCustomAction}, instead of the system's URL handling.
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {

    public interface LinkActionListener {
        void onWebLink(String url);

        void onCustomAction(String value);
    }

    private final LinkActionListener listener;

    public CustomLinkMovementMethod(LinkActionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event);
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
        if (links.length == 0) {
            return super.onTouchEvent(widget, buffer, event);
        }
        String url = links[0].getURL();
        if (listener != null) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                listener.onWebLink(url);
            } else {
                listener.onCustomAction(url);
            }
        }
        return true;
    }
}
