/*
 * Subclasses position their children with the helper methods, passing coordinates in reference
 * card units that are mapped onto the card rectangle. onMeasure measures every child and records
 * this view's size. onLayout then picks the portrait or landscape reference size, shrinks one
 * recorded dimension to the card's aspect ratio and centers the card, storing its bounds in left,
 * top, right and bottom. Subclasses set landscape in their constructor and must call
 * super.onLayout before any helper, because every helper reads those bounds.
 */
package com.selnovo.dovera.mp.ui.cards.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

// Lays out children by coordinates given in a fixed reference card size,
// scaled into the largest area of the card's aspect ratio centered in this view.
public abstract class DoveraCustomCardLayout extends ViewGroup {
    /**
     * Set on each onLayout from the orientation pair below; helper coordinates are divided by
     * these.
     */
    protected int referenceWidth;
    protected int referenceHeight;

    /**
     * Copied from this view's size in onMeasure, then reduced in onLayout to the card's width and
     * height in pixels.
     */
    private int measuredWidth;
    private int measuredHeight;

    private int landscapeWidth = 854;
    private int landscapeHeight = 543;

    private int portraitWidth = 542;
    private int portraitHeight = 782;

    /**
     * Chooses between the two reference sizes; subclass constructors assign it.
     */
    protected Boolean landscape = false;

    /**
     * Card bounds in this view's pixels. They are valid only after onLayout has run.
     */
    private int left = 0;
    private int top = 0;
    private int right;
    private int bottom;

    public DoveraCustomCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * All four arguments are reference coordinates of edges (left, top, right, bottom), not a
     * width and height. Each value is multiplied before it is divided, so integer truncation is
     * applied once.
     */
    protected void placeFraction(final int resourceId, final int x, final int y, final int w, final int h) {
        View view = findViewById(resourceId);
        view.layout(
                left + (x) * (right - left) / referenceWidth,
                top + (y) * (bottom - top) / referenceHeight,
                left + (w) * (right - left) / referenceWidth,
                top + (h) * (bottom - top) / referenceHeight
        );
    }

    /**
     * Centers the child's measured size on (x, y). Example: a 1000x800 view in portrait gives a
     * card width of 800*542/782 = 554 and left = 223, so x = 271 maps to 223 + 271*554/542 = 500,
     * the view's center.
     */
    protected void placeCentered(final int resourceId, final int x, final int y) {
        View view = findViewById(resourceId);
        int yTop = top + (y) * measuredHeight / referenceHeight - view.getMeasuredHeight() / 2;
        int xLeft = left + (x) * measuredWidth / referenceWidth - view.getMeasuredWidth() / 2;
        view.layout(xLeft, yTop, xLeft + view.getMeasuredWidth(), yTop + view.getMeasuredHeight());
    }

    /**
     * x marks the child's left edge; y marks its vertical center.
     */
    protected void placeLeftCentered(final int resourceId, final int x, final int y) {
        View view = findViewById(resourceId);
        int yTop = top + (y) * measuredHeight / referenceHeight - view.getMeasuredHeight() / 2;
        int xLeft = left + (x) * measuredWidth / referenceWidth;
        view.layout(xLeft, yTop, xLeft + view.getMeasuredWidth(), yTop + view.getMeasuredHeight());
    }

    protected void placeTopLeft(final int resourceId, final int x, final int y) {
        View view = findViewById(resourceId);
        int yTop = top + (y) * (bottom - top) / referenceHeight;
        int xLeft = left + (x) * (right - left) / referenceWidth;
        view.layout(xLeft, yTop, xLeft + view.getMeasuredWidth(), yTop + view.getMeasuredHeight());
    }

    /**
     * The right edge is the view's full width minus xLeft, which leaves the same inset on the
     * right as on the left, measured from the edges of this view rather than from the card's
     * edges.
     */
    protected void placeStretchRight(final int resourceId, final int x, final int y) {
        View view = findViewById(resourceId);
        int yTop = top + (y) * (bottom - top) / referenceHeight;
        int xLeft = left + (x) * (right - left) / referenceWidth;
        view.layout(xLeft, yTop, getMeasuredWidth() - xLeft, yTop + view.getMeasuredHeight());
    }

    /**
     * x marks the child's right edge; y marks its vertical center.
     */
    protected void placeRightCentered(final int resourceId, final int x, final int y) {
        View view = findViewById(resourceId);
        int yTop = top + (y) * measuredHeight / referenceHeight - view.getMeasuredHeight() / 2;
        int xRight = left + (x) * measuredWidth / referenceWidth;
        view.layout(xRight - view.getMeasuredWidth(), yTop, xRight, yTop + view.getMeasuredHeight());
    }

    /**
     * x marks the child's right edge and y its top edge.
     */
    protected void placeTopRight(final int resourceId, final int x, final int y) {
        View view = findViewById(resourceId);
        int yTop = top + (y) * (bottom - top) / referenceHeight;
        int xRight = left + (x) * (right - left) / referenceWidth;
        view.layout(xRight - view.getMeasuredWidth(), yTop, xRight, yTop + view.getMeasuredHeight());
    }

    protected void fillCard(final int resourceId) {
        View view = findViewById(resourceId);
        view.layout(left, top, right, bottom);
    }

    protected void insetAll(final int resourceId, final int inset) {
        insetBy(resourceId, inset, inset, inset, inset);
    }

    /**
     * The parameters shadow the bound fields, so this. is used to read the card bounds. The insets
     * are in pixels, not in reference units.
     */
    protected void insetBy(final int resourceId, final int left, final int top, final int right, final int bottom) {
        View view = findViewById(resourceId);
        view.layout(this.left + left, this.top + top, this.right - right, this.bottom - bottom);
    }

    /**
     * Ignores the changed flag and the given bounds and works only from the size recorded in
     * onMeasure.
     */
    @Override
    protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
        if (landscape) {
            referenceWidth = landscapeWidth;
            referenceHeight = landscapeHeight;
        } else {
            referenceWidth = portraitWidth;
            referenceHeight = portraitHeight;
        }

        // shrink the limiting dimension so the card keeps its reference aspect ratio
        if ((float) measuredHeight / referenceHeight < (float) measuredWidth / referenceWidth)
            measuredWidth = (measuredHeight * referenceWidth) / referenceHeight;
        else
            measuredHeight = (measuredWidth * referenceHeight) / referenceWidth;

        // When the spare space is odd, the halving truncates, so right - left can be one pixel
        // wider than measuredWidth.
        int marginLeft = (getMeasuredWidth() - measuredWidth) / 2;
        int marginTop = (getMeasuredHeight() - measuredHeight) / 2;

        left = marginLeft;
        top = marginTop;
        right = getMeasuredWidth() - marginLeft;
        bottom = getMeasuredHeight() - marginTop;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring the children here lets the placement helpers use getMeasuredWidth and
        // getMeasuredHeight of each child during onLayout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }
}
