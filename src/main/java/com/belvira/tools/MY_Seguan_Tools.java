/*
 * Converts between a pair of colour-temperature limits (in hundreds of kelvin) and a packed hex
 * channel-type code, decodes and displays two-byte temperature/brightness states, and drives the
 * adjustment dialogs that send those states to channels. getType packs two limits into a code that
 * isSeGuang recognises, and getnum unpacks it; getTypeStr and the dialog callback read limits back
 * through getnum. ShowTishiChushizhi keeps the current state in a TextView's tag, which
 * getStateByText reads and the send callback or setStateOnText writes. When any channel in the
 * list is RGB it opens the RGB dialog instead; otherwise each slider change goes through sendCom2
 * and sendComid to ControlBL.
 */
package com.belvira.tools;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.uiduotongdao.view.RGBchannelView;
import com.belvira.view.DiaLog_tiaoSe_View;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MY_Seguan_Tools {

	public static final String SE_GUANG="";

	/**
	 * 根据输入的回路上下限转换成16进制的色关类型
	 * @param low
	 * @param higth
	 * @return
	 */
	public static int getType(int low ,int higth){


		// Both limits must be in 1..100 and must differ, and the lower limit and the width must
		// fit their 6 bits (below 64). Anything else returns 0, which is also the value returned
		// when the conversion fails.
		if (low>100||low<=0||higth>100||higth<=0) {
			return 0;
		}
		
		// Limits given in either order are swapped so that low is always the smaller one; equal
		// limits leave no width and return 0.
		if (higth<low) {
			int ss=low;
			low=higth;
			higth=ss;
		}else if (higth==low) {
			return 0;
		}
		
		// The code stores the lower limit and the width rather than the upper limit, so the upper
		// limit is rebuilt as low plus width.
		int kuandu=higth-low;

		if (low>=64||kuandu>=64) {
			return 0;
		}

		try {
			// Example: low 35 and high 65 give a width of 30, and the 6-bit fields 100011 and
			// 011110 join to 100011011110, which is 0x8DE.
			String key1=Integer.toBinaryString(low);
			String key2=Integer.toBinaryString(kuandu);

			// Each field is left-padded to 6 bits, the 12-bit layout that getnum reads back.
			key1=buwei(key1,6);
			key2=buwei(key2,6);

			String str=key1+key2;

			int chang=Integer.parseInt(str,2);

			str=Integer.toHexString(chang);

			// A '3' is put in front of the unpadded hex text and the result is read back as hex,
			// so 0x8DE becomes "38de" and the method returns 0x38DE (14558).
			str="3"+str;
			return Integer.parseInt(str,16);
		}
		catch (Exception e) {
			e.printStackTrace();
			
			DebugLog.E_Z("回路上下限转类型异常！");
		}

		return 0;

	}
	/**
	 * 色关类型换算成上下限
	 * @param key
	 * @return
	 * 		[0] 下限
	 *  	[1] 上限
	 */
	public static int[]  getnum(String key){
		int[] lm = new int[2];

		// Null or empty input returns null, and so does any parse failure caught below.
		if (key == null||"".equals(key)) {
			return null;
		}
		if (key.length()<1) {
			return null;
		}

		try {
			
			// The first character is the type prefix ('3' or '4') and is dropped; the rest is read
			// as hex, so "38de" gives 0x8DE.
			int type=Integer.parseInt(key.substring(1),16);
			
			String type_two=Integer.toBinaryString(type);
		
			// Padding to 12 bits restores the leading zeros of the 6-bit lower limit; 0x8DE is
			// 100011011110, which splits into 35 and 30, so the result is [35, 65].
			type_two=buwei(type_two,12);

			String low_hei=type_two.substring(0,6);
			String kuandu=type_two.substring(6,type_two.length());

			lm[0]=Integer.parseInt(low_hei,2);

			lm[1]=lm[0]+Integer.parseInt(kuandu,2);

			return lm;
		}
		catch (Exception e) {
			e.printStackTrace();
			
			DebugLog.E_Z("类型转回路上下限异常！");
		}

		return null;

	}

	/**
	 * Formats a type code as a kelvin range, so "38de" gives "3500K-6500K"; a key that getnum
	 * cannot decode keeps the "2700K-6500K" default.
	 */
	public static String getTypeStr(String key){
		int[] lm=getnum(key);
		String  type="2700K-6500K";
		
		if (lm!=null) {
			
			// The whole key is read as hex here; codes above 0x4000, such as four-digit codes
			// starting with '4', also get the localized UIDuoluDianyuan suffix.
			if(Integer.parseInt(key,16)>0x4000){
				Context contextyuancheng= YtlAppliction.getInstance().getApplicationContext();
				type=lm[0]+"00K-"+lm[1]+"00K"+ contextyuancheng.getString(R.string.UIDuoluDianyuan);
			}else{
				type=lm[0]+"00K-"+lm[1]+"00K";
			}
		}
		return type;
		
	}
	/**
	 * 灯变更上下限
	 * @param key  类型
	 * @param bian  变更数值
	 * @return
	 */
	public static int[] getnum(String key,String bian){

		// The result is null unless key passes commonTool.getIsNull; a bian of "0" or one that
		// fails that check leaves the decoded limits unchanged.
		int lm[]=null;

		if (!commonTool.getIsNull(key)) {

			lm=getnum(key);

			if (!commonTool.getIsNull(bian)&&!"0".equals(bian)) {

				// The first character of bian is taken as its sign and dropped; only whether bian
				// contains '+' decides the direction.
				String num=bian.substring(1,bian.length());

				if (!commonTool.getIsNull(num)) {

					int shu=Integer.parseInt(num);

					// A '+' lowers both limits and any other sign raises them, so "38de" with "+5"
					// gives [30, 60] and with "-5" gives [40, 70].
					if (bian.contains("+")) {
						lm[0]-=shu;
						lm[1]-=shu;
					}else {
						lm[0]+=shu;
						lm[1]+=shu;
					}
				}
			}
		}
		return lm;
	}

	/**
	 * 字符串左侧补0到指定长度
	 * @param str
	 * @param len
	 * @return
	 */
	private static String buwei( String str, int len)
	{

		// Strings already len characters or longer come back unchanged, so a longer value is never
		// cut to len; null also comes back unchanged.
		if (str != null && str.length() < len)
		{
			StringBuffer buf = new StringBuffer();
			for(int i=0; i< (len-str.length()); i++)
			{
				buf.append('0');
			}
			str=buf.append(str).toString();
		}

		return str;
	}

	/**
	 * 色关：首位为3或4，其余部分在0x41~0xfe5之间
	 * @param seguan
	 * @return
	 */
	public static boolean isSeGuang(String seguan){
		// The bounds 0x41 and 0xFE5 are the smallest and largest values getType packs (low 1 with
		// width 1, and low 63 with width 37). Because && short-circuits, the tail is parsed only
		// after the prefix and length checks pass, and a tail that is not hex makes
		// Integer.parseInt throw instead of returning false.
		return seguan!=null&&!"".equals(seguan)&&
				seguan.length()>1&&("3".equals(seguan.substring(0,1))||"4".equals(seguan.substring(0,1)))&&
				Integer.parseInt(seguan.substring(1),16)>=0x41&&
				Integer.parseInt(seguan.substring(1),16)<=0xfe5;
	}

	/**
	 * 多路电源：首位为4，其余部分在0x41~0xfe5之间
	 * @param seguan
	 * @return
	 */
	public static boolean isSeGuangDuolu(String seguan){
		// Same test as isSeGuang, but only the '4' prefix is accepted, so every code that passes
		// here also passes isSeGuang.
		return seguan!=null&&!"".equals(seguan)&&
				seguan.length()>1&&("4".equals(seguan.substring(0,1)))&&
				Integer.parseInt(seguan.substring(1),16)>=0x41&&
				Integer.parseInt(seguan.substring(1),16)<=0xfe5;
	}

	/**
	 * 得到亮度和色温
	 * @param str
	 * @return
	 * 		str[0]：	  色温
	 * 		str[1]：	  亮度
	 */
	public static int[] getstate(String str){

		// Null input, the text "null" in any case, and anything else commonTool.getIsNull rejects
		// return null.
		if (commonTool.getIsNull(str)||"null".equalsIgnoreCase(str)) {
			return null;
		}

		// Only the last four characters count, so a longer state keeps just its trailing two
		// bytes.
		if (str.length()>4) {
			str=str.substring(str.length()-4,str.length());
		}
		// A state shorter than four characters, or one that is not hex, ends in the catch and
		// returns null.
		try {
			int [] num=null;

			String seguan=str.substring(0,2);
			String liangdu=str.substring(2,4);

			// Example: "2BC8" gives 0x2B = 43 (4300K) as the first value and 0xC8 = 200 as the raw
			// brightness code.
			int se=Integer.parseInt(seguan,16);
			int liang=Integer.parseInt(liangdu,16);

			num=new int[2];

			num[0]=se;

			// Brightness codes above 100 carry the +100 offset that the dialog writes
			// (liang*99/100+101), so 101..200 map back to 1..100, and 200 becomes 100.
			if (liang>100) {
				num[1]=liang-100;
			}else {
				num[1]=liang;
			}
			return num;
		}
		catch (Exception e) {
			// 解析失败时返回null
		}

		return null;
	}

	/**
	 *		String 色关、多路  状态		：text或者标识
	 * */
	public static String getStateByText(TextView seGuang_text2){
		String str=seGuang_text2.getText().toString();
		// The tag holds the raw state written by setStateOnText or the dialogs; the visible text
		// is used only when StringTool.getIsNull finds the tag empty.
		String sr=(String) seGuang_text2.getTag();
		if (StringTool.getIsNull(sr)) {
			sr=str;

		}

		DebugLog.E_Z("--state--"+sr);
		return sr;
	}


	/**
	 * 	String str		：						状态
	 * */
	public static void setStateOnText(TextView tv,String str){
		Context context= YtlAppliction.getInstance().getBaseContext();

		String text="";

		// Only a four-character state is turned into readable text, so "2BC8" is shown as 4300K, a
		// tab, the brightness label and 100%; any other value is shown as it is.
		if (!StringTool.getIsNull(str)&&str.length()==4) {
			String seguan=str.substring(0,2);
			String liangdu=str.substring(2);

			int se=Integer.parseInt(seguan,16);
			int liang=Integer.parseInt(liangdu,16);

			if (liang>100) {
				liang=liang-100;
			}

			text=se+"00K"+"\t"+context.getResources().getString(R.string.UILiangdu)+liang+"%";

			tv.setText(text);
		}else {
			tv.setText(str);
		}

		DebugLog.E_Z("text=="+str);

		// The raw state is stored as the tag whatever was displayed, so getStateByText later
		// returns it unchanged.
		tv.setTag(str);
	}

	/**
	 * 色关的调试框
	 */
	public static void ShowTishiChushizhi( Context contexts,final  int style, final List<Channel> listcp,TextView se_guan_text_view_go) {

		final TextView seGuang_text2 =se_guan_text_view_go;
		final Context context=contexts;

		seGuang_text2.getText().toString();

		String colortype="";
		colortype=MY_Seguan_Tools.getStateByText(seGuang_text2);

		// The default type is SE_WEN_2700 when ChannelManager reports any channel of that type,
		// and SE_WEN_CHANNEL otherwise; a colour-range channel in listcp overrides it further
		// down.
		int type=ChannelType.SE_WEN_2700;

		ChannelManager channelManager=new ChannelManager();

		List<Channel> analogs=channelManager.GetChannels(ChannelType.SE_WEN_2700);

		if(analogs==null||analogs.size()<=0) {

			type=ChannelType.SE_WEN_CHANNEL;

		}


		// The first RGB channel in the list decides the dialog: if there is one, the RGB dialog is
		// opened and nothing below runs.
		Channel RgbAdress = null;

		if(listcp!=null) {
			for (int i = 0; i < listcp.size(); i++) {
				final Channel channelObj = listcp.get(i);

				DebugLog.E_Z(channelObj.toString());

				// RGB通道
				if (ChannelType.TONGDAO_RGB == channelObj.getChannelType()) {
					RgbAdress = channelObj;
					break;
				}
			}
		}

		if(RgbAdress!=null){
			ShowTishiRGB(context,RgbAdress,listcp,se_guan_text_view_go);
			return;
		}

		if(listcp!=null) {

			for (int i = 0; i < listcp.size(); i++) {

				Channel channelObj = listcp.get(i);

				DebugLog.E_Z(channelObj.toString());

				// The first channel whose type, written in hex, passes isSeGuang supplies the
				// limits used by the sliders and by sendCom2.
				if(MY_Seguan_Tools.isSeGuang(Integer.toHexString(channelObj.getChannelType()))){
					type=channelObj.getChannelType();
					break;
				}
			}
		}
		final int finalType = type;
		// An empty state or "25" opens the dialog at "2BC8", which getstate reads as 4300K at
		// brightness 100.
		if ("25".equals(colortype)||StringTool.getIsNull(colortype)) {
			colortype="2BC8";
		}


		DebugLog.E_Z("type==="+finalType);

		final ShowDialog showDialog = new ShowDialog(context);

		DiaLog_tiaoSe_View tiaoSeBanH = new DiaLog_tiaoSe_View(context, style);

		tiaoSeBanH.setType(finalType);

		tiaoSeBanH.setstate(colortype);//设置初始化的状态

		tiaoSeBanH.setTiaoshiclickListener(new DiaLog_tiaoSe_View.TiaoshiclickListener() {

			@Override
			public void send(int gao, int liang) {
				// The limits come from the chosen type; if it cannot be decoded, 35 and 65 (3500K
				// to 6500K) are used.
				int[] lan = MY_Seguan_Tools.getnum(Integer.toHexString(finalType));

				int low =35;
				int hight = 65;

				if (lan!=null) {
					low=lan[0];
					hight=lan[1];
				}

				// sendCom2 receives the raw slider percentage and maps it into the limits itself,
				// so it must run before gao is overwritten with kelvin hundreds.
				sendCom2(context,listcp,gao,liang,low,hight);

				// Example: with limits 35 and 65 and the slider at 50, gao becomes 30*50/100+35 =
				// 50, which is shown as 5000K.
				gao=(hight-low)*gao/100+low;

				String open = gao + "00K" + "\t" + context.getResources().getString(R.string.UILiangdu) + liang + "%";

				seGuang_text2.setText(open);
				// The tag uses the same encoding as sendCom2's state: the hex of gao followed by
				// the hex of liang*99/100+101, so 50 at brightness 100 gives "32c8", which
				// getstate decodes back to [50, 100].
				seGuang_text2.setTag(Integer.toHexString(gao)+Integer.toHexString(liang*99/100+101));

			}

			@Override
			public void queding() {
				if (showDialog != null) {
					showDialog.dismiss();
				}
			}

			@Override
			public void Logout() {

				// Clearing both text and tag makes the next opening of the dialog fall back to the
				// default state.
				seGuang_text2.setText("");
				seGuang_text2.setTag("");

				if (showDialog != null) {
					showDialog.dismiss();
				}
			}

		});

		showDialog.setContentView(tiaoSeBanH);
		showDialog.PutWindow();
	}
	/**
	 * Opens the RGB channel dialog seeded from the TextView's current state, or "00DDDD64" when
	 * that state is empty or "25". The close button clears the stored state, and the save button
	 * copies the view's state into both text and tag.
	 */
	private static void ShowTishiRGB(final Context context, Channel rgbAdress,List<Channel> listcp,TextView seGuang_text2) {

		final TextView seGuang_text2s =seGuang_text2;


		seGuang_text2s.getText().toString();

		String colortype="";


		colortype=MY_Seguan_Tools.getStateByText(seGuang_text2s);



		if ("25".equals(colortype)||StringTool.getIsNull(colortype)) {
			colortype="00DDDD64";
		}

		final ShowDialog showDialog = new ShowDialog(context);

		final RGBchannelView rgbView = new RGBchannelView(context, rgbAdress);

		rgbView.setState(colortype);
		rgbView.setShowBaocun();

		rgbView.setmOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId())
				{
					case R.id.guanbiTV:

						seGuang_text2s.setText("");
						seGuang_text2s.setTag("");

						if (showDialog != null)
						{
							showDialog.dismiss();
						}

						break;
					case R.id.baocunBT:

						if (showDialog != null)
						{
							showDialog.dismiss();
						}

						// The dialog is dismissed before the state is read, and an empty state
						// leaves the previous text and tag as they were.
						String state=rgbView.getState();

						if (!StringTool.getIsNull(state)) {
							seGuang_text2s.setText(state);
							seGuang_text2s.setTag(state);
						}

						break;

				}

			}
		});

		showDialog.setContentView(rgbView);
		showDialog.PutWindow();
	}
	/**
	 * For each channel, builds a combined state from the hex of the kelvin-hundreds value followed
	 * by the hex of the brightness code, then sends the part that each channel type understands.
	 */
	private static void sendCom2(Context contexts, List<Channel> listcp1, int tempPercent, int changdu, int low,int g1) {

		ControlBL controlBL = ControlBL.getInstance(contexts);

		if(listcp1!=null) {
			for (int i = 0; i < listcp1.size(); i++) {
				boolean sfDongtaitu=false;
				// Example: tempPercent 50, limits 35 and 65 and changdu 100 give "32" + "c8", so
				// state is 0x32C8 (13000).
				String jjss=Integer.toHexString(tempPercent*(g1-low)/100+low)+Integer.toHexString(changdu*99/100+101);
				int state =Integer.parseInt(jjss,16);
				int channelId=listcp1.get(i).getChannelId();
				// Groups are addressed by their group id, and their commands go through
				// changeGroupState instead of changeUnitState.
				if (listcp1.get(i) instanceof ChannelGroup){
					channelId=((ChannelGroup) listcp1.get(i)).getChannelGroupId();
					sfDongtaitu=true;
				}

				boolean sfDongtaitu1=sfDongtaitu;
				int finalChannelId=channelId;

				DebugLog.E_DPID(jjss+"=====state======="+state);

				// A single random serial id in 0..999 is shared by every command sent for this
				// channel, including the delayed one.
				final int serial_id = new Random().nextInt(1000);
				// 这两类通道只发送开关状态
				if(listcp1.get(i).getChannelType()==ChannelType.SIMPLE_LIGHT||listcp1.get(i).getChannelType()==ChannelType.SIMPLE_LIGHT_NEW){

					// Plain on/off lights get 0 when the state is 0 and 255 otherwise.
					sendComid(finalChannelId, state==0?0:255,serial_id,controlBL,sfDongtaitu1);

				}else if (ChannelType.isTiaoguang(listcp1.get(i).getChannelType())){
					// The clamp reassigns the parameter itself, so channels later in the list are
					// built from the clamped value too; the brightness sent ends up in 1..100.
					changdu=changdu>100?100:changdu;
					int by=changdu>0?changdu:1;
					sendComid(finalChannelId, by,serial_id,controlBL,sfDongtaitu1);
				}else if (listcp1.get(i).getChannelType()==ChannelType.COLOR_TEMPERATURE){
					// The percentage is clamped the same way to 1..100, and the new value stays in
					// place for later channels.
					tempPercent=tempPercent>100?100:tempPercent;
					int by=tempPercent>0?tempPercent:1;
					sendComid(finalChannelId, by,serial_id,controlBL,sfDongtaitu1);
				}else if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(listcp1.get(i).getChannelType()))){
					// The first command carries only the kelvin-hundreds value; 150 ms later a
					// Timer thread sends the full state and then cancels its timer, which ends
					// that thread.
					sendComid(finalChannelId, Integer.parseInt(Integer.toHexString(tempPercent*(g1-low)/100+low),16),serial_id,controlBL,sfDongtaitu1);
					// 先发色温，延时后再发完整状态
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							try {
								sendComid(finalChannelId, state,serial_id,controlBL,sfDongtaitu1);
							} finally {
								timer.cancel();
							}
						}
					},150);
				}

			}
		}
	}
	/**
	 * Sends the value to ControlBL as a group command when the id came from a ChannelGroup, and as
	 * a single-unit command otherwise.
	 */
	private static void sendComid(int channelId, int i,int serial_id,ControlBL controlBL,boolean sfDongtaitu1) {
		if (sfDongtaitu1) {
			controlBL.changeGroupState(channelId,i, serial_id);
		} else {
			controlBL.changeUnitState(channelId,i, serial_id);
		}
	}
}
