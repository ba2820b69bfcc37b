/*
 * A Toast subclass whose setView(CharSequence) inflates the mytoast layout and shows the text in
 * it. The static show helpers bypass the instance and pass only the text to ToastUtils.show.
 */
package com.belvira.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.toast.ToastUtils;
import com.belvira.R;

public class Mytoast extends Toast{

	private TextView cont;
	private Context context;
	public Mytoast(Context context ) {
		super(context);
		this.context=context;
	}
	/**
	 * Each call inflates a new layout and replaces the toast's view, so the last text set is the
	 * one shown.
	 */
	public void setView(CharSequence text) {
		LayoutInflater factory = LayoutInflater.from(context);
		View toastRoot = factory.inflate(R.layout.mytoast, null);
		cont = (TextView) toastRoot.findViewById(R.id.sf_tv_progress_dialog_loading);
		cont.setText(text);
		super.setView(toastRoot);
	}
	public void setGravity_center() {
		super.setGravity(Gravity.CENTER, 0, 0);
	}
	public static void show(Context context, CharSequence text) {
		ToastUtils.show(text);
	}
	public static void show2(Context context, CharSequence text) {
		ToastUtils.show(text);
	}
	public static void show2(Context context, CharSequence text, int duration) {
		ToastUtils.show(text);
	}
}
