package util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import location.CustomLinkMovementMethod;

/**
 * Small helpers of the payment screens: showing and hiding views, and filling texts (plain,
 * formatted, HTML) and images.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void show(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    public static void hide(View... views) {
        setVisibility(View.GONE, views);
    }

    public static void showView(View view) {
        show(view);
    }

    public static void hideView(View view) {
        hide(view);
    }

    private static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public static void setText(TextView textView, CharSequence text) {
        textView.setText(text);
    }

    /**
     * Sets the text and shows the view.
     */
    public static void showText(TextView textView, CharSequence text) {
        setText(textView, text);
        show(textView);
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }

    public static void setHtml(TextView textView, String html) {
        textView.setText(fromHtml(html));
    }

    /**
     * Sets the HTML text and shows the view.
     */
    public static void showHtmlText(TextView textView, String html) {
        setHtml(textView, html);
        show(textView);
    }

    /**
     * The format (HTML allowed) filled with the arguments.
     */
    public static void formatText(TextView textView, String format, Object... args) {
        setHtml(textView, String.format(format, args));
    }

    public static void setFormatted(TextView textView, String format, String value) {
        formatText(textView, format, value);
    }

    public static void setFormattedPair(TextView textView, String format, String first, String second) {
        formatText(textView, format, first, second);
    }

    public static void setTextWithOneArg(TextView textView, String format, String arg) {
        formatText(textView, format, arg);
    }

    public static void setTextWithTwoArgs(TextView textView, String format, String first, String second) {
        formatText(textView, format, first, second);
    }

    /**
     * A label with its value: the value fills the label's placeholder, or follows the label when
     * it has none.
     */
    public static void setLabelAndValue(TextView textView, String label, String value) {
        if (label.contains("%")) {
            formatText(textView, label, value);
        } else {
            setHtml(textView, label + " " + value);
        }
    }

    /**
     * A warning line: the text, and the view shown.
     */
    public static void setWarning(TextView textView, String text) {
        showText(textView, text);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static void setImage(Context context, ImageView imageView, int drawableRes) {
        imageView.setImageDrawable(getDrawable(context, drawableRes));
    }

    /**
     * Sets the image and shows the view.
     */
    public static void showDrawable(Context context, ImageView imageView, int drawableRes) {
        setImage(context, imageView, drawableRes);
        show(imageView);
    }

    /**
     * Links in the text open as links.
     */
    public static void enableLinks(TextView textView) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Links in the text go to the listener.
     */
    public static void setLinkListener(TextView textView, CustomLinkMovementMethod.LinkActionListener listener) {
        textView.setMovementMethod(new CustomLinkMovementMethod(listener));
    }

    public static void setLinkActionListener(TextView textView, CustomLinkMovementMethod.LinkActionListener listener) {
        setLinkListener(textView, listener);
    }
}
