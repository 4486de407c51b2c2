/*
 * Routes navigation requests from several screen interfaces to one of three outcomes: a navigation
 * action on the shared Navigation object, an activity started from the injected context, or a web
 * page opened in the browser. Most overrides make a single navigation.navigateTo call with a fixed
 * action id, some with a Bundle of arguments. Activity starts all go through the private
 * startActivity helper, which adds FLAG_ACTIVITY_NEW_TASK. Browser openings first call
 * skipInvalidateOnGoingBackground on the foreground activity from ForegroundActivityHolder, then
 * build the address from the build environment and the latest web token. Several overrides only
 * forward to another method here, so changing the target method changes every alias that calls it.
 */
package app.landing2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import app.bankaccount.ScreenView
import app.obtatec.PackageNotifier
import app.login.StringRepository
import app.util.IntentUtils
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.certificate.system.CertificateActivity
import com.selnovo.dovera.mp.core.domain.BuildEnvironment
import com.selnovo.dovera.mp.core.domain.ForegroundActivityHolder
import com.selnovo.dovera.mp.core.domain.Navigation
import com.selnovo.dovera.mp.core.domain.RedirectIntentRepository
import com.selnovo.dovera.mp.core.model.RedirectIntent
import com.selnovo.dovera.mp.core.system.PrivacyPolicyActivity
import com.selnovo.dovera.mp.obtatec.system.ObtaTecActivity
import com.selnovo.dovera.mp.jalsavex.system.JalsaVexActivity
import com.selnovo.dovera.mp.jalsavex.system.JalsaVexVerifyDoctorDialog
import com.selnovo.dovera.mp.feature.synezo.system.DrugPaymentRefundActivity
import com.selnovo.dovera.mp.feature.landing.system.InsureeCardsActivity
import com.selnovo.dovera.mp.feature.symptomchecker.system.SymptomCheckerActivity
import com.selnovo.dovera.mp.profile.system.AddChildPersonalInfoFragment
import com.selnovo.dovera.mp.profile.system.AddChildQuestionFragment
import com.selnovo.dovera.mp.profile.system.AddChildResultFragment
import com.selnovo.dovera.mp.ui.HealthCareActivity
import com.selnovo.dovera.mp.ui.dentalbenefit.DentalBenefitActivity
import com.selnovo.dovera.mp.ui.prescription.PrescriptionsActivity
import jalsavex.NavigationController
import java.net.URLEncoder
import java.util.Date

/**
 * Implements four navigation interfaces at once, so one instance serves the bank account, landing,
 * jalsavex and ObtaTec screens. It keeps no state of its own; everything lives in the injected
 * collaborators.
 */
