/*
 * Keeps a channel's infrared remotes and code-library entries in sync with the host over
 * TouchuanBL. Querying walks the remote list one index at a time, gathers the learned-code packets
 * for each remote and writes the joined result back to the database. Pushing sends each learned
 * code, then each enabled code-library entry, and a Handler reports the overall result at the end.
 * Each step arms a java.util.Timer whose task moves on by itself if no reply comes. The shared
 * timer field marks the live step, and a query callback whose own timer is no longer current does
 * nothing.
 */
package com.belvira.tuisong.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.lanya.entity.hongwaiBianmaEntity;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.HongwaiMakuSQLEntity;
import com.belvira.tuisong.entity.hongwai;
import com.belvira.tuisong.listener.HongwaiBianmaChaxunListener;
import com.belvira.tuisong.listener.HongwaiBianmaTuisongListener;
import com.belvira.tuisong.listener.HongwaiChaxunListener;
import com.belvira.tuisong.listener.HongwaiMakuTuisongListener;
import com.belvira.tuisong.sql.HongwaiMakuManager;
import com.belvira.tuisong.sql.HongwaiManager;
import com.belvira.ui.Mytoast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import com.belvira.icontrol.entities.common.ChannelType;

/**
 * 红外遥控器设置工具类
 */
public class HongwaiBianmaPeizhiUtil {

    private MYProgrssDialog myProgrssDialog;
    private Context context;
    private Channel currentChannel;
    private HongwaiManager hongwaiManager;
    private HongwaiMakuManager hongwaiMakuManager;
    /**
     * Remotes being queried or pushed, indexed by the num argument that the step methods pass
     * along.
     */
    private List<hongwai> hongwaiList;
    /**
     * Code-library entries chosen for the push by TuisongMaku; the final result check reads their
     * tuisongFlag.
     */
    private List<HongwaiMakuSQLEntity> makuSQLEntities;
    /**
     * Packets of the current query keyed by packet number; a repeated number overwrites its entry
     * and does not grow the map.
     */
    private Map<Integer, String> maps;
    private HongwaiChaxunListener hongwaiChaxunListener;
    private MySwitchListener mySwitchListener;
    /**
     * Timer of the step now running, or null; callbacks compare it with their own timer to detect
     * replies that are stale.
     */
    Timer timer;
    /**
     * Created by sendTuisong on the calling thread's Looper, so timer and callback threads can
     * hand the end of each phase back to that thread.
     */
    private Handler handler;
    /**
     * Count of query timeouts in a row; any reply resets it, and a value of 2 stops the query run.
     */
    private int timeoutflag;//超时count

    public HongwaiBianmaPeizhiUtil(Context context, Channel channel) {
        this.context = context;
        currentChannel = channel;
        hongwaiManager = new HongwaiManager();
        hongwaiMakuManager = new HongwaiMakuManager();
    }

    /**
     * Queries learned codes for the given remotes, or for those loaded from the database when none
     * are given, and reports 1 to the listener when there is nothing to query.
     */
    public void ChaxunQuanbu(List<hongwai> list) {
        // From the database, only remotes whose config data is still empty are kept for querying.
        if(list==null||list.size()==0) {
            hongwaiList = hongwaiManager.GetHONGwaiByaddr(currentChannel.getAddress());
            for (int i = 0; i < hongwaiList.size(); i++) {
                String s = hongwaiList.get(i).getConfigData();
                if (!StringTool.getIsNull(s)) {
                    hongwaiList.remove(i);
                    // Step back so the element shifted into slot i after the removal is checked
                    // too.
                    i--;
                }
            }
        }else {
            hongwaiList = list;
        }
        if (hongwaiList.size() > 0) {
            myProgrssDialog = MYProgrssDialog.createProgrssDialog(context);
            myProgrssDialog.shows(myProgrssDialog, context.getResources().getString(R.string.StrChaxunHongwaiBianma), 0, 0);
            timeoutflag = 0;
            ChaxunHongwaiBianma(0);
        } else if (hongwaiChaxunListener != null) {
            hongwaiChaxunListener.returnChaxun(1);
        }
    }

    public void setHongwaiChaxunListener(HongwaiChaxunListener hongwaiChaxunListener) {
        this.hongwaiChaxunListener = hongwaiChaxunListener;
    }

    /**
     * 查询红外编码配置(手动学习的)
     *
     * @param num 红外遥控器list中的遥控器
     */
    public void ChaxunHongwaiBianma(int num) {
        ChaxunHongwaiBianma(num, false);
    }

