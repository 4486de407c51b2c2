/*
 * Builds the endpoint URLs the app calls. Each public getter passes a string resource id and an
 * API version to buildRestResourceUrl, which joins the server base, the version path chosen by
 * apiVersion and the resource path. All three are read as strings through the Context taken from
 * ServiceLocator at construction. isTestEnvironment decides between test and production values for
 * the server base, the application id and two absolute external URLs. Getters differ only in
 * resource id and version, so a new endpoint needs one string resource and one call.
 */
package com.selnovo.dovera.mp.core.domain;

import android.content.Context;

import com.selnovo.dovera.mp.R;

import di.ServiceLocator;

public class BuildEnvironment {

    public final int TEST = 0;
    public final int PRODUCTION = 1;

    /**
     * Only these numbers map to their own version path; apiVersion sends any other number to v1.
     */
    private static final int API_VERSION_V1 = 1;
    private static final int API_VERSION_V2 = 2;
    private static final int API_VERSION_V3 = 3;
    private static final int API_VERSION_V4 = 4;
    private static final int API_VERSION_V6 = 6;
    private static final int API_VERSION_V7 = 7;

    private Context context;

    public BuildEnvironment() {
        // The Context must already be registered with ServiceLocator when this runs, since every
        // URL getter reads string resources through it.
        context = ServiceLocator.get(Context.class);
    }

    private String apiVersion(int version) {
        // The default label shares the v1 branch, so an unmapped number such as 5 yields
        // api_path_v1 instead of failing.
        switch(version) {
            case API_VERSION_V1:
            default:
                return get(R.string.api_path_v1);
            case API_VERSION_V2:
                return get(R.string.api_path_v2);
            case API_VERSION_V3:
                return get(R.string.api_path_v3);
            case API_VERSION_V4:
                return get(R.string.api_path_v4);
            case API_VERSION_V6:
                return get(R.string.api_path_v6);
            case API_VERSION_V7:
                return get(R.string.api_path_v7);
        }
    }

    private String buildRestResourceUrl(int res, int version) {
        // Plain concatenation adds no separators, so any slash between base, version and resource
        // must already be in the string resources; e.g. getLoginUrl yields server_url +
        // api_path_v6 + rest_login.
        return serverUrl() + apiVersion(version) + get(res);
    }

    public boolean isTestEnvironment() {
        // Fixed to false, so every branch on it here takes the production value: server_url, no id
        // suffix and the non-dev external hosts.
        return false;
    }

    private String get(int id) {
        return context.getString(id);
    }

    private String serverUrl() {
        // This base starts every REST URL that buildRestResourceUrl builds.
        if (isTestEnvironment()) {
            return get(R.string.test_server_url);
        }
        return get(R.string.server_url);
    }

    public String applicationId() {
        String addsuffix = "";
        // A test build adds a ".mobility" suffix, and production returns the bare package name.
        if (isTestEnvironment()) {
            addsuffix = ".mobility";
        }
        return "com.selnovo.dovera.mp" + addsuffix;
    }

    /**
     * Each getter fixes its own version, so changing the constant here moves only this endpoint to
     * another version path.
     */
    public String checkUserNameAvailability() { return buildRestResourceUrl(R.string.rest_check_user_name_availability, API_VERSION_V6); }

    public String getActivateUrl() {
        return buildRestResourceUrl(R.string.rest_activate, API_VERSION_V6);
    }

    public String getNormeNiaNotice() {
        return buildRestResourceUrl(R.string.rest_annual_settlement_notice, API_VERSION_V7);
    }

    public String getBankAccountList() {
        return buildRestResourceUrl(R.string.rest_bank_account_list, API_VERSION_V7);
    }

    public String getCallCenterUrl() {
        return buildRestResourceUrl(R.string.rest_call_center, API_VERSION_V6);
    }

    public String getCertificateList() {
        return buildRestResourceUrl(R.string.rest_certificate_list, API_VERSION_V7);
    }

    public String getCertificatePdf() { return buildRestResourceUrl(R.string.rest_certificate_pdf, API_VERSION_V7); }

    public String getContacts() {
        return buildRestResourceUrl(R.string.rest_contacts, API_VERSION_V7);
    }

    public String getCoronaUrl() {
        // Absolute external URL, not built from resources, so serverUrl and the version paths do
        // not apply; only the host changes with the environment.
        return isTestEnvironment()
                ? "https://healthform-dovera-dev.infermedica.com/covid19/checkup/sk/?header=false"
                : "https://healthform-dovera.infermedica.com/covid19/checkup/sk/?header=false";
    }

    public String getDentalBenefitData() {
        return buildRestResourceUrl(R.string.rest_dental_benefit_data, API_VERSION_V7);
    }

    public String getDentalBenefitHistory() {
        return buildRestResourceUrl(R.string.rest_dental_benefit_history, API_VERSION_V7);
    }

    public String getDentalBenefitSaveUrl() {
        return buildRestResourceUrl(R.string.rest_dental_benefit_save, API_VERSION_V7);
    }

    public String getObtaTecBranchList() {
        return buildRestResourceUrl(R.string.rest_dental_package_branch_list, API_VERSION_V7);
    }

