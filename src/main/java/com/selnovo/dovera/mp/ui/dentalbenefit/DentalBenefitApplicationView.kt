/*
 * Builds one list row for a dental benefit application. A presenter made from the application and
 * colour position supplies the title, description, status icon, button label, button visibility
 * and filling date, and init copies them into an inflated layout once. While the view is attached,
 * taps on the call-to-action button are passed to the listener along with the presenter's
 * application. The click subscription is held in disposables, which is filled on attach and
 * cleared on detach.
 */
package com.selnovo.dovera.mp.ui.dentalbenefit

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.DentalBenefitApplication
import com.selnovo.dovera.mp.ui.dentalbenefit.presenter.DentalBenefitApplicationViewPresenter
import app.ui2.setVisible
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.rxkotlin.addTo
import io.reactivex.disposables.CompositeDisposable

class DentalBenefitApplicationView(
    application: DentalBenefitApplication,
    private val callToActionListener: ApplicationCallToActionListener,
    colorPosition: Int,
    context: Context
) : FrameLayout(
    context
) {
    /**
     * Every displayed value is read from the presenter once, in init, and nothing here refreshes
     * the row afterwards.
     */
    val presenter = DentalBenefitApplicationViewPresenter(application, colorPosition)
    val disposables = CompositeDisposable()

    init {
        setBackgroundColor(resources.getColor(android.R.color.transparent))
        // With attachToRoot set to true, the layout is added as a child of this FrameLayout, and
        // inflate returns this view, so the findViewById calls inside run search the row itself.
        LayoutInflater.from(context)
            .inflate(R.layout.dental_benefit_application_list_item, this, true).run {
                findViewById<TextView>(R.id.applicationState).setText(presenter.titleResource)
                findViewById<TextView>(R.id.applicationDescription).setText(presenter.descriptionResource)
                findViewById<ImageView>(R.id.applicationImage).setImageResource(presenter.statusIconResource)
                findViewById<Button>(R.id.applicationCallToAction).setText(presenter.callToActionResource)
                findViewById<Button>(R.id.applicationCallToAction).setVisible(presenter.callToActionVisibility)
                findViewById<TextView>(R.id.fillingDate).text = presenter.getFillingDate(context)
            }
    }

    /**
     * The click subscription is made on every attach, so a row attached again subscribes again. It
     * is paired with disposables.clear() on detach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // subscribe to call-to-action clicks and keep the subscription in disposables
        findViewById<Button>(R.id.applicationCallToAction).clicks().hide()
            .subscribe { callToActionListener.onCallToActionPressed(presenter.application) }.addTo(disposables)

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear() rather than dispose() keeps the composite usable, so a later re-attach can add a
        // new click subscription that is not disposed at once.
        disposables.clear()
    }
}
