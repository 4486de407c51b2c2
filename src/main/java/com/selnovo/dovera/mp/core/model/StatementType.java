/*
 * Names two kinds of statement, ArrearStatement and ResultNotice; it has no data or behaviour of
 * its own.
 */
package com.selnovo.dovera.mp.core.model;

public enum StatementType {

    ArrearStatement,
    ResultNotice

}
