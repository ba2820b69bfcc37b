/*
 * Reads a configuration from the device at an address as numbered hex packets, joins them, checks
 * a trailing 16-bit additive checksum, and passes the payload to one of two SCNConfigNewUtil
 * parsers, whose result is kept in scnen. The parsed entity becomes a Configuration. In download
 * mode it is renamed against local data, written to the database and walked through conflict
 * dialogs; in query mode it is compared with local channels, switches, scenes and areas and shown
 * as a diff. A separate check mode only compares the parsed yunbaIo's serverdata and wifidata with
 * ConfigManager's values. Handler messages 4368 to 4374 chain the steps, fed by Timer tasks and a
 * one-second watchdog, and they share the state maps, pkall, run, scnen, configuration and the
 * room-match flag; results go out through enXiazaiPeizhiListener.
 */
package com.belvira.tuisong.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.entity.YunbaIo;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.xmlentities.Area;
import com.belvira.icontrol.xmlentities.ChannelDef;
import com.belvira.icontrol.xmlentities.ChannelDefItem;
import com.belvira.icontrol.xmlentities.ChannelGroupDef;
import com.belvira.icontrol.xmlentities.Configuration;
import com.belvira.icontrol.xmlentities.ControlMatch;
import com.belvira.icontrol.xmlentities.Scene;
import com.belvira.icontrol.xmlentities.SensorDef;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.SCNconfigEntity;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.entity.chanxunEntity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.entity.se_fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.listener.ReadSCNconfigListener;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.showtools.Showlist;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.SeManager;
import com.belvira.tuisong.sql.TiaojianItemManager;
import com.belvira.tuisong.sql.TiaojianManager;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.tuisong.tools.jikong.JikongUtil;
import com.belvira.tuisong.view.dialog_chongtuview;
import com.belvira.tuisong.view.duibi_dialog_view;
import com.belvira.view.changjing_view;
import com.belvira.view.dengguang_view;
import com.belvira.view.dialog_tiaoshi_view;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces: returnJinxing receives the packets of the read started in
 * send, and on_wancheng is the callback registered with huiFuFile_util in message 4374. Both
 * Handler fields bind to the looper of the thread that constructs this object, so it must be
 * created on a thread that has a Looper, normally the UI thread.
 */
public class TuisongReadTools implements ControlBehavior.ReadConfigurationFilesLinsener, HuiFuFile_Util.huifu_Listener {

    /**
     * Packets of the current read, keyed by their pkcur number, each value a hex string. A
     * repeated number overwrites the earlier entry, so size() counts distinct packets. send resets
     * the map, but the single re-request in message 4369 keeps it, so the second read can fill the
     * gaps.
     */
    private Map<Integer, Object> maps;
    /**
     * sCU parses payloads whose selector field is not "0002". sCU2 handles "0002" and the check
     * mode. Each instance holds its own listener, which is set again before every parse, so the
     * two paths never share a callback.
     */
    private SCNConfigNewUtil sCU;
    private SCNConfigNewUtil sCU2;
    /**
     * Total packet count taken from the most recent accepted packet. It stays 0 when nothing
     * arrived, and pinjiePeizhi uses that to tell a read with no data (timeout toast) from one
     * whose checksum failed.
     */
    private int pkall;
    /**
     * Address of the current read. Packets whose addr differs, compared ignoring case, are dropped
     * in returnJinxing. It also names the channel in the consistency toasts and is reported to the
     * listener.
     */
    private String address;

    /**
     * Selects the check mode for the next send. The read is then requested with mode argument 1,
     * and the parsed result is only compared through jiaoyanFupeizhi and never stored.
     */
    public void setTuisongFupeizhi(boolean tuisongFupeizhi) {
        isTuisongFupeizhi = tuisongFupeizhi;
    }

    private boolean isTuisongFupeizhi = false;

    private ControlBL controlBL;
    private XmlOrDatabaseOperator xmlOrDatabaseOperator;
    private SeManager seManager;
    private QieHuan_Util qieHuan_util;
    private FangjianManager fangjianManager;
    private XiangmuManager xiangmuManager;
    private HuiFuFile_Util huiFuFile_util;
    private ChannelManager channelManager;
    private SensorManager sensorManager;
    private SceneManager sceneManager;
    private AreaManager areaManager;
    private MYProgrssDialog progressDialog;
    private ControlMatchManager controlMatchManager;
    private ChannelGroupManager channelGroupManager;
    private TiaojianManager tiaojianManager;
    private TiaojianItemManager tiaojianItemManager;
    private JianweiNameUtil jianweiNameUtil;


    /**
     * Downloaded channels, switches, scenes, areas and channel groups that matched no local item
     * and received unique names in updataConfiguration. checkRename wraps them for the conflict
     * dialogs, so they are only meaningful after updataConfiguration has run in message 4373.
     */
    private List<ChannelDef> channelDefsbuf;
    private List<SensorDef> sensorDefsbuf;
    private List<Scene> sceneListbuf;
    private List<Area> areaListbuf;
    private List<ChannelGroupDef> channelGroupbuf;
    /**
     * Local name lookups refreshed by contrastByConfig. channels is keyed by address and also
     * receives names of downloaded channels missing locally. getMessage resolves scene and area
     * numbers through scenes and areas, and the area and scene diffs read channels for member
     * names.
     */
    private Map<String, String> channels, sensors, scenes, areas;

    /**
     * Starts a download (store) read for the address; use the two-argument form with false for a
     * query that only compares.
     */
    public void send(String address) {
        send(address, true);
    }

    public void send(String address, boolean booDownload) {
        // Order matters here. booDownload must be set before tankuang, which picks the progress
        // text from it. maps, address and the retry flag are reset before the request so its
        // packets are stored against this read and one re-request is allowed. The mode argument is
        // 1 in check mode, otherwise 0.
        this.booDownload = booDownload;
        tankuang();
        maps = new HashMap<>();
        this.address = address;
        ischongchuan = true;
        DebugLog.E_Z("--isTuisongFupeizhi-" + isTuisongFupeizhi);
        controlBL.ReadConfigurationFiles(address, 0, isTuisongFupeizhi ? 1 : 0, this);
    }

    /**
     * Computes the two-byte checksum: the sum of all bytes read as unsigned 0–255, written in hex,
     * then left-padded or cut to its last four digits. For example, bytes 01 FF sum to 256 =
     * "100", which pads to "0100" and gives {0x01, 0x00}. A sum of 0x12345 keeps "2345", so only
     * the low 16 bits count. An empty array gives {0x00, 0x00}.
     */
    private byte[] jiaoYan(byte[] p) {
        if (p == null)
            return new byte[0];

        int n = 0;
        for (int i = 0; i < p.length; i++) {
            n += p[i] & 0xFF;
        }
        return hexStringToBytes(jianchaNum("" + Integer.toHexString(n), 4));
    }

    /**
     * 将byte数组转化为16进制字符串
     */
    public static String bytesToHexString(byte[] b) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Returns null, not "", for null or empty input, so callers must test for null. Each byte
        // becomes two uppercase digits, with a leading 0 added below 0x10; for example {0x0A,
        // 0xFF} gives "0AFF".
        if (b == null || b.length <= 0) {
            return null;
        }

        int a;
        for (int i = 0; i < b.length; i++) {
            a = b[i] & 0xFF;
            String hv = Integer.toHexString(a);

            if (hv.length() < 2) {
                stringBuilder.append(0);
            }

            stringBuilder.append(hv.toUpperCase());
        }

