/*
 * Inflates the card pager layout without a parent and finds the pager by its id. It then checks
 * that the CardsPagerContainer directly holding that pager returns the same instance from
 * getViewPager.
 */
package com.selnovo.dovera.mp.ui.cards.pager;

import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.selnovo.dovera.mp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardsPagerContainerTest {

    @Test
    public void inflatedContainerHoldsItsPagerAsFirstChild() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.frg_card_pager, null);
        CardsViewPager pager = root.findViewById(R.id.cardsDoveraViewPager);
        // The cast throws ClassCastException if the pager's direct parent in the layout is any
        // other view type.
        CardsPagerContainer container = (CardsPagerContainer) pager.getParent();
        assertSame(pager, container.getViewPager());
    }
}
