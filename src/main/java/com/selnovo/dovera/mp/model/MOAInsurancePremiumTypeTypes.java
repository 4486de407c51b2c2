/*
 * Seventeen premium item kinds, each tied to a short code such as "SK" for SPLATKOVY_KALENDAR;
 * there is no lookup from code to constant.
 */
package com.selnovo.dovera.mp.model;

public enum MOAInsurancePremiumTypeTypes {
	PREDDAVOK ("PP"),
	SPLATKOVY_KALENDAR ("SK"),
	VYKAZ_NEDOPLATKU ("VN"),
	PREPLATOK_ZA_LIEKY ("PZL"),
	TROVY_KONANIA ("TK"),
	NEOPRAVNENE_CERPANI_ZS ("NCZS"),
    ROCNE_ZUCTOVANIE ("RZ"),
    NEDOPLATOK_POISTNE ("NP"),
    NEDOPLATOK_UROK ("NU"),
    NEDOPLATOK_ROCNY ("NR"),
    VYMER_POISTNE ("VP"),
    VYMER_UROK ("VU"),
    VYMER_ROCNY ("VR"),
    NEOPRAVNENE_CERPANA_ZS ("NS"),
    NEOPRAVNENE_VRATENY_PREPLATOK ("DR"),
    PREDEXEKUCNI_VYZVA ("PE"),
    EXEKUCIA ("EX");
	
	private String mValue;

	private MOAInsurancePremiumTypeTypes(String value) {
        mValue = value;
    }

    public String getValue() {
    	return mValue;
	}

	/**
	 * Constants are singletons, so this rewrites the code everywhere it is read afterward.
	 */
	public void setValue(String value) {
		mValue = value;
	}

}
