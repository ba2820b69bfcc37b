/*
 * Queries one device through TouchuanBL and fills the layout's text views from the hex reply.
 * chaxun sends the query, shows a progress state and arms a 4-second timer that brings back the
 * refresh button if no reply comes. returnShezhiZhuangtai cancels that timer and passes the reply
 * to setData on the UI thread. setData uses mtype to choose between a tag-length-value layout and
 * a fixed-offset layout, so setType should be called before a reply arrives. The close and refresh
 * buttons go through onClick, either to the listener or to a new query.
 */
package com.belvira.tuisong.uixitongzhuangtai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.belvira.R;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.listener.ShezhiZhuangtaiListener;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.tools.TouchuanUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class ShengchanXinxiView extends FrameLayout implements View.OnClickListener, ShezhiZhuangtaiListener{

	private Context context;
	private CardView shengchanCV;
	private TextView PiciHaoTV;
	private TextView shengchanriqiTV;
	private TextView xinhaoQiangduTV;
	private TextView DianchiDianliangTV;
	private TextView GuajianBanbenTV;
	private TextView shengchanBianhaoTV;
	private LinearLayout neirongLL;
	private LinearLayout kongzhimoshiLL;
	private ProgressBar progressbar;
	private ImageView guanbiTV;
	private MySwitchListener mySwitchListener;
	private TextView titleTV;
	private Button shuaxin_BT;
	private Timer timer;
	private TextView addr_TV;
	private TextView leixing_TV;
	private String maddr;
	/**
	 * This default is used by setData until setType replaces it. The checks in setData decide
	 * which parsing branch it selects.
	 */
	private int mtype=0x0105;



	public ShengchanXinxiView(@NonNull Context context) {
		super(context);
		init(context);
	}

	public ShengchanXinxiView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ShengchanXinxiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.context=context;
		inflate(context, R.layout.view_read_text_shengchan,this);
		initView();
		initData();
		initClick();
	}
	private void initData() {

	}
	private void initClick() {
		guanbiTV.setOnClickListener(this);
		shuaxin_BT.setOnClickListener(this);
	}

	private void initView() {
		shengchanCV=findViewById(R.id.shengchanCV);
		PiciHaoTV=findViewById(R.id.PiciHaoTV);
		shengchanriqiTV=findViewById(R.id.shengchanriqiTV);
		xinhaoQiangduTV=findViewById(R.id.xinhaoQiangduTV);
		DianchiDianliangTV=findViewById(R.id.DianchiDianliangTV);
		GuajianBanbenTV=findViewById(R.id.GuajianBanbenTV);
		shengchanBianhaoTV=findViewById(R.id.shengchanBianhaoTV);
		neirongLL=findViewById(R.id.neirongLL);
		kongzhimoshiLL=findViewById(R.id.kongzhimoshiLL);
		progressbar=findViewById(R.id.progressbar);
		guanbiTV=findViewById(R.id.guanbiTV);
		titleTV=findViewById(R.id.titleTV);
		shuaxin_BT=findViewById(R.id.shuaxin_BT);
		addr_TV=findViewById(R.id.addr_TV);
		leixing_TV=findViewById(R.id.leixing_TV);
	}

	public void setData(String data) {
		shengchanCV.setVisibility(VISIBLE);
		neirongLL.setVisibility(VISIBLE);
		// These types take the tag-length-value branch and hide the battery row. All other types
		// fall through to the fixed-offset layout below.
		if (ChannelType.isChannelType(mtype) || SensorType.isBeiguang(mtype) || 0x010b==mtype || 4==mtype) {
			//不显示电量，按类型-长度-内容格式解析
			findViewById(R.id.Dianliang_LL).setVisibility(GONE);
			Map<Integer,String> map=new HashMap<>();
			// The first 4 hex chars are skipped. Each record is a 2-char tag, a 2-char byte length
			// doubled into a hex-char count, and then the value. For example, with 14-char data,
			// start 4 reads tag "01"→1 and length "03"→6 chars, takes chars 8–13 and moves to 14;
			// since 14 > 16 is false, the loop ends.
			int start=4;
			// The loop needs more than two chars past start, so a trailing tag with no length byte
			// after it is not read.
			while (data.length()>start+2) {
				int type = Integer.parseInt(TouchuanUtil.mySubstring(data,start,2),16);
				start+=2;
				int mlen = Integer.parseInt(TouchuanUtil.mySubstring(data,start,2),16)*2;
				start+=2;
				String str = TouchuanUtil.mySubstring(data,start,mlen);
				int mhigh = start+mlen;
				// A value that fails to decode is dropped silently. start still advances past it,
				// so later records are still read.
				try {
					if(!StringTool.getIsNull(str)){
						byte[] bs = TouchuanUtil.hexStringToBytes(str);
						// The bytes are turned into text with the platform default charset.
						String ldata = new String(bs);
						DebugLog.E_Z(type+"=="+"ldata=="+ldata);
						// A repeated tag overwrites the earlier value, so the last one wins.
						map.put(type,ldata);
					}
				} catch (Exception e) {
				}
				start = mhigh;
			}
			Set<Integer> keySet = map.keySet();
			// HashMap order is unspecified, but each tag writes only its own view, so the order
			// does not change the result.
			for (int i : keySet) {
				String ldata = map.get(i);
				switch (i) {
					case 1:
						PiciHaoTV.setText("SCRW " + ldata);
						break;
					case 2:
						// Values shorter than 6 chars are skipped because substring(4,6) would
						// throw. An 8-char value "abcdefgh" is shown as "abcd-ef-gh", and a 6-char
						// value ends with an empty last part.
						if(ldata.length()<6)break;
						shengchanriqiTV.setText(ldata.substring(0,4)+"-"+ldata.substring(4,6)+"-"+ldata.substring(6));
						break;
					case 3:
						//如果生产编号中有标点符号，就把标点符号删除
						String[] smb = {",",".","。","，","？","!","?"};
						for (int j = 0; j < smb.length; j++) {
							// Each listed punctuation mark is removed wherever it occurs in the
							// value.
							ldata = mreplace(ldata,smb[j]);
						}
						shengchanBianhaoTV.setText(ldata);
						break;
					case 4:
						xinhaoQiangduTV.setText("-" + ldata + " dBm");
						break;
					case 5:
						GuajianBanbenTV.setText("V" + ldata);
						break;

					default:
						break;
				}
			}
			
			// Returning here keeps the fixed-offset parsing below from running on a
			// tag-length-value reply.
			return;
		}

		// The fixed layout reads hex-char offsets 0 (6 chars), 8 (8), 16 (4), 24 (2), 32 (4) and
		// 40 (7). The chars between these fields are skipped.
		String mpici = TouchuanUtil.mySubstring(data,0,6);
		String mshengchanriqi = TouchuanUtil.mySubstring(data,8,8);
		String mbianhao = TouchuanUtil.mySubstring(data,16,4);
		String mqiangdu = TouchuanUtil.mySubstring(data,24,2);
		String mDianchiDianliangTV = TouchuanUtil.mySubstring(data,32,4);
		// Only uppercase F chars in the version field become dots.
		String mGuajianBanbenTV = TouchuanUtil.mySubstring(data,40,7).replace("F",".");

		// Nothing is shown when the date field is empty. Otherwise the date is split into 4-2-rest
		// parts, the same way as in the other branch.
		if(StringTool.getIsNull(mshengchanriqi))return ;
			PiciHaoTV.setText("SCRW "+mpici);
			String xin = mshengchanriqi.substring(0,4)+"-"+mshengchanriqi.substring(4,6)+"-"+mshengchanriqi.substring(6);
			shengchanriqiTV.setText(xin);
			shengchanBianhaoTV.setText(mbianhao);
			xinhaoQiangduTV.setText("-"+mqiangdu+" dBm");
			DianchiDianliangTV.setText(mDianchiDianliangTV+" mv");
			GuajianBanbenTV.setText("V"+mGuajianBanbenTV);
	}

	/**
	 * String.replace removes every occurrence of the token. A null value passes through unchanged.
	 */
	private String mreplace(String ldata,String token) {
		if (ldata!=null && ldata.contains(token)) {
			ldata=ldata.replace(token,"");
		}
		return ldata;
	}

	/**
	 * Setting a listener is also what makes the control area and the refresh button visible.
	 */
	public void setMySwitchListener(MySwitchListener mySwitchListener) {
		this.mySwitchListener=mySwitchListener;
		kongzhimoshiLL.setVisibility(VISIBLE);
		shuaxin_BT.setVisibility(VISIBLE);
	}

	public void setAddr(String addr) {
		this.maddr=addr;
		addr_TV.setText(addr);
	}
	
	public void setType(int type) {
		this.mtype=type;
		if(ChannelType.isChannelType(type))leixing_TV.setText(ChannelType.GetChannelType_String(context,type));
		else leixing_TV.setText(SensorType.GetSensorType_String(context,type));
	}

	/**
	 * Registers this view as the reply listener before sending the query for the given address,
	 * which is also stored for later refreshes.
	 */
	public void chaxun(String addr){
		setAddr(addr);
		TouchuanBL touchuanBL = TouchuanBL.getInstance(context);
		touchuanBL.setShezhiZhuangtaiListener(this);
		touchuanBL.ChaxunShengchanxinxi(addr,0);

		
		progressbar.setVisibility(VISIBLE);
		titleTV.setVisibility(VISIBLE);
		shuaxin_BT.setVisibility(GONE);


		// Any earlier timer is cancelled first, so repeated refreshes leave only one timeout
		// pending.
		if (timer!=null) {
			timer.cancel();
		}
		timer=new Timer();
		// TimerTask runs on a background thread, so the view changes are posted to the UI thread.
		// After 4000 ms with no reply, it hides the progress state and shows the refresh button,
		// leaving the content untouched.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				progressbar.post(new Runnable() {
					@Override
					public void run() {
						progressbar.setVisibility(INVISIBLE);
						titleTV.setVisibility(INVISIBLE);
						shuaxin_BT.setVisibility(VISIBLE);
					}
				});
			}
		},4000);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.guanbiTV:
				if(mySwitchListener!=null)mySwitchListener.quxiao();
				break;
			case R.id.shuaxin_BT:
				// Old content stays hidden until the new reply arrives. maddr is the address from
				// the last setAddr or chaxun call.
				neirongLL.setVisibility(INVISIBLE);
				chaxun(maddr);
				break;
			default:
				break;
		}
	}

	@Override
	public void returnShezhiZhuangtai(Request2_4GEntity Data) {
		// Cancelling here keeps the timeout task from firing after a reply has already arrived.
		if (timer!=null) {
			timer.cancel();
		}
		DebugLog.E_Z("----"+Data.toString());
		// setData runs inside the posted runnable, so it touches the views on the UI thread.
		progressbar.post(new Runnable() {
			@Override
			public void run() {
				progressbar.setVisibility(INVISIBLE);
				titleTV.setVisibility(INVISIBLE);
				shuaxin_BT.setVisibility(VISIBLE);
				setData(Data.getData());
			}
		});
	}
}
