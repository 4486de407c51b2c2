package app.cards;

/**
 * CardsFragment variant whose adapter factory returns a plain CardPagerAdapter.
 */
public class AltCardsFragment extends CardsFragment {
    @Override
    protected CardPagerAdapter createAdapter() {
        return new CardPagerAdapter();
    }
}
