package com.selnovo.dovera.mp.core.data;

import java.io.Serializable;

/**
 * A drug (or aid, food) as the server describes it: prescribed on a health-care item, or one side
 * of a drug interaction.
 */
public class Drug implements Serializable {

    private String code;
    private String name;
    private String supplement;
    private String form;
    private String atcName;
    private String atcSupplement;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getSupplement() {
        return supplement;
    }

    public String getForm() {
        return form;
    }

    public String getAtcName() {
        return atcName;
    }

    public String getAtcSupplement() {
        return atcSupplement;
    }
}
