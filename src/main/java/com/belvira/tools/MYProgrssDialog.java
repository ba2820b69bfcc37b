/*
 * A custom loading dialog that instances only through createProgrssDialog, which also stores the
 * newest one in the static m_progrssDialog. Most setters return that static instance rather than
 * this. showanim chooses what onWindowFocusChanged shows: 2 hides the loading image, 3 shows a
 * moving hint image over a background, 1 shows the loading image animating, and any other value
 * shows the progress bar. shows() sets the message, makes the dialog non-cancelable, stores the
 * mode and progress, then shows it. All setprogress overloads funnel into the four-argument one,
 * which drives a separate percentage bar and label.
 */
package com.belvira.tools;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvira.R;

public class MYProgrssDialog extends Dialog {

	/**
	 * The dialog.
	 */
	public static MYProgrssDialog m_progrssDialog;
	/**
	 * The context.
	 */
	private Context context;
	private int showanim=0;// 显示的动画是哪个 默认是0显示进度圈 1代表旋转动画 2代表不显示动画 3代表提示动画
	/**
	 * Private, so the content view set in createProgrssDialog is always present when the setters
	 * look up their view ids.
	 */
	private MYProgrssDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	/**
	 * Creates the progrss dialog.
	 *
	 * @param context
	 *            the context
	 * @return the progress dialog
	 */
	public static MYProgrssDialog createProgrssDialog(Context context) {
		m_progrssDialog = new MYProgrssDialog(context,
				R.style.MY_pressDialogCustom2);
		m_progrssDialog.setContentView(R.layout.my_view_progress_dialog);
		android.view.WindowManager.LayoutParams tt = m_progrssDialog
				.getWindow().getAttributes();
		tt.gravity = Gravity.CENTER;
		return m_progrssDialog;
	}
	/**
	 * 设置lODING显示的动画
	 * 
	 * @param i
	 */
	public void setShowanim(int i) {
		showanim = i;
	}
	/**
	 * Acts on the static instance: it swaps the loading image for the indeterminate progress bar.
	 */
	public void showJindu() {
		if (m_progrssDialog == null) {
			return;
		}
		((ImageView) (m_progrssDialog
				.findViewById(R.id.sf_iv_progress_dialog_loading)))
				.setVisibility(View.GONE);
		((ProgressBar) (m_progrssDialog.findViewById(R.id.moren_PB)))
				.setVisibility(View.VISIBLE);
	}
	public void hindJindu() {
		if (m_progrssDialog == null) {
			return;
		}
		((ImageView) (m_progrssDialog
				.findViewById(R.id.sf_iv_progress_dialog_loading)))
				.setVisibility(View.GONE);
		((ProgressBar) (m_progrssDialog.findViewById(R.id.moren_PB)))
				.setVisibility(View.GONE);
	}

