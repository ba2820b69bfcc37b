/*
 * Shows the server-side binding and device state of one speaker, keyed by cuid, as a FrameLayout
 * panel filled from JSON replies. On creation it runs a request chain: flag 0 fills the shop and
 * room names, then flag 1 lists the bound skills, then flag 3 warns when several speakers share
 * the house; each step starts the next from AnalysisData. The compare button runs flag 2, which
 * checks locally stored scenes, areas, groups and channels against the server's device list and
 * keeps both sets for the detail dialog. One progress bar spans each chain and is hidden by its
 * last step or by a failure.
 */
package com.belvira.tuisong.uixiaoduxinxiang;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.uixiaoduxinxiang.entity.DuibiConfigEntity;
import com.belvira.tuisong.uixiaoduxinxiang.util.XiaoduUtil;
import com.belvira.tuisong.uixiaoduxinxiang.view.DuibiXiangqingView;
import com.belvira.tuisong.uixiaoduxinxiang.view.HujiaoYinxiangView;
import com.belvira.ui.Mytoast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Self-contained panel: it holds its own request results, and the only thing it reports to its
 * owner is closing, through switchListener.
 */
public class XiaoduXinxiView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private ImageView guanbiIV;

    private TextView fanjianNameTV;
    private TextView JinengTV;
    private TextView jiudianNameTV;
    private TextView XiaoduHoucaiTixingTV;
    /**
     * Speaker id sent as the cuid parameter of most requests and shown as "ID:" in xulieTV; only
     * the two-argument constructor sets it.
     */
    private String cuid;
    private Button chaxun_BT;
    private Button shauxin_BT,hujiao1BT;
    private LinearLayout TiShiCeng_LL;
    private TextView jinengTixing;
    private TextView shuomingTV,xulieTV;
    /**
     * Local configuration read by XiaoduUtil.getData during the flag 2 comparison; it stays null
     * until a comparison reply has been parsed, and is handed to the detail dialog together with
     * newentity.
     */
    private DuibiConfigEntity entity;
    /**
     * Configuration parsed from the server's device array during the flag 2 comparison; null
     * before then.
     */
    private DuibiConfigEntity newentity;

    /**
     * Set from outside; only its quxiao callback is used, when the close icon is tapped.
     */
    private MySwitchListener switchListener;

    /**
     * Shared by every request: chaxun shows it, and it is hidden when a step passes hind=true,
     * when a reply carries an error or no data, or when the request fails.
     */
    private ProgressBar progressbar;


    public XiaoduXinxiView(@NonNull Context context, String cuid) {
        super(context);
        // cuid is assigned before init because initView shows it and starts the first query with
        // it.
        this.cuid=cuid;
        init( context);
    }

    /**
     * Layout-inflation constructor; cuid is not set here and stays null through init.
     */
    public XiaoduXinxiView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init( context);
    }

    public XiaoduXinxiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init( context);
    }


    private void init(Context context) {

        this.context = context;

        // Inflates the layout into this view itself so initView can find the children; initView
        // must run after it and before initClick, which attaches listeners to the views initView
        // found.
        inflate(context, R.layout.view_baiduxiangqing, this);
        initView();
        initClick();
    }

    private void initClick() {
        guanbiIV.setOnClickListener(this);
        chaxun_BT.setOnClickListener(this);
        shauxin_BT.setOnClickListener(this);
        hujiao1BT.setOnClickListener(this);
        shuomingTV.setOnClickListener(this);
    }


    private void initView() {

        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        jiudianNameTV = (TextView) findViewById(R.id.jiudianNameTV);
        fanjianNameTV = (TextView) findViewById(R.id.fanjianNameTV);
        JinengTV = (TextView) findViewById(R.id.JinengTV);
        jinengTixing = (TextView) findViewById(R.id.jinengTixing);
        XiaoduHoucaiTixingTV = (TextView) findViewById(R.id.XiaoduHoucaiTixingTV);
        guanbiIV = (ImageView) findViewById(R.id.guanbiIV);
        chaxun_BT = (Button) findViewById(R.id.chaxun_BT);
        shauxin_BT = (Button) findViewById(R.id.shauxin_BT);
        hujiao1BT = (Button) findViewById(R.id.hujiao1BT);


        shuomingTV = (TextView) findViewById(R.id.shuomingTV);
        TiShiCeng_LL = (LinearLayout) findViewById(R.id.TiShiCeng_LL);
        xulieTV = (TextView) findViewById(R.id.xulieTV);

        xulieTV.setText("ID:" + cuid);
        // The call button is shown only when at least one sensor of type 290 exists; chaxun reads
        // the first such sensor's address as smartid for the push requests.
        SensorManager SensorMa = new SensorManager(context);
        List<Sensor> list = SensorMa.GetAllSensorsByType(290);
        if (list != null && list.size() > 0) {
            hujiao1BT.setVisibility(View.VISIBLE);
        } else {
            hujiao1BT.setVisibility(View.GONE);
        }

        // Starts the chain at flag 0 with hind=false, so the progress bar stays visible until flag
        // 3 finishes.
        chaxun(0, false);
    }

    /**
     * 查询相关
     *
     * @param flag  查询类型
     * @param hind  请求完成后是否隐藏进度条
     */
    private void chaxun(final int flag, final boolean hind) {
        // The URL building and request are posted to the progress bar and run later on the UI
        // thread, after the bar has been made visible.
        progressbar.setVisibility(View.VISIBLE);
        progressbar.post(new Runnable() {
            @Override
            public void run() {
                QieHuan_Util qieHuan_util = new QieHuan_Util(context);

                // House id for the houseid parameter; it stays "0" when no fangjian is stored or
                // its house id is empty.
                String lou = "0";
                fangjian f=qieHuan_util.GET_F();
                if(null!=f &&!StringTool.getIsNull(f.getHouseid())) {
                    lou = f.getHouseid();
                }

                // Address of the first type-290 sensor; null when none exist, in which case flags
                // 4, 5 and 6 keep the default getBind URL.
                String smartid = null;

                SensorManager manager = new SensorManager(context);
                List<Sensor> list = manager.GetAllSensorsByType(290);
                if (list != null && list.size() > 0) {
                    smartid = list.get(0).getAddress();
                }


                String fuwuqiip = TiaoshiFuwuqiUtil.getFuwuqiURL(context);
                // getBind with cuid is the default URL, used by flag 1, by flags 4 to 6 when
                // smartid is null, and by any flag value not in the switch; every other case
                // replaces it.
                String url = fuwuqiip + "admin/developers/getBind.action";

                url = url + "?cuid=" + cuid;


                switch (flag) {
                    case 0://点击查询
                        url = fuwuqiip + "admin/developers/getHoltel.action";
                        url = url + "?cuid=" + cuid;
                        break;
                    case 1:
                        break;
                    case 2://比对小度
                        url = fuwuqiip + "admin/developers/getBaiduDevice.action";
                        url = url + "?cuid=" + cuid;
                        break;
                    case 3://推送同步音箱列表
                        url = fuwuqiip + "admin/developers/getCuidList.action";
                        // This request is keyed by house id rather than cuid, and its reply is
                        // judged by "status" instead of "errno" below.
                        url = url + "?houseid=" + lou;

                        break;
                    case 4://推送
                        // smartid is sent only for flag 4; for flags 5 and 6 it is just a guard,
                        // and the parameter sent is houseid or cuid.
                        if (smartid != null) {
                            url = fuwuqiip + "admin/developers/pushWelcome.action";
                            url = url + "?smartid=" + smartid;

                        }
                        break;
                    case 5://推送欢迎语-楼房
                        if (smartid != null) {
                            url = fuwuqiip + "admin/developers/welcomeByHOuse.action";
                            url = url + "?houseid=" + lou;
                        }
                        break;
                    case 6://推送 欢迎语-房间

                        if (smartid != null) {
                            url = fuwuqiip + "admin/developers/welcomeByCuid.action";
                            url = url + "?cuid=" + cuid;
                        }
                        break;
                }

                DebugLog.E_Z("URL===" + url);


                MYhttptools yhttptools = new MYhttptools(context, url);
                yhttptools.setIsshowBOX(false);
                yhttptools.setOn_OKListener(new MYhttptools.on_OKListener() {
                    @Override
                    public void onResponse(JSONObject jsonObject, MYProgrssDialog pdialog) {
                        try {
                            // Flag 3 replies report success as "status" 0, all other flags as
                            // "errno" 0. A reply lacking that key does nothing here and leaves the
                            // bar to the hind check below.
                            if (flag == 3) {
                                if (!jsonObject.isNull("status")) {
                                    int status = jsonObject.getInt("status");
                                    if (status == 0) {
                                        if (!jsonObject.isNull("data")) {
                                            // A zero status with no data produces no message; the
                                            // bar is still hidden because flag 3 is started with
                                            // hind=true.
                                            AnalysisData(flag, jsonObject);
                                        }
                                    } else {
                                        Mytoast.show(context, "查询失败");
                                    }
                                }
                            } else {
                                if (!jsonObject.isNull("errno")) {
                                    int status = jsonObject.getInt("errno");
                                    if (status == 0) {
                                        if (!jsonObject.isNull("data")) {
                                            // AnalysisData may start the next request in the
                                            // chain, which reuses the same visible progress bar.
                                            AnalysisData(flag, jsonObject);
                                        } else {
                                            // Without data the chain stops here, so the bar is
                                            // hidden even when hind is false.
                                            progressbar.setVisibility(View.INVISIBLE);
                                        }
                                    } else {
                                        String errmsg = jsonObject.getString("errmsg");
                                        // The separator is the full-width colon; only the text
                                        // after its first occurrence is shown, so "A：B：C" becomes
                                        // "B：C". A message without it is shown whole.
                                        String regex = "：";
                                        if (errmsg.contains(regex)) {
                                            String[] split = errmsg.split(regex, 2);

                                            errmsg = split[1];
                                        }
                                        Mytoast.show(context, errmsg);
                                        progressbar.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any JSON or number parsing failure, including a non-numeric address
                            // during the flag 2 comparison, lands here, hides the bar and stops
                            // the chain.
                            e.printStackTrace();
                            progressbar.setVisibility(View.INVISIBLE);
                        }
                        // Hides the bar after a completed step only when the caller asked for it;
                        // steps that start another request pass false so the bar does not blink
                        // off between them.
                        if (hind)
                            progressbar.setVisibility(View.INVISIBLE);
                    }
                });
                yhttptools.setErrorListener(new MYhttptools.ErrorListener() {
                    @Override
                    public void Error(Object errmsg, int serviceid) {
                        // A failed request hides the bar and ends the chain without a message.
                        progressbar.setVisibility(View.INVISIBLE);
                    }
                });
                yhttptools.begin();
            }
        });
    }

    /**
     * Fills the views for one reply, chosen by the same flag passed to chaxun; flags 0 and 1 also
     * start the next step, and JSON errors are thrown back to onResponse, which hides the bar.
     */
    private void AnalysisData(int flag, JSONObject jsonObject) throws JSONException {

        if (flag == 0) {
            // Set when either name is empty; then the reminder under the names is animated in
            // instead of hidden.
            boolean isTishi = false;

            JSONObject data = jsonObject.getJSONObject("data");
            if (data != null) {
                String shopName = data.getString("shopName");
                String roomName = data.getString("roomName");
                if (StringTool.getIsNull(shopName)) {
                    jiudianNameTV.setText(R.string.ui_null);
                    isTishi = true;
                } else {
                    jiudianNameTV.setText(shopName);
                }
                if (StringTool.getIsNull(roomName)) {
                    fanjianNameTV.setText(R.string.ui_null);
                    isTishi = true;
                } else {
                    fanjianNameTV.setText(roomName);
                }
            }
            if (isTishi) {
                jichuActivity.startAnimat(XiaoduHoucaiTixingTV);
            } else {
                XiaoduHoucaiTixingTV.setVisibility(GONE);
            }

            // Next step is flag 1 with hind=false, so the bar stays up.
            chaxun(1, false);

        } else if (flag == 1) {//百度能力验证
            // Stays true unless a bound entry carries the first bot id, in which case the
            // missing-skill reminder is hidden.
            boolean isTixin = true;
            StringBuffer stringBuffer = new StringBuffer();
            JSONArray data = jsonObject.getJSONArray("data");
            for (int index = 0; index < data.length(); index++) {
                JSONObject jsonObject2 = data.getJSONObject(index);
                // Only entries with bindStatus 1 count; each recognised bot id adds one line, with
                // a newline before every line after the first, so both ids bound give two lines in
                // array order.
                int bindStatus = jsonObject2.getInt("bindStatus");
                if (bindStatus == 1) {//已绑定
                    String botId = jsonObject2.getString("botId");
                    if ("YOUR_BAIDU_HOTEL_BOT_ID".equalsIgnoreCase(botId)) {
                        if (stringBuffer.length() != 0) {
                            stringBuffer.append("\n百度云服务-酒店客控");
                        } else {
                            stringBuffer.append("百度云服务-酒店客控");
                        }
                        isTixin = false;
                    }
                    else if ("YOUR_CUSTOM_HOTEL_BOT_ID".equalsIgnoreCase(botId)) {
                        if (stringBuffer.length() != 0) {
                            stringBuffer.append("\n示例云-酒店客控");
                        } else {
                            stringBuffer.append("示例云-酒店客控");
                        }
                    }
                }
            }
            if (stringBuffer.length() > 0) {
                JinengTV.setText(stringBuffer.toString());
            } else {
                JinengTV.setText(R.string.ui_null);
            }

            if (isTixin) {
                jinengTixing.setText("您尚未绑定“百度云服务-酒店客控”技能！");
                jichuActivity.startAnimat(jinengTixing);
            } else {
                jinengTixing.setVisibility(GONE);
            }
            // Last step of the initial chain, started with hind=true so its reply hides the bar.
            chaxun(3, true);
        } else if (flag == 2) {//比对小度
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray != null) {
                entity = XiaoduUtil.getData(context);
                newentity = XiaoduUtil.getJsonData(jsonArray);
                // The four maps are new copies of the local maps, so the removals below leave
                // entity itself untouched for the detail dialog.
                Map<Integer, Area > areaMap=new HashMap<>();//key:小度实体安卓内地址， value：地址下的设备
                Map<Integer, ChannelGroup> channelGroupMap=new HashMap<>();
                Map<Integer, Channel> channelMap=new HashMap<>();
                Map<Integer, Scene> sceneMap=new HashMap<>();

                sceneMap.putAll(entity.getSceneMap());
                areaMap.putAll(entity.getAreaMap());
                channelGroupMap.putAll(entity.getChannelGroupMap());
                channelMap.putAll(entity.getChannelMap());


                for(int index=0;index<jsonArray.length();index++){
                    JSONObject jsonObject2 = jsonArray.getJSONObject(index);
                    String applianceId = jsonObject2.getString("applianceId");
                    String applianceName = jsonObject2.getString("applianceName");
                    // applianceId must split on "-" into exactly three parts: the middle part
                    // picks the kind ("1" scene, "2" area, "30" or "35" group, anything else
                    // channel) and the last part is the local address. Example: "x-2-7" whose name
                    // matches the area at address 7 removes that area. Other shapes are skipped.
                    if(!StringTool.getIsNull(applianceId) && applianceId.contains("-")){
                        String[] split = applianceId.split("-");
                        if(split.length==3) {
                            int address=Integer.parseInt(split[2]);
                            if("1".equalsIgnoreCase(split[1])){//情景

                                if(sceneMap.containsKey(address)){
                                    Scene scene = sceneMap.get(address);
                                    if(scene!=null){
                                        // An item is crossed off only when the server name equals
                                        // its local name ignoring case; a renamed item stays
                                        // listed as not updated.
                                        if(scene.getName().equalsIgnoreCase(applianceName)){
                                            sceneMap.remove(address);
                                        }
                                    }
                                }
                            }else if("2".equalsIgnoreCase(split[1])){//区域

                                if(areaMap.containsKey(address) ){
                                    Area area = areaMap.get(address);
                                    if(area!=null){
                                        if(area.getName().equalsIgnoreCase(applianceName)){
                                            areaMap.remove(address);
                                        }
                                    }

                                }
                            }else if("30".equalsIgnoreCase(split[1]) || "35".equalsIgnoreCase(split[1])){//分组
                                if(channelGroupMap.containsKey(address)){
                                    ChannelGroup group = channelGroupMap.get(address);
                                    if(group!=null){
                                        if(group.getName().equalsIgnoreCase(applianceName)){
                                            channelGroupMap.remove(address);
                                        }
                                    }
                                }
                            }else{
                                if(channelMap.containsKey(address)){
                                    Channel channel = channelMap.get(address);
                                    if(channel!=null){
                                        if(channel.getName().equalsIgnoreCase(applianceName)){
                                            channelMap.remove(address);
                                        }
                                    }
                                }

                            }
                        }
                    }
                }

                // Whatever is left in the maps is a local item the server did not report under a
                // matching name; they are listed scenes first, then areas, groups and channels,
                // each followed by "、", in each map's iteration order.
                StringBuffer msg=new StringBuffer();
                if(sceneMap.size()>0){
                    Iterator<Integer> iterator = sceneMap.keySet().iterator();
                    while (iterator.hasNext()){
                        int nextInt = iterator.next();
                        Scene scene = sceneMap.get(nextInt);
                        msg.append("“"+scene.getName()+"”（场景）、");

                    }

                }
                if(areaMap.size()>0){
                    Iterator<Integer> iterator = areaMap.keySet().iterator();
                    while (iterator.hasNext()){
                        int nextInt = iterator.next();
                        Area area = areaMap.get(nextInt);
                        msg.append("“"+area.getName()+"”（区域）、");

                    }

                }
                if(channelGroupMap.size()>0){
                    Iterator<Integer> iterator = channelGroupMap.keySet().iterator();
                    while (iterator.hasNext()){

                        int nextInt = iterator.next();
                        ChannelGroup group = channelGroupMap.get(nextInt);
                        msg.append("“"+group.getName()+"”（组）、");
                    }

                }
                if(channelMap.size()>0){
                    Iterator<Integer> iterator = channelMap.keySet().iterator();
                    while (iterator.hasNext()){
                        int nextInt = iterator.next();
                        Channel channel = channelMap.get(nextInt);
                        msg.append("“"+channel.getName()+"”、");
                    }
                }

                // The result layer is shown after every comparison; chaxun_BT hides it again
                // before the next one.
                TiShiCeng_LL.setVisibility(VISIBLE);

                // An empty list means every local item was matched, shown in green.
                if(msg.length()==0){
                    shuomingTV.setTextColor(context.getResources().getColor(R.color.lvse));
                    shuomingTV.setText("设备检查正常");
                }else {
                    shuomingTV.setTextColor(context.getResources().getColor(R.color.bi_282828));
                    shuomingTV.setText(msg.toString() + "未更新到小度音箱设备信息中，请上传配置文件后，并呼叫音箱“发现设备”后重试");
                }


            }


        }
        else if(flag==3){//查询音箱列表
            JSONArray data = jsonObject.getJSONArray("data");
            boolean isTishi=false;
            // The warning is raised only when the server lists more than one speaker for the
            // house; zero or one leaves the flag 1 result as it is.
            if(data!=null && data.length()>1){
                isTishi=true;
            }
            if(isTishi){
                jinengTixing.setText("您的房间绑定了多个音箱，请联系后台工作人员处理");
                // The reminder is animated in only if flag 1 had hidden it; if flag 1's
                // missing-skill text is still showing, that text is just replaced by this warning.
                if(jinengTixing.getVisibility()==View.GONE){
                    jichuActivity.startAnimat(jinengTixing);
                }
            }

        }
    }

    /**
     * Without a listener, tapping the close icon does nothing.
     */
    public void setSwitchListener(MySwitchListener switchListener) {
        this.switchListener = switchListener;

    }

    /**
     * 呼叫音箱
     */
    private void hujiaoXiaodu(){
        // Opens a dialog with the call view for this cuid; either confirm or cancel from that view
        // dismisses the dialog.
        ShowDialog dialog=new ShowDialog(context);
        HujiaoYinxiangView view=new HujiaoYinxiangView(context,cuid);
        view.setMySwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object object) {
                if(dialog!=null){

                    dialog.dismiss();
                }
            }

            @Override
            public void quxiao() {
                if(dialog!=null){

                    dialog.dismiss();
                }
            }
        });
        dialog.setView(view);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guanbiIV:
                if (switchListener != null) {
                    switchListener.quxiao();
                }
                break;
            case R.id.chaxun_BT:
                // Hides the previous comparison result, then runs the comparison with hind=true so
                // its reply hides the bar.
                TiShiCeng_LL.setVisibility(GONE);
                chaxun(2, true);
                break;
            case R.id.shauxin_BT:
                // Clears the fields filled by flags 0 and 1 and reruns the whole chain from flag
                // 0.
                jiudianNameTV.setText("");
                fanjianNameTV.setText("");
                JinengTV.setText("");

                chaxun(0, false);
                break;
            case R.id.hujiao1BT:
                hujiaoXiaodu();
                break;
            case R.id.shuomingTV:
                duibiXiangqing();
                break;

        }
    }

    private void duibiXiangqing() {
        // The detail view receives entity and newentity from the last comparison; both are null if
        // the compare button has not been used yet.
        ShowDialog dialog=new ShowDialog(context);
        DuibiXiangqingView view=new DuibiXiangqingView(context);
        view.putData(entity,newentity);
        view.setMySwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object object) {
                if(dialog!=null){

                    dialog.dismiss();
                }
            }

            @Override
            public void quxiao() {
                if(dialog!=null){

                    dialog.dismiss();
                }
            }
        });
        dialog.setView(view);


    }
}
