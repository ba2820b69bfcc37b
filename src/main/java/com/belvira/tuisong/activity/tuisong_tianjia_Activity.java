/*
 * Runs a screen with two chained picker rows: the first lists provinces loaded through citytools,
 * and choosing one fills the second with that province's cities and reveals it. Each row opens a
 * PopupWindow built by showtankuang, which rotates an arrow icon while the popup is open. The
 * title bar's left button closes the screen. onResponse closes the screen or toasts the server
 * message, depending on a JSON code.
 */
package com.belvira.tuisong.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.cityxml.citytools;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.ui.TitleBarUI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for both picker rows and as the callback for MYhttptools
 * responses.
 */
public class tuisong_tianjia_Activity extends jichuActivity implements
		View.OnClickListener, MYhttptools.on_OKListener {

	private TitleBarUI titleBarUI;
	private ImageView saomiao_kongzhiqiIV;
	private TextView saomiao_kongzhiqiTV;
	private ImageView saomiao_shangdianIV;
	private TextView saomiao_shangdianTV;
	/**
	 * Row for the second (city) picker. It stays hidden until a province is chosen, so it is never
	 * opened with an empty list.
	 */
	private LinearLayout saomiao_kongzhiqi_zhuLL;

	private EditText jingdu_ET;
	private citytools ct;

	/**
	 * Cities of the currently chosen province. It stays null until the first province pick, which
	 * is why onClick checks it before opening that row.
	 */
	private String[] mCitys;
	private String[] msheng;
	private String[] mAreas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xaingmu_tianjia);
		init();
		initData();
		click();
	}

	@Override
	protected void initData() {
		ct = citytools.getInstance(this);
		// The province list is loaded once on the shared citytools instance and reused on later
		// visits.
		if (ct.mProvinDatasMap == null) {
			ct.initProvinceDatas();
		}
		if (ct.mProvinDatasMap != null && ct.mProvinDatasMap.length > 0) {
			msheng = ct.mProvinDatasMap;
		}
	}

	private void init() {
		initTitle();
		jingdu_ET = (EditText) findViewById(R.id.jingdu_ET);
		saomiao_kongzhiqiTV = (TextView) findViewById(R.id.saomiao_kongzhiqiTV);
		saomiao_kongzhiqiIV = (ImageView) findViewById(R.id.saomiao_kongzhiqiIV);
		saomiao_shangdianTV = (TextView) findViewById(R.id.saomiao_shangdianTV);
		saomiao_shangdianIV = (ImageView) findViewById(R.id.saomiao_shangdianIV);

		saomiao_kongzhiqi_zhuLL = (LinearLayout) findViewById(R.id.saomiao_kongzhiqi_zhuLL);
		// Hidden until a province is picked in showtankuang with type 0.
		saomiao_kongzhiqi_zhuLL.setVisibility(View.GONE);
	}

	private void click() {
		findViewById(R.id.saomiao_shangdian_zhuLL).setOnClickListener(this);
		saomiao_kongzhiqi_zhuLL.setOnClickListener(this);
	}

	private void initTitle() {
		titleBarUI = (TitleBarUI) findViewById(R.id.acttop);
		titleBarUI.setZhongjianText(getResources().getString(R.string.tuisong));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setRighttImageResources(R.drawable.baocun);
		titleBarUI.setListener(new TitleBarListener() {

			@Override
			public void zuobian() {
				finish();
			}

			@Override
			public void zhongjian() {

			}

			@Override
			public void youbian() {
				baocun();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.saomiao_shangdian_zhuLL:
			// Type 0 marks the province list, whose selection also drives the city row.
			showtankuang(msheng, saomiao_shangdianIV, saomiao_shangdianTV, 0);
			break;
		case R.id.saomiao_kongzhiqi_zhuLL:
			if (mCitys != null) {
				showtankuang(mCitys, saomiao_kongzhiqiIV, saomiao_kongzhiqiTV,
						1);
			}
			break;
		}
	}

	private void baocun() {

	}

	/**
	 * 选择器弹出框
	 */
	private void showtankuang(final String[] list,
			final ImageView saomiao_shangdianIV,
			final TextView saomiao_TV, final int type) {
		Animation animation = AnimationUtils.loadAnimation(
				tuisong_tianjia_Activity.this, R.anim.rotale_left);
		saomiao_shangdianIV.startAnimation(animation);
		LayoutInflater inflater = LayoutInflater
				.from(tuisong_tianjia_Activity.this);
		View view = inflater.inflate(R.layout.dialog_shouye_changyong, null);
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.neirong_LL);
		// Clears the template rows so the child at position i matches list[i]; the tag loop below
		// relies on that order.
		layout.removeAllViews();
		for (int i = 0; i < list.length; i++) {
			View shebeiview = inflater.inflate(
					R.layout.dialog_shouye_changyong_item, null);
			TextView title = (TextView) shebeiview.findViewById(R.id.item_TV);
			title.setText("" + list[i]);
			layout.addView(shebeiview);
		}
		// 创建PopupWindow对象
		final PopupWindow pop = new PopupWindow(view, saomiao_TV.getWidth(),
				LayoutParams.WRAP_CONTENT, true);
		// 需要设置一下此参数，点击外边可消失
		pop.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击窗口外边窗口消失
		pop.setOutsideTouchable(true);
		// 设置此参数获得焦点，否则无法点击
		pop.setFocusable(true);
		// The negative y offset pulls the popup up by the row's height, so it opens over the text
		// view instead of below it.
		pop.showAsDropDown(saomiao_TV, view.getMeasuredWidth(),
				-saomiao_TV.getHeight());
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// 关闭时播放回转动画
			@Override
			public void onDismiss() {
				Animation animation2 = AnimationUtils.loadAnimation(
						tuisong_tianjia_Activity.this, R.anim.rotale_right);
				saomiao_shangdianIV.startAnimation(animation2);
			}
		});
		View.OnClickListener oc = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the row's position, set in the loop at the end of this method.
				int index = (Integer) v.getTag();
				// Picking the value already shown only closes the popup, so the city row is not
				// cleared needlessly.
				if (saomiao_TV.getText().toString().equals(list[index])) {
					pop.dismiss();
				} else {
					if (type == 0) {
						// Looks up by mProvinDatasMap[index], which is the same array passed in as
						// msheng. For example, tapping row 2 loads the cities keyed by the third
						// province.
						mCitys = ct.mCitisDatasMap.get(ct.mProvinDatasMap[index]);
						// Clears any earlier city choice, since it belonged to the previous
						// province.
						saomiao_kongzhiqiTV.setText("");
						saomiao_kongzhiqi_zhuLL.setVisibility(View.VISIBLE);
					}
					saomiao_TV.setText("" + list[index]);
					pop.dismiss();
				}
			}
		};
		for (int i = 0; i < list.length; i++) {
			layout.getChildAt(i).setTag(i);
			layout.getChildAt(i).setOnClickListener(oc);
		}
	}

	@Override
	public void onResponse(JSONObject response, MYProgrssDialog dialog) {
		if (response != null) {
			// Defaults to a non-zero code, so a response without "code" falls through to the
			// toast. If "code" is read but "message" is missing, rl keeps the parsed code, so "0"
			// still finishes.
			String rl = "1";
			String message = "";
			try {
				rl = response.getString("code");
				message = response.getString("message");
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				if ("0".equals(rl)) {
					finish();
				} else {
					showToast(getBaseContext(), "" + message);
				}
			}
		}
	}

	@Override
	public void refreshTitle() {
		super.refreshTitle();
		// Re-applies the title bar background after the base class refreshes the title.
		titleBarUI.setBeijing();
	}
}