	/**
	 * Runs on both gaining and losing focus, so the chosen mode is applied again and its animation
	 * restarted each time.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (m_progrssDialog == null) {
			return;
		}

		// 不显示动画
		if (showanim == 2) {
			((ImageView) (m_progrssDialog
					.findViewById(R.id.sf_iv_progress_dialog_loading)))
					.setVisibility(View.GONE);
			return;
		}
		if (showanim == 3) {
			
			// Mode 3 resets progress_LL to wrap its content in both directions before showing the
			// hint image and background.
			FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			findViewById(R.id.progress_LL).setLayoutParams(lparams);
			((ImageView) (findViewById(R.id.tishiDonghua_IV)))
					.setVisibility(View.VISIBLE);
			findViewById(R.id.beijings_IV)
					.setVisibility(View.VISIBLE);
			((ImageView) (m_progrssDialog
					.findViewById(R.id.sf_iv_progress_dialog_loading)))
					.setVisibility(View.GONE);

			Animation mRotateAnimation = AnimationUtils.loadAnimation(context,
					R.anim.shangxiayidong);
			((ImageView) (findViewById(R.id.tishiDonghua_IV))).startAnimation(mRotateAnimation);
			return;
		}
		// 旋转动画
		if (showanim == 1) {
			((ImageView) (m_progrssDialog
					.findViewById(R.id.sf_iv_progress_dialog_loading)))
					.setVisibility(View.VISIBLE);
		  Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.d);  
          ((ImageView) (m_progrssDialog
  				.findViewById(R.id.sf_iv_progress_dialog_loading))).startAnimation(operatingAnim);  
		} else {
			((ImageView) (m_progrssDialog
					.findViewById(R.id.sf_iv_progress_dialog_loading)))
					.setVisibility(View.GONE);
			((ProgressBar) (m_progrssDialog.findViewById(R.id.moren_PB)))
					.setVisibility(View.VISIBLE);
		
		}
	}
	/**
	 * Accepts 0 to 100 inclusive. Anything outside that returns at once with nothing changed,
	 * including the row visibility.
	 */
	public MYProgrssDialog setprogress(int progress,boolean isall,boolean showjishu,String text) {
		if (progress > 100 || progress < 0) {
			return m_progrssDialog;
		}
		LinearLayout jiduantoaoLL=((LinearLayout) (findViewById(R.id.jiduantoaoLL)));
		ProgressBar jiduantoaoPB=((ProgressBar) (findViewById(R.id.jiduantoao)));
		TextView jiduantoaoTV=((TextView) (findViewById(R.id.jiduantoaoTV)));
		// The animated setProgress(int, boolean) overload exists only from API 24.
		if (Build.VERSION.SDK_INT >= 24) {
			// Android 7.0及以上使用带动画的设置
			jiduantoaoPB.setProgress(progress,true);
	    } else {
	    	jiduantoaoPB.setProgress(progress);
	    }
		//是否显示哪些字符
		if (StringTool.getIsNull(text)) {
			// With no custom text, 0 and 1 both read "0%" and 100 reads "99%". isall overrides the
			// label to "100%", so progress 100 with isall true reads "100%".
			if (progress == 0||progress==1) {
				jiduantoaoTV.setText("0%");
			} else {
				if (progress == 100) {
					jiduantoaoTV.setText(99 + "%");
				} else {
					jiduantoaoTV.setText(progress + "%");
				}
			}
			if(isall){
				jiduantoaoTV.setText(100 + "%");	
			}
		}else{
			// Custom text replaces the percentage, and the label gets the width returned by
			// jichuActivity.dip2px(68).
			jiduantoaoTV.setWidth(jichuActivity.dip2px(68));
			jiduantoaoTV.setText(text);
		}
		//是否显示进度条
		if (!showjishu) {
			jiduantoaoLL.setVisibility(View.GONE);
		}else{
			jiduantoaoLL.setVisibility(View.VISIBLE);
		}
		return m_progrssDialog;
	}
	/**
	 * 获取当前数值
	 * @return
	 */
	public int getProgress(){
		ProgressBar jiduantoao = ((ProgressBar) (findViewById(R.id.jiduantoao)));
		// findViewById returns null when the view is absent, and then 0 is reported.
		if(jiduantoao==null){
			return 0;
		}
		return jiduantoao.getProgress();
	}
	// 修改loding框的进度
	public MYProgrssDialog setprogress(int progress) {
		return setprogress(progress,false,true,null);
	}
	/**
	 * The boxed Boolean is unboxed on the call, so passing null throws NullPointerException.
	 */
	public MYProgrssDialog setprogress(int progress,Boolean showjindu) {
		return setprogress(progress,false,showjindu,null);
	}
	public MYProgrssDialog setprogress(int progress,boolean isall,boolean showjishu) {
		return setprogress(progress,isall,showjishu,null);
	}