class AppNavigator(
  private val navigation: Navigation,
  private val context: Context,
  private val activityHolder: ForegroundActivityHolder,
  private val webTokenRepository: StringRepository,
  private val buildEnvironment: BuildEnvironment,
  private val redirectIntentRepository: RedirectIntentRepository,
) : ScreenView,
  app.navigation.NavigationController,
  NavigationController,
  PackageNotifier {

  /**
   * Returns whatever Navigation reports as the shown fragment; dismissDialog and clearErrors make
   * the same query to choose their action.
   */
  fun getCurrentFragment() = navigation.getCurrentFragment()

  override fun showDialog() {
    // Opens PrivacyPolicyActivity as a separate activity with no extras, not as a navigation
    // destination.
    startActivity(PrivacyPolicyActivity::class.java)
  }

  override fun showRefusal(date: Date, text: String) {
    // The date is passed as epoch milliseconds (Date.time), so the dialog must read a Long under
    // that key, not a Date; a date at the epoch start arrives as 0L.
    navigation.navigateTo(R.id.action_overview_to_refusal, bundleOf(
      "JalsaVexRefusalReasonDialog_date" to date.time,
      "JalsaVexRefusalReasonDialog_text" to text
    ))
  }

  override fun goToPrescriptionUpload() {
    navigation.navigateTo(R.id.action_exam_details_to_upload)
  }

  override fun openNextStep() {
    // openNextStep and openReceiptInfo use the same verification action and differ only in the
    // dialog mode put into the bundle.
    showJalsaVexVerifyDialog(JalsaVexVerifyDoctorDialog.Companion.DialogMode.VERIFY_DOCTOR)
  }

  override fun openReceiptInfo() {
    showJalsaVexVerifyDialog(JalsaVexVerifyDoctorDialog.Companion.DialogMode.VERIFY_OPTICS)
  }

  override fun openPrescriptions(bundle: Bundle?) {
    // A null bundle starts the activity without extras.
    startActivity(PrescriptionsActivity::class.java, bundle)
  }

  fun openJalsaVex() {
    startActivity(JalsaVexActivity::class.java)
  }

  fun openEpPortalInBrowser() {
    // If no activity is in the foreground, both calls are skipped and no browser opens, without
    // any error.
    activityHolder.currentActivity?.skipInvalidateOnGoingBackground()
    activityHolder.currentActivity?.let { IntentUtils.openUrl(it, "https://ep.healthinsurer.example") }
  }

  override fun openCertificate() {
    startActivity(CertificateActivity::class.java)
  }

  override fun navigateToPickDoctorDialog() {
    val bundle = Bundle()
    // This uses the same bundle key as showJalsaVexVerifyDialog but a different action, so the
    // dialog gets its mode in PICK_DOCTOR form from the exam details screen.
    bundle.putSerializable(
      "This is an optics shop search dialog",
      JalsaVexVerifyDoctorDialog.Companion.DialogMode.PICK_DOCTOR
    )
    navigation.navigateTo(R.id.action_exam_details_to_dialog, bundle)
  }

  override fun openOverview() {
    navigation.navigateTo(R.id.action_landing_to_overview)
  }

  override fun goToApplicationIntro() {
    navigation.navigateTo(R.id.action_overview_to_requirements)
  }

  override fun goToBenefitRules() {
    navigation.navigateTo(R.id.action_overview_to_requirements_dialog)
  }

  override fun showPrescriptionUpload() {
    navigation.navigateTo(R.id.action_overview_to_upload_prescription)
  }

  override fun showReceiptUpload() {
    navigation.navigateTo(R.id.action_overview_to_upload_receipt)
  }

  override fun navigateToMessages(bundle: Bundle?) {
    navigation.navigateTo(R.id.action_dashboard_to_messages, bundle)
  }

  // BankAccount

  override fun openBankAccountForm() {
    navigation.navigateTo(R.id.action_iban_to_iban_add)
  }

  /**
   * Each override from here through onDestroy issues one fixed navigation action, except onStop,
   * which pops the back stack. The destination comes only from the action id, not from the method
   * name.
   */
  override fun restoreState(bundle: Bundle?) {
    navigation.navigateTo(R.id.action_bank_account_to_cancel_dialog, bundle)
  }

  override fun showLoading() {
    navigation.navigateTo(R.id.action_bank_account_to_save_dialog)
  }

  override fun hideLoading() {
    navigation.navigateTo(R.id.action_profile_to_bank_accounts)
  }

  override fun showContent() {
    navigation.navigateTo(R.id.action_profile_to_logout)
  }

  override fun onResume() {
    navigation.navigateTo(R.id.action_profile_to_notification_settings)
  }

  override fun onRetry() {
    navigation.navigateTo(R.id.action_profile_to_edit)
  }

  override fun onBackPressed() {
    navigation.navigateTo(R.id.action_profile_to_children_list)
  }

  override fun onPause() {
    navigation.navigateTo(R.id.action_children_list_to_add_child)
  }

  override fun onStop() {
    // Pops the back stack, the same call goBack makes.
    navigation.back()
  }

  override fun onDestroy() {
    navigation.navigateTo(R.id.action_add_child_to_question)
  }

  override fun dismissDialog() {
    // Picks the call action by the current screen. On AddChildResultFragment it uses the
    // result-specific action with type 1; on any other screen it uses the global action with type
    // 0.
    val currentFragment = navigation.getCurrentFragment()
    if (currentFragment is AddChildResultFragment) {
      // The value 1 is sent only from the add-child result screen, so the receiver can tell it
      // apart from the global case's 0.
      val bundle = bundleOf(
        "type" to 1
      )
      navigation.navigateTo(R.id.action_add_child_result_to_call, bundle)
    } else {
      val bundle = bundleOf(
        "type" to 0
      )
      navigation.navigateTo(R.id.action_global_to_call, bundle)
    }
  }

  // The result destination depends on which add-child screen is shown; none matches -> null destination
  override fun clearErrors() {
    val currentFragment = navigation.getCurrentFragment()
    navigation.navigateTo(
      when (currentFragment) {
        is AddChildPersonalInfoFragment -> R.id.action_add_child_to_result
        is AddChildQuestionFragment -> R.id.action_add_child_question_to_result
        else -> null
      }
    )
  }

  override fun goToNext() {
    navigation.navigateTo(R.id.action_optics_shop_to_receipt_upload)
  }

  override fun openPpvInfo() {
    // Sends a Byte 0, not a Boolean or Int, so the dialog must read the extra as a Byte.
    // showPrescriptionExample opens the same action with no bundle, so there the key is absent.
    val bundle = bundleOf("show_highlighted_version_of_prescription" to 0.toByte())
    navigation.navigateTo(R.id.action_global_to_prescription_dialog, bundle)
  }

  override fun showPrescriptionExample() {
    navigation.navigateTo(R.id.action_global_to_prescription_dialog)
  }

  override fun close() {
    // Sets the current destination directly to the dashboard instead of performing an action,
    // unlike the other methods here.
    navigation.forceSetCurrentDestination(R.id.dashboardFragment)
  }

  override fun notifyChanged() {
    navigation.navigateTo(R.id.action_dental_package_overview_to_requirements)
  }

  override fun onObtaTecSaved() {
    navigation.navigateTo(R.id.action_dental_package_overview_to_application_create)
  }

  override fun onHiddenDentistExamSaved() {
    navigation.navigateTo(R.id.action_dental_package_overview_to_exam_upload)
  }

  override fun openTutorial() {
    navigation.navigateTo(R.id.action_dental_package_overview_to_tutorial)
  }

  override fun goToNextStep() {
    navigation.navigateTo(R.id.action_dental_package_application_create_to_branch_selection)
  }

  override fun navigateToAidType() {
    navigation.navigateTo(R.id.action_upload_to_aid_type)
  }

  fun navigateToSettlementThankYou() {
    navigation.navigateTo(R.id.action_global_to_settlement_thank_you)
  }

  override fun openParentDebt() {
    // The redirect intent is stored before finish, so it is already in the repository when the
    // activity closes. With no foreground activity the intent is still stored, but nothing is
    // finished.
    redirectIntentRepository.store(RedirectIntent.PaymentRedirect)
    activityHolder.currentActivity?.finish()
  }

  override fun navigateToDiabetesDetail() {
    navigation.navigateTo(R.id.action_global_to_diabetes_detail)
  }

  fun navigateToSearchMap() {
    navigation.navigateTo(R.id.action_map_to_search_map)
  }

  /**
   * The bundle is passed through unchanged and may be null.
   */
  fun navigateToPaymentResult(bundle: Bundle?) {
    navigation.navigateTo(R.id.action_global_to_payment_result, bundle)
  }

  override fun navigateToMap() {
    navigation.navigateTo(R.id.action_dashboard_to_map)
  }

  override fun goToSaveError() {
    navigation.navigateTo(R.id.action_summary_to_save_error)
  }

  override fun goToSecondSaveError() {
    navigation.navigateTo(R.id.action_second_summary_to_save_error)
  }

  override fun closeForm(){
    navigation.navigateTo(R.id.action_global_to_exit)
  }

  override fun navigateToIbanSummary() {
    navigation.navigateTo(R.id.action_iban_to_summary)
  }

  override fun goToSuccessDialog() {
    navigation.navigateTo(R.id.action_second_summary_to_success)
  }

  // Dashboard

  override fun navigateToBenefits() {
    navigation.navigateTo(R.id.action_dashboard_to_benefits)
  }

  override fun navigateToOpticsPick() {
    navigation.navigateTo(R.id.action_halftime_to_pick_shop)
  }

  override fun finishUpload() {
    navigation.navigateTo(R.id.action_receipt_to_iban)
  }

  override fun showOpticsPick() {
    navigation.navigateTo(R.id.action_overview_to_pick_optics)
  }

  override fun goToHalftime() {
    navigation.navigateTo(R.id.action_summary_to_halftime)
  }

  override fun goToSummary() {
    navigation.navigateTo(R.id.action_aid_to_summary)
  }

  override fun navigateBack() {
    // Moves to the landing screen through the halftime-to-landing action instead of popping the
    // stack as goBack does.
    navigation.navigateTo(R.id.action_halftime_to_landing)
  }

  override fun navigateToJalsaVexFlow() {
    navigation.navigateTo(R.id.action_start_eye_benefit_flow)
  }

  override fun navigateToHealthcare() {
    // This and the following open methods start separate activities through the helper, each
    // without extras.
    startActivity(HealthCareActivity::class.java)
  }

  override fun openSymptomChecker() {
    startActivity(SymptomCheckerActivity::class.java)
  }

  override fun openDrugPaymentRefund() {
    startActivity(DrugPaymentRefundActivity::class.java)
  }

  override fun openDentalBenefit() {
    startActivity(DentalBenefitActivity::class.java)
  }

  override fun openInsureeCards() {
    startActivity(InsureeCardsActivity::class.java)
  }

  override fun openObtaTec() {
    startActivity(ObtaTecActivity::class.java)
  }

  override fun goToObtaTecExamUploadSuccess() {
    navigation.navigateTo(R.id.action_dental_package_exam_upload_to_success)
  }

  override fun openDiscountsInBrowser(context: Context) {
    // The URL opens with the context passed in, not the injected one, while the skip call still
    // targets the foreground activity from activityHolder.
    activityHolder.currentActivity?.skipInvalidateOnGoingBackground()
    IntentUtils.openUrl(context, buildDiscountsUrl())
  }

  override fun openWhyUsInBrowser(context: Context) {
    activityHolder.currentActivity?.skipInvalidateOnGoingBackground()
    IntentUtils.openUrl(context, buildWhyUsUrl())
  }

  override fun goToObtaTecExamUploadError() {
    navigation.navigateTo(R.id.action_dental_package_exam_upload_to_error)
  }

  override fun goToObtaTecSaveError() {
    navigation.navigateTo(R.id.action_dental_package_application_create_to_error)
  }

  override fun goToObtaTecSaveSuccess() {
    navigation.navigateTo(R.id.action_dental_package_application_create_to_success)
  }

  override fun goBack() {
    navigation.back()
  }

  // A new application starts with the exam details.
  override fun goToNewApplication() = navigation.navigateTo(R.id.action_global_to_exam_details)

  /**
   * openNewApplication, goToBenefitInfo and goToBenefitHelp only forward to another method, so
   * they follow any change made to it.
   */
  override fun openNewApplication() = goToNewApplication()

  override fun goToBenefitInfo() = goToApplicationIntro()

  override fun goToBenefitHelp() = goToBenefitRules()

  // An uncovered period is settled in the payments, as a debt is.
  override fun openUncoveredPeriod() = openParentDebt()

  // Helpers

  private fun <T> startActivity(cls: Class<T>, bundle: Bundle? = null) {
    // FLAG_ACTIVITY_NEW_TASK lets the context be a non-activity context, such as the application;
    // Android rejects an activity start from such a context without this flag.
    val startActivityIntent = Intent(context, cls).apply {
      // putExtras copies the bundle's entries into the intent; a null bundle adds nothing.
      bundle?.let(::putExtras)
      addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    context.startActivity(startActivityIntent)
  }

  /**
   * The mode is stored under the same key string that navigateToPickDoctorDialog uses, so the
   * dialog reads its mode the same way whichever action opened it.
   */
  private fun showJalsaVexVerifyDialog(mode: JalsaVexVerifyDoctorDialog.Companion.DialogMode) {
    val bundle = Bundle()
    bundle.putSerializable("This is an optics shop search dialog", mode)
    navigation.navigateTo(R.id.action_requirements_to_verification, bundle)
  }

  private fun buildDiscountsUrl(): String {
    // Builds the discounts page on the environment subdomain and appends the token query. For
    // example, a test build with no stored token gives the dev host and no query string.
    return "https://${environmentSubdomain()}.healthinsurer.example/poistenec/preco-byt-u-nas/zlavy${buildTokenQuery()}"
  }

  private fun buildWhyUsUrl(): String {
    // Same host and token rule as buildDiscountsUrl, but without the trailing discounts segment.
    return "https://${environmentSubdomain()}.healthinsurer.example/poistenec/preco-byt-u-nas${buildTokenQuery()}"
  }

  /**
   * Chooses "dev" when isTestEnvironment is true and "www" otherwise, so both browser URLs switch
   * host together.
   */
  private fun environmentSubdomain() = if (buildEnvironment.isTestEnvironment) "dev" else "www"

  private fun buildTokenQuery(): String {
    // A null latestValue gives an empty string, so the URL carries no query. Otherwise the token
    // is URL-encoded as UTF-8: a token "a b" becomes ?token=a+b, and any & or = inside it is
    // escaped, so it cannot split the query.
    return webTokenRepository.latestValue()?.let { "?token=${URLEncoder.encode(it, "utf-8")}" }
      ?: ""
  }
}
