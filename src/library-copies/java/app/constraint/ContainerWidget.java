/*
 * Sizes a container from its padding plus its first child, and pins that child to all four of the
 * container's edges when the container is added to a solver.
 */
package app.constraint;

import app.solver.Solver;

public class ContainerWidget extends WidgetBase {
    @Override
    public void addToSolver(Solver system, boolean optimize) {
        super.addToSolver(system, optimize);
        // Only widgets[0] is used: with no children nothing is connected, and any later children
        // are ignored.
        if (widgetsCount > 0) {
            Widget child = widgets[0];
            child.resetAnchors();
            child.connect(Anchor.Side.LEFT, this, Anchor.Side.LEFT);
            child.connect(Anchor.Side.RIGHT, this, Anchor.Side.RIGHT);
            child.connect(Anchor.Side.TOP, this, Anchor.Side.TOP);
            child.connect(Anchor.Side.BOTTOM, this, Anchor.Side.BOTTOM);
        }
    }

    @Override
    public void measure(int widthMode, int widthSize, int heightMode, int heightSize) {
        // Width uses the resolved left and right padding, height the raw top and bottom; the
        // child's size is then added, so padding 4 and 4 with a child 100 wide gives 108.
        int paddingLeft = getResolvedPaddingLeft() + getResolvedPaddingRight() + 0;
        int paddingTop = getPaddingTop() + getPaddingBottom() + 0;
        if (widgetsCount > 0) {
            paddingLeft += widgets[0].getWidth();
            paddingTop += widgets[0].getHeight();
        }
        int w = Math.max(getMinWidth(), paddingLeft);
        int h = Math.max(getMinHeight(), paddingTop);
        // A mode of 1073741824 keeps the given size; Integer.MIN_VALUE caps it at the content size
        // (content 108, size 80 gives 80); 0 takes the content size; any other mode gives 0.
        // Height follows the same rules.
        if (widthMode != 1073741824) {
            if (widthMode == Integer.MIN_VALUE) {
                widthSize = Math.min(w, widthSize);
            } else if (widthMode == 0) {
                widthSize = w;
            } else {
                widthSize = 0;
            }
        }
        if (heightMode != 1073741824) {
            if (heightMode == Integer.MIN_VALUE) {
                heightSize = Math.min(h, heightSize);
            } else if (heightMode == 0) {
                heightSize = h;
            } else {
                heightSize = 0;
            }
        }
        setMeasuredSize(widthSize, heightSize);
        setWidth(widthSize);
        setHeight(heightSize);
        setHasChildren(widgetsCount > 0);
    }
}
