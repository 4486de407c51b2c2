/*
 * Nine plain constants without fields; each is known only by name and ordinal.
 */
package com.selnovo.dovera.mp.model;

public enum PaymentType {
	PREDPIS, PREDPIS_UHRAZENY, PREDPIS_CASTECNE_UHRAZENY, PREDPIS_UHRAZENY_POZDE, PREDPIS_PO_SPLATNOSTI, DLUZNIK, DLUZNIK_SPLATKOVY, EXEKUCE, ZAMESTNANEC
}
