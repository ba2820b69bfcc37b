package com.belvira.tuisong.uikongzhimoshi.util;

import android.content.Context;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.ConModelItemEntity;
import com.belvira.tuisong.entity.ConModelTiaojianEntity;
import com.belvira.tuisong.entity.KongzhiQuyuZhuangtaiEntity;
import com.belvira.tuisong.listener.GatewayShebeiListener;
import com.belvira.tuisong.sql.ControlModelChanneManager;
import com.belvira.tuisong.sql.ControlModelItemManager;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.sql.ControlModelTiaojianManager;
import com.belvira.tuisong.sql.ControlModelZiItemManager;
import com.belvira.tuisong.sql.QuyuZhuangtaiService;
import com.belvira.tuisong.sql.TiaojianManager;
import com.belvira.tuisong.tools.DateUtil;
import com.belvira.tuisong.tools.GatewayShebeiUtil;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uikongzhimoshi.entity.HuanjingEntity;
import com.belvira.tuisong.uikongzhimoshi.entity.JiexiEntity;
import com.belvira.tuisong.uikongzhimoshi.entity.TianqiEntity;
import com.belvira.tuisong.uikongzhimoshi.entity.ZhuangtaiZhiEntity;
import com.belvira.tuisong.uikongzhimoshi.listener.GetSmartSwitchListener;
import com.belvira.tuisong.uikongzhimoshi.listener.SetSmartSwitchListener;
import com.belvira.tuisong.uizhihuimoduan.util.TiaojianUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import com.belvira.icontrol.entities.common.SensorType;

/**
 * Each instance keeps one Context and at most one GatewayShebeiListener. Every TouchuanBL the
 * instance methods create gets this object as its callback, so a result only reaches the gateway
 * listener if setGatewayShebeiListener was called before the request. The static helpers take
 * their own Context and touch no instance state, so they can be used without an instance.
 */
public class SmartSwitchUtil implements GetSmartSwitchListener, SetSmartSwitchListener {
    /**
     * Keys of the environment map that getSijiStr reads and duibiMaps compares (0x0d is
     * HUANJING_YOURENWUREN, 0x21 HUANJING_RUZHU, 0x51 HUANJING_ZIDINGYI, and 0x12 to 0x17 are the
     * weather fields).
     */
    public static final int HUANJING_BAITIAN = 5;
    public static final String HUANJING_BAITIAN_STR = "HUANJING_BAITIAN_STR";
    public static final int HUANJING_CHUNJI = 7;
    public static final String HUANJING_CHUNJI_STR = "HUANJING_CHUNJI_STR";
    public static final int HUANJING_DONGJI = 10;
    public static final String HUANJING_DONGJI_STR = "HUANJING_DONGJI_STR";
    public static final int HUANJING_GUJIAN = 50;
    public static final int HUANJING_JIANGDU = 3;
    public static final String HUANJING_JIANGDU_STR = "HUANJING_JIANGDU_STR";
    public static final int HUANJING_JINZHI = 17;
    public static final int HUANJING_KONGQIZHILIANG = 23;
    public static final int HUANJING_L1 = 34;
    public static final int HUANJING_PMS = 153;
    public static final int HUANJING_QIUJI = 9;
    public static final String HUANJING_QIUJI_STR = "HUANJING_QIUJI_STR";
    public static final int HUANJING_RICHUSHIJIAN = 15;
    public static final int HUANJING_RILUOSHIJIAN = 16;
    public static final int HUANJING_RUZHU = 33;
    public static final String HUANJING_RUZHU_STR = "HUANJING_RUZHU_STR";
    public static final int HUANJING_SHIDU = 22;
    public static final int HUANJING_SHIJIAN = 1;
    public static final String HUANJING_SHIJIAN_STR = "HUANJING_SHIJIAN_STR";
    public static final int HUANJING_SHIQU = 2;
    public static final String HUANJING_SHIQU_STR = "HUANJING_SHIQU_STR";
    public static final int HUANJING_SHUIMIAN = 14;
    public static final int HUANJING_SIJIZHUANGTAI = 12;
    public static final int HUANJING_TIANQIXINXI = 18;
    public static final int HUANJING_WANGGUAN = 49;
    public static final int HUANJING_WANSHANG = 6;
    public static final String HUANJING_WANSHANG_STR = "HUANJING_WANSHANG_STR";
    public static final int HUANJING_WEIDU = 4;
    public static final String HUANJING_WEIDU_STR = "HUANJING_WEIDU_STR";
    public static final int HUANJING_WENDU = 19;
    public static final int HUANJING_WENDUDI = 20;
    public static final int HUANJING_WENDUGAO = 21;
    public static final int HUANJING_XIAJI = 8;
    public static final String HUANJING_XIAJI_STR = "HUANJING_XIAJI_STR";
    public static final int HUANJING_YOURENWUREN = 13;
    public static final int HUANJING_ZHOUYE = 11;
    public static final int HUANJING_ZIDINGYI = 81;
    /**
     * The MOSHI_* values serve both as the selector in sendUPList and getALLpeizhi and as keys of
     * the mode maps handed to TouchuanUtil. MOSHI_MENXIANMOSHIZONGKONG is folded into
     * MOSHI_MENXIANMOSHI before encoding in both places, so both door-display variants are encoded
     * and keyed under 14.
     */
    public static final int MOSHI_DINGSHI = 1;// 定时模式
    public static final int MOSHI_KONGZHIQUYUZHUANGTAISHEDING = 11;// 控制区域状态设置模式
    public static final int MOSHI_WURENPANDUAN = 2;// 无人判断模式
    public static final int MOSHI_QIYE = 3;// 起夜模式
    public static final int MOSHI_HUANGYING = 4;// 欢迎模式
    public static final int MOSHI_WENXIN = 5;// 温馨模式
    public static final int MOSHI_KONGTIAOJIENENG = 6;// 空调节能模式
    public static final int MOSHI_ZIDONGKONGTIAOJIENENG = 7;// 自动空调节能模式
    public static final int MOSHI_WURENPANDUAN_ZENGQIANGXING = 8;// 增强型无人判断模式
    public static final int MOSHI_LIDIAN = 9;// 离店模式
    public static final int MOSHI_QIYE_ZENGQIANGXING = 10;// 增强型起夜模式
    public static final int MOSHI_DUOHONGWAIMOSHI = 12;// 多红外模式
    public static final int MOSHI_QICHUANGMOSHI = 13;// 起床模式
    public static final int MOSHI_MENXIANMOSHI = 14;// 门显模式
    public static final int MOSHI_DUODIANDINGSHIMOSHI = 17;// 多点定时模式
    public static final int MOSHI_ZENGQIANGHUANYING = 18;// 增强型欢迎模式
    public static final int MOSHI_SHEBEILIEBBIAO = 16;// 设备列表模式
    public static final int MOSHI_PAIFENGSHAN = 101;// 排风扇
    public static final int MOSHI_MENXIANMOSHIZONGKONG = 0xfe;// 门显模式（总控）
    /**
     * Used for string resources, for every TouchuanBL and GatewayShebeiUtil the instance methods
     * create, for DingshiqiUtil and getModelName in jiexiAllPeizhi, and for the condition and time
     * texts the entity builds in XiugaiZhuangtai and QichuangMoshi; it is not null-checked
     * anywhere.
     */
    private Context context;
    /**
     * Null until setGatewayShebeiListener is called; every callback path checks it first, so
     * results arriving while it is null are dropped without notice.
     */
    private GatewayShebeiListener gatewayShebeiListener;
    boolean issendSetyunba = false;

    /**
     * The context is stored for all later instance calls; a listener has to be set separately
     * before any send or query whose result matters.
     */
    public SmartSwitchUtil(Context context) {
        this.context = context;
    }

