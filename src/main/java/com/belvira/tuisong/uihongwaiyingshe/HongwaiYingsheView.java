/*
 * Screen built in code for editing one channel's infrared mappings: code-library rows (type 1) and
 * key rows (type 2). It loads the channel's saved records into two in-memory lists, rebuilds the
 * rows from those lists after every add or delete, and on save replaces the channel's records with
 * the lists. The result goes to the MySwitchListener: queding after saving, quxiao on cancel.
 */
package com.belvira.tuisong.uihongwaiyingshe;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.listener.MySwitchListener;
import com.belvira.tuisong.entity.HongwaiYingsheSQLEntity;
import com.belvira.tuisong.sql.HongwaiYingsheManager;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uihongwaiyingshe.entity.HongwaiItemEntity;
import com.belvira.tuisong.uihongwaiyingshe.view.HongwaiXuanzeAnjianView;
import com.belvira.tuisong.uihongwaiyingshe.view.HongwaiXuanzeMakuView;

import java.util.ArrayList;
import java.util.List;

/**
 * 红外映射（转换）设置：码库转换行和按键转换行，可添加、删除，
 * 保存时替换该回路保存的全部映射记录（与HongwaiYingsheSendUtil读写的记录相同）。
 * 界面在代码中生成。
 */
public class HongwaiYingsheView extends FrameLayout implements View.OnClickListener {

	private Context context;
	private Channel channel;
	private MySwitchListener mySwitchListener;
	private HongwaiYingsheManager hongwaiYingsheManager;

	private List<HongwaiItemEntity> hongwaiMakus;
	private List<HongwaiItemEntity> hongwaiAnjians;

	private LinearLayout makuLL;
	private LinearLayout anjianLL;
	private Button tianjiaMakuBT;
	private Button tianjiaAnjianBT;
	private Button quxiaoBT;
	private Button baocunBT;

	/**
	 * The order matters: initView creates makuLL and anjianLL, putData fills the lists, and only
	 * then can shuaxin build the rows.
	 */
	public HongwaiYingsheView(@NonNull Context context, Channel channel) {
		super(context);
		this.context = context;
		this.channel = channel;
		hongwaiYingsheManager = new HongwaiYingsheManager();
		initView();
		putData();
		shuaxin();
	}

	public void setMySwitchListener(MySwitchListener mySwitchListener) {
		this.mySwitchListener = mySwitchListener;
	}

