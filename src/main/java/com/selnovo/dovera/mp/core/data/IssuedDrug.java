/*
 * Describes one drug issued on a prescription: its ATC code and name, package count, dates,
 * issuing and prescribing parties, and a supplement note. The class is Serializable, and Gson maps
 * the JSON key moaDrugType onto drugType. Only the ATC name, the drug name and the supplement have
 * accessors here.
 */
package com.selnovo.dovera.mp.core.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class IssuedDrug implements Serializable {

    private int acceptancePeriod;
    private String atccode;
    private String atcname;
    private String code;
    @SerializedName("moaDrugType")
    private Drug drugType;
    private Date issueDate;
    private String issuedBy;
    private String name;
    private double packages;
    private Doctor prescribingDoctor;
    private Date prescriptionDate;
    private String supplement;

    public String getAtcname() {
        return atcname;
    }

    public String getName() {
        return name;
    }

    public String getSupplement() {
        return supplement;
    }

    public void setSupplement(String supplement) {
        this.supplement = supplement;
    }
}
