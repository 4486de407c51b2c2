/*
 * Builds the two pages of a card pager: an insurance card whose background depends on orientation
 * and on the child and EU flags, and a European card. The flags must be set before the adapter is
 * attached; each page view is inflated, bound through its holder, added to the container and
 * returned as its own page key.
 */
package app.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnovo.dovera.mp.DoveraApplication;
import com.selnovo.dovera.mp.R;

import app.cards.holders.EuropeanCardHolder;
import app.cards.holders.InsuranceCardHolder;

public class CardPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    private boolean portrait = true;
    private boolean childLandscape = false;
    private boolean euInsured = false;

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setChildLandscape(boolean childLandscape2) {
        this.childLandscape = childLandscape2;
    }

    public void setEuInsured(boolean euInsured2) {
        this.euInsured = euInsured2;
    }

    public void setPortrait(boolean portrait2) {
        this.portrait = portrait2;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added for this page.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        if (position == 0) {
            if (this.portrait) {
                view = LayoutInflater.from(DoveraApplication.getContext()).inflate(R.layout.card_insurance, container, false);
                ((ImageView) view.findViewById(R.id.ic_insurance_card)).setImageDrawable(DoveraApplication.getContext().getResources().getDrawable(this.euInsured ? R.drawable.bg_card_insurance_eu : R.drawable.bg_card_insurance));
            } else {
                view = LayoutInflater.from(DoveraApplication.getContext()).inflate(R.layout.card_insurance, container, false);
                ImageView insuranceCard = (ImageView) view.findViewById(R.id.ic_insurance_card);
                if (this.childLandscape) {
                    insuranceCard.setImageDrawable(DoveraApplication.getContext().getResources().getDrawable(R.drawable.bg_card_insurance_child_landscape));
                } else if (this.euInsured) {
                    insuranceCard.setImageDrawable(DoveraApplication.getContext().getResources().getDrawable(R.drawable.bg_card_insurance_eu_landscape));
                }
            }
            new InsuranceCardHolder(view).bind(this.portrait);
        } else if (position != 1) {
            view = null;
        } else {
            view = this.portrait ? LayoutInflater.from(DoveraApplication.getContext()).inflate(R.layout.card_european, container, false) : LayoutInflater.from(DoveraApplication.getContext()).inflate(R.layout.card_european, container, false);
            // The European page is always bound with true, whatever the orientation.
            new EuropeanCardHolder(view).bind(true);
        }
        container.addView(view);
        return view;
    }
}