	private void initView() {
		LinearLayout zhuLL = new LinearLayout(context);
		zhuLL.setOrientation(LinearLayout.VERTICAL);

		ScrollView scrollView = new ScrollView(context);
		LinearLayout neirongLL = new LinearLayout(context);
		neirongLL.setOrientation(LinearLayout.VERTICAL);
		makuLL = new LinearLayout(context);
		makuLL.setOrientation(LinearLayout.VERTICAL);
		anjianLL = new LinearLayout(context);
		anjianLL.setOrientation(LinearLayout.VERTICAL);
		tianjiaMakuBT = new Button(context);
		tianjiaAnjianBT = new Button(context);
		tianjiaMakuBT.setText(R.string.title_left_add);
		tianjiaAnjianBT.setText(R.string.title_left_add);
		neirongLL.addView(makuLL);
		neirongLL.addView(tianjiaMakuBT);
		neirongLL.addView(anjianLL);
		neirongLL.addView(tianjiaAnjianBT);
		scrollView.addView(neirongLL);
		// Height 0 with weight 1 lets the scroll area take all the space left above the button
		// bar.
		zhuLL.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout anniuLL = new LinearLayout(context);
		anniuLL.setOrientation(LinearLayout.HORIZONTAL);
		anniuLL.setGravity(Gravity.CENTER);
		quxiaoBT = new Button(context);
		quxiaoBT.setText(R.string.quxiao);
		baocunBT = new Button(context);
		baocunBT.setText(R.string.str_save);
		anniuLL.addView(quxiaoBT, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		anniuLL.addView(baocunBT, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		zhuLL.addView(anniuLL);

		addView(zhuLL);

		tianjiaMakuBT.setOnClickListener(this);
		tianjiaAnjianBT.setOnClickListener(this);
		quxiaoBT.setOnClickListener(this);
		baocunBT.setOnClickListener(this);
	}

	/**
	 * 读取该回路保存的映射：类型1为码库，类型2为按键（映射码8位，依次为code3、code2、code1、code0）
	 */
	private void putData() {
		hongwaiMakus = new ArrayList<HongwaiItemEntity>();
		hongwaiAnjians = new ArrayList<HongwaiItemEntity>();
		List<HongwaiYingsheSQLEntity> list = hongwaiYingsheManager
				.GetHongwaiYingsheSQLEntitysByChannelID(channel.getChannelId());
		// With no records the two lists stay empty and the screen starts with no rows.
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			HongwaiYingsheSQLEntity sqlEntity = list.get(i);
			HongwaiItemEntity item = new HongwaiItemEntity();
			switch (sqlEntity.getEncodingType()) {
			case 1:
				item.setDev_class(sqlEntity.getButtonCode());
				item.setMapping_Dev_class(TouchuanUtil.puJianchaNum(sqlEntity.getMappingButtonCode(), 2));
				item.setAttr_type(1);
				hongwaiMakus.add(item);
				break;
			case 2:
				item.setButton_code(sqlEntity.getButtonCode());
				// The key mapping is normalized to 8 characters and split into 2-character pieces
				// at offsets 0, 2, 4 and 6. For example, "0A1B2C3D" gives code3 "0A", code2 "1B",
				// code1 "2C" and code0 "3D".
				String mapping = TouchuanUtil.puJianchaNum(sqlEntity.getMappingButtonCode(), 8);
				item.setMapping_Button_code3(TouchuanUtil.mySubstring(mapping, 0, 2));
				item.setMapping_Button_code2(TouchuanUtil.mySubstring(mapping, 2, 2));
				item.setMapping_Button_code1(TouchuanUtil.mySubstring(mapping, 4, 2));
				item.setMapping_Button_code0(TouchuanUtil.mySubstring(mapping, 6, 2));
				item.setAttr_type(2);
				hongwaiAnjians.add(item);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 重新生成每一行，删除按钮的tag为行的下标
	 */
	private void shuaxin() {
		makuLL.removeAllViews();
		for (int i = 0; i < hongwaiMakus.size(); i++) {
			HongwaiXuanzeMakuView makuView = new HongwaiXuanzeMakuView(context, channel, hongwaiMakus.get(i));
			makuView.setshanchuMakuBTClickListener(i, new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cast to int selects List.remove(int index) rather than remove(Object),
					// which would find no match for an Integer.
					hongwaiMakus.remove((int) v.getTag());
					shuaxin();
				}
			});
			makuLL.addView(makuView);
		}
		anjianLL.removeAllViews();
		for (int i = 0; i < hongwaiAnjians.size(); i++) {
			HongwaiXuanzeAnjianView anjianView = new HongwaiXuanzeAnjianView(context, channel, hongwaiAnjians.get(i));
			anjianView.setBeizhuanBTClickListener(i, new OnClickListener() {
				@Override
				public void onClick(View v) {
					hongwaiAnjians.remove((int) v.getTag());
					shuaxin();
				}
			});
			anjianLL.addView(anjianView);
		}
	}

	/**
	 * 保存：先删除该回路的映射记录，再写入当前的码库和按键映射
	 */
	private void baocun() {
		// Existing records for the channel are deleted first, so a row deleted on screen
		// disappears from storage too.
		hongwaiYingsheManager.deleteByChannel(channel.getChannelId());
		for (int i = 0; i < hongwaiMakus.size(); i++) {
			HongwaiItemEntity maku = hongwaiMakus.get(i);
			HongwaiYingsheSQLEntity sqlEntity = new HongwaiYingsheSQLEntity();
			sqlEntity.setEncodingType(1);
			sqlEntity.setChannelid(channel.getChannelId());
			sqlEntity.setButtonCode(maku.getDev_class());
			// The code-library mapping is stored as held in the row, without the 2-character
			// normalization applied when it was loaded.
			sqlEntity.setMappingButtonCode(maku.getMapping_Dev_class());
			hongwaiYingsheManager.add_entity(sqlEntity);
		}
		for (int i = 0; i < hongwaiAnjians.size(); i++) {
			HongwaiItemEntity anjian = hongwaiAnjians.get(i);
			HongwaiYingsheSQLEntity sqlEntity = new HongwaiYingsheSQLEntity();
			sqlEntity.setEncodingType(2);
			sqlEntity.setChannelid(channel.getChannelId());
			sqlEntity.setButtonCode(anjian.getButton_code());
			// Rebuilds the 8-character mapping in the reverse of putData's split:
			// "0A","1B","2C","3D" become "0A1B2C3D", each piece normalized to 2 characters first.
			sqlEntity.setMappingButtonCode(TouchuanUtil.puJianchaNum(anjian.getMapping_Button_code3(), 2)
					+ TouchuanUtil.puJianchaNum(anjian.getMapping_Button_code2(), 2)
					+ TouchuanUtil.puJianchaNum(anjian.getMapping_Button_code1(), 2)
					+ TouchuanUtil.puJianchaNum(anjian.getMapping_Button_code0(), 2));
			hongwaiYingsheManager.add_entity(sqlEntity);
		}
	}

	@Override
	public void onClick(View v) {
		// New rows start empty, with only attr_type set; shuaxin then shows them at the end of
		// their section.
		if (v == tianjiaMakuBT) {
			HongwaiItemEntity item = new HongwaiItemEntity();
			item.setAttr_type(1);
			hongwaiMakus.add(item);
			shuaxin();
		} else if (v == tianjiaAnjianBT) {
			HongwaiItemEntity item = new HongwaiItemEntity();
			item.setAttr_type(2);
			hongwaiAnjians.add(item);
			shuaxin();
		} else if (v == baocunBT) {
			// Saves before notifying, so the listener sees the stored records. Cancel does not
			// touch storage.
			baocun();
			if (mySwitchListener != null) {
				mySwitchListener.queding(null);
			}
		} else if (v == quxiaoBT) {
			if (mySwitchListener != null) {
				mySwitchListener.quxiao();
			}
		}
	}
}
