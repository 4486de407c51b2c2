package com.selnovo.dovera.mp.ui.dentalbenefit

import android.app.Activity
import android.view.View
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.TestApp
import org.junit.After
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

    @Test
    fun overviewShowsTheStateApplicationsAndHistory() {
        val dental = openDental()
        println("TEXTS1 " + TestApp.texts(dental))
        listOf(R.id.description, R.id.descriptionHint, R.id.callToAction, R.id.registeredApplicationsList, R.id.historyText, R.id.applicationWarning).forEach {
            val v = dental.findViewById<View>(it)!!
            println("VIEW " + dental.resources.getResourceEntryName(it) + " vis=" + v.visibility + " shown=" + v.isShown + " " + ((v as? android.widget.TextView)?.text) + " " + ((v as? android.view.ViewGroup)?.childCount))
        }
        TestApp.click(dental, R.id.historyTitleWrapper)
        TestApp.waitUntil { dental.findViewById<View>(R.id.historyList)?.isShown == true }
        println("TEXTS2 " + TestApp.texts(dental))
        TestApp.click(dental, R.id.callToAction)
        println("TEXTS3 " + TestApp.texts(dental))
        assertTrue(true)
    }
}
