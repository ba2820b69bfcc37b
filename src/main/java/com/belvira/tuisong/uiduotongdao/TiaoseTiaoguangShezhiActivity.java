/*
 * Lets the user pick two delay steps and an optional default initial value, stores them through
 * ConfigManager, and then offers to push them to matching channels. onCreate binds the views,
 * loads the stored values into the jianliang and jianmie fields and the switch, and then wires
 * every click to onClick. Saving runs baocun, then show, then tuisong if the user confirms. The
 * screen finishes when no channel matches, when the user declines, or when the push reports
 * completion. Nothing is written to ConfigManager until the save button is pressed, so leaving by
 * the title bar discards any edits.
 */
package com.belvira.tuisong.uiduotongdao;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.TitleBarListener;
import com.belvira.listener.TuisongZongjieListener;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.tuisong_tools;
import com.belvira.tuisong.view.SelectTimerView;
import com.belvira.ui.SwitchButton;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TiaoseTiaoguangShezhiActivity extends jichuActivity implements View.OnClickListener{
	
	private TitleBarUI titleBarUI;
	private Button baocunBT;
	private SwitchButton sewenSB;			//色温开关	
	private LinearLayout ChushiZhi_LL,jianbianshijianLL,jianmieshijianLL;
	private TextView saomiao_ChushiZhiTV,jianbianshijianTV,jianmieshijianTV;
	/**
	 * These hold step codes taken from the option lists in jianbianShijian (0,3,6 and 0,1,2,3),
	 * not seconds. getYanshiStr turns them into display text, and baocun stores them as decimal
	 * strings.
	 */
	private int jianliang,jianmie;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tiaosetiaoguang_shezhi);
		init();
		initData();
		click();
	}
	
	private void init(){
		initTitle();
		baocunBT=(Button) findViewById(R.id.baocunBT);
		ChushiZhi_LL=(LinearLayout) findViewById(R.id.ChushiZhi_LL);
		jianbianshijianLL=(LinearLayout) findViewById(R.id.jianbianshijianLL);
		jianmieshijianLL=(LinearLayout) findViewById(R.id.jianmieshijianLL);
		saomiao_ChushiZhiTV=(TextView) findViewById(R.id.saomiao_ChushiZhiTV);
		jianbianshijianTV=(TextView) findViewById(R.id.jianbianshijianTV);
		jianmieshijianTV=(TextView) findViewById(R.id.jianmieshijianTV);
		sewenSB=(SwitchButton) findViewById(R.id.sewenSB);
	}
	
	@Override
	public void initData() {
		// When StringTool.getIsNull reports the stored text as missing, the codes stay at 3 and 1.
		// Otherwise the stored text is parsed as a decimal integer.
		String shijian=ConfigManager.GetJianLiangShijian();
		jianliang=3;
		if(!StringTool.getIsNull(shijian)){
			jianliang=Integer.parseInt(shijian);
		}
		shijian=ConfigManager.GetJianMieShijian();
		jianmie=1;
		if(!StringTool.getIsNull(shijian)){
			jianmie=Integer.parseInt(shijian);
		}
		jianbianshijianTV.setText(getYanshiStr(jianliang));
		jianmieshijianTV.setText(getYanshiStr(jianmie));
		
		// An empty stored default means the feature is off. The switch is turned off and a fixed
		// fallback value is shown, so the text view still has content. Any stored value turns the
		// switch on and is shown as it is. setsewenSBUI then enables or hides the row to match.
		String dianliang=ConfigManager.GetMorenzhiDianyuan();
		if(StringTool.getIsNull(dianliang)){
			sewenSB.setToggleOff();
			dianliang="2dc8";
		}else{
			sewenSB.setToggleOn();
		}
		MY_Seguan_Tools.setStateOnText(saomiao_ChushiZhiTV, dianliang);
		setsewenSBUI();
	}
	
	private void click(){
		baocunBT.setOnClickListener(this);
		ChushiZhi_LL.setOnClickListener(this);
		jianbianshijianLL.setOnClickListener(this);
		jianmieshijianLL.setOnClickListener(this);
		sewenSB.setOnClickListener(this);
	}
	
	/**
	 * 初始化头部
	 */
	private void initTitle(){
		titleBarUI=(TitleBarUI) findViewById(R.id.TitleBarUI);
		titleBarUI.setZhongjianText(getResources().getString(R.string.UIGongzuoMoshi));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setListener(new TitleBarListener() {
			@Override
			public void zuobian() {
				TiaoseTiaoguangShezhiActivity.this.finish();
			}

			@Override
			public void zhongjian() {

			}

			@Override
			public void youbian() {

			}
		});
	}
	
	/**
	 * A type of 0 edits jianliang with the options 0, 3 and 6. Any other type edits jianmie with
	 * 0, 1, 2 and 3. The current code is passed in so the picker can start on it. On confirm, the
	 * state is cast to Integer, and only the field and its label change.
	 */
	private void jianbianShijian(final int type){
		final ShowView showView = new ShowView(this);	
		Integer [] list1;
		int jianbianjianmie=0;
		if(type==0){
			list1 = new Integer[]{ 0,3,6 };
			jianbianjianmie=jianliang;
		}else{
			list1 = new Integer[]{ 0,1,2,3 };
			jianbianjianmie=jianmie;
		}		
		List<Integer> list = new ArrayList<Integer>();
		list.addAll(Arrays.asList(list1));
		final SelectTimerView timerView = new SelectTimerView(this);
		timerView.setType(1);
		timerView.setDelayList(list, jianbianjianmie);
		timerView.setMySwitchListener(new MySwitchListener() {
			@Override
			public void queding(Object state) {
				if(showView.dlg!=null){
					showView.dlg.dismiss();
				}
				int timer = (Integer) state;
				if(type==0){
					jianliang=timer;
					jianbianshijianTV.setText(getYanshiStr(timer));
				}else{
					jianmie=timer;
					jianmieshijianTV.setText(getYanshiStr(timer));
				}
			}

			@Override
			public void quxiao() {
				if(showView.dlg!=null){
					showView.dlg.dismiss();
				}
			}
		});
		showView.showDialog2(timerView, Gravity.BOTTOM);
	}
	
	/**
	 * Maps a step code to its seconds text. For example, 2 becomes "1.5" followed by a space and
	 * the seconds string. A code outside 0, 1, 2, 3 and 6, such as 4, falls to default and shows
	 * "0".
	 */
	private String getYanshiStr(int time){
		String jianbianStr=" "+getString(R.string.add_device_second);
		String shuzi="0";
		switch (time) {
			case 0:
				shuzi="0";
				break;
			case 1:
				shuzi="0.75";
				break;
			case 2:
				shuzi="1.5";
				break;
			case 3:
				shuzi="3";
				break;
			case 6:
				shuzi="6";
				break;
			default:
				break;
		}
		return shuzi+jianbianStr;
	}
	
	/**
	 * With the switch on, the value is read back from the label by getStateByText. With it off, an
	 * empty string is stored, which initData reads as off next time. The delay codes, the data
	 * sign and the version save follow before the push prompt.
	 */
	private void baocun(){
		if(sewenSB.isToggleOn()){
			String dianliang=MY_Seguan_Tools.getStateByText(saomiao_ChushiZhiTV);
			ConfigManager.SetMorenzhiDianyuan(dianliang);
		}else{
			ConfigManager.SetMorenzhiDianyuan("");
		}
		ConfigManager.SetJianLiangShijian(jianliang+"");
		ConfigManager.SetJianMieShijian(jianmie+"");
		ConfigManager.UpdateDataSign(1);
		UP_version.UP_version_save(this,true);
		show();
	}
	
	/**
	 * Gathers every channel that matches into huilu entries. If there are none, the activity
	 * finishes without asking. Otherwise a push dialog appears: declining finishes the activity,
	 * and confirming hands the list to tuisong.
	 */
	private void show(){
		ChannelManager channelManager = new ChannelManager();
		final List<huilu> list=new ArrayList<huilu>();
		List<Channel> s_allChannels = channelManager.GetAllChannelsG();
		for (Channel channel : s_allChannels) {
			// isSeGuang receives the type as unpadded lowercase hex; for example, type 4104 is
			// passed as "1008".
			if(MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType()))
					|| ChannelType.isTiaoguang(channel.getChannelType())
					|| 4104==channel.getChannelType()){
				huilu huilu=new huilu();
				huilu.setName(channel.getName());
				huilu.setDizhi(channel.getAddress());
				huilu.setLeixing(channel.getChannelType()+"");
				huilu.setId(channel.getChannelId());
				list.add(huilu);
			}
		}
		if(list.size()==0){
			this.finish();
			return;
		}
		final ShowView showView = new ShowView(TiaoseTiaoguangShezhiActivity.this);
		String StrTuisong=getResources().getString(R.string.push_huilu_tishi);
		final tianjiachangyong_dialog_view dialog_view = new tianjiachangyong_dialog_view(this, StrTuisong, 5);
		dialog_view.setanniu(getResources().getString(R.string.push), getResources().getString(R.string.Bupush));
		dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {		
			@Override
			public void quxiao() {
				if(showView.dlg.isShowing()){
					showView.dlg.dismiss();
				}
				finish();	
			}		
			@Override
			public void queding() {
				if(showView.dlg.isShowing()){
					showView.dlg.dismiss();
				}
				tuisong(list);
			}
		});
		showView.showDialog(dialog_view);
	}
	
	private void tuisong(List<huilu> list){
		// When BluetoothType is 0 and GetisYuancheng returns false, a message is shown and the
		// method returns. In that case nothing is pushed and the activity stays open.
		if(Bluetoothtools.BluetoothType==0 && (!ConfigManager.GetisYuancheng())){
			YtlAppliction.getInstance().showDialog2(getResources().getString(R.string.StrPeizhiguanliqiDuankai), 0);	
			return;
		}
		final tuisong_tools tuisongTools=new tuisong_tools(this,list);
		// The activity finishes once the push ends, whether chenggong is true or false.
		tuisongTools.setTuisongZongjieListener(new TuisongZongjieListener() {			
			@Override
			public void TuisongZongjie(boolean chenggong) {
				DebugLog.E_Z( "---推送流程结束---");
				//发送生效，关闭页面
				TiaoseTiaoguangShezhiActivity.this.finish();
			}
		} );		
		tuisongTools.tuisong();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.baocunBT:
				baocun();
				break;
			case R.id.ChushiZhi_LL:
				// Passes a one-element list whose only channel carries the type from
				// MY_Seguan_Tools.getType(30, 60), together with the screen width and the target
				// text view. baocun later reads the chosen value back from that text view.
				List<Channel> list = new ArrayList<Channel>();
				Channel channel=new Channel();
				channel.setChannelType(MY_Seguan_Tools.getType(30, 60));
				list.add(channel);
				int width = getWindowManager().getDefaultDisplay().getWidth();
				MY_Seguan_Tools.ShowTishiChushizhi(TiaoseTiaoguangShezhiActivity.this, width, list,
						saomiao_ChushiZhiTV);
				break;
			case R.id.jianbianshijianLL:
				jianbianShijian(0);
				break;
			case R.id.jianmieshijianLL:
				jianbianShijian(1);
				break;
			case R.id.sewenSB:
				// The switch state is flipped here by hand, and the row is then synced to the new
				// state.
				if(sewenSB.isToggleOn()){
					sewenSB.setToggleOff();
				}else{
					sewenSB.setToggleOn();
				}
				setsewenSBUI();
				break;
			default:
				break;
		}
	}
	
	/**
	 * When the switch is off, the initial-value row cannot be clicked and its value is hidden.
	 * baocun then stores an empty string in place of that hidden value.
	 */
	private void setsewenSBUI(){
		if(sewenSB.isToggleOn()){
			ChushiZhi_LL.setEnabled(true);
			saomiao_ChushiZhiTV.setVisibility(View.VISIBLE);
		}else{
			ChushiZhi_LL.setEnabled(false);
			saomiao_ChushiZhiTV.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void refreshTitle() {
		super.refreshTitle();
		titleBarUI.setBeijing();
	}
	

}
