/*
 * Builds a small dialog entirely in code: a white rounded vertical panel with a progress spinner,
 * a mark text, a title, a content line and one confirm button. The setters and changeAlertType
 * store values in fields and then call shuaxin, which copies those fields into the views. The
 * views only exist once onCreate has run, so values set before the dialog is shown stay in the
 * fields until onCreate calls shuaxin at its end. The button passes the dialog to the registered
 * listener, or dismisses it when no listener is set.
 */
package com.belvira.tuisong.taskutil.sweet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 提示框: 标题、内容、一个确定按钮, 按类型显示进度圈或成功/失败标记
 * (界面用代码生成, 不需要布局文件)
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
	/**
	 * Type codes are compared only in shuaxin; any value other than SUCCESS_TYPE, ERROR_TYPE or
	 * PROGRESS_TYPE shows neither spinner nor mark, exactly like NORMAL_TYPE.
	 */
	public static final int NORMAL_TYPE = 0;
	public static final int ERROR_TYPE = 1;
	public static final int SUCCESS_TYPE = 2;
	public static final int PROGRESS_TYPE = 5;

	private int alertType;
	/**
	 * Text values are null until set: a null title or content hides that view, and a null confirm
	 * text falls back to the platform OK string.
	 */
	private String titleText;
	private String contentText;
	private String confirmText;
	private OnSweetClickListener confirmClickListener;

	/**
	 * View references stay null until onCreate; shuaxin treats a null titleTV as meaning nothing
	 * has been built yet.
	 */
	private ProgressBar progressBar;
	private TextView biaozhiTV;
	private TextView titleTV;
	private TextView contentTV;
	private Button confirmBT;

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	public SweetAlertDialog(Context context) {
		this(context, NORMAL_TYPE);
	}

	public SweetAlertDialog(Context context, int alertType) {
		super(context);
		this.alertType = alertType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();
		// Density turns dp into pixels: at density 2.0 the padding is 32 px, the corner radius 16
		// px and the spinner 96 px square.
		float dp = context.getResources().getDisplayMetrics().density;
		int pad = (int) (16 * dp);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(8 * dp);
		root.setBackground(bg);

		progressBar = new ProgressBar(context);
		// The spinner is always added to the layout; shuaxin switches it to GONE for every type
		// except PROGRESS_TYPE.
		root.addView(progressBar, new LinearLayout.LayoutParams((int) (48 * dp), (int) (48 * dp)));

		biaozhiTV = new TextView(context);
		// The single-argument setTextSize is in sp, so the mark, title and content follow the
		// user's font scale.
		biaozhiTV.setTextSize(36);
		biaozhiTV.setGravity(Gravity.CENTER);
		root.addView(biaozhiTV, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		titleTV = new TextView(context);
		titleTV.setTextSize(18);
		titleTV.setTextColor(Color.parseColor("#575757"));
		titleTV.setGravity(Gravity.CENTER);
		titleTV.setPadding(0, pad / 2, 0, 0);
		root.addView(titleTV, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		contentTV = new TextView(context);
		contentTV.setTextSize(14);
		contentTV.setTextColor(Color.parseColor("#797979"));
		contentTV.setGravity(Gravity.CENTER);
		contentTV.setPadding(0, pad / 2, 0, 0);
		root.addView(contentTV, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		confirmBT = new Button(context);
		confirmBT.setOnClickListener(this);
		LinearLayout.LayoutParams btParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		btParams.topMargin = pad;
		root.addView(confirmBT, btParams);

		setContentView(root);
		// The window background is made transparent so that only the rounded panel drawn by bg is
		// visible.
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
		}
		// Applies every value stored before the dialog was shown, since the earlier setter calls
		// returned early.
		shuaxin();
	}

	/**
	 * Returns this so calls can be chained; before show it only stores the text.
	 */
	public SweetAlertDialog setTitleText(String text) {
		titleText = text;
		shuaxin();
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		contentText = text;
		shuaxin();
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		confirmText = text;
		shuaxin();
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		// No refresh is needed here because the listener is only read when the button is clicked.
		confirmClickListener = listener;
		return this;
	}

	/**
	 * 改变类型(进度、成功、失败), 已显示时立即刷新
	 */
	public void changeAlertType(int alertType) {
		this.alertType = alertType;
		shuaxin();
	}

	private void shuaxin() {
		// Before onCreate there are no views to update; the values stay in the fields and onCreate
		// applies them later.
		if (titleTV == null) {
			return;
		}
		progressBar.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
		if (alertType == SUCCESS_TYPE) {
			biaozhiTV.setVisibility(View.VISIBLE);
			biaozhiTV.setText("\u2713");
			biaozhiTV.setTextColor(Color.parseColor("#A5DC86"));
		} else if (alertType == ERROR_TYPE) {
			biaozhiTV.setVisibility(View.VISIBLE);
			biaozhiTV.setText("\u2715");
			biaozhiTV.setTextColor(Color.parseColor("#F27474"));
		} else {
			biaozhiTV.setVisibility(View.GONE);
		}
		// Null hides the view, but an empty non-null string keeps it visible and blank.
		titleTV.setText(titleText == null ? "" : titleText);
		titleTV.setVisibility(titleText == null ? View.GONE : View.VISIBLE);
		contentTV.setText(contentText == null ? "" : contentText);
		contentTV.setVisibility(contentText == null ? View.GONE : View.VISIBLE);
		confirmBT.setText(confirmText == null ? getContext().getString(android.R.string.ok) : confirmText);
	}

	@Override
	public void onClick(View v) {
		// When a listener is set, closing the dialog is left to it, so the dialog stays open
		// unless the listener dismisses it.
		if (confirmClickListener != null) {
			confirmClickListener.onClick(this);
		} else {
			dismiss();
		}
	}
}
