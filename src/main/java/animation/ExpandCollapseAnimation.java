/*
 * Animates a view's layout height frame by frame: expand grows from zero to the height measured at
 * the parent's width and ends at WRAP_CONTENT, while collapse shrinks from the current height and
 * hides the view on the final frame.
 */
package animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows a view from zero to its measured height (expand) or shrinks it to zero and hides it
 * (collapse).
 */
public class ExpandCollapseAnimation extends Animation {
    private final View view;
    private final boolean expand;
    private final int targetHeight;

    public ExpandCollapseAnimation(View view, boolean expand) {
        this.view = view;
        this.expand = expand;
        // An exact parent width with unbounded height makes getMeasuredHeight the full content
        // height at that width.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        this.targetHeight = expand ? view.getMeasuredHeight() : view.getHeight();
        if (expand) {
            view.getLayoutParams().height = 0;
            view.setVisibility(View.VISIBLE);
        }
        setDuration(300);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // E.g. with targetHeight 200 at interpolatedTime 0.25, the height is 50 when expanding and
        // 150 when collapsing.
        float fraction = expand ? interpolatedTime : 1f - interpolatedTime;
        if (!expand && interpolatedTime == 1f) {
            view.setVisibility(View.GONE);
        }
        view.getLayoutParams().height = interpolatedTime == 1f && expand
                ? android.view.ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * fraction);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
