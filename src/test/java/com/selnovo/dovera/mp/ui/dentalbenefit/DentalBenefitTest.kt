package com.selnovo.dovera.mp.ui.dentalbenefit

import android.app.Activity
import android.view.View
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.TestApp
import com.selnovo.dovera.mp.core.system.AvatarImageView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DentalBenefitTest {

    @Before
    fun setUp() {
        TestApp.setUp()
    }

    @After
    fun tearDown() = TestApp.tearDown()

    /** From the dashboard's tile: the dental benefit screen once its data is loaded. */
    private fun openDental(): Activity {
        val main = TestApp.loggedIn()
        TestApp.waitUntil { main.findViewById<View>(R.id.dentalBenefit)?.isShown == true }
        TestApp.click(main, R.id.dentalBenefit)
        val dental = TestApp.start(TestApp.startedIntent(main))
        TestApp.waitUntil { dental.findViewById<View>(R.id.dentalBenefitLayout)?.isShown == true }
        return dental
    }

    private fun texts(activity: Activity) = TestApp.visibleTexts(activity.window.decorView)

    @Test
    fun overviewShowsTheStateTheApplicationsTheHistoryAndTheChildsState() {
        val dental = openDental()
        assertTrue(texts(dental).containsAll(listOf("Ján, máte nárok na 1 príspevky do výšky 100 €.", "Podať žiadosť",
            "Čaká na ošetrenie", "Nahrať doklad", "Chýba prehliadka", "Doplniť prehliadku")))
        TestApp.click(dental, R.id.historyTitleWrapper)
        TestApp.waitUntil { texts(dental).contains("Schválená") }
        assertTrue(texts(dental).contains("Schválená"))
        TestApp.find(dental.window.decorView) { it is AvatarImageView && it.subjectId == "10002" }!!.findViewById<View>(R.id.avatarSelection)!!.performClick()
        TestApp.waitUntil { texts(dental).contains(dental.getString(R.string.dental_benefit_description_prev_exam_child_hint)) }
        assertTrue(texts(dental).contains("Ema má nárok na 1 príspevky do výšky 100 €."))
    }

    @Test
    fun newApplicationWithADentistFoundIsSavedAndShowsTheResult() {
        val dental = openDental()
        TestApp.click(dental, R.id.callToAction)
        TestApp.click(dental, R.id.doctorName)
        TestApp.type(dental, R.id.search, "Zube")
        TestApp.waitUntil { texts(dental).contains("MUDr. Peter Zúbek") }
        dental.findViewById<RecyclerView>(R.id.dentistRecyclerView)!!.getChildAt(0).performClick()
        TestApp.idle()
        TestApp.click(dental, R.id.takeCare)
        TestApp.click(dental, R.id.submit)
        TestApp.waitUntil { TestApp.server.family().parent.dentalBenefit.applications.size == 3 }
        TestApp.idle()
        val saved = TestApp.server.family().parent.dentalBenefit.applications.last()
        assertEquals("I", saved["applicationStatus"])
        assertEquals("MUDr. Peter Zúbek", (saved["provider"] as Map<*, *>)["doctorName"])
        assertTrue(texts(dental).contains(dental.getString(R.string.dental_benefit_result_title_registered)))
    }
}
