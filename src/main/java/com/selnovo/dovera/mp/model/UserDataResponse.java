/*
 * Server response carrying insurance card data and call-centre opening hours, on top of the
 * BaseResponse fields.
 */
package com.selnovo.dovera.mp.model;

import com.selnovo.dovera.mp.core.data.BaseResponse;
import com.selnovo.dovera.mp.core.data.InsuranceCardData;
import com.selnovo.dovera.mp.core.model.CallOpeningHours;

public class UserDataResponse extends BaseResponse {
    /**
     * Only readable from outside; of the two fields, just cards has a setter.
     */
    private CallOpeningHours callCenterOpened;
    private InsuranceCardData cards;

    public CallOpeningHours getCallCenterOpened() {
        return callCenterOpened;
    }

    public InsuranceCardData getCards() {
        return cards;
    }

    public void setCards(InsuranceCardData cards) {
        this.cards = cards;
    }

    @Override
    public String toString() {
        // Prints both fields through their own toString results, or null when unset.
        return "UserDataResponse{" +
                "cards=" + cards +
                ", callCenterOpened=" + callCenterOpened +
                '}';
    }
}
