/*
 * Holds padding, a measured size and a reusable measure spec for a widget with children, and
 * measures those children through the parent layout's measurer. Padding setters store raw values
 * and the resolved left and right values that measurement reads, and resolvePadding remaps start
 * and end onto left and right by direction. prepareLayout marks every child as needing
 * measurement; measureChildren and measureWidget then fill child sizes from one shared
 * measureSpec, so those calls must not overlap.
 */
package app.constraint;

import java.util.HashSet;

import app.measure.MeasureHelper;

public class WidgetBase extends DentalExamInfoScreen {
    private int paddingLeft = 0;
    private int paddingBottom = 0;
    private int paddingTop = 0;
    private int paddingRight = 0;
    private int paddingStart = 0;
    private int paddingEnd = 0;
    private int resolvedPaddingLeft = 0;
    private int resolvedPaddingRight = 0;
    private boolean hasChildren = false;
    private int measuredWidth = 0;
    private int measuredHeight = 0;
    /**
     * One Measure object serves every child: its inputs are overwritten before each measurer call
     * and its results copied out straight after, before the next child.
     */
    protected MeasureHelper.Measure measureSpec = new MeasureHelper.Measure();
    /**
     * Cached by measureWidget on first use; measureChildren fetches the measurer afresh each time
     * instead.
     */
    MeasureHelper.Measurer measurer = null;

    /**
     * Empty here; ContainerWidget supplies real sizing rules.
     */
    public void measure(int widthMode, int widthSize, int heightMode, int heightSize) {
    }

    /**
     * Returns false without touching any child when there is no parent or the parent supplies no
     * measurer; otherwise measures the children and returns true. The parent must be a
     * LayoutContainer, since it is cast to one.
     */
    protected boolean measureChildren() {
        Widget parent = this.parent;
        MeasureHelper.Measurer measurer1 = parent != null ? ((LayoutContainer) parent).getMeasurer() : null;
        if (measurer1 == null) {
            return false;
        }
        for (int i = 0; i < widgetsCount; i++) {
            Widget child = widgets[i];
            // Null slots and Guide children are skipped.
            if (child != null && !(child instanceof Guide)) {
                Widget.SizeBehaviour horizontalBehaviour = child.getBehaviour(0);
                Widget.SizeBehaviour verticalBehaviour = child.getBehaviour(1);
                boolean skip = false;
                // A child that is MATCH_CONSTRAINT on both axes with neither match default equal
                // to 1 is not measured and keeps its current size.
                if (horizontalBehaviour == Widget.SizeBehaviour.MATCH_CONSTRAINT && child.matchDefaultWidth != 1 && verticalBehaviour == Widget.SizeBehaviour.MATCH_CONSTRAINT && child.matchDefaultHeight != 1) {
                    skip = true;
                }
                if (!skip) {
                    // A single MATCH_CONSTRAINT axis is measured as WRAP_CONTENT, with the child's
                    // current width and height passed as suggested dimensions.
                    if (horizontalBehaviour == Widget.SizeBehaviour.MATCH_CONSTRAINT) {
                        horizontalBehaviour = Widget.SizeBehaviour.WRAP_CONTENT;
                    }
                    if (verticalBehaviour == Widget.SizeBehaviour.MATCH_CONSTRAINT) {
                        verticalBehaviour = Widget.SizeBehaviour.WRAP_CONTENT;
                    }
                    this.measureSpec.horizontalBehaviour = horizontalBehaviour;
                    this.measureSpec.verticalBehaviour = verticalBehaviour;
                    this.measureSpec.horizontalDimension = child.getWidth();
                    this.measureSpec.verticalDimension = child.getHeight();
                    measurer1.measure(child, this.measureSpec);
                    child.setWidth(this.measureSpec.measuredWidth);
                    child.setHeight(this.measureSpec.measuredHeight);
                    child.setHasBaseline(this.measureSpec.measuredHasBaseline);
                }
            }
        }
        return true;
    }

    public boolean isHasChildren() {
        return this.hasChildren;
    }

    protected void setHasChildren(boolean result) {
        this.hasChildren = result;
    }

    public void setMeasuredSize(int width, int height) {
        this.measuredWidth = width;
        this.measuredHeight = height;
    }

