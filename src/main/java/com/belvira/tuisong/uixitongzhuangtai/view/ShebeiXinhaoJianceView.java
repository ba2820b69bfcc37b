/*
 * A collapsible panel that asks the default gateway for the signal state of its devices and lists
 * them in a grid. Building the view binds the layout and at once starts a query through Gengxin,
 * which shows a progress dialog, arms a 5-second timer and sends the request over GatewayUDPUtil
 * or TouchuanBL; either one reports back through returnChaxunShebei. Results (message 1) and the
 * timeout (message 3) both end up in mHandler. There the entries are renamed, filtered,
 * de-duplicated and sorted, the adapter is refreshed and the completion listener gets 0 or 1.
 * Tapping the header shows or hides the grid, and the button repeats the query.
 */
package com.belvira.tuisong.uixitongzhuangtai.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.component.AslidingGridView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.adapter.SCNXinhaoItemAdapter;
import com.belvira.tuisong.entity.SignalEntity;
import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.listener.JiekongDiaoyongWanchengListener;
import com.belvira.tuisong.listener.ShebeiXinhaoChaxunListener;
import com.belvira.tuisong.tools.GatewayUDPUtil;
import com.belvira.tuisong.tools.TouchuanBL;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implementing ShebeiXinhaoChaxunListener lets both query helpers hand their results straight back
 * to this view.
 */
public class ShebeiXinhaoJianceView extends FrameLayout implements View.OnClickListener, ShebeiXinhaoChaxunListener {

    private TextView shebei_name_TV, name_TV;//设备名称TV
    private TextView xiantiao; //线条
    private AslidingGridView yichangshebei_GV;//异常设备
    private Button xinhaoqiandu_BT; //刷新按钮
    private LinearLayout zhuLL;//主要的LinearLayout
    private ImageView xiajiantou_TV;//箭头

    private Context context;
    private ControllerManager controllerManager;
    private TouchuanBL touchuanBL;
    private SCNXinhaoItemAdapter adapter;
    private List<SignalEntity> list;
    /**
     * Expanded state of the grid; it starts false, so initdata hides the grid until the header is
     * tapped or a remote-mode result forces it open.
     */
    private boolean isshow;

    private SensorManager sensorManager;
    private ChannelManager channelManager;
    private MYProgrssDialog progressDialog;//进度框
    private Timer timer;//定时器
    private FinishListener finishListener;
    private JiekongDiaoyongWanchengListener jiekongDiaoyongWanchengListener;

    /**
     * Returns the field itself, which handleMessage clears and refills in place after each query.
     */
    public List<SignalEntity> getList() {
        return list;
    }

