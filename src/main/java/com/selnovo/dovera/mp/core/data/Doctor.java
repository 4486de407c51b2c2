package com.selnovo.dovera.mp.core.data;

import java.io.Serializable;

/**
 * The doctor who prescribed an issued drug (IssuedDrug.prescribingDoctor). Serializable, as
 * IssuedDrug is.
 */
public class Doctor implements Serializable {
}
