/*
 * Robolectric tests of the profile area of the main activity. They cover the profile screen and
 * its buttons, the avatar photo dialog with its camera permission and result, contact editing with
 * validation, adding a child through form, question and result, avatar selection of the active
 * insuree, notification settings and bank accounts. Each test logs in through TestApp, moves by
 * clicking, and checks the current navigation destination. It also reads the family data in
 * TestApp.server to confirm what the app sent. Failures come from switching the server's
 * maintenance mode around a load or save. The private helpers share the lateinit main, so a login
 * must come before any of them.
 */
package com.selnovo.dovera.mp.profile.system

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.util.CryptoUtil
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.TestApp
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.selnovo.dovera.mp.core.system.AlertDialogFragment
import com.selnovo.dovera.mp.core.system.AvatarImageView
import com.selnovo.dovera.mp.core.system.PrivacyPolicyActivity
import com.selnovo.dovera.mp.design.system.MojaDoveraEditText
import di.ServiceLocator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    /**
     * Set by openProfile, or directly by the avatar test. openAddChild tests isInitialized so it
     * can be called again within one test without a second login.
     */
    private lateinit var main: AppCompatActivity

    @Before
    fun setUp() {
        TestApp.setUp()
    }

    @After
    fun tearDown() = TestApp.tearDown()

    /**
     * Read on each use, so assertions see the server's current parent record after the app's
     * saves.
     */
    private val parent get() = TestApp.server.family().parent

    @Test
    fun profileShowsTheParentAndItsButtonsOpenTheirScreens() {
        openProfile()
        // Only visible texts are collected, trimmed. The insuree id is expected in its formatted
        // resource string built from parent.icp, not as the raw value.
        val texts = TestApp.visibleTexts(main.window.decorView).map { it.trim() }
        assertTrue(texts.toString(), texts.containsAll(listOf("Ján Novák", main.getString(R.string.profile_insuree_id, parent.icp),
            parent.email, "+421 901 234 567")))

        // Each pair is a button and the destination it must open. Pressing back after each check
        // returns to the profile, so the next button in the loop can be clicked there.
        mapOf(R.id.editButton to R.id.profileEditFragment, R.id.familyButton to R.id.childrenListFragment,
            R.id.notificationsButton to R.id.notificationSettingsFragment, R.id.bankAccountsButton to R.id.bankAccountListFragment,
            R.id.logoutButton to R.id.logoutAlertDialog).forEach { (button, destination) ->
            TestApp.click(main, button)
            assertEquals(destination, TestApp.destination(main))
            main.onBackPressed()
            TestApp.idle()
        }
        // Privacy policy is a separate activity, not a navigation destination, so it is checked
        // through the next activity started on the application.
        TestApp.click(main, R.id.privacyPolicyButton)
        assertEquals(PrivacyPolicyActivity::class.java.name, shadowOf(main.application).nextStartedActivity.component!!.className)
    }

    @Test
    fun takenPhotoIsSavedUnderTheHashedNameAndShownAndDeleteRemovesIt() {
        openProfile()
        // Registers an activity that answers ACTION_IMAGE_CAPTURE in Robolectric's package
        // manager, so the capture intent resolves to something.
        val camera = ComponentName("camera", "camera.Camera")
        shadowOf(main.packageManager).apply {
            addActivityIfNotPresent(camera)
            // The filter needs CATEGORY_DEFAULT, because Android only resolves implicit activity
            // intents to filters that declare it.
            addIntentFilterForActivity(camera, IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        // Take photo (a camera exists), choose picture (no gallery), delete (no photo yet).
        assertEquals(listOf(true, false, false), photoDialogItems())
        // Position 0 is the take-photo row. The click first shows the disclosure dialog.
        photoDialogList().performItemClick(null, 0, 0)
        TestApp.idle()
        // The disclosure first; its confirm asks for the permission, and the grant opens the camera.
        dialogFragment<AlertDialogFragment>().dialog!!.findViewById<View>(android.R.id.button1).performClick()
        TestApp.idle()
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0])
        shadowOf(main.application).grantPermissions(Manifest.permission.CAMERA)
        // Robolectric does not answer a permission request on its own, so the grant is fed to the
        // activity's callback by hand. The callback then starts the capture for a result.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val capture = shadowOf(main).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)

        // An 80×60 bitmap is returned as the "data" extra, the thumbnail extra of the capture
        // intent.
        val photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888)
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, Intent().putExtra("data", photo))
        TestApp.idle()
        // The file name is the SHA-256 Base64 of the parent's subjectId followed directly by
        // "profile_photo.png", in the app's files directory.
        val file = File(main.filesDir, CryptoUtil.sha256Base64(parent.subjectId) + "profile_photo.png")
        assertTrue(file.exists())
        assertTrue(main.findViewById<ImageView>(R.id.avatar).drawable is BitmapDrawable)

        // Position 2, delete, becomes enabled only now that a photo exists.
        assertEquals(true, photoDialogItems()[2])
        photoDialogList().performItemClick(null, 2, 2)
        TestApp.idle()
        assertFalse(file.exists())
        assertFalse(main.findViewById<ImageView>(R.id.avatar).drawable is BitmapDrawable)
    }

    @Test
    fun contactEditValidatesSavesAndReportsAFailure() {
        openProfile()
        TestApp.click(main, R.id.editButton)
        // The edit form is a dialog fragment, so its views are reached through its own view, not
        // through main.
        val edit = dialogFragment<ProfileEditFragment>().requireView()
        // An empty email and a malformed phone are each rejected with their own message.
        type(edit, R.id.email, "")
        type(edit, R.id.phone, "0801 234 567")
        edit.findViewById<View>(R.id.saveButton).performClick()
        TestApp.idle()
        // Each field's validation message is shown in its subtitle TextView.
        assertEquals(main.getString(R.string.email_required), subtitle(edit, R.id.email))
        assertEquals(main.getString(R.string.phone_invalid), subtitle(edit, R.id.phone))
        // Now the opposite pair: a malformed email and an empty phone. Each gets a message
        // different from the first round.
        type(edit, R.id.email, "jan.novak@")
        type(edit, R.id.phone, "")
        edit.findViewById<View>(R.id.saveButton).performClick()
        TestApp.idle()
        assertEquals(main.getString(R.string.email_invalid), subtitle(edit, R.id.email))
        assertEquals(main.getString(R.string.phone_required), subtitle(edit, R.id.phone))

        // Maintenance makes the otherwise valid save fail, which is reported only by a toast.
        TestApp.server.setMaintenance(stub.server.StubServer.Maintenance.MAINTENANCE)
        type(edit, R.id.email, "jan@novak.sk")
        type(edit, R.id.phone, "0905 111 222")
        edit.findViewById<View>(R.id.saveButton).performClick()
        TestApp.waitUntil { ShadowToast.getLatestToast() != null }
        assertEquals(main.getString(R.string.contacts_update_error), ShadowToast.getTextOfLatestToast())

        TestApp.server.setMaintenance(stub.server.StubServer.Maintenance.ONLINE)
        // The same valid entries are sent again with the server back online.
        edit.findViewById<View>(R.id.saveButton).performClick()
        // Both the server data and the return to the profile are awaited, because the save and the
        // navigation finish asynchronously.
        TestApp.waitUntil { parent.email == "jan@novak.sk" && TestApp.destination(main) == R.id.profileFragment }
        // The phone is stored without spaces: "0905 111 222" becomes "0905111222".
        assertEquals("0905111222", parent.phone)
        assertEquals(main.getString(R.string.contacts_update_success), ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.profileFragment, TestApp.destination(main))
        assertTrue(TestApp.visibleTexts(main.window.decorView).contains("jan@novak.sk"))
    }

    @Test
    fun addChildVerifiesTheChildAnswersItsQuestionAndAddsIt() {
        openAddChild()
        // others[0] is a person outside the parent's children, so adding them passes verification.
        val tomas = TestApp.server.family().others[0]
        fillChild("Tomáš", "Novák", "190510/0417", tomas.icp)
        TestApp.waitUntil { TestApp.destination(main) == R.id.addChildQuestionFragment }
        // The question shown is the text of the first question the server holds for this person.
        assertEquals(tomas.questions[0].text, main.findViewById<TextView>(R.id.questionText).text.toString())
        val answers = main.findViewById<RecyclerView>(R.id.answers)
        // Lets the RecyclerView lay out its rows, since findViewHolderForAdapterPosition returns
        // null for rows not yet bound.
        TestApp.idle()
        // Picks the answer at position 1. Reaching the result page below shows the server accepted
        // it.
        answers.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        TestApp.click(main, R.id.continueButton)
        TestApp.waitUntil { TestApp.destination(main) == R.id.addChildResultFragment }
        assertEquals(main.getString(R.string.loaded_title), main.findViewById<TextView>(R.id.resultTitle).text.toString())
        // After the add, the child is known both to the app's InsureeManager and to the server's
        // family.
        assertNotNull(ServiceLocator.get(InsureeManager::class.java).getInsuree(tomas.subjectId))
        assertTrue(TestApp.server.family().children.contains(tomas))
        // Continue leaves the flow: the children list with the new child, and back leaves it too.
        TestApp.click(main, R.id.actionButton)
        assertEquals(R.id.childrenListFragment, TestApp.destination(main))
        assertTrue(TestApp.visibleTexts(main.window.decorView).any { it.contains(tomas.firstName) })
        main.onBackPressed()
        TestApp.idle()
        assertEquals(R.id.profileFragment, TestApp.destination(main))
    }

    @Test
    fun addChildResultShowsEachRefusal() {
        val others = TestApp.server.family().others
        val ema = TestApp.server.family().children[0]
        // Each pair of birth number and ICP maps to the refusal it must produce. For example,
        // others[0]'s birth number with an ICP that is not theirs gives the wrong-credentials
        // message, and Ema, already a child, gives added-to-this-user.
        mapOf(
            arrayOf(others[1].birthNumber, others[1].icp) to R.string.over_18_message,
            arrayOf(others[0].birthNumber, "9999ZZ9999") to R.string.wrong_credentials_message,
            arrayOf(others[3].birthNumber, others[3].icp) to R.string.wrong_credentials_message,
            arrayOf(ema.birthNumber, ema.icp) to R.string.added_to_this_user_message,
            arrayOf(others[2].birthNumber, others[2].icp) to R.string.added_to_another_user_message
        ).forEach { (child, message) ->
            openAddChild()
            // The names are the same for every case, so only the birth number and ICP decide the
            // refusal.
            fillChild("Dieťa", "Novák", child[0], child[1])
            TestApp.waitUntil { TestApp.destination(main) == R.id.addChildResultFragment }
            // The birth number is the assertion message, so a failure shows which case broke.
            assertEquals(child[0], main.getString(message), main.findViewById<TextView>(R.id.resultMessage).text.toString())
            // Back goes to the form, which stays, and then to the children list.
            main.onBackPressed()
            TestApp.idle()
            assertEquals(R.id.addChildPersonalInfoFragment, TestApp.destination(main))
            main.onBackPressed()
            TestApp.idle()
            // Each round ends on the children list, so the next openAddChild skips the family
            // button and goes straight to the add row.
            assertEquals(R.id.childrenListFragment, TestApp.destination(main))
        }
    }

    @Test
    fun avatarTapSelectsTheInsureeForTheScreensThatFollowIt() {
        // Logs in without opening the profile, because the avatars checked here are shown on the
        // main screen.
        main = TestApp.loggedIn() as AppCompatActivity
        val ema = TestApp.server.family().children[0]
        TestApp.waitUntil { avatar(ema.subjectId) != null }
        // The click goes to the avatar's avatarSelection child, not to the avatar view itself.
        avatar(ema.subjectId)!!.findViewById<View>(R.id.avatarSelection).performClick()
        TestApp.idle()
        assertEquals(ema.subjectId, ServiceLocator.get(InsureeManager::class.java).selectedId)
        // The toolbar title is the first-name resource string filled with the selected child's
        // first name.
        assertEquals(main.getString(R.string.first_name_label, ema.firstName),
            main.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).title.toString())
    }

    @Test
    fun notificationSettingsShowTheListedTypesReloadAfterAnErrorAndSaveAChange() {
        openProfile()
        // Maintenance is switched on before opening, so the first load of the settings fails and
        // shows the error layout.
        TestApp.server.setMaintenance(stub.server.StubServer.Maintenance.MAINTENANCE)
        TestApp.click(main, R.id.notificationsButton)
        TestApp.waitUntil { main.findViewById<View>(R.id.errorLayout).isShown }
        assertTrue(main.findViewById<View>(R.id.errorLayout).isShown)

        TestApp.server.setMaintenance(stub.server.StubServer.Maintenance.ONLINE)
        TestApp.click(main, R.id.reloadButton)
        // The order here fixes the order of both lists asserted below.
        val toggles = listOf(R.id.generalExamination, R.id.dentalExamination, R.id.childDentalExamination,
            R.id.gynExamination, R.id.drugInteractions, R.id.plannedHospitalizations)
        TestApp.waitUntil { main.findViewById<View>(R.id.generalExamination).isShown }
        assertFalse(main.findViewById<View>(R.id.errorLayout).isShown)
        // The parent is a man with a child: no gynaecology.
        assertEquals(listOf(true, true, true, false, true, true), toggles.map { main.findViewById<View>(it).isShown })
        // Initially only general examination and drug interactions are on, as loaded from the
        // server.
        assertEquals(listOf(true, false, false, false, true, false), toggles.map { switch(it).isChecked })

        switch(R.id.dentalExamination).performClick()
        // Leaving the screen sends the change. The wait below ends once the server holds the newly
        // enabled dental code.
        main.onBackPressed()
        TestApp.waitUntil { parent.notifications.contains("S") }
        // The two codes that were on plus the one just enabled make three codes in total.
        assertEquals(setOf("V", "S", "L"), parent.notifications.toSet())
    }

    @Test
    fun bankAccountsAreListedAddedAndRemovedAndAFailedSaveIsShown() {
        openProfile()
        TestApp.click(main, R.id.bankAccountsButton)
        val list = main.findViewById<RecyclerView>(R.id.bankAccountList)
        // The list starts with one account, the parent's first on the server.
        TestApp.waitUntil { list.adapter?.itemCount == 1 }
        assertTrue(TestApp.visibleTexts(list).contains(parent.bankAccounts[0].iban))

        // A full-length invalid IBAN shows its error in the field.
        TestApp.click(main, R.id.addButton)
        val add = dialogFragment<BankAccountSaveDialog>()
        (TestApp.find(add.requireView().findViewById(R.id.iban)) { it is EditText } as EditText).setText("SK24 1100 0000 0026 1234 5679")
        TestApp.idle()
        // The invalid-IBAN message appears while typing, without pressing save.
        assertTrue(TestApp.visibleTexts(add.requireView()).contains(main.getString(R.string.iban_invalid)))
        add.dismiss()
        TestApp.idle()

        saveBankAccount("SK24 1100 0000 0026 1234 5678")
        TestApp.waitUntil { list.adapter?.itemCount == 2 }
        // The account is stored without spaces, as the second entry on the server.
        assertEquals("SK2411000000002612345678", parent.bankAccounts[1].iban)

        // Saving the same IBAN a second time ends in the save-fail dialog instead of a third row.
        saveBankAccount("SK24 1100 0000 0026 1234 5678")
        TestApp.waitUntil { main.supportFragmentManager.fragments.any { it is profile.BankAccountSaveFailDialog } }
        dialogFragment<profile.BankAccountSaveFailDialog>().dismiss()
        TestApp.idle()

        // The row's arrow opens the cancel dialog for that account.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.arrow).performClick()
        TestApp.idle()
        val cancel = dialogFragment<BankAccountCancelDialog>().requireView()
        assertEquals(parent.bankAccounts[0].iban, cancel.findViewById<TextView>(R.id.iban).text.toString())
        cancel.findViewById<View>(R.id.confirmButton).performClick()
        // Confirming cancels without removing the row: the server sets validTo, the list keeps two
        // rows, and the first shows the deleted label.
        TestApp.waitUntil { parent.bankAccounts[0].validTo != null && list.adapter?.itemCount == 2 }
        assertTrue(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.deleted_label).isShown)
    }

    /**
     * Opens the add dialog, types the IBAN into the field's inner EditText and saves. Callers do
     * their own waiting for the result.
     */
    private fun saveBankAccount(iban: String) {
        TestApp.click(main, R.id.addButton)
        val save = dialogFragment<BankAccountSaveDialog>().requireView()
        (TestApp.find(save.findViewById(R.id.iban)) { it is EditText } as EditText).setText(iban)
        save.findViewById<View>(R.id.saveButton).performClick()
        TestApp.idle()
    }

    /**
     * Each notification row is a container whose Switch has the id button.
     */
    private fun switch(id: Int) = main.findViewById<View>(id).findViewById<Switch>(R.id.button)

    /**
     * Returns the shown AvatarImageView for this subjectId, or null until one is on screen.
     */
    private fun avatar(subjectId: String) =
        TestApp.find(main.window.decorView) { it is AvatarImageView && it.subjectId == subjectId && it.isShown }

    /**
     * After the destination switches, idle lets the profile's views finish laying out before
     * callers use them.
     */
    private fun openProfile() {
        main = TestApp.loggedIn() as AppCompatActivity
        TestApp.click(main, R.id.profile_navigation)
        TestApp.waitUntil { TestApp.destination(main) == R.id.profileFragment }
        TestApp.idle()
    }

    /**
     * Logs in only when main is not yet set. The family button is clicked only when the current
     * screen is not already the children list.
     */
    private fun openAddChild() {
        if (!::main.isInitialized) openProfile()
        if (TestApp.destination(main) != R.id.childrenListFragment) TestApp.click(main, R.id.familyButton)
        val list = main.findViewById<RecyclerView>(R.id.childrenList)
        TestApp.idle()
        // The add action sits in the list's last row, so it is found from itemCount - 1.
        list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)!!.itemView.findViewById<View>(R.id.action_button).performClick()
        TestApp.idle()
        assertEquals(R.id.addChildPersonalInfoFragment, TestApp.destination(main))
    }

    private fun fillChild(firstName: String, lastName: String, birthNumber: String, icp: String) {
        TestApp.type(main, R.id.firstName, firstName)
        TestApp.type(main, R.id.lastName, lastName)
        TestApp.type(main, R.id.birthNumber, birthNumber)
        TestApp.type(main, R.id.icp, icp)
        TestApp.click(main, R.id.continueButton)
    }

    /**
     * Searches the top-level fragments and each one's direct child fragments, then takes the last
     * instance of T in that order. last() throws when none is found.
     */
    private inline fun <reified T : DialogFragment> dialogFragment(): T =
        main.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.filterIsInstance<T>().last()

    /**
     * Each call clicks the avatar again and so opens a new selection dialog.
     */
    private fun photoDialogList(): ListView {
        TestApp.click(main, R.id.avatar)
        return ShadowDialog.getLatestDialog().findViewById(R.id.selectionList)
    }

    private fun photoDialogItems(): List<Boolean> {
        val list = photoDialogList()
        // Builds each row's view from the adapter and records whether it is enabled: index 0 take
        // photo, 1 choose picture, 2 delete.
        val items = (0 until list.adapter.count).map { list.adapter.getView(it, null, list).isEnabled }
        // The dialog is dismissed, so the next call starts from a freshly opened one.
        ShadowDialog.getLatestDialog().dismiss()
        TestApp.idle()
        return items
    }

    private fun type(root: View, id: Int, text: String) {
        // Sets the text on the inner editText of the composite field and then idles, so validation
        // and listeners run.
        root.findViewById<MojaDoveraEditText>(id).editText.setText(text)
        TestApp.idle()
    }

    /**
     * Reads the subtitle where the composite field shows its validation message.
     */
    private fun subtitle(root: View, id: Int) = root.findViewById<View>(id).findViewById<TextView>(R.id.subtitle).text.toString()
}