    public String getDiagnoseMeUrl() {
        // Like getCoronaUrl, this returns a fixed external address chosen by environment.
        return isTestEnvironment()
                ? "https://healthform-dovera-dev.infermedica.com/moa/"
                : "https://healthform-dovera.infermedica.com/moa/";
    }

    public String getDoctorSearch() {
        return buildRestResourceUrl(R.string.rest_doctor_search, API_VERSION_V6);
    }

    public String getEvaluateAnswersUrl() {
        return buildRestResourceUrl(R.string.rest_evaluate_answers, API_VERSION_V6);
    }

    public String getJalsaVexData() {
        return buildRestResourceUrl(R.string.rest_eye_benefit_data, API_VERSION_V7);
    }

    public String getJalsaVexHistory() {
        return buildRestResourceUrl(R.string.rest_eye_benefit_history, API_VERSION_V7);
    }

    public String getHealthCare() {
        return buildRestResourceUrl(R.string.rest_health_care, API_VERSION_V6);
    }

    public String getHealthCareReclaimUrl() {
        return buildRestResourceUrl(R.string.rest_health_care_reclaim, API_VERSION_V6);
    }

    public String getLoginUrl() {
        return buildRestResourceUrl(R.string.rest_login, API_VERSION_V6);
    }

    public String getLogoutUrl() {
        return buildRestResourceUrl(R.string.rest_logout, API_VERSION_V6);
    }

    public String getMaintenance() {
        // The only getter on v1. It reaches the explicit V1 case, not the default.
        return buildRestResourceUrl(R.string.rest_maintenance, API_VERSION_V1);
    }

    public String getMessageUpdateUrl() {
        return buildRestResourceUrl(R.string.rest_message_update, API_VERSION_V7);
    }

    public String getMessagesUrl() {
        return buildRestResourceUrl(R.string.rest_messages, API_VERSION_V7);
    }

    public String getNondispensedProductsUrl() {
        return buildRestResourceUrl(R.string.rest_nondispensed_products, API_VERSION_V6);
    }

    public String getNotificationSettingsUrl() {
        return buildRestResourceUrl(R.string.rest_notification_settings, API_VERSION_V6);
    }

    public String getPayerHistory() {
        return buildRestResourceUrl(R.string.rest_payer_history, API_VERSION_V6);
    }

    public String getPaymentRefund() {
        return buildRestResourceUrl(R.string.rest_payment_refund, API_VERSION_V6);
    }

    public String getPaymentRefundApplications() {
        return buildRestResourceUrl(R.string.rest_payment_refund_applications, API_VERSION_V6);
    }

    public String getPaymentRefundSave() {
        return buildRestResourceUrl(R.string.rest_payment_refund_save, API_VERSION_V6);
    }

    public String getPoiPagedUrl() {
        // The only getter that uses the v2 path.
        return buildRestResourceUrl(R.string.rest_poi_paged, API_VERSION_V2);
    }

    public String getPreparePaymentUrl() {
        return buildRestResourceUrl(R.string.rest_prepare_payment, API_VERSION_V6);
    }

    public String getProviderSearch() {
        return buildRestResourceUrl(R.string.rest_provider_search, API_VERSION_V6);
    }

    public String getReceiptRefundApplications() {
        return buildRestResourceUrl(R.string.rest_receipt_refund_applications, API_VERSION_V6);
    }

    public String getReceiptRefundSave() {
        return buildRestResourceUrl(R.string.rest_receipt_refund_save, API_VERSION_V6);
    }

    public String getRefreshUrl() { return buildRestResourceUrl(R.string.rest_refresh, API_VERSION_V6); }

    public String getRegisterAccountUrl() {
        return buildRestResourceUrl(R.string.rest_register_account, API_VERSION_V6);
    }

    public String getSaveArrearStatementDataUrl() {
        return buildRestResourceUrl(R.string.rest_save_arrear_statement_data, API_VERSION_V6);
    }

    public String getUserDataUrl() {
        return buildRestResourceUrl(R.string.rest_user_data, API_VERSION_V6);
    }

    public String getVerifyChildAddSecurityAnswer() { return buildRestResourceUrl(R.string.rest_verify_child_add_security_answer, API_VERSION_V6); }

    public String getVerifyFamilyMemberUrl() { return buildRestResourceUrl(R.string.rest_verify_family_member, API_VERSION_V6); }

    public String getVerifyInsureeUrl() { return buildRestResourceUrl(R.string.rest_verify_insuree, API_VERSION_V6); }

    public String getVerifyPhoneNumberUrl() { return buildRestResourceUrl(R.string.rest_verify_phone_number, API_VERSION_V6); }

    /**
     * Like every getter here, this only builds a URL string; it sends nothing despite its post
     * prefix.
     */
    public String postNormeNiaLog() {
        return buildRestResourceUrl(R.string.rest_annual_settlement_log, API_VERSION_V7);
    }

    public String postBankAccountCancel() {
        return buildRestResourceUrl(R.string.rest_bank_account_cancel, API_VERSION_V7);
    }

    public String postBankAccountSave() {
        return buildRestResourceUrl(R.string.rest_bank_account_save, API_VERSION_V7);
    }

    public String postContacts() {
        return buildRestResourceUrl(R.string.rest_post_contacts, API_VERSION_V7);
    }

    public String postJalsaVexSave() {
        return buildRestResourceUrl(R.string.rest_eye_benefit_save, API_VERSION_V7);
    }
}
