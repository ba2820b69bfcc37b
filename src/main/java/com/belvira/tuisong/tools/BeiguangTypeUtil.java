/*
 * Turns a channel type into a key count and uses that count to build a default 8-character string
 * and to map a key code back to a 1-based passage. For types where SensorType.isNewBeiguang is
 * false, both DefaultShangDian and getPassage derive 1 from a count of 7 and half of any other
 * count, used as the marked count in one and as the first searched index in the other.
 */
package com.belvira.tuisong.tools;

import android.content.Context;

import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;

import java.util.List;

public class BeiguangTypeUtil {

    /**
     * When isMoren is true, the rightmost count characters become "F" for old types or "1" for new
     * ones. Example: old type, 6 keys, num 1 gives "00000FFF"; 7 keys gives "0000000F"; new type,
     * 4 keys gives "00001111"; one old key with num 1 halves to 0 and leaves "00000000".
     */
    public static String DefaultShangDian(int channel,boolean isMoren,int num) {
        int channelPassNum = GetAnjianNum(channel);
        boolean isNewBeiguang = SensorType.isNewBeiguang(channel);
        StringBuffer stringBuffer = new StringBuffer("00000000");
        if(isMoren) {
            if (!isNewBeiguang) {
                if (channelPassNum == 7) {
                    channelPassNum = 1;
                } else {
                    if (num == 1) {
                        channelPassNum /= 2;
                    }
                }
            }
            for (int i = 8 - channelPassNum; i < 8; i++) {
                stringBuffer.replace(i, i + 1, "F");
                if(isNewBeiguang){
                    stringBuffer.replace(i, i + 1, "1");
                }
            }
        }
        DebugLog.E_Z("shangdian="+stringBuffer.toString());
        return stringBuffer.toString();

    }

    public static String DefaultShangDian(int channel,boolean isMoren) {
        return DefaultShangDian(channel,isMoren,1);

    }

    /**
     * Searches the code table from the start index up to the key count and returns the matching
     * index plus 1, or 1 when nothing matches. Example: an old 4-key type starts at 2, so "70"
     * gives 4 while "10" is skipped and gives 1.
     */
    public static int getPassage(Channel channel,String code){
        int channelType=channel.getChannelType();
        int channelPassNum = GetAnjianNum(channelType);
        boolean isNewBeiguang = SensorType.isNewBeiguang(channelType);
        int passage = 1;
        String codeList[] = new String[]{"10","30","50","70","90","B0","D0","F0"};
        int start=0;
        if(!isNewBeiguang){
            if(channelPassNum==7){
                start=1;
            } else {
                start=channelPassNum/2;
            }
        }
        for(int num=start;num<channelPassNum;num++){
            if(num<codeList.length) {
                if (code.equals(codeList[num])) {
                    passage = num + 1;
                    break;
                }
            }
        }
        return passage;
    }


    public static boolean IsNewBeiguangExistence(Context context) {

        SensorManager mSensorManager = new SensorManager();
        List<?> list = mSensorManager.GetAllBeiguangNewSensors();
        if (list.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Types not listed fall through to the default of 8, the same value that 305 and 341 set
     * explicitly.
     */
    public static int GetAnjianNum(int channelType){
        int channelPassNum = 8;
        switch (channelType){
            case 336:
            case 352:
                channelPassNum=1;
                break;
            case 306:
            case 337:
            case 353:
                channelPassNum=2;
                break;
            case 338:
            case 354:
                channelPassNum=3;
                break;
            case 307:
            case 339:
            case 342:
            case 355:
            case 387:
                channelPassNum=4;
                break;
            case 308:
            case 340:
            case 356:
            case 388:
                channelPassNum=6;
                break;
            case 324:
                channelPassNum=7;
                break;
            case 305:
            case 341:
                channelPassNum=8;
                break;
        }
        return channelPassNum;
    }

}
