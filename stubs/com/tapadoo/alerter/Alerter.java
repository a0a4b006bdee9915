/*
 * Stand-in for the Alerter library (com.tapadoo.alerter), which no registry here serves: show()
 * puts the text, background colour and icon as a banner on top of the activity and takes it away
 * after a few seconds. Only the members the app calls.
 */
package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class Alerter {
    private static final long DURATION_MS = 3000;

    private final Activity activity;
    private String text;
    private int backgroundColorRes;
    private int iconRes;

    private Alerter(Activity activity) {
        this.activity = activity;
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setText(String text) {
        this.text = text;
        return this;
    }

    public Alerter setBackgroundColorRes(int backgroundColorRes) {
        this.backgroundColorRes = backgroundColorRes;
        return this;
    }

    public Alerter setIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public void show() {
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        TextView banner = new TextView(activity);
        banner.setText(text);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(ContextCompat.getColor(activity, backgroundColorRes));
        banner.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        banner.setCompoundDrawablePadding(padding);
        banner.setPadding(padding, padding, padding, padding);

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        banner.postDelayed(() -> decor.removeView(banner), DURATION_MS);
    }
}
