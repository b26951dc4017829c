package com.xd.vpn;

import android.content.DialogInterface;

/**
 * When the connection-checker sheet closes, the rate sheet is offered if the backend enabled it
 * (show_rate_dialog) and the user has not rated yet (rate).
 */
class ConnectionCheckerDismissListener implements DialogInterface.OnDismissListener {
    final MainActivity activity;

    ConnectionCheckerDismissListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Both flags default to false, so the rate sheet stays hidden until the backend turns it
        // on, and stops once "rate" is stored.
        if (activity.settings.prefs.getBoolean("show_rate_dialog", false)
                && !activity.settings.prefs.getBoolean("rate", false)) {
            activity.showRateDialog();
        }
    }
}
