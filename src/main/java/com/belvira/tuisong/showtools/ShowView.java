/*
 * Builds and shows AlertDialogs that host a caller-supplied view in a window that is full width
 * and as tall as its content. Each show call creates a new dialog and stores it in dlg so the
 * caller can dismiss it later. Each call attaches the dismiss listener held at that moment, so
 * setDismissListener must come first. showDialog shows the dialog and then replaces the window's
 * content. The showDialog2 family makes the window transparent, passes the view through setView
 * and shows last. Every showDialog2 overload funnels its gravity, cancelable flag and animation
 * into the same steps.
 */
package com.belvira.tuisong.showtools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.belvira.R;

public class ShowView {

	private Context context;
	/**
	 * Holds only the most recent dialog; a new show call does not dismiss an earlier one, it just
	 * stops being referenced here.
	 */
	public AlertDialog dlg;
	private DialogInterface.OnDismissListener dismissListener;

	public ShowView(Context context) {
		this.context = context;
	}

	public void setDismissListener(
			DialogInterface.OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	public void showDialog(View view) {
		showDialog(view, true);
	}

	public void showDialog(View view, boolean b) {
		dlg = new AlertDialog.Builder(new ContextThemeWrapper(context,
				R.style.MY_dialogCustom)).create();

		// Unlike showDialog2, nothing here catches exceptions. The content is set on the window
		// after showing, which replaces the dialog's own layout.
		dlg.show();
		dlg.setCancelable(b);
		dlg.setOnDismissListener(dismissListener);
		Window window = dlg.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mypopwindow_anim_style);
		window.setAttributes(params);
		window.setContentView(view);
	}

	public void showDialog2(View view) {
		try {
			dlg = new AlertDialog.Builder(new ContextThemeWrapper(context,
					R.style.AppBaseTheme)).create();
			dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			Window window = dlg.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.WRAP_CONTENT;
			window.setGravity(Gravity.CENTER);
			window.setWindowAnimations(R.style.mypopwindow_anim_style);
			window.setAttributes(params);
			dlg.setOnDismissListener(dismissListener);
			dlg.setCancelable(true);
			dlg.setView(view);
			dlg.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showDialog2(View view, boolean b) {
		showDialog2(view, b, Gravity.CENTER, R.style.mypopwindow_anim_style);
	}

	public void showDialog2(View view, int gravity) {
		// Bottom placement gets the bottom-specific animation; every other gravity, for example
		// TOP, falls back to the default animation.
		if (gravity == Gravity.BOTTOM) {
			showDialog2(view, true, gravity,R.style.mypopwindow_dibu_anim_style);
		}else{
			showDialog2(view, true, gravity,R.style.mypopwindow_anim_style);
		}
	}

	public void showDialog2(View view, boolean b, int gravity, int style) {
		try {
			dlg = new AlertDialog.Builder(new ContextThemeWrapper(context,
					R.style.AppBaseTheme)).create();
			dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			Window window = dlg.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.WRAP_CONTENT;
			window.setGravity(gravity);
			window.setWindowAnimations(style);
			window.setAttributes(params);
			dlg.setOnDismissListener(dismissListener);
			dlg.setCancelable(b);
			dlg.setView(view);
			dlg.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
