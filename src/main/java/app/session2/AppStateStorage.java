/*
 * Keeps per-session app state in memory as one injected singleton that feature code reads and
 * replaces through paired getters and setters. Most values are plain fields that stay null until a
 * setter stores them. Messages and payment data sit in BehaviorRelays instead, so subscribers get
 * the latest value at once and every later update. clear() brings everything back to the
 * constructor's starting state and also drops the cached filtered-categories entry.
 */
package app.session2;

import app.storage.HealthCarePreference;

import com.selnovo.dovera.mp.core.data.AdvancePremium;
import com.selnovo.dovera.mp.core.data.HealthCareContainerItem;
import com.selnovo.dovera.mp.core.data.InsuranceInstallmentData;
import com.selnovo.dovera.mp.core.data.MOANormeNiaType;
import com.selnovo.dovera.mp.core.data.MOAInsuranceCategoryType;
import com.selnovo.dovera.mp.core.data.MOARefundApplicationType;
import com.selnovo.dovera.mp.core.data.PaymentData;
import com.selnovo.dovera.mp.core.data.RegistrationForm;
import com.selnovo.dovera.mp.core.domain.AppStateAwareStorage;
import com.selnovo.dovera.mp.core.domain.DoveraStateAwareStorage;
import com.selnovo.dovera.mp.core.model.CallOpeningHours;
import com.selnovo.dovera.mp.core.model.Message;
import com.selnovo.dovera.mp.core.model.TimeWindow;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.jakewharton.rxrelay2.BehaviorRelay;
import collections.ArrayHelper;
import io.reactivex.Observable;
import cache.CacheHelper;

@Singleton
public final class AppStateStorage implements AppStateAwareStorage, DoveraStateAwareStorage
{
    /**
     * Starts as an empty list. setMessagesData and refreshMessages push through it, so subscribers
     * always see the latest list.
     */
    private BehaviorRelay<List<Message>>  messagesData;
    private boolean callCenterNoticed;
    /**
     * resetFields does not touch this token, so it keeps its value across clear().
     */
    private String  normeNiaNoticeToken;

    private List<InsuranceInstallmentData>      paymentsSchedule;
    private List<MOAInsuranceCategoryType>      payerHistory;
    private List<MOAInsuranceCategoryType>      payerHistoryActual;
    private AdvancePremium                      advancePremium;
    private List<MOANormeNiaType>       normeNia;
    private List<HealthCareContainerItem>       healthCareData;
    private HashMap<String,List<HealthCareContainerItem>> healthCareChildData;
    private RegistrationForm                    registrationForm;
    private BehaviorRelay<PaymentData>          paymentDataHolder;
    private HashMap<String, TimeWindow>         nextTimeWindowAll;
    /**
     * Starts and resets to STOP_LOAD_NEXT_RUN rather than null.
     */
    private DoveraStateAwareStorage.WrongMenuPrepar wrongMenuPreparState;
    private TimeWindow                          nextTimeWindow;
    private CallOpeningHours                    callCenterOpened;
    private List<MOARefundApplicationType>      profilePaymentRefunds;
    private List<MOARefundApplicationType>      profileReceiptRefunds;
    private boolean                             profilePaymentApplicationsComplete;
    private boolean                             profileReceiptApplicationsComplete;

    private boolean locationPermissionDeniedWarningShown;

    /**
     * Filled by injection after the constructor runs; the constructor calls resetFields rather
     * than clear() because clear() needs this cache.
     */
    @Inject
    protected CacheHelper cache;

    public AppStateStorage()
    {
        // Sharing resetFields means a new instance and a cleared one start from the same values.
        resetFields();
    }

