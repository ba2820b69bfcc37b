/*
 * Builds a title bar in code, at least 48dp tall, with three parts. The left part is a back image
 * with optional text. The centre holds the title with an optional image, a remote/local label and
 * a status icon. The right part holds an optional voice image, text and image. Setters show, hide
 * or fill each piece. Taps go to the listeners passed to setListener, setFanhui_listener and
 * setYuancheng_Listener, and are ignored while those are null. Once setYT_str has run, every title
 * change also refreshes the remote/local label.
 */
package com.belvira.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvira.Activity.shouyeActivity;
import com.belvira.R;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.YuyanUtil;

/**
 * 顶部标题栏：左边返回（图片或文字），中间标题（可带图片、连接提示图标和远程标志），右边按钮（图片或文字）。
 * The children are built in code. A tap on the left, the title or the right part goes to
 * TitleBarListener.zuobian / zhongjian / youbian; a long press on the left part is the quick return
 * (fanhui_listener.kuaisufanhui).
 */
public class TitleBarUI extends RelativeLayout {

	/** 快速返回回调（长按左边） */
	public interface fanhui_listener {
		void kuaisufanhui();
	}

	/** 远程标志被点击：刷新标题 */
	public interface yuancheng_Listener {
		void YT_str();
	}

	/**
	 * Used to build the child views and to start the home activity in MYkuaisufanhui.
	 */
	private Context context;
	private TitleBarListener listener;
	private fanhui_listener fanhuiListener;
	private yuancheng_Listener yuanchengListener;

	private LinearLayout zuobianLL;
	private ImageView zuobianImageView;
	private TextView zuobianTextView;

	private LinearLayout zhongjianLL;
	private ImageView zhongjianImageView;
	private TextView zhongjianTextView;
	private ImageView lianjieImageView;
	private TextView yuanchengTextView;

	private LinearLayout youbianLL;
	private ImageView yuyinImageView;
	public ImageView youbianImageView;
	public TextView youbianTextView;

	/** 是否显示远程标志 */
	private boolean isYT = false;

	public TitleBarUI(Context context) {
		this(context, null);
	}