    /**
     * Turns the environment map into a HuanjingEntity of display strings. Each value is hex text
     * whose first two characters are dropped when it is longer than two; the rest is parsed per
     * field. A null map gives an empty entity. Otherwise a field whose key is absent gets the
     * localized ui_null text, except the people, sleep, disable, custom, sunrise, sunset and
     * weather fields, which are simply left unset. A non-hex time or sunrise/sunset value throws
     * NumberFormatException out to the caller.
     */
    public static HuanjingEntity getSijiStr(Context context, Map<Integer, String> peizhi) {
        HuanjingEntity huanjingEntity = new HuanjingEntity();
        String[] baitianSrings = context.getResources().getStringArray(R.array.baitianwanshang_strs);
        String[] sijiStrings = context.getResources().getStringArray(R.array.siji_strs);
        String nullStr = context.getString(R.string.ui_null);
        String fentzhong = "";
        // The minutes suffix follows the app language: " Min" when YuyanUtil does not report
        // Chinese, the Chinese word for minutes otherwise. It is only used in the day/night offset
        // text below.
        if (!YuyanUtil.GetIsZhong(context)) {
            fentzhong = " Min";
        } else {
            fentzhong = "分钟";
        }
        // 各键值见HUANJING_*常量

        if (peizhi != null) {
            String shijian1 = "";
            // The time value is a count of seconds in hex. After the prefix is dropped, "5F5E1000"
            // parses to 1600000000, and the remote branch multiplies it by 1000 to give Calendar
            // milliseconds.
            if (peizhi.containsKey(HUANJING_SHIJIAN)) {
                String datatime = peizhi.get(HUANJING_SHIJIAN);
                if (datatime.length() > 2) {
                    datatime = datatime.substring(2);
                }
                Long longdata = Long.parseLong(datatime, 16);
                // In remote mode the time is shown in the switch's own zone rather than the
                // phone's. The zone comes from HUANJING_SHIQU and defaults to 8 when that key is
                // missing. It is turned into a GMT id, so 8 gives "GMT+8:00", and a value of -5 is
                // appended with its own sign as "GMT-5:00". The zone string set here is replaced
                // by the HUANJING_SHIQU section further down.
                if (ConfigManager.GetisYuancheng()) {
                    int huodongshiqu = 8;
                    if (peizhi.containsKey(HUANJING_SHIQU)) {
                        String huodongshiquStr = peizhi.get(HUANJING_SHIQU);
                        if (huodongshiquStr.length() > 2) {
                            huodongshiquStr = huodongshiquStr.substring(2);
                        }
                        int huodong = HexUtil.getInteger(huodongshiquStr);
                        huodongshiqu = huodong;
                    }
                    if (huodongshiqu > 0) {
                        shijian1 = "GMT+" + huodongshiqu + ":00";
                    } else {
                        shijian1 = "GMT" + huodongshiqu + ":00";
                    }
                    huanjingEntity.setShiqu(shijian1);
                    Calendar calendar = Calendar.getInstance(TimeZone
                            .getTimeZone(shijian1));
                    calendar.setTimeInMillis(longdata * 1000);
                    String shijianhou = DateUtil.date2str(calendar.getTime(),
                            calendar.getTimeZone());
                    shijian1 = shijianhou;
                } else {
                    shijian1 = DateUtil.date2str(longdata);
                }

            } else {
                shijian1 = nullStr;
            }
            huanjingEntity.setShijian(shijian1);
            // Longitude and latitude are only shown when both keys exist. Each is read through
            // HexUtil.getInteger16 as hundredths of a degree and printed with two decimals, so
            // 12050 becomes "120.50". The pair is joined as longitude, then a comma, then
            // latitude.
            if (peizhi.containsKey(HUANJING_JIANGDU) && peizhi.containsKey(HUANJING_WEIDU)) {
                String jingdu = peizhi.get(HUANJING_JIANGDU);
                String weidu = peizhi.get(HUANJING_WEIDU);
                if (jingdu.length() > 2) {
                    jingdu = jingdu.substring(2);
                }
                if (weidu.length() > 2) {
                    weidu = weidu.substring(2);
                }
                int jingduint = HexUtil.getInteger16(jingdu);
                int weiduint = HexUtil.getInteger16(weidu);
                String jingdustr = String.format("%.2f", jingduint / 100.0);
                String weidustr = String.format("%.2f", weiduint / 100.0);
                String str = jingdustr + "," + weidustr;
                huanjingEntity.setJingweidu(str);
            } else {
                huanjingEntity.setJingweidu(nullStr);
            }
            // Sets the zone again from the same key, independently of the time branch, so this is
            // the value the entity ends with. It is ui_null when the key is absent, even if the
            // remote branch above fell back to zone 8.
            if (peizhi.containsKey(HUANJING_SHIQU)) {
                String huodongshiquStr = peizhi.get(HUANJING_SHIQU);
                if (huodongshiquStr.length() > 2) {
                    huodongshiquStr = huodongshiquStr.substring(2);
                }
                int huodongshiqu = HexUtil.getInteger(huodongshiquStr);
                String shiqu = "";
                if (huodongshiqu > 0) {
                    shiqu = "GMT+" + huodongshiqu + ":00";
                } else {
                    shiqu = "GMT" + huodongshiqu + ":00";
                }
                huanjingEntity.setShiqu(shiqu);
            } else {
                huanjingEntity.setShiqu(nullStr);
            }
            // The day and night offsets need both keys. Each is a signed minute count from
            // HexUtil.getInteger16: the sign picks the wording and the absolute value is printed.
            // So baitianCent = -30 yields baitianSrings[2] followed by "30" and the minutes
            // suffix, while +30 yields baitianSrings[3]. The array must therefore hold at least
            // six entries: two line labels, then two wordings for each line.
            if (peizhi.containsKey(HUANJING_BAITIAN) && peizhi.containsKey(HUANJING_WANSHANG)) {
                String baitian = peizhi.get(HUANJING_BAITIAN);
                String wanshang = peizhi.get(HUANJING_WANSHANG);
                if (baitian.length() > 2) {
                    baitian = baitian.substring(2);
                }
                if (wanshang.length() > 2) {
                    wanshang = wanshang.substring(2);
                }
                int baitianCent = HexUtil.getInteger16(baitian);
                int wanshangCent = HexUtil.getInteger16(wanshang);
                String str = baitianSrings[0] + "："
                        + (baitianCent > 0 ? baitianSrings[3] : baitianSrings[2])
                        + Math.abs(baitianCent) + fentzhong + "\n"
                        + baitianSrings[1] + "："
                        + (wanshangCent > 0 ? baitianSrings[5] : baitianSrings[4])
                        + Math.abs(wanshangCent) + fentzhong;
                huanjingEntity.setBaitianyewan(str);
                DebugLog.E_Z(huanjingEntity.getBaitianyewan());

            } else {
                huanjingEntity.setBaitianyewan(nullStr);
            }

            // The four season ranges need all four keys. After the usual prefix drop, each value
            // must still be longer than two characters. Its first two hex digits and the rest are
            // parsed by HexUtil.getInteger and passed through jianchaNum with width 2, so "040301"
            // becomes "0301" and is split into "03" and "01". A season that is too short is left
            // blank, but the newline after it is still written, so the text keeps four lines.
            if (peizhi.containsKey(HUANJING_CHUNJI) && peizhi.containsKey(HUANJING_XIAJI)
                    && peizhi.containsKey(HUANJING_QIUJI) && peizhi.containsKey(HUANJING_DONGJI)) {
                String chunji = peizhi.get(HUANJING_CHUNJI);
                String xiaji = peizhi.get(HUANJING_XIAJI);
                String qiuji = peizhi.get(HUANJING_QIUJI);
                String dongji = peizhi.get(HUANJING_DONGJI);
                if (chunji.length() > 2) {
                    chunji = chunji.substring(2);
                }
                if (xiaji.length() > 2) {
                    xiaji = xiaji.substring(2);
                }
                if (qiuji.length() > 2) {
                    qiuji = qiuji.substring(2);
                }
                if (dongji.length() > 2) {
                    dongji = dongji.substring(2);
                }
                StringBuffer sb = new StringBuffer();
                if (chunji.length() > 2) {
                    String id1 = HexUtil.getInteger(chunji.substring(0, 2)) + "";
                    String id2 = HexUtil.getInteger(chunji.substring(2)) + "";
                    id1 = HexUtil.jianchaNum(id1, 2);
                    id2 = HexUtil.jianchaNum(id2, 2);
                    sb.append(sijiStrings[0] + "：" + id1 + "-" + id2);// 春季

                }
                sb.append("\n");
                if (xiaji.length() > 2) {
                    String id1 = HexUtil.getInteger(xiaji.substring(0, 2)) + "";
                    String id2 = HexUtil.getInteger(xiaji.substring(2)) + "";
                    id1 = HexUtil.jianchaNum(id1, 2);
                    id2 = HexUtil.jianchaNum(id2, 2);
                    sb.append(sijiStrings[1] + "：" + id1 + "-" + id2);// 夏季

                }
                sb.append("\n");
                if (qiuji.length() > 2) {
                    String id1 = HexUtil.getInteger(qiuji.substring(0, 2)) + "";
                    String id2 = HexUtil.getInteger(qiuji.substring(2)) + "";
                    id1 = HexUtil.jianchaNum(id1, 2);
                    id2 = HexUtil.jianchaNum(id2, 2);
                    sb.append(sijiStrings[2] + "：" + id1 + "-" + id2);// 秋季

                }
                sb.append("\n");
                if (dongji.length() > 2) {
                    String id1 = HexUtil.getInteger(dongji.substring(0, 2)) + "";
                    String id2 = HexUtil.getInteger(dongji.substring(2)) + "";
                    id1 = HexUtil.jianchaNum(id1, 2);
                    id2 = HexUtil.jianchaNum(id2, 2);
                    sb.append(sijiStrings[3] + "：" + id1 + "-" + id2);// 冬季

                }
                String str = sb.toString();
                huanjingEntity.setSijiastr(str);
            } else {
                huanjingEntity.setSijiastr(nullStr);
            }
            // For the day/night state, the value 1 shows the night text and any other value the
            // day text. If the value cannot be parsed, the catch leaves zhouyeStr unset rather
            // than setting it to ui_null.
            if (peizhi.containsKey(HUANJING_ZHOUYE)) {
                String getStr = peizhi.get(HUANJING_ZHOUYE);
                try {
                    String str = getStr;
                    if (str.length() > 2) {
                        str = str.substring(2);
                    }
                    String zhouyestr = "";
                    if (Integer.parseInt(str, 16) == 1) {
                        zhouyestr = context
                                .getString(R.string.UITiaojianWanshang);
                    } else {
                        zhouyestr = context
                                .getString(R.string.UITiaojianBaitian);
                    }

                    huanjingEntity.setZhouyeStr(zhouyestr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                huanjingEntity.setZhouyeStr(nullStr);
            }

            // For the current season, 1 is summer, 2 autumn and 3 winter; any other value,
            // including 0, keeps the spring text preset before the switch.
            if (peizhi.containsKey(HUANJING_SIJIZHUANGTAI)) {
                String getStr = peizhi.get(HUANJING_SIJIZHUANGTAI);
                try {
                    String str = getStr;
                    if (str.length() > 2) {
                        str = str.substring(2);
                    }
                    int zhouye = Integer.parseInt(str, 16);
                    String sijistatestr = context.getString(R.string.UIChunji);
                    switch (zhouye) {
                        case 0x01:
                            sijistatestr = context.getString(R.string.UIXiaji);
                            break;
                        case 0x02:
                            sijistatestr = context.getString(R.string.UIQiuji);
                            break;
                        case 0x03:
                            sijistatestr = context.getString(R.string.UIDongji);
                            break;
                        default:
                            break;
                    }

                    huanjingEntity.setSijistateStr(sijistatestr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                huanjingEntity.setSijistateStr(nullStr);
            }
            // The check-in state here and the L1 power state below follow the same rule: the value
            // 1 selects the positive text, anything else the negative one, and a parse failure
            // leaves the field unset.
            if (peizhi.containsKey(HUANJING_RUZHU)) {
                String getStr = peizhi.get(HUANJING_RUZHU);
                try {
                    String str = getStr;
                    if (str.length() > 2) {
                        str = str.substring(2);
                    }
                    String zhouyestr = "";
                    if (Integer.parseInt(str, 16) == 1) {
                        zhouyestr = context.getResources().getString(
                                R.string.StrYiruzhu);
                    } else {
                        zhouyestr = context.getResources().getString(
                                R.string.StrWeiruzhu);
                    }

                    huanjingEntity.setRuzhu(zhouyestr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                huanjingEntity.setRuzhu(nullStr);
            }
            if (peizhi.containsKey(HUANJING_L1)) {
                String getStr = peizhi.get(HUANJING_L1);
                try {
                    String str = getStr;
                    if (str.length() > 2) {
                        str = str.substring(2);
                    }
                    String zhouyestr = "";
                    if (Integer.parseInt(str, 16) == 1) {
                        zhouyestr = context.getResources().getString(
                                R.string.MsgL1YItongdian);
                    } else {
                        zhouyestr = context.getResources().getString(
                                R.string.MsgL1Weitongdian);
                    }

                    huanjingEntity.setL1dianyuan(zhouyestr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                huanjingEntity.setL1dianyuan(nullStr);
            }

            // The people, sleep and disable entries are parsed into one shared list on the entity,
            // because jiexiwurenorshuimian reuses the list it finds there. Their order in that
            // list is people first, then sleep, then disable.
            if (peizhi.containsKey(HUANJING_YOURENWUREN)) {
                jiexiwurenorshuimian(context, huanjingEntity,
                        peizhi.get(HUANJING_YOURENWUREN), HUANJING_YOURENWUREN);
            }

            if (peizhi.containsKey(HUANJING_SHUIMIAN)) {
                jiexiwurenorshuimian(context, huanjingEntity,
                        peizhi.get(HUANJING_SHUIMIAN), HUANJING_SHUIMIAN);
            }
            if (peizhi.containsKey(HUANJING_JINZHI)) {
                jiexiwurenorshuimian(context, huanjingEntity,
                        peizhi.get(HUANJING_JINZHI), HUANJING_JINZHI);
            }
            // The custom area-state block is parsed only when its text is not empty according to
            // StringTool.getIsNull.
            if (peizhi.containsKey(HUANJING_ZIDINGYI)) {
                String zidingya = peizhi.get(HUANJING_ZIDINGYI);
                if (!StringTool.getIsNull(zidingya)) {
                    jiexiZidingyiPeizhi(context, huanjingEntity, zidingya);
                }
            }
            // Sunrise and sunset both go through getShijianStr, which returns the raw text
            // unchanged when no hour and minute can be extracted.
            if (peizhi.containsKey(HUANJING_RICHUSHIJIAN)) {
                huanjingEntity.setRichuTimeStr(getShijianStr(peizhi.get(HUANJING_RICHUSHIJIAN)));
            }
            if (peizhi.containsKey(HUANJING_RILUOSHIJIAN)) {
                huanjingEntity.setRiluoTimaStr(getShijianStr(peizhi.get(HUANJING_RILUOSHIJIAN)));
            }
            // The weather entity is attached whenever the map itself is not null, even with no
            // weather key present, so callers can read it without a null check. Each settianqis
            // call passes a field index; an index outside 0 to 5 would set nothing.
            TianqiEntity tianqiEntity = new TianqiEntity();
            huanjingEntity.setTianqiEntity(tianqiEntity);
            if (peizhi.containsKey(HUANJING_TIANQIXINXI)) {
                settianqis(tianqiEntity, peizhi.get(HUANJING_TIANQIXINXI), 0);
            }
            if (peizhi.containsKey(HUANJING_WENDU)) {
                settianqis(tianqiEntity, peizhi.get(HUANJING_WENDU), 1);
            }
            if (peizhi.containsKey(HUANJING_WENDUDI)) {
                settianqis(tianqiEntity, peizhi.get(HUANJING_WENDUDI), 2);
            }
            if (peizhi.containsKey(HUANJING_WENDUGAO)) {
                settianqis(tianqiEntity, peizhi.get(HUANJING_WENDUGAO), 3);
            }
            if (peizhi.containsKey(HUANJING_SHIDU)) {
                settianqis(tianqiEntity, peizhi.get(HUANJING_SHIDU), 4);
            }
            if (peizhi.containsKey(HUANJING_KONGQIZHILIANG)) {
                settianqis(tianqiEntity, peizhi.get(HUANJING_KONGQIZHILIANG), 5);
            }
            // 显示天气信息0x12,显示温度0X13，显示最低温度0x14,显示最高温度0x15,显示湿度0x16,显示空气质量0x17
        }

        return huanjingEntity;
    }

    /**
     * Decodes one weather field. The hex text after its first two characters is turned into bytes
     * and read as UTF-8. When StringTool.GarbledCodeName flags the result, the same bytes are read
     * again as GB2312. The index i picks the setter. Any exception is swallowed and leaves the
     * field unset.
     */
    private static void settianqis(TianqiEntity tianqiEntity,
                                   String peizhistrs, int i) {
        try {
            String peizhistr = peizhistrs;
            // Unlike getSijiStr, which strips the prefix only when a value is longer than two
            // characters, this also strips at exactly two, so a two-character value decodes as an
            // empty string.
            if (peizhistr.length() >= 2) {
                peizhistr = peizhistr.substring(2);
            }

            byte[] bb = TouchuanUtil.hexStringToBytes(peizhistr);
            String str = new String(bb, "UTF-8");

            if (StringTool.GarbledCodeName(str)) {
                DebugLog.E_Z("乱码了");
                str = new String(bb, "GB2312");
            }

            switch (i) {
                case 0:
                    tianqiEntity.setTianqixinxi(str);
                    break;
                case 1:
                    tianqiEntity.setWendu(str);
                    break;
                case 2:
                    tianqiEntity.setZuidiwendu(str);
                    break;
                case 3:
                    tianqiEntity.setZuigaowendu(str);
                    break;
                case 4:
                    tianqiEntity.setShidu(str);
                    break;
                case 5:
                    tianqiEntity.setKongqizhiliang(str);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Pulls the hour and minute out of a sunrise or sunset value. The first two hex digits are
     * skipped, the next two are the hour and the two after that are the minute, so "020A1E" gives
     * "10时30分", with Chinese unit markers regardless of app language. If either part stays empty,
     * or the input is null or empty, the input comes back unchanged. A non-hex pair throws
     * NumberFormatException.
     */
    private static String getShijianStr(String shijianstr) {
        if (!StringTool.getIsNull(shijianstr)) {
            String liststr = shijianstr;
            String shi = null;
            String fen = null;
            int i = 0;
            // The loop advances four digits per round and fills shi and fen only while they are
            // still empty, so the first round decides the result and later pairs are stepped over.
            // The result of the first mySubstring call in each round is discarded.
            while (liststr.length() > i + 2) {
                TouchuanUtil.mySubstring(liststr, i, 2);
                i = i + 2;
                if (StringTool.getIsNull(shi)) {
                    shi = TouchuanUtil.mySubstring(liststr, i, 2);
                }

                i = i + 2;
                if (StringTool.getIsNull(fen)) {
                    fen = TouchuanUtil.mySubstring(liststr, i, 2);
                }
            }
            if (!StringTool.getIsNull(shi) && !StringTool.getIsNull(fen)) {
                shijianstr = Integer.parseInt(shi, 16) + "时" + Integer.parseInt(fen, 16) + "分";
            }
        }

        return shijianstr;
    }

    /**
     * Parses the custom block into area-state entries attached to the entity. Each record is a
     * length byte L followed by 2L hex digits: a 2-byte area-state id, a 1-byte state length, then
     * the state value. For example, "05" + "0012" + "02" + "0003" looks up id 0x12 as "18" and
     * sets state "3". Records whose id is empty, or whose looked-up entity has id 0, are skipped.
     */
    private static void jiexiZidingyiPeizhi(Context context,
                                            HuanjingEntity huanjingEntity, String zidingya) {
        if (huanjingEntity == null) {
            return;
        }
        QuyuZhuangtaiService quyuZhuangtaiService = new QuyuZhuangtaiService();
        List<KongzhiQuyuZhuangtaiEntity> zhuangtaiEntities = new ArrayList<KongzhiQuyuZhuangtaiEntity>();
        // The list is attached before parsing, so entries already added survive when a later
        // record throws and the catch ends the loop.
        huanjingEntity.setZhuangtaiEntities(zhuangtaiEntities);
        int i = 0;
        try {
            // Parsing stops once two or fewer digits remain, so a trailing lone length byte is
            // ignored.
            while (zidingya.length() > i + 2) {

                // 每一项：1Byte长度 + 2Byte区域状态id + 1Byte状态长度 + 状态值
                int alllen = Integer.parseInt(
                        TouchuanUtil.mySubstring(zidingya, i, 2), 16);
                // Lengths in this format count bytes, so they are doubled to get hex digits; the
                // same rule applies to the state length below.
                alllen = alllen * 2;
                i = i + 2;
                String liststr = TouchuanUtil.mySubstring(zidingya, i, alllen);
                i = i + alllen;
                if (StringTool.getIsNull(liststr)) {
                    continue;
                }
                String quyuid = TouchuanUtil.mySubstring(liststr, 0, 4);
                int jsonlen = Integer.parseInt(
                        TouchuanUtil.mySubstring(liststr, 4, 2), 16) * 2;
                String jsonstr = TouchuanUtil.mySubstring(liststr, 6, jsonlen);

                if (StringTool.getIsNull(quyuid)) {
                    continue;
                }
                DebugLog.E_Z(quyuid + "==状态==" + jsonstr);
                KongzhiQuyuZhuangtaiEntity kongzhiQuyuZhuangtaiEntity = quyuZhuangtaiService
                        .getItemData(Integer.parseInt(quyuid, 16) + "");
                // An entity with id 0 is treated as not found in local storage, and the record is
                // dropped.
                if (kongzhiQuyuZhuangtaiEntity.getQuyuzhuangtaiId() == 0) {
                    continue;
                }
                // The state is stored as decimal text. A record without state bytes keeps whatever
                // state the looked-up entity already had.
                if (!StringTool.getIsNull(jsonstr)) {
                    // 解析状态
                    kongzhiQuyuZhuangtaiEntity.setState(Integer.parseInt(
                            jsonstr, 16) + "");
                }
                // tianqiJianrong may write the entity back to storage before it is added to the
                // result list.
                tianqiJianrong(kongzhiQuyuZhuangtaiEntity,
                        quyuZhuangtaiService);
                zhuangtaiEntities.add(kongzhiQuyuZhuangtaiEntity);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For area states with update mode "02" whose first state text is "2", appends a fixed value
     * entry with code 2 to the list returned by setUpdate(), stores that list with putUpdate, and
     * saves the entity through UpdateDataByUpdateData. Any other entity is left untouched.
     */
    private static void tianqiJianrong(KongzhiQuyuZhuangtaiEntity quyuEntity,
                                       QuyuZhuangtaiService quyuZhuangtaiService) {
        if ("02".equals(quyuEntity.getUpdate_mode())) {
            if ("2".equals(quyuEntity.getStateStr(0))) {
                List<ZhuangtaiZhiEntity> updates = quyuEntity.setUpdate();
                updates.add(new ZhuangtaiZhiEntity("多云", 2));
                quyuEntity.putUpdate(updates);
                quyuZhuangtaiService.UpdateDataByUpdateData(quyuEntity);
            }
        }
    }

    /**
     * Parses a people, sleep or disable block into control-mode entries. Each record is a length
     * byte, then a 2-byte mode id and a 1-byte state; for example, "03" + "0005" + "01" is mode 5
     * with state 1. For type 0x0d, the entity's yourenwuren text is set from every record's state,
     * so the last record wins. For each id that ControlModelManager finds, the first match gets a
     * state text chosen by type. Type 0x11 entries whose addParam is empty are left out of the
     * list.
     */
    private static void jiexiwurenorshuimian(Context context,
                                             HuanjingEntity huanjingEntity, String qichuangmoshi, int type) {
        if (huanjingEntity == null) {
            return;
        }
        ControlModelManager controlModelManager = new ControlModelManager();
        // Reusing the existing list lets getSijiStr call this three times and gather all three
        // block types into one list.
        List<ConModelEntity> conModelEntities = huanjingEntity
                .getWurenorshuimianEntitys();
        if (conModelEntities == null) {
            conModelEntities = new ArrayList<ConModelEntity>();
        }
        huanjingEntity.setWurenorshuimianEntitys(conModelEntities);
        int i = 0;
        try {
            while (qichuangmoshi.length() > i + 2) {
                int alllen = Integer.parseInt(
                        TouchuanUtil.mySubstring(qichuangmoshi, i, 2), 16);
                alllen = alllen * 2;
                i = i + 2;
                // 每一项：2Byte模式id + 1Byte状态值
                String liststr = TouchuanUtil.mySubstring(qichuangmoshi, i,
                        alllen);
                i = i + alllen;

                if (StringTool.getIsNull(liststr)) {
                    continue;
                }
                // A record body shorter than six digits leaves zhuangtaiStr empty. The state parse
                // then fails inside its own try, but a found mode entry is still added, with its
                // state unchanged.
                String moshiaddrStr = TouchuanUtil.mySubstring(liststr, 0, 4);
                String zhuangtaiStr = TouchuanUtil.mySubstring(liststr, 4, 2);
                ConModelEntity conModelEntity = null;
                boolean aBoolean = true;
                try {
                    if (type == 0x0d) {// 有人无人
                        if (!StringTool.getIsNull(zhuangtaiStr)) {

                            int zhuangtai = Integer
                                    .parseInt(zhuangtaiStr, 16);
                            huanjingEntity
                                    .setYourenwuren(zhuangtai == 1 ? "有人"
                                            : "无人");
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The mode id is parsed as hex, so "0005" looks up mode 5; only the first entity
                // returned is used.
                if (!StringTool.getIsNull(moshiaddrStr)) {
                    ArrayList<ConModelEntity> controlModelEntitys = controlModelManager
                            .GetAllConModelEntitysByID(Integer.parseInt(
                                    moshiaddrStr, 16));
                    if (controlModelEntitys != null
                            && controlModelEntitys.size() > 0) {
                        conModelEntity = controlModelEntitys.get(0);
                        try {
                            int zhuangtai = Integer
                                    .parseInt(zhuangtaiStr, 16);
                            // The state texts are fixed Chinese words for present/absent,
                            // sleeping/normal and enabled/disabled. They are chosen by state 1
                            // versus any other value and do not follow the app language.
                            if (type == 0x0d) {// 有人无人
                                conModelEntity.state = zhuangtai == 1 ? "有人"
                                        : "无人";
                            } else if (type == 0x0e) {// 睡眠
                                conModelEntity.state = zhuangtai == 1 ? "睡眠"
                                        : "正常";
                            } else if (type == 0x11) {// 使能禁止
                                conModelEntity.state = zhuangtai == 1 ? "使能"
                                        : "禁止";
                                if (StringTool.getIsNull(conModelEntity
                                        .getAddParam())) {
                                    aBoolean = false;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (aBoolean) {
                            conModelEntities.add(conModelEntity);
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Compares two environment maps and returns a HuanjingEntity whose flag fields mark which
     * groups changed: time, zone, longitude/latitude, day/night offsets, the four seasons, and
     * check-in. A key missing from either map counts as changed. If either map is null, nothing is
     * compared and no flag is set here.
     */
    public static HuanjingEntity duibiMaps(Map<Integer, String> checkMap,
                                           Map<Integer, String> resultMap) {
        Map<Integer, Integer> bijiaodatas = new HashMap<Integer, Integer>();
        int jiedao = HUANJING_SHIQU;
        int shijiandiao = HUANJING_SHIJIAN;
        int danweiDu = HUANJING_JIANGDU;
        int danweiFen = HUANJING_WEIDU;
        int baitian = HUANJING_BAITIAN;
        int yewan = HUANJING_WANSHANG;
        int fenbiexizhisi = HUANJING_CHUNJI;

        // 值：0为没有变化，1为有变化

        if (checkMap != null && resultMap != null) {
            bijiaodatas = putdata(bijiaodatas, shijiandiao, checkMap, resultMap);
            bijiaodatas = putdata(bijiaodatas, jiedao, checkMap, resultMap);
            bijiaodatas = putdata(bijiaodatas, danweiDu, checkMap, resultMap);
            bijiaodatas = putdata(bijiaodatas, danweiFen, checkMap, resultMap);
            bijiaodatas = putdata(bijiaodatas, baitian, checkMap, resultMap);
            bijiaodatas = putdata(bijiaodatas, yewan, checkMap, resultMap);
            bijiaodatas = putdata(bijiaodatas, fenbiexizhisi, checkMap,
                    resultMap);
            // HUANJING_CHUNJI + 1, + 2 and + 3 are 8, 9 and 10, i.e. HUANJING_XIAJI,
            // HUANJING_QIUJI and HUANJING_DONGJI, so these four calls cover all four season
            // ranges.
            bijiaodatas = putdata(bijiaodatas, fenbiexizhisi + 1, checkMap,
                    resultMap);
            bijiaodatas = putdata(bijiaodatas, fenbiexizhisi + 2, checkMap,
                    resultMap);
            bijiaodatas = putdata(bijiaodatas, fenbiexizhisi + 3, checkMap,
                    resultMap);
            bijiaodatas = putdata(bijiaodatas, HUANJING_RUZHU, checkMap, resultMap);
        }

        // Each group flag is set to 1 when any of its keys differs; for example, a change in
        // latitude alone still sets jingweiflg.
        HuanjingEntity huanjingEntity = new HuanjingEntity();
        if (bijiaodatas.containsKey(shijiandiao)
                && bijiaodatas.get(shijiandiao) != 0) {
            huanjingEntity.shijianflg = 1;
        }
        if (bijiaodatas.containsKey(jiedao) && bijiaodatas.get(jiedao) != 0) {
            huanjingEntity.shiquflg = 1;

        }

        if ((bijiaodatas.containsKey(danweiDu) && bijiaodatas.get(danweiDu) != 0)
                || (bijiaodatas.containsKey(danweiFen) && bijiaodatas
                .get(danweiFen) != 0)) {
            huanjingEntity.jingweiflg = 1;

        }

        if ((bijiaodatas.containsKey(baitian) && bijiaodatas.get(baitian) != 0)
                || (bijiaodatas.containsKey(yewan) && bijiaodatas.get(yewan) != 0)) {
            huanjingEntity.baitianwanshangflg = 1;

        }
        if ((bijiaodatas.containsKey(fenbiexizhisi) && bijiaodatas
                .get(fenbiexizhisi) != 0)
                || (bijiaodatas.containsKey(fenbiexizhisi + 1) && bijiaodatas
                .get(fenbiexizhisi + 1) != 0)
                || (bijiaodatas.containsKey(fenbiexizhisi + 2) && bijiaodatas
                .get(fenbiexizhisi + 2) != 0)
                || (bijiaodatas.containsKey(fenbiexizhisi + 3) && bijiaodatas
                .get(fenbiexizhisi + 3) != 0)) {
            huanjingEntity.sijiflg = 1;

        }
        int ruzhu = 0;
        if (bijiaodatas.containsKey(HUANJING_RUZHU) && bijiaodatas.get(HUANJING_RUZHU) != 0) {
            ruzhu = 1;
            huanjingEntity.ruzhuflg = ruzhu;

        }
        return huanjingEntity;
    }

    /**
     * Records in bijiaodatas whether one key changed (1) or not (0), and returns the same map it
     * was given. Key 1 is HUANJING_SHIJIAN and is compared as a number: both values lose their
     * first two characters when longer than two, are parsed as hex seconds, and count as changed
     * only when they differ by 20 or more. So 0x64 against 0x70 (100 against 112) counts as
     * unchanged. Every other key is compared as text ignoring case, and a null value in checkMap
     * counts as changed.
     */
    private static Map<Integer, Integer> putdata(
            Map<Integer, Integer> bijiaodatas, int shijiandiao,
            Map<Integer, String> checkMap, Map<Integer, String> resultMap) {
        int i = 0;
        if (!checkMap.containsKey(shijiandiao)
                || !resultMap.containsKey(shijiandiao)) {
            i = 1;
        } else {
            String data1 = checkMap.get(shijiandiao);
            String data2 = resultMap.get(shijiandiao);
            if (shijiandiao != 1) {

                if (data1 == null || !data1.equalsIgnoreCase(data2)) {
                    i = 1;
                }
            } else {
                if (data1 == null || data2 == null) {
                    i = 1;
                } else {

                    if (data1.length() > 2) {
                        data1 = data1.substring(2);
                    }
                    if (data2.length() > 2) {
                        data2 = data2.substring(2);
                    }
                    // A time value that is not hex throws NumberFormatException, which neither
                    // this method nor duibiMaps catches.
                    long longdata1 = Long.parseLong(data1, 16);
                    long longdata2 = Long.parseLong(data2, 16);

                    DebugLog.E_Z(longdata1 + "--longdata1--"
                            + longdata2);

                    // 时间相差20以上才算有变化
                    long xiangchazhi = Math.abs(longdata1 - longdata2);
                    if (xiangchazhi >= 20) {
                        i = 1;
                    }

                }
            }
        }
        bijiaodatas.put(shijiandiao, i);
        return bijiaodatas;
    }

    /**
     * Shortcut for sending one mode with no extra mode keys in the mode map.
     */
    public void sendUPList(String addr, int peizhimoshi, Object model,
                           int peizhimoshiflg) {
        sendUPList(addr, peizhimoshi, model, peizhimoshiflg, null);
    }

    /**
     * Encodes one mode and sends it to the switch at addr; the result arrives later at
     * returnSetSmartSwitchConfig. peizhimoshi picks the encoder and the outer config key.
     * peizhimoshiflg is the key the encoded body is stored under inside the mode map, and each
     * entry of qitaMoshis is added to that map with the body "0000". model must be a
     * ConModelEntity for every encoded mode except the device list, otherwise the cast throws. An
     * empty addr returns at once without any callback.
     */
    public void sendUPList(String addr, int peizhimoshi, Object model,
                           int peizhimoshiflg, List<Integer> qitaMoshis) {
        if (StringTool.getIsNull(addr)) {
            return;
        }
        String data = "0000";
        // The door-display total-control mode is encoded and keyed exactly like the plain
        // door-display mode.
        if (MOSHI_MENXIANMOSHIZONGKONG == peizhimoshi) {
            peizhimoshi = MOSHI_MENXIANMOSHI;
        }
        // Modes without a case here, including MOSHI_DINGSHI, keep the empty body "0000".
        switch (peizhimoshi) {
            case MOSHI_WURENPANDUAN:
                ConModelEntity wurenModel = (ConModelEntity) model;
                data = wurenByte(wurenModel);
                break;
            case MOSHI_WURENPANDUAN_ZENGQIANGXING:
                ConModelEntity wurenModel1 = (ConModelEntity) model;
                data = WurenZengqingByte(wurenModel1);
                break;
            case MOSHI_QIYE:
                ConModelEntity qiyeModel = (ConModelEntity) model;
                data = qiyeByte(qiyeModel);
                break;
            case MOSHI_QIYE_ZENGQIANGXING:
                ConModelEntity qiyeModel1 = (ConModelEntity) model;
                data = qiyeByteZengQiang(qiyeModel1);
                break;
            case MOSHI_HUANGYING:
                ConModelEntity huangMosh = (ConModelEntity) model;
                data = huanyingByte(huangMosh);
                break;

            case MOSHI_ZENGQIANGHUANYING:
                ConModelEntity huangMosh13 = (ConModelEntity) model;
                data = ZengqiangHuanying(huangMosh13);
                break;
            case MOSHI_WENXIN:
                ConModelEntity wenxinModel = (ConModelEntity) model;
                data = wenxinByte(wenxinModel);
                break;
            case MOSHI_LIDIAN:
                ConModelEntity wenxinModel1 = (ConModelEntity) model;
                data = wenxinByte(wenxinModel1);
                break;
            case MOSHI_KONGTIAOJIENENG:
                ConModelEntity kongtjModel = (ConModelEntity) model;
                data = kongtiaoJienengByte(kongtjModel);
                break;
            case MOSHI_ZIDONGKONGTIAOJIENENG:
                ConModelEntity ziKongtjModel = (ConModelEntity) model;
                data = ZidongJienengByte(ziKongtjModel);
                break;
            case MOSHI_KONGZHIQUYUZHUANGTAISHEDING:
                ConModelEntity quyuZhuangtai = (ConModelEntity) model;
                data = XiugaiZhuangtai(quyuZhuangtai);
                break;
            case MOSHI_DUOHONGWAIMOSHI:
                ConModelEntity duohongwai = (ConModelEntity) model;
                data = DuohongwaiByte(duohongwai);
                break;
            case MOSHI_QICHUANGMOSHI:
                ConModelEntity qichuangmoshi = (ConModelEntity) model;
                data = QichuangMoshi(qichuangmoshi);
                break;
            case MOSHI_MENXIANMOSHI:
                ConModelEntity word = (ConModelEntity) model;
                data = MenxianMoshi(word);
                break;
            case MOSHI_DUODIANDINGSHIMOSHI:
                ConModelEntity duodiandingshi = (ConModelEntity) model;
                data = DuoDiandingshi(duodiandingshi);
                break;
            case MOSHI_SHEBEILIEBBIAO:
                // The device list is read from the gateway utility and ignores model.
                data = getLiebiao();
                break;

        }
        // Timer and device-list data go out directly under their own key, skipping the
        // per-instance mode map, so MOSHI_DINGSHI sends the empty body "0000" here.
        if (peizhimoshi == MOSHI_DINGSHI || peizhimoshi == MOSHI_SHEBEILIEBBIAO) {// 定时模式或设备列表
            smartSwitchSend(addr, data, peizhimoshi);
            return;
        }

        DebugLog.E_Z("--str-" + data);
        Map<Integer, String> datamap = new HashMap<Integer, String>();
        // The extra keys are filled first, so if qitaMoshis also contains peizhimoshiflg, the real
        // body put next replaces its "0000".
        if (qitaMoshis != null) {
            for (int i = 0; i < qitaMoshis.size(); i++) {
                datamap.put(qitaMoshis.get(i), "0000");
            }
        }

        datamap.put(peizhimoshiflg, data);
        TouchuanUtil touchuanUtil = new TouchuanUtil();
        String moshiConfig = touchuanUtil.shenchengMoshiConfig(datamap);

        // For both unattended modes, the current device list from getLiebiao is sent in the same
        // config under MOSHI_SHEBEILIEBBIAO, so the switch gets the mode and the list in a single
        // SetSmartSwitchConfig call.
        if (peizhimoshi == MOSHI_WURENPANDUAN
                || peizhimoshi == MOSHI_WURENPANDUAN_ZENGQIANGXING) {
            String liebiao = getLiebiao();
            Map<Integer, String> configdata = new HashMap<Integer, String>();
            configdata.put(peizhimoshi, moshiConfig);
            configdata.put(MOSHI_SHEBEILIEBBIAO, liebiao);
            String peizhi = touchuanUtil.shenchengSmartSwitchConfig(configdata,
                    0);
            DebugLog.E_Z("wurenpeizhi=" + peizhi);

            TouchuanBL touchuanBL = new TouchuanBL(context);
            touchuanBL.setSetSmartSwitchListener(this);
            touchuanBL.SetSmartSwitchConfig(addr, peizhi);
        } else {
            smartSwitchSend(addr, moshiConfig, peizhimoshi);
        }

    }

    /**
     * Builds the device-list body from GatewayShebeiUtil.getbyte. The bytes are hex-encoded, the
     * first and last four hex digits are cut off, and the middle gets a 2-byte byte-count prefix;
     * a 10-byte array (20 digits) leaves 12 digits, prefixed with the count 6. Fewer than eight
     * digits, an exception, or an empty middle give "0000".
     */
    private String getLiebiao() {
        GatewayShebeiUtil gatewayShebeiUtil = new GatewayShebeiUtil(context);
        String liebiaostr = null;
        try {
            byte[] listbyte = gatewayShebeiUtil.getbyte();
            String hexstr = TouchuanUtil.bytesToHexString(listbyte);
            if (!StringTool.getIsNull(hexstr) && hexstr.length() >= 8) {
                liebiaostr = hexstr
                        .substring(4, hexstr.length() - 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!StringTool.getIsNull(liebiaostr)) {
            liebiaostr = TouchuanUtil.puJianchaNum(
                    Integer.toHexString(liebiaostr.length() / 2), 4)
                    + liebiaostr;
        } else {
            liebiaostr = "0000";
        }
        return liebiaostr;
    }

    /**
     * Wraps one key and body with TouchuanUtil.shenchengSmartSwitchConfig and sends it through a
     * new TouchuanBL; the answer arrives at returnSetSmartSwitchConfig on this object.
     */
    private void smartSwitchSend(String addr, String data,
                                 int peizhimoshiflg) {
        Map<Integer, String> datamap1 = new HashMap<Integer, String>();
        datamap1.put(peizhimoshiflg, data);
        TouchuanUtil touchuanUtil1 = new TouchuanUtil();
        String peizhi = touchuanUtil1.shenchengSmartSwitchConfig(datamap1, 0);
        TouchuanBL touchuanBL = new TouchuanBL(context);
        touchuanBL.setSetSmartSwitchListener(this);
        touchuanBL.SetSmartSwitchConfig(addr, peizhi);
    }

    public void setGatewayShebeiListener(
            GatewayShebeiListener gatewayShebeiListener) {
        this.gatewayShebeiListener = gatewayShebeiListener;
    }

    /**
     * Asks the switch at addr for the config under one key; the answer arrives at
     * returnGetSmartSwitchConfig on this object.
     */
    public void smartSwitchChaxun(String addr, int key) {
        TouchuanBL touchuanBL = new TouchuanBL(context);
        List<Integer> lists = new ArrayList<Integer>();
        lists.add(key);
        touchuanBL.setGetSmartSwitchListener(this);
        touchuanBL.GetSmartSwitchConfig(addr, lists);
    }

    /**
     * Picks one mode body from the answer: the first key present in the order 1 to 12. Keys 13 and
     * above are not looked at, so an answer holding only such keys reports a null map. The gateway
     * listener, when set, receives code 0 even for an empty or null answer, with the map then
     * null.
     */
    @Override
    public void returnGetSmartSwitchConfig(Map<Integer, String> datamap) {
        Map<Integer, String> checkmap = null;
        String moshiConfig = null;
        if (datamap != null && datamap.size() > 0) {
            if (datamap.containsKey(MOSHI_DINGSHI)) {
                moshiConfig = datamap.get(MOSHI_DINGSHI);
            } else if (datamap.containsKey(MOSHI_WURENPANDUAN)) {
                moshiConfig = datamap.get(MOSHI_WURENPANDUAN);
            } else if (datamap.containsKey(MOSHI_QIYE)) {
                moshiConfig = datamap.get(MOSHI_QIYE);
            } else if (datamap.containsKey(MOSHI_HUANGYING)) {
                moshiConfig = datamap.get(MOSHI_HUANGYING);
            } else if (datamap.containsKey(MOSHI_WENXIN)) {
                moshiConfig = datamap.get(MOSHI_WENXIN);
            } else if (datamap.containsKey(MOSHI_KONGTIAOJIENENG)) {
                moshiConfig = datamap.get(MOSHI_KONGTIAOJIENENG);
            } else if (datamap.containsKey(MOSHI_ZIDONGKONGTIAOJIENENG)) {
                moshiConfig = datamap.get(MOSHI_ZIDONGKONGTIAOJIENENG);
            } else if (datamap.containsKey(MOSHI_WURENPANDUAN_ZENGQIANGXING)) {
                moshiConfig = datamap.get(MOSHI_WURENPANDUAN_ZENGQIANGXING);
            } else if (datamap.containsKey(MOSHI_LIDIAN)) {
                moshiConfig = datamap.get(MOSHI_LIDIAN);
            } else if (datamap.containsKey(MOSHI_QIYE_ZENGQIANGXING)) {
                moshiConfig = datamap.get(MOSHI_QIYE_ZENGQIANGXING);
            } else if (datamap.containsKey(MOSHI_KONGZHIQUYUZHUANGTAISHEDING)) {
                moshiConfig = datamap.get(MOSHI_KONGZHIQUYUZHUANGTAISHEDING);
            } else if (datamap.containsKey(MOSHI_DUOHONGWAIMOSHI)) {
                moshiConfig = datamap.get(MOSHI_DUOHONGWAIMOSHI);
            }
            DebugLog.E_Z("cofig==" + moshiConfig);
            // jiexuMoshi turns the chosen body into a map from instance key to body, the same
            // shape jiexiAllPeizhi reads its control model ids from.
            if (moshiConfig != null) {
                checkmap = new TouchuanUtil().jiexuMoshi(moshiConfig);
            }
        }
        if (gatewayShebeiListener != null) {
            gatewayShebeiListener.ChaxunShebei(0, checkmap);
        }

    }

    /**
     * Forwards the switch's result code to codeSetting.
     */
    @Override
    public void returnSetSmartSwitchConfig(int code) {

        codeSetting(code);

    }

    /**
     * Maps the result code for the gateway listener: 0 is reported as sendShebei(0, 0), and any
     * other code as sendShebei(1, 0), whatever issendSetyunba holds.
     */
    private void codeSetting(int code) {
        if (code == 0) {
            if (gatewayShebeiListener != null) {
                gatewayShebeiListener.sendShebei(0, 0);
            }
        } else {
            if (issendSetyunba) {
                if (gatewayShebeiListener != null) {
                    gatewayShebeiListener.sendShebei(1, 0);
                }
            } else {
                if (gatewayShebeiListener != null) {
                    gatewayShebeiListener.sendShebei(1, 0);
                }
            }

        }
    }

    /**
     * Unattended-mode body: delay time (1 byte), scene (4), window (4), item count (1), one 4-byte
     * address per item, and an optional 1-byte flag from spare3. With time 30, no items and no
     * spare3, the body is 10 bytes, so the length field holds hex a and the body starts with "1e".
     * A null model gives only a length field for 0.
     */
    private String wurenByte(ConModelEntity model) {
        int num = 0;
        StringBuffer sb = new StringBuffer();
        if (model != null) {
            sb.append(TouchuanUtil.puJianchaNum(
                    Integer.toHexString(model.getTime()), 2));
            sb.append(TouchuanUtil.puJianchaNum(model.getSceneaddr(), 8));
            sb.append(TouchuanUtil.puJianchaNum(model.getWindow(), 8));

            // The count is written even when the list is null, as zero, so jiexuWuren finds the
            // address list at offset 24.
            int size = model.getList() == null ? 0 : model.getList().size();
            sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(size), 2));
            if (model.getList() != null && model.getList().size() > 0) {
                for (int i = 0; i < model.getList().size(); i++) {
                    ConModelItemEntity item = model.getList().get(i);
                    sb.append(TouchuanUtil.puJianchaNum(item.getAddress(), 8));
                }
            }
            // spare3 is hex text, parsed and written back into a 2-digit field; jiexuWuren reads
            // it from right after the last address.
            if (!StringTool.getIsNull(model.getSpare3())) {
                int flg = Integer.parseInt(model.getSpare3(), 16);
                sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(flg), 2));
            }
            num = sb.length() / 2;
        }
        String numstr = TouchuanUtil.puJianchaNum(Integer.toHexString(num), 4);

        String str = numstr + sb.toString();
        return str;
    }

    /**
     * Reads a wurenByte body: length at 0, time at 4 (2 digits), scene at 6 and window at 14 (8
     * digits each), item count at 22, then 8-digit addresses from 24 and the optional flag after
     * them. The setters run after parsing, so an exception partway returns an entity without type,
     * window or scene.
     */
    public ConModelEntity jiexuWuren(String peizhi) {
        ConModelEntity model = new ConModelEntity();
        try {
            String datastr = peizhi;

            String len = TouchuanUtil.mySubstring(datastr, 0, 4);// 长度
            String time = TouchuanUtil.mySubstring(datastr, 4, 2);// 时间
            String sceneaddr = TouchuanUtil.mySubstring(datastr, 6, 8);
            String window = TouchuanUtil.mySubstring(datastr, 14, 8);
            String num = TouchuanUtil.mySubstring(datastr, 22, 2);
            int i = 24;
            List<ConModelItemEntity> list = new ArrayList<ConModelItemEntity>();
            if (!StringTool.getIsNull(num)) {
                // The address loop stops early when fewer than eight digits remain, so a count
                // larger than the data yields fewer items instead of an exception.
                for (int j = 0; j < Integer.parseInt(num, 16); j++) {
                    if (datastr.length() < i + 8) {
                        break;
                    }
                    String address = TouchuanUtil.mySubstring(datastr, i, 8);
                    i = i + 8;
                    ConModelItemEntity itemEntity = new ConModelItemEntity();
                    itemEntity.setAddress(address);
                    list.add(itemEntity);
                }
            }
            // The flag, when present, is kept as raw hex text in spare3, matching how wurenByte
            // parses spare3 as hex.
            String spare3 = TouchuanUtil.mySubstring(datastr, i, 2);
            if (!StringTool.getIsNull(spare3)) {
                model.setSpare3(spare3);
            }
            model.setModelType(MOSHI_WURENPANDUAN);
            model.setWindow(window);
            model.setSceneaddr(sceneaddr);
            model.setList(list);
            if (!StringTool.getIsNull(time)) {
                model.setTime(Integer.parseInt(time, 16));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Night-mode body: window (4 bytes), scene (4), item count (1), and for each item its address
     * (4), a param count (1) and each "-"-separated param as 4 bytes. For example, an item with
     * param "0000000A-0000000B" writes its address, then the count 2, then both scene addresses.
     */
    private String qiyeByte(ConModelEntity model) {
        int num = 0;
        StringBuffer sb = new StringBuffer();
        if (model != null) {
            sb.append(TouchuanUtil.puJianchaNum(model.getWindow(), 8));
            sb.append(TouchuanUtil.puJianchaNum(model.getSceneaddr(), 8));
            int size = model.getList() == null ? 0 : model.getList().size();
            sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(size), 2));
            DebugLog.E_Z("num"
                    + TouchuanUtil.puJianchaNum(Integer.toHexString(size), 2));
            if (model.getList() != null && model.getList().size() > 0) {
                for (int i = 0; i < model.getList().size(); i++) {
                    ConModelItemEntity item = model.getList().get(i);
                    sb.append(TouchuanUtil.puJianchaNum(item.getAddress(), 8));
                    String[] paramss = null;
                    if (!StringTool.getIsNull(item.getParam())) {
                        // 此处是每个窗的起夜场景
                        paramss = item.getParam().split("-");
                    }
                    sb.append(TouchuanUtil.puJianchaNum(
                            Integer.toHexString(paramss == null ? 0
                                    : paramss.length), 2));
                    if (paramss != null) {
                        for (int j = 0; j < paramss.length; j++) {
                            sb.append(TouchuanUtil
                                    .puJianchaNum(paramss[j], 8));
                        }
                    }
                }
            }
            // spare3 "1" appends the condition block "03020101": a 3-byte block holding type 02,
            // length 01 and value 01. jiexuQiye stores it in peizhis as "0101" under key 2 and
            // turns that back into spare3 "1".
            if ("1".equals(model.getSpare3())) {
                sb.append("03020101");
            }
            // The length counts body bytes only, not the 2-byte length field itself.
            num = sb.length() / 2;
        }
        String numstr = TouchuanUtil.puJianchaNum(Integer.toHexString(num), 4);

        String str = numstr + sb.toString();
        return str;
    }

    /**
     * Reads a qiyeByte body: length at 0, window at 4, scene at 12, item count at 20, then for
     * each item an 8-digit address, a 2-digit param count and that many 8-digit params joined with
     * "-". After the items comes an optional condition block; if it holds type 2 with value
     * "0101", spare3 is set to "1".
     */
    public ConModelEntity jiexuQiye(String peizhi) {
        ConModelEntity model = new ConModelEntity();
        try {
            String datastr = peizhi;

            String len = TouchuanUtil.mySubstring(datastr, 0, 4);// 长度
            String window = TouchuanUtil.mySubstring(datastr, 4, 8);
            String sceneaddr = TouchuanUtil.mySubstring(datastr, 12, 8);
            String num = TouchuanUtil.mySubstring(datastr, 20, 2);
            List<ConModelItemEntity> list = new ArrayList<ConModelItemEntity>();
            int i = 22;
            if (!StringTool.getIsNull(num)) {
                i = 22;
                for (int j = 0; j < Integer.parseInt(num, 16); j++) {
                    if (datastr.length() < i + 8) {
                        break;
                    }
                    String address = TouchuanUtil.mySubstring(datastr, i, 8);
                    i = i + 8;
                    ConModelItemEntity itemEntity = new ConModelItemEntity();
                    itemEntity.setAddress(address);
                    list.add(itemEntity);
                    // The item is added before its params are read, so an item whose params run
                    // out still appears, with the params read so far.
                    String paramsnum = TouchuanUtil.mySubstring(datastr, i, 2);
                    i = i + 2;
                    if (!StringTool.getIsNull(paramsnum)) {
                        StringBuffer params = new StringBuffer();
                        int pramsint = Integer.parseInt(paramsnum, 16);
                        for (int k = 0; k < pramsint; k++) {
                            if (datastr.length() < i + 8) {
                                break;
                            }
                            String paramstr = TouchuanUtil.mySubstring(datastr,
                                    i, 8);
                            i = i + 8;
                            if (params.length() != 0) {
                                params.append("-");
                            }
                            params.append(paramstr);
                        }
                        itemEntity.setParam(params.toString());
                    }
                }
            }
            // 条件配置
            peizhis = new HashMap<Integer, String>();
            // The condition block starts with its byte length, and jiexiTiaojian then fills
            // peizhis with its type/length/value entries; "03" followed by "020101" gives peizhis
            // {2: "0101"}.
            String tiaojianMoshi = TouchuanUtil.mySubstring(datastr, i, 2);
            i = i + 2;
            if (!StringTool.getIsNull(tiaojianMoshi)) {
                String xiangxiPeizhi = TouchuanUtil
                        .mySubstring(datastr, i, Integer.parseInt(tiaojianMoshi,
                                16) * 2);
                jiexiTiaojian(xiangxiPeizhi);
                if (peizhis.containsKey(0x02)
                        && "0101".equals(peizhis.get(0x02))) {
                    model.setSpare3("1");
                }
            }
            model.setModelType(MOSHI_QIYE);
            model.setSceneaddr(sceneaddr);
            model.setWindow(window);

            model.setList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Holds the condition entries from the last jiexuQiye or jiexuQiyeZengQiang call, keyed by
     * type, each value being the length byte followed by the data. Each of those calls replaces
     * the map before parsing, and jiexiTiaojian only adds to it.
     */
    private Map<Integer, String> peizhis = null;

    /**
     * Splits a chain of type/length/value entries into peizhis, handling the first entry and
     * recursing on the rest while more than two digits remain. "020101" + "0301FF" yields 2 →
     * "0101" and 3 → "01FF". peizhis must be set before the call. Any exception, including a null
     * map or bad hex, is swallowed and ends the parse with the entries stored so far. The return
     * value is always null.
     */
    private String jiexiTiaojian(String peizhi) {
        try {
            if (peizhi != null && peizhi.length() > 2) {
                String type = TouchuanUtil.mySubstring(peizhi, 0, 2);
                String len = "";
                String datta = "";
                int i = 4;
                len = TouchuanUtil.mySubstring(peizhi, 2, 2);
                if (!commonTool.getIsNull(len)) {
                    int length = Integer.parseInt(len, 16) * 2;
                    datta = TouchuanUtil.mySubstring(peizhi, 4, length);
                    i = i + length;
                }
                DebugLog.E_Z("---");
                // The stored value keeps its length byte, which is why the night-mode check
                // compares against "0101" rather than "01".
                datta = len + datta;
                peizhis.put(Integer.parseInt(type, 16), datta);
                if (peizhi.length() - i > 0) {
                    String alldat = TouchuanUtil.mySubstring(peizhi, i,
                            peizhi.length() - i);
                    if (alldat.length() > 2) {
                        jiexiTiaojian(alldat);
                    }
                }
            }

        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Enhanced night-mode body, in this order: the condition block ("03020101" when spare3 is "1",
     * else "00"); the window scenes and the scene list as length-prefixed lists from
     * getChangjingStr; the wake block; the item list as in qiyeByte; and an optional trailer of
     * "02" plus a 2-byte value from qichuangid. jiexuQiyeZengQiang reads the parts up to and
     * including the item list.
     */
    private String qiyeByteZengQiang(ConModelEntity model) {
        int num = 0;
        StringBuffer sb = new StringBuffer();
        if (model != null) {
            // 唤醒控制条件
            if ("1".equals(model.getSpare3())) {
                sb.append("03020101");
            } else {
                sb.append("00");
            }

            // Window and scene texts are "-"-separated 4-byte addresses; "0000000A-0000000B"
            // becomes the byte count 08 followed by both addresses.
            String changjin = getChangjingStr(model.getWindow());
            sb.append(changjin);
            changjin = getChangjingStr(model.getSceneaddr());
            sb.append(changjin);
            changjin = "";

            // The wake block is its byte length, followed by a 2-byte delay and a 4-byte address
            // when xiaoshuiAddr is set. Time 300 with address "0A0B0C0D" gives "06" + "012c" +
            // "0A0B0C0D"; an empty address leaves only a zero length.
            StringBuffer huanxiang = new StringBuffer();
            String xiaoshuiaddr = model.getxiaoshuiAddr();
            if (!StringTool.getIsNull(xiaoshuiaddr)) {
                String addr = TouchuanUtil.puJianchaNum(xiaoshuiaddr, 8);
                huanxiang.append(TouchuanUtil.puJianchaNum(
                        Integer.toHexString(model.getTime()), 4));
                huanxiang.append(addr);
            }
            // 2Byte 的延时 + 地址
            changjin = TouchuanUtil.puJianchaNum(
                    Integer.toHexString(huanxiang.toString().length() / 2), 2)
                    + huanxiang.toString();
            sb.append(changjin);

            // Items use the same layout as qiyeByte: address, param count, then 4-byte params.
            int size = model.getList() == null ? 0 : model.getList().size();
            sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(size), 2));
            DebugLog.E_Z("num"
                    + TouchuanUtil.puJianchaNum(Integer.toHexString(size), 2));
            if (model.getList() != null && model.getList().size() > 0) {
                for (int i = 0; i < model.getList().size(); i++) {
                    ConModelItemEntity item = model.getList().get(i);
                    sb.append(TouchuanUtil.puJianchaNum(item.getAddress(), 8));
                    String[] paramss = null;
                    if (!StringTool.getIsNull(item.getParam())) {
                        // 此处是每个窗的起夜场景
                        paramss = item.getParam().split("-");
                    }
                    sb.append(TouchuanUtil.puJianchaNum(
                            Integer.toHexString(paramss == null ? 0
                                    : paramss.length), 2));
                    if (paramss != null) {
                        for (int j = 0; j < paramss.length; j++) {
                            sb.append(TouchuanUtil
                                    .puJianchaNum(paramss[j], 8));
                        }
                    }
                }
            }
            // qichuangid is decimal text, so "20" is written as "02" followed by 0x14 in a 2-byte
            // field.
            String saoyi = model.getQichuangid();
            if (!StringTool.getIsNull(saoyi)) {
                sb.append("02");
                sb.append(TouchuanUtil.puJianchaNum(
                        Integer.toHexString(Integer.parseInt(saoyi)), 4));
            }
            num = sb.length() / 2;
        }
        String numstr = TouchuanUtil.puJianchaNum(Integer.toHexString(num), 4);
        String str = numstr + sb.toString();
        DebugLog.E_Z("增强型起夜模式data:" + str);
        return str;
    }

    /**
     * Reads a qiyeByteZengQiang body: the condition block right after the length, the window and
     * scene lists via JiexiChangjingStr, the wake block, then the item list as in jiexuQiye. The
     * wake block's delay goes to time and its address to addParam. Exceptions are caught, and the
     * entity is returned with whatever was set before them.
     */
    public ConModelEntity jiexuQiyeZengQiang(String peizhi) {
        ConModelEntity model = new ConModelEntity();
        try {
            String datastr = peizhi;

            String len = TouchuanUtil.mySubstring(datastr, 0, 4);// 长度
            int i = 4;
            peizhis = new HashMap<Integer, String>();
            String tiaojianMoshi = TouchuanUtil.mySubstring(datastr, i, 2);
            i = i + 2;
            if (!StringTool.getIsNull(tiaojianMoshi)) {
                int tiaojianLen = Integer.parseInt(tiaojianMoshi, 16) * 2;
                String xiangxiPeizhi = TouchuanUtil
                        .mySubstring(datastr, i, tiaojianLen);
                i = i + tiaojianLen;
                jiexiTiaojian(xiangxiPeizhi);
                if (peizhis.containsKey(0x02)
                        && "0101".equals(peizhis.get(0x02))) {
                    model.setSpare3("1");
                }
            }

            // Each call returns the list text and the position after it, and the next read
            // continues from that position.
            JiexiEntity jiexiEntity = JiexiChangjingStr(datastr, i);
            String window = jiexiEntity.data;
            i = jiexiEntity.position;
            JiexiEntity jiexiEntity2 = JiexiChangjingStr(datastr, i);
            String sceneaddr = jiexiEntity2.data;
            i = jiexiEntity2.position;

            String changjinLen = TouchuanUtil.mySubstring(datastr, i, 2);
            i = i + 2;
            if (!StringTool.getIsNull(changjinLen)) {
                String xiaoshuijiexi = TouchuanUtil.mySubstring(datastr, i,
                        Integer.parseInt(changjinLen, 16) * 2);
                i = i + Integer.parseInt(changjinLen, 16) * 2;
                int l = 0;
                if (!StringTool.getIsNull(changjinLen)) {
                    l = Integer.parseInt(changjinLen, 16);
                }
                // A zero-length wake block leaves time and addParam untouched.
                if (l != 0) {
                    String time = TouchuanUtil.mySubstring(xiaoshuijiexi, 0, 4);
                    String data = TouchuanUtil.mySubstring(xiaoshuijiexi, 4, 8);
                    model.setAddParam(data);
                    model.setTime(Integer.parseInt(time, 16));
                }
            }

            String num = TouchuanUtil.mySubstring(datastr, i, 2);
            i = i + 2;
            List<ConModelItemEntity> list = new ArrayList<ConModelItemEntity>();
            if (!StringTool.getIsNull(num)) {
                for (int j = 0; j < Integer.parseInt(num, 16); j++) {
                    if (datastr.length() < i + 8) {
                        break;
                    }
                    String address = TouchuanUtil.mySubstring(datastr, i, 8);
                    i = i + 8;
                    ConModelItemEntity itemEntity = new ConModelItemEntity();
                    itemEntity.setAddress(address);
                    list.add(itemEntity);
                    String paramsnum = TouchuanUtil.mySubstring(datastr, i, 2);
                    i = i + 2;
                    if (!StringTool.getIsNull(paramsnum)) {
                        StringBuffer params = new StringBuffer();
                        int pramsint = Integer.parseInt(paramsnum, 16);
                        for (int k = 0; k < pramsint; k++) {
                            if (datastr.length() < i + 8) {
                                break;
                            }
                            String paramstr = TouchuanUtil.mySubstring(datastr,
                                    i, 8);
                            i = i + 8;
                            if (params.length() != 0) {
                                params.append("-");
                            }
                            params.append(paramstr);
                        }
                        itemEntity.setParam(params.toString());
                    }
                }
            }

            model.setModelType(MOSHI_QIYE_ZENGQIANGXING);
            model.setWindow(window);
            model.setSceneaddr(sceneaddr);
            model.setList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Writes "-"-separated addresses as a list with a 1-byte byte-count prefix, each address in a
     * 4-byte field. Three addresses give a 12-byte list with count 0c; null or empty text gives
     * just a zero count. Java's split drops trailing empty strings, so a value ending in "-"
     * writes no extra field.
     */
    private String getChangjingStr(String num) {
        StringBuffer sb = new StringBuffer();
        if (!StringTool.getIsNull(num)) {
            String[] paramss = num.split("-");
            for (int j = 0; j < paramss.length; j++) {
                sb.append(TouchuanUtil.puJianchaNum(paramss[j], 8));
            }
        }
        String prams = sb.toString();
        String rangjing = TouchuanUtil.puJianchaNum(
                Integer.toHexString(prams.length() / 2), 2) + prams;
        return rangjing;
    }

    /**
     * Reads a list written by getChangjingStr, starting at index: a byte count, then 8-digit
     * addresses joined with "-". A single address comes back with a trailing "-", e.g.
     * "0000000A-", which getChangjingStr writes again as one address. position is set to the index
     * after the list. When fewer than two digits remain, or the count is empty, data and position
     * are left as the new JiexiEntity holds them.
     */
    private JiexiEntity JiexiChangjingStr(String data, int index) {
        int i = index;
        JiexiEntity jiexiEntity = new JiexiEntity();
        String changjinlen = "";
        if (data.length() >= i + 2) {
            changjinlen = TouchuanUtil.mySubstring(data, i, 2);
            i = i + 2;
            if (!StringTool.getIsNull(changjinlen)) {
                int num = Integer.parseInt(changjinlen, 16) * 2;
                String changjin = TouchuanUtil.mySubstring(data, i, num);
                i = i + num;
                StringBuffer prams = new StringBuffer();
                // Digits after the last full group of eight are ignored.
                for (int j = 0; changjin.length() >= j + 8;) {
                    String param = TouchuanUtil.mySubstring(changjin, j, 8);
                    j = j + 8;
                    if (prams.length() == 0) {
                        prams.append(param);
                        prams.append("-");
                    } else {
                        if (prams.charAt(prams.length() - 1) != '-') {
                            prams.append("-");
                        }
                        prams.append(param);
                    }
                }
                jiexiEntity.data = prams.toString();
                jiexiEntity.position = i;
            }
        }

        return jiexiEntity;
    }

    /**
     * Air-conditioner saving body: delay (2 bytes), window (4), the scenes, then item count and
     * addresses. jiexiKongtiaoJieneng reads exactly four scenes at fixed offsets, so sceneaddr
     * needs four "-"-separated parts; without a "-", no scene bytes are written at all.
     */
    private String kongtiaoJienengByte(ConModelEntity model) {
        int num = 0;
        StringBuffer sb = new StringBuffer();
        if (model != null) {
            sb.append(TouchuanUtil.puJianchaNum(
                    Integer.toHexString(model.getTime()), 4));
            sb.append(TouchuanUtil.puJianchaNum(model.getWindow(), 8));
            String sceneaddr = model.getSceneaddr();
            if (sceneaddr != null && sceneaddr.contains("-")) {
                String[] nums = sceneaddr.split("-");
                if (nums != null) {
                    for (int i = 0; i < nums.length; i++) {
                        sb.append(TouchuanUtil.puJianchaNum(nums[i], 8));
                    }
                }
            }
            int size = model.getList() == null ? 0 : model.getList().size();
            sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(size), 2));
            if (model.getList() != null && model.getList().size() > 0) {
                for (int i = 0; i < model.getList().size(); i++) {
                    ConModelItemEntity item = model.getList().get(i);
                    sb.append(TouchuanUtil.puJianchaNum(item.getAddress(), 8));
                }
            }
            // With four scenes and no items, the body is 2 + 4 + 16 + 1 = 23 bytes, so the length
            // field holds 0x17.
            num = sb.length() / 2;
        }
        String numstr = TouchuanUtil.puJianchaNum(Integer.toHexString(num), 4);

        String str = numstr
                + sb.toString();
        return str;
    }

    /**
     * Reads a kongtiaoJienengByte body at fixed offsets: delay at 4 (4 digits), window at 8, four
     * scenes at 16, 24, 32 and 40, item count at 48 and 8-digit addresses from 50. The four scenes
     * are joined with "-" into sceneaddr even when some are empty.
     */
    public ConModelEntity jiexiKongtiaoJieneng(String peizhi) {
        ConModelEntity model = new ConModelEntity();
        try {
            String datastr = peizhi;

            String len = TouchuanUtil.mySubstring(datastr, 0, 4);// 长度
            String time = TouchuanUtil.mySubstring(datastr, 4, 4);// 时间
            String winaddr = TouchuanUtil.mySubstring(datastr, 8, 8);
            String sceneaddr1 = TouchuanUtil.mySubstring(datastr, 16, 8);
            String sceneaddr2 = TouchuanUtil.mySubstring(datastr, 24, 8);
            String sceneaddr3 = TouchuanUtil.mySubstring(datastr, 32, 8);
            String sceneaddr4 = TouchuanUtil.mySubstring(datastr, 40, 8);
            String num = TouchuanUtil.mySubstring(datastr, 48, 2);
            int i = 50;
            List<ConModelItemEntity> list = new ArrayList<ConModelItemEntity>();
            if (!StringTool.getIsNull(num)) {
                for (int j = 0; j < Integer.parseInt(num, 16); j++) {
                    if (datastr.length() < i + 8) {
                        break;
                    }
                    String address = TouchuanUtil.mySubstring(datastr, i, 8);
                    i = i + 8;
                    ConModelItemEntity itemEntity = new ConModelItemEntity();
                    itemEntity.setAddress(address);
                    list.add(itemEntity);
                }
            }
            model.setModelType(MOSHI_KONGTIAOJIENENG);
            model.setSceneaddr(sceneaddr1 + "-" + sceneaddr2 + "-" + sceneaddr3
                    + "-" + sceneaddr4);
            model.setWindow(winaddr);
            model.setList(list);
            if (!StringTool.getIsNull(time)) {
                model.setTime(Integer.parseInt(time, 16));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Welcome-mode body: device type (2 bytes), window address (4), the scenes, four 1-byte flags
     * from the low bits of time, the delay written four times as 2-byte fields, the type/channel
     * field (4 bytes) and a 1-byte repeat value. jiexiHuanying reads these at digit offsets 4, 8,
     * 16 to 47, 48 to 55, 56 to 71, 72 and 80.
     */
    private String huanyingByte(ConModelEntity model) {
        int num = 0;
        StringBuffer sb = new StringBuffer();
        if (model != null) {
            String winaddr = model.getWindow();
            // Defaults used when the window is empty or unknown: type JIAOLIUJIEDIAN_SENSOR, and
            // "1F" in the channel field.
            int type = SensorType.JIAOLIUJIEDIAN_SENSOR;
            String yuanfanggengxin = "1F";
            if (!StringTool.getIsNull(winaddr)) {
                // A window shorter than eight characters is a decimal channel number on the
                // gateway: "3" becomes "31F" in the channel field, the type becomes SMART_SWITCH,
                // and the gateway address replaces the window address. A short value that is not
                // decimal is caught and keeps the defaults, with the short text as address.
                if (winaddr.length() < 8) {// 窗地址使用窗口地址加上开关
                    try {
                        yuanfanggengxin = Integer.toHexString(Integer.parseInt(winaddr))
                                + "1F";
                        type = SensorType.SMART_SWITCH;
                        winaddr = model.getGateway();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A full address is looked up so the sensor's own type is used when it has
                    // one.
                    Sensor sensor = new SensorManager().GetSensor(winaddr);
                    if (sensor != null && sensor.getType() != 0) {
                        type = sensor.getType();
                    }

                }
            }
            DebugLog.E_Z("-type--" + type);
            sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(type), 4));// 类型
            sb.append(TouchuanUtil.puJianchaNum(winaddr, 8));// 地址
            String sceneaddr = model.getSceneaddr();
            if (sceneaddr != null && sceneaddr.contains("-")) {
                String[] nums = sceneaddr.split("-");
                if (nums != null) {
                    for (int i = 0; i < nums.length; i++) {
                        sb.append(TouchuanUtil.puJianchaNum(nums[i], 8));
                    }
                }
            }
            // The flag bytes come from the binary form of time, lowest bit first. Time 5 is "101",
            // padded to four digits as "0101", and written as 01, 00, 01, 00; jiexiHuanying reads
            // these back as four bits and rebuilds 5.
            int isbaitian = model.getTime();
            String binaryString = Integer.toBinaryString(isbaitian);
            DebugLog.E_Z(binaryString + "=biaozhi==" + isbaitian);
            binaryString = TouchuanUtil.puJianchaNum(binaryString, 4);// 标识

            DebugLog.E_Z(binaryString + "=biaozhigenggai==" + isbaitian);

            sb.append(TouchuanUtil.puJianchaNum(
                    binaryString.substring(3), 2));
            sb.append(TouchuanUtil.puJianchaNum(
                    binaryString.substring(2, 3), 2));
            sb.append(TouchuanUtil.puJianchaNum(
                    binaryString.substring(1, 2), 2));
            sb.append(TouchuanUtil.puJianchaNum(
                    binaryString.substring(0, 1), 2));
            int yanshi = 0;
            int yanshi1 = 0;
            try {
                // addParam holds "delay-repeat" in decimal; "60-2" writes 0x3c into each delay
                // field and 2 as the final byte.
                if (!StringTool.getIsNull(model.getAddParam())) {
                    String[] datas = model.getAddParam().split("-");
                    if (datas.length > 0) {
                        yanshi = Integer.parseInt(datas[0]);// 延时时长
                    }
                    if (datas.length > 1) {
                        yanshi1 = Integer.parseInt(datas[1]);// 多长时间后，再来一次
                    }
                }

                DebugLog.E_Z(yanshi1 + "yanshi==" + yanshi);

                sb.append(TouchuanUtil.puJianchaNum(
                        Integer.toHexString(yanshi), 4));// 延时时长
                sb.append(TouchuanUtil.puJianchaNum(
                        Integer.toHexString(yanshi), 4));// 延时时长
                sb.append(TouchuanUtil.puJianchaNum(
                        Integer.toHexString(yanshi), 4));// 延时时长
                sb.append(TouchuanUtil.puJianchaNum(
                        Integer.toHexString(yanshi), 4));// 延时时长
            } catch (Exception e) {
                e.printStackTrace();
            }

            sb.append(TouchuanUtil.puJianchaNum(yuanfanggengxin, 8));
            sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(yanshi1),
                    2));// 多长时间后，再来一次

            num = sb.length() / 2;
        }
        String numstr = TouchuanUtil.puJianchaNum(Integer.toHexString(num), 4);

        String str = numstr
                + sb.toString();
        DebugLog.E_Z("huanying--" + str);
        return str;
    }

    /**
     * Reads a huanyingByte body. The channel field at 72 decides the window: anything other than
     * "0000001F" means a gateway channel, whose first six digits give the decimal window text, so
     * "0000031F" yields "3". time ends up as the four flag bytes rebuilt into one number. addParam
     * becomes "delay-repeat" in decimal, so "003C" and "02" give "60-2".
     */
    public ConModelEntity jiexiHuanying(String peizhi) {
        ConModelEntity model = new ConModelEntity();
        try {
            String datastr = peizhi;

            String len = TouchuanUtil.mySubstring(datastr, 0, 4);// 长度
            String time = TouchuanUtil.mySubstring(datastr, 4, 4);
            String winaddr = TouchuanUtil.mySubstring(datastr, 8, 8);
            String sceneaddr1 = TouchuanUtil.mySubstring(datastr, 16, 8);
            String sceneaddr2 = TouchuanUtil.mySubstring(datastr, 24, 8);
            String sceneaddr3 = TouchuanUtil.mySubstring(datastr, 32, 8);
            String sceneaddr4 = TouchuanUtil.mySubstring(datastr, 40, 8);
            String iskong = TouchuanUtil.mySubstring(datastr, 48, 2);
            String isdeng = TouchuanUtil.mySubstring(datastr, 50, 2);
            String isdoor = TouchuanUtil.mySubstring(datastr, 52, 2);
            String ishuan = TouchuanUtil.mySubstring(datastr, 54, 2);
            String shijian = TouchuanUtil.mySubstring(datastr, 56, 4);// 延时时长
            String shijian1 = TouchuanUtil.mySubstring(datastr, 60, 4);
            String shijian2 = TouchuanUtil.mySubstring(datastr, 64, 4);
            String shijian3 = TouchuanUtil.mySubstring(datastr, 68, 4);
            String type = TouchuanUtil.mySubstring(datastr, 72, 8);

            model.setModelType(MOSHI_HUANGYING);

            model.setWindow(winaddr);
            if (!StringTool.getIsNull(type)
                    && !"0000001F".equalsIgnoreCase(type)) {
                String lastType = type.substring(0, 6);
                model.setWindow(Integer.parseInt(lastType, 16) + "");
            }
            // The value read at offset 4, and its fallback 0x0503, are replaced by the flag value
            // further down.
            model.setTime(Integer.parseInt(time, 16));
            if (model.getTime() == 0) {
                model.setTime(0x0503);
            }
            model.setSceneaddr(sceneaddr1 + "-" + sceneaddr2 + "-" + sceneaddr3
                    + "-" + sceneaddr4);
            int yuan1 = 0;
            int yuan2 = 0;
            int yuan3 = 0;
            int yuan4 = 0;
            // Each flag byte counts as 1 when nonzero, and the bits are put together highest
            // first, so flags 1, 0, 1, 0 at offsets 48 to 54 give "0101", which is 5.
            if (!StringTool.getIsNull(iskong)) {
                yuan1 = Integer.parseInt(iskong, 16);
                if (yuan1 != 0) {
                    yuan1 = 1;
                }
            }
            if (!StringTool.getIsNull(isdeng)) {
                yuan2 = Integer.parseInt(isdeng, 16);
                if (yuan2 != 0) {
                    yuan2 = 1;
                }
            }
            if (!StringTool.getIsNull(isdoor)) {
                yuan3 = Integer.parseInt(isdoor, 16);
                if (yuan3 != 0) {
                    yuan3 = 1;
                }
            }
            if (!StringTool.getIsNull(ishuan)) {
                yuan4 = Integer.parseInt(ishuan, 16);
                if (yuan4 != 0) {
                    yuan4 = 1;
                }
            }
            // 四个标识位拼成二进制数
            String yuanfanggengxin = yuan4 + "" + yuan3 + "" + yuan2 + "" + yuan1;
            int shijiandata = 0;
            try {
                shijiandata = Integer.parseInt(yuanfanggengxin, 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            DebugLog.E_Z("-time--" + shijiandata);
            model.setTime(shijiandata);
            if (!StringTool.getIsNull(shijian)) {
                String addParam = Integer.parseInt(shijian, 16) + "";
                String chongfu = TouchuanUtil.mySubstring(datastr, 80, 2);
                if (!StringTool.getIsNull(chongfu)) {
                    addParam = addParam + "-" + Integer.parseInt(chongfu, 16);
                }
                model.setAddParam(addParam);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Body for the warm mode and the leave-shop mode; both start with the "-"-separated scenes.
     * The warm mode adds the delay and, when the delay is nonzero, the window, the fixed 00 and
     * 0004, and the chosen welcome mode id from spare3 as a 4-byte field. The leave-shop mode adds
     * a 1-byte time and addParam as a 2-byte number. Any other type writes only the scenes.
     */
    private String wenxinByte(ConModelEntity model) {
        int num = 0;
        StringBuffer sb = new StringBuffer();
        if (model != null) {
            String sceneaddr = model.getSceneaddr();
            if (sceneaddr != null && sceneaddr.contains("-")) {
                String[] nums = sceneaddr.split("-");
                if (nums != null) {
                    for (int i = 0; i < nums.length; i++) {
                        sb.append(TouchuanUtil.puJianchaNum(nums[i], 8));
                    }
                }
            }
            // If the stored id in spare3 no longer matches a mode, the first stored mode of type
            // 0x04 (MOSHI_HUANGYING) is chosen and saved through UpdateBySpare3. When no such mode
            // exists, time is set to 0, so no welcome link is written.
            if (model.getModelType() == MOSHI_WENXIN) {
                // 检查选择的欢迎模式是否还存在
                if (!StringTool.getIsNull(model.getSpare3())) {
                    ControlModelManager manager = new ControlModelManager();
                    ArrayList<ConModelEntity> entities = manager
                            .GetAllConModelEntitysByID(Integer.parseInt(model
                                    .getSpare3()));
                    if (entities == null || entities.size() == 0) {
                        entities = manager.GetAllConModelEntitysBy(0x04);
                        if (entities != null && entities.size() != 0) {
                            // 首选欢迎模式
                            model.setSpare3(entities.get(0).getControlmodelid()
                                    + "");
                            manager.UpdateBySpare3(model.getControlmodelid(),
                                    model.getSpare3());
                        } else {
                            // 无欢迎选择
                            model.setTime(0);
                        }
                    }
                }
                sb.append(TouchuanUtil.puJianchaNum(
                        Integer.toHexString(model.getTime()), 4));
                // This tail lines up with jiexiWenxin: delay at 36, window at 40, the fixed bytes
                // at 48 to 53 and the id at 54. For example, spare3 "12" is written as 0x0c.
                if (model.getTime() != 0) {
                    sb.append(TouchuanUtil.puJianchaNum(model.getWindow(), 8));
                    sb.append("00");
                    sb.append("0004");
                    if (!StringTool.getIsNull(model.getSpare3())) {
                        int flg = Integer.parseInt(model.getSpare3());
                        sb.append(TouchuanUtil.puJianchaNum(
                                Integer.toHexString(flg), 8));
                    } else {
                        sb.append(TouchuanUtil.puJianchaNum(model.getSpare3(),
                                8));
                    }

                }

            } else if (model.getModelType() == MOSHI_LIDIAN) {

                // addParam is decimal text, so "300" becomes 0x12c; an empty addParam writes 0.
                sb.append(TouchuanUtil.puJianchaNum(
                        Integer.toHexString(model.getTime()), 2));

                int num2;
                if (!StringTool.getIsNull(model.getAddParam())) {
                    num2 = Integer.parseInt(model.getAddParam());
                } else {
                    num2 = 0;
                }
                String numstr = TouchuanUtil.puJianchaNum(
                        Integer.toHexString(num2), 4);
                sb.append(numstr);

            }

            num = sb.length() / 2;
        }
        String numstr = TouchuanUtil.puJianchaNum(Integer.toHexString(num), 4);

        String str = numstr
                + sb.toString();
        return str;
    }

    /**
     * Reads a wenxinByte body for the given type: four scenes at 4, 12, 20 and 28, joined with
     * "-". For the warm mode it then reads the delay at 36, the window at 40, and the welcome mode
     * id at 54, turned back into decimal text in spare3. For the leave-shop mode it reads only the
     * 1-byte time at 36.
     */
    public ConModelEntity jiexiWenxin(String peizhi, int type) {
        ConModelEntity model = new ConModelEntity();
        try {
            String datastr = peizhi;

            String len = TouchuanUtil.mySubstring(datastr, 0, 4);// 长度
            String sceneaddr1 = TouchuanUtil.mySubstring(datastr, 4, 8);
            String sceneaddr2 = TouchuanUtil.mySubstring(datastr, 12, 8);
            String sceneaddr3 = TouchuanUtil.mySubstring(datastr, 20, 8);
            String sceneaddr4 = TouchuanUtil.mySubstring(datastr, 28, 8);
            model.setModelType(type);
            model.setSceneaddr(sceneaddr1 + "-" + sceneaddr2 + "-" + sceneaddr3
                    + "-" + sceneaddr4);
            if (type == MOSHI_WENXIN) {

                String time = TouchuanUtil.mySubstring(datastr, 36, 4);
                String winaddr = TouchuanUtil.mySubstring(datastr, 40, 8);
                String yuanfanggengxin = TouchuanUtil.mySubstring(datastr, 54,
                        8);
                model.setWindow(winaddr);
                model.setSpare3(Integer.parseInt(yuanfanggengxin, 16) + "");
                if (!StringTool.getIsNull(time)) {
                    model.setTime(Integer.parseInt(time, 16));
                }
            } else if (type == MOSHI_LIDIAN) {
                String time = TouchuanUtil.mySubstring(datastr, 36, 2);
                if (!StringTool.getIsNull(time)) {
                    model.setTime(Integer.parseInt(time, 16));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Automatic air-conditioner saving body: time as a 4-byte field, then the window and the
     * "-"-separated scenes. A sceneaddr without "-" writes no scenes.
     */
    private String ZidongJienengByte(ConModelEntity model) {
        int num = 0;
        StringBuffer sb = new StringBuffer();
        if (model != null) {
            String sceneaddr = model.getSceneaddr();
            sb.append(TouchuanUtil.puJianchaNum(
                    Integer.toHexString(model.getTime()), 8));
            sb.append(TouchuanUtil.puJianchaNum(model.getWindow(), 8));
            if (sceneaddr != null && sceneaddr.contains("-")) {
                String[] nums = sceneaddr.split("-");
                if (nums != null) {
                    for (int i = 0; i < nums.length; i++) {
                        sb.append(TouchuanUtil.puJianchaNum(nums[i], 8));
                    }
                }
            }
            num = sb.length() / 2;
        }
        String numstr = TouchuanUtil.puJianchaNum(Integer.toHexString(num), 4);

        String str = numstr
                + sb.toString();
        return str;
    }

    /**
     * Reads a ZidongJienengByte body: time at 4 (8 digits), window at 12, and four scenes at 20,
     * 28, 36 and 44. A bad time is caught separately, so the window and scenes are still set.
     */
    public ConModelEntity jiexiZidongJieneng(String peizhi) {
        ConModelEntity model = new ConModelEntity();
        try {
            String datastr = peizhi;

            String len = TouchuanUtil.mySubstring(datastr, 0, 4);// 长度
            String time = TouchuanUtil.mySubstring(datastr, 4, 8);// 时间
            String winaddr = TouchuanUtil.mySubstring(datastr, 12, 8);
            String sceneaddr1 = TouchuanUtil.mySubstring(datastr, 20, 8);
            String sceneaddr2 = TouchuanUtil.mySubstring(datastr, 28, 8);
            String sceneaddr3 = TouchuanUtil.mySubstring(datastr, 36, 8);
            String sceneaddr4 = TouchuanUtil.mySubstring(datastr, 44, 8);
            if (!StringTool.getIsNull(time)) {
                try {
                    model.setTime(Integer.parseInt(time, 16));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            model.setWindow(winaddr);
            model.setModelType(MOSHI_ZIDONGKONGTIAOJIENENG);
            model.setSceneaddr(sceneaddr1 + "-" + sceneaddr2 + "-" + sceneaddr3
                    + "-" + sceneaddr4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Enhanced unattended body, in this order: time, a switch byte from spare3 (00 when empty), the
     * scene, the trigger sensor list (zilist), the monitored list (list), the sub-domain flag with
     * its condition block, the curtain channels, the sensors and, when chufalist is not null, the
     * trigger block. jiexiWurenZengqing reads the switch byte at a fixed offset.
     */
    private String WurenZengqingByte(ConModelEntity model) {
        int num = 0;
        StringBuffer sb = new StringBuffer();
        if (model != null) {
            sb.append(TouchuanUtil.puJianchaNum(
                    Integer.toHexString(model.getTime()), 2));
            // spare3 is hex text, so "0A" is parsed as 10 and written back in a 2-digit field.
            if (!StringTool.getIsNull(model.getSpare3())) {
                int flg = Integer.parseInt(model.getSpare3(), 16);
                sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(flg), 2));
            } else {
                sb.append("00");
            }
            sb.append(TouchuanUtil.puJianchaNum(model.getSceneaddr(), 8));
            int size = model.getZilist() == null ? 0 : model.getZilist().size();
            sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(size), 2));

            // Each trigger sensor gets its type (default 010A), its address and a param block. A
            // stored param is written as is, because jiexiWurenZengqing stores exactly the count
            // byte and the 10-digit address/flag pairs it read.
            if (model.getZilist() != null && model.getZilist().size() > 0) {
                for (int i = 0; i < model.getZilist().size(); i++) {
                    ConModelItemEntity item = model.getZilist().get(i);
                    String type = "";
                    if (StringTool.getIsNull(item.getSpare2())) {
                        type = "010A";
                    } else {
                        type = TouchuanUtil.puJianchaNum(item.getSpare2(), 4);
                    }
                    sb.append(type);
                    sb.append(TouchuanUtil.puJianchaNum(item.getAddress(), 8));
                    DebugLog.E_Z("-conModelItemEntity.getParam-"
                            + item.getParam());
                    if (StringTool.getIsNull(item.getParam())) {

                        // Without a stored param, a default block of two pairs is written: the
                        // count 2, then address FF and address 00, each as a 4-byte field followed
                        // by a 1-byte flag whose values depend on the sensor type.
                        sb.append(TouchuanUtil.puJianchaNum("2", 2));
                        // 类型为 0x0503 || 0x010B || 0x010C || 0x0502 || 0x0114 时使用另一组默认参数
                        try {
                            int j = Integer.parseInt(type, 16);
                            if (SensorType.JIAOLIUJIEDIAN_SENSOR == j || SensorType.HONGWAIRENTIGANYING == j || SensorType.HONGWAIRENTIGANYINGWUYUAN == j
                                    || SensorType.INPUT_SWITCH_SENSOR == j || SensorType.ENOCEAN_OCCUPANCY_SENSOR == j) {
                                sb.append(TouchuanUtil.puJianchaNum("FF", 8));
                                sb.append(TouchuanUtil.puJianchaNum("3", 2));
                                sb.append(TouchuanUtil.puJianchaNum("00", 8));
                                sb.append(TouchuanUtil.puJianchaNum("4", 2));
                            } else {
                                sb.append(TouchuanUtil.puJianchaNum("FF", 8));
                                sb.append(TouchuanUtil.puJianchaNum("2", 2));
                                sb.append(TouchuanUtil.puJianchaNum("00", 8));
                                sb.append(TouchuanUtil.puJianchaNum("2", 2));
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        sb.append(item.getParam());
                    }

                }
            }
            // Monitored devices: type (default 0503), address, a fixed count 1 and one 4-byte FF
            // field; jiexiWurenZengqing skips count × 8 digits after each entry.
            int size1 = model.getList() == null ? 0 : model.getList().size();
            sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(size1), 2));

            if (model.getList() != null && model.getList().size() > 0) {
                for (int i = 0; i < model.getList().size(); i++) {
                    ConModelItemEntity item = model.getList().get(i);
                    String type = "";
                    if (StringTool.getIsNull(item.getSpare2())) {
                        type = TouchuanUtil.puJianchaNum("0503", 4);
                    } else {
                        type = TouchuanUtil.puJianchaNum(item.getSpare2(), 4);
                    }
                    sb.append(type);
                    sb.append(TouchuanUtil.puJianchaNum(item.getAddress(), 8));
                    sb.append(TouchuanUtil.puJianchaNum("1", 2));
                    sb.append(TouchuanUtil.puJianchaNum("FF", 8));
                }
            }
            // The sub-domain flag is the part of addParam before the first "-" when addParam is
            // set. Otherwise it is 01 when conditions exist and 00 when not. jiexiWurenZengqing
            // puts this flag back into addParam.
            String ziyu = null;
            if (model.getAddParam() != null) {
                ziyu = model.getAddParam();
                if (ziyu.contains("-")) {
                    ziyu = ziyu.split("-")[0];
                }
            } else {
                if (model.getTiaojianlist() != null
                        && model.getTiaojianlist().size() > 0) {
                    ziyu = "01";
                } else {
                    ziyu = "00";
                }
            }

            // 子域配置 01 存在子域
            sb.append(TouchuanUtil.puJianchaNum(ziyu, 2));

            // Condition entries are collected first so that their total byte count can be written
            // in front of them.
            StringBuffer ziyuStr = new StringBuffer();

            // 子域
            if (model.getTiaojianlist() != null
                    && model.getTiaojianlist().size() > 0) {
                for (int i = 0; i < model.getTiaojianlist().size(); i++) {
                    ConModelTiaojianEntity item = model.getTiaojianlist()
                            .get(i);
                    DebugLog.E_Z(i + "--" + item.getType() + "--"
                            + item.getParam());
                    ziyuStr.append(TouchuanUtil.puJianchaNum(item.getType(), 2));
                    int ziyulen = 0;
                    if (item.getParam() == null) {
                        ziyulen = 0;
                    } else {
                        ziyulen = item.getParam().length() / 2;
                    }

                    ziyuStr.append(TouchuanUtil
                            .puJianchaNum(ziyulen + "", 2));
                    if (ziyulen != 0) {
                        ziyuStr.append(TouchuanUtil.puJianchaNum(
                                item.getParam(), ziyulen * 2));
                    }
                }
            }
            sb.append(TouchuanUtil.puJianchaNum(
                    Integer.toHexString(ziyuStr.toString().length() / 2), 2));
            sb.append(ziyuStr.toString());

            // 通道配置 窗帘
            int size3 = model.getChannellist() == null ? 0 : model
                    .getChannellist().size();
            // Curtain channels: type (default 1001) and address, 6 bytes each, matching the
            // 12-digit steps of the parser.
            sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(size3), 2));

            if (model.getChannellist() != null
                    && model.getChannellist().size() > 0) {
                for (int i = 0; i < model.getChannellist().size(); i++) {
                    ConModelItemEntity item = model.getChannellist().get(i);
                    String type = "";
                    if (StringTool.getIsNull(item.getSpare2())) {
                        type = TouchuanUtil.puJianchaNum("1001", 4);
                    } else {
                        type = TouchuanUtil.puJianchaNum(item.getSpare2(), 4);
                    }
                    sb.append(type);
                    sb.append(TouchuanUtil.puJianchaNum(item.getAddress(), 8));
                }
            }

            // 传感器配置
            int size2 = model.getSensorlist() == null ? 0 : model
                    .getSensorlist().size();
            // Sensors: type (default 0105) and address; the parser marks each sensor it reads with
            // param "1".
            sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(size2), 2));

            if (model.getSensorlist() != null
                    && model.getSensorlist().size() > 0) {
                for (int i = 0; i < model.getSensorlist().size(); i++) {
                    ConModelItemEntity item = model.getSensorlist().get(i);
                    String type = "";
                    if (StringTool.getIsNull(item.getSpare2())) {
                        type = TouchuanUtil.puJianchaNum("0105", 4);
                    } else {
                        type = TouchuanUtil.puJianchaNum(item.getSpare2(), 4);
                    }
                    sb.append(type);
                    sb.append(TouchuanUtil.puJianchaNum(item.getAddress(), 8));
                }
            }

            // 触发器配置
            if (model.getChufalist() != null) {
                // A null chufalist writes nothing at all here, while an empty one writes the flag
                // 00 and a zero block length.
                String chufa = "00";
                if (model.getChufalist().size() > 0) {
                    chufa = "01";
                }

                sb.append(TouchuanUtil.puJianchaNum(chufa, 2));
                StringBuffer ziyuStr1 = new StringBuffer();
                // 子域
                for (int i = 0; i < model.getChufalist().size(); i++) {
                    ConModelTiaojianEntity item = model.getChufalist().get(i);
                    DebugLog.E_Z(i + "--" + item.getType() + "--"
                            + item.getParam());
                    // Trigger types are stored with 0x30 added, so 48 is subtracted here: stored
                    // type "31" is written as 01, and jiexiWurenZengqing adds 48 back.
                    ziyuStr1.append(TouchuanUtil.puJianchaNum(
                            Integer.toHexString(Integer.parseInt(item.getType(),
                                    16) - 48), 2));
                    int ziyulen = 0;
                    if (item.getParam() == null) {
                        ziyulen = 0;
                    } else {
                        ziyulen = item.getParam().length() / 2;
                    }

                    ziyuStr1.append(TouchuanUtil.puJianchaNum(ziyulen + "", 2));
                    if (ziyulen != 0) {
                        ziyuStr1.append(TouchuanUtil.puJianchaNum(
                                item.getParam(), ziyulen * 2));
                    }
                }
                sb.append(TouchuanUtil.puJianchaNum(
                        Integer.toHexString(ziyuStr1.toString().length() / 2), 2));
                sb.append(ziyuStr1.toString());
            }
            num = sb.length() / 2;
        }
        String numstr = TouchuanUtil.puJianchaNum(Integer.toHexString(num), 4);
        String str = numstr + sb.toString();
        DebugLog.E_Z("增强型无人配置=" + str);
        return str;
    }

    /**
     * Reads a WurenZengqingByte body. Fixed fields come first: time at 4, the switch byte at 6,
     * the scene at 8 and the trigger count at 16. The trigger sensors, the monitored list, the
     * sub-domain flag with its condition block, the curtain channels, the sensors and the trigger
     * block then follow at moving offsets, each read only while enough digits remain. The triggers
     * end up in zilist and the monitored devices in list.
     */
    public ConModelEntity jiexiWurenZengqing(String peizhi) {
        ConModelEntity model = new ConModelEntity();
        try {
            String datastr = peizhi;

            String len = TouchuanUtil.mySubstring(datastr, 0, 4);// 长度
            String time = TouchuanUtil.mySubstring(datastr, 4, 2);// 时间
            String kguan = TouchuanUtil.mySubstring(datastr, 6, 2);
            String sceneaddr = TouchuanUtil.mySubstring(datastr, 8, 8);
            String num = TouchuanUtil.mySubstring(datastr, 16, 2);
            int i = 18;
            DebugLog.E_Z("--Trig_snsr_num---" + num);
            List<ConModelItemEntity> list = new ArrayList<ConModelItemEntity>();
            if (!StringTool.getIsNull(num)) {
                i = 18;
                // A trigger sensor needs at least 14 digits (type, address and count). Its count
                // byte and 10-digit pairs are kept together in param, e.g. 02 plus two pairs, so
                // WurenZengqingByte can write them back unchanged.
                for (int j = 0; j < Integer.parseInt(num, 16); j++) {
                    if (datastr.length() < i + 14) {
                        break;
                    }
                    String type = TouchuanUtil.mySubstring(datastr, i, 4);
                    i = i + 4;
                    String address = TouchuanUtil.mySubstring(datastr, i, 8);
                    i = i + 8;
                    String snsrnum = TouchuanUtil.mySubstring(datastr, i, 2);
                    i = i + 2;
                    StringBuffer param = new StringBuffer();
                    param.append(snsrnum);
                    if (!StringTool.getIsNull(snsrnum)) {
                        for (int k = 0; k < Integer.parseInt(snsrnum, 16); k++) {
                            if (datastr.length() < i + 10) {
                                break;
                            }
                            String flg_addr = TouchuanUtil.mySubstring(datastr,
                                    i, 8);

                            i = i + 8;
                            String flg_flag = TouchuanUtil.mySubstring(datastr,
                                    i, 2);
                            i = i + 2;
                            param.append(flg_addr);
                            param.append(flg_flag);
                        }
                    }

                    ConModelItemEntity itemEntity = new ConModelItemEntity();
                    itemEntity.setAddress(address);
                    itemEntity.setSpare2(type);
                    itemEntity.setParam(param.toString());
                    list.add(itemEntity);

                }
            }
            model.setZilist(list);

            // The monitored-list count follows directly after the last trigger entry.
            String jzlist = TouchuanUtil.mySubstring(datastr, i, 2);
            i = i + 2;
            List<ConModelItemEntity> zijianlist = new ArrayList<ConModelItemEntity>();
            if (!StringTool.getIsNull(jzlist)) {
                for (int j = 0; j < Integer.parseInt(jzlist, 16); j++) {
                    if (datastr.length() < i + 14) {
                        break;
                    }
                    String type = TouchuanUtil.mySubstring(datastr, i, 4);
                    i = i + 4;
                    String address = TouchuanUtil.mySubstring(datastr, i, 8);
                    i = i + 8;
                    String snsrnum = TouchuanUtil.mySubstring(datastr, i, 2);
                    i = i + 2;
                    if (!StringTool.getIsNull(snsrnum)) {
                        // Monitored entries keep only type and address; their param groups are
                        // skipped at 8 digits each.
                        i = i + Integer.parseInt(snsrnum, 16) * 8;
                    }
                    ConModelItemEntity itemEntity = new ConModelItemEntity();
                    itemEntity.setAddress(address);
                    itemEntity.setSpare2(type);
                    zijianlist.add(itemEntity);
                }
            }
            // i jumps over the sub-domain flag, which is read just below at i - 2. Everything from
            // here on is read only when the data reaches this point.
            i = i + 2;
            if (datastr.length() >= i) {
                ArrayList<ConModelTiaojianEntity> tiaojianlist = new ArrayList<>();
                model.setTiaojianlist(tiaojianlist);
                // The flag is kept in quyu and later stored as addParam.
                String quyu = TouchuanUtil.mySubstring(datastr, i - 2, 2);
                String param = TouchuanUtil.mySubstring(datastr, i, 2);
                i = i + 2;
                if (!StringTool.getIsNull(param)) {
                    try {
                        int tiaojianLen = Integer.parseInt(param, 16) * 2;
                        param = TouchuanUtil.mySubstring(datastr, i,
                                tiaojianLen);
                        String type = "";
                        String param1 = "";
                        int j = 0;

                        // At least one type/length/value entry is read, even for an empty block. A
                        // failure is swallowed: the list keeps the entries read so far, and i does
                        // not move past the block.
                        do {
                            type = TouchuanUtil.mySubstring(param, j, 2);
                            j = j + 2;
                            String len1 = TouchuanUtil.mySubstring(param, j, 2);
                            j = j + 2;
                            int length = Integer.parseInt(len1, 16) * 2;
                            param1 = TouchuanUtil.mySubstring(param, j, length);
                            j = j + length;

                            ConModelTiaojianEntity tiaojianEntity = new ConModelTiaojianEntity();
                            tiaojianEntity.setType(type);
                            tiaojianEntity.setParam(param1);
                            tiaojianlist.add(tiaojianEntity);
                            DebugLog.E_Z(param1 + "-type-" + type);
                        } while (param.length() > j);
                        i = i + tiaojianLen;
                    } catch (Exception e) {
                    }
                }
                model.setAddParam(quyu);
                // 窗帘
                list = new ArrayList<ConModelItemEntity>();
                model.setChannellist(list);
                // Channel and sensor entries are 12 digits each, and a shortfall stops the loop
                // early.
                String num2 = TouchuanUtil.mySubstring(datastr, i, 2);
                i = i + 2;
                if (!StringTool.getIsNull(num2)) {
                    try {
                        for (int j = 0; j < Integer.parseInt(num2, 16); j++) {
                            if (datastr.length() < i + 12) {
                                break;
                            }
                            String type = TouchuanUtil.mySubstring(datastr, i, 4);
                            i = i + 4;
                            String address = TouchuanUtil.mySubstring(datastr, i, 8);
                            i = i + 8;
                            ConModelItemEntity itemEntity = new ConModelItemEntity();
                            itemEntity.setAddress(address);
                            itemEntity.setSpare2(type);
                            list.add(itemEntity);
                            DebugLog.E_Z(address + "-type-" + type);
                        }
                    } catch (Exception e) {
                    }
                }
                // 传感器
                list = new ArrayList<ConModelItemEntity>();
                model.setSensorlist(list);
                String num1 = TouchuanUtil.mySubstring(datastr, i, 2);
                i = i + 2;
                if (!StringTool.getIsNull(num1)) {
                    try {
                        for (int j = 0; j < Integer.parseInt(num1, 16); j++) {
                            if (datastr.length() < i + 12) {
                                break;
                            }
                            String type = TouchuanUtil.mySubstring(datastr, i, 4);
                            i = i + 4;
                            String address = TouchuanUtil.mySubstring(datastr, i, 8);
                            i = i + 8;
                            ConModelItemEntity itemEntity = new ConModelItemEntity();
                            itemEntity.setAddress(address);
                            itemEntity.setSpare2(type);
                            itemEntity.setParam("1");
                            list.add(itemEntity);
                            DebugLog.E_Z(address + "-type-" + type);
                        }
                    } catch (Exception e) {
                    }
                }
                // 触发器配置
                if (datastr.length() >= i + 2) {
                    // The trigger block is read only when at least one more byte follows the
                    // sensors. Its first byte is the presence flag and is not kept; the second is
                    // the block length.
                    model.setTiaojianlist(tiaojianlist);
                    ArrayList<ConModelTiaojianEntity> chufalist = new ArrayList<>();
                    model.setChufalist(chufalist);
                    TouchuanUtil.mySubstring(datastr, i, 2);
                    param = TouchuanUtil.mySubstring(datastr, i + 2, 2);
                    i = i + 4;
                    if (!StringTool.getIsNull(param)) {
                        try {
                            param = TouchuanUtil.mySubstring(datastr, i,
                                    Integer.parseInt(param, 16) * 2);
                            String type = "";
                            String param1 = "";
                            int j = 0;

                            do {
                                type = TouchuanUtil.mySubstring(param, j, 2);
                                j = j + 2;
                                String len1 = TouchuanUtil.mySubstring(param, j, 2);
                                j = j + 2;
                                int length = Integer.parseInt(len1, 16) * 2;
                                param1 = TouchuanUtil.mySubstring(param, j, length);
                                j = j + length;
                                // 触发器类型加0x30
                                int type1 = Integer.parseInt(type, 16);
                                type1 = type1 + 48;
                                ConModelTiaojianEntity tiaojianEntity = new ConModelTiaojianEntity();
                                tiaojianEntity.setType(TouchuanUtil.puJianchaNum(Integer.toHexString(type1), 2));
                                tiaojianEntity.setParam(param1);
                                chufalist.add(tiaojianEntity);
                                DebugLog.E_Z(param1 + "-type-" + type);
                            } while (param.length() > j);
                        } catch (Exception e) {
                        }
                    }
                    model.setAddParam(quyu);
                }
            }

            // The switch byte is kept as raw hex text in spare3, matching how WurenZengqingByte
            // parses spare3 as hex.
            if (!StringTool.getIsNull(kguan)) {
                model.setSpare3(kguan);
            }

            model.setModelType(MOSHI_WURENPANDUAN_ZENGQIANGXING);
            model.setSceneaddr(sceneaddr);

            // The monitored list goes into list and the trigger list, set earlier, into zilist,
            // mirroring the positions WurenZengqingByte writes them in.
            model.setList(zijianlist);

            if (!StringTool.getIsNull(time)) {
                model.setTime(Integer.parseInt(time, 16));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return model;
    }

    /**
     * Area-state setting body: the condition and time texts produced by the entity, then addParam
     * as stored or 00, then the scene as 04 plus a 4-byte address, or 00. The 04 is the scene
     * part's byte length, which jiexiXiugaiZhuangtai reads as a count before taking that many
     * bytes.
     */
    private String XiugaiZhuangtai(ConModelEntity model) {
        int num = 0;
        StringBuffer sb = new StringBuffer();
        if (model != null) {
            sb.append(model.getTiaojianStr(context));
            sb.append(model.getShijianStr(context));
            if (!StringTool.getIsNull(model.getAddParam())) {
                sb.append(model.getAddParam());
            } else {
                sb.append("00");
            }

            // 情景模式
            if (!StringTool.getIsNull(model.getSceneaddr())) {
                String scenceStr = "04"
                        + TouchuanUtil.puJianchaNum(model.getSceneaddr(), 8);
                sb.append(scenceStr);
            } else {
                sb.append("00");
            }

            num = sb.length() / 2;
        }
        String numstr = TouchuanUtil.puJianchaNum(Integer.toHexString(num), 4);

        String str = numstr
                + sb.toString();
        DebugLog.E_Z("控制区域状态设定模式=" + str);
        return str;
    }

    /**
     * Reads a XiugaiZhuangtai body as four length-prefixed parts: condition, time, attribute and
     * scene. The condition text is taken from offset 4 together with its own length byte, and the
     * attribute part also starts at its length byte, so both can be written back verbatim. The
     * time part is passed on without its length byte. A part whose length byte is 0 is not set on
     * the entity.
     */
    public ConModelEntity jiexiXiugaiZhuangtai(String peizhi) {
        ConModelEntity model = new ConModelEntity();
        try {
            String datastr = peizhi;

            int i = 0;
            String len = TouchuanUtil.mySubstring(datastr, i, 4);// 长度
            i = i + 4;
            int tiaojianlen = 0;
            String tiaojianlenStr = TouchuanUtil.mySubstring(datastr, i, 2);
            i = i + 2;
            if (!StringTool.getIsNull(tiaojianlenStr)) {
                tiaojianlen = Integer.parseInt(tiaojianlenStr, 16);
            }

            String tiaojian = null;
            if (tiaojianlen > 0) {
                int t = 2 * tiaojianlen;
                tiaojian = TouchuanUtil.mySubstring(datastr, 4, t
                        + 2);
                i = i + t;
                model.setTiaojianStr(context, tiaojian);
            }
            int shijianlen = 0;
            String sijianlenStr = TouchuanUtil.mySubstring(datastr, i, 2);
            i = i + 2;

            if (!StringTool.getIsNull(sijianlenStr)) {
                shijianlen = Integer.parseInt(sijianlenStr, 16);
            }
            String shijian = null;
            if (shijianlen > 0) {
                int t = shijianlen * 2;
                shijian = TouchuanUtil.mySubstring(datastr, i, t);
                i = i + t;
                model.setShijianStr(context, shijian);
            }
            int zhiattribut = 0;
            String zhiattributStr = TouchuanUtil.mySubstring(datastr, i, 2);
            i = i + 2;

            if (!StringTool.getIsNull(zhiattributStr)) {
                zhiattribut = Integer.parseInt(zhiattributStr, 16);
            }
            String addstr = null;
            if (zhiattribut > 0) {
                int t = 2 * zhiattribut;
                addstr = TouchuanUtil.mySubstring(datastr, i - 2, t + 2);
                i = i + t;
                model.setAddParam(addstr);
            }

            // The scene part is a byte count followed by the address, e.g. 04 then eight digits.
            String scenenumstr = TouchuanUtil.mySubstring(datastr, i, 2);
            i = i + 2;

            int scenenum = 0;
            if (!StringTool.getIsNull(scenenumstr)) {
                scenenum = Integer.parseInt(scenenumstr, 16);
            }
            if (scenenum > 0) {
                String scenestr = TouchuanUtil.mySubstring(datastr, i,
                        scenenum * 2);
                model.setSceneaddr(scenestr);
            }
            model.setModelType(MOSHI_KONGZHIQUYUZHUANGTAISHEDING);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Multi-infrared body, in this order: fixed bytes 00 00 06, the switch value (2 bytes),
     * window, a fixed 06, time, scene, the sensor list (a zero length when list is empty), and the disable
     * block when addParam holds "-". spare3 is hex text, so "1A" is written as 001a.
     */
    private String DuohongwaiByte(ConModelEntity model) {
        int num = 0;
        StringBuffer sb = new StringBuffer();
        if (model != null) {
            sb.append("00");
            sb.append("00");
            sb.append("06");

            // jiexiDuohongwai skips the three leading constant bytes and the constant after the
            // window by starting its reads at offsets 10 and 24.
            String temp = "0000";
            if (!StringTool.getIsNull(model.getSpare3())) {
                temp = Integer.parseInt(model.getSpare3(), 16) + "";
            }
            sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(Integer
                    .parseInt(temp)), 4));

            sb.append(TouchuanUtil.puJianchaNum(model.getWindow(), 8));
            sb.append("06");

            sb.append(TouchuanUtil.puJianchaNum(
                    Integer.toHexString(model.getTime()), 4));

            sb.append(TouchuanUtil.puJianchaNum(model.getSceneaddr(), 8));

            // The list block always gets a length byte, 00 when the list is empty, since
            // jiexiDuohongwai always reads a length byte at offset 36.
            if (model.getList() != null && model.getList().size() > 0) {
                StringBuffer sbtemp = new StringBuffer();
                for (int i = 0; i < model.getList().size(); i++) {
                    // List entries: type (default 010B), address, then the stored param, or a
                    // default count 1 with one FF address. jiexiDuohongwai reads count × 8 digits
                    // after each count.
                    ConModelItemEntity item = model.getList().get(i);
                    String type = "";
                    if (StringTool.getIsNull(item.getSpare2())) {
                        type = "010B";
                    } else {
                        type = TouchuanUtil.puJianchaNum(item.getSpare2(), 4);
                    }
                    sbtemp.append(type);
                    sbtemp.append(TouchuanUtil.puJianchaNum(item.getAddress(), 8));
                    if (StringTool.getIsNull(item.getParam())) {
                        sbtemp.append(TouchuanUtil.puJianchaNum("1", 2));
                        sbtemp.append(TouchuanUtil.puJianchaNum("FF", 8));
                    } else {
                        sbtemp.append(item.getParam());
                    }
                }
                sb.append(TouchuanUtil.puJianchaNum(
                        Integer.toHexString(sbtemp.length() / 2), 2));
                sb.append(sbtemp);
            } else {
                sb.append("00");
            }
            // The disable block is built from addParam in the form "A-B" or "A-B-tail". A and B
            // are each written as 04 plus their text, or as 00 when they are "00000000". Then come
            // the sensor list with its byte length and the tail, which defaults to 00. The whole
            // block gets its byte length in front, so "00000000-0000000A" with no sensors gives
            // 00, 04, 0000000A, 00, 00, which is 8 bytes, preceded by 08.
            String str = model.getAddParam();
            if (!StringTool.getIsNull(str) && str.contains("-")) {

                String[] aa = str.split("-");

                StringBuilder chuanlianshebei = new StringBuilder();
                StringBuilder sensors = new StringBuilder();

                String tailStr = "00";
                if (aa.length > 2) {
                    tailStr = aa[2];
                }

                if (aa.length >= 2) {
                    if ("00000000".equals(aa[0])) {
                        chuanlianshebei.append("00");
                    } else {
                        chuanlianshebei.append("04");
                        chuanlianshebei.append(aa[0]);
                    }
                    if ("00000000".equals(aa[1])) {
                        chuanlianshebei.append("00");
                    } else {
                        chuanlianshebei.append("04");
                        chuanlianshebei.append(aa[1]);
                    }
                }

                // Sensor entries here carry their param verbatim; setHongwaijinzhiConfig reads
                // each one as a count byte followed by 10-digit address/flag pairs.
                if (model.getSensorlist() != null
                        && model.getSensorlist().size() > 0) {

                    StringBuilder sb1 = new StringBuilder();

                    for (int i = 0; i < model.getSensorlist().size(); i++) {
                        ConModelItemEntity item = model.getSensorlist().get(i);
                        String type = "";
                        if (StringTool.getIsNull(item.getSpare2())) {
                            type = TouchuanUtil.puJianchaNum("0105", 4);
                        } else {
                            type = TouchuanUtil.puJianchaNum(item.getSpare2(),
                                    4);
                        }
                        sb1.append(type);
                        sb1.append(TouchuanUtil.puJianchaNum(item.getAddress(),
                                8));
                        sb1.append(item.getParam());
                    }

                    sensors.append(sb1);
                }

                chuanlianshebei
                        .append(TouchuanUtil.puJianchaNum(
                                Integer.toHexString(sensors.length() / 2), 2));
                chuanlianshebei.append(sensors);
                chuanlianshebei.append(tailStr);
                DebugLog.E_Z("==红外禁止配置==" + chuanlianshebei.toString());
                sb.append(TouchuanUtil.puJianchaNum(Integer
                        .toHexString(chuanlianshebei.length() / 2), 2));
                sb.append(chuanlianshebei);
            }
            num = sb.length() / 2;
        }

        String numstr = TouchuanUtil.puJianchaNum(Integer.toHexString(num), 4);

        String str = numstr + sb.toString();
        DebugLog.E_Z("多红外控制模式配置=" + str);
        return str;
    }

    /**
     * Reads a DuohongwaiByte body: the switch value at 10 (4 digits), window at 14, time at 24,
     * scene at 28, the list's byte length at 36 and the list from 38, then the optional disable
     * block. spare3 is left unset when the switch value is "0000". Any exception returns the
     * entity with whatever was set before it.
     */
    public ConModelEntity jiexiDuohongwai(String peizhi) {
        ConModelEntity model = new ConModelEntity();
        try {
            String datastr = peizhi;

            String len = TouchuanUtil.mySubstring(datastr, 0, 4);// 长度
            String kguan = TouchuanUtil.mySubstring(datastr, 10, 4);
            String winaddr = TouchuanUtil.mySubstring(datastr, 14, 8);
            String time = TouchuanUtil.mySubstring(datastr, 24, 4);
            String sceneaddr = TouchuanUtil.mySubstring(datastr, 28, 8);

            // The list length has no empty check: a missing or non-hex value throws here, and the
            // catch returns an entity with almost nothing set.
            String num = TouchuanUtil.mySubstring(datastr, 36, 2);
            int snsrlen = 2 * Integer.parseInt(num, 16);
            String snsrlistStr = TouchuanUtil.mySubstring(datastr, 38, snsrlen);
            int i = 38 + snsrlen;

            String strlen = TouchuanUtil.mySubstring(datastr, i, 2);
            i = i + 2;
            if (!StringTool.getIsNull(strlen)) {
                String jinzhistr = TouchuanUtil.mySubstring(datastr, i,
                        Integer.parseInt(strlen, 16) * 2);
                setHongwaijinzhiConfig(model, jinzhistr);
            }

            List<ConModelItemEntity> sensorlist = new ArrayList<ConModelItemEntity>();
            String type = "";
            String address = "";
            String tigeshu = "";
            String param = "";
            int j = 0;
            // Each list entry is a type (4 digits), an address (8), a count and up to that many
            // 8-digit params. The loop stops when four or fewer digits remain.
            while (snsrlistStr.length() - j > 4) {
                type = TouchuanUtil.mySubstring(snsrlistStr, j, 4);
                j = j + 4;
                address = TouchuanUtil.mySubstring(snsrlistStr, j, 8);
                j = j + 8;
                tigeshu = TouchuanUtil.mySubstring(snsrlistStr, j, 2);
                j = j + 2;
                StringBuilder sBuilder = new StringBuilder();
                if (!StringTool.getIsNull(tigeshu)) {
                    int length = Integer.parseInt(tigeshu, 16);
                    for (int k = 0; k < length; k++) {
                        if (snsrlistStr.length() < j + 8) {
                            break;
                        }
                        param = TouchuanUtil.mySubstring(snsrlistStr, j, 8);
                        j = j + 8;
                        sBuilder.append(param);
                    }

                }

                ConModelItemEntity sensor = new ConModelItemEntity();
                sensor.setAddress(address);
                sensor.setSpare2(type);
                sensor.setParam(sBuilder.toString());
                sensorlist.add(sensor);
            }

            model.setList(sensorlist);
            model.setModelType(MOSHI_DUOHONGWAIMOSHI);
            model.setSceneaddr(sceneaddr);
            model.setWindow(winaddr);
            if (!"0000".equals(kguan)) {
                model.setSpare3(kguan);
            }
            if (!StringTool.getIsNull(time)) {
                model.setTime(Integer.parseInt(time, 16));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Splits the disable block into addParam and sensorlist. The two address parts are read with
     * their length bytes dropped and joined as "A-B"; the tail, when present, is appended as "-"
     * plus its length byte and data. Sensor entries are type, address and a count followed by
     * count × 10 digits, kept with the count as param. Bad hex in a length throws to
     * jiexiDuohongwai, whose catch ends the parse.
     */
    private void setHongwaijinzhiConfig(ConModelEntity model, String jinzhistr) {
        if (StringTool.getIsNull(jinzhistr) || model == null) {
            return;
        }
        DebugLog.E_Z("=解析红外禁止配置=" + jinzhistr);
        int j = 0;
        // 两段带长度的地址、带长度的传感器列表、带长度的尾部配置
        int len = 2 * Integer.parseInt(TouchuanUtil.mySubstring(jinzhistr, 0, 2),
                16);
        String winkongzhiStr = TouchuanUtil.mySubstring(jinzhistr, 2, len);
        int i = len + 2;

        String sceneaddrLenStr = TouchuanUtil.mySubstring(jinzhistr, i, 2);
        i = i + 2;
        len = 2 * Integer.parseInt(sceneaddrLenStr, 16);
        String sceneaddrlistStr = TouchuanUtil.mySubstring(jinzhistr, i, len);
        i = i + len;

        String sensorLenStr = TouchuanUtil.mySubstring(jinzhistr, i, 2);
        i = i + 2;
        len = 2 * Integer.parseInt(sensorLenStr, 16);
        String sensorlistStr = TouchuanUtil.mySubstring(jinzhistr, i, len);
        i = i + len;

        // The tail is optional: with no digits left, tailStr stays null and addParam holds only
        // the two address parts.
        String tailLenStr = TouchuanUtil.mySubstring(jinzhistr, i, 2);
        i = i + 2;
        String tailStr = null;
        if (!StringTool.getIsNull(tailLenStr)) {
            tailStr = TouchuanUtil.mySubstring(jinzhistr, i,
                    Integer.parseInt(tailLenStr, 16) * 2);
        }
        String addParam = winkongzhiStr + "-" + sceneaddrlistStr;
        model.setAddParam(!StringTool.getIsNull(tailStr) ? addParam + "-" + tailLenStr + tailStr : addParam);

        String type = "";
        String address = "";
        String tigeshu = "";
        String param = "";
        List<ConModelItemEntity> sensorlist = new ArrayList<ConModelItemEntity>();
        while (sensorlistStr.length() - j > 0) {
            type = TouchuanUtil.mySubstring(sensorlistStr, j, 4);
            j = j + 4;
            address = TouchuanUtil.mySubstring(sensorlistStr, j, 8);
            j = j + 8;
            tigeshu = TouchuanUtil.mySubstring(sensorlistStr, j, 2);
            j = j + 2;
            if (StringTool.getIsNull(tigeshu)) {
                break;
            }
            // Each pair is 5 bytes, a 4-byte address plus a 1-byte flag, hence count × 10 digits;
            // 02 followed by 20 digits is two pairs.
            int paramlen = Integer.parseInt(tigeshu, 16) * 10;
            param = tigeshu + TouchuanUtil.mySubstring(sensorlistStr, j, paramlen);
            j = j + paramlen;
            ConModelItemEntity conmode = new ConModelItemEntity();
            conmode.setAddress(address);
            conmode.setSpare2(type);
            conmode.setParam(param);
            sensorlist.add(conmode);
        }

        model.setSensorlist(sensorlist);

    }

    /**
     * Wake-up mode body: the condition list, the scene/mode list, then the time text from the
     * entity. window holds "-"-separated hex condition ids. Each id is looked up through
     * TiaojianManager and encoded with TiaojianUtil.getParamStr, and the joined result gets a
     * 1-byte length, or 00 when nothing was produced.
     */
    private String QichuangMoshi(ConModelEntity model) {
        int num = 0;
        StringBuffer sb = new StringBuffer();
        if (model != null) {
            StringBuilder condi = new StringBuilder();
            String windows = model.getWindow();
            boolean isemepty = StringTool.getIsNull(windows);

            if (!isemepty) {
                TiaojianManager tiaojianManager = new TiaojianManager();
                String[] tiaojian = windows.split("-");
                for (int j = 0; j < tiaojian.length; j++) {
                    int tiaojianId = Integer.parseInt(tiaojian[j], 16);
                    String str = TiaojianUtil
                            .getParamStr(null, tiaojianManager
                                    .GetTiaojianEntitysByTiaojianId(tiaojianId).getTiaojianId() + "");
                    if (!StringTool.getIsNull(str)) {
                        condi.append(str);
                    }
                }
                DebugLog.E_Z("=起床模式触发条件==" + condi.toString());
            }

            if (condi.length() > 0) {
                sb.append(TouchuanUtil.puJianchaNum(
                        Integer.toHexString(condi.length() / 2), 2));
                sb.append(condi);
            } else {
                sb.append("00");
            }

            String sceneaddr = model.getSceneaddr();
            String[] nums = null;
            if (sceneaddr != null && sceneaddr.contains("-")) {
                nums = sceneaddr.split("-");
            }
            String mosahi = model.getAddParam();
            String[] moshis = null;
            if (mosahi != null && mosahi.contains("-")) {
                moshis = mosahi.split("-");
            }

            // The scene list alternates 2-byte mode values and scenes: the first scene gets 0000,
            // and each later scene i gets the hex mode at addParam position i - 1, or 0000 when
            // there is none. Scenes "A-B-C" with addParam "1-2" give 0000 A 0001 B 0002 C. Scenes
            // are written as given, without padding. An addParam without "-" gives 0000 for every
            // mode, and a sceneaddr without "-" gives an empty list.
            StringBuffer sbstp = new StringBuffer();
            if (nums != null) {

                sbstp.append("0000");

                for (int i = 0; i < nums.length; i++) {
                    if (i != 0) {
                        if (moshis != null && moshis.length > i - 1) {
                            sbstp.append(TouchuanUtil.puJianchaNum(Integer
                                    .toHexString(Integer.parseInt(moshis[i - 1],
                                            16)), 4));
                        } else {
                            sbstp.append("0000");
                        }
                    }

                    sbstp.append(nums[i]);
                }

            }
            sb.append(TouchuanUtil.puJianchaNum(
                    Integer.toHexString(sbstp.length() / 2), 2));
            sb.append(sbstp);
            // The time text from the entity closes the body.
            sb.append(model.getShijianStr(context));

            num = sb.length() / 2;
        }

        String numstr = TouchuanUtil.puJianchaNum(Integer.toHexString(num), 4);

        String str = numstr + sb.toString();
        DebugLog.E_Z("起床模式=" + str);
        return str;
    }

    public ConModelEntity jieQichuangMoshi(String peizhi) {
        ConModelEntity model = new ConModelEntity();
        try {
            String datastr = peizhi;

            String len = TouchuanUtil.mySubstring(datastr, 0, 4);// 长度

            model.setModelType(MOSHI_QICHUANGMOSHI);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Door-display body. With at least four scenes it is the first two scenes, the list block, the
     * third and fourth scenes and the sensor block; with fewer scenes it is only the two blocks.
     * Each block comes from getKaiguanStrOnList.
     */
    private String MenxianMoshi(ConModelEntity model) {
        int num = 0;
        StringBuffer sb = new StringBuffer();
        if (model != null) {
            String sceneaddr = model.getSceneaddr();
            String[] nums = null;
            if (sceneaddr != null && sceneaddr.contains("-")) {
                nums = sceneaddr.split("-");
            }

            if (nums != null && nums.length >= 4) {
                sb.append(TouchuanUtil.puJianchaNum(nums[0], 8));
                sb.append(TouchuanUtil.puJianchaNum(nums[1], 8));
            }
            sb.append(getKaiguanStrOnList(model.getList()));
            if (nums != null && nums.length >= 4) {
                sb.append(TouchuanUtil.puJianchaNum(nums[2], 8));
                sb.append(TouchuanUtil.puJianchaNum(nums[3], 8));
            }
            sb.append(getKaiguanStrOnList(model.getSensorlist()));

            num = sb.length() / 2;
        }
        String numstr = TouchuanUtil.puJianchaNum(Integer.toHexString(num), 4);
        String str = numstr + sb.toString();
        DebugLog.E_Z("门显模式=" + str);
        return str;
    }

    /**
     * Encodes a device list as one block with a 1-byte byte-count prefix; a null list gives 00.
     * Each entry is a type, an address and a scene block. The type comes from spare2, or else from
     * the sensor whose id is spare1, falling back to 0105; spare1 must then be decimal text, as it
     * is parsed without a catch. An empty param writes 00. Otherwise the first two digits are
     * copied and each following 8-digit scene gets 02 appended, so "02AAAAAAAABBBBBBBB" becomes 02
     * AAAAAAAA 02 BBBBBBBB 02.
     */
    private String getKaiguanStrOnList(List<ConModelItemEntity> list) {
        SensorManager sensorManager = new SensorManager();
        StringBuffer sb = new StringBuffer();

        StringBuffer configStr = new StringBuffer();

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {

                ConModelItemEntity item = list.get(i);
                String type = null;
                if (StringTool.getIsNull(item.getSpare2())) {
                    Sensor sensor = sensorManager.GetSensor(Integer.parseInt(item.getSpare1()));
                    if (sensor == null || sensor.getType() == 0) {
                        type = "0105";
                    } else {
                        type = TouchuanUtil.puJianchaNum(
                                Integer.toHexString(sensor.getType()), 4);
                    }
                } else {
                    type = TouchuanUtil.puJianchaNum(item.getSpare2(), 4);
                }
                DebugLog.E_Z((item.getSpare1()) + "=====" + item.getSpare2());

                sb.append(type);
                sb.append(TouchuanUtil.puJianchaNum(item.getAddress(), 8));
                String param = item.getParam();
                if (StringTool.getIsNull(param)) {
                    sb.append(TouchuanUtil.puJianchaNum("00", 2));

                } else {

                    StringBuilder str = new StringBuilder();
                    str.append(TouchuanUtil.mySubstring(param, 0, 2));
                    int j = 2;
                    // Trailing digits too short for a full 8-digit scene are dropped.
                    while (param.length() - j - 8 >= 0) {
                        String sceneaddr = TouchuanUtil.mySubstring(param, j, 8);
                        j = j + 8;
                        str.append(sceneaddr);
                        str.append("02");

                    }

                    sb.append(str.toString());
                }
            }
        }

        configStr.append(TouchuanUtil.puJianchaNum(
                Integer.toHexString(sb.length() / 2), 2));
        configStr.append(sb);

        return configStr.toString();
    }

    public ConModelEntity jieMenxianMoshi(String peizhi) {
        ConModelEntity model = new ConModelEntity();
        try {
            String datastr = peizhi;

            String len = TouchuanUtil.mySubstring(datastr, 0, 4);// 长度

            model.setModelType(MOSHI_MENXIANMOSHI);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Multi-point timer body: spare3 "1" writes 00 and anything else 01, then a fixed 00, the
     * window as a 4-byte field, and addParam exactly as stored.
     */
    private String DuoDiandingshi(ConModelEntity model) {
        int num = 0;
        StringBuffer sb = new StringBuffer();
        if (model != null) {

            if ("1".equals(model.getSpare3())) {
                sb.append("00");
            } else {
                sb.append("01");
            }

            sb.append("00");

            sb.append(TouchuanUtil.puJianchaNum(model.getWindow(), 8));
            sb.append(model.getAddParam());

            num = sb.length() / 2;
        }
        String numstr = TouchuanUtil.puJianchaNum(Integer.toHexString(num), 4);

        String str = numstr + sb.toString();
        DebugLog.E_Z("多点定时=" + str);
        return str;
    }

    /**
     * Enhanced welcome body: three segments, each with its own byte length, and the whole result
     * with a 2-byte total length. Every segment opens with 00, the window's sensor type (default
     * JIAOLIUJIEDIAN_SENSOR), the window address, and 1F as a 4-byte field; the scenes are then
     * added to the segments.
     */
    private String ZengqiangHuanying(ConModelEntity model) {
        StringBuffer sb = new StringBuffer();
        if (model != null) {
            StringBuffer sb1 = new StringBuffer();
            StringBuffer sb2 = new StringBuffer();
            StringBuffer sb3 = new StringBuffer();
            String winaddr = model.getWindow();
            int type = SensorType.JIAOLIUJIEDIAN_SENSOR;
            Sensor sensor = new SensorManager().GetSensor(winaddr);
            if (sensor != null && sensor.getType() != 0) {
                type = sensor.getType();
            }
            sb1.append("00");
            sb1.append(TouchuanUtil.puJianchaNum(Integer.toHexString(type), 4));
            sb1.append(TouchuanUtil.puJianchaNum(winaddr, 8));
            sb1.append(TouchuanUtil.puJianchaNum("1F", 8));
            sb2.append("00");
            sb2.append(TouchuanUtil.puJianchaNum(Integer.toHexString(type), 4));
            sb2.append(TouchuanUtil.puJianchaNum(winaddr, 8));
            sb2.append(TouchuanUtil.puJianchaNum("1F", 8));
            sb3.append("00");
            sb3.append(TouchuanUtil.puJianchaNum(Integer.toHexString(type), 4));
            sb3.append(TouchuanUtil.puJianchaNum(winaddr, 8));
            sb3.append(TouchuanUtil.puJianchaNum("1F", 8));

            // addParam holds "delay-repeat" in decimal and applies to every scene; unless it has
            // both parts, both values stay 0.
            int yanshi = 0;
            int yanshi1 = 0;
            String addParam = model.getAddParam();
            if (!StringTool.getIsNull(addParam)) {
                String[] datas = addParam.split("-");
                if (datas != null && datas.length >= 2) {
                    yanshi = Integer.parseInt(datas[0]);
                    yanshi1 = Integer.parseInt(datas[1]);
                }
            }
            // 每个场景一位标识
            String biaozhi = TouchuanUtil.puJianchaNum(Integer.toBinaryString(model.getTime()), 6);
            // For each scene: address, delay (2 bytes), a flag, and repeat (2 bytes). The flag is
            // digit i, counted from the left, of time in binary with six digits, so time 40
            // ("101000") gives scene 0 flag 1, scene 1 flag 0 and scene 2 flag 1.
            String sceneaddr = model.getSceneaddr();
            if (sceneaddr != null && sceneaddr.contains("-")) {
                String[] nums = sceneaddr.split("-");
                for (int i = 0; i < nums.length; i++) {
                    // 前四个场景、第五个场景、其余场景分别放入三段
                    StringBuffer target;
                    if (i < 4) {
                        target = sb1;
                    } else if (i == 4) {
                        target = sb2;
                    } else {
                        target = sb3;
                    }
                    target.append(TouchuanUtil.puJianchaNum(nums[i], 8));
                    target.append(TouchuanUtil.puJianchaNum(Integer.toHexString(yanshi), 4));
                    target.append(TouchuanUtil.puJianchaNum(biaozhi.substring(i, i + 1), 2));
                    target.append(TouchuanUtil.puJianchaNum(Integer.toHexString(yanshi1), 4));
                }
            }
            sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(sb1.length() / 2), 2));
            sb.append(sb1);
            sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(sb2.length() / 2), 2));
            sb.append(sb2);
            sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(sb3.length() / 2), 2));
            sb.append(sb3);
        }
        String str = TouchuanUtil.puJianchaNum(Integer.toHexString(sb.length() / 2), 4) + sb.toString();
        DebugLog.E_Z("增强型欢迎模式=" + str);
        return str;
    }

    /**
     * Sends the full configuration of every stored mode to the address of the first SMART_SWITCH
     * sensor found; with no such sensor it returns without any callback.
     */
    public void TuisongAll(Context context) {

        SensorManager sensorManager = new SensorManager();
        List<Sensor> sensors = sensorManager.GetAllSensorsByType(SensorType.SMART_SWITCH);
        String controladdress = null;
        if (sensors != null && sensors.size() > 0) {
            // 此处是网关
            controladdress = sensors.get(0).getAddress();

        }
        if (controladdress == null) {
            // 没有网关
            return;
        }
        String zongpeizhi = getALLpeizhi(context);
        TouchuanBL touchuanBL = new TouchuanBL(context);
        touchuanBL.setSetSmartSwitchListener(this);
        DebugLog.E_Z("zongpeizhi===" + zongpeizhi);
        touchuanBL.SetSmartSwitchConfig(controladdress, zongpeizhi);
    }

    /**
     * Builds the full configuration from storage. Every stored mode gets its item, sub-item,
     * channel and condition lists attached, is encoded by type, and its body is grouped by type
     * under its control model id. Timer modes use DingshiqiUtil's configuration instead. Missing
     * standard types are filled with "0000", and the device list is added. Any exception returns
     * the fallback string.
     */
    public String getALLpeizhi(Context context1) {
        try {
            ControlModelManager controlModelManager = new ControlModelManager();
            ControlModelItemManager controlModelItemManager = new ControlModelItemManager();
            ControlModelZiItemManager controlModelZiItemManager = new ControlModelZiItemManager();
            ControlModelChanneManager controlModelChanneManager = new ControlModelChanneManager();
            ControlModelTiaojianManager controlModelTiaojianManager = new ControlModelTiaojianManager();
            SensorManager sensorManager = new SensorManager();
            DingshiqiUtil dingshiqiUtil = new DingshiqiUtil(context1);
            List<ConModelEntity> conModelEntities = controlModelManager
                    .GetAllConModelEntitys();
            Map<Integer, String> conmaps = new HashMap<Integer, String>();
            Map<Integer, Map<Integer, String>> moshimaps = new HashMap<Integer, Map<Integer, String>>();
            Map<Integer, String> moshis = null;
            for (int i = 0; i < conModelEntities.size(); i++) {
                String conmodelString = "0000";

                ConModelEntity conModelEntity = conModelEntities.get(i);
                List<ConModelItemEntity> list = controlModelItemManager
                        .GetAllConModelItemEntitysBycontrolmodelid(conModelEntity
                                .getControlmodelid());

                List<ConModelItemEntity> zilist = controlModelZiItemManager
                        .GetAllConModelItemEntitysBycontrolmodelid(conModelEntity
                                .getControlmodelid());
                List<ConModelItemEntity> channellist = controlModelChanneManager
                        .GetAllConModelItemEntitysBycontrolmodelid(conModelEntity
                                .getControlmodelid());
                List<ConModelTiaojianEntity> tiaojianlist = controlModelTiaojianManager
                        .GetAllConModelTiaojianEntitysBycontrolmodelid(conModelEntity
                                .getControlmodelid());

                // The lists are attached to the entity itself, so the encoders below read them
                // through the entity's getters.
                conModelEntity.setList(list);
                conModelEntity.setZilist(zilist);
                conModelEntity.setChannellist(channellist);
                conModelEntity.setTiaojianlist(tiaojianlist);

                if (conModelEntity.getModelType() == MOSHI_MENXIANMOSHIZONGKONG) {
                    // 门显模式
                    conModelEntity.setModelType(MOSHI_MENXIANMOSHI);
                }

                // Types without a case, for example 101, keep the body "0000" and are still sent
                // under their own type.
                switch (conModelEntity.getModelType()) {
                    case MOSHI_WURENPANDUAN:
                        conmodelString = wurenByte(conModelEntity);
                        break;
                    case MOSHI_WURENPANDUAN_ZENGQIANGXING:
                        conModelEntity.setZengqaingSensors(context1);
                        conmodelString = WurenZengqingByte(conModelEntity);
                        break;
                    case MOSHI_QIYE:
                        conmodelString = qiyeByte(conModelEntity);
                        DebugLog.E_Z("STR=" + conmodelString);
                        break;
                    case MOSHI_QIYE_ZENGQIANGXING:
                        conmodelString = qiyeByteZengQiang(conModelEntity);
                        break;
                    case MOSHI_HUANGYING:
                        conmodelString = huanyingByte(conModelEntity);
                        break;
                    case MOSHI_ZENGQIANGHUANYING:
                        conmodelString = ZengqiangHuanying(conModelEntity);
                        break;
                    case MOSHI_WENXIN:
                        conmodelString = wenxinByte(conModelEntity);
                        break;
                    case MOSHI_LIDIAN:
                        conmodelString = wenxinByte(conModelEntity);
                        break;
                    case MOSHI_KONGTIAOJIENENG:
                        conmodelString = kongtiaoJienengByte(conModelEntity);
                        break;
                    case MOSHI_ZIDONGKONGTIAOJIENENG:
                        conmodelString = ZidongJienengByte(conModelEntity);
                        break;
                    case MOSHI_KONGZHIQUYUZHUANGTAISHEDING:
                        conmodelString = XiugaiZhuangtai(conModelEntity);
                        break;
                    case MOSHI_DUOHONGWAIMOSHI:
                        // The multi-infrared and door-display modes take their sensor list from
                        // the channel table.
                        conModelEntity.setSensorlist(channellist);
                        conmodelString = DuohongwaiByte(conModelEntity);
                        break;
                    case MOSHI_QICHUANGMOSHI:
                        conmodelString = QichuangMoshi(conModelEntity);
                        break;
                    case MOSHI_MENXIANMOSHI:
                        conModelEntity.setSensorlist(channellist);
                        conmodelString = MenxianMoshi(conModelEntity);
                        break;
                    case MOSHI_DUODIANDINGSHIMOSHI:
                        conmodelString = DuoDiandingshi(conModelEntity);
                        break;
                }
                // Only one timer body is kept however many timer modes are stored, and it comes
                // from DingshiqiUtil rather than from the entity.
                if (conModelEntity.getModelType() == MOSHI_DINGSHI) {
                    String dingshiconfig = dingshiqiUtil.getPeizhi();
                    conmaps.put(conModelEntity.getModelType(), dingshiconfig);
                } else {
                    // Bodies of the same type are kept per control model id, so two stored modes
                    // of one type are both sent.
                    if (moshimaps.containsKey(conModelEntity.getModelType())) {
                        moshis = moshimaps.get(conModelEntity.getModelType());
                    } else {
                        moshis = new HashMap<Integer, String>();
                    }
                    moshis.put(conModelEntity.getControlmodelid(),
                            conmodelString);
                    moshimaps.put(conModelEntity.getModelType(), moshis);
                }
            }

            // Types 1 to 8 and 11 to 14 with no stored mode get a null entry, which becomes "0000"
            // below. Types 9, 10, 17 and 18 are only sent when a mode of that type is stored.
            if (!conmaps.containsKey(MOSHI_DINGSHI)) {
                moshimaps.put(MOSHI_DINGSHI, null);
            }
            if (!moshimaps.containsKey(MOSHI_WURENPANDUAN)) {
                moshimaps.put(MOSHI_WURENPANDUAN, null);
            }
            if (!moshimaps.containsKey(MOSHI_QIYE)) {
                moshimaps.put(MOSHI_QIYE, null);
            }
            if (!moshimaps.containsKey(MOSHI_KONGTIAOJIENENG)) {
                moshimaps.put(MOSHI_KONGTIAOJIENENG, null);
            }
            if (!moshimaps.containsKey(MOSHI_HUANGYING)) {
                moshimaps.put(MOSHI_HUANGYING, null);
            }
            if (!moshimaps.containsKey(MOSHI_WENXIN)) {
                moshimaps.put(MOSHI_WENXIN, null);
            }
            if (!moshimaps.containsKey(MOSHI_ZIDONGKONGTIAOJIENENG)) {
                moshimaps.put(MOSHI_ZIDONGKONGTIAOJIENENG, null);
            }
            if (!moshimaps.containsKey(MOSHI_WURENPANDUAN_ZENGQIANGXING)) {
                moshimaps.put(MOSHI_WURENPANDUAN_ZENGQIANGXING, null);
            }
            if (!moshimaps.containsKey(MOSHI_KONGZHIQUYUZHUANGTAISHEDING)) {
                moshimaps.put(MOSHI_KONGZHIQUYUZHUANGTAISHEDING, null);
            }
            if (!moshimaps.containsKey(MOSHI_DUOHONGWAIMOSHI)) {
                moshimaps.put(MOSHI_DUOHONGWAIMOSHI, null);
            }
            if (!moshimaps.containsKey(MOSHI_QICHUANGMOSHI)) {
                moshimaps.put(MOSHI_QICHUANGMOSHI, null);
            }
            if (!moshimaps.containsKey(MOSHI_MENXIANMOSHI)) {
                moshimaps.put(MOSHI_MENXIANMOSHI, null);
            }
            // The device list is added under key 16 unless a stored mode itself has type 16.
            if (!moshimaps.containsKey(MOSHI_SHEBEILIEBBIAO)) {
                // 追加设备列表
                String liebiaostr = getLiebiao();
                conmaps.put(MOSHI_SHEBEILIEBBIAO, liebiaostr);
            }

            Iterator iterator = moshimaps.keySet().iterator();
            Map<Integer, String> mosis = null;
            while (iterator.hasNext()) {
                int key = (int) iterator.next();
                mosis = moshimaps.get(key);
                if (mosis != null) {
                    String configstr = new TouchuanUtil()
                            .shenchengMoshiConfig(mosis);
                    conmaps.put(key, configstr);
                } else {
                    conmaps.put(key, "0000");
                }
            }
            // The keys of conmaps are mode types, and shenchengSmartSwitchConfig assembles them
            // into the final string with 0 as its second argument, as smartSwitchSend does.
            return new TouchuanUtil().shenchengSmartSwitchConfig(conmaps, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returned only after an exception.
        return "00000000";
    }

    /**
     * Reconciles a mode's item list with the sensors of the scene whose addr2 matches the window.
     * Params of that scene are gathered per sensor id and joined with "-". Items take those
     * params, and items without scene params are removed unless their sensor is of one of the two
     * infrared types. Scene sensors missing from the list are then added, and finally other
     * sensors not of the excluded types are added with an address only. Any exception is caught
     * and leaves the list partly updated.
     */
    private void panduanQiye(Context context, ConModelEntity sDuohongwai) {
        try {
            SceneSensorItemManager sceneSensorItemManager = new SceneSensorItemManager();
            SceneManager sceneManager = new SceneManager();
            SensorManager sensorManager = new SensorManager();
            List<Scene> sceneAddList = sceneManager.GetSceneByaddr2(sDuohongwai
                    .getWindow());
            int sceneId = 0;
            if (sceneAddList != null && sceneAddList.size() > 0) {
                sceneId = sceneAddList.get(0).getId();// 场景编号
            }
            // Two scene items for sensor 7 with params A and B give dataMap {7:
            // "0000000A-0000000B"} once each param is padded to eight digits.
            Map<Integer, String> dataMap = new HashMap<Integer, String>();
            List<SceneSensorItem> itemList = sceneSensorItemManager
                    .GetAllSceneSensors(sceneId);
            for (int i = 0; i < itemList.size(); i++) {
                SceneSensorItem sceneSensorItem = itemList.get(i);
                int sensorId = sceneSensorItem.getSensorId();// 传感器编号
                if (dataMap.containsKey(sensorId)) {
                    String oldData = dataMap.get(sensorId);
                    oldData = oldData
                            + "-"
                            + TouchuanUtil.puJianchaNum(
                            sceneSensorItem.getParam(), 8);
                    dataMap.put(sensorId, oldData);
                } else {
                    dataMap.put(sensorId, TouchuanUtil.puJianchaNum(
                            sceneSensorItem.getParam(), 8));
                }
            }
            // The list belongs to the entity, so removals and additions change the model in place;
            // i is decremented after a removal so the next element is not skipped.
            List<ConModelItemEntity> zilist = sDuohongwai.getList();
            for (int i = 0; i < zilist.size(); i++) {
                ConModelItemEntity conModelItemEntity = zilist.get(i);
                String addres = conModelItemEntity.getAddress();
                Sensor sensor = sensorManager.GetSensor(addres);
                conModelItemEntity.sensorid = sensor.getSensorId();
                if (dataMap.containsKey(sensor.getSensorId())) {
                    if (conModelItemEntity.getParam() != null
                            && !conModelItemEntity.getParam().equalsIgnoreCase(
                            dataMap.get(sensor.getSensorId()))) {
                        conModelItemEntity.setParam(dataMap.get(sensor
                                .getSensorId()));
                    }
                } else {
                    if (sensor.getType() != SensorType.HONGWAIRENTIGANYING && sensor.getType() != SensorType.HONGWAIRENTIGANYINGWUYUAN) {
                        zilist.remove(conModelItemEntity);
                        i--;
                    }

                }
            }

            // Missing scene sensors are searched only when the counts differ and the scene has
            // params; a sensor id that looks up to id 0 is skipped.
            if (zilist.size() != dataMap.size() && dataMap.size() != 0) {// 数据不对等
                // 需要把这里遗漏的数据补齐
                Iterator iterator = dataMap.keySet().iterator();
                while (iterator.hasNext()) {
                    int key = (int) iterator.next();
                    boolean isyouwuler = true;
                    for (int i = 0; i < zilist.size(); i++) {
                        ConModelItemEntity conModelItemEntity = zilist.get(i);
                        if (key == (conModelItemEntity.sensorid)) {
                            isyouwuler = false;
                            break;
                        }
                    }
                    if (isyouwuler) {
                        Sensor sensor = sensorManager.GetSensor(key);
                        if (sensor.getSensorId() == 0) {
                            continue;
                        }
                        ConModelItemEntity conModelItemEntity = new ConModelItemEntity();
                        conModelItemEntity.setAddress(sensor.getAddress());
                        conModelItemEntity.setParam(dataMap.get(key));
                        zilist.add(conModelItemEntity);

                    }
                }
            }

            // 把没有的数据加进去
            List<Sensor> sensors = sensorManager.GetNotContainTimeSensor();
            for (int i = 0; i < sensors.size(); i++) {
                ConModelItemEntity conModelItemEntity = new ConModelItemEntity();
                Sensor sensor = sensors.get(i);
                // Null or id-0 sensors and the types listed here are skipped; every other sensor
                // is added with its address only, unless the scene already lists it.
                if (sensor == null || sensor.getSensorId() == 0 || sensor.getType() == SensorType.JIAOLIUJIEDIAN_SENSOR || sensor.getType() == SensorType.HONGWAIRENTIGANYINGWUYUAN || sensor.getType() == SensorType.HONGWAIRENTIGANYING || sensor.getType() == SensorType.OCCUPANCY_SENSOR
                        || sensor.getType() == SensorType.INPUT_SWITCH_SENSOR || sensor.getType() == SensorType.MOMENT_SENSOR || sensor.getType() == SensorType.TIME_INTERVAL_SENSOR || sensor.getType() == SensorType.WEEK_CYCLE_SENSOR
                        || sensor.getType() == SensorType.MOMENT_SENSOR_Di || sensor.getType() == SensorType.TIME_INTERVAL_SENSOR_Di || sensor.getType() == SensorType.WEEK_CYCLE_SENSOR_Di || sensor.getType() == SensorType.MENCICHUANGNEW || sensor.getType() == SensorType.SMART_SWITCH) {
                    continue;
                }
                conModelItemEntity.setAddress(sensors.get(i).getAddress());
                if (!dataMap.containsKey(sensor.getSensorId())) {
                    zilist.add(conModelItemEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a full configuration read from the switch into entities, one per mode instance. The
     * string is split by type with TouchuanUtil. The timer body is decoded by DingshiqiUtil into
     * one entity holding its sensors, unless it is "0000". Every other type is split into
     * instances with jiexuMoshi; bodies of four digits or fewer are skipped, and each remaining
     * body is decoded by its type's parser. Each entity gets the instance key as control model id
     * and the localized mode name, with the instance's position appended from the second one on.
     * Any exception ends the parse and returns the entities collected so far.
     */
    public List<ConModelEntity> jiexiAllPeizhi(String str) {
        List<ConModelEntity> data = new ArrayList<ConModelEntity>();
        try {
            // 0x01为定时器配置
            str = str + "0000";
            TouchuanUtil touchuanUtil = new TouchuanUtil();
            Map<Integer, String> smartmoshis = touchuanUtil
                    .jiexuSmartSwitchPeizhi(str, 0);
            if (smartmoshis != null && smartmoshis.size() > 0) {
                Iterator iterator = smartmoshis.keySet().iterator();
                while (iterator.hasNext()) {
                    int key = (int) iterator.next();
                    if (key == MOSHI_DINGSHI) {

                        DingshiqiUtil dingshiqiUtil = new DingshiqiUtil(context);
                        String peizhi = smartmoshis.get(MOSHI_DINGSHI);
                        if (!"0000".equals(peizhi)) {
                            Controller controller = dingshiqiUtil
                                    .analyticalConfiguration(peizhi);

                            // The timer entity uses the type key 1 as its control model id and
                            // carries the sensors of the decoded Controller.
                            ConModelEntity conModelEntity = new ConModelEntity();
                            conModelEntity.setModelType(MOSHI_DINGSHI);
                            conModelEntity.sensors = controller.getSensors();
                            conModelEntity.setSpare2(getModelName(context, key));
                            conModelEntity.setControlmodelid(key);
                            data.add(conModelEntity);
                        }
                        continue;
                    }
                    String moshistr = smartmoshis.get(key);
                    DebugLog.E_Z(key + "--" + moshistr);
                    Map<Integer, String> moshimaps = touchuanUtil
                            .jiexuMoshi(moshistr);
                    Iterator iterator1 = moshimaps.keySet().iterator();
                    int j = 0;
                    while (iterator1.hasNext()) {
                        int key1 = (int) iterator1.next();
                        j++;
                        String allconfig = moshimaps.get(key1);
                        // j counts every instance, including skipped ones, so if the first
                        // instance is empty the next one is named with "2".
                        if (StringTool.getIsNull(allconfig)
                                || allconfig.length() <= 4) {
                            continue;
                        }
                        // Types without a parser here, such as 12, 13, 14, 17 or 18, give an
                        // entity that carries only its type.
                        ConModelEntity conModelEntity = new ConModelEntity();
                        conModelEntity.setModelType(key);
                        switch (key) {
                            case MOSHI_WURENPANDUAN:
                                conModelEntity = jiexuWuren(allconfig);
                                break;
                            case MOSHI_WURENPANDUAN_ZENGQIANGXING:
                                conModelEntity = jiexiWurenZengqing(allconfig);
                                break;
                            case MOSHI_QIYE:
                                conModelEntity = jiexuQiye(allconfig);
                                break;
                            case MOSHI_QIYE_ZENGQIANGXING:
                                conModelEntity = jiexuQiyeZengQiang(allconfig);
                                break;
                            case MOSHI_HUANGYING:
                                conModelEntity = jiexiHuanying(allconfig);
                                break;
                            case MOSHI_WENXIN:
                                conModelEntity = jiexiWenxin(allconfig, key);
                                break;
                            case MOSHI_LIDIAN:
                                conModelEntity = jiexiWenxin(allconfig, key);
                                break;
                            case MOSHI_KONGTIAOJIENENG:
                                conModelEntity = jiexiKongtiaoJieneng(allconfig);
                                break;
                            case MOSHI_ZIDONGKONGTIAOJIENENG:
                                conModelEntity = jiexiZidongJieneng(allconfig);
                                break;
                            case MOSHI_KONGZHIQUYUZHUANGTAISHEDING:
                                conModelEntity = jiexiXiugaiZhuangtai(allconfig);
                                break;
                            default:
                                break;
                        }
                        if (conModelEntity != null) {
                            conModelEntity.setSpare2(getModelName(context,
                                    key)
                                    + (j == 1 ? "" : j + ""));
                            conModelEntity.setControlmodelid(key1);
                            data.add(conModelEntity);
                        }

                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Returns true only for MOSHI_PAIFENGSHAN (101).
     */
    public static boolean isWuWangguan(int key) {

        if (!(key == MOSHI_PAIFENGSHAN)) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Returns the localized name for the mode types listed; any other key, including 11, 12, 16
     * and 17, returns null.
     */
    private String getModelName(Context context, int key) {
        String roomName = null;
        switch (key) {
            case MOSHI_DINGSHI:
                // 定时模式
                roomName = context.getResources().getString(R.string.UIdingshimoshi);
                break;
            case MOSHI_WURENPANDUAN:
                // 无人模式
                roomName = context.getResources().getString(R.string.UIwurenmoshi);
                break;
            case MOSHI_QIYE:
                // 起夜模式
                roomName = context.getResources().getString(R.string.UIqiyemoshi);
                break;
            case MOSHI_HUANGYING:
                // 欢迎模式
                roomName = context.getResources().getString(R.string.UIhuanyingmoshi);
                break;
            case MOSHI_WENXIN:
                // 温馨模式
                roomName = context.getResources().getString(R.string.UIwenxinmoshi);
                break;
            case MOSHI_KONGTIAOJIENENG:
                // 空调节能
                roomName = context.getResources().getString(R.string.UIkongtiaojieneng);
                break;
            case MOSHI_ZIDONGKONGTIAOJIENENG:
                // 自动调节
                roomName = context.getResources().getString(R.string.UIzidongtiaojiemoshi);
                break;
            case MOSHI_WURENPANDUAN_ZENGQIANGXING:
                // 增强型无人模式
                roomName = context.getResources().getString(R.string.UIwurenmoshi_zengqiang);
                break;
            case MOSHI_LIDIAN:
                // 离店模式
                roomName = context.getResources().getString(R.string.UIlidianmoshi);
                break;
            case MOSHI_QIYE_ZENGQIANGXING:
                // 增强型起夜
                roomName = context.getResources().getString(R.string.UIqiye_zengqiang);

                break;
            case MOSHI_QICHUANGMOSHI:
                // 起床

                roomName = context.getResources().getString(R.string.UIqichuangmoshi);
                break;
            case MOSHI_MENXIANMOSHI:
                // 门显模式

                roomName = context.getResources().getString(R.string.UIMenxianMoshi);
                break;
            case MOSHI_MENXIANMOSHIZONGKONG:
                // 门显模式（总控）

                roomName = context.getResources().getString(R.string.UIZongkongMoshi);
                break;
            case MOSHI_ZENGQIANGHUANYING:
                // 增强型欢迎模式

                roomName = context.getResources().getString(R.string.UImoshiZengqinghuanying);
                break;


            default:
                break;
        }

        return roomName;
    }

}
