/*
 * Concrete page change listener bound to a given container, whose pageScrolling flag and
 * invalidate calls it uses.
 */
package com.selnovo.dovera.mp.ui.cards.pager;

class PageChangeListener extends CardsPagerContainer.AbstractPageChangeListener {

    final CardsPagerContainer pagerContainer;

    PageChangeListener(CardsPagerContainer pagerContainer) {
        pagerContainer.super();
        this.pagerContainer = pagerContainer;
    }
}
