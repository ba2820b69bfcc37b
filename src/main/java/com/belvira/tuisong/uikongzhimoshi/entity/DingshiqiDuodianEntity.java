/*
 * Describes one timer: a clock time or an offset tied to Timetype, daily or weekly repetition,
 * optional seasons and a scene. getTimeName, getRepeatName and getSceneName turn it into display
 * text. getDingshiPeizhi encodes it as a hex string made of a length byte, a 4-digit code, an
 * 8-digit time word, eight zeros, an 8-digit ID and a season block, and putDingshiPeizhi reads the
 * same offsets back. The codes are 0x302 and 0x305 for daily and weekly timers with Timetype 0,
 * and 0x312 and 0x315 when Timetype is non-zero.
 */
package com.belvira.tuisong.uikongzhimoshi.entity;

import android.content.Context;

import com.belvira.R;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uizhihuimoduan.util.TiaojianUtil;

import java.util.HashMap;
import java.util.Map;

public class DingshiqiDuodianEntity {
    private int ID;
    //季节标志，以"-"分隔的十六进制值：0春 1夏 2秋 3冬
    private String JijieFlag;
    private int UIflag;
    private int Timetype;//定时器时间类型 0：普通定时器
    private int Hour;
    private int Minutes;
    private int RepeatFlag;//重复类型 1：每日执行，2：每周执行
    //每周执行时的星期标志，下标0-6
    private boolean[] WeeksFlag;
    private Scene scene;
    