    private void resetFields()
    {
        // Each reset builds a new relay object, so anything still subscribed to the relay returned
        // before clear() gets no later values from the new one.
        messagesData = BehaviorRelay.createDefault( ArrayHelper.listOf( new Message[0] ) );
        callCenterNoticed                    = false;
        // Seeding the relay with an empty PaymentData lets getPaymentData return an object right
        // after construction or clear().
        paymentDataHolder                    = BehaviorRelay.createDefault(new PaymentData());
        locationPermissionDeniedWarningShown = false;

        healthCareData              = null;
        healthCareChildData         = null;
        registrationForm            = null;
        nextTimeWindowAll           = null;
        wrongMenuPreparState        = DoveraStateAwareStorage.WrongMenuPrepar.STOP_LOAD_NEXT_RUN;
        nextTimeWindow              = null;
        healthCareData              = null;
        payerHistory                = null;
        payerHistoryActual          = null;
        paymentsSchedule            = null;
        advancePremium              = null;
        normeNia            = null;
        profilePaymentRefunds       = null;
        profileReceiptRefunds       = null;
        profilePaymentApplicationsComplete = false;
        profileReceiptApplicationsComplete = false;
        callCenterOpened = null;
    }

    @Override
    public synchronized void clear() {
        resetFields();
        cache.remove(HealthCarePreference.FILTERED_CATEGORIES);
    }

    @Override
    public AdvancePremium getAdvancePremium()
    {
        return advancePremium;
    }

    @Override
    public List<MOANormeNiaType> getNormeNia()
    {
        // Lazily creates an empty list and returns that same instance on later calls, so callers
        // that add to it change the stored state. After setNormeNia(null), the next call creates a
        // fresh empty list.
        if( normeNia == null )
            normeNia = new ArrayList<>();
        return normeNia;
    }

    @Override
    public String getNormeNiaNoticeToken()
    {
        return normeNiaNoticeToken;
    }

    @Override
    public CallOpeningHours getCallCenterOpened()
    {
        return callCenterOpened;
    }

    @Override
    public HashMap<String,List<HealthCareContainerItem>> getHealthCareChildData() {
        return healthCareChildData;
    }

    @Override
    public List<HealthCareContainerItem> getHealthCareData() {
        return healthCareData;
    }

    @Override
    public BehaviorRelay<List<Message>> getMessagesData() {
        return messagesData;
    }

    @Override
    public synchronized TimeWindow getNextTimeWindow()
    {
        return nextTimeWindow;
    }

    @Override
    public HashMap<String, TimeWindow> getNextTimeWindowAll() {
        return nextTimeWindowAll;
    }

    @Override
    public List<MOAInsuranceCategoryType> getPayerHistory()
    {
        return payerHistory;
    }

    @Override
    public List<MOAInsuranceCategoryType> getPayerHistoryActual()
    {
        return payerHistoryActual;
    }

    @Override
    public PaymentData getPaymentData()
    {
        // Reads the relay's current value, which is the last one pushed by setPaymentData or the
        // initial empty PaymentData.
        return paymentDataHolder.getValue();
    }

    @Override
    public List<InsuranceInstallmentData> getPaymentsSchedule()
    {
        return paymentsSchedule;
    }

    @Override
    public List<MOARefundApplicationType> getProfilePaymentRefundApplications()
    {
        return profilePaymentRefunds;
    }

    @Override
    public List<MOARefundApplicationType> getProfileReceiptRefundApplications()
    {
        return profileReceiptRefunds;
    }

    @Override
    public RegistrationForm getRegistrationForm() {
        return registrationForm;
    }

    @Override
    public DoveraStateAwareStorage.WrongMenuPrepar getWrongMenuPreparState()
    {
        return wrongMenuPreparState;
    }

    @Override
    public boolean isCallCenterNoticed()
    {
        return callCenterNoticed;
    }

    @Override
    public boolean isLocationPermissionDeniedWarningShown()
    {
        return locationPermissionDeniedWarningShown;
    }

    @Override
    public boolean isProfilePaymentApplicationsComplete()
    {
        return profilePaymentApplicationsComplete;
    }