    /**
     * All six raw values are set but the resolved left and right are not, so measurement keeps
     * older values until resolvePadding runs or a left, right or start setter is called.
     */
    public void setPadding(int padding) {
        this.paddingTop = padding;
        this.paddingLeft = padding;
        this.paddingRight = padding;
        this.paddingBottom = padding;
        this.paddingStart = padding;
        this.paddingEnd = padding;
    }

    public void setPaddingBottom(int paddingBottom2) {
        this.paddingBottom = paddingBottom2;
    }

    public void setPaddingEnd(int paddingEnd2) {
        this.paddingEnd = paddingEnd2;
    }

    public void setPaddingLeft(int paddingLeft2) {
        this.paddingLeft = paddingLeft2;
        this.resolvedPaddingLeft = paddingLeft2;
    }

    public void setPaddingRight(int paddingRight2) {
        this.paddingRight = paddingRight2;
        this.resolvedPaddingRight = paddingRight2;
    }

    /**
     * Start padding is copied to both resolved sides, so measurement uses it on left and right
     * until resolvePadding pairs it with end.
     */
    public void setPaddingStart(int paddingStart2) {
        this.paddingStart = paddingStart2;
        this.resolvedPaddingLeft = paddingStart2;
        this.resolvedPaddingRight = paddingStart2;
    }

    public void setPaddingTop(int paddingTop2) {
        this.paddingTop = paddingTop2;
    }

    @Override
    public void prepareLayout(LayoutContainer layout) {
        invalidateChildren();
    }

    /**
     * Acts only when start or end is positive: in RTL end maps to left and start to right,
     * otherwise the reverse; start 4, end 0 in RTL gives left 0, right 4. With both zero, values
     * from setPaddingLeft and setPaddingRight stay.
     */
    public void resolvePadding(boolean isRtl) {
        int which = this.paddingStart;
        if (which > 0 || this.paddingEnd > 0) {
            if (isRtl) {
                this.resolvedPaddingLeft = this.paddingEnd;
                this.resolvedPaddingRight = this.paddingStart;
                return;
            }
            this.resolvedPaddingLeft = this.paddingStart;
            this.resolvedPaddingRight = this.paddingEnd;
        }
    }

    public void invalidateChildren() {
        for (int i = 0; i < this.widgetsCount; i++) {
            Widget child = this.widgets[i];
            if (child != null) {
                child.setNeedsMeasure(true);
            }
        }
    }

    /**
     * Returns true at the first child found in the set; a null child slot matches only if the set
     * holds null.
     */
    public boolean containsWidget(HashSet<Widget> widgets) {
        for (int i = 0; i < this.widgetsCount; i++) {
            if (widgets.contains(this.widgets[i])) {
                return true;
            }
        }
        return false;
    }

    public int getMeasuredHeight() {
        return this.measuredHeight;
    }

    public int getMeasuredWidth() {
        return this.measuredWidth;
    }

    public int getPaddingBottom() {
        return this.paddingBottom;
    }

    public int getResolvedPaddingLeft() {
        return this.resolvedPaddingLeft;
    }

    public int getResolvedPaddingRight() {
        return this.resolvedPaddingRight;
    }

    /**
     * Sends the given behaviours and dimensions to the measurer and copies width, height, baseline
     * distance and baseline flag back into the widget. The measurer is fetched from the parent
     * once and kept, so a parent LayoutContainer that supplies one must exist before the first
     * call.
     */
    protected void measureWidget(Widget widget, Widget.SizeBehaviour widthBehaviour, int widthDimension, Widget.SizeBehaviour heightBehaviour, int heightDimension) {
        if (this.measurer == null && getParent() != null) {
            this.measurer = ((LayoutContainer) getParent()).getMeasurer();
        }
        this.measureSpec.horizontalBehaviour = widthBehaviour;
        this.measureSpec.verticalBehaviour = heightBehaviour;
        this.measureSpec.horizontalDimension = widthDimension;
        this.measureSpec.verticalDimension = heightDimension;
        this.measurer.measure(widget, this.measureSpec);
        widget.setWidth(this.measureSpec.measuredWidth);
        widget.setHeight(this.measureSpec.measuredHeight);
        widget.setBaselineDistance(this.measureSpec.measuredBaseline);
        widget.setHasBaseline(this.measureSpec.measuredHasBaseline);
    }

    public int getPaddingTop() {
        return this.paddingTop;
    }
}
