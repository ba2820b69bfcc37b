/*
 * Lists the stored RGB light modes of one channel type, chosen by three tab labels, and lets the
 * user add, open or delete them. initData reloads the list for the current chaneltype from
 * RGBLightMoshiService, seeds and saves one default mode when the channel has none, and rebuilds
 * the adapter. Adding and editing both start RGBMoshiShzhiXiugaiActivity with request 1001, and
 * any RESULT_OK that comes back runs initData again. Tab switches change chaneltype, slide the
 * highlight view and reload, so chaneltype, list and windowx are the state every handler shares.
 */
package com.belvira.tuisong.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.dataaccess.RGBLightMoshiService;
import com.belvira.icontrol.entities.RGBLightMoshiEntity;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.adapter.RGBMoshiAdapter;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.SwipeListView;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.List;

public class RGBMoshiShzhiActivity extends jichuActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{
	private TitleBarUI titleBarUI;
	private RGBLightMoshiService rgbLightMoshiService;
	private TextView beijingTV,RGBTV,TiaoseTiaoguangTV,DantiaoguangTV;
	private SwipeListView listView;
	private RGBMoshiAdapter adapter;
	private List<RGBLightMoshiEntity> list;
	private LinearLayout zhu_LL;
	/**
	 * chaneltype starts at 99, which matches the first tab. windowx keeps the highlight's current
	 * horizontal offset so the next slide starts where the last one ended.
	 */
	private int chaneltype=99;private int windowx=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_rgb_moshi_shzhi);
		init();
	}
	
	/**
	 * initview must run before initData and click, because initData needs the service and list
	 * view it creates and click needs the labels it looks up.
	 */
	private void init(){
		initTitle();
		initview();
		initent();
		initData();
		click();
	}
	
	private void initent(){
		
	}
	
	private void initTitle(){
		titleBarUI = (TitleBarUI) findViewById(R.id.titlebarUI);
		titleBarUI.setZhongjianText(getResources().getString(R.string.UI_scn_congkongzhiquyu_xiazai));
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
				tianjia();
				
				
			}
		});
	}
	
	/**
	 * Picks the mode id for a new entry as the first gap in the existing ids, or one past the
	 * last. The walk assumes the ids ascend through the list. With ids 1,2,4 it stops after 2 and
	 * offers 3, and with 1,2,3 it offers 4. If the first id is not 1 (say 2), or the list is
	 * empty, it offers 1.
	 */
	private void tianjia(){
			 // 找到第一个空缺的模式编号
			 int modeid=0;
			 for (int i = 0; i < list.size(); i++) {
				RGBLightMoshiEntity rgb=  list.get(i);
				if(i==0){
					if(rgb.getModeId()!=modeid+1){
						break;
					}
				}
				modeid=rgb.getModeId();	
				if(i<list.size()-1){
					
					
					if(list.get(i+1).getModeId()!=modeid+1){
						break;
					}
					
				}
			}
				 // The gap is computed first but only used while there are fewer than five
				 // entries; at five or more a toast refuses the add.
				 if(list.size()>=5){
					 Mytoast.show(RGBMoshiShzhiActivity.this, "您最多可以设置5种模式");
				 }else{
					 Intent intent=new Intent(this,RGBMoshiShzhiXiugaiActivity.class);
					 // Adding passes MoshiId and type but no RGBLightModeId, so the edit screen
					 // reads -1 for it.
					 intent.putExtra("type", chaneltype);
					 intent.putExtra("MoshiId", modeid+1);
					 startActivityForResult(intent, 1001); 
				 }
		 
	}
	
	private void click(){
		RGBTV.setOnClickListener(this);
		TiaoseTiaoguangTV.setOnClickListener(this);
		DantiaoguangTV.setOnClickListener(this);
	}
	
	/**
	 * Runs on start, after each tab switch, after a deletion and after a successful edit, and
	 * rebuilds the adapter from a fresh query each time.
	 */
	@Override
	protected void initData() {
		
		list=rgbLightMoshiService.GetAllRGBLightMoshiByChannelId(chaneltype);
		// An empty channel gets one default mode with id 1, stored before it is shown, so the list
		// is not empty afterwards. Its row key is one above the service's current maximum. The
		// config strings are kept as given, and a channel other than 99, 98 or 97 gets no config.
		if(list.size()==0){
			RGBLightMoshiEntity rgb=new RGBLightMoshiEntity();
			rgb.setModeId(1);
			rgb.setDelay(50);
			rgb.setCloseDelay(5);
			rgb.setType(1);
			rgb.setChannelId(chaneltype);
			rgb.setRGBLightModeId(rgbLightMoshiService.GetMaxRGBLightModeId()+1);
			if(chaneltype==99){
				rgb.setCofig("FF000064-00FF0064-0000FF64");
			}else if(chaneltype==98){
				rgb.setCofig("00003C64-00003064-00001E64");
			}else if(chaneltype==97){
				rgb.setCofig("00000064-00000001-00000032");
			}
			
			rgbLightMoshiService.AddRGBLightMoshiEntity(rgb);
			list.add(rgb);	
		}
		
		adapter = new RGBMoshiAdapter(this, list);
		adapter.setOutclickListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
	}
	
	private void initview(){
		beijingTV = (TextView) findViewById(R.id.beijingTV);
		RGBTV = (TextView) findViewById(R.id.RGBTV);
		TiaoseTiaoguangTV = (TextView) findViewById(R.id.TiaoseTiaoguangTV);
		DantiaoguangTV = (TextView) findViewById(R.id.DantiaoguangTV);
		listView = (SwipeListView) findViewById(R.id.listView);
		zhu_LL = (LinearLayout) findViewById(R.id.zhu_LL);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		rgbLightMoshiService=new RGBLightMoshiService();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			initData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.RGBTV:
			qiehuanUI(0);
			break;
		case R.id.TiaoseTiaoguangTV:
			qiehuanUI(1);
			break;
		case R.id.DantiaoguangTV:
			qiehuanUI(2);
			break;
		case R.id.shanchuLL:
			// The delete control's tag is cast to Integer and used as the row to remove.
			int pos = (Integer) v.getTag();
			showShanchu(pos);
			break;
		default:
			break;
		}
	}
	
	private void showShanchu(int pos){
		// Refusing to delete the last mode keeps the list non-empty, which the clamping in
		// onItemClick relies on.
		if(list.size()==1){
			Mytoast.show(this, "对不起，您不能删除最后一个灯光模式！");
			return;
		}
		final RGBLightMoshiEntity entity=list.get(pos);
		final ShowDialog showDialog = new ShowDialog(this);
		String content="您确定要删除"+entity.getName()+"吗？";
		final tianjiachangyong_dialog_view dialog = new tianjiachangyong_dialog_view(RGBMoshiShzhiActivity.this, content,6);
		dialog.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
			
			@Override
			public void quxiao() {
				if(showDialog!=null)
					showDialog.dismiss();
			}
			
			@Override
			public void queding() {
				if(showDialog!=null)
					showDialog.dismiss();
				
				// After the service delete, initData re-queries so the shown list matches storage.
				rgbLightMoshiService.DeleteRGBLightMoshiEntityByEntity(entity);
				initData();
			}
		});
		showDialog.setView(dialog);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 
		  
		  // The clicked position is shifted down by one and clamped into the list's range.
		  // Positions 0 and 1 both open the first mode, and anything past the end opens the last.
		  position = position-1;
 	if (position<0){
 	          position =0;
 	 }
 	if (position>=list.size()){
 	          position =list.size()-1;
 	}
		RGBLightMoshiEntity Entity =  list.get(position);
 	
		Intent intent =  new  Intent(this,RGBMoshiShzhiXiugaiActivity.class);
		 // Editing passes the entry's RGBLightModeId and its own channel id but not MoshiId, which
		 // the edit screen then reads as -1.
		 intent.putExtra("RGBLightModeId", Entity.getRGBLightModeId());
		 intent.putExtra("type", Entity.getChannelId());
		 startActivityForResult(intent, 1001); 
	}
	
	/**
	 * Tab 0, 1 or 2 sets chaneltype to 99, 98 or 97 and enlarges that label to 16 while the others
	 * drop to 14. An index outside 0..2 changes none of this but still slides and reloads.
	 */
	private void qiehuanUI(int position){
		switch (position) {
		case 0:
			chaneltype=99;
			RGBTV.setTextSize(16);
			RGBTV.setTextColor(getResources().getColor(R.color.baise));
			TiaoseTiaoguangTV.setTextSize(14);
			TiaoseTiaoguangTV.setTextColor(getResources().getColor(R.color.bi_B0B8C9));
			DantiaoguangTV.setTextSize(14);
			DantiaoguangTV.setTextColor(getResources().getColor(R.color.bi_B0B8C9));
			break;
		case 1:
			chaneltype=98;
			RGBTV.setTextSize(14);
			RGBTV.setTextColor(getResources().getColor(R.color.bi_B0B8C9));
			TiaoseTiaoguangTV.setTextSize(16);
			TiaoseTiaoguangTV.setTextColor(getResources().getColor(R.color.baise));
			DantiaoguangTV.setTextSize(14);
			DantiaoguangTV.setTextColor(getResources().getColor(R.color.bi_B0B8C9));
			break;
		case 2:
			chaneltype=97;
			RGBTV.setTextSize(14);
			RGBTV.setTextColor(getResources().getColor(R.color.bi_B0B8C9));
			TiaoseTiaoguangTV.setTextSize(14);
			TiaoseTiaoguangTV.setTextColor(getResources().getColor(R.color.bi_B0B8C9));
			DantiaoguangTV.setTextSize(16);
			DantiaoguangTV.setTextColor(getResources().getColor(R.color.baise));
			break;
		default:
			break;
		}
		pinayi(position);
		initData();
	}
	
	/**
	 * Slides beijingTV from its last offset to one third of zhu_LL's measured width times the tab
	 * index, using integer division; with a width of 900, tab 2 lands at 600. The Y holder
	 * animates from 0 to 0, so only X moves. windowx is updated at once, not when the 400 ms
	 * animation ends.
	 */
	private void pinayi(int type) {
		int a = zhu_LL.getMeasuredWidth();
		PropertyValuesHolder phv1 = PropertyValuesHolder.ofFloat("translationX",
				windowx,(a / 3) * type);
		PropertyValuesHolder phv2 = PropertyValuesHolder.ofFloat("translationY", 0, 0);
		ObjectAnimator dttx = ObjectAnimator.ofPropertyValuesHolder(beijingTV, phv1, phv2).setDuration(400);
		dttx.setInterpolator(new OvershootInterpolator());
		dttx.start();
		windowx=(a / 3) * type;
	}
	
	@Override
	public void refreshTitle() {
		super.refreshTitle();
		titleBarUI.setBeijing();
	}
}
