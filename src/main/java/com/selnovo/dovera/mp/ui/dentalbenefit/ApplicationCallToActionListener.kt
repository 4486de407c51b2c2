package com.selnovo.dovera.mp.ui.dentalbenefit

import com.selnovo.dovera.mp.core.data.DentalBenefitApplication

/**
 * [DentalBenefitApplication] call to action listener
 */
interface ApplicationCallToActionListener {

    /**
     * Called when the call to action button of an application is pressed
     *
     * @param application application whose call to action was pressed
     */
    fun onCallToActionPressed(application: DentalBenefitApplication)
}
