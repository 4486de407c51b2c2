/*
 * Static helpers for screen measurements: dp to pixel conversion, screen width and height in
 * pixels or dp, font scale, a combined UI scale factor, and text resizing. Pixel sizes come from
 * the default Display through the WindowManager service, while dp sizes divide DisplayMetrics
 * pixels by density. getUiScale joins these values, and its result is the kind of factor
 * scaleTextSize applies to a TextView.
 */
package app.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * There are main operations with screen display
 */
public final class DisplayUtils {

    /**
     * Starts from the inverse of the font scale, so a larger system font yields a smaller factor,
     * then multiplies by a factor picked by the first matching width and density band.
     */
    public static float getUiScale(Context context) {

        final int widthPx = getScreenWidthPx(context);
        final int heightPx = getScreenHeightPx(context);

        final float fontScale = getFontScale(context);
        // For example, fontScale 1.15 gives 0.870; on a 1080 px wide screen at density 3.5 the
        // 0.90 band applies, giving about 0.783.
        final float invertedFontScale = 1 / fontScale;

        final float density = context.getResources().getDisplayMetrics().density;

        final float result;
        // The cast avoids integer division: 320 by 480 px gives exactly 1.5 and falls into this
        // band.
        if (widthPx <= 320 && (float) heightPx / widthPx <= 1.5) {
            result = (float) (invertedFontScale * 0.90);
        } else if (widthPx >= 800 && widthPx < 1100 && density > 3 && density < 4) {
            result = (float) (invertedFontScale * 0.90);
        } else if (widthPx >= 800 && widthPx < 1100 && density >= 4) {
            result = (float) (invertedFontScale * 0.80);
        } else if (widthPx > 600 && widthPx < 800 && density > 3 && density <= 3.5) {
            result = (float) (invertedFontScale * 0.60);
        } else if (widthPx > 600 && widthPx < 800 && density > 3.5 && density <= 4) {
            result = (float) (invertedFontScale * 0.50);
        } else if (widthPx > 600 && widthPx < 800 && density >= 4) {
            result = (float) (invertedFontScale * 0.40);
        } else if (widthPx > 1400 && density >= 4 && density < 4.2) {
            result = (float) (invertedFontScale * 0.96);
        } else if (widthPx > 1400 && density >= 4.2 && density < 4.5) {
            result = (float) (invertedFontScale * 0.92);
        } else if (widthPx > 1400 && density >= 4.5) {
            result = (float) (invertedFontScale * 0.88);
        } else if (widthPx > 1400 && density > 4.5) {
            // never reached, the branch above already covers this density
            result = (float) (invertedFontScale * 1.7);
        } else {
            // Widths of 600 px or less that miss the first band, and widths from 1100 to 1400 px,
            // keep the plain inverted font scale.
            result = invertedFontScale;
        }
        return result;
    }

    //region Density

    public static DisplayMetrics getDisplayMetrics2(@NonNull Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Both overloads scale by the display density and round to the nearest pixel, so 10.67 dp at
     * density 2 (21.33 px) becomes 21.
     */
    public static int dpToPx(float dp, @NonNull Context context) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getDisplayMetrics2(context)));
    }

    public static int dpToPx(int dp, @NonNull Context context) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getDisplayMetrics2(context)));
    }

    //endregion

    //region Screen Size

    public static float getScreenHeightDp(@NonNull Context context) {
        final DisplayMetrics dm = getDisplayMetrics2(context);
        // For example, 1920 pixels at density 3 gives 640 dp.
        return dm.heightPixels / dm.density;
    }

    public static int getScreenHeightPx(@NonNull Context context) {
        // This height comes from Display.getSize, not from DisplayMetrics as in the dp variants.
        return getScreenSize(context).y;
    }

    public static Point getScreenSize(@NonNull Context context) {
        return getDisplaySize(getWindowManager(context).getDefaultDisplay());
    }

    public static Point getDisplaySize(@NonNull Display display) {
        final Point size = new Point();
        display.getSize(size);
        return size;
    }

    public static float getScreenWidthDp(@NonNull Context context) {
        final DisplayMetrics dm = getDisplayMetrics2(context);
        return dm.widthPixels / dm.density;
    }

    public static int getScreenWidthPx(@NonNull Context context) {
        return getScreenSize(context).x;
    }

    //endregion

    //region Font scale

    public static float getFontScale(@NonNull Context context) {
        return context.getResources().getConfiguration().fontScale;
    }

    private static WindowManager getWindowManager(@NonNull Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    //endregion

    //region Text

    public static void scaleTextSize(@Nullable TextView label, float scale) {
        // A null label is ignored instead of failing.
        if (label == null) {
            return;
        }
        // getTextSize returns pixels, so the size is written back in pixels and the scale is
        // applied exactly once per call. Calling twice compounds it, so 0.9 twice gives 0.81.
        final float textSize = label.getTextSize();
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scale);
    }

    //endregion

}
