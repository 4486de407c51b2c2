/*
 * Sends and receives broadcasts that mark one kind of history as finished. Each static send method
 * builds an Intent whose only content is an action string naming that kind, and sends it through
 * the application context from DoveraApplication. onReceive only logs the action it got. The send
 * methods need no receiver instance, so any code can call them once the application context
 * exists.
 */
package com.selnovo.dovera.mp.networking.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selnovo.dovera.mp.DoveraApplication;

import roboguice.util.Ln;

public class HistoryBroadcastReceiver extends BroadcastReceiver {

    /**
     * The action string is the whole payload, so a listener can tell the history kinds apart only
     * by comparing it with this exact literal.
     */
    public static final void sendAccountBalanceBroadcast() {
	Intent broadcastIntent = new Intent();
	broadcastIntent
		.setAction("com.selnovo.dovera.mp.provider.HistoryAccountBalanceBroadcastReceiver");
	DoveraApplication.getContext().sendBroadcast(broadcastIntent);
    }

    public static final void sendNormeNiaBroadcast() {
	Intent broadcastIntent = new Intent();
	broadcastIntent
		.setAction("com.selnovo.dovera.mp.provider.HistoryNormeNiaBroadcastReceiver");
	DoveraApplication.getContext().sendBroadcast(broadcastIntent);
    }

    public static final void sendItemForSettlementBroadcast() {
	Intent broadcastIntent = new Intent();
	broadcastIntent
		.setAction("com.selnovo.dovera.mp.provider.HistoryItemForSettlementBroadcastReceiver");
	DoveraApplication.getContext().sendBroadcast(broadcastIntent);
    }

    public static final void sendPayerInfoBroadcast() {
	Intent broadcastIntent = new Intent();
	broadcastIntent
		.setAction("com.selnovo.dovera.mp.provider.HistoryPayerInfoBroadcastReceiver");
	DoveraApplication.getContext().sendBroadcast(broadcastIntent);
    }

    public static final void sendPayersBroadcast() {
	Intent broadcastIntent = new Intent();
	broadcastIntent
		.setAction("com.selnovo.dovera.mp.provider.HistoryPayersBroadcastReceiver");
	DoveraApplication.getContext().sendBroadcast(broadcastIntent);
    }

    public static final void sendPaymentScheduleBroadcast() {
	Intent broadcastIntent = new Intent();
	broadcastIntent
		.setAction("com.selnovo.dovera.mp.provider.HistoryPaymentScheduleBroadcastReceiver");
	DoveraApplication.getContext().sendBroadcast(broadcastIntent);
    }

    /**
     * Logs the action at debug level and changes no state, so getting these broadcasts has no
     * further effect here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
	Ln.d("History finished: " + intent.getAction());
    }
}
