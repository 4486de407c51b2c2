/*
 * Reports whether arrear statement data was saved, together with a list of MOAErrorType entries
 * held as warningType; it extends BaseResponse and is Serializable.
 */
package com.selnovo.dovera.mp.model;

import com.selnovo.dovera.mp.core.data.BaseResponse;
import com.selnovo.dovera.mp.core.data.MOAErrorType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SaveArrearStatementDataResult extends BaseResponse implements Serializable {

    protected boolean isSaved;
    protected List<MOAErrorType> warningType;

    public SaveArrearStatementDataResult() {
    }

    public SaveArrearStatementDataResult(final boolean isSaved) {
        this.isSaved = isSaved;
    }

    /**
     * Gets the value of the warningType property.
     */
    public List<MOAErrorType> getWarningType() {
        // Creates the list on first access, so the getter never returns null and callers add
        // entries to the returned list directly; toString reads the field, so it prints null until
        // this has run.
        if (warningType == null) {
            warningType = new ArrayList<>();
        }
        return this.warningType;
    }

    public boolean isSaved() {
        return isSaved;
    }

    public void setIsSaved(final boolean isSaved) {
        this.isSaved = isSaved;
    }

    @Override
    public String toString() {
        return "SaveArrearStatementDataResult{" +
                "isSaved=" + isSaved +
                ", warningType=" + warningType +
                '}';
    }
}