	public DingshiqiDuodianEntity(){
    	// Starts with no seasons, so getTimeName and getDingshiPeizhi skip their season parts.
    	setJijieFlag("");
    }
	public String getJijieFlag() {
		return JijieFlag;
	}
	public void setJijieFlag(String jijieFlag) {
		JijieFlag = jijieFlag;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
    public int getUIflag() {
		return UIflag;
	}
	public void setUIflag(int uIflag) {
		UIflag = uIflag;
	}
	public Scene getScene() {
		return scene;
	}
	public void setScene(Scene scene) {
		this.scene = scene;
	}
	public String getTimeName(){
        String strname=new String();
        // A non-zero Timetype puts the label from TiaojianUtil.GetTimeTypeStr in front of the
        // hours and minutes.
        if (Timetype!=0) {
        	strname =TiaojianUtil.GetTimeTypeStr(Timetype)+Hour + "时" + Minutes + "分";
		}else{
			strname = Hour + "时" + Minutes + "分";
		}
        
        if (!StringTool.getIsNull(JijieFlag)) {
        	Context context=YtlAppliction.getInstance().getApplicationContext();
			StringBuilder sbJijie=new StringBuilder();
			String allJijie[]=JijieFlag.split("-");
			Map<Integer,String> mapJijie=new HashMap<>();
			String array[]={context.getString(R.string.UIChunji),context.getString(R.string.UIXiaji),context.getString(R.string.UIQiuji),context.getString(R.string.UIDongji)};
			
			// Any season left in the map after the loop below means not all four were listed, and
			// only then is the season text put in front. For "0-1" the spring and summer labels
			// are joined with 、, while "0-1-2-3" empties the map and adds no prefix.
			for (int i = 0; i < 4; i++) {
				mapJijie.put(i,array[i]);
			}
			
			for (int i = 0; i < allJijie.length; i++) {
				String jijie="";
				// Parts must be hex numbers or parseInt throws; a value of 4 or more adds an empty
				// label between separators.
				int jijieInt=Integer.parseInt(allJijie[i],16);
				if (mapJijie.containsKey(jijieInt)) {
					mapJijie.remove(jijieInt);
				}
				if (jijieInt<array.length) {
					 jijie=array[jijieInt];
				}
				if (sbJijie.length()!=0) {
		              sbJijie.append("、");
		          }
				sbJijie.append(jijie);
			}
			
			if (!mapJijie.isEmpty()) {
				strname = sbJijie.toString() + " " + strname;
			}
		}
        return strname;
    }
	
    public String getRepeatName(){
        String strname=new String();
        Context context=YtlAppliction.getInstance().getApplicationContext();
        // Any RepeatFlag other than 1 or 2 gives an empty string. For 2, the weekday names come
        // from the weekstr array by index.
        if (RepeatFlag==1) {
            strname ="每日执行";
        }else if (RepeatFlag==2) {
            StringBuilder sb=new StringBuilder();
            String[] weekstr=context.getResources().getStringArray(R.array.weekstr);
            for (int i = 0; i < WeeksFlag.length; i++) {
                if (WeeksFlag[i]) {
                    DebugLog.E_Z(i + "--WeeksFlag--" + WeeksFlag[i]);
                    if (sb.length()!=0) {
                        sb.append("、");
                    }
                    sb.append(weekstr[i]);
                }
            }
            strname ="每"+sb.toString()+"执行";
        }
        return strname;
    }
    public String getSceneName(){
    	if (scene!=null) {
    		return scene.getName();
		}
        return "无";
    }
    
    /**
     * Timetype 1 and 2 map to the sunrise icon, 3 and 4 to the sunset icon, and anything else, 0
     * included, to the plain timer icon.
     */
    public int getImageIDOnTimerType(){
        int imageid = 0;
        switch (Timetype) {
        case 1:
        case 2:
            imageid = R.drawable.sunrise;
            break;
        case 3:
        case 4:
            imageid = R.drawable.sunset;
            break;
        default:
            imageid = R.drawable.i_dingshi;
            break;
        }
        return imageid;
    }
    public String getDingshiPeizhi() {
		int jiBianma = 0;
		String shuju = new String();
		String zhuangtaiefen = new String();
		if (Timetype!=0) {//非普通定时器
			if (RepeatFlag==1) {//每天
				jiBianma = 0x312;
				//日出日落时间调整相对值
				int tiaozinum = 0;
				// Timetype minus one goes into bit 9 and up, and the minute offset fills the low
				// nine bits; an offset above 480 minutes is reset to 0. Timetype 3 with 1 h 30 min
				// gives (2 << 9) + 90 = 1114, hex 45a.
				if (Timetype>0) {
					tiaozinum = Timetype-1;
				}
				tiaozinum = tiaozinum<<9;
				//日出日落时分调整值
				int jujilv = Hour*60+Minutes;
				if (jujilv>480) {//高于8小时，修正
					jujilv=0;
				}
				jujilv = jujilv + tiaozinum;
				zhuangtaiefen = Long.toHexString(jujilv);
			}else{
				jiBianma = 0x315;
				//日出日落时间调整相对值
				int tiaozinum = 0;
				if (Timetype>0) {
					tiaozinum = Timetype-1;
				}
				tiaozinum = tiaozinum<<9;
				//日出日落时分调整值
				int jujilv = Hour*60+Minutes;
				if (jujilv>480) {//高于8小时，修正
					jujilv=0;
				}
				jujilv = jujilv + tiaozinum;
				
				StringBuffer strBuffer = new StringBuffer();
				// Seven weekday bits are written from index 6 to 0, shifted to bits 25–31 and
				// added to the time. The mask clears bits 11–24, which the time value (at most
				// 2016) does not reach. With only indexes 0 and 1 set, the binary is 0000011,
				// which becomes 0x6000000 before the time is added.
				for (int i = 6; i >=0 ; i--) {
					if (WeeksFlag[i]) {
						strBuffer.append("1");
					}else{
						strBuffer.append("0");
					}
				}
				long zhuangtaiweishuju = Long.parseLong(strBuffer.toString(), 2);
				zhuangtaiweishuju = zhuangtaiweishuju<<25;
				zhuangtaiweishuju = zhuangtaiweishuju+jujilv;
				zhuangtaiweishuju = zhuangtaiweishuju&~0x1FFF800L;
				zhuangtaiefen = Long.toHexString(zhuangtaiweishuju);
			}
		}else{//普通定时器
			if (RepeatFlag==1) {
				jiBianma = 0x302;
				
				// The hour sits above the low six bits that hold the minutes: 7:30 gives (7 << 6)
				// + 30 = 478, hex 1de.
				int zhi = (Hour<<6)+(Minutes&0x3F);
				zhuangtaiefen = Integer.toHexString(zhi);
			}else{
				jiBianma = 0x305;
				
				// Masked to 11 bits here, which leaves five bits for the hour.
				int zhi = ((Hour<<6)+(Minutes&0x3F))&0x7FF;
				
				StringBuffer strBuffer = new StringBuffer();
				for (int i = 6; i >=0 ; i--) {
					if (WeeksFlag[i]) {
						strBuffer.append("1");
					}else{
						strBuffer.append("0");
					}
				}
				
				long zhuangtaiweishuju = Long.parseLong(strBuffer.toString(), 2);
				zhuangtaiweishuju = zhuangtaiweishuju<<25;
				zhuangtaiweishuju = zhuangtaiweishuju+zhi;
				zhuangtaiweishuju = zhuangtaiweishuju&~0x1FFF800L;
				zhuangtaiefen = Long.toHexString(zhuangtaiweishuju);
			}
		}

		// "00" is the season block when there are no seasons.
		String jijieFenhehouma = "00";
		if (!StringTool.getIsNull(JijieFlag)) {
			StringBuilder sbJijie=new StringBuilder ();
			String allJijie[]=JijieFlag.split("-");
			for (int i = 0; i < allJijie.length; i++) {
				int jijieInt=Integer.parseInt(allJijie[i],16);
		        // Each season becomes the four bytes 030401 plus its two-digit hex value, and the
		        // block is led by its byte count: "0-2" yields 0304010003040102 with length byte
		        // 08.
		        String jijie=TouchuanUtil.puJianchaNum(Integer.toHexString(jijieInt), 2);
		        String jijieFenHeCanshu="030401"+jijie;
		        sbJijie.append(jijieFenHeCanshu);
			}

			//季节分合长度字节
	        String jijiechangduzijie=TouchuanUtil.puJianchaNum(Integer.toHexString(sbJijie.length()/2), 2);
	        jijieFenhehouma = jijiechangduzijie+sbJijie;
			
		}
		
        // The widths 4, 8, 8 and 8 line up with the offsets 2, 6, 14 and 22 that putDingshiPeizhi
        // reads after the leading length byte.
        shuju = TouchuanUtil.puJianchaNum(Integer.toHexString(jiBianma), 4) + TouchuanUtil.puJianchaNum(zhuangtaiefen, 8) + "00000000" + TouchuanUtil.puJianchaNum(Integer.toHexString(ID), 8) + jijieFenhehouma;
        // The leading byte counts the bytes that follow: with no seasons the body is 30 hex
        // digits, so it is 0f.
        shuju = TouchuanUtil.puJianchaNum(Integer.toHexString(shuju.length() / 2), 2) + shuju;
		return shuju;
	}
	public void putDingshiPeizhi(String shuju) {

        // Offsets skip the leading length byte; the zeros at 14–21 are not read.
        String jiBianma = TouchuanUtil.mySubstring(shuju, 2, 4);
        String zhuangtaiefen = TouchuanUtil.mySubstring(shuju, 6, 8);
        String ID = TouchuanUtil.mySubstring(shuju, 22, 8);
        String TiaojianLen= TouchuanUtil.mySubstring(shuju, 30, 2);
        DebugLog.E_Z("TiaojianLen+"+TiaojianLen);
        // An empty or "00" length leaves JijieFlag as it was.
        if (!StringTool.getIsNull(TiaojianLen)&&!"00".equals(TiaojianLen)) {
        	int changdu = Integer.parseInt(TiaojianLen, 16);
        	String tiaojian=TouchuanUtil.mySubstring(shuju, 32, changdu*2);
        	StringBuilder stringBuilder=new StringBuilder();
			int localint=0;
			// Each 8-digit season entry gives its last two digits, joined with "-", which
			// getTimeName and the encoder parse again as hex.
			while (tiaojian.length()-localint>=8) {

				String localstr=TouchuanUtil.mySubstring(tiaojian, localint+6,2);
                localint=localint+8;

                if (stringBuilder.length()!=0) {
					stringBuilder.append("-");
				}
				stringBuilder.append(localstr);

			}
              DebugLog.E_Z("=="+"stringBuilder"+"=="+stringBuilder.toString());
              if (stringBuilder.length()!=0) {
  				setJijieFlag(stringBuilder.toString());
  			  }
		}

		switch (Integer.parseInt(jiBianma, 16)) {
		//每天执行
		case 0x302:
			Timetype = 0;
			RepeatFlag = 1;
			// The word is read as 11 bits: the first five are the hour and the last six the
			// minutes, so 1de gives 00111 and 011110, that is 7:30.
			String shijian = TouchuanUtil.puJianchaNum(Long.toBinaryString(Long.parseLong(zhuangtaiefen, 16)), 11);
			String shi = shijian.substring(0, 5);
			String fen = shijian.substring(5, 11);

			Hour = Integer.parseInt(shi, 2);
			Minutes = Integer.parseInt(fen, 2);
			break;
		case 0x312:

			RepeatFlag = 1;
            // The first two bits plus one give Timetype and the other nine give the minute offset:
            // 45a is 10001011010, which is Timetype 3 and 90 minutes, or 1:30.
            String jiuyibuzhuangtai = TouchuanUtil.puJianchaNum(Long.toBinaryString(Long.parseLong(zhuangtaiefen, 16)), 11);
            String leibiebinary = jiuyibuzhuangtai.substring(0, 2);
            String duodianbinary = jiuyibuzhuangtai.substring(2, 11);
			Timetype = Integer.parseInt(leibiebinary, 2)+1;
			int juli = Integer.parseInt(duodianbinary, 2);
			Hour = juli/60;
			Minutes = juli%60;
			
			break;
		case 0x305://每周执行
			Timetype = 0;
			RepeatFlag = 2;
			
			// Read as 32 bits: characters 0–6 are weekday bits 31–25, characters 21–25 the hour
			// and characters 26–31 the minutes.
			String aa = TouchuanUtil.puJianchaNum(Long.toBinaryString(Long.parseLong(zhuangtaiefen, 16)), 32);
			char[] week = aa.substring(0, 7).toCharArray();
			String hour = aa.substring(21, 26);
			String minutes = aa.substring(26, 32);
			Hour = Integer.parseInt(hour, 2);
			Minutes = Integer.parseInt(minutes, 2);

			WeeksFlag = new boolean[7];
			// Reversed so the last weekday bit lands at index 0, matching the order the encoder
			// writes.
			for (int i = week.length - 1; i >= 0; i--) {
				WeeksFlag[week.length - i - 1] = week[i] == '1';
			}
			break;
		case 0x315:
            RepeatFlag = 2;
			String aa2 = TouchuanUtil.puJianchaNum(Long.toBinaryString(Long.parseLong(zhuangtaiefen, 16)), 32);
			char[] week2 = aa2.substring(0, 7).toCharArray();
		
			// Characters 21–22 plus one give Timetype, and characters 23–31 the minute offset.
			Timetype = Integer.parseInt(aa2.substring(21, 23), 2)+1;
			
			int duoshu = Integer.parseInt(aa2.substring(23, 32), 2);
			Hour = duoshu/60;
			Minutes = duoshu%60;

			WeeksFlag = new boolean[7];
			for (int i = week2.length - 1; i >= 0; i--) {
				WeeksFlag[week2.length - i - 1] = week2[i] == '1';
			}
			
			break;
		// Unknown codes leave the time fields unchanged; the ID below is still set.
		default:
			break;
		}
		this.ID = Integer.parseInt(ID, 16);
	}
	
	public int getTimetype() {
		return Timetype;
	}
	public void setTimetype(int timetype) {
		Timetype = timetype;
	}
	public int getHour() {
		return Hour;
	}
	public void setHour(int hour) {
		Hour = hour;
	}
	public int getMinutes() {
		return Minutes;
	}
	public void setMinutes(int minutes) {
		Minutes = minutes;
	}
	public int getRepeatFlag() {
		return RepeatFlag;
	}
	public void setRepeatFlag(int repeatFlag) {
		RepeatFlag = repeatFlag;
	}
	public boolean[] getWeeksFlag() {
		return WeeksFlag;
	}
	public void setWeeksFlag(boolean[] weeksFlag) {
		WeeksFlag = weeksFlag;
	}
    
}
