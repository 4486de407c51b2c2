/*
 * Contract for app state shared between screens. It holds flags for one-time notices, cached
 * server data such as messages, health care items, payer history, time windows, refund
 * applications and payment data, and a registration form. Most entries are getter and setter
 * pairs, while messages and payment data can also be observed through RxJava types.
 * Implementations decide where values live and when they reset.
 */
package com.selnovo.dovera.mp.core.domain;

import com.jakewharton.rxrelay2.BehaviorRelay;

import com.selnovo.dovera.mp.core.data.AdvancePremium;
import com.selnovo.dovera.mp.core.data.HealthCareContainerItem;
import com.selnovo.dovera.mp.core.data.InsuranceInstallmentData;
import com.selnovo.dovera.mp.core.data.MOANormeNiaType;
import com.selnovo.dovera.mp.core.data.MOAInsuranceCategoryType;
import com.selnovo.dovera.mp.core.data.MOARefundApplicationType;
import com.selnovo.dovera.mp.core.data.PaymentData;
import com.selnovo.dovera.mp.core.data.RegistrationForm;
import com.selnovo.dovera.mp.core.model.CallOpeningHours;
import com.selnovo.dovera.mp.core.model.Message;
import com.selnovo.dovera.mp.core.model.TimeWindow;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;

public interface DoveraStateAwareStorage {

    /**
     * One-time flags. CallCenterTask sets the call-center flag after a successful main-menu call.
     */
    boolean isCallCenterNoticed();
    boolean isLocationPermissionDeniedWarningShown();
    void setCallCenterNoticed(boolean noticed);
    void setLocationPermissionDeniedWarningShown(boolean shown);

    /**
     * A BehaviorRelay replays its latest list to each new subscriber and never emits an error or
     * completion, so message observers get the current value at once.
     */
    BehaviorRelay<List<Message>> getMessagesData();
    void setMessagesData(List<Message> messagesList);

    /**
     * This map holds one item list per string key, separate from the single list in
     * getHealthCareData.
     */
    HashMap<String, List<HealthCareContainerItem>> getHealthCareChildData();

    void setHealthCareChildData(HashMap<String, List<HealthCareContainerItem>> healthCareChildData);

    List<HealthCareContainerItem> getHealthCareData();

    void setHealthCareData(List<HealthCareContainerItem> healthCareData);

    List<MOAInsuranceCategoryType> getPayerHistoryActual();
    void setPayerHistoryActual(List<MOAInsuranceCategoryType> payerHistoryActual);

    List<MOAInsuranceCategoryType> getPayerHistory();
    void setPayerHistory(List<MOAInsuranceCategoryType> payerHistory);

    HashMap<String, TimeWindow> getNextTimeWindowAll();
    void setNextTimeWindowAll(HashMap<String, TimeWindow> nextTimeWindows);

    TimeWindow getNextTimeWindow();
    void setNextTimeWindow(TimeWindow nextTimeWindow);

    String getNormeNiaNoticeToken();
    void setNormeNiaNoticeToken(String noticeToken);

    List<MOANormeNiaType> getNormeNia();
    void setNormeNia(List<MOANormeNiaType> normeNia);

    List<MOARefundApplicationType> getProfilePaymentRefundApplications();
    void setProfilePaymentRefundApplications(List<MOARefundApplicationType> profilePaymentRefundApplications);
    void setProfilePaymentApplicationsComplete(boolean complete);
    boolean isProfilePaymentApplicationsComplete();

    List<MOARefundApplicationType> getProfileReceiptRefundApplications();
    void setProfileReceiptRefundApplications(List<MOARefundApplicationType> profileReceiptRefundApplications);
    void setProfileReceiptApplicationsComplete(boolean complete);
    boolean isProfileReceiptApplicationsComplete();

    RegistrationForm getRegistrationForm();
    void setRegistrationForm(RegistrationForm registrationForm);

    CallOpeningHours getCallCenterOpened();
    void setCallCenterOpened(CallOpeningHours callCenterOpened);

    /**
     * Exposes the payment value as an Observable in addition to the getter and setter pair.
     */
    Observable<PaymentData> paymentData();
    PaymentData getPaymentData();
    void setPaymentData(PaymentData body);

    List<InsuranceInstallmentData> getPaymentsSchedule();
    void setPaymentsSchedule(List<InsuranceInstallmentData> value);

    AdvancePremium getAdvancePremium();
    void setAdvancePremium(AdvancePremium value);

    void refreshMessages();

    void setWrongMenuPreparState(WrongMenuPrepar value);
    WrongMenuPrepar getWrongMenuPreparState();

    /**
     * The values stored through setWrongMenuPreparState.
     */
    enum WrongMenuPrepar {ON_UNLOCKED, STOP_LOAD_NEXT_RUN}
}
