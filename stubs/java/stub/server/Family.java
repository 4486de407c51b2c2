// Stand-in of the insurer's server for local runs and tests: the family it serves, read from
// stubs/data/family.json (field names as in the app's Insuree).
package stub.server;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public final class Family {

    public Person parent;
    public List<Person> children;
    /** Insurees outside the family, for adding a child. */
    public List<Person> others;
    /** The dentists contracted for the dental benefit (doctor search DENBEN). */
    public List<Map<String, Object>> dentists;
    /** The eye doctors (doctor search OPTIBEN_D) and the optician shops (provider search OPTIBEN_O) of the eye benefit. */
    public List<Map<String, Object>> eyeDoctors;
    public List<Map<String, Object>> opticians;

    public static final class Person {
        /** Activation credentials; the parent's only. */
        public String login;
        public String password;
        public String subjectId;
        public Integer id;
        public String icp;
        public String firstName;
        public String lastName;
        public String birthNumber;
        public Long birthDate;
        /** Insured since. */
        public Long validFrom;
        /** The confirmed contacts, and the ones on record the insuree has still to choose from. */
        public String email;
        public String phone;
        public List<String> emails;
        public List<String> phoneNumbers;
        /** The annual settlement notice to confirm on its web form (rzToken), and whether it is confirmed. */
        public String rzToken;
        public boolean settlementConfirmed;
        /** Security questions of the registration. */
        public List<Question> questions;
        /** What the insuree pays (family.json tells its parts); kept in memory as it changes. */
        public JsonObject payments;
        /** Care items (HealthCareContainerItem: baseItem) dated daysAgo before today. */
        public List<Map<String, Object>> healthCare;
        /** Prescriptions not dispensed yet (baseItem), written daysAgo, valid validDays from today. */
        public List<Map<String, Object>> prescriptions;
        /** The European health insurance card, when the insuree has one. */
        public String ehicId;
        public Long ehicValidTo;
        public String nationalityCode;
        public String institutionId;
        /** EU digital COVID certificates. */
        public List<Certificate> certificates;
        public List<Message> messages;
        /** The activated notification types. */
        public List<String> notifications;
        public List<BankAccount> bankAccounts;
        /** Another parent's subject id, for a child already added there. */
        public String representative;
        /** Insured until (absent: still insured). */
        public Long validTo;
        public DentalBenefit dentalBenefit;
        public EyeBenefit eyeBenefit;
    }

    /**
     * The eye benefit (glasses and lenses) of an insuree: why it is not enabled (absent: enabled), the day limits
     * (exam not older than examStartInDays, receipts within receiptIntervalEndInDays of the exam), its open
     * applications and the closed ones.
     */
    public static final class EyeBenefit {
        public String notEnabledReason;
        public int applicationsAvailableForRefund;
        public String newApplicationToken;
        public int ppvIntervalEndDays;
        public int examStartInDays;
        public int receiptIntervalStartInDays;
        public int receiptIntervalEndInDays;
        public List<Map<String, Object>> applications;
        public List<Map<String, Object>> history;
    }

    /** The dental benefit of an insuree: why it is not enabled (absent: enabled), the refunds, its applications. */
    public static final class DentalBenefit {
        public String notEnabledReason;
        public int applicationsAvailableForRefund;
        public int maxRefundPerApplication;
        public boolean enabledRefund;
        public List<String> examTypes;
        public String newApplicationToken;
        /** The open applications (applicationToken, applicationStatus, ...) and the closed ones. */
        public List<Map<String, Object>> applications;
        public List<Map<String, Object>> history;
        /** The children's dental package (ObtaTecDto: intervalEnd, enabledRefund, applicationsAvailableForRefund, ...). */
        public Map<String, Object> obtaTec;
    }

    public static final class Message {
        public String messageId;
        public String subject;
        public String body;
        public Long created;
        public String notificationType;
        public boolean isRead;
        public boolean isDeleted;
    }

    public static final class BankAccount {
        public int id;
        public String iban;
        public String bankCode;
        public String bankName;
        public String bic;
        /** Set when cancelled. */
        public Long validTo;
    }

    public static final class Certificate {
        public String dgcId;
        /** v (vaccination), t (test), r (recovery). */
        public String dgcType;
        public Long validFrom;
        public Long validTo;
    }

    public static final class Question {
        public String code;
        public String text;
        public List<String> answers;
        /** The right one of the answers. */
        public String answer;
    }
}
