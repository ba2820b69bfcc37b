/*
 * Lists entries that come back from a follow-up screen, below a fixed blue header row. onCreate
 * inflates the layout, then init finds the title bar and ListView, then initData creates the empty
 * backing list and its adapter. initData must run after init because it uses the ListView. The
 * title bar's right button sends the current list to shezhi_tianjiahuilu_Activity with request
 * code 100. onActivityResult appends one entry for each accepted result and refreshes the adapter,
 * which shares the same list instance.
 */
package com.belvira.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.adapter.shezhi_huilu_adapter;
import com.belvira.entity.shezhi_huilu_entity;
import com.belvira.entity.shezhi_saomiao_entity;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.jichuActivity;
import com.belvira.ui.TitleBarUI;

import java.util.ArrayList;

public class shezhi_huilu_Activity extends jichuActivity implements OnClickListener {
	private ArrayList<shezhi_huilu_entity> list;
	private shezhi_huilu_adapter adapter;
	private TitleBarUI titleBarUI;
	private ListView item_qunzu_LV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shezhi_huilu);
		init();
		initData();
		click();
	}
	private void init() {
		initTitle();
		item_qunzu_LV=(ListView) findViewById(R.id.item_qunzu_LV);
	}
	private void initTitle() {
		titleBarUI=(TitleBarUI) findViewById(R.id.huiluzhuye_TB);
		titleBarUI.setZhongjianText(getResources().getString(R.string.title_actuator));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setRighttImageResources(R.drawable.tianjia);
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
				// Passes the whole list under a key spelled like its type; request code 100 must
				// match the check in onActivityResult.
				Intent intent =new Intent(shezhi_huilu_Activity.this, shezhi_tianjiahuilu_Activity.class);
				Bundle bundle =new Bundle();
				bundle.putSerializable("ArrayList<shezhi_huilu_entity>", list);
				intent.putExtras(bundle);
				startActivityForResult(intent, 100);
			}
		});
	}
	@Override
	protected void initData() {
		list=new ArrayList<shezhi_huilu_entity>();
		adapter =new shezhi_huilu_adapter(this,list);
		TextView text =new TextView(this);
		text.setText("默认地点");
		
		text.setPadding(dip2px(20), dip2px(15), dip2px(5), dip2px(15));
		text.setTextColor(getResources().getColor(R.color.lanse));
		// The header is added before setAdapter because older platform versions reject
		// addHeaderView after an adapter is set; it also shifts list positions by one.
		item_qunzu_LV.addHeaderView(text);
		item_qunzu_LV.setAdapter(adapter);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, a cancelled result or a result without the extra is ignored, so
		// the list only grows here.
		if (requestCode == 100 && resultCode == RESULT_OK && data != null
				&& data.getSerializableExtra("shezhi_saomiao_entity") != null) {
			// Only the name is copied into a new entity; the adapter sees the entry because it
			// holds this same list.
			shezhi_huilu_entity entity = new shezhi_huilu_entity();
			entity.name = ((shezhi_saomiao_entity) data.getSerializableExtra("shezhi_saomiao_entity")).name;
			list.add(entity);
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void refreshTitle() {
		super.refreshTitle();
		titleBarUI.setBeijing();
	}
	private void click() {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