        return stringBuilder.toString();
    }

    /**
     * Decodes two characters per byte after upper-casing, so "0aff" gives {0x0A, 0xFF}. The length
     * is halved with integer division, so an odd final character is ignored. Null or "" returns
     * null rather than an empty array.
     */
    public static byte[] hexStringToBytes(String bytehex) {
        if (bytehex == null || bytehex.equals("")) {
            return null;
        }
        String hexString = bytehex.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Maps one uppercase hex digit to 0–15 by its position in the digit string; any other
     * character gives -1.
     */
    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Forces s to exactly len characters. Shorter text is left-padded with '0' and longer text
     * keeps only its last len characters. Null, and the literal text "null" in any case, count as
     * empty. For example, jianchaNum(null, 4) gives "0000", jianchaNum("1a", 4) gives "001a" and
     * jianchaNum("12345", 4) gives "2345".
     */
    private String jianchaNum(String s, int len) {
        if (s == null || "null".equalsIgnoreCase(s))
            s = "";
        int ss = s.length();
        if (ss < len) {
            for (int i = 0; i < len - ss; i++) {
                s = "0" + s;
            }
        } else if (ss > len) {
            return s.substring(ss - len);
        } else
            return s;
        return s;
    }

    /**
     * Returns a new array holding s1 followed by s2; neither argument may be null.
     */
    private byte[] getbytes(byte[] s1, byte[] s2) {
        byte[] s3 = new byte[s1.length + s2.length];
        System.arraycopy(s1, 0, s3, 0, s1.length);
        System.arraycopy(s2, 0, s3, s1.length, s2.length);
        return s3;
    }

    /**
     * Reassembles and checks the payload. It runs from message 4370, either after the last packet
     * or after a timeout. Packets are joined in order 1..pkall; the last four hex characters are
     * the checksum, and the rest (s222) is what a parser receives.
     */
    private void pinjiePeizhi() {
        try {
            // Completeness is judged by count alone: with pkall 5, five distinct packet numbers
            // pass. Numbers outside 1..pkall still count here but are skipped by the join below.
            if (pkall == maps.size()) { //收到配置的个数等于总包数
                byte[] array = new byte[0];
                for (int i = 1; i <= pkall; i++) {
                    if (maps.containsKey(i)) {
                        String poup = (String) maps.get(i);
                        array = getbytes(array, hexStringToBytes(poup));
                    }
                }
                // An empty join makes bytesToHexString return null, which the next check treats as
                // having no payload.
                String jieshou = bytesToHexString(array);

                String jiaoyan, s222;
                // Four hex characters or fewer leave no payload beside the checksum, so the read
                // is rejected. Worked example: "0102" + "0003" passes, because 0x01 + 0x02 = 3
                // becomes "0003" through jiaoYan.
                if (null == jieshou || jieshou.length() <= 4) {
                    jiaoyan = "";
                    s222 = "";
                } else {
                    jiaoyan = jieshou.substring(jieshou.length() - 4, jieshou.length());
                    s222 = jieshou.substring(0, jieshou.length() - 4);
                }
                boolean booyan = false;
                if (s222 == null || "".equalsIgnoreCase(s222)) {
                    booyan = false;
                } else {
                    byte[] ss = hexStringToBytes(s222);
                    byte[] oo = jiaoYan(ss);
                    String s = bytesToHexString(oo);
                    // The comparison ignores case because the received text keeps the case of the
                    // cfg strings, while s is always upper case.
                    if (jiaoyan != null && jiaoyan.equalsIgnoreCase(s))
                        booyan = true;
                }

                if (booyan) {

                    // Check mode. The parsed entity is not stored; only its yunbaIo is compared
                    // with ConfigManager's values, and a mismatch offers to push the app's
                    // configuration.
                    if (isTuisongFupeizhi) {
                        sCU2.setReadSCNconfigListener(new ReadSCNconfigListener() {
                            @Override
                            public void ReadSCNconfig(SCNconfigEntity scNconfigEntity) {
                                if (progressDialog != null)
                                    progressDialog.dismiss();

                                boolean boo = jiaoyanFupeizhi(scNconfigEntity.yunbaIo);
                                String mess = "";
                                // The message prefix is a fixed Chinese word when
                                // YuyanUtil.GetIsZhong is true and empty otherwise. A non-empty
                                // address replaces it with the quoted channel name when a channel
                                // with that address exists (id not 0), or with the quoted address
                                // itself.
                                if (YuyanUtil.GetIsZhong(context))
                                    mess = "该";
                                if (address != null && !"".equals(address)) {
                                    Channel entities = channelManager.GetChannel(address);
                                    if (entities.getChannelId() != 0)
                                        mess = "“" + entities.getName() + "”";
                                    else
                                        mess = "“" + address + "”";
                                }
                                if (boo) {

                                    jichuActivity.showToast(context, mess + context.getResources().getString(R.string.StrHuiluPeizhiZhengChangYizhi), 1);
                                } else {
                                    showTuisong(mess);
                                }
                            }
                        });
                        sCU2.analyticalConfigurationByFu(s222);
                    } else {
                        // Hex characters 8 to 11, that is bytes 4 and 5 of the payload, choose the
                        // parser instance. "0002" goes to sCU2 and anything else goes to sCU (both
                        // SCNConfigNewUtil). A payload shorter than six bytes reaches neither parser.
                        if (s222.length() >= 12) {
                            if ("0002".equalsIgnoreCase(s222.substring(8, 12))) {
                                sCU2.setReadSCNconfigListener(new ReadSCNconfigListener() {
                                    @Override
                                    public void ReadSCNconfig(SCNconfigEntity scNconfigEntity) {
                                        // The parsed entity replaces scnen, and showTishi builds
                                        // the Configuration from it; the same happens for sCU
                                        // below.
                                        scnen = scNconfigEntity;
                                        showTishi();
                                    }
                                });
                                sCU2.analyticalConfiguration(s222);
                            } else {
                                sCU.setReadSCNconfigListener(new ReadSCNconfigListener() {
                                    @Override
                                    public void ReadSCNconfig(SCNconfigEntity scNconfigEntity) {
                                        scnen = scNconfigEntity;
                                        showTishi();
                                    }
                                });
                                sCU.analyticalConfiguration(s222);
                            }
                        }
                    }

                }

                // The failure toast depends on pkall. A non-zero value means packets arrived but
                // the checksum did not match. Zero means no accepted packet ever arrived, which is
                // reported as a timeout asking to check the version.
                if (!booyan) {

                    if (progressDialog != null)
                        progressDialog.dismiss();

                    if (pkall != 0) {
                        jichuActivity.showToast(context, context.getResources().getString(R.string.StrHuilujiaoyanShibai), 1);
                    } else {
                        jichuActivity.showToast(context, context.getResources().getString(R.string.StrTuisongChaoshiJianchaBanben), 1);
                    }
                }
            } else {
                // Fewer distinct packets than announced: the read ends with the receive-incomplete
                // toast.
                if (progressDialog != null)
                    progressDialog.dismiss();
                jichuActivity.showToast(context, context.getResources().getString(R.string.StrPeizhiJieshouBuWanzheng), 1);
            }
        } catch (Exception e) {
            // Any exception thrown here, including one from a parser, is only printed, and no
            // toast follows.
            e.printStackTrace();

        }
    }

    /**
     * Shown after a check-mode mismatch; mess is the prefix built in pinjiePeizhi. When
     * YuyanUtil.GetIsZhong is false, a fixed English text without the prefix is used instead.
     */
    private void showTuisong(String mess) {

        String tishi = mess + "的网关配置信息与APP中的不一致，请推送网关配置后重试";
        if (!YuyanUtil.GetIsZhong(context))
            tishi = "The gateway configuration information of this loop is inconsistent with the APP, please push the gateway configuration and try again";

        ShowView showView = new ShowView(context);
        tianjiachangyong_dialog_view tianjiachang = new tianjiachangyong_dialog_view(context, tishi, 5);
        tianjiachang.setanniu(this.context.getResources().getString(R.string.tuisong), this.context.getResources().getString(R.string.act_main_ignore));
        tianjiachang.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

            @Override
            public void quxiao() {
                // The ignore button only closes the dialog.
                if (showView != null && showView.dlg != null)
                    showView.dlg.dismiss();
            }

            @Override
            public void queding() {
                if (showView != null && showView.dlg != null)
                    showView.dlg.dismiss();

                // On confirm, every local channel from GetAllChannelsG is pushed except types
                // TONGDAO_YINYUEBOFANGQI and HONGWAIYUYINSHEBEI and types for which
                // ChannelType.isYinxiangXuni is true. Nothing happens if no channel remains.
                List<huilu> da = new ArrayList<huilu>();

                List<Channel> dd = channelManager.GetAllChannelsG();
                for (Channel itemBean : dd) {
                    if (ChannelType.TONGDAO_YINYUEBOFANGQI == itemBean.getChannelType() || ChannelType.isYinxiangXuni(itemBean.getChannelType()) || ChannelType.HONGWAIYUYINSHEBEI == itemBean.getChannelType())
                        continue;
                    huilu hh = new huilu();
                    hh.setName(itemBean.getName());
                    hh.setDizhi(itemBean.getAddress());
                    hh.setLeixing("" + itemBean.getChannelType());
                    hh.setId(itemBean.getChannelId());
                    da.add(hh);
                }

                if (da.size() == 0)
                    return;

                tuisong_tools pu;

                // A PROJECTPUSHFLAG value of "1" selects the tuisong_tools constructor without the
                // 1, 1 arguments and sets the SCN flag to true. Any other value, including a
                // missing one, selects the other form with the flag false.
                if (!"1".equals(ConfigManager.GetConfigValue("PROJECTPUSHFLAG"))) {
                    pu = new tuisong_tools(context, 1, 1, da);
                    pu.setSCNFupeizhiflag(false);
                } else {
                    pu = new tuisong_tools(context, da);
                    pu.setSCNFupeizhiflag(true);

                }

                pu.tuisong();

            }
        });
        showView.showDialog(tianjiachang);
    }


    @Override
    public void returnJinxing(int type, Object data) {

        // Only type 0 is handled: a JSON object with addr, pkall (total), pkcur (this packet's
        // number) and cfg (hex text). A malformed object is printed and dropped. All follow-up
        // work goes through handler messages, so state changes and dialogs run on the Handler's
        // thread.
        if (type == 0) {
            try {
                JSONObject dd = new JSONObject(data.toString());
                String addr = dd.getString("addr");
                // This local pkall shadows the field. The field is updated only for packets of the
                // current address that carry a non-empty cfg.
                int pkall = dd.getInt("pkall");
                int pkcur = dd.getInt("pkcur");
                String cfg = dd.getString("cfg");

                if (address != null && address.equalsIgnoreCase(addr)) {
                    // An empty cfg from the right address means the device holds no configuration,
                    // and message 4372 ends the read.
                    if (cfg == null || "".equalsIgnoreCase(cfg)) {
                        handler.sendEmptyMessage(4372);
                    } else {
                        this.pkall = pkall;
                        maps.put(pkcur, cfg);
                        // The packet numbered pkall is taken as the last, whatever came before it.
                        // For example, with pkall 3 and pkcur 3, message 4369 is sent even if
                        // packet 2 is missing, and 4369 then checks the count. A pkall of 0 never
                        // counts as last, so such a packet only refreshes progress.
                        if (pkall == pkcur && pkall != 0) {
                            handler.sendEmptyMessage(4369);
                        } else {
                            handler.sendEmptyMessage(4368);
                        }

                    }
                }

                DebugLog.E_Z(addr + "=2105==" + pkall + "==" + pkcur);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Entity from the last parse or from jiexipeizhiWangguanPeizhi. getConfiguration, the switch
     * diff and updataConfiguration each replace null with an empty entity before reading it.
     */
    private SCNconfigEntity scnen;
    /**
     * True for download (store) mode and false for query (diff) mode. It keeps the value of the
     * last send, and jiexipeizhiWangguanPeizhi relies on it as well.
     */
    private boolean booDownload = true;

    /**
     * Builds configuration from scnen and classifies its switches against local rooms before
     * deciding what to do. Query mode goes straight to the diff through message 4373; download
     * mode asks whether to overwrite.
     */
    private void showTishi() {

        configuration = getConfiguration();
        // Sets intfangjianFlag and fangjian, which the dialog text and both button handlers below
        // read.
        checkSwitchInformation();
        if (!booDownload) {

            // In query mode, a note is shown only when a downloaded switch belongs to another
            // room; the diff follows either way.
            if (intfangjianFlag == 2) {
                //配置区域中存在已知的开关
                if (YuyanUtil.GetIsZhong(context))
                    jichuActivity.showToast(context, "您查询的配置与您本地的“" + fangjian.getName() + "”存在相同开关。", 1);
                else
                    jichuActivity.showToast(context, "Your query configuration has the same switch as your local " + fangjian.getName() + " .", 1);
            }

            handler.sendEmptyMessage(4373);
            return;
        }

        // The dialog labels depend on intfangjianFlag. Flag 2 offers switch-and-overwrite or
        // cancel. Flag 0 offers overwrite, a new-area button and a third cancel button. Flag 1
        // offers overwrite or cancel.
        String mess = "";
        ShowView showView = new ShowView(context);
        tianjiachangyong_dialog_view tianjiachang;
        if (YuyanUtil.GetIsZhong(context)) {
            if (intfangjianFlag == 2) {
                mess = "解析配置完成,发现该配置与您本地的“" + fangjian.getName() + "”相同，是否覆盖该控制区域？";
                tianjiachang = new tianjiachangyong_dialog_view(context, mess, 6);

                tianjiachang.setanniu("切换并覆盖", "取消");
            } else {
                mess = "解析配置完成,是否覆盖当前控制区域？";
                tianjiachang = new tianjiachangyong_dialog_view(context, mess, 6);

                if (intfangjianFlag == 0) {
                    tianjiachang.setanniu("覆盖", "新建控制区域");
                    tianjiachang.setQuxiao2("取消");
                } else {
                    tianjiachang.setanniu("覆盖", "取消");
                }
            }

        } else {
            if (intfangjianFlag == 2) {
                mess = "Parsing the configuration is complete and found to be the same as your local " + fangjian.getName() + " . Do you want to overwrite the control area?";
                tianjiachang = new tianjiachangyong_dialog_view(context, mess, 6);
                tianjiachang.setanniu("Switch and override", "Cancel");
            } else {
                mess = "Parsing configuration complete. Do you want to overwrite the current control area?";

                tianjiachang = new tianjiachangyong_dialog_view(context, mess, 6);

                if (intfangjianFlag == 0) {
                    tianjiachang.setanniu("Override", context.getString(R.string.qiehuan_XinJianQuyu));
                    tianjiachang.setQuxiao2("Cancel");
                } else {
                    tianjiachang.setanniu("Override", "Cancel");
                }
            }
        }
        tianjiachang.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

            @Override
            public void quxiao() {

                if (showView.dlg != null)
                    showView.dlg.dismiss();

                // The second button means cancel for flags 1 and 2 and reports enFail. For flag 0
                // it is the new-area button and opens the name editor instead.
                if (intfangjianFlag == 2) {
                    if (enListener != null)
                        enListener.enFail();
                } else if (intfangjianFlag == 1) {
                    if (enListener != null)
                        enListener.enFail();
                } else {
                    showedit();
                }
            }


            @Override
            public void queding() {

                if (showView.dlg != null)
                    showView.dlg.dismiss();
                // With flag 2, confirm switches to the matching room by its path. Otherwise the
                // wait dialog appears and the store runs through message 4373 after a 150 ms Timer
                // delay; the Timer thread only posts the message, so the store itself runs on the
                // Handler's thread.
                if (intfangjianFlag == 2) {
                    qiehuanQuyu(fangjian.getPath());
                } else {
                    waitfor();
                    Timer t = new Timer();
                    t.schedule(new TimerTask() {
                        public void run() {
                            handler.sendEmptyMessage(4373);
                            t.cancel();
                        }
                    }, 150);
                }
            }

        });

        // The third button, which only flag 0 shows, just closes the dialog: nothing is stored and
        // no listener is called.
        tianjiachang.setQuxiao2Listener(new tianjiachangyong_dialog_view.quxiao2_Listener() {

            @Override
            public void quxiao2() {
                if (showView.dlg != null)
                    showView.dlg.dismiss();
            }
        });


        // The download progress dialog is dismissed only now, so it covers the whole parse and
        // classification.
        if (progressDialog != null)
            progressDialog.dismiss();
        showView.showDialog(tianjiachang);
    }

    /**
     * Returns name+newint if no room has that name, otherwise tries newint+1, newint+2 and so on
     * by recursion. For example, with rooms "Area5" and "Area6" present, getnew_name("Area", 5)
     * returns "Area7". The recursion depth grows with the run of consecutive taken names.
     */
    public String getnew_name(String name, int newint) {
        fangjian fs = fangjianManager.select_By_name(name + newint);
        if (fs == null || fs.getId() == 0) {
            return name + newint;
        } else {
            return getnew_name(name, newint + 1);
        }
    }

    private void showedit() {
        // Does nothing when qieHuan_util.GET_F() returns no current room.
        if (null == qieHuan_util.GET_F()) return;
        ShowView showView = new ShowView(context);
        // The proposed name is the localized area word followed by the highest room id plus one,
        // or the next free number. For example, with a highest id of 4 it tries word+"5" first.
        String s = getnew_name(context.getResources().getString(R.string.qiehuan_quyu), fangjianManager.GetMaxId() + 1);
        Showlist shiweilist = new Showlist(context);
        shiweilist.setTitle_text(context.getResources().getString(R.string.StrShezhiQuyuMingcheng));
        shiweilist.setType(1);
        shiweilist.setedittext(s);
        shiweilist.setName_TV(context.getResources().getString(R.string.qiehuan_XinJianQuyu));
        shiweilist.setOnclick_quedingquxiao_Listener(new OnclickQuedingquxiaoListener() {

            @Override
            public void queding(Object obje) {
                String zz = (String) obje;
                fangjian fs = fangjianManager.select_By_name(zz);
                // A duplicate name is rejected with a toast and the editor stays open; a unique
                // name goes to xinjian, and only then does the editor close.
                if (fs != null && fs.getId() != 0) {
                    jichuActivity.showToast(context, context.getString(R.string.act_controller_nameExist));
                } else {
                    xinjian(zz);

                    if (showView.dlg.isShowing())
                        showView.dlg.dismiss();

                }
            }

            @Override
            public void quxiao() {
                if (showView.dlg.isShowing())
                    showView.dlg.dismiss();
            }
        });
        showView.showDialog2(shiweilist);
    }

    private boolean ischongchuan = true;

    /**
     * Creates a room with this name (flag 2) under the default project, or reuses one that exists,
     * and makes it the project's current room. It then clears the scene data and controller and
     * backs up with beifen(). Message 4374 follows 300 ms later with the name and arg1 0, so huifu
     * runs with back set to true.
     */
    private void xinjian(final String s) {

        if (!commonTool.getIsNull(MYhttptools.totoken(context))) {
            // If a progress dialog is already showing, only its text changes to the please-wait
            // message; otherwise a new one is created with the creating-configuration text.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.shows(progressDialog,
                        context.getString(R.string.str_please_wait) + "..."
                        , 0, 0);
            else {
                progressDialog = MYProgrssDialog.createProgrssDialog(context);
                progressDialog.shows(progressDialog,
                        context.getResources().getString(R.string.StrXinjianPeizhiZhong), 0);
            }

            xiangmu xm = xiangmuManager.select_ByDefault();
            fangjian fs = fangjianManager.select_By_name(s);
            // A null result and a result with id 0 both mean that no room of that name exists.
            if (fs == null || fs.getId() == 0) {
                //若为空，则新建房间
                fs = new fangjian();
                fs.setXiangmuid(xm.getId() + "");
                fs.setName(s);
                fs.setFlag(2);
                int fid = fangjianManager.add_entity(fs);
                fs.setId(fid);
            }
            // The room id is stored in the project as text.
            xm.setFangjianid(fs.getId() + "");
            xiangmuManager.UpdateXiangmu(xm);

            // These steps run before the delayed message is scheduled, so message 4374 always
            // comes after the clear and the backup.
            xmlOrDatabaseOperator.ClearAllDataFromDataBase_scene();
            xmlOrDatabaseOperator.DeleteController();
            huiFuFile_util.beifen();
            Timer t01 = new Timer();
            t01.schedule(new TimerTask() {
                public void run() {
                    Message msg = Message.obtain();
                    msg.obj = s;
                    msg.what = 4374;
                    handler.sendMessage(msg);
                    t01.cancel();
                }
            }, 300);
        } else {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.shows(progressDialog,
                        context.getString(R.string.str_please_wait) + "..."
                        , 0, 0);
            else {
                progressDialog = MYProgrssDialog.createProgrssDialog(context);
                progressDialog.shows(progressDialog,
                        context.getResources().getString(R.string.StrXinjianPeizhiZhong), 0);
            }

            xiangmu xm = xiangmuManager.select_ByDefault();
            fangjian fs = fangjianManager.select_By_name(s);
            if (fs == null || fs.getId() == 0) {
                //若为空，则新建房间
                fs = new fangjian();
                fs.setXiangmuid(xm.getId() + "");
                fs.setName(s);
                fs.setFlag(2);
                int fid = fangjianManager.add_entity(fs);
                fs.setId(fid);
            }
            xm.setFangjianid(fs.getId() + "");
            xiangmuManager.UpdateXiangmu(xm);

            xmlOrDatabaseOperator.ClearAllDataFromDataBase_scene();
            xmlOrDatabaseOperator.DeleteController();
            huiFuFile_util.beifen();
            Timer t01 = new Timer();
            t01.schedule(new TimerTask() {
                public void run() {
                    Message msg = Message.obtain();
                    msg.obj = s;
                    msg.what = 4374;
                    handler.sendMessage(msg);
                    t01.cancel();
                }
            }, 300);
        }
    }

    /**
     * Switches to an existing room given by its path. It calls beifen(false), shows a wait dialog,
     * and 300 ms later sends message 4374 with arg1 1, so huifu runs with back set to false.
     * Unlike xinjian, it neither clears data nor changes the project's room here.
     */
    private void qiehuanQuyu(final String s) {

        if (!commonTool.getIsNull(MYhttptools.totoken(context))) {

            huiFuFile_util.beifen(false);

            progressDialog = MYProgrssDialog.createProgrssDialog(context);
            progressDialog.shows(progressDialog,
                    context.getString(R.string.str_please_wait) + "..."
                    , 0, 0);
            Timer t1 = new Timer();
            t1.schedule(new TimerTask() {
                public void run() {
                    Message msg = Message.obtain();
                    msg.obj = s;
                    msg.what = 4374;
                    msg.arg1 = 1;
                    handler.sendMessage(msg);
                    t1.cancel();
                }
            }, 300);
        } else {
            huiFuFile_util.beifen(false);

            progressDialog = MYProgrssDialog.createProgrssDialog(context);
            progressDialog.shows(progressDialog,
                    context.getString(R.string.str_please_wait) + "..."
                    , 0, 0);
            Timer t1 = new Timer();
            t1.schedule(new TimerTask() {
                public void run() {
                    Message msg = Message.obtain();
                    msg.obj = s;
                    msg.what = 4374;
                    msg.arg1 = 1;
                    handler.sendMessage(msg);
                    t1.cancel();
                }
            }, 300);
        }
    }

    /**
     * Room that owns a downloaded switch when that room differs from the current one. It is set
     * only together with intfangjianFlag 2 and is used for its name and path.
     */
    private fangjian fangjian = null;
    /**
     * Room-match flag. 0: no current room, or no downloaded switch address is known locally. 1: at
     * least one address is known, but none checked so far belongs to another room. 2: a switch
     * belongs to another room, which is stored in fangjian.
     */
    private int intfangjianFlag = 0;


    /**
     * Finds the current room of the default project, then looks up each downloaded switch address
     * in seManager's records. For example, with current room 3: a switch recorded in room 3 gives
     * flag 1, and a later switch recorded in room 5 loads room 5, sets flag 2 and stops the loop.
     * Returns true when the last record read had a non-zero room id.
     */
    private boolean checkSwitchInformation() {

        if (configuration == null)
            return false;

        fangjian = null;
        intfangjianFlag = 0;
        List<SensorDef> SensorDefs = configuration.getSensorDefs();

        xiangmu x = new XiangmuManager().select_ByDefault();
        FangjianManager f = new FangjianManager();
        fangjian ds = null;

        // Without a current room id, ds stays null, no switch is checked, and the flag stays 0.
        if (!commonTool.getIsNull(x.getFangjianid())) {
            int ss = Integer.parseInt(x.getFangjianid());
            ds = f.select_entity(ss);
        }

        if (SensorDefs != null) {
            int rename = 0;

            for (int i = 0; i < SensorDefs.size(); i++) {
                if (ds != null && ds.getId() != 0) {
                    String ss = SensorDefs.get(i).getAddress();
                    se_fangjian yy = seManager.select_By_address(ss);

                    if (yy.getId() != 0) {
                        intfangjianFlag = 1;
                        rename = Integer.parseInt(yy.getFangjianid());
                        if (rename != 0) {
                            if (rename != ds.getId()) {
                                fangjian = f.select_entity(rename);
                                intfangjianFlag = 2;
                                break;
                            }

                        }

                    }
                }
            }
            if (rename != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the diff built by contrastByConfig. If any of its four lists is non-empty, the
     * listener receives enPeizhichaxun(address, 2) and a three-button dialog opens; otherwise a
     * consistency toast is shown and the listener receives enPeizhichaxun(address, 1). A null diff
     * only dismisses the progress dialog.
     */
    private void showDuibi(Configuration dd) {

        if (progressDialog != null)
            progressDialog.dismiss();

        if (dd == null) {
            return;
        }

        if (((dd.getChannelDefs() != null && (dd.getChannelDefs().size() != 0))
                || ((dd.getSensorDefs() != null) && (dd.getSensorDefs().size() != 0))
                || ((dd.getScenes() != null) && (dd.getScenes().size() != 0))
                || ((dd.getAreas() != null) && (dd.getAreas().size() != 0)))) {
            if (enListener != null)
                enListener.enPeizhichaxun(address, 2);
            ShowView showView = new ShowView(context);
            duibi_dialog_view d = new duibi_dialog_view(context, dd);

            d.setClickDuibiListener(new duibi_dialog_view.clickDuibiListener() {

                // The middle button reports the address through enChufaxitong, confirm calls
                // enxiazai, and cancel only closes the dialog.
                @Override
                public void zhongjian() {

                    if (showView.dlg != null)
                        showView.dlg.dismiss();
                    if (enListener != null)
                        enListener.enChufaxitong(address);

                }

                @Override
                public void quxiao() {

                    if (showView.dlg != null)
                        showView.dlg.dismiss();
                }

                @Override
                public void queding() {

                    if (showView.dlg != null)
                        showView.dlg.dismiss();
                    if (enListener != null)
                        enListener.enxiazai();

                }
            });
            showView.showDialog2(d);
        } else {
            String mess = "";
            if (YuyanUtil.GetIsZhong(context))
                mess = "该";

            if (address != null && !"".equals(address)) {
                Channel entities = channelManager.GetChannel(address);
                if (entities.getChannelId() != 0)
                    mess = "“" + entities.getName() + "”";
                else
                    mess = "“" + address + "”";
            }
            jichuActivity.showToast(context, mess + context.getResources().getString(R.string.StrHuiluPeizhiZhengChangYizhi), 1);
            if (enListener != null)
                enListener.enPeizhichaxun(address, 1);
        }
    }

    /**
     * Refreshes the local name maps and adds names of downloaded channels not held locally, then
     * builds the four diff lists into a new Configuration. In each list, new_name, new_message and
     * new_addr describe the downloaded side, and name, message and address describe the local
     * side. A side that lacks the item carries StrWuHuilu, StrWuKaiguan, StrWuChangjing or
     * StrWuQuyu as its name.
     */
    private Configuration contrastByConfig() {

        channels = channelManager.GetAllChannelsMap();
        sensors = sensorManager.GetAllSensorsMap();
        scenes = sceneManager.GetAllScenesMap();
        areas = areaManager.GetAllAreasMap();

        if (this.configuration != null) {
            List<ChannelDef> cc = this.configuration.getChannelDefs();
            if (cc != null) {
                for (int i = 0; i < cc.size(); i++) {
                    if (!channels.containsKey(cc.get(i).getAddress())) {
                        String string = cc.get(i).getName();
                        // For downloaded channels whose address is unknown locally, the localized
                        // actuator word in the name is replaced by the unnamed word, so default
                        // names read as unnamed in the diff messages.
                        if (!channelManager.ChannelIsExist(cc.get(i).getAddress())) {
                            if (string.contains(context.getResources().getString(R.string.actuator))) {
                                string = string.replace(context.getResources().getString(R.string.actuator), context.getResources().getString(R.string.unnamed));
                            }
                        }

                        channels.put(cc.get(i).getAddress(), string);
                    }

                }

            }
        }

        // Applies the same replacement to the ChannelDef objects themselves, which
        // contrastByConfigOnChannel reads afterwards. configuration must be non-null here;
        // showTishi sets it before message 4373 runs.
        List<ChannelDef> dd = this.configuration.getChannelDefs();
        for (int i = 0; i < dd.size(); i++) {
            ChannelDef itemBean = dd.get(i);
            if (!channelManager.ChannelIsExist(itemBean.getAddress())) {
                String string = itemBean.getName();
                if (string.contains(context.getResources().getString(R.string.actuator))) {
                    itemBean.setName(string.replace(context.getResources().getString(R.string.actuator), context.getResources().getString(R.string.unnamed)));
                }
            }
        }

        List<ChannelDef> hm = contrastByConfigOnChannel();
        List<SensorDef> sm = contrastByConfigOnSensor();
        List<Scene> chm = contrastByConfigOnScene();
        List<Area> aresm = contrastByConfigOnArea();

        Configuration c2 = new Configuration();

        c2.setChannelDefs(hm);
        c2.setSensorDefs(sm);
        c2.setScenes(chm);
        c2.setAreas(aresm);

        return c2;
    }

    /**
     * Compares areas by membership only. Each downloaded area's channel addresses are sorted and
     * concatenated into a key, which is compared with each local area's channelids. Matches yield
     * no entry. An unmatched local area yields an entry whose new_name is StrWuQuyu. A leftover
     * downloaded area yields one named StrWuQuyu, with its own name, area word replaced by
     * unnamed, in new_name. For example, channels B and A give key "AB".
     */
    private List<Area> contrastByConfigOnArea() {

        List<Area> list = new ArrayList<Area>();

        if (this.configuration == null)
            return list;

        List<Area> cc = this.configuration.getAreas();

        Map<String, Integer> channelMap = new HashMap<String, Integer>();
        if (cc != null)
            for (int i = 0; i < cc.size(); i++) {
                List<ChannelDefItem> dd = cc.get(i).getChannels();
                if (dd != null) {
                    try {
                        // Sorting makes the key independent of channel order, and Collator orders
                        // by locale. The list is sorted in place. A failure during sorting is
                        // ignored and leaves the order as it was.
                        Collections.sort(dd, new Comparator<ChannelDefItem>() {
                            Collator collator = Collator.getInstance();//提供地域敏感的字符串比较

                            @Override
                            public int compare(ChannelDefItem user1, ChannelDefItem user2) {
                                CollationKey key1 = collator.getCollationKey(user1.Addr);//转换字符串为相应语言的排序键。
                                CollationKey key2 = collator.getCollationKey(user2.Addr);
                                return key1.compareTo(key2);//使用语言相关的方式比较
                            }
                        });
                    } catch (Exception e) {
                    }
                }


                StringBuffer sb = new StringBuffer();
                StringBuffer m = new StringBuffer();

                if (dd != null) {
                    for (int j = 0; j < dd.size(); j++) {
                        sb.append(dd.get(j).Addr);

                        String s = dd.get(j).Addr;
                        if (channels != null)
                            if (channels.containsKey(s))
                                s = channels.get(s);

                        // new_message lists each member channel, using its name from channels when
                        // the address is known and the raw address otherwise.
                        m.append(context.getResources().getString(R.string.actuator) + "“" + s + "”\n");
                    }
                }
                cc.get(i).new_message = m.toString();
                // Two downloaded areas with the same members share a key. The later one replaces
                // the earlier in channelMap, so only the later can show up as a leftover.
                channelMap.put(sb.toString(), i);
            }

        List<com.belvira.icontrol.entities.Area> ss = areaManager.GetAllAreasByname();
        for (int i = 0; i < ss.size(); i++) {
            if (channelMap.containsKey(ss.get(i).channelids)) {
                channelMap.remove(ss.get(i).channelids);
            } else {

                Area it = new Area();
                it.new_name = context.getResources().getString(R.string.StrWuQuyu);
                it.setName(ss.get(i).getName());
                it.message = "" + ss.get(i).message;

                list.add(it);
            }
        }

        if (channelMap.size() > 0) {
            for (String key : channelMap.keySet()) {
                int i = channelMap.get(key);

                if (cc != null && i >= 0 && i < cc.size()) {
                    Area it = cc.get(i);
                    String gg = it.getName();
                    if (gg.contains(context.getResources().getString(R.string.area))) {
                        gg = gg.replace(context.getResources().getString(R.string.area), context.getResources().getString(R.string.unnamed));
                    }
                    it.new_name = gg;
                    it.setName(context.getResources().getString(R.string.StrWuQuyu));

                    list.add(it);
                }

            }
        }

        return list;
    }

    /**
     * Keys each downloaded scene by its addr, or by its sorted member addresses when addr is
     * empty, and records member states in statebuf. A local scene matches by channelids first and
     * then by addr. Matched scenes are listed only when their state strings differ. Local scenes
     * with id 1 or 2 that have no channel items are matched but never listed.
     */
    private List<Scene> contrastByConfigOnScene() {

        List<Scene> list = new ArrayList<Scene>();

        if (this.configuration == null)
            return list;

        List<Scene> cc = this.configuration.getScenes();

        Map<String, Integer> channelMap = new HashMap<String, Integer>();

        if (cc != null) {
            for (int i = 0; i < cc.size(); i++) {
                List<ChannelDefItem> dd = cc.get(i).getChannels();
                if (dd != null) {
                    try {
                        Collections.sort(dd, new Comparator<ChannelDefItem>() {
                            Collator collator = Collator.getInstance();//提供地域敏感的字符串比较

                            @Override
                            public int compare(ChannelDefItem user1, ChannelDefItem user2) {
                                CollationKey key1 = collator.getCollationKey(user1.Addr);//转换字符串为相应语言的排序键。
                                CollationKey key2 = collator.getCollationKey(user2.Addr);
                                return key1.compareTo(key2);//使用语言相关的方式比较
                            }
                        });
                    } catch (Exception e) {
                    }
                }

                StringBuffer sb = new StringBuffer();
                StringBuffer ss = new StringBuffer();
                StringBuffer m = new StringBuffer();

                if (dd != null) {
                    for (int j = 0; j < dd.size(); j++) {
                        sb.append(dd.get(j).Addr);

                        ss.append(dd.get(j).getState());

                        String s = dd.get(j).Addr;
                        if (channels != null)
                            if (channels.containsKey(s))
                                s = channels.get(s);

                        String s2 = jianweiNameUtil.GetstateName(dd.get(j).getState(), dd.get(j).getChannelType());
                        m.append(context.getResources().getString(R.string.actuator) + "“" + s + "”" + context.getResources().getString(R.string.StrChufa) + " " + s2 + "\n");
                    }
                }

                // statebuf joins the member states in the same sorted order as the key; it is
                // compared with the local channelidsBystate below.
                cc.get(i).statebuf = ss.toString();

                cc.get(i).new_message = m.toString();

                // A non-empty scene addr takes priority as the key, so such scenes match local
                // ones by address rather than by membership.
                if (!StringTool.getIsNull(cc.get(i).getAddr())) {
                    channelMap.put(cc.get(i).getAddr(), i);
                } else {
                    channelMap.put(sb.toString(), i);
                }
            }
        }

        List<com.belvira.icontrol.entities.Scene> ss = sceneManager.GetScenesByname();
        for (int i = 0; i < ss.size(); i++) {
            if (!channelMap.containsKey(ss.get(i).channelids) && !channelMap.containsKey(ss.get(i).getAddr())) {

                Scene it = new Scene();
                it.new_name = context.getResources().getString(R.string.StrWuChangjing);
                it.setName(ss.get(i).getName());
                it.message = "" + ss.get(i).message;

                list.add(it);
            } else {

                // When both keys are present, channelids is used. The chosen key is removed so the
                // downloaded scene does not reappear as a leftover.
                String addr = ss.get(i).getAddr();
                if (channelMap.containsKey(ss.get(i).channelids)) {
                    addr = ss.get(i).channelids;
                }

                int x = channelMap.get(addr);
                channelMap.remove(addr);

                if (cc != null && x >= 0 && x < cc.size()) {
                    int flag = ss.get(i).getId();
                    // For example, a local scene with id 2 and no channel items gets flag 1, which
                    // means no entry. A scene with id 2 that has items, or one with id 7, gets
                    // flag 0 and is compared.
                    if (flag <= 2 && flag > 0) {
                        List<SceneChannelItem> SceneChannelItem = ss.get(i).getSceneChannelItems();
                        if (SceneChannelItem == null || SceneChannelItem.size() == 0) {
                            flag = 1;
                        } else {
                            flag = 0;
                        }
                    } else {
                        flag = 0;
                    }

                    if (flag == 0) {
                        Scene it = cc.get(x);

                        // Equal state strings, ignoring case, mean the scenes are identical, so no
                        // entry is made.
                        if (it.statebuf != null && it.statebuf.equalsIgnoreCase(ss.get(i).channelidsBystate)) {
                            continue;
                        }

                        String gg = it.getName();
                        if (gg.contains(context.getResources().getString(R.string.act_main_scene))) {
                            gg = gg.replace(context.getResources().getString(R.string.act_main_scene), context.getResources().getString(R.string.unnamed));
                        }
                        it.new_name = gg;
                        it.setName(ss.get(i).getName());
                        it.message = "" + ss.get(i).message;

                        list.add(it);
                    }
                }
            }
        }

        if (channelMap.size() > 0) {
            for (String key : channelMap.keySet()) {
                int i = channelMap.get(key);

                if (cc != null && i >= 0 && i < cc.size()) {
                    Scene it = cc.get(i);
                    String gg = it.getName();
                    if (gg.contains(context.getResources().getString(R.string.act_main_scene))) {
                        gg = gg.replace(context.getResources().getString(R.string.act_main_scene), context.getResources().getString(R.string.unnamed));
                    }
                    it.new_name = gg;
                    it.setName(context.getResources().getString(R.string.StrWuChangjing));

                    list.add(it);
                }
            }
        }

        return list;
    }

    /**
     * Matches local non-time switches to downloaded ones by address. For a match with an entry in
     * scnen.kaiguanconfig, the downloaded key list is compared as a set with the keys of the
     * switch's local control matches, scenes and areas, and any difference yields an entry with
     * messages for both sides. A match without a kaiguanconfig entry counts as equal. Local-only
     * switches get new_name StrWuKaiguan; downloaded-only ones get name StrWuKaiguan and an empty
     * address.
     */
    private List<SensorDef> contrastByConfigOnSensor() {

        if (scnen == null)
            scnen = new SCNconfigEntity();

        List<SensorDef> list = new ArrayList<SensorDef>();

        if (this.configuration == null)
            return list;

        List<SensorDef> cc = this.configuration.getSensorDefs();

        Map<String, Integer> channelMap = new HashMap<String, Integer>();

        if (cc != null)
            for (int i = 0; i < cc.size(); i++) {
                channelMap.put(cc.get(i).getAddress(), i);
            }


        List<Sensor> dd = sensorManager.GetNotContainTimeSensor();

        for (int i = 0; i < dd.size(); i++) {
            String addr = dd.get(i).getAddress();

            String s_type = Integer.toHexString(dd.get(i).getType());

            if (channelMap.containsKey(addr)) {
                int x = channelMap.get(addr);
                channelMap.remove(addr);

                if (cc != null && x >= 0 && x < cc.size()) {
                    if (scnen.kaiguanconfig.containsKey(addr)) {
                        boolean boo = false;
                        // Control matches, scenes and areas bound to the local switch are merged
                        // into ss. s_map keys them by getkey(), so local duplicates collapse into
                        // one key.
                        List<chanxunEntity> ss = (List) controlMatchManager.GetControlMatchItemBysnesorid(dd.get(i).getSensorId());
                        List<chanxunEntity> ss_changjing = sceneManager.GetSensorsBysnesorid(dd.get(i).getSensorId());
                        List<chanxunEntity> ss_quyu = areaManager.GetSensorsBysnesorid(dd.get(i).getSensorId());

                        ss.addAll(ss_changjing);
                        ss.addAll(ss_quyu);

                        Map<String, Integer> s_map = new HashMap<String, Integer>();

                        for (int j = 0; j < ss.size(); j++) {
                            DebugLog.E_Z("stringList.get(j).getkey()==" + ss.get(j).getkey());
                            s_map.put(ss.get(j).getkey(), j);
                        }
                        List<String> config = scnen.kaiguanconfig.get(addr);

                        try {
                            // Sorting only orders the message lines built below, and any sorting
                            // failure is ignored.
                            Collections.sort(config, new Comparator<String>() {
                                Collator collator = Collator.getInstance();//提供地域敏感的字符串比较

                                @Override
                                public int compare(String user1, String user2) {
                                    CollationKey key1 = collator.getCollationKey(user1);//转换字符串为相应语言的排序键。
                                    CollationKey key2 = collator.getCollationKey(user2);
                                    return key1.compareTo(key2);//使用语言相关的方式比较
                                }
                            });

                            Collections.sort(ss, new Comparator<chanxunEntity>() {
                                Collator collator = Collator.getInstance();//提供地域敏感的字符串比较

                                @Override
                                public int compare(chanxunEntity user1, chanxunEntity user2) {
                                    CollationKey key1 = collator.getCollationKey(user1.getkey());//转换字符串为相应语言的排序键。
                                    CollationKey key2 = collator.getCollationKey(user2.getkey());
                                    return key1.compareTo(key2);//使用语言相关的方式比较
                                }
                            });
                        } catch (Exception e) {
                        }


                        for (int j = 0; j < config.size(); j++) {
                            DebugLog.E_Z("-config.get(j)--" + config.get(j));
                        }

                        // Worked cases: config ["k1","k2"] against local {"k1","k3"}: k1 is
                        // removed, k2 is missing, so the switch differs. Config ["k1"] against
                        // local {"k1","k3"}: k3 is left over, so it differs. A key repeated in
                        // config also differs, because the first occurrence already removed it.
                        for (int j = 0; j < config.size(); j++) {
                            if (!s_map.containsKey(config.get(j))) {
                                boo = true;
                                break;
                            }
                            s_map.remove(config.get(j));
                        }

                        if (s_map.size() > 0) {
                            boo = true;
                        }

                        if (boo && cc != null) {
                            SensorDef it = cc.get(x);
                            String gg = it.getName();
                            // The actuator-to-unnamed style rename applies only when no local
                            // switch has this address.
                            if (!sensorManager.SensorIsExist(it.getAddress())) {
                                if (gg.contains(context.getResources().getString(R.string.sensor))) {
                                    gg = gg.replace(context.getResources().getString(R.string.sensor), context.getResources().getString(R.string.unnamed));
                                }
                            }
                            it.new_name = gg;
                            it.new_addr = it.getAddress();

                            // new_message has one line per downloaded key, numbered with
                            // kaiguanconfigbykey (0 if absent). A line already contained in the
                            // text is not added again.
                            StringBuffer sb = new StringBuffer();
                            for (int j = 0; j < config.size(); j++) {
                                int b = 0;
                                if (scnen.kaiguanconfigbykey.containsKey(config.get(j)))
                                    b = scnen.kaiguanconfigbykey.get(config.get(j));
                                String bb = getMessage(it.getType(), config.get(j), b);
                                if (!sb.toString().contains(bb))
                                    sb.append(bb + "\n");

                            }

                            it.new_message = "" + sb.toString();

                            StringBuffer ss2 = new StringBuffer();
                            for (int j = 0; j < ss.size(); j++) {
                                // The local lines use the local switch's type in hex and pass the
                                // sum AreaId + SceneId as the scene or area number.
                                String line = getMessage(s_type, ss.get(j).getkey(), ss.get(j).AreaId + ss.get(j).SceneId);
                                if (!ss2.toString().contains(line))
                                    ss2.append(line + "\n");
                            }

                            it.message = "" + ss2.toString();

                            list.add(it);
                        }

                    }
                }
            } else {
                // A local switch absent from the download gets an entry with the local name and
                // address and an empty message.
                SensorDef it = new SensorDef();
                it.new_name = context.getResources().getString(R.string.StrWuKaiguan);
                it.setName(dd.get(i).getName());
                it.setAddress(dd.get(i).getAddress());
                it.message = "";
                list.add(it);
            }
        }

        if (channelMap.size() > 0) {
            for (String key : channelMap.keySet()) {
                int i = channelMap.get(key);

                if (cc != null && i >= 0 && i < cc.size()) {
                    SensorDef it = cc.get(i);
                    String gg = it.getName();
                    if (!sensorManager.SensorIsExist(it.getAddress())) {
                        if (gg.contains(context.getResources().getString(R.string.sensor))) {
                            gg = gg.replace(context.getResources().getString(R.string.sensor), context.getResources().getString(R.string.unnamed));
                        }
                    }
                    it.new_name = gg;
                    it.new_addr = it.getAddress();

                    it.new_message = "";
                    // A leftover downloaded switch gets a message only when kaiguanconfig has keys
                    // for its address.
                    if (scnen.kaiguanconfig.containsKey(key)) {
                        List<String> config = scnen.kaiguanconfig.get(key);

                        StringBuffer sb = new StringBuffer();
                        for (int j = 0; j < config.size(); j++) {
                            int b = 0;
                            if (scnen.kaiguanconfigbykey.containsKey(config.get(j)))
                                b = scnen.kaiguanconfigbykey.get(config.get(j));
                            String bb = getMessage(it.getType(), config.get(j), b);
                            if (!sb.toString().contains(bb))
                                sb.append(bb + "\n");

                        }

                        it.new_message = "" + sb.toString();
                    }

                    it.setName(context.getResources().getString(R.string.StrWuKaiguan));
                    it.setAddress("");

                    list.add(it);
                }
            }
        }

        return list;
    }

    /**
     * Matches channels by address plus upper-case hex type. For example, address "A1" with
     * downloaded type "1007" and a local type 0x1007 both give "A1-1007". Matched channels whose
     * initial states are equal, ignoring case, are dropped. Others are listed with both power-on
     * states, and local-only and downloaded-only channels are listed with the StrWuHuilu name on
     * the missing side.
     */
    private List<ChannelDef> contrastByConfigOnChannel() {

        List<ChannelDef> list = new ArrayList<ChannelDef>();

        if (this.configuration == null)
            return list;

        List<ChannelDef> cc = this.configuration.getChannelDefs();

        Map<String, Integer> channelMap = new HashMap<String, Integer>();

        if (cc != null)
            for (int i = 0; i < cc.size(); i++) {
                String type = cc.get(i).getType();

                // The downloaded type is upper-cased so the key matches the upper-cased local hex
                // type; a null type becomes the text "null" in the key.
                if (type != null && !"".equalsIgnoreCase(type)) {
                    type = type.toUpperCase();
                }

                channelMap.put(cc.get(i).getAddress() + "-" + type, i);
            }


        List<Channel> dd = channelManager.GetAllChannels();

        for (int i = 0; i < dd.size(); i++) {
            //本地type
            String bdtype = Integer.toHexString(dd.get(i).getChannelType());

            if (bdtype != null && !"".equalsIgnoreCase(bdtype)) {
                bdtype = bdtype.toUpperCase();
            }

            String addr = dd.get(i).getAddress() + "-" + bdtype;

            if (channelMap.containsKey(addr)) {
                int x = channelMap.get(addr);
                channelMap.remove(addr);

                if (cc != null && x >= 0 && x < cc.size()) {
                    ChannelDef it = cc.get(x);

                    // Equal power-on states mean there is no difference for this channel.
                    if (it.getInitialstate() != null && it.getInitialstate().equalsIgnoreCase(dd.get(i).getInitialstate())) {
                        continue;
                    }

                    it.new_name = it.getName();
                    it.new_addr = it.getAddress();
                    try {
                        // Downloaded power-on wording: for type "1007", "00" reads StrBudong, "FB"
                        // reads closed and anything else reads open; for other types only "FF"
                        // reads open and everything else reads closed. The catch branch falls back
                        // to the FF rule.
                        if ("1007".equalsIgnoreCase(it.getType())) {
                            String ss = context.getResources().getString(R.string.UI_tishi_dakai_open);
                            if ("00".equalsIgnoreCase(it.getInitialstate())) {
                                ss = context.getResources().getString(R.string.StrBudong);
                            } else if ("FB".equalsIgnoreCase(it.getInitialstate())) {
                                ss = context.getResources().getString(R.string.str_close_colour);
                            }
                            it.new_message = context.getResources().getString(R.string.StrShangDianZhuangtai) + " " + ss;
                        } else {
                            if ("FF".equalsIgnoreCase(it.getInitialstate())) {
                                it.new_message = context.getResources().getString(R.string.StrShangDianZhuangtai) + " " + context.getResources().getString(R.string.UI_tishi_dakai_open);
                            } else {
                                it.new_message = context.getResources().getString(R.string.StrShangDianZhuangtai) + " " + context.getResources().getString(R.string.str_close_colour);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if ("FF".equalsIgnoreCase(it.getInitialstate())) {
                            it.new_message = context.getResources().getString(R.string.StrShangDianZhuangtai) + " " + context.getResources().getString(R.string.UI_tishi_dakai_open);
                        } else {
                            it.new_message = context.getResources().getString(R.string.StrShangDianZhuangtai) + " " + context.getResources().getString(R.string.str_close_colour);
                        }
                    }
                    // After new_* is filled from the downloaded channel, the plain fields are
                    // overwritten with the local name, address and initial state, so one object
                    // carries both sides.
                    it.setName(dd.get(i).getName());
                    it.setAddress(dd.get(i).getAddress());
                    it.setInitialstate(dd.get(i).getInitialstate());

                    // The local side chooses the wording with ChannelType.isChuangLian on the
                    // local type instead of the "1007" text.
                    try {
                        if (ChannelType.isChuangLian(dd.get(i).getChannelType())) {
                            String ss = context.getResources().getString(R.string.UI_tishi_dakai_open);
                            if ("00".equalsIgnoreCase(it.getInitialstate())) {
                                ss = context.getResources().getString(R.string.StrBudong);
                            } else if ("FB".equalsIgnoreCase(it.getInitialstate())) {
                                ss = context.getResources().getString(R.string.str_close_colour);
                            }
                            it.message = context.getResources().getString(R.string.StrShangDianZhuangtai) + " " + ss;
                        } else {
                            if ("FF".equalsIgnoreCase(it.getInitialstate())) {
                                it.message = context.getResources().getString(R.string.StrShangDianZhuangtai) + " " + context.getResources().getString(R.string.UI_tishi_dakai_open);
                            } else {
                                it.message = context.getResources().getString(R.string.StrShangDianZhuangtai) + " " + context.getResources().getString(R.string.str_close_colour);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if ("FF".equalsIgnoreCase(dd.get(i).getInitialstate())) {
                            it.message = context.getResources().getString(R.string.StrShangDianZhuangtai) + " " + context.getResources().getString(R.string.UI_tishi_dakai_open);
                        } else {
                            it.message = context.getResources().getString(R.string.StrShangDianZhuangtai) + " " + context.getResources().getString(R.string.str_close_colour);
                        }
                    }

                    list.add(it);
                }
            } else {

                // A local channel absent from the download gets new_name StrWuHuilu and only its
                // local power-on message.
                ChannelDef it = new ChannelDef();
                it.new_name = context.getResources().getString(R.string.StrWuHuilu);
                it.setName(dd.get(i).getName());
                it.setAddress(dd.get(i).getAddress());
                it.setInitialstate(dd.get(i).getInitialstate());

                try {
                    if (ChannelType.isChuangLian(dd.get(i).getChannelType())) {
                        String ss = context.getResources().getString(R.string.UI_tishi_dakai_open);
                        if ("00".equalsIgnoreCase(it.getInitialstate())) {
                            ss = context.getResources().getString(R.string.StrBudong);
                        } else if ("FB".equalsIgnoreCase(it.getInitialstate())) {
                            ss = context.getResources().getString(R.string.str_close_colour);
                        }
                        it.message = context.getResources().getString(R.string.StrShangDianZhuangtai) + " " + ss;
                    } else {
                        if ("FF".equalsIgnoreCase(it.getInitialstate())) {
                            it.message = context.getResources().getString(R.string.StrShangDianZhuangtai) + " " + context.getResources().getString(R.string.UI_tishi_dakai_open);
                        } else {
                            it.message = context.getResources().getString(R.string.StrShangDianZhuangtai) + " " + context.getResources().getString(R.string.str_close_colour);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if ("FF".equalsIgnoreCase(dd.get(i).getInitialstate())) {
                        it.message = context.getResources().getString(R.string.StrShangDianZhuangtai) + " " + context.getResources().getString(R.string.UI_tishi_dakai_open);
                    } else {
                        it.message = context.getResources().getString(R.string.StrShangDianZhuangtai) + " " + context.getResources().getString(R.string.str_close_colour);
                    }

                }

                list.add(it);
            }
        }

        // Leftover downloaded channels get name StrWuHuilu and an empty address, with the
        // downloaded power-on wording in new_message.
        if (channelMap.size() > 0) {
            for (String key : channelMap.keySet()) {
                int i = channelMap.get(key);

                if (cc != null && i >= 0 && i < cc.size()) {
                    ChannelDef it = cc.get(i);
                    it.new_name = it.getName();
                    it.new_addr = it.getAddress();
                    try {
                        if ("1007".equalsIgnoreCase(it.getType())) {
                            String ss = context.getResources().getString(R.string.UI_tishi_dakai_open);
                            if ("00".equalsIgnoreCase(it.getInitialstate())) {
                                ss = context.getResources().getString(R.string.StrBudong);
                            } else if ("FB".equalsIgnoreCase(it.getInitialstate())) {
                                ss = context.getResources().getString(R.string.str_close_colour);
                            }
                            it.new_message = context.getResources().getString(R.string.StrShangDianZhuangtai) + " " + ss;
                        } else {
                            if ("FF".equalsIgnoreCase(it.getInitialstate())) {
                                it.new_message = context.getResources().getString(R.string.StrShangDianZhuangtai) + " " + context.getResources().getString(R.string.UI_tishi_dakai_open);
                            } else {
                                it.new_message = context.getResources().getString(R.string.StrShangDianZhuangtai) + " " + context.getResources().getString(R.string.str_close_colour);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        it.new_message = context.getResources().getString(R.string.StrShangDianZhuangtai) + " " + ("FF".equalsIgnoreCase(it.getInitialstate()) ? context.getResources().getString(R.string.UI_tishi_dakai_open) : context.getResources().getString(R.string.str_close_colour));
                    }
                    it.setName(context.getResources().getString(R.string.StrWuHuilu));
                    it.setAddress("");

                    list.add(it);
                }
            }
        }
        return list;
    }

    /**
     * Builds one readable line from a dash-separated key. Field 1 is named by
     * jianweiNameUtil.GetName with the hex type. Field 0 picks the target: "01" is the channel in
     * field 5, "02" is the scene numbered zhuantai and "03" is the area numbered zhuantai. Field 4
     * is named by GetstateName. For example, "02-b-c-d-e" with zhuantai 4 gives GetName(type,"b"),
     * the scene label with the name scenes holds for "4" (or the scene word + "4"), and
     * GetstateName("e",0).
     */
    private String getMessage(String type, String status, int zhuantai) {
        int aa = 0;
        try {
            // An unparsable type is printed and treated as 0.
            aa = Integer.parseInt(type, 16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuffer sb = new StringBuffer();

        try {
            // A null key or one without a dash gives "". A key too short for the fields it needs
            // throws, and the exception is caught, returning the text built so far.
            if (!StringTool.getIsNull(status) && status.contains("-")) {
                String[] statusArray = status.split("-");

                String state = jianweiNameUtil.GetName(aa, statusArray[1]);
                sb.append(state + " ");
                if ("01".equalsIgnoreCase(statusArray[0])) {
                    String addr = statusArray[5];
                    String gg = addr;
                    if (channels != null && channels.containsKey(addr)) {
                        gg = channels.get(addr);
                    }
                    sb.append(context.getResources().getString(R.string.StrKongzhiDeng) + "“" + gg + "” ");
                } else if ("02".equalsIgnoreCase(statusArray[0])) {
                    String addr = "" + zhuantai;
                    String gg = context.getResources().getString(R.string.act_main_scene) + zhuantai;
                    if (scenes != null && scenes.containsKey(addr)) {
                        gg = scenes.get(addr);
                    }
                    sb.append(context.getResources().getString(R.string.StrKongzhiChangjing) + "“" + gg + "” ");
                } else if ("03".equalsIgnoreCase(statusArray[0])) {
                    String addr = "" + zhuantai;
                    String gg = context.getResources().getString(R.string.area) + zhuantai;
                    if (areas != null && areas.containsKey(addr)) {
                        gg = areas.get(addr);
                    }
                    sb.append(context.getResources().getString(R.string.qiehuan_quyu) + "“" + gg + "” ");
                }

                sb.append(" " + jianweiNameUtil.GetstateName(statusArray[4], 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * True while a read is in progress. Messages 4368, 4369, 4371 and 4372 do nothing once it is
     * false, so late packets or a late timeout after completion are ignored. The watchdog also
     * stops at its next tick.
     */
    private boolean run = false;

    /**
     * Starts the watchdog and the progress dialog for a new read. The first watchdog tick runs on
     * a later pass of the Handler's looper, after the dialog exists.
     */
    private void tankuang() {
        run = true;
        currentCount = 0;
        timeoutHandler.post(myRunnable);
        progressDialog = MYProgrssDialog.createProgrssDialog(context);
        if (booDownload) {
            progressDialog.shows(progressDialog,
                    context.getResources().getString(R.string.StrZhengZaiXiazai), 1);
        } else {
            progressDialog.shows(progressDialog,
                    context.getResources().getString(R.string.StrZhengZaiChaxun), 1);
        }
    }

    /**
     * Ticks since the last progress packet; message 4368 resets it to 0. Trace: ticks at about 0,
     * 1, 2 and 3 s raise it to 4 and reschedule, and the tick at 4 s sends 4371, so roughly four
     * seconds without a progress packet end the read.
     */
    private int currentCount = 0;
    // 创建新的handler
    private Handler timeoutHandler = new Handler();
    // 创建新的runnable
    private Runnable myRunnable = new Runnable() {
        // Watchdog tick. When the read has ended it resets the count and stops rescheduling
        // itself.
        public void run() {
            if (!run) {
                currentCount = 0;
                return;
            }

            if (currentCount >= 4) {
                currentCount = 0;
                handler.sendEmptyMessage(4371);
                return;
            }
            // 每隔1s循环执行run方法
            timeoutHandler.postDelayed(this, 1 * 1000);
            currentCount++;
        }
    };

    /**
     * Replaces progressDialog with a storing dialog, which message 4373 dismisses when it
     * finishes.
     */
    private void waitfor() {
        progressDialog = MYProgrssDialog.createProgrssDialog(context);
        progressDialog.shows(progressDialog,
                context.getResources().getString(R.string.StrZhengZaiCunchu), 0);
    }

    /**
     * context supplies resources, dialogs and toasts; init must run before any other method
     * because every manager and parser is created there.
     */
    public TuisongReadTools(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        controlBL = ControlBL.getInstance(context);
        xmlOrDatabaseOperator = new XmlOrDatabaseOperator(context);
        seManager = new SeManager();
        qieHuan_util = new QieHuan_Util(context);
        fangjianManager = new FangjianManager();
        xiangmuManager = new XiangmuManager();
        huiFuFile_util = new HuiFuFile_Util(context);
        channelManager = new ChannelManager();
        sensorManager = new SensorManager();
        sceneManager = new SceneManager();
        areaManager = new AreaManager();
        controlMatchManager = new ControlMatchManager();
        channelGroupManager = new ChannelGroupManager();
        tiaojianManager = new TiaojianManager();
        tiaojianItemManager = new TiaojianItemManager();
        jianweiNameUtil = new JianweiNameUtil(context);

        // Two separate parser instances let each keep its own listener without one overwriting the
        // other.
        sCU = new SCNConfigNewUtil(context);
        sCU2 = new SCNConfigNewUtil(context);
    }

    private Context context;

    private enXiazaiPeizhiListener enListener;

    /**
     * Callbacks for the owner of this object; none is called when no listener is set.
     */
    public interface enXiazaiPeizhiListener {
        /**
         * Called when the conflict-dialog sequence after a store finishes or is cancelled.
         */
        public void enSuccess();

        /**
         * Called when the user cancels overwriting while a downloaded switch is known locally
         * (flag 1 or 2).
         */
        public void enFail();

        /**
         * type 1 means the query found the configuration identical, type 2 means the diff dialog
         * is being shown.
         */
        public void enPeizhichaxun(String addr, int type);

        /**
         * Called when the diff dialog is confirmed.
         */
        public void enxiazai();

        /**
         * Called with the address from the diff dialog's middle button.
         */
        public void enChufaxitong(String addr);
    }

    @Override
    public void returnReadConfig(int type, Object data) {

    }

    /**
     * Completion callback of huifu, registered in message 4374. It calls
     * qieHuan_util.add_SHANGCHUAN and then stores the configuration through message 4373.
     */
    @Override
    public void on_wancheng(Object obj) {
        qieHuan_util.add_SHANGCHUAN();
        handler.sendEmptyMessage(4373);
    }

    /**
     * Bound to the constructing thread's looper. Every Timer task and returnJinxing post here, so
     * the steps below run one at a time on that thread.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 4369:// 最后一包已收到
                    if (run) {
                        // All announced packets are present. The progress bar shows 100%, run
                        // becomes false to stop the watchdog and ignore later packets, and the
                        // parse follows 500 ms later through 4370.
                        if (pkall == maps.size()) {
                            if (progressDialog != null) {
                                progressDialog.setMessage(context.getResources().getString(R.string.StrXiaZaipeizhiJiexi));
                                progressDialog.setprogress(100, true, false);
                            }
                            run = false;
                            Timer t = new Timer();
                            t.schedule(new TimerTask() {
                                public void run() {
                                    handler.sendEmptyMessage(4370);
                                    t.cancel();
                                }
                            }, 500);
                        } else {

                            // Packets are missing. One full re-request is made, since send set
                            // ischongchuan to true. maps is not cleared, so the second read fills
                            // the gaps by packet number. If the second read is also incomplete,
                            // the read ends with the incomplete toast. run stays true, so the
                            // watchdog keeps counting.
                            if (ischongchuan) {
                                if (progressDialog != null) {
                                    progressDialog.setMessage(context.getResources().getString(R.string.StrZhengZaiXiazai2));
                                    progressDialog.setprogress(100, true, false);
                                }

                                controlBL.ReadConfigurationFiles(address, 0, isTuisongFupeizhi ? 1 : 0, TuisongReadTools.this);
                                ischongchuan = false;
                            } else {
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                                jichuActivity.showToast(context, context.getResources().getString(R.string.StrPeizhiJieshouBuWanzheng), 1);
                            }
                        }
                    }
                    break;
                case 4370:// 拼接并解析配置
                    pinjiePeizhi();
                    break;
                // Timeout: the same 500 ms hand-off to pinjiePeizhi, which decides between the
                // incomplete, checksum-failure and no-data outcomes.
                case 4371: {// 下载超时
                    if (run) {
                        if (progressDialog != null) {
                            progressDialog.setMessage(context.getResources().getString(R.string.StrXiazaiChaoshi));
                            progressDialog.setprogress(100, true, false);
                        }
                        run = false;
                        Timer t = new Timer();
                        t.schedule(new TimerTask() {
                            public void run() {
                                handler.sendEmptyMessage(4370);
                                t.cancel();
                            }
                        }, 500);
                    }
                }
                break;
                case 4372: {// 没有系统配置
                    if (run) {
                        if (progressDialog != null)
                            progressDialog.dismiss();

                        run = false;
                        jichuActivity.showToast(context, context.getResources().getString(R.string.StrWeiCunchuXitongPeizhi), 1);
                    }
                }
                break;
                case 4373:// 保存或对比配置
                    // Store order: updataConfiguration renames entries and fills the *buf lists,
                    // the database is cleared and rewritten from configuration, and then
                    // checkRename starts the conflict dialogs. The rename must come before putdata
                    // so the stored names are the final ones.
                    if (booDownload) {
                        updataConfiguration();

                        xmlOrDatabaseOperator.ClearAllDataFromDataBase();
                        xmlOrDatabaseOperator.putdata(context, configuration);

                        checkRename();

                        // After storing, seManager receives the current room, JikongUtil.send
                        // runs, and the light and scene views reload if they exist; a failure in
                        // the refresh is only printed.
                        fangjian ff = qieHuan_util.GET_F();
                        huiFuFile_util.setseManager(ff);
                        JikongUtil.send(context);
                        try {
                            if (dengguang_view.view != null) {
                                dengguang_view.view.initData();
                            }
                            Appstore.isgengxin_shouye_dengguang = true;
                            if (changjing_view.view != null) {
                                changjing_view.view.initData();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else
                        showDuibi(contrastByConfig());

                    if (progressDialog != null)
                        progressDialog.dismiss();

                    break;
                // arg1 0 (from xinjian) gives back true, and arg1 1 (from qiehuanQuyu) gives
                // false. This object is registered as the listener so that on_wancheng follows the
                // restore.
                case 4374: {// 恢复控制区域
                    String strW = (String) msg.obj;
                    boolean back = true;
                    if (msg.arg1 == 0)
                        back = true;
                    else
                        back = false;
                    huiFuFile_util.setHuifu_Listener(TuisongReadTools.this);
                    huiFuFile_util.huifu("" + strW, progressDialog, back);
                }

                break;
                // Each progress packet resets the watchdog. The percentage uses integer division,
                // so 3 of 8 packets shows 37. A pkall of 0 skips the update, avoiding division by
                // zero.
                case 4368: {// 更新下载进度
                    if (run) {
                        currentCount = 0;
                        if (progressDialog != null) {
                            int sss = maps.size();
                            if (pkall != 0) {
                                progressDialog.setprogress(100 * sss / pkall);// 百份比
                            }
                        }

                    }
                }
                break;
            }
            return false;
        }
    });

    /**
     * The Configuration built by showTishi through getConfiguration. It is written to the database
     * in 4373 and read by every diff and rename method.
     */
    private Configuration configuration;

    /**
     * Wraps the *buf lists in a Configuration and starts the conflict sequence at step 0.
     * updataConfiguration must have filled the lists first, because setConfiguration calls size()
     * on them.
     */
    private void checkRename() {

        Configuration chongming = new Configuration();

        chongming.setChannelDefs(channelDefsbuf);
        chongming.setSensorDefs(sensorDefsbuf);
        chongming.setScenes(sceneListbuf);
        chongming.setAreas(areaListbuf);
        chongming.setChannelGroupDefs(channelGroupbuf);


        setConfiguration(chongming, 0);

    }

    /**
     * Conflict dialog state machine. switch(step++) leaves the next value in step inside each
     * case, so showChongtu(step - 1) passes the current step and a confirm resumes at num + 1. The
     * steps are 0 channels, 1 switches, 2 channel groups, 3 nothing, 4 scenes and 5 areas. Empty
     * steps recurse immediately, and any step of 6 or more calls enSuccess. For example, with only
     * scenes present the path is 0, 1, 2, 4, where a dialog shows; confirming then runs 5 and 6,
     * which calls enSuccess.
     */
    private int setConfiguration(final Configuration chongming, int step) {
        if (chongming == null)
            return -1;

        switch (step++) {
            case 0:
                if (chongming.getChannelDefs().size() > 0) {
                    showChongtu(chongming, step - 1);
                } else {
                    DebugLog.E_DPID("回路正常==");
                    setConfiguration(chongming, step);
                }
                break;
            case 1:
                if (chongming.getSensorDefs().size() > 0) {
                    showChongtu(chongming, step - 1);
                } else {
                    DebugLog.E_DPID("开关正常==");
                    setConfiguration(chongming, step);
                }
                break;
            case 2:
                if (chongming.getChannelGroupDefs().size() > 0) {
                    showChongtu(chongming, step - 1);
                } else {
                    DebugLog.E_DPID("控制组正常==");
                    // An empty channel-group step passes step + 1, which is 4, skipping step 3.
                    setConfiguration(chongming, step + 1);
                }
                break;
            case 3:

                setConfiguration(chongming, step);
                break;
            case 4:
                if (chongming.getScenes().size() > 0) {
                    showChongtu(chongming, step - 1);
                } else {
                    DebugLog.E_DPID("场景正常==");
                    setConfiguration(chongming, step);
                }
                break;
            case 5:
                if (chongming.getAreas().size() > 0) {
                    DebugLog.E_Z("-configuration.getAreas()--" + chongming.getAreas().size());
                    showChongtu(chongming, step - 1);
                } else {
                    DebugLog.E_DPID("区域正常==");
                    setConfiguration(chongming, step);
                }
                break;

            default:
                DebugLog.E_DPID("存数据库");
                step = 0;
                if (enListener != null)
                    enListener.enSuccess();
                break;
        }
        // Returns the incremented step, or 0 once the sequence is complete; checkRename ignores
        // it.
        return step;
    }

    /**
     * Shows the conflict list for step num. Confirm continues with the next step, while cancel
     * ends the sequence at once with enSuccess and skips the remaining steps.
     */
    private void showChongtu(final Configuration chongming, final int num) {
        if (progressDialog != null)
            progressDialog.dismiss();
        ShowView showView = new ShowView(context);
        dialog_chongtuview dialog_ch = new dialog_chongtuview(context);
        dialog_ch.bind(chongming, num);
        dialog_ch.setMyclickListener(new dialog_tiaoshi_view.QuedingQuxiao_Listener() {

            @Override
            public void queding(String strString) {
                if (showView.dlg != null)
                    showView.dlg.dismiss();
                setConfiguration(chongming, num + 1);
            }

            @Override
            public void quxiao() {
                if (showView.dlg != null)
                    showView.dlg.dismiss();
                if (enListener != null)
                    enListener.enSuccess();
            }
        });


        showView.showDialog2(dialog_ch, false);
    }


    private Configuration getConfiguration() {

        // A missing parse result is replaced by an empty entity.
        if (scnen == null)
            scnen = new SCNconfigEntity();

        // Channels come straight from scnen.analyticalChannel. Channel groups, switches, control
        // matches, scenes and areas are the values of scnen's maps in key-set order. The objects
        // are the ones held in scnen, so renaming them later also changes them there. The lists
        // are filled after being set on the Configuration.
        Configuration configuration = new Configuration();

        List<SensorDef> sensorDefs = new ArrayList<SensorDef>();
        List<Area> areas = new ArrayList<Area>();
        List<ControlMatch> controlMatchs = new ArrayList<ControlMatch>();
        List<Scene> scenes = new ArrayList<Scene>();
        List<ChannelGroupDef> channelGroupDefs = new ArrayList<ChannelGroupDef>();

        configuration.setSensorDefs(sensorDefs);
        configuration.setChannelDefs(scnen.analyticalChannel);
        configuration.setControlMatchs(controlMatchs);
        configuration.setAreas(areas);
        configuration.setScenes(scenes);
        configuration.setVersion(scnen.cfgver);
        configuration.setConModelEntities(scnen.conModelEntities);
        configuration.setChannelGroupDefs(channelGroupDefs);
        configuration.setTiaojianEntities(scnen.tiaojianEntities);

        {
            Iterator iter = scnen.channelGroupDefMap.keySet().iterator();
            while (iter.hasNext()) {
                Integer key = (Integer) iter.next();
                channelGroupDefs.add(scnen.channelGroupDefMap.get(key));
            }
        }

        {
            Iterator iter = scnen.analyticalSensor.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                sensorDefs.add(scnen.analyticalSensor.get(key));
            }
        }

        {
            Iterator iter = scnen.controlMatchMap.keySet().iterator();
            while (iter.hasNext()) {
                Integer key = (Integer) iter.next();
                controlMatchs.add(scnen.controlMatchMap.get(key));
            }
        }

        {
            Iterator iter = scnen.sceneMap.keySet().iterator();
            while (iter.hasNext()) {
                Integer key = (Integer) iter.next();
                scenes.add(scnen.sceneMap.get(key));
            }
        }

        {
            Iterator iter = scnen.areaMap.keySet().iterator();
            while (iter.hasNext()) {
                Integer key = (Integer) iter.next();
                areas.add(scnen.areaMap.get(key));
            }
        }

        // Group ids are renumbered before the Spare field is filled, and both change the objects
        // in place.
        jianchaKongzhizu(configuration);
        DuotongdaoTiaozheng(configuration);
        return configuration;

    }

    /**
     * For channels whose hex type equals ChannelType.TONGDAO_12 and whose Spare is empty, Spare is
     * set from TouchuanUtil.mySubstring(address, 1, 7). Every channel must have a hex type text,
     * because Integer.parseInt throws on null or non-hex text.
     */
    private void DuotongdaoTiaozheng(Configuration configuration) {
        if (configuration != null) {
            if (configuration.getChannelDefs() != null) {
                for (int i = 0; i < configuration.getChannelDefs().size(); i++) {
                    ChannelDef item = configuration.getChannelDefs().get(i);
                    if (Integer.parseInt(item.getType(), 16) == ChannelType.TONGDAO_12) {
                        if (StringTool.getIsNull(item.Spare)) {
                            item.Spare = TouchuanUtil.mySubstring(item.getAddress(), 1, 7);
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves channel-group ids away from channel ids. The highest numeric id over all channels and
     * groups is found first, and each group whose id equals a channel id gets num + i + 1. For
     * example, with channel ids 1 to 5 and groups "3" (index 0) and "6" (index 1), num is 6, group
     * "3" becomes "7" and group "6" stays. References of channel type 1 to the old id in areas,
     * scenes and control matches are changed to the new id.
     */
    private void jianchaKongzhizu(Configuration configuration) {
        if (configuration != null) {
            if (configuration.getChannelGroupDefs() != null) {
                int num = 0, num2 = 0;

                if (configuration.getChannelDefs() != null)
                    for (int i = 0; i < configuration.getChannelDefs().size(); i++) {
                        String id = (configuration.getChannelDefs().get(i).getId());
                        if (!StringTool.getIsNull(id)) {
                            num2 = Integer.parseInt(id);
                            if (num2 > num)
                                num = num2;
                        }
                    }

                if (configuration.getChannelGroupDefs() != null)
                    for (int i = 0; i < configuration.getChannelGroupDefs().size(); i++) {
                        String id = (configuration.getChannelGroupDefs().get(i).getId());
                        if (!StringTool.getIsNull(id)) {
                            num2 = Integer.parseInt(id);
                            if (num2 > num)
                                num = num2;
                        }
                    }

                for (int i = 0; i < configuration.getChannelGroupDefs().size(); i++) {
                    String id = (configuration.getChannelGroupDefs().get(i).getId());

                    // A group without an id is left alone.
                    if (StringTool.getIsNull(id))
                        continue;
                    //判断回路的id是否存在
                    if (configuration.getChannelDefs() != null)
                        for (int j = 0; j < configuration.getChannelDefs().size(); j++) {
                            String id2 = (configuration.getChannelDefs().get(j).getId());
                            //相同的控制组id等于回路id
                            if (id.equalsIgnoreCase(id2)) {
                                // num + i + 1 is greater than every numeric id, and the group
                                // index i keeps the new ids of different groups apart.
                                int m = num + i + 1;
                                configuration.getChannelGroupDefs().get(i).setId(m + "");
                                //更改下面相关的id

                                //区域
                                if (configuration.getAreas() != null) {
                                    for (int j_quyu = 0; j_quyu < configuration.getAreas().size(); j_quyu++) {
                                        if (configuration.getAreas().get(j_quyu).getChannels() != null) {
                                            for (int y = 0; y < configuration.getAreas().get(j_quyu).getChannels().size(); y++) {
                                                int leixing = configuration.getAreas().get(j_quyu).getChannels().get(y).getChannelType();
                                                String id3 = (configuration.getAreas().get(j_quyu).getChannels().get(y).getChannelId());

                                                // Only items of channel type 1 are rewritten, and
                                                // only the first matching item in each area is
                                                // changed; scenes and control matches below follow
                                                // the same rule.
                                                if (id.equalsIgnoreCase(id3) && leixing == 1) {
                                                    configuration.getAreas().get(j_quyu).getChannels().get(y).setChannelId(m + "");
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }

                                //场景
                                if (configuration.getScenes() != null) {
                                    for (int j_quyu = 0; j_quyu < configuration.getScenes().size(); j_quyu++) {
                                        if (configuration.getScenes().get(j_quyu).getChannels() != null) {
                                            for (int y = 0; y < configuration.getScenes().get(j_quyu).getChannels().size(); y++) {
                                                int leixing = configuration.getScenes().get(j_quyu).getChannels().get(y).getChannelType();
                                                String id3 = (configuration.getScenes().get(j_quyu).getChannels().get(y).getChannelId());
                                                if (id.equalsIgnoreCase(id3) && leixing == 1) {
                                                    configuration.getScenes().get(j_quyu).getChannels().get(y).setChannelId(m + "");
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }

                                //单控
                                if (configuration.getControlMatchs() != null) {
                                    for (int j_quyu = 0; j_quyu < configuration.getControlMatchs().size(); j_quyu++) {
                                        ControlMatch temp = configuration.getControlMatchs().get(j_quyu);
                                        if (temp.getChannelDefItems() != null) {
                                            for (int y = 0; y < temp.getChannelDefItems().size(); y++) {
                                                int leixing = temp.getChannelDefItems().get(y).getChannelType();
                                                String id3 = (temp.getChannelDefItems().get(y).getChannelId());
                                                if (id.equalsIgnoreCase(id3) && leixing == 1) {
                                                    temp.getChannelDefItems().get(y).setChannelId(m + "");
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                // Only the first channel with an equal id triggers the renumbering
                                // of this group.
                                break;
                            }
                        }
                }

            }
        }
    }

    /**
     * Returns name when it is free; otherwise it tries the localized generic word for the kind
     * followed by num + 1, num + 2 and so on. A name counts as taken if it appears in list (the
     * other downloaded names) or already exists locally for that kind. For example, for a channel
     * named "Lamp" with num 4 that is taken, it tries actuator word + "5", then + "6", until one
     * is free. type 0 checks channels, 1 sensors, 2 areas and 3 scenes; other values return name
     * unchanged.
     */
    private String getNames(String name, int type, int num, List<String> list) {

        boolean boo = false;
        for (int i = 0; i < list.size(); i++) {
            if (name.equals(list.get(i))) {
                boo = true;
                break;
            }
        }

        switch (type) {
            case 0:
                if (!boo) {
                    boo = channelManager.ChannelContainChannelName(name);
                }

                if (boo)
                    name = getNames(context.getResources().getString(R.string.actuator) + (num + 1), type, num + 1, list);
                break;
            case 1:
                if (!boo) {
                    boo = sensorManager.SensorContainSensorName(name);
                }
                if (boo)
                    name = getNames(context.getResources().getString(R.string.sensor) + (num + 1), type, num + 1, list);
                break;
            case 2:
                if (!boo) {
                    boo = areaManager.AreaContainAreaName(name);
                }
                if (boo)
                    name = getNames(context.getResources().getString(R.string.area) + (num + 1), type, num + 1, list);
                break;
            case 3:
                if (!boo) {
                    if (sceneManager.GetScene(name).size() > 0) {
                        boo = true;
                    } else {
                        boo = false;
                    }
                }
                if (boo)
                    name = getNames(context.getResources().getString(R.string.act_main_scene) + (num + 1), type, num + 1, list);
                break;

            default:
                break;
        }

        return name;
    }

    /**
     * Aligns downloaded names with local data before storing. An entry matched to a local item
     * takes the local name, and some kinds are marked with setnameflag 1. An unmatched entry gets
     * a unique name from getNames and is added to the *buf lists for the conflict dialogs.
     * Condition names are copied from local conditions with the same paramName. configuration must
     * be non-null.
     */
    private void updataConfiguration() {

        if (scnen == null)
            scnen = new SCNconfigEntity();

        List<SensorDef> sensorDefs = this.configuration.getSensorDefs();
        List<ChannelDef> channelDefs = this.configuration.getChannelDefs();
        List<Scene> sceneList = this.configuration.getScenes();
        List<Area> areaList = this.configuration.getAreas();
        List<ChannelGroupDef> channelGroupDefs = this.configuration.getChannelGroupDefs();
        List<TiaojianEntity> tiaojianEntities = this.configuration.getTiaojianEntities();
        sensorDefsbuf = new ArrayList<SensorDef>();
        channelDefsbuf = new ArrayList<>();
        sceneListbuf = new ArrayList<Scene>();
        areaListbuf = new ArrayList<Area>();
        channelGroupbuf = new ArrayList<>();

        //回路
        List<Channel> cc = channelManager.GetAllChannelsG();
        // Holds all downloaded channel names, so a renamed channel is kept distinct from the other
        // downloaded ones as well as from local names.
        List<String> channelnames = new ArrayList<>();
        for (int i = 0; i < channelDefs.size(); i++) {
            channelnames.add(channelDefs.get(i).getName());
        }

        for (int i = 0; i < channelDefs.size(); i++) {

            String addr = channelDefs.get(i).getAddress();
            boolean boo = false;

            if (!StringTool.getIsNull(channelDefs.get(i).getType())) {
                int type = Integer.parseInt(channelDefs.get(i).getType(), 16);

                // Channels of type DENGTOU_OR_HONGWAI_YUYIN_MAKU, of type 304 (decimal) and of
                // types for which SensorType.isBeiguang is true take the name of the downloaded
                // switch with the same address. They count as matched even when no such switch
                // exists.
                if (type == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU || type == 304 || SensorType.isBeiguang(type)) {
                    for (int j = 0; j < sensorDefs.size(); j++) {
                        if (!StringTool.getIsNull(addr) && addr.equalsIgnoreCase(sensorDefs.get(j).getAddress())) {
                            channelDefs.get(i).setName(sensorDefs.get(j).getName());
                            break;
                        }
                    }
                    boo = true;
                }
            }

            // A local channel with the same address overrides the name, so local names win over
            // downloaded ones.
            if (addr != null) {
                for (int j = 0; j < cc.size(); j++) {
                    if (addr.equalsIgnoreCase(cc.get(j).getAddress())) {
                        boo = true;
                        channelDefs.get(i).setName(cc.get(j).getName());
                        channelDefs.get(i).setnameflag = 1;
                        break;
                    }
                }
            }

            // The entry's own name is removed before the check so it does not collide with itself.
            // remove drops only the first occurrence, so with two downloaded channels both named
            // "Lamp", the remaining "Lamp" makes the first one take a generic name. The id must be
            // decimal text, because it seeds the numbering.
            if (!boo) {
                int num = Integer.parseInt(channelDefs.get(i).getId());
                channelnames.remove(channelDefs.get(i).getName());
                String s = getNames(channelDefs.get(i).getName(), 0, num, channelnames);
                channelDefs.get(i).setName(s);
                channelnames.add(channelDefs.get(i).getName());
                channelDefsbuf.add(channelDefs.get(i));
            }

        }

        ///////////////////////////控制组
        List<ChannelGroup> ccg = channelGroupManager.GetAllChannelGroups();
        List<String> channelGroupnames = new ArrayList<>();
        for (int i = 0; i < channelGroupDefs.size(); i++) {
            channelGroupnames.add(channelGroupDefs.get(i).getName());
        }

        for (int i = 0; i < channelGroupDefs.size(); i++) {

            String addr = channelGroupDefs.get(i).getAddr();
            boolean boo = false;

            // Channel groups match local groups only by address; unmatched ones are renamed with
            // getNames type 1 and kept for the conflict dialogs.
            if (addr != null) {
                for (int j = 0; j < ccg.size(); j++) {
                    if (addr.equalsIgnoreCase(ccg.get(j).getAddress())) {
                        boo = true;
                        channelGroupDefs.get(i).setName(ccg.get(j).getName());
                        break;
                    }
                }
            }

            if (!boo) {
                int num = Integer.parseInt(channelGroupDefs.get(i).getId());
                channelGroupnames.remove(channelGroupDefs.get(i).getName());
                String s = getNames(channelGroupDefs.get(i).getName(), 1, num, channelGroupnames);
                channelGroupDefs.get(i).setName(s);
                channelGroupnames.add(channelGroupDefs.get(i).getName());
                channelGroupbuf.add(channelGroupDefs.get(i));
            }

        }
        ///////////////////////////控制组

        //开关
        List<Sensor> ss = sensorManager.GetNotContainTimeSensor();
        List<String> sensornames = new ArrayList<>();
        for (int i = 0; i < sensorDefs.size(); i++) {
            sensornames.add(sensorDefs.get(i).getName());
        }

        for (int i = 0; i < sensorDefs.size(); i++) {
            String addr = sensorDefs.get(i).getAddress();
            boolean boo = false;

            if (!StringTool.getIsNull(sensorDefs.get(i).getType())) {
                int type = Integer.parseInt(sensorDefs.get(i).getType(), 16);

                // Switches of type 4111 (decimal) take the name of the downloaded channel with the
                // same address and count as matched.
                if (type == 4111) {
                    for (int j = 0; j < channelDefs.size(); j++) {
                        if (!StringTool.getIsNull(addr) && addr.equalsIgnoreCase(channelDefs.get(j).getAddress())) {
                            sensorDefs.get(i).setName(channelDefs.get(j).getName());
                            break;
                        }
                    }
                    boo = true;
                }
            }

            if (addr != null && !boo) {
                for (int j = 0; j < ss.size(); j++) {
                    if (addr.equalsIgnoreCase(ss.get(j).getAddress())) {
                        boo = true;
                        // The name is set on the entry of scnen.analyticalSensor for this address,
                        // which getConfiguration placed in the switch list, so the configuration
                        // entry is renamed too.
                        scnen.analyticalSensor.get(addr).setName(ss.get(j).getName());
                        scnen.analyticalSensor.get(addr).setnameflag = 1;
                        break;
                    }
                }
            }

            if (!boo) {
                int num = Integer.parseInt(sensorDefs.get(i).getId());
                sensornames.remove(sensorDefs.get(i).getName());
                String s = getNames(sensorDefs.get(i).getName(), 1, num, sensornames);
                sensorDefs.get(i).setName(s);
                sensornames.add(sensorDefs.get(i).getName());
                sensorDefsbuf.add(sensorDefs.get(i));
            }

        }

        //场景
        List<com.belvira.icontrol.entities.Scene> allallsc = sceneManager.GetScenes();
        List<String> scenenames = new ArrayList<>();
        for (int i = 0; i < sceneList.size(); i++) {
            scenenames.add(sceneList.get(i).getName());
        }

        for (int i = 0; i < sceneList.size(); i++) {
            List<ChannelDefItem> channels = sceneList.get(i).getChannels();
            boolean boo = false;

            // A downloaded scene matches a local scene with the same id when the two have the same
            // number of channels, or, failing that, the same non-null addr. A matching id alone is
            // not enough.
            for (int f = 0; f < allallsc.size(); f++) {
                if (sceneList.get(i).getId() != null && sceneList.get(i).getId().equalsIgnoreCase(allallsc.get(f).getId() + "")) {
                    if (channels.size() == allallsc.get(f).getSceneChannelItems().size()) {
                        boo = true;
                        sceneList.get(i).setName(allallsc.get(f).getName());
                        sceneList.get(i).setnameflag = 1;
                        break;
                    }

                    if (sceneList.get(i).getAddr() != null && sceneList.get(i).getAddr().equalsIgnoreCase(allallsc.get(f).getAddr())) {
                        boo = true;
                        sceneList.get(i).setName(allallsc.get(f).getName());
                        sceneList.get(i).setnameflag = 1;
                        break;
                    }
                }
            }

            // The id must be decimal text for an unmatched scene; areas below follow the same
            // rule.
            if (!boo) {
                int num = Integer.parseInt(sceneList.get(i).getId());
                scenenames.remove(sceneList.get(i).getName());
                String s = getNames(sceneList.get(i).getName(), 3, num, scenenames);
                sceneList.get(i).setName(s);
                scenenames.add(sceneList.get(i).getName());
                sceneListbuf.add(sceneList.get(i));
            }

        }

        //区域
        List<com.belvira.icontrol.entities.Area> allallar = areaManager.GetAllAreas();
        List<String> areanames = new ArrayList<>();
        for (int i = 0; i < areaList.size(); i++) {
            areanames.add(areaList.get(i).getName());
        }

        for (int i = 0; i < areaList.size(); i++) {
            List<ChannelDefItem> channels = areaList.get(i).getChannels();
            boolean boo = false;

            // Areas match by areaId with the same two rules as scenes: equal channel counts, or an
            // equal addr.
            for (int f = 0; f < allallar.size(); f++) {
                if (areaList.get(i).getId() != null && areaList.get(i).getId().equalsIgnoreCase(allallar.get(f).getAreaId() + "")) {
                    if (channels.size() == allallar.get(f).getChannelItems().size()) {
                        boo = true;
                        areaList.get(i).setName(allallar.get(f).getName());
                        areaList.get(i).setnameflag = 1;
                        break;
                    }

                    if (areaList.get(i).getAddr() != null && areaList.get(i).getAddr().equalsIgnoreCase(allallar.get(f).getAddr())) {
                        boo = true;
                        areaList.get(i).setName(allallar.get(f).getName());
                        areaList.get(i).setnameflag = 1;
                        break;
                    }
                }
            }

            DebugLog.E_Z(areaList.get(i).getName() + "--区域renamed-" + boo);

            if (!boo) {
                int num = Integer.parseInt(areaList.get(i).getId());
                areanames.remove(areaList.get(i).getName());
                String s = getNames(areaList.get(i).getName(), 2, num, areanames);
                areaList.get(i).setName(s);
                areanames.add(areaList.get(i).getName());
                areaListbuf.add(areaList.get(i));
            }

        }


        //条件
        if (tiaojianEntities != null) {

            // Local conditions are loaded with their items, and each downloaded condition takes
            // the name of the first local one whose paramName matches, ignoring case. Downloaded
            // conditions with an empty paramName keep their own name.
            List<TiaojianEntity> dd = tiaojianManager.GetAllData();
            for (int i = 0; i < dd.size(); i++) {
                TiaojianEntity itemEntity = dd.get(i);
                itemEntity.setTiaojianItemEntities(tiaojianItemManager.GetTiaojianItemEntitysByTiaojianId(itemEntity.getTiaojianId()));
            }

            for (int i = 0; i < tiaojianEntities.size(); i++) {
                TiaojianEntity an = tiaojianEntities.get(i);

                for (int j = 0; j < dd.size(); j++) {
                    TiaojianEntity item = dd.get(j);

                    if (!StringTool.getIsNull(an.paramName) && an.paramName.equalsIgnoreCase(item.paramName)) {
                        //名称赋值
                        an.setName(item.getName());
                        break;
                    }
                }
            }
        }
    }


    public void setEnListener(enXiazaiPeizhiListener enListener) {
        this.enListener = enListener;
    }


    /**
     * Returns true only when yu is not null, its serverdata equals ConfigManager.GetServerdata()
     * and, where both are present, its wifidata equals ConfigManager.GetWIFIdata(). A null server
     * data on either side counts as a mismatch.
     */
    private boolean jiaoyanFupeizhi(YunbaIo yu) {

        String s1 = ConfigManager.GetServerdata();
        String s2 = ConfigManager.GetWIFIdata();
        boolean pp = false;

        if (yu != null) {
            DebugLog.E_Z("=1==" + s1);
            DebugLog.E_Z("=2==" + yu.serverdata);
            DebugLog.E_Z("=3==" + s2);
            DebugLog.E_Z("=4==" + yu.wifidata);
            if (s1 != null && yu.serverdata != null) {
                if (s1.equals(yu.serverdata)) {
                    DebugLog.E_Z("Serverdata is T");
                    pp = true;
                }
            }


            if (pp && s2 != null && yu.wifidata != null) {
                if (s2.equals(yu.wifidata)) {
                    DebugLog.E_Z("WIFIdata is T");
                    pp = true;
                } else {
                    pp = false;
                }
            }
        }

        return pp;
    }

    /**
     * Runs the post-parse flow on an entity parsed elsewhere, without any download. The mode is
     * whatever booDownload holds from the last send (true if send was never called), and no
     * download progress dialog or watchdog is started.
     */
    public void jiexipeizhiWangguanPeizhi(SCNconfigEntity s) {
        scnen = s;
        showTishi();
    }
}
