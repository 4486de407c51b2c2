package com.selnovo.dovera.mp.ui.payment.cards;

/**
 * Collection phases of an unpaid premium, from the arrear to the execution.
 */
public enum CollectionPhase {
    ARREAR_RZ, ARREAR, PREEXECUTION, EXECUTION
}
