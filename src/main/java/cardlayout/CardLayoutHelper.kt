package cardlayout

import android.content.res.Configuration
import android.view.View
import app.cards.holders.InsuranceCardHolder

/**
 * Fills an insurance card layout (card_insurance, portrait or landscape) with the selected
 * insuree's data.
 */
class CardLayoutHelper(private val cardView: View) {

    /**
     * Binds the card again; with [animate] the card fades in.
     */
    fun update(animate: Boolean = false) {
        InsuranceCardHolder(cardView).bind(cardView.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
        if (animate) {
            cardView.alpha = 0f
            cardView.animate().alpha(1f).start()
        }
    }
}