    public ShebeiXinhaoJianceView(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * The order matters: the views must be bound before initdata fills them, and initdata ends by
     * starting a query that needs the adapter and list to exist.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.item_scn_xinhao, this);
        initView();
        initdata();
        click();
    }

    private void initView() {
        shebei_name_TV = findViewById(R.id.shebei_name_TV);
        name_TV = findViewById(R.id.name_TV);
        xiantiao = findViewById(R.id.xiantiao);
        yichangshebei_GV = findViewById(R.id.yichangshebei_GV);
        xinhaoqiandu_BT = findViewById(R.id.xinhaoqiandu_BT);
        zhuLL = findViewById(R.id.zhuLL);
        xiajiantou_TV = findViewById(R.id.xiajiantou_TV);
        xinhaoqiandu_BT.setText(R.string.UI_shuaxin_wangguanxinxi);

        channelManager = new ChannelManager();
        sensorManager = new SensorManager();
        controllerManager = new ControllerManager();
        touchuanBL = new TouchuanBL(context);
    }

    private void initdata() {
        list = new ArrayList<>();
        adapter = new SCNXinhaoItemAdapter(list, context);
        yichangshebei_GV.setAdapter(adapter);

        shebei_name_TV.setText(R.string.UIYidajiaWangguan);//设备的名字
        Controller controller = controllerManager.GetDefaultController();
        // The address is shown only if it passes StringTool.getIsNull and is exactly 8 characters
        // long; otherwise name_TV keeps its text from the layout.
        if (!StringTool.getIsNull(controller.getAddress())
                && controller.getAddress().length() == 8) {
            name_TV.setText(controller.getAddress());
        }
        adapter = new SCNXinhaoItemAdapter(list, context);
        yichangshebei_GV.setAdapter(adapter);

        //判断是不是展开了，并且根据结果显示信息
        if(isshow){
            xiajiantou_TV.setImageResource(R.drawable.dianjixiala);
            yichangshebei_GV.setVisibility(VISIBLE);
        }else {
            xiajiantou_TV.setImageResource(R.drawable.weidianjixiala);
            yichangshebei_GV.setVisibility(GONE);
        }




        // The query goes last so that the list and adapter already exist when a result or timeout
        // arrives.
        Gengxin();
    }

    private void click() {
        xinhaoqiandu_BT.setOnClickListener(this);
        zhuLL.setOnClickListener(this);
    }

    //处理查询结果(1)和超时(3)
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Both messages arrive here, so the first one stops the timer; after a result has been
            // handled, a late timeout can no longer fire.
            if (timer != null) {
                timer.cancel();
            }
            try {
                switch (msg.what) {
                    case 1:
                        if (progressDialog != null) progressDialog.dismiss();

                        // This is the gateway's own address, used below to drop the gateway's own
                        // entry from the sensor results.
                        String localAddr = null;
                        Controller controller = controllerManager.GetDefaultController();
                        if(!StringTool.getIsNull(controller.getAddress())
                                &&controller.getAddress().length()==8){
                            localAddr = controller.getAddress();
                        }
                        List<SignalEntity> list1 = (List<SignalEntity>) msg.obj;
                        Map<String,SignalEntity> map = new HashMap<>();
                        // A null result is handled as an empty list, so the display is simply
                        // cleared.
                        list1 = list1==null?new ArrayList<SignalEntity>():list1;
                        for (int i = 0; i < list1.size(); i++){
                            SignalEntity signalEntity = list1.get(i);
                            // The address is the default display name; it is replaced only when a
                            // stored sensor or channel name is found.
                            signalEntity.dev_name = signalEntity.getDev_addr();
                            // Sign "1" entries are looked up as sensors and "2" entries as
                            // channels; entries with any other sign never reach the map, so they
                            // are not shown.
                            if("1".equalsIgnoreCase(signalEntity.getDev_sign())){
                                Sensor sensor = sensorManager.GetSensor(signalEntity.getDev_addr());
                                if(!StringTool.getIsNull(sensor.getName())){
                                    signalEntity.dev_name = sensor.getName();
                                }
                                // After remove(i), the next element moves down to index i, and i--
                                // makes the loop visit it. For example, removing index 2 of 5
                                // means the old index 3 is checked next as index 2.
                                if(signalEntity.getDev_addr().equalsIgnoreCase(localAddr)){
                                    list1.remove(i);
                                    i--;
                                }else{
                                    // Keying by address keeps only the last entry for a repeated
                                    // address, even across sensors and channels; the map's
                                    // unordered iteration does not matter because paixu sorts
                                    // afterwards.
                                    map.put(signalEntity.getDev_addr(),signalEntity);
                                }

                            }else if("2".equalsIgnoreCase(signalEntity.getDev_sign())){
                                Channel channel = channelManager.GetChannel(signalEntity.getDev_addr());
                                if(!StringTool.getIsNull(channel.getName())){
                                    signalEntity.dev_name = channel.getName();
                                }
                                map.put(signalEntity.getDev_addr(),signalEntity);
                            }
                        }

                        // The list is cleared in place rather than replaced, so getList and the
                        // adapter keep pointing at the same instance.
                        if (list != null) {
                            list.clear();
                        }else {
                            list =  new ArrayList<>();
                        }
                        for (String key : map.keySet()) {
                            list.add( map.get(key));
                        }

                        paixu();
                        adapter.updata(list);
                        adapter.notifyDataSetChanged();
                        if(list==null||list.size()==0){
                            xiantiao.setVisibility(GONE);
                        }else{
                            xiantiao.setVisibility(VISIBLE);
                        }

                        /**
                         *==========================
                         *设备信号的显示与隐藏的修改
                         * 这里，分为是远程连接和网关连接两种情况
                         *如果是远程连接，默认一直显示，
                         *如果是网关，要根据需要展示，
                         *===========================
                         */
                        if (ConfigManager.GetisYuancheng()) {
                            isshow = true;
                            //如果是远程模式
                            if(isshow){
                                //如果要显示，展开项目，GridView
                                xiajiantou_TV.setImageResource(R.drawable.dianjixiala);
                                yichangshebei_GV.setVisibility(VISIBLE);
                            }else {
                                xiajiantou_TV.setImageResource(R.drawable.weidianjixiala);
                                yichangshebei_GV.setVisibility(GONE);
                            }
                        }

                        // Code 0 tells the listener the query finished with data.
                        if(jiekongDiaoyongWanchengListener!=null){
                            jiekongDiaoyongWanchengListener.jiekouwancheng(0);
                        }

                        break;
                    // On timeout the list stays as Gengxin cleared it, and the listener gets code
                    // 1.
                    case 3://时间到了,网关没有返回就取消
                        if (progressDialog != null) progressDialog.dismiss();
                        if (jiekongDiaoyongWanchengListener != null)
                            jiekongDiaoyongWanchengListener.jiekouwancheng(1);
                        break;
                }

            } catch (Exception e) {
                // Any exception, such as a non-hex sign in paixu, is printed and swallowed; if it
                // happens before the listener call, no completion code is sent.
                e.printStackTrace();
            }
            return false;
        }
    });
    /**
     * Signs are parsed as hexadecimal and sorted high to low, and an empty sign counts as 0. So
     * "2" channels come before "1" sensors, and equal signs are ordered by dev_name using the
     * default-locale Collator.
     */
    private void paixu() {
        //按dev_sign从大到小排列，相同时按设备名称排列
        Collections.sort(list, new Comparator<SignalEntity>() {
            Collator collator = Collator.getInstance();

            @Override
            public int compare(SignalEntity object1, SignalEntity object2) {
                int sign1 = StringTool.getIsNull(object1.getDev_sign())?0:Integer.parseInt(object1.getDev_sign(), 16);
                int sign2 = StringTool.getIsNull(object2.getDev_sign())?0:Integer.parseInt(object2.getDev_sign(), 16);
                if(sign1==sign2){
                    return collator.getCollationKey(object1.dev_name).compareTo(collator.getCollationKey(object2.dev_name));
                }
                return sign2-sign1;
            }
        });
    }

    //结束
    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    //对外接口
    public void setJiekongDiaoyongWanchengListener(JiekongDiaoyongWanchengListener jiekongDiaoyongWanchengListener) {
        this.jiekongDiaoyongWanchengListener = jiekongDiaoyongWanchengListener;
    }

    /**
     * This runs only when the default controller has an 8-character address. Otherwise it shows a
     * toast and returns without a dialog, a timer or any listener callback.
     */
    private void Gengxin() {

        String username= null;
        Controller controller = controllerManager.GetDefaultController();
        if(!StringTool.getIsNull(controller.getAddress())
                &&controller.getAddress().length()==8){
            username = controller.getAddress();
        }
        if(username!=null){
            // Clearing first means the grid shows nothing until a result arrives; after a timeout
            // it stays empty.
            list.clear();
            adapter.notifyDataSetChanged();

            progressDialog = MYProgrssDialog.createProgrssDialog(context);
            progressDialog.shows(progressDialog, getResources().getString(R.string.str_please_wait) + "...",0,0);
            // A fresh Timer posts message 3 after 5000 ms unless handleMessage cancels it first.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    mHandler.sendEmptyMessage(3);
                }
            }, 5000);//5秒时间发送消息

            if (Appstore.isIOT) {
                // In IOT mode a new GatewayUDPUtil is built for each query and registered as the
                // callback before sending; otherwise the shared TouchuanBL is given the gateway
                // address.
                GatewayUDPUtil gatewayUDPUtil = new GatewayUDPUtil(context);
                gatewayUDPUtil.setShebeiXinhaoChaxunListener(ShebeiXinhaoJianceView.this);
                gatewayUDPUtil.SendData(null, 2217, false);
            } else {
                touchuanBL.setShebeiXinhaoChaxunListener(ShebeiXinhaoJianceView.this);
                touchuanBL.ChaxunShebeizhuangtaiXinhao(username);
            }
        }else{
            jichuActivity.showToast(context,context.getResources().getString(R.string.StrWeibangdingWangguan));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xinhaoqiandu_BT: //信号检测，更新网关
                Gengxin();
                break;
            case R.id.zhuLL: // 信号箭头的变化
                // Tapping the header only flips isShow and the arrow or grid visibility; it never
                // starts a query.
                isshow = !isshow;//取反
                if(isshow){
                    //展开项目，GridView
                    xiajiantou_TV.setImageResource(R.drawable.dianjixiala);
                    yichangshebei_GV.setVisibility(VISIBLE);
                }else {
                    xiajiantou_TV.setImageResource(R.drawable.weidianjixiala);
                    yichangshebei_GV.setVisibility(GONE);
                }

                break;
        }

    }

    //结果返回函数，在这里进行Handler
    @Override
    public void returnChaxunShebei(List<SignalEntity> list) {
        // Wrapping the result as message 1 passes it to mHandler. mHandler runs on the looper of
        // the thread that built this view, which is where the views are updated.
        Message msg = Message.obtain();
        msg.obj = list;
        msg.what = 1;
        mHandler.sendMessage(msg);
    }
}