    /**
     * Queries the remote at index num and then recurses to num + 1; chongchuan is true only on the
     * single retry of the same remote.
     */
    public void ChaxunHongwaiBianma(final int num, final boolean chongchuan) {
        // The run ends with result 0 past the last remote or after two timeouts in a row; for
        // example, remotes 3 and 4 both timing out stops the run before remote 5.
        if (num >= hongwaiList.size() || timeoutflag >= 2) {
            if (myProgrssDialog != null)
                myProgrssDialog.dismiss();
            if (hongwaiChaxunListener != null)
                hongwaiChaxunListener.returnChaxun(0);
            return;
        }
        // Only this channel type sends a query; for any other type the method returns without
        // moving to the next index.
        if (currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {
            String postionId = hongwaiList.get(num).getPositionID();
            int positionID = 0;
            if (!StringTool.getIsNull(postionId))
                positionID = Integer.parseInt(postionId);
            // An empty or "0" position ID skips the remote without sending anything.
            if (positionID == 0) {
                // The one-argument overload resets chongchuan to false for the next remote.
                ChaxunHongwaiBianma(num + 1);
                return;
            }

            // A new map per attempt means a retry fetches every packet again.
            maps = new HashMap<Integer, String>();
            final Timer chaxunTimer = new Timer();
            timer = chaxunTimer;
            // After 8 seconds with no finishing reply, the remote is counted as a timeout and the
            // run moves on.
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    chaxunTimer.cancel();
                    timer = null;
                    timeoutflag++;
                    ChaxunHongwaiBianma(num + 1);
                }
            }, 1000 * 8);