	public TitleBarUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * Converts dp to pixels for this display, truncating; at density 2, dp(48) is 96.
	 */
	private int dp(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	private void initView() {
		// The background is set before any child is added; the minimum height keeps the bar at
		// least 48dp tall even if its parts are smaller.
		setBeijing();
		setMinimumHeight(dp(48));

		/* 左边 */
		zuobianLL = new LinearLayout(context);
		zuobianLL.setOrientation(LinearLayout.HORIZONTAL);
		zuobianLL.setGravity(Gravity.CENTER_VERTICAL);
		zuobianLL.setPadding(dp(12), 0, dp(12), 0);
		zuobianImageView = new ImageView(context);
		zuobianImageView.setImageResource(R.drawable.fanhui);
		zuobianLL.addView(zuobianImageView, new LinearLayout.LayoutParams(dp(24), dp(24)));
		zuobianTextView = newText(15);
		zuobianTextView.setVisibility(GONE);
		zuobianLL.addView(zuobianTextView);
		// Each part is a strip 48dp high, centred vertically; the left one is pinned to the
		// parent's left edge.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
		lp.addRule(ALIGN_PARENT_LEFT);
		lp.addRule(CENTER_VERTICAL);
		addView(zuobianLL, lp);

		/* 中间 */
		zhongjianLL = new LinearLayout(context);
		zhongjianLL.setOrientation(LinearLayout.HORIZONTAL);
		zhongjianLL.setGravity(Gravity.CENTER);
		zhongjianImageView = new ImageView(context);
		zhongjianImageView.setVisibility(GONE);
		// The title image is 30dp tall, its width follows the drawable, and it sits 4dp clear of
		// the title text.
		LinearLayout.LayoutParams ivlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp(30));
		ivlp.rightMargin = dp(4);
		zhongjianLL.addView(zhongjianImageView, ivlp);
		zhongjianTextView = newText(18);
		zhongjianTextView.setSingleLine(true);
		zhongjianTextView.setEllipsize(TextUtils.TruncateAt.END);
		// Long titles stay on one line and end with an ellipsis once they reach 200dp.
		zhongjianTextView.setMaxWidth(dp(200));
		zhongjianLL.addView(zhongjianTextView);
		yuanchengTextView = newText(12);
		yuanchengTextView.setVisibility(GONE);
		yuanchengTextView.setPadding(dp(4), 0, 0, 0);
		zhongjianLL.addView(yuanchengTextView);
		lianjieImageView = new ImageView(context);
		lianjieImageView.setVisibility(GONE);
		LinearLayout.LayoutParams ljlp = new LinearLayout.LayoutParams(dp(20), dp(20));
		ljlp.leftMargin = dp(4);
		zhongjianLL.addView(lianjieImageView, ljlp);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
		// The title block is centred in the whole bar, whatever the widths of the left and right
		// parts.
		lp.addRule(CENTER_IN_PARENT);
		addView(zhongjianLL, lp);

		/* 右边 */
		youbianLL = new LinearLayout(context);
		youbianLL.setOrientation(LinearLayout.HORIZONTAL);
		youbianLL.setGravity(Gravity.CENTER_VERTICAL);
		youbianLL.setPadding(dp(12), 0, dp(12), 0);
		yuyinImageView = new ImageView(context);
		yuyinImageView.setVisibility(GONE);
		youbianLL.addView(yuyinImageView, new LinearLayout.LayoutParams(dp(24), dp(24)));
		youbianTextView = newText(15);
		youbianTextView.setVisibility(GONE);
		youbianLL.addView(youbianTextView);
		youbianImageView = new ImageView(context);
		youbianImageView.setVisibility(GONE);
		// The right part holds the voice image, then the text, then the image. All three start
		// gone, so only its padding shows until a setter makes one visible.
		youbianLL.addView(youbianImageView, new LinearLayout.LayoutParams(dp(24), dp(24)));
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.addRule(CENTER_VERTICAL);
		addView(youbianLL, lp);

		zuobianLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.zuobian();
				}
			}
		});
		// Returning true consumes the long press, so no click follows it. With no quick-return
		// listener set, returning false lets the press end as an ordinary click on release.
		zuobianLL.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (fanhuiListener != null) {
					fanhuiListener.kuaisufanhui();
					return true;
				}
				return false;
			}
		});
		// Only the title text and the title image report zhongjian. Taps on the label go to
		// yuanchengListener, and the status icon has no handler.
		zhongjianTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.zhongjian();
				}
			}
		});
		zhongjianImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.zhongjian();
				}
			}
		});
		yuanchengTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (yuanchengListener != null) {
					yuanchengListener.YT_str();
				}
			}
		});
		youbianLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.youbian();
				}
			}
		});
	}

	/**
	 * Shared style for the bar's texts: white, centred, size given in sp.
	 */
	private TextView newText(int sp) {
		TextView tv = new TextView(context);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	public void setListener(TitleBarListener listener) {
		this.listener = listener;
	}

	public void setFanhui_listener(fanhui_listener fanhuiListener) {
		this.fanhuiListener = fanhuiListener;
	}

	public void setYuancheng_Listener(yuancheng_Listener yuanchengListener) {
		this.yuanchengListener = yuanchengListener;
	}

	/**
	 * 快速返回：回到首页，关掉首页之上的界面
	 */
	public void MYkuaisufanhui() {
		// With CLEAR_TOP and SINGLE_TOP, an existing home activity in the task is brought back,
		// everything above it is closed, and it receives this intent instead of a new instance
		// being created.
		Intent intent = new Intent(context, shouyeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
		// The home activity does not finish itself here; a context that is not an Activity only
		// starts the intent.
		if (context instanceof Activity && !(context instanceof shouyeActivity)) {
			((Activity) context).finish();
		}
	}

	/**
	 * 设置通用的背景
	 */
	public void setBeijing() {
		setBackgroundColor(getResources().getColor(R.color.lanse));
	}

	/* ---------- 左边 ---------- */

	public void setLeftImageResources(int resId) {
		zuobianImageView.setImageResource(resId);
		zuobianImageView.setVisibility(VISIBLE);
	}

	public void setFanhuiImage(int resId) {
		// Same as setLeftImageResources: sets the image and shows it.
		setLeftImageResources(resId);
	}

	/** 左边是否显示返回图片 */
	public void setfanhuivisibility(boolean visible) {
		zuobianImageView.setVisibility(visible ? VISIBLE : GONE);
	}

	/**
	 * 左边文字；flag 为 1 时只显示文字，不显示返回图片
	 */
	public void setLeftTextcolor(String text, int color, int flag) {
		zuobianTextView.setText(text);
		zuobianTextView.setTextColor(color);
		zuobianTextView.setVisibility(VISIBLE);
		// Any other flag leaves the back image as it was.
		if (flag == 1) {
			zuobianImageView.setVisibility(GONE);
		}
	}

	/* ---------- 中间 ---------- */

	public void setZhongjianText(String text) {
		zhongjianTextView.setText(text);
		// Keeps the remote/local label in step with each title change; this does nothing until
		// setYT_str has run.
		shuaxinYT();
	}

	/**
	 * 标题文字；showImage 决定中间图片是否显示
	 */
	public void setZhongjianText(String text, boolean showImage) {
		setZhongjianText(text);
		// The image shows only when asked and when it already has a drawable, so call
		// setzhongjianview first to show one.
		zhongjianImageView.setVisibility(showImage && zhongjianImageView.getDrawable() != null ? VISIBLE : GONE);
	}

	/** 中间图片 */
	public void setzhongjianview(int resId) {
		zhongjianImageView.setImageResource(resId);
		zhongjianImageView.setVisibility(VISIBLE);
	}

	public void goneZhongjianIV() {
		zhongjianImageView.setVisibility(GONE);
	}

	/** 标题旁的连接提示图标 */
	public void setlainjie_Image(int resId) {
		lianjieImageView.setImageResource(resId);
		lianjieImageView.setVisibility(VISIBLE);
	}

	/** 隐藏标题旁的提示图标 */
	public void hindLogo() {
		lianjieImageView.setVisibility(GONE);
	}

	/**
	 * 标题后显示远程/本地标志，点击时回调 yuancheng_Listener
	 */
	public void setYT_str() {
		// isYT is never cleared in this class, so from now on every title change also refreshes
		// the label.
		isYT = true;
		shuaxinYT();
	}

	private void shuaxinYT() {
		if (!isYT) {
			return;
		}
		// Chooses one of four labels from the language and Appstore.isYuancheng, both read at call
		// time. A later change to either shows only after the next title change or setYT_str call.
		boolean zhong = YuyanUtil.GetIsZhong(context);
		if (Appstore.isYuancheng) {
			yuanchengTextView.setText(zhong ? "(远程)" : "(Remote)");
		} else {
			yuanchengTextView.setText(zhong ? "(本地)" : "(Local)");
		}
		yuanchengTextView.setVisibility(VISIBLE);
	}

	/* ---------- 右边 ---------- */

	public void setRighttImageResources(int resId) {
		youbianImageView.setImageResource(resId);
		youbianImageView.setVisibility(VISIBLE);
	}

	public void setRightImageisVisibility(boolean visible) {
		youbianImageView.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setRightTextcolor(String text, int color) {
		youbianTextView.setText(text);
		youbianTextView.setTextColor(color);
		youbianTextView.setVisibility(VISIBLE);
	}

	public void setRightTextViewVisibility(boolean visible) {
		youbianTextView.setVisibility(visible ? VISIBLE : GONE);
	}

	/** 右边按钮是否可点击 */
	public void setyoubian_Clickable(boolean clickable) {
		// A disabled part does not fire its click listener; half alpha marks it as disabled.
		youbianLL.setClickable(clickable);
		youbianLL.setEnabled(clickable);
		youbianLL.setAlpha(clickable ? 1f : 0.5f);
	}

	/** 语音按钮是否显示 */
	public void setyuyinIVisible(boolean visible) {
		yuyinImageView.setVisibility(visible ? VISIBLE : GONE);
	}
}
