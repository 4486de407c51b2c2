package com.selnovo.dovera.mp.core.domain;

import android.content.Context;

import res.StringIds;

import di.ServiceLocator;

/**
 * Builds endpoint URLs from string resources as server base, then version path, then resource
 * path. A Context must be registered in ServiceLocator before construction.
 */
public class BuildEnvironment {

    public final int TEST = 0;
    public final int PRODUCTION = 1;

    /**
     * There is no version 5 constant; any number not listed here resolves to the V1 path.
     */
    private static final int API_VERSION_V1 = 1;
    private static final int API_VERSION_V2 = 2;
    private static final int API_VERSION_V3 = 3;
    private static final int API_VERSION_V4 = 4;
    private static final int API_VERSION_V6 = 6;
    private static final int API_VERSION_V7 = 7;

    private Context context;

    /**
     * Context is resolved once, and every URL getter reads its resources through it.
     */
    public BuildEnvironment() {
        context = ServiceLocator.resolve(Context.class);
    }

    /**
     * default shares the V1 branch, so 0, 5 or any unknown value yields the V1 path rather than
     * failing.
     */
    private String apiVersion(int version) {
        switch(version) {
            case API_VERSION_V1:
            default:
                return get(StringIds.API_PATH_V1);
            case API_VERSION_V2:
                return get(StringIds.API_PATH_V2);
            case API_VERSION_V3:
                return get(StringIds.API_PATH_V3);
            case API_VERSION_V4:
                return get(StringIds.API_PATH_V4);
            case API_VERSION_V6:
                return get(StringIds.API_PATH_V6);
            case API_VERSION_V7:
                return get(StringIds.API_PATH_V7);
        }
    }

    private String buildRestResourceUrl(int res, int version) {
        return serverUrl() + apiVersion(version) + get(res);
    }

    /**
     * Returns a hard-coded false, so every check below takes the production branch: SERVER_URL,
     * the id without suffix and the non-dev health form pages.
     */
    public boolean isTestEnvironment() {
        return false;
    }

    private String get(int id) {
        return context.getString(id);
    }

    /**
     * The test server is used only when isTestEnvironment() returns true.
     */
    private String serverUrl() {
        if (isTestEnvironment()) {
            return get(StringIds.TEST_SERVER_URL);
        }
        return get(StringIds.SERVER_URL);
    }

    /**
     * The ".mobility" suffix is added only in the test environment; otherwise the base id is
     * returned as is.
     */
    public String applicationId() {
        String addsuffix = "";
        if (isTestEnvironment()) {
            addsuffix = ".mobility";
        }
        return "com.selnovo.dovera.mp" + addsuffix;
    }

    /**
     * Each getter pins its endpoint to one API version, so changing a constant here moves only
     * that endpoint.
     */
    public String checkUserNameAvailability() { return buildRestResourceUrl(StringIds.CHECK_USER_NAME_AVAILABILITY, API_VERSION_V6); }

    public String getActivateUrl() {
        return buildRestResourceUrl(StringIds.ACTIVATE, API_VERSION_V6);
    }

    public String getNormeNiaNotice() {
        return buildRestResourceUrl(StringIds.ANNUAL_SETTLEMENT_NOTICE, API_VERSION_V7);
    }

    public String getBankAccountList() {
        return buildRestResourceUrl(StringIds.BANK_ACCOUNT_LIST, API_VERSION_V7);
    }

    public String getCallCenterUrl() {
        return buildRestResourceUrl(StringIds.CALL_CENTER, API_VERSION_V6);
    }

    public String getCertificateList() {
        return buildRestResourceUrl(StringIds.CERTIFICATE_LIST, API_VERSION_V7);
    }

    public String getCertificatePdf() { return buildRestResourceUrl(StringIds.CERTIFICATE_PDF, API_VERSION_V7); }

    public String getContacts() {
        return buildRestResourceUrl(StringIds.CONTACTS, API_VERSION_V7);
    }

    /**
     * An external page with a fixed address, not built from server resources; only the host
     * differs between test and production.
     */
    public String getCoronaUrl() {
        return isTestEnvironment()
                ? "https://healthform-dovera-dev.infermedica.com/covid19/checkup/sk/?header=false"
                : "https://healthform-dovera.infermedica.com/covid19/checkup/sk/?header=false";
    }

    public String getDentalBenefitData() {
        return buildRestResourceUrl(StringIds.DENTAL_BENEFIT_DATA, API_VERSION_V7);
    }

    public String getDentalBenefitHistory() {
        return buildRestResourceUrl(StringIds.DENTAL_BENEFIT_HISTORY, API_VERSION_V7);
    }

    public String getDentalBenefitSaveUrl() {
        return buildRestResourceUrl(StringIds.DENTAL_BENEFIT_SAVE, API_VERSION_V7);
    }

    public String getObtaTecBranchList() {
        return buildRestResourceUrl(StringIds.DENTAL_PACKAGE_BRANCH_LIST, API_VERSION_V7);
    }

    /**
     * Same pattern as getCoronaUrl: a fixed external address, with the host chosen by environment.
     */
    public String getDiagnoseMeUrl() {
        return isTestEnvironment()
                ? "https://healthform-dovera-dev.infermedica.com/moa/"
                : "https://healthform-dovera.infermedica.com/moa/";
    }

    public String getDoctorSearch() {
        return buildRestResourceUrl(StringIds.DOCTOR_SEARCH, API_VERSION_V6);
    }