            TouchuanBL.getInstance(context).ChaxunHongwaiShoudongxuexiPeizhi(currentChannel.getAddress(), positionID, new HongwaiBianmaChaxunListener() {
                @Override
                public void chaxunHongwaiBianma(Request2_4GEntity entity) {
                    // A reply after this step's timeout or after a newer step has started finds a
                    // different timer and is dropped.
                    if (timer != chaxunTimer)
                        return;
                    boolean zhongfu = false;
                    timeoutflag = 0;
                    if ("00".equals(entity.getResult())) {
                        maps.put(entity.getCurr_pktnum(), entity.getData());
                        DebugLog.E_Z(entity.getCurr_pktnum() + "==分包=" + entity.getTotal_pktnum() + "===" + entity.getData());
                        // Once the map holds total packets, they are joined by key 1..total; with
                        // 3 packets that is data of 1, then 2, then 3.
                        if (entity.getTotal_pktnum() == maps.size()) {
                            StringBuffer stringBuffer = new StringBuffer();
                            for (int i = 0; i < maps.size(); i++) {
                                stringBuffer.append(maps.get(i + 1));
                            }
                            hongwai hongwai = hongwaiList.get(num);
                            hongwai.setConfigData(stringBuffer.toString());
                            hongwaiManager.Update(hongwai);
                            // The step finishes here only when the completing packet carries the
                            // last number; otherwise the timer stays armed and the timeout moves
                            // on.
                            if (entity.getTotal_pktnum() == entity.getCurr_pktnum())
                                zhongfu = true;
                        } else if (entity.getTotal_pktnum() == entity.getCurr_pktnum()) {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            if (!chongchuan) {
                                ChaxunHongwaiBianma(num, true);
                                return;
                            } else {
                                zhongfu = true;
                            }
                        }
                    } else {
                        // A result other than "00" ends this remote's query without saving
                        // anything.
                        zhongfu = true;
                    }

                    if (zhongfu) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        ChaxunHongwaiBianma(num + 1);
                    }
                }
            });
        }
    }


    public void setMySwitchListener(MySwitchListener mySwitchListener) {
        this.mySwitchListener = mySwitchListener;
    }

    /**
     * 推送红外编码、码库编码配置到主机
     */
    @SuppressLint("HandlerLeak")
    public void sendTuisong() {
        // All remotes for the address are loaded here, including those with empty config data,
        // which the push step then skips.
        hongwaiList = hongwaiManager.GetHONGwaiByaddr(currentChannel.getAddress());
        myProgrssDialog = MYProgrssDialog.createProgrssDialog(context);
        myProgrssDialog.shows(myProgrssDialog, context.getResources().getString(R.string.StrHongwaiBianmaTuisongzhong), 0, 0);

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    // Learned-code push is done; the code-library push starts next.
                    case 1://推送红外编码完成
                        if (myProgrssDialog != null)
                            myProgrssDialog.dismiss();
                        TuisongMaku();
                        break;
                    case 2:
                        if (myProgrssDialog != null)
                            myProgrssDialog.dismiss();
                        boolean errorFlag = false;
                        if (hongwaiList != null) {
                            for (int i = 0; i < hongwaiList.size(); i++) {
                                // Every remote in the list is checked, including those the push
                                // skipped, so a single flag other than 1 selects the warning
                                // toast.
                                if (hongwaiList.get(i).tuisongFlag != 1) {
                                    errorFlag = true;
                                    break;
                                }
                            }
                        }
                        if (!errorFlag && makuSQLEntities != null) {
                            for (int i = 0; i < makuSQLEntities.size(); i++) {
                                if (makuSQLEntities.get(i).tuisongFlag != 1) {
                                    errorFlag = true;
                                    break;
                                }
                            }
                        }
                        if (errorFlag) {
                            Mytoast.show(context, context.getResources().getString(R.string.StrTuisongTishi5));
                        } else {
                            Mytoast.show(context, context.getResources().getString(R.string.StrTuisongZhongjie));
                        }
                        if (mySwitchListener != null)
                            mySwitchListener.queding(0);
                        break;
                }
                return false;
            }
        });
        TuisongHongwaiBianma(0);
    }

    /**
     * Pushes the learned code of remote num and recurses to num + 1; past the end it sends message
     * 1.
     */
    private void TuisongHongwaiBianma(final int num) {
        if (num >= hongwaiList.size()) {
            handler.sendEmptyMessage(1);
            return;
        }
        if (currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {
            final hongwai hongwai = hongwaiList.get(num);
            String postionId = hongwai.getPositionID();
            int positionID = 0;
            if (!StringTool.getIsNull(postionId))
                positionID = Integer.parseInt(postionId);
            // A remote with no position ID or no config data is skipped and its flag is left
            // unchanged.
            if (positionID == 0 || StringTool.getIsNull(hongwai.getConfigData())) {
                TuisongHongwaiBianma(num + 1);
                return;
            }
            // Counts attempts per remote; starting from 0, a timeout after the first attempt
            // retries and a timeout after the second moves on, so at most two attempts are made.
            hongwai.chongChuanFlag++;
            final Timer tuisongTimer = new Timer();
            timer = tuisongTimer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    tuisongTimer.cancel();
                    timer = null;
                    hongwai.tuisongFlag = 2;//标志推送失败
                    if (hongwai.chongChuanFlag < 2) {
                        TuisongHongwaiBianma(num);
                    } else {
                        TuisongHongwaiBianma(num + 1);
                    }
                }
            }, 1000 * 4);

            TouchuanBL.getInstance(context).TuisongHongwaiPeizhi(currentChannel.getAddress(), positionID, hongwai.getConfigData(), new HongwaiBianmaTuisongListener() {

                @Override
                public void tuisongHongwaiBianma(Request2_4GEntity entity) {
                    if (timer != tuisongTimer)
                        return;
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    // A result of 00 counts as success; any other result marks the push failed.
                    hongwai.tuisongFlag = "00".equalsIgnoreCase(entity.getResult()) ? 1 : 2;
                    TuisongHongwaiBianma(num + 1);
                }
            });
        }
    }

    private void TuisongMaku() {
        // Keeps only library entries whose encoding type is a key in the channel parameters with a
        // value other than "0".
        Map<Integer, String> makuMap = ChannelParamUtil.getParamByMap(currentChannel.getParam());
        List<HongwaiMakuSQLEntity> makuSQLEntityList = hongwaiMakuManager.GetHongwaiMakuSQLEntitysByChannelID(currentChannel.getChannelId());
        makuSQLEntities = new ArrayList<HongwaiMakuSQLEntity>();
        for (int i = 0; i < makuSQLEntityList.size(); i++) {
            HongwaiMakuSQLEntity hongwaiMakuSQLEntity = makuSQLEntityList.get(i);
            if (makuMap.containsKey(hongwaiMakuSQLEntity.getEncodingType())) {
                if (!"0".equalsIgnoreCase(makuMap.get(hongwaiMakuSQLEntity.getEncodingType()))) {
                    makuSQLEntities.add(hongwaiMakuSQLEntity);
                }
            }
        }
        if (makuSQLEntities.size() > 0) {
            myProgrssDialog = MYProgrssDialog.createProgrssDialog(context);
            myProgrssDialog.shows(myProgrssDialog, context.getResources().getString(R.string.StrHongwaiMakuTuisongzhong), 0, 0);
        }
        // With no entries selected, this goes straight to message 2 without showing a dialog.
        TuisongHongwaiMaku(0);
    }

    /**
     * Pushes library entry num and recurses to num + 1; past the end it sends message 2.
     */
    private void TuisongHongwaiMaku(final int num) {
        if (num >= makuSQLEntities.size()) {
            handler.sendEmptyMessage(2);
            return;
        }
        if (currentChannel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {
            final HongwaiMakuSQLEntity hongwaientity = makuSQLEntities.get(num);
            hongwaientity.chongChuanFlag++;
            final Timer makuTimer = new Timer();
            timer = makuTimer;
            // Timeout retry works as in TuisongHongwaiBianma: at most two attempts when the
            // counter starts at 0.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    makuTimer.cancel();
                    hongwaientity.tuisongFlag = 2;//标志推送失败
                    if (hongwaientity.chongChuanFlag < 2) {
                        TuisongHongwaiMaku(num);
                    } else {
                        TuisongHongwaiMaku(num + 1);
                    }
                }
            }, 1000 * 4);
            TouchuanBL tb = TouchuanBL.getInstance(context);
            // The listener is set on the shared TouchuanBL instance before the request is sent,
            // and each step replaces the one the step before had set.
            tb.setHongwaiMakuTuisongListener(new HongwaiMakuTuisongListener() {
                @Override
                public void tuisongHongwaiMaku(Request2_4GEntity entity) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    hongwaientity.tuisongFlag = "00".equalsIgnoreCase(entity.getResult()) ? 1 : 2;
                    TuisongHongwaiMaku(num + 1);
                }
            });
            tb.HongwaiTuisongMakus(currentChannel.getAddress(), hongwaientity.getEncodingType(), hongwaientity.getButtonCode());
        }
    }


    /**
     * 获取单个遥控器设置
     *
     * @param channel
     * @return 设置列表
     * 类型==1是码库
     * 类型==2是红外编码
     */
    public List<hongwaiBianmaEntity> getHongwaiMakuConfigMap(Channel channel) {
        // Builds one frame per stored entry: type 1 for library entries first, then type 2 for
        // learned codes.
        List<hongwaiBianmaEntity> hongwaiMakuList = new ArrayList<hongwaiBianmaEntity>();
        List<HongwaiMakuSQLEntity> list = hongwaiMakuManager.GetHongwaiMakuSQLEntitysByChannelID(channel.getChannelId());
        for (int i = 0; i < list.size(); i++) {
            HongwaiMakuSQLEntity hongwaiMakuSQLEntity = list.get(i);
            if (hongwaiMakuSQLEntity == null || StringTool.getIsNull(hongwaiMakuSQLEntity.getButtonCode()))
                continue;
            // Length is one byte for the type field plus the hex code's byte count; for example
            // button code "A1B2C3" gives 1 + 3 = 4.
            int length = 1 + hongwaiMakuSQLEntity.getButtonCode().length() / 2;//红外码库编码长度
            // The encoding type is written with String.valueOf, in decimal digits, whereas the
            // length and the position ID are written with Integer.toHexString.
            String maku = TouchuanUtil.puJianchaNum(String.valueOf(hongwaiMakuSQLEntity.getEncodingType()), 2) + hongwaiMakuSQLEntity.getButtonCode();
            DebugLog.E_Z(hongwaiMakuSQLEntity.getEncodingType() + "=红外=" + hongwaiMakuSQLEntity.getButtonCode());
            maku = TouchuanUtil.puJianchaNum(Integer.toHexString(length), 2) + maku;
            hongwaiBianmaEntity hongwaiBianma = new hongwaiBianmaEntity(1, maku);
            hongwaiMakuList.add(hongwaiBianma);
        }

        List<hongwai> list2 = hongwaiManager.GetHONGwaiByaddr(channel.getAddress());
        for (int i = 0; i < list2.size(); i++) {
            hongwai hongwai = list2.get(i);
            if (hongwai == null || StringTool.getIsNull(hongwai.getConfigData()))
                continue;
            // The position ID is read as decimal and written as hex; for example "18" becomes
            // "12".
            String bianma = TouchuanUtil.puJianchaNum(Integer.toHexString(Integer.parseInt(hongwai.getPositionID())), 2) + hongwai.getConfigData();
            int length = 1 + hongwai.getConfigData().length() / 2;
            bianma = TouchuanUtil.puJianchaNum(Integer.toHexString(length), 2) + bianma;
            hongwaiBianmaEntity hongwaiBianma = new hongwaiBianmaEntity(2, bianma);
            hongwaiMakuList.add(hongwaiBianma);
        }
        return hongwaiMakuList;
    }

}
