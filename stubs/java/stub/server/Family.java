// Stand-in of the insurer's server for local runs and tests: the family it serves, read from
// stubs/data/family.json (field names as in the app's Insuree).
package stub.server;

import java.util.List;

public final class Family {

    public Person parent;
    public List<Person> children;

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
    }
}
