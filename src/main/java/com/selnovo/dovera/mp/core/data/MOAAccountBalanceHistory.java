/*
 * Pairs a list of per-period account balance records with a string giving the subject's role. Both
 * are set and read through plain accessors, and the list is stored and returned exactly as given,
 * possibly null.
 */
package com.selnovo.dovera.mp.core.data;

import java.util.List;

public class MOAAccountBalanceHistory {

    private List<MOAAccountBalanceDetailType> items;
    private String subjectRole;

    public List<MOAAccountBalanceDetailType> getItems() {

        return items;

    }

    public String getSubjectRole() {

        return subjectRole;

    }

    public void setItems(List<MOAAccountBalanceDetailType> aItems) {

        items = aItems;

    }

    public void setSubjectRole(String aSubjectRole) {

        subjectRole = aSubjectRole;

    }

}
