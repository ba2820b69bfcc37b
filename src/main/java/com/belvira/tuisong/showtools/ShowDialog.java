/*
 * Shows a Dialog whose window spans the full screen width, takes its content's height and has a
 * transparent background and a slide animation. setView shows the dialog first, then configures
 * the window and installs the given view, using the animation picked by the showStyle set
 * beforehand. PutWindow does the same window setup without a content view, always centered and
 * with the default animation. Both print and swallow any exception and return the dialog for
 * chaining.
 */
package com.belvira.tuisong.showtools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;

public class ShowDialog extends Dialog {

	private Context context;
	/**
	 * Animation selector read by setView: 0 is the default style and 1 and 2 are the two
	 * alternatives. Any other value leaves the window's animation unchanged. It must be set before
	 * setView to take effect.
	 */
	private int showStyle =0;

	public ShowDialog(@NonNull Context context) {
		super(context);
	}
	public void setShowStyle(int showStyle){
		this.showStyle=showStyle;
	}
	public ShowDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
	}

	protected ShowDialog(@NonNull Context context, boolean cancelable,
			@Nullable DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public ShowDialog setView(View view) {
		return setView(view, Gravity.CENTER);
	}

	public ShowDialog setView(View view, int location) {
		try {
			// The dialog is already visible when its window is reconfigured; setAttributes below
			// pushes the new width and height onto the showing window.
			show();
			Window window = getWindow();
			window.setBackgroundDrawable(new ColorDrawable(0));
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.WRAP_CONTENT;
			window.setGravity(location);
			if(showStyle==0){
				window.setWindowAnimations(R.style.mypopwindow_anim_style);
			}else if(showStyle==1){
				window.setWindowAnimations(R.style.mypopwindow_dibu_anim_style);
			}else if(showStyle==2){
				window.setWindowAnimations(R.style.mypopwindow_dibudanchu_anim_style);
			}
			window.setAttributes(params);
			window.setContentView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return this;
	}

	public ShowDialog PutWindow() {
		try {
			show();
			Window window = getWindow();
			window.setBackgroundDrawable(new ColorDrawable(0));
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.WRAP_CONTENT;
			window.setGravity(Gravity.CENTER);
			window.setWindowAnimations(R.style.mypopwindow_anim_style);
			window.setAttributes(params);
		
		} catch (Exception e) {
			e.printStackTrace();
		}

		return this;
	}
	
}
