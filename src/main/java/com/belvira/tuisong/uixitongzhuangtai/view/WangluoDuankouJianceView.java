/*
 * Runs a four-step network check inside a view, with each step shown as one row of a RecyclerView
 * list and the steps running strictly in sequence. The button calls jiance, which resets every row
 * and starts sendData. Each step sets its row's flag to 1 and posts message 2 before working. When
 * it finishes, it sets flag 2 on success or 3 with an error text on failure and posts message 1,
 * which refreshes the row, advances numberOfProgress and calls sendData again. The gateway version
 * captured in the first step decides whether the DNS step queries the gateway through TouchuanBL,
 * whose replies arrive in returnShezhiZhuangtai under Timer timeouts.
 */
package com.belvira.tuisong.uixitongzhuangtai.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.tools.DNSUtils;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.listener.ShezhiZhuangtaiListener;
import com.belvira.tuisong.tools.DuibiVerUtil;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uikongzhimoshi.listener.ChaxunWangguanXitongListener;
import com.belvira.tuisong.uixitongzhuangtai.adapter.JianchaxitongAdapter;
import com.belvira.tuisong.uixitongzhuangtai.entity.XitongJianceEntity;
import com.belvira.tuisong.uixitongzhuangtai.util.JianceTongwangUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 检查系统
 */
public class WangluoDuankouJianceView extends FrameLayout implements View.OnClickListener, ShezhiZhuangtaiListener {

    private Context context;
    private TouchuanBL touchuanBL;
    private ControllerManager controllerManager;
    private Controller controller;
    private Button queding_BT;
    private RecyclerView listview;
    private ImageView gifIm;
    private TextView biaotiTV;
    private JianchaxitongAdapter adapter;
    private List<XitongJianceEntity> list;
    /**
     * Shared by the first step's 4-second timeout and the DNS timeouts; every new schedule
     * replaces it, so Clear and the final DNS replies cancel whichever one is pending.
     */
    private Timer timer;