    public String getEvaluateAnswersUrl() {
        return buildRestResourceUrl(StringIds.EVALUATE_ANSWERS, API_VERSION_V6);
    }

    public String getJalsaVexData() {
        return buildRestResourceUrl(StringIds.EYE_BENEFIT_DATA, API_VERSION_V7);
    }

    public String getJalsaVexHistory() {
        return buildRestResourceUrl(StringIds.EYE_BENEFIT_HISTORY, API_VERSION_V7);
    }

    public String getHealthCare() {
        return buildRestResourceUrl(StringIds.HEALTH_CARE, API_VERSION_V6);
    }

    public String getHealthCareReclaimUrl() {
        return buildRestResourceUrl(StringIds.HEALTH_CARE_RECLAIM, API_VERSION_V6);
    }

    public String getLoginUrl() {
        return buildRestResourceUrl(StringIds.LOGIN, API_VERSION_V6);
    }

    public String getLogoutUrl() {
        return buildRestResourceUrl(StringIds.LOGOUT, API_VERSION_V6);
    }

    /**
     * The only endpoint on the V1 path.
     */
    public String getMaintenance() {
        return buildRestResourceUrl(StringIds.MAINTENANCE, API_VERSION_V1);
    }

    public String getMessageUpdateUrl() {
        return buildRestResourceUrl(StringIds.MESSAGE_UPDATE, API_VERSION_V7);
    }

    public String getMessagesUrl() {
        return buildRestResourceUrl(StringIds.MESSAGES, API_VERSION_V7);
    }

    public String getNondispensedProductsUrl() {
        return buildRestResourceUrl(StringIds.NONDISPENSED_PRODUCTS, API_VERSION_V6);
    }

    public String getNotificationSettingsUrl() {
        return buildRestResourceUrl(StringIds.NOTIFICATION_SETTINGS, API_VERSION_V6);
    }

    public String getPayerHistory() {
        return buildRestResourceUrl(StringIds.PAYER_HISTORY, API_VERSION_V6);
    }

    public String getPaymentRefund() {
        return buildRestResourceUrl(StringIds.PAYMENT_REFUND, API_VERSION_V6);
    }

    public String getPaymentRefundApplications() {
        return buildRestResourceUrl(StringIds.PAYMENT_REFUND_APPLICATIONS, API_VERSION_V6);
    }

    public String getPaymentRefundSave() {
        return buildRestResourceUrl(StringIds.PAYMENT_REFUND_SAVE, API_VERSION_V6);
    }

    /**
     * The only endpoint on the V2 path.
     */
    public String getPoiPagedUrl() {
        return buildRestResourceUrl(StringIds.POI_PAGED, API_VERSION_V2);
    }

    public String getPreparePaymentUrl() {
        return buildRestResourceUrl(StringIds.PREPARE_PAYMENT, API_VERSION_V6);
    }

    public String getProviderSearch() {
        return buildRestResourceUrl(StringIds.PROVIDER_SEARCH, API_VERSION_V6);
    }

    public String getReceiptRefundApplications() {
        return buildRestResourceUrl(StringIds.RECEIPT_REFUND_APPLICATIONS, API_VERSION_V6);
    }

    public String getReceiptRefundSave() {
        return buildRestResourceUrl(StringIds.RECEIPT_REFUND_SAVE, API_VERSION_V6);
    }

    public String getRefreshUrl() { return buildRestResourceUrl(StringIds.REFRESH, API_VERSION_V6); }

    public String getRegisterAccountUrl() {
        return buildRestResourceUrl(StringIds.REGISTER_ACCOUNT, API_VERSION_V6);
    }

    public String getSaveArrearStatementDataUrl() {
        return buildRestResourceUrl(StringIds.SAVE_ARREAR_STATEMENT_DATA, API_VERSION_V6);
    }

    public String getUserDataUrl() {
        return buildRestResourceUrl(StringIds.USER_DATA, API_VERSION_V6);
    }

    public String getVerifyChildAddSecurityAnswer() { return buildRestResourceUrl(StringIds.VERIFY_CHILD_ADD_SECURITY_ANSWER, API_VERSION_V6); }

    public String getVerifyFamilyMemberUrl() { return buildRestResourceUrl(StringIds.VERIFY_FAMILY_MEMBER, API_VERSION_V6); }

    public String getVerifyInsureeUrl() { return buildRestResourceUrl(StringIds.VERIFY_INSUREE, API_VERSION_V6); }

    public String getVerifyPhoneNumberUrl() { return buildRestResourceUrl(StringIds.VERIFY_PHONE_NUMBER, API_VERSION_V6); }

    public String postNormeNiaLog() {
        return buildRestResourceUrl(StringIds.ANNUAL_SETTLEMENT_LOG, API_VERSION_V7);
    }

    public String postBankAccountCancel() {
        return buildRestResourceUrl(StringIds.BANK_ACCOUNT_CANCEL, API_VERSION_V7);
    }

    public String postBankAccountSave() {
        return buildRestResourceUrl(StringIds.BANK_ACCOUNT_SAVE, API_VERSION_V7);
    }

    public String postContacts() {
        return buildRestResourceUrl(StringIds.POST_CONTACTS, API_VERSION_V7);
    }

    public String postJalsaVexSave() {
        return buildRestResourceUrl(StringIds.EYE_BENEFIT_SAVE, API_VERSION_V7);
    }
}
