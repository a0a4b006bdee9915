/*
 * Stand-in for the Oops! No Internet library (org.imaginativeworld.oopsnointernet), which no
 * registry here serves: while its activity is started it checks the connection and airplane mode
 * on every change, shows a dialog with the texts and buttons of DialogPropertiesSignal while
 * offline, hides it when back online and tells the ConnectionCallback.
 */
package org.imaginativeworld.oopsnointernet.dialogs.signal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public class NoInternetDialogSignal implements LifecycleEventObserver {
    private final Activity activity;
    private final DialogPropertiesSignal properties;
    private AlertDialog dialog;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            check();
        }
    };

    private NoInternetDialogSignal(Activity activity, Lifecycle lifecycle, DialogPropertiesSignal properties) {
        this.activity = activity;
        this.properties = properties;
        lifecycle.addObserver(this);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            activity.registerReceiver(receiver, filter);
            check();
        } else if (event == Lifecycle.Event.ON_STOP) {
            activity.unregisterReceiver(receiver);
            hide();
        }
    }

    private void check() {
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean connected = network != null && network.isConnected();
        boolean airplaneMode = Settings.Global.getInt(activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        if (properties.connectionCallback != null) {
            properties.connectionCallback.hasActiveConnection(connected);
        }
        hide();
        if (connected) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(properties.cancelable);
        if (airplaneMode) {
            builder.setTitle(properties.onAirplaneModeTitle)
                    .setMessage(properties.onAirplaneModeMessage + "\n\n" + properties.pleaseTurnOffText);
            if (properties.showAirplaneModeOffButtons) {
                builder.setPositiveButton(properties.airplaneModeOffButtonText, (d, which) -> openSettings(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
            }
        } else {
            builder.setTitle(properties.noInternetConnectionTitle)
                    .setMessage(properties.noInternetConnectionMessage + "\n\n" + properties.pleaseTurnOnText);
            if (properties.showInternetOnButtons) {
                builder.setPositiveButton(properties.wifiOnButtonText, (d, which) -> openSettings(Settings.ACTION_WIFI_SETTINGS))
                        .setNeutralButton(properties.mobileDataOnButtonText, (d, which) -> openSettings(Settings.ACTION_DATA_ROAMING_SETTINGS));
            }
        }
        dialog = builder.show();
    }

    private void hide() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void openSettings(String action) {
        activity.startActivity(new Intent(action));
    }

    public static class Builder {
        private final Activity activity;
        private final Lifecycle lifecycle;
        private final DialogPropertiesSignal properties = new DialogPropertiesSignal();

        public Builder(Activity activity, Lifecycle lifecycle) {
            this.activity = activity;
            this.lifecycle = lifecycle;
        }

        public DialogPropertiesSignal getDialogProperties() {
            return properties;
        }

        public NoInternetDialogSignal build() {
            return new NoInternetDialogSignal(activity, lifecycle, properties);
        }
    }
}
