package app.ui;

import android.util.Property;
import android.view.View;

public final class ViewVisibility {
    /**
     * Animatable property for the height of the view's layout params.
     */
    public static final Property<View, Integer> HEIGHT = new Property<View, Integer>(Integer.class, "height") {
        @Override
        public Integer get(final View object) {
            return object.getLayoutParams().height;
        }

        @Override
        public void set(final View object,
                        final Integer value) {
            object.getLayoutParams().height = value;
            object.requestLayout();
        }
    };

    /**
     * Animatable property for the width of the view's layout params.
     */
    public static final Property<View, Integer> WIDTH = new Property<View, Integer>(Integer.class, "width") {
        @Override
        public Integer get(final View object) {
            return object.getLayoutParams().width;
        }

        @Override
        public void set(final View object,
                        final Integer value) {
            object.getLayoutParams().width = value;
            object.requestLayout();
        }
    };

    /**
     * GONE frees the layout space, while INVISIBLE in setVisibleOrInvisible keeps it.
     */
    public static void setVisibleOrGone(boolean visible, View... views) {
        if (visible) {
            setVisibility(View.VISIBLE, views);
        } else {
            setVisibility(View.GONE, views);
        }
    }

    public static void setVisibleOrInvisible(boolean visible, View... views) {
        if (visible) {
            setVisibility(View.VISIBLE, views);
        } else {
            setVisibility(View.INVISIBLE, views);
        }
    }

    /**
     * Null entries are skipped. Views already at the target state are left untouched.
     */
    private static void setVisibility(int vis, View... views) {
        for (final View v : views) {
            if (v != null && v.getVisibility() != vis) {
                v.setVisibility(vis);
            }
        }
    }

    /**
     * Sets to be Gone without changing the visibility if
     * it is already set.
     *
     * @param views views to hide
     */
    public static void hide(View... views) {
        // Same as setVisibleOrGone(false, views).
        setVisibility(View.GONE, views);
    }

    /**
     * Sets to be Visible without changing the visibility if
     * it is already set.
     *
     * @param views views to show
     */
    public static void show(View... views) {
        // Same as setVisibleOrGone(true, views).
        setVisibility(View.VISIBLE, views);
    }
}
