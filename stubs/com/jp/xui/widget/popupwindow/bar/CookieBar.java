package com.jp.xui.widget.popupwindow.bar;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Stands in for the XUI library's CookieBar: a bar that slides in over the top of an activity's
 * content with a message and an icon button. It goes away by itself after the set duration, or at
 * once when the icon is tapped (the icon's listener runs first).
 */
public class CookieBar {
    private static final long DEFAULT_DURATION = 2000;

    private final Activity activity;
    private final Params params;
    private LinearLayout barView;

    private CookieBar(Activity activity, Params params) {
        this.activity = activity;
        this.params = params;
    }

    public static Builder builder(Activity activity) {
        return new Builder(activity);
    }

    private void show() {
        if (activity.isFinishing()) {
            return;
        }
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        barView = new LinearLayout(activity);
        barView.setOrientation(LinearLayout.HORIZONTAL);
        barView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        barView.setPadding(padding, padding, padding, padding);
        barView.setBackgroundColor(params.backgroundColor != 0
                ? ContextCompat.getColor(activity, params.backgroundColor) : Color.DKGRAY);
        barView.setClickable(true);

        TextView messageTV = new TextView(activity);
        messageTV.setText(params.message);
        messageTV.setTextColor(Color.WHITE);
        barView.addView(messageTV, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        if (params.iconResId != 0) {
            ImageView actionIV = new ImageView(activity);
            actionIV.setImageResource(params.iconResId);
            actionIV.setPadding(padding, 0, 0, 0);
            actionIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (params.onActionClickListener != null) {
                        params.onActionClickListener.onClick(v);
                    }
                    dismiss();
                }
            });
            barView.addView(actionIV, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        content.addView(barView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        barView.setTranslationY(-200);
        barView.animate().translationY(0).setDuration(300).start();
        barView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, params.duration);
    }

    private void dismiss() {
        if (barView == null) {
            return;
        }
        final View view = barView;
        barView = null;
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    private static class Params {
        String message;
        int backgroundColor;
        long duration = DEFAULT_DURATION;
        int iconResId;
        View.OnClickListener onActionClickListener;
    }

    public static class Builder {
        private final Activity activity;
        private final Params params = new Params();

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setMessage(String message) {
            params.message = message;
            return this;
        }

        /**
         * @param backgroundColor a colour resource id
         */
        public Builder setBackgroundColor(int backgroundColor) {
            params.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * @param duration milliseconds the bar stays
         */
        public Builder setDuration(long duration) {
            params.duration = duration;
            return this;
        }

        public Builder setActionWithIcon(int iconResId, View.OnClickListener onActionClickListener) {
            params.iconResId = iconResId;
            params.onActionClickListener = onActionClickListener;
            return this;
        }

        public CookieBar show() {
            CookieBar cookieBar = new CookieBar(activity, params);
            cookieBar.show();
            return cookieBar;
        }
    }
}
