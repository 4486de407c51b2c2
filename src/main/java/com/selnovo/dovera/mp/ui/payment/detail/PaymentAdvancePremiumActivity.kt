/*
 * Builds the advance premium calculation screen from stateAwareStorage.advancePremium. It fills
 * the summary texts, turns the stored figures into numbered rows and check rows for
 * AdvancePremiumAdapter, and wires the info link and question button. With no stored premium, only
 * the title, the list setup and the click handlers are applied, and the list stays empty.
 */
package com.selnovo.dovera.mp.ui.payment.detail

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import normenia.toSpanned
import com.selnovo.dovera.mp.R.id as ViewIds
import app.ui2.setVisible
import app.util.DateUtil
import app.util.DeviceInfo
import app.util.IntentUtils
import util.AmountFormatter
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.system.SecuredActivity
import com.selnovo.dovera.mp.ui.component.DoveraBrowserActivity
import com.selnovo.dovera.mp.ui.payment.detail.AdvancePremiumItem.AdvancePremiumItemFactory.create
import org.joda.time.LocalDate

class PaymentAdvancePremiumActivity : SecuredActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_payment_advance_premium)

        setScreenTitle("Výpočet poistného")

        // Underlines the info link by adding the underline flag to its existing paint flags.
        findViewById<TextView>(ViewIds.infoLink).run {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }

        val advancePremium = stateAwareStorage.advancePremium
        // Joda reads calcultationDate as epoch milliseconds, so year is the year of the
        // calculation date. Without a stored premium, the current year is used.
        val year = advancePremium?.let { LocalDate(it.calcultationDate.toLong()).year }
            ?: LocalDate.now().year

        findViewById<TextView>(ViewIds.detailTitle).run {
            text = "Detail výpočtu poistného od januára $year"
        }

        // Stays empty when there is no stored premium, which leaves the adapter with no rows.
        val items = mutableListOf<AdvancePremiumItem>()
        stateAwareStorage.advancePremium?.let { advancePremium ->
            findViewById<TextView>(ViewIds.monthlyAmountText).run {
                text = "V roku $year budete platiť mesačne ${AmountFormatter.format(
                    advancePremium.amount.toDouble()
                )}"
            }
            findViewById<TextView>(ViewIds.calculationInfoText).run {
                // Incomes are cited from two years before year, so a premium year N refers to
                // incomes of N - 2.
                text = "Túto sumu sme vypočítali ${DateUtil.formatDayMonthYear(advancePremium.calcultationDate)} z údajov Finančnej správy o Vašich dosiahnutých príjmoch v roku ${year - 2}"
            }
            findViewById<TextView>(ViewIds.belowThresholdText).run {
                text = getString(R.string.advance_premium_bellow_threshold).toSpanned()
                // The note shows only for a monthly amount below 3; for example, 2.50 shows it and
                // 3.00 hides it.
                setVisible(advancePremium.amount.toDouble() < 3)
            }
            // Rows 1 to 7 go through create, which numbers each subtitle and formats each value
            // with AmountFormatter.
            items.add(create("Čiastkový základ dane", 1, advancePremium.partialtax.toDouble()))
            items.add(
                create(
                    "Sociálne poistné",
                    2,
                    advancePremium.socialInsurancePremium.toDouble()
                )
            )
            items.add(
                create(
                    "Zdravotné poistné", 3,
                    advancePremium.publicHealthInsurancePremium.toDouble()
                )
            )
            items.add(
                create(
                    "Vyňatý príjem z osobnej asistencie",
                    4,
                    advancePremium.excludedIncomePersonalAssistance.toDouble()
                )
            )
            items.add(
                create(
                    "Úhrn vyňatých prijímov",
                    5,
                    advancePremium.excludeddIncome.toDouble()
                )
            )
            items.add(
                create(
                    "Vyňatý príjem zo zahraničia",
                    6,
                    advancePremium.excludedIncomeOutland.toDouble()
                )
            )
            items.add(
                create(
                    "Dobrovoľné sociálne poistné",
                    7,
                    advancePremium.voluntarySocialInsurancePremium.toDouble()
                )
            )
            // Rows 8 to 10 are built directly, so their values appear as raw strings, with a
            // percent sign appended to the tariff.
            items.add(AdvancePremiumItem("Koeficient", "Riadok 8", "${advancePremium.coeficient}"))
            items.add(
                AdvancePremiumItem(
                    "Počet mesiacov podnikania",
                    "Riadok 9",
                    "${advancePremium.countMonthSelfEmployed}"
                )
            )
            items.add(
                AdvancePremiumItem(
                    "Sadzba poistného",
                    "Riadok 10",
                    "${advancePremium.insuranceTarif}%"
                )
            )

            // These rows carry only a title and isChecked, so the adapter gives them the check
            // layout whenever the flag is non-null.
            items.add(
                AdvancePremiumItem(
                    title = "Zdravotné postihnutie",
                    isChecked = advancePremium.disability
                )
            )
            items.add(
                AdvancePremiumItem(
                    title = "Súbeh so zamestnaním",
                    isChecked = advancePremium.concurrentWithEmployment
                )
            )
            items.add(
                AdvancePremiumItem(
                    title = "Súbeh s platiteľom štát",
                    isChecked = advancePremium.coincidentWithState
                )
            )
            // The total shows the same amount as the monthly text, formatted again.
            findViewById<TextView>(ViewIds.totalAmountText).run { text = AmountFormatter.format(advancePremium.amount.toDouble()) }
            // The coefficient is shown raw together with its row label, matching row 8 of the
            // list.
            findViewById<TextView>(ViewIds.coefficientText).run { text = "Koeficient  " + advancePremium.coeficient + " (Riadok 8)" }
        }
        // Nested scrolling and focus are turned off for the list. It is laid out vertically with a
        // divider between rows.
        findViewById<RecyclerView>(ViewIds.itemsList).run {
            isNestedScrollingEnabled = false
            isFocusable = false
            val context = context
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            adapter = AdvancePremiumAdapter(items)
        }

        // Opens the insurer's topic page in DoveraBrowserActivity, passing the address through the
        // URL extra.
        findViewById<TextView>(ViewIds.infoLink).setOnClickListener {
            val intent = Intent(this, DoveraBrowserActivity::class.java)
            intent.putExtra("URL", "https://www.health-insurer.example/platitel/tema-odvody-na-zdravotne-poistenie")
            Unit
            startActivity(intent)
        }

        // The email body is the payment_tip_body template filled with device system info, followed
        // by the parent insuree's IČP.
        findViewById<Button>(ViewIds.askQuestionButton).setOnClickListener {
            IntentUtils.sendEmail(
                this,
                "preddavky@health-insurer.example", "Otázka k výpočtu poistného",
                getString(R.string.payment_tip_body, DeviceInfo.getSystemInfo()) + ", IČP " + insureeManager.parent?.icp
            )
        }
    }
}
