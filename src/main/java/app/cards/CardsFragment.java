/*
 * Shows the card pager with an avatar fragment and a last-verified line, and rebuilds the pager
 * whenever the selected subjects or the photo change. onViewCreated ensures an insuree is
 * selected, fills the text, places the avatar fragment and builds the pager; both subscriptions
 * then call setupPager on the main thread. Subclasses alter the pages through createAdapter and
 * configureAdapter.
 */
package app.cards;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.domain.InsureeManager;
import com.selnovo.dovera.mp.core.model.InsureeKt;
import com.selnovo.dovera.mp.core.system.FamilyFragment;
import com.selnovo.dovera.mp.mvvm.system.LayoutFragment;
import com.selnovo.dovera.mp.storage.domain.PhotoStorage;
import com.selnovo.dovera.mp.storage.domain.PreferenceManager;
import com.selnovo.dovera.mp.ui.cards.pager.CardsViewPager;

import java.util.Date;

import app.ui.card.ChildrenCardFragment;
import di.ServiceLocator;
import kotlin.Unit;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.storage.AppPreference;
import app.util.DateUtil;

public class CardsFragment extends LayoutFragment {
    protected CardsViewPager cardsPager;
    /**
     * Services are looked up when the fragment object is built, so they must be registered with
     * ServiceLocator before then.
     */
    private final InsureeManager insureeManager = ServiceLocator.get(InsureeManager.class);
    private final PreferenceManager profileStorage = ServiceLocator.get(PreferenceManager.class);
    private final PhotoStorage photoStorage = ServiceLocator.get(PhotoStorage.class);

    /**
     * Both change handlers ignore their argument and rebuild the whole pager.
     */
    private void onSubjectsChanged(String s) throws Exception {
        setupPager(getView());
    }

    private void onPhotoChanged(Unit unit) throws Exception {
        setupPager(getView());
    }

    @Override
    public int layoutResId() {
        return R.layout.frg_card_pager;
    }

    @Override
    public Disposable bindDisposables() {
        // Observing on the main thread lets setupPager touch views; both subscriptions come back
        // as one Disposable.
        return new CompositeDisposable(new Disposable[]{this.insureeManager.selectedSubjectIds().observeOn(AndroidSchedulers.mainThread()).subscribe(s -> onSubjectsChanged(s)), this.photoStorage.photoChanges().observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> onPhotoChanged(unit))});
    }

    @Override
    protected String getAnalyticsScreenName() {
        return null;
    }

    protected CardPagerAdapter createAdapter() {
        return new CardPagerAdapter();
    }

    /**
     * Does nothing when the view is null. A fresh adapter is built each time and the previous page
     * index restored, so a rebuild stays on the same card; a limit of 2 keeps both pages alive.
     */
    protected void setupPager(View view) {
        if (view != null) {
            this.cardsPager = (CardsViewPager) view.findViewById(R.id.cardsDoveraViewPager);
            int currentPagerPos = this.cardsPager.getCurrentItem();
            CardPagerAdapter adapter = createAdapter();
            configureAdapter(adapter, isPortrait());
            this.cardsPager.setAdapter(adapter);
            this.cardsPager.setOffscreenPageLimit(2);
            this.cardsPager.setCurrentItem(currentPagerPos);
        }
    }

    protected final boolean isPortrait() {
        // True only when the configuration orientation equals 1.
        return getContext().getResources().getConfiguration().orientation == 1;
    }

    protected void configureAdapter(CardPagerAdapter adapter, boolean isPortrait) {
        adapter.setPortrait(isPortrait);
        adapter.setChildLandscape(InsureeKt.isChild(this.insureeManager.getSelectedInsuree()));
        // The EU flag is false when no insuree is selected.
        adapter.setEuInsured(this.insureeManager.getSelectedInsuree() != null && this.insureeManager.getSelectedInsuree().isEuInsured());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no selection yet, the parent subject becomes selected so the pager has an insuree
        // to show.
        if (this.insureeManager.getSelectedId() == null) {
            this.insureeManager.setSelectedId(this.insureeManager.getParentSubjectId());
        }
        TextView refreshTextTextView = (TextView) view.findViewById(R.id.refresh_text_textView);
        if (refreshTextTextView != null) {
            // A missing stored timestamp falls back to 0 ms, which formats as the start of epoch
            // time.
            refreshTextTextView.setText(getString(R.string.general_verified) + ": " + DateUtil.formatDateTime(new Date(this.profileStorage.getLong2(AppPreference.LAST_USER_DATA_UPDATE, 0L))));
        }
        FamilyFragment avatarFragment = isPortrait() ? new FamilyFragment() : new ChildrenCardFragment();
        // commitAllowingStateLoss lets the swap run even after the fragment's state has been
        // saved.
        getChildFragmentManager().beginTransaction().replace(R.id.avatars, avatarFragment).commitAllowingStateLoss();
        setupPager(view);
    }
}
