/*
 * Shows an alert dialog whose title, message, icon and button labels come from the fragment's
 * argument Bundle. Callers build that Bundle with one of the static createArgs methods. onCreate
 * copies it into fields through readArguments, and onCreateDialog then builds an
 * AlertDialog.Builder from those fields. The fragment itself listens to both buttons: onClick
 * sends a positive press to an optional View.OnClickListener and a negative press to the
 * overridable onNegativeClicked.
 */
package com.selnovo.dovera.mp.core.system;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.ids.text.StyleIds;
import com.selnovo.dovera.mp.R;

import roboguice.util.Ln;

public class AlertDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * The keys are protected so subclasses can put in extra entries, such as a message string or
     * an icon, that the static factories here never set.
     */
    protected static final String ARG_DIALOG_TITLE = "alert_dialog_title";
    protected static final String ARG_DIALOG_MESSAGE = "alert_dialog_message";
    protected static final String ARG_DIALOG_MESSAGE_STRING = "alert_dialog_message_string";
    protected static final String ARG_DIALOG_ICON = "alert_dialog_icon";
    protected static final String ARG_DIALOG_BUTTON_POSITIVE = "alert_dialog_button_positive";
    protected static final String ARG_DIALOG_BUTTON_NEGATIVE = "alert_dialog_button_negative";

    /**
     * Filled by readArguments. A key missing from the arguments leaves the id at 0, which equals
     * BaseActivity.NO_RESOURCE.
     */
    protected int titleRes;
    protected int messageRes;
    protected CharSequence messageText;
    protected int iconRes;
    protected int positiveButtonRes;
    protected int negativeButtonRes;

    /**
     * Set only when a non-zero negative label was given. onCreateDialog adds a negative button
     * only when this is true.
     */
    protected boolean hasNegativeButton = false;

    /**
     * This listener is kept only in this field, not in the arguments. A fragment that the system
     * recreates has no listener until setDialogClickListener is called again.
     */
    private View.OnClickListener clickListener;

    /**
     * Creates arguments for a dialog with the default positive button.
     */
    public static Bundle createArgs(int title, int message) {
        Bundle args = new Bundle();
        args.putInt(ARG_DIALOG_TITLE, title);
        args.putInt(ARG_DIALOG_MESSAGE, message);
        return args;
    }

    /**
     * Creates arguments for a dialog with one button.
     */
    public static Bundle createArgsWithPositive(int title, int message, int positiveButton) {
        Bundle args = new Bundle();
        args.putInt(ARG_DIALOG_TITLE, title);
        args.putInt(ARG_DIALOG_MESSAGE, message);
        args.putInt(ARG_DIALOG_BUTTON_POSITIVE, positiveButton);
        return args;
    }

    /**
     * Creates arguments for a dialog with two buttons.
     */
    public static Bundle createArgsWithButtons(int title, int message, int positiveButton, int negativeButton) {
        Bundle args = new Bundle();
        args.putInt(ARG_DIALOG_TITLE, title);
        args.putInt(ARG_DIALOG_MESSAGE, message);
        args.putInt(ARG_DIALOG_BUTTON_POSITIVE, positiveButton);
        args.putInt(ARG_DIALOG_BUTTON_NEGATIVE, negativeButton);
        return args;
    }


    /**
     * Must run before onCreateDialog, which reads these fields; onCreate keeps that order. A zero
     * value counts as absent for the icon and both buttons. For example, createArgs(title,
     * message) puts in no button keys, so positiveButtonRes falls back to
     * R.string.alertDialogPositive and only one button appears.
     */
    protected void readArguments() {
        Bundle arguments = getArguments();

        if (arguments != null) {
            if (arguments.containsKey(ARG_DIALOG_TITLE)) {
                titleRes = arguments.getInt(ARG_DIALOG_TITLE);
            }

            if (arguments.containsKey(ARG_DIALOG_MESSAGE)) {
                messageRes = arguments.getInt(ARG_DIALOG_MESSAGE);
            }

            if (arguments.containsKey(ARG_DIALOG_MESSAGE_STRING)) {
                messageText = arguments.getCharSequence(ARG_DIALOG_MESSAGE_STRING);
            }

            if (arguments.containsKey(ARG_DIALOG_ICON) && arguments.getInt(ARG_DIALOG_ICON) != BaseActivity.NO_RESOURCE) {
                iconRes = arguments.getInt(ARG_DIALOG_ICON);
            } else {
                iconRes = BaseActivity.NO_RESOURCE;
            }

            if (arguments.containsKey(ARG_DIALOG_BUTTON_POSITIVE) && arguments.getInt(ARG_DIALOG_BUTTON_POSITIVE) != BaseActivity.NO_RESOURCE) {
                positiveButtonRes = arguments.getInt(ARG_DIALOG_BUTTON_POSITIVE);
            } else {
                positiveButtonRes = R.string.alertDialogPositive;
            }

            if (arguments.containsKey(ARG_DIALOG_BUTTON_NEGATIVE) && arguments.getInt(ARG_DIALOG_BUTTON_NEGATIVE) != BaseActivity.NO_RESOURCE) {
                negativeButtonRes = arguments.getInt(ARG_DIALOG_BUTTON_NEGATIVE);
                hasNegativeButton = true;
            }
        }
    }

	public void onNegativeClicked() {
		// do nothing
	}

    /**
     * The listener receives this fragment's getView() result, not the dialog or the pressed
     * button. With no listener set, the press has no effect here.
     */
    public void onPositiveClicked() {
        if (clickListener != null) {
            clickListener.onClick(getView());
        }
    }

    public void setDialogClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive and negative constants are handled; any other button value passes
        // through without action.
        switch (which) {
            case Dialog.BUTTON_POSITIVE:
                Ln.d("positive");
                onPositiveClicked();
                break;

            case Dialog.BUTTON_NEGATIVE:
                Ln.d("negative");
                onNegativeClicked();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readArguments();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), StyleIds.primaryStyleId);

        builder.setIcon(iconRes);
        builder.setTitle(titleRes);
        // A non-empty messageText wins over messageRes; an empty or null text falls back to the
        // resource id.
        if (TextUtils.isEmpty(messageText)) {
            builder.setMessage(messageRes);
        } else {
            builder.setMessage(messageText);
        }
        builder.setPositiveButton(positiveButtonRes, this);
        if (hasNegativeButton) {
            builder.setNegativeButton(negativeButtonRes, this);
        }

        return builder.create();
    }
}
