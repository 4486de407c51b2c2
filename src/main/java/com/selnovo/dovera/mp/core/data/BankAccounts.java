package com.selnovo.dovera.mp.core.data;

import java.util.List;

/**
 * Wrapper of the insuree's bank accounts as the server sends them.
 */
public class BankAccounts {

    public List<MOABankConnection> moaBankConnection;
}