    public WangluoDuankouJianceView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public WangluoDuankouJianceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WangluoDuankouJianceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters: the layout must be inflated before initView can find its children, and
     * initData needs the RecyclerView that initView looks up.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.layout_wangluojiance_duankouchaxun, this);
        initView();
        initData();
        initClick();
    }


    private void initClick() {
        queding_BT.setOnClickListener(this);
    }

    /**
     * Row order must match the cases in sendData and the hard-coded index 3 used throughout the
     * DNS code.
     */
    String[] jianchalist = new String[]{"检测与网关同一局域网", "检测网络1883端口", "ping服务器", "检查DNS"};

    private void initData() {
        list = new ArrayList<>();
        for (int i = 0; i < jianchalist.length; i++) {
            XitongJianceEntity entity = new XitongJianceEntity();
            entity.setName(jianchalist[i]);
            list.add(entity);
        }

        adapter = new JianchaxitongAdapter(context, list);
        listview.setLayoutManager(new GridLayoutManager(context, 1));
        listview.setAdapter(adapter);

    }

    private void initView() {
        queding_BT = findViewById(R.id.queding_BT);
        gifIm = findViewById(R.id.gifIm);
        biaotiTV = findViewById(R.id.biaotiTV);
        listview = findViewById(R.id.listview);
        touchuanBL = TouchuanBL.getInstance(context);
        controllerManager = new ControllerManager();
    }

    /**
     * Clearing theGatewayVer keeps a version left from an earlier run from letting the DNS step
     * proceed when the gateway does not answer this time.
     */
    private void jiance() {
        gifIm.setVisibility(VISIBLE);
        biaotiTV.setVisibility(GONE);
        queding_BT.setVisibility(GONE);
        Glide.with(this).asGif()
                .load(R.raw.saomiao).into(gifIm);
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setFlag(0);
            list.get(i).setErrorstr("");
        }
        adapter.notifyDataSetChanged();
        numberOfProgress = 0;
        theGatewayVer = null;
        sendData();
    }

    /**
     * Index of the running step and also the row that handler messages refresh, so it must not
     * change until the step has posted message 1.
     */
    private int numberOfProgress = 0;

    /**
     * Dispatches on the step index; once it reaches list.size() (4), it stops the animation and
     * shows the completion text and the button again so the check can be rerun.
     */
    private void sendData() {
        if (numberOfProgress < list.size()) {
            switch (numberOfProgress) {
                case 0:
                    JianchaTongjuyuwang(numberOfProgress);
                    break;
                case 1:
                    Jiancha1883(numberOfProgress);
                    break;
                case 2:
                    JianchaPing(numberOfProgress);
                    break;
                case 3:
                    JianchaDns(numberOfProgress);
                    break;
            }
        } else {
            try {
                // Any exception from stopping the GIF is ignored so the completion state is still
                // shown.
                Glide.with(this).onStop();
            } catch (Exception e) {
            }
            biaotiTV.setVisibility(VISIBLE);
            biaotiTV.setText(R.string.str_complete_succeed);
            queding_BT.setVisibility(VISIBLE);
        }
    }

    /**
     * False during the first DNS query and true after the single retry; it decides whether a
     * timeout or a "00" result retries or ends the step.
     */
    private boolean boodier = false;
    /**
     * Filled from key 3 of the gateway reply in the first step; it stays null if the gateway never
     * answers.
     */
    private String theGatewayVer = null;

    private void JianchaDns(int num) {
        DebugLog.E_Z("-theGatewayVer==" + theGatewayVer);
        if (StringTool.getIsNull(theGatewayVer) || !DuibiVerUtil.isup(theGatewayVer, "V5.0.1.9")) {
            jiexiflag = 0;
            list.get(num).setFlag(3);
            list.get(3).setErrorstr("器件暂不支持此功能");
            handler.sendEmptyMessage(1);
        } else {
            jiexiflag = 1;
            yumingStr = new String();
            list.get(num).setFlag(1);
            handler.sendEmptyMessage(2);
            stringMap = new HashMap<>();
            controller = controllerManager.GetDefaultController();
            touchuanBL.setShezhiZhuangtaiListener(this);
            touchuanBL.Yumingjiexi(controller.getAddress(), 0);
            boodier = false;
            // With boodier false, this timeout retries instead of failing, so a silent gateway
            // gets two 10-second windows.
            setTimout();
        }

    }

    /**
     * Reached from the first timeout or the first "00" result, it sends one repeat query with
     * argument 1 and arms the final timeout; once boodier is true, it fails the row instead. For
     * example, with no replies: query at 0 s, retry at 10 s, failure at 20 s.
     */
    private void JianchaDnsChongfa() {
        if (!boodier) {
            boodier = true;
            stringMap = new HashMap<>();
            touchuanBL.Yumingjiexi(controller.getAddress(), 1);
            setTimout();
        } else {
            jiexiflag = 0;
            list.get(3).setFlag(3);
            list.get(3).setErrorstr("域名解析超时");
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Both branches cancel and replace the current timer, so an "FE" reply restarts the full 10
     * seconds rather than stacking a second task.
     */
    private void setTimout() {
        if (boodier) {
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    jiexiflag = 0;
                    list.get(3).setFlag(3);
                    list.get(3).setErrorstr("域名解析超时");
                    handler.sendEmptyMessage(1);
                }
            }, 10000);
        } else {
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    JianchaDnsChongfa();
                }
            }, 10000);
        }
    }

    /**
     * Created with the constructing thread's looper, so list refreshes and the next step run there
     * even when worker or Timer threads post the messages.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            // After Clear, every message is dropped, so no refresh or further step happens once
            // the view is torn down.
            if (isclear) {
                return false;
            }
            switch (message.what) {
                case 1: {
                    adapter.notifyItemChanged(numberOfProgress);
                    numberOfProgress++;
                    sendData();
                    break;
                }
                case 2: {
                    // Message 2 only redraws the running row; only message 1 advances the
                    // sequence.
                    adapter.notifyItemChanged(numberOfProgress);
                    break;
                }
            }
            return false;
        }
    });

    /**
     * Runs on a worker thread because ping blocks; a nonzero ConfigManager.GetFuwuqiFlag picks the
     * first host, and zero picks the second.
     */
    private void JianchaPing(int num) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                list.get(num).setFlag(1);
                handler.sendEmptyMessage(2);

                JianceTongwangUtil j = new JianceTongwangUtil();
                Controller controller = new Controller();
                controller.setIpAddress(ConfigManager.GetFuwuqiFlag() != 0 ? "jk.server.example" : "xdu.server.example");

                try {
                    DebugLog.E_Z(numberOfProgress + "-ip--" + controller.getIpAddress());
                    if (j.ping(controller)) {
                        list.get(num).setFlag(2);
                    } else {
                        list.get(num).setFlag(3);
                        list.get(num).setErrorstr("不能ping通");
                    }
                    handler.sendEmptyMessage(1);
                } catch (IOException e) {
                    list.get(num).setFlag(3);
                    list.get(num).setErrorstr("不能ping通");
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    private void Jiancha1883(int num) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    list.get(num).setFlag(1);
                    handler.sendEmptyMessage(2);
                    if (DNSUtils.isPortAvailable("example-instance.iot.gz.baidubce.com", 1883)) {
                        list.get(num).setFlag(2);
                    } else {
                        list.get(num).setFlag(3);
                        // A second probe on port 80 of the same host picks the message: if 80 is
                        // open, 1883 is reported as blocked, and if both are closed, it is
                        // reported as possibly blocked.
                        if (DNSUtils.isPortAvailable("example-instance.iot.gz.baidubce.com", 80)) {
                            list.get(num).setErrorstr("网络1883端口被禁用");
                        } else {
                            list.get(num).setErrorstr("网络1883端口可能被禁用");
                        }
                    }
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Asks the gateway for its system info and then pings the IP it reports, on a worker thread so
     * the wait does not block the view.
     */
    private void JianchaTongjuyuwang(int num) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                list.get(num).setFlag(1);
                handler.sendEmptyMessage(2);

                JianceTongwangUtil j = new JianceTongwangUtil();
                ControllerManager controllerManager = new ControllerManager();
                Controller controller = controllerManager.GetDefaultController();

                final Timer stepTimer = new Timer();
                // Whichever of the 4-second timeout and the gateway reply flips this first reports
                // the row, so message 1 is sent at most once per run even if a late reply arrives.
                final AtomicBoolean done = new AtomicBoolean(false);
                // Stored in the shared field so Clear can cancel this timeout too.
                timer = stepTimer;
                stepTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!done.compareAndSet(false, true)) return;
                        list.get(num).setFlag(3);
                        list.get(num).setErrorstr("未检查到网关");
                        handler.sendEmptyMessage(1);
                    }
                }, 4000);
                TouchuanBL i = TouchuanBL.getInstance(context);
                i.setChaxunWangguanXitongListener(new ChaxunWangguanXitongListener() {
                    @Override
                    public void returnChaxunFankui(String controllerAddress, Map<Integer, String> res) {
                        if (!done.compareAndSet(false, true)) return;
                        stepTimer.cancel();
                        // Key 1 of the reply holds the gateway IP and key 3 its version, which
                        // JianchaDns later checks.
                        String ipAddr = res.get(1);
                        theGatewayVer = res.get(3);
                        DebugLog.E_Z(ipAddr + "=###=" + theGatewayVer);
                        try {
                            controller.setIpAddress(ipAddr);
                            if (j.ping(controller)) {
                                list.get(num).setFlag(2);
                            } else {
                                list.get(num).setFlag(3);
                                list.get(num).setErrorstr("不能ping通");
                            }
                            handler.sendEmptyMessage(1);
                        } catch (IOException e) {
                            list.get(num).setFlag(3);
                            list.get(num).setErrorstr("不能ping通");
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
                i.ChaxunWangguanXitong(controller.getAddress());
            }
        }).start();
    }

    private void getCurrentWifiEncryptionType(int num) {
        list.get(num).setFlag(1);
        handler.sendEmptyMessage(2);
        String encryptionType = DNSUtils.getCurrentWifiEncryptionType(context);
        list.get(num).setFlag(3);
        list.get(num).setErrorstr(encryptionType);
        handler.sendEmptyMessage(1);
    }

    /**
     * Set only by Clear; the handler checks it to ignore messages posted by threads still running
     * after teardown.
     */
    boolean isclear = false;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.queding_BT) {
            jiance();
        }
    }

    int jiexiflag = 0;

    private Map<Integer, String> stringMap;

    /**
     * Converts the hex payload to bytes and decodes it as UTF-8; if StringTool flags the text as
     * garbled, it decodes the same bytes as GB2312 instead.
     */
    private String jiexiyuming(String hexStr) throws UnsupportedEncodingException {
        byte[] bytes = TouchuanUtil.hexStringToBytes(hexStr);
        String result = new String(bytes, "UTF-8");
        if (StringTool.GarbledCodeName(result)) {
            DebugLog.E_Z("乱码了");
            result = new String(bytes, "GB2312");
        }
        return result;
    }

    String yumingStr;

    /*结果码：00-完成；FE-继续等待；FC-网关内域名不合法；FD-WIFI尚未连接*/
    @Override
    public void returnShezhiZhuangtai(Request2_4GEntity requestEntity) {
        // The data is hex text: characters 2–3 give the chunk count, 4–5 the chunk number and the
        // rest from index 6 the payload. For example, "xx0302abcd" yields count 3, chunk 2 and
        // payload "abcd".
        if (!StringTool.getIsNull(requestEntity.getData())) {
            String tongdaodanyuan = TouchuanUtil.mySubstring(requestEntity.getData(), 4 - 2, 2);
            String danyuan = TouchuanUtil.mySubstring(requestEntity.getData(), 4, 2);
            String jieshu = TouchuanUtil.mySubstring(requestEntity.getData(), 3 * 2, requestEntity.getData().length() - 3 * 2);
            int zhongshu = Integer.parseInt(tongdaodanyuan, 16);    //总数
            int dangqiandanyuan = Integer.parseInt(danyuan, 16);    //当前单元
            DebugLog.E_Z(zhongshu + "==" + dangqiandanyuan + "==" + jieshu);
            if (stringMap == null) stringMap = new HashMap<>();
            // Chunks are keyed by number, so they may arrive in any order; a repeated number
            // overwrites the earlier payload.
            stringMap.put(dangqiandanyuan, jieshu);
            // Only the chunk whose number equals the count triggers assembly; earlier ones just
            // wait in the map.
            if (zhongshu != dangqiandanyuan) {
                return;
            }
            StringBuilder stringBuilder = new StringBuilder();
            // Joins chunks 1 through the count in order; answers from the first query and the
            // retry are appended to yumingStr on separate lines.
            for (int i = 0; i < zhongshu; i++) {
                stringBuilder.append(stringMap.get(i + 1));
            }
            String allStr = stringBuilder.toString();
            try {
                if (!StringTool.getIsNull(yumingStr)) {
                    yumingStr = yumingStr + "\n" + jiexiyuming(allStr);
                } else {
                    yumingStr = jiexiyuming(allStr);
                }
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
            DebugLog.E_Z(allStr + "解析内容：" + TouchuanUtil.hexStringToString(allStr));
            DebugLog.E_Z(yumingStr);
        }

        // On the first "00", the step sends the repeat query; on the second, it passes and shows
        // the collected names, while "FE" keeps waiting and "FC" or "FD" fail the row.
        if ("00".equals(requestEntity.getResult())) {
            if (!boodier) {
                JianchaDnsChongfa();
            } else {
                if (timer != null)
                    timer.cancel();
                jiexiflag = 0;
                list.get(3).setFlag(2);
                if (!StringTool.getIsNull(yumingStr)) {
                    list.get(3).setErrorstr("解析域名：\n" + yumingStr);
                }
                handler.sendEmptyMessage(1);
            }
        } else if ("FE".equals(requestEntity.getResult())) {
            setTimout();
        } else if ("FC".equals(requestEntity.getResult())) {
            if (timer != null)
                timer.cancel();
            jiexiflag = 0;
            list.get(3).setFlag(3);
            if (!StringTool.getIsNull(yumingStr)) {
                list.get(3).setErrorstr("网关内域名不合法!\n" + yumingStr);
            }
            handler.sendEmptyMessage(1);
        } else if ("FD".equals(requestEntity.getResult())) {
            if (timer != null)
                timer.cancel();
            jiexiflag = 0;
            list.get(3).setFlag(3);
            list.get(3).setErrorstr("WIFI尚未连接");
            handler.sendEmptyMessage(1);
        }

    }

    /**
     * Call when the view is dismissed: it cancels the pending timeout, blocks and empties the
     * handler, and stops the GIF so no step continues afterward.
     */
    public void Clear() {
        if (timer != null) {
            timer.cancel();
        }
        isclear = true;
        handler.removeCallbacksAndMessages(null);
        try {
            Glide.with(this).onStop();
        } catch (Exception e) {
        }
    }
}
