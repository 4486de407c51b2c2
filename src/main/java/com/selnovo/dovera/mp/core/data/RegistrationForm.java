package com.selnovo.dovera.mp.core.data;

/**
 * The registration data the app keeps in its state storage while the user registers.
 */
public class RegistrationForm {
}