	/**
	 * 修改loding框的提示语
	 * 
	 * @param message
	 * @return
	 */
	public MYProgrssDialog setMessage(String message) {
		((TextView) (findViewById(R.id.sf_tv_progress_dialog_loading)))
				.setText(!TextUtils.isEmpty(message) ? message : context
						.getString(R.string.str_please_wait));
		return m_progrssDialog;
	}
	/**
	 * 重载的loding框，能够接收多个设置进来
	 * 
	 * @param view
	 *            需要loding框的局部变量
	 * @param body
	 *            显示的提示句子
	 * @param anim
	 *            需要什么方式显示动画
	 * @param progress
	 *            进度条的数值，为0不显示，任何数值都显示
	 */
	public void shows(MYProgrssDialog view, String body, int anim, int progress) {
		// A null view falls back to the static instance.
		view = view == null ? m_progrssDialog : view;
		view.setMessage(body);
		view.setCancelable(false);
		view.showanim = anim;
		// Progress 0 uses the overload that hides the bar row, and any other value shows it. An
		// out-of-range value such as 150 is ignored by setprogress, so the row keeps its previous
		// visibility.
		if(progress!=0){
			view.setprogress(progress);// 设置进度条
		}else{
			view.setprogress(progress,false);// 进度为0的话，则不会显示进度条的。
		}
		// Whether to show is decided from the static instance, and any exception from show() is
		// printed and swallowed.
		try {
			if (m_progrssDialog != null) {
				if (!m_progrssDialog.isShowing()) {
					view.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示一个LODING框
	 * 
	 * @param view
	 *            需要loding框的局部变量
	 * @param body
	 *            显示的提示句子
	 * @param progress
	 *            进度条的数值
	 */
	public void shows(MYProgrssDialog view, String body, int progress) {
		shows(view, body, 2,progress);// 默认使用动画样式2
	}
	/**
	 * 修改loding框的标题
	 * 
	 * @param message
	 * @return
	 */
	public MYProgrssDialog setTitle(String message,String name1,String name2) {
		TextView tx1=((TextView) (findViewById(R.id.title)));
		TextView tx2=(TextView) (findViewById(R.id.title2));
		//一级的标题 --正在推送的设备
		if (!TextUtils.isEmpty(message)) {
			// The first line is a resource prefix plus message. The looping animation starts only
			// when the line turns visible, so later calls with it already visible just update the
			// text.
			tx1.setText(context.getResources().getString(R.string.StrZhengzaiTuisongde)+message);
			if(tx1.getVisibility()!=View.VISIBLE){
				tx1.setVisibility(View.VISIBLE);
				try {
					Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.amin_showprogrss);  
					operatingAnim.setAnimationListener(new ReStartAnimationListener());
					tx1.clearAnimation();
					tx1.startAnimation(operatingAnim);  
				} catch (Exception e) {
				  e.printStackTrace();
				}
			
			}
		}
		//2级标题--即将推送的设备
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(context.getResources().getString(R.string.StrJijiangTuisongde));
		if(!StringTool.getIsNull(name1)){
			sBuffer.append(name1);
		}
		if(!StringTool.getIsNull(name2)){
			sBuffer.append("、"+name2);
		}
		// The second line is shown whenever either name is non-null. If getIsNull skipped both
		// names, it shows only the prefix.
		if(name1!=null||name2!=null){
			tx2.setVisibility(View.VISIBLE);
			tx2.setText(sBuffer);
		}else{
			tx2.setVisibility(View.GONE);
		}
		return m_progrssDialog;
	}
	
	
	private class ReStartAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Resetting and restarting on every end, with a fresh listener, makes the title
			// animation loop with no end.
			animation.reset();
			animation.setAnimationListener(new ReStartAnimationListener());
			animation.start();
		}
	}
	/**
	 * Hides both title lines without touching the message or progress views.
	 */
	public MYProgrssDialog goneTitle() {
		TextView tx1=(TextView) (findViewById(R.id.title));
		TextView tx2=(TextView) (findViewById(R.id.title2));
		tx1.setVisibility(View.GONE);
		tx2.setVisibility(View.GONE);
		return m_progrssDialog;
	}
}