    @Override
    public boolean isProfileReceiptApplicationsComplete()
    {
        return profileReceiptApplicationsComplete;
    }

    @Override
    public Observable<PaymentData> paymentData()
    {
        // hide() lets callers subscribe without being able to push values; a new subscriber gets
        // the current value first.
        return paymentDataHolder.hide();
    }

    @Override
    public void refreshMessages()
    {
        // Re-emits the current list instance so subscribers run again without the content
        // changing.
        setMessagesData( messagesData.getValue() );
    }

    @Override
    public void setAdvancePremium(AdvancePremium advancePremium) {
        this.advancePremium = advancePremium;
    }

    @Override
    public void setNormeNia(List<MOANormeNiaType> normeNia) {
        this.normeNia = normeNia;
    }

    @Override
    public void setNormeNiaNoticeToken( final String token )
    {
        this.normeNiaNoticeToken = token;
    }

    @Override
    public void setCallCenterNoticed(boolean callCenterNoticed) {
        this.callCenterNoticed = callCenterNoticed;
    }

    @Override
    public void setCallCenterOpened( final CallOpeningHours callCenterOpened ) {
            this.callCenterOpened = callCenterOpened;
        }

    @Override
    public void setHealthCareChildData(final HashMap<String,List<HealthCareContainerItem>> healthCareChildData) {
        this.healthCareChildData = healthCareChildData;
    }

    @Override
    public void setHealthCareData(final List<HealthCareContainerItem> healthCareData) {
        this.healthCareData = healthCareData;
    }

    @Override
    public void setLocationPermissionDeniedWarningShown( final boolean shown )
    {
        locationPermissionDeniedWarningShown = shown;
    }



    @Override
    public void setMessagesData(final List<Message> messagesData) {
        // Pushes the list into the relay, so every subscriber of getMessagesData() receives it.
        this.messagesData.accept(messagesData);
    }

    @Override
    public void setNextTimeWindow(final TimeWindow nextTimeWindow) {
        this.nextTimeWindow = nextTimeWindow;
    }

    @Override
    public void setNextTimeWindowAll(final HashMap<String, TimeWindow> nextTimeWindowAll) {
        this.nextTimeWindowAll = nextTimeWindowAll;
    }

    @Override
    public void setPayerHistory(final List<MOAInsuranceCategoryType> payerHistory) {
        this.payerHistory = payerHistory;
    }

    @Override
    public void setPayerHistoryActual(final List<MOAInsuranceCategoryType> payerHistoryActual) {
        this.payerHistoryActual = payerHistoryActual;
    }

    @Override
    public void setPaymentData(final PaymentData data)
    {
        // Subscribers of paymentData() receive this value, and getPaymentData returns it from now
        // on.
        paymentDataHolder.accept(data);
    }

    @Override
    public void setPaymentsSchedule(final List<InsuranceInstallmentData> paymentsSchedule) {
        this.paymentsSchedule = paymentsSchedule;
    }

    @Override
    public void setProfilePaymentApplicationsComplete( final boolean complete )
    {
        profilePaymentApplicationsComplete = complete;
    }

    @Override
    public void setProfilePaymentRefundApplications(final List<MOARefundApplicationType> value)
    {
        profilePaymentRefunds = value;
    }

    @Override
    public void setProfileReceiptApplicationsComplete( final boolean complete )
    {
        profileReceiptApplicationsComplete = complete;
    }

    @Override
    public void setProfileReceiptRefundApplications(final List<MOARefundApplicationType> value)
    {
        profileReceiptRefunds = value;
    }

    @Override
    public void setRegistrationForm( final RegistrationForm value )
    {
        this.registrationForm = value;
    }

    @Override
    public void setWrongMenuPreparState(final DoveraStateAwareStorage.WrongMenuPrepar wrong_menu_preparState) {
        this.wrongMenuPreparState = wrong_menu_preparState;
    }
}
