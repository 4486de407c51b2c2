/*
 * Groups a list of HealthCareReclaimItem entries with a reason and a subject id; all three are
 * plain fields read and written through accessors with no checks.
 */
package com.selnovo.dovera.mp.model;

import com.selnovo.dovera.mp.model.healthcare.HealthCareReclaimItem;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class ReclaimHealthCare {

    private List<HealthCareReclaimItem> items;
    private String reason;
    private String subjectId;

    public List<HealthCareReclaimItem> getItems() {
        return items;
    }

    public String getReason() {
        return reason;
    }

    public String getSubjectId() {
        return subjectId;
    }

    /**
     * Keeps the caller's list reference, not a copy.
     */
    public void setItems(List<HealthCareReclaimItem> items) {
        this.items = items;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }
}
