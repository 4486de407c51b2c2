/*
 * Lays out a list of items as cards: the constructor inflates a shared layout, binds its views,
 * creates one view per item through createCardView, shows the first card and puts the rest in a
 * hideable section. With two or more items a footer appears, collapsed at first, whose expand
 * label comes from one of three subclass string ids chosen by item count.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnovo.dovera.mp.DoveraApplication;
import com.selnovo.dovera.mp.R;

import java.util.List;

import roboguice.RoboGuice;

public abstract class CollapsibleAbstractCardView<T> extends LinearLayout {

    @BindView(R.id.visibleCard)
    LinearLayout mVisibleCard;
    @BindView(R.id.collapsibleCard)
    LinearLayout mCollapsibleCard;
    @BindView(R.id.collapsibleButtonWrapper)
    RelativeLayout mCollapsibleButtonWrapper;
    @BindView(R.id.expandText)
    TextView mExpandText;
    @BindView(R.id.expandIcon)
    ImageView mExpandIcon;
    @BindView(R.id.expandButton)
    LinearLayout mExpandButton;
    @BindView(R.id.collapseText)
    TextView mCollapseText;
    @BindView(R.id.collapseButton)
    LinearLayout mCollapseButton;

    /**
     * Written only by setCollapsed, so a card with fewer than two items reports false until
     * collapse or expand is called on it.
     */
    private boolean collapsed;
    private int itemCount;
    private List<T> items;
    private Context context;

    public CollapsibleAbstractCardView(Context context, List<T> items) {
        super(context);
        this.items = items;
        RoboGuice.getInjector(DoveraApplication.getContext()).injectMembersWithoutViews(this.getRootView());
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Binding has to happen before populateCards, which writes into mVisibleCard and
        // mCollapsibleCard; context is set just above because the label lookup in updateExpandText
        // needs it.
        View view = inflater.inflate(R.layout.view_collapsible_card_view, this);
        ButterKnife.bind(this, view);
        populateCards(items);
    }

    private void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        if (collapsed) {
            mCollapsibleCard.setVisibility(View.GONE);
            mCollapseButton.setVisibility(View.GONE);
            mExpandButton.setVisibility(View.VISIBLE);
        } else {
            mCollapsibleCard.setVisibility(View.VISIBLE);
            mCollapseButton.setVisibility(View.VISIBLE);
            mExpandButton.setVisibility(View.GONE);
        }
    }

    /**
     * The label is formatted with itemCount - 1, the hidden-card count: 2 items give the one-more
     * string with 1, 4 items the two-more string with 3, 7 items the five-more string with 6.
     * Counts below 2 also reach the last branch, but the footer is hidden then.
     */
    private void updateExpandText(int itemCount) {
        if (itemCount < 2) {
            mCollapsibleButtonWrapper.setVisibility(View.GONE);
        } else {
            mCollapsibleButtonWrapper.setVisibility(View.VISIBLE);
            setCollapsed(true);
        }

        if (itemCount == 2) {
            mExpandText.setText(context.getString(getOneMoreItemStringsId(), itemCount - 1));
        } else if (itemCount > 2 && itemCount <6) {
            mExpandText.setText(context.getString(getTwoMoreItemStringsId(), itemCount - 1));
        } else {
            mExpandText.setText(context.getString(getFiveMoreItemStringsId(), itemCount - 1));
        }
    }

    // The first item is always visible, the remaining ones go into the collapsible section.
    private void populateCards(List<T> items) {

        itemCount = 0;

        for (T item : items) {
            itemCount++;
            View cardView = createCardView(item);
            if (itemCount > 1) {
                mCollapsibleCard.addView(cardView);
            } else {
                mVisibleCard.addView(cardView);
            }
        }

        updateExpandText(itemCount);
    }

    /**
     * Called from the superclass constructor, so implementations run before any subclass field
     * initializers.
     */
    public abstract View createCardView(T item);

    public abstract int getOneMoreItemStringsId();

    public abstract int getTwoMoreItemStringsId();

    public abstract int getFiveMoreItemStringsId();

    /**
     * Fragments call this directly to reapply an earlier state on a freshly built card.
     */
    @OnClick(R.id.collapseButton)
    public void collapse() {
        setCollapsed(true);

    }

    protected void hideExpandIcon() {
        mExpandIcon.setVisibility(GONE);
    }

    @OnClick(R.id.expandButton)
    public void expand() {
        setCollapsed(false);
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    protected Context getThis() {
        return context;
    }
}
