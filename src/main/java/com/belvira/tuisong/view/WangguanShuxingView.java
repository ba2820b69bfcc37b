/*
 * Shows a controller's gateway properties in an inflated layout: firmware, SSID, IP, a MAC value,
 * module version, report flags decoded from a hex string, and two switches. Construction inflates
 * the layout, looks up views, wires clicks and then fills data; updata swaps the controller and
 * refills. Each switch flips at once, shows a progress dialog and starts a 4-second Timer; a
 * TouchuanBL reply cancels the timer and either stores the flag on the controller or flips the
 * switch back. The sync button queries the gateway over UDP and asks the refresh listener to
 * reload on success.
 */
package com.belvira.tuisong.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.listener.ShuaxinListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.listener.GatewayShangbaoListener;
import com.belvira.tuisong.listener.ShezhiZhuangtaiListener;
import com.belvira.tuisong.listener.WangguanSCNListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.GatewayUDPUtil;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.ui.Mytoast;
import com.belvira.ui.SwitchButton;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds one Controller at a time; every send and refill reads the current value of the controller
 * field.
 */
public class WangguanShuxingView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private Controller controller;
    private TextView gujianTV;                                              //固件版本
    private TextView wifissidTV;                                            //网关名称
    private TextView ip_TV;                                                 //ip
    private TextView macTV;                                                 //mac地址
    private ImageView KaobeiIV;                                             //复制mac地址
    private ImageView IPkaopeiIV;                                           //复制IP
    private LinearLayout ShangbaoLL;                                        //上报状态
    private TextView ShangbaoTV;                                            //上报状态内容
    private Button tongbuBT;                                                //同步
    /**
     * Shared by both switch requests; each request creates a new dialog and overwrites this field.
     */
    private MYProgrssDialog myProgrssDialog;
    /**
     * Shared by sendLidianSuo and shezhiSCN; replies and timeouts cancel whatever timer the field
     * holds when they run.
     */
    private Timer timer;
    private TouchuanBL touchuanBL;
    private LinearLayout SCNLL;
    private SwitchButton scnSB;
    private LinearLayout kz_SSID_LL;
    private LinearLayout GengduoLL;
    private LinearLayout mukuaiLL;
    private TextView mukuaiTV;
    private ShuaxinListener shuaxinListener;
    private LinearLayout LidianLL;                          //智能锁控制
    private SwitchButton lidianZhinengSuoSB;                //智能锁控制=开关
    /**
     * The controller must be stored before init, because init ends with initData, which reads it.
     */
    public WangguanShuxingView(@NonNull Context context, Controller controller) {
        super(context);
        this.controller=controller;
        init(context);
    }
    private void init(Context context){
        this.context=context;
        // Inflating with this as root attaches the layout to this FrameLayout, so initView can
        // find the child views; initView must run before initClick and initData.
        LayoutInflater.from(context).inflate(R.layout.layout_wangguan_shuxing,this);
        initView();
        initClick();
        initData();
    }
    private void initData() {
        // A controller is usable only with an address of exactly 8 characters; otherwise the text
        // fields are cleared and the report and lock rows are hidden.
        if(controller==null||controller.getAddress()==null|| controller.getAddress().length()!=8){
            gujianTV.setText("");
            wifissidTV.setText("");
            ip_TV.setText("");
            macTV.setText("");
            ShangbaoLL.setVisibility(GONE);
            LidianLL.setVisibility(GONE);
        }else {
            String typestr=controller.getTypeStr();
            //固件版本
            if(!StringTool.getIsNull(controller.getFirmwareVersion())){
                // Firmware and type are joined with a space, e.g. firmware "V2.1" with type "A"
                // shows "V2.1 A".
                String vname=controller.getFirmwareVersion()+" "+typestr;
                gujianTV.setText(vname);
            }
            //网关名称
            String SSID=controller.getDescription();
            // An empty or "0000" description shows the null placeholder; the IP text set here is
            // always replaced by the IP block below.
            if(StringTool.getIsNull(SSID)||"0000".equalsIgnoreCase(SSID)){
                wifissidTV.setText(R.string.ui_null);
                ip_TV.setText(R.string.ui_null);
            }else {
                wifissidTV.setText(""+SSID);
            }
            //网口版网关，隐藏wifi名称
            if(!StringTool.getIsNull(typestr)){
                // A type containing "网口版" hides the SSID row.
                if(typestr.contains("网口版"))
                    kz_SSID_LL.setVisibility(View.GONE);
            }
            //ip地址
            if(StringTool.getIsNull(controller.getIpAddress()))
                ip_TV.setText(R.string.ui_null);
            else {
                if("0.0.0.0".equals(controller.getIpAddress())){
                    ip_TV.setText(R.string.UIWeiHuodeIpdizhi);
                    ip_TV.setTextColor(context.getResources().getColor(R.color.darkred));
                }else{
                    ip_TV.setText(""+controller.getIpAddress());
                    ip_TV.setTextColor(context.getResources().getColor(R.color.bi_282828));
                }
            }
            //Mac地址
            if(StringTool.getIsNull(controller.getSettingPassword())||"172168".equalsIgnoreCase(controller.getSettingPassword())){

            }else{
                // The MAC row shows getSettingPassword; an empty value or "172168" leaves the text
                // view as it was.
                macTV.setText(""+controller.getSettingPassword());
            }
            //显示模块版本
            if(!StringTool.getIsNull(controller.ver_24)){
                // The module row is shown only when ver_24 has a value.
                mukuaiLL.setVisibility(View.VISIBLE);
                mukuaiTV.setText(controller.ver_24);
            }else
                mukuaiLL.setVisibility(View.GONE);

            DebugLog.E_Z("controller.shangbao=="+controller.shangbao);
            if(!StringTool.getIsNull(controller.shangbao)){
                //解析上报指令
                String shangbao=controller.shangbao;
                // The first 4 hex characters give a count len; the check below needs at least 4 +
                // len*2 characters before data is taken, e.g. "0002" needs 8 characters in all.
                String one=TouchuanUtil.mySubstring(shangbao,0,4);
                int len= Integer.parseInt(one,16);
                if(shangbao.length()>=len*2+4){
                    String data= TouchuanUtil.mySubstring(shangbao,4,len*2);
                    try {
                        DebugLog.E_Z("==data="+data);
                        // The data hex is turned into a binary string, then passed to puJianchaNum
                        // with 9 before bits are read.
                        String shangbao2= Integer.toBinaryString(Integer.parseInt(data,16));
                        shangbao2= TouchuanUtil.puJianchaNum(shangbao2,9);
                        DebugLog.E_Z("data:"+shangbao2);
                        // Bits are read from the right end: index i reads the character at
                        // ischa-1-i, so i = 0 is the least significant bit. For data "05" the
                        // binary "101" gives bit 0 = 1, bit 1 = 0, bit 2 = 1.
                        int ischa=shangbao2.length();

                        int[] flag= ConfigManager.GetWangguanShangbaoflag();
                        // Without a flag array, 8 bits are listed; with one, its length sets the
                        // count, so the string array must have at least that many entries.
                        int num=8;
                        if(flag!=null){
                            num=flag.length;
                        }
                        DebugLog.E_Z("==num=="+num);

                        String[] mystr= getResources().getStringArray(R.array.wangguan_shangbao_zhuangtais);

                        StringBuffer sb=new StringBuffer();

                        // Only bits that exist in the string are listed (tt >= 0); each line is
                        // the name plus the reported or not-reported text.
                        for(int i=0;i<num;i++){
                            int tt=ischa-1-i;
                            if(tt>=0){
                                sb.append(mystr[i]+"：");
                                if("1".equalsIgnoreCase(shangbao2.substring(ischa-1-i,ischa-i))){
                                    sb.append(getResources().getString(R.string.UIshangbao)+"\n");
                                }else{
                                    sb.append(getResources().getString(R.string.UIBushangbao)+"\n");
                                }
                            }
                        }
                        ShangbaoTV.setText(sb.toString());
                        ShangbaoTV.setTextSize(12);

                        //看是否需要 同步
                        boolean  istongbu=false;
                        // Compares each local flag with the reported bit; a single mismatch is
                        // enough to show the sync button. For example flag[0] = 1 against bit 0 =
                        // '0' sets istongbu.
                        for(int i=0;i<num;i++){
                            int tt=ischa-1-i;
                            if(i<flag.length&&tt>=0){
                                String f=""+flag[i];

                                // Bit 8 is compared with IsSendSceneflag instead of flag[8].
                                if(i==8){
                                    f=""+ConfigManager.IsSendSceneflag();
                                }

                                if(!f.equalsIgnoreCase(shangbao2.substring(ischa-1-i,ischa-i))){
                                    istongbu=true;
                                    break;
                                }
                            }
                        }

                        if(istongbu){
                            tongbuBT.setVisibility(View.VISIBLE);
                        }else
                            tongbuBT.setVisibility(View.GONE);
                        // In debug builds the sync button is always shown, whatever the comparison
                        // found.
                        if(Appstore.isDebug)
                            tongbuBT.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        // On a parse error the text and button keep what was set before the
                        // failure, and the report row is still shown below.
                        e.printStackTrace();
                    }
                    ShangbaoLL.setVisibility(View.VISIBLE);
                }
            }
            String version= ConfigManager.GetAPPVersion();

            //判断是否显示 自恢复设置
            if(!(controller.SCNflag==0&&("1".equals(version)||"0".equals(version)))){
                if(controller.SCNflag==2)
                    scnSB.setToggleOff();
                else
                    scnSB.setToggleOn();
                SCNLL.setVisibility(View.VISIBLE);
            }else
                SCNLL.setVisibility(View.GONE);
            //判断是否显示 智能锁控制
            if(controller.LidianFlag!=-1){
                if(controller.LidianFlag==1)
                    lidianZhinengSuoSB.setToggleOn();
                else
                    lidianZhinengSuoSB.setToggleOff();
                LidianLL.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Refills every field from the new controller without inflating the layout again.
     */
    public void updata(Controller controller){
        this.controller=controller;
        initData();
    }
    public Controller getController(){
        return controller;
    }
    private void initClick() {
        KaobeiIV.setOnClickListener(this);
        IPkaopeiIV.setOnClickListener(this);
        tongbuBT.setOnClickListener(this);
        scnSB.setOnClickListener(this);
        lidianZhinengSuoSB.setOnClickListener(this);
    }
    private void initView() {
        gujianTV=(TextView)findViewById(R.id.gujianTV);
        wifissidTV=(TextView)findViewById(R.id.wifissidTV);
        ip_TV=(TextView)findViewById(R.id.ip_TV);
        macTV=(TextView)findViewById(R.id.macTV);
        KaobeiIV=(ImageView)findViewById(R.id.KaobeiIV);
        IPkaopeiIV=(ImageView)findViewById(R.id.IPkaopeiIV);
        ShangbaoLL=(LinearLayout)findViewById(R.id.ShangbaoLL);
        ShangbaoTV=(TextView) findViewById(R.id.ShangbaoTV);
        tongbuBT=(Button) findViewById(R.id.tongbuBT);
        SCNLL=(LinearLayout) findViewById(R.id.SCNLL);
        scnSB=(SwitchButton) findViewById(R.id.scnSB);
        GengduoLL=(LinearLayout) findViewById(R.id.GengduoLL);
        kz_SSID_LL=(LinearLayout) findViewById(R.id.kz_SSID_LL);
        mukuaiLL=(LinearLayout) findViewById(R.id.mukuaiLL);
        mukuaiTV=(TextView) findViewById(R.id.mukuaiTV);
        LidianLL=(LinearLayout) findViewById(R.id.LidianLL);
        lidianZhinengSuoSB=(SwitchButton) findViewById(R.id.lidianZhinengSuoSB);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; both switches are flipped here before any request,
        // so later failure paths flip them back.
        switch (view.getId()){
            // The new switch state is what gets sent; sendLidianSuo reverts it on timeout or a
            // failed result.
            case R.id.lidianZhinengSuoSB:
                //改变按钮当前状态
                if(lidianZhinengSuoSB.isToggleOn())
                    lidianZhinengSuoSB.setToggleOff();
                else
                    lidianZhinengSuoSB.setToggleOn();
                //按按钮当前状态发送
                sendLidianSuo(lidianZhinengSuoSB.isToggleOn());
                break;
            // Turning on needs confirmation in TishiKaiqi; turning off is sent straight away.
            case R.id.scnSB:
               //改变按钮当前状态
                if(scnSB.isToggleOn())
                    scnSB.setToggleOff();
                else
                    scnSB.setToggleOn();
                //获取按钮当前状态
                boolean iskai=scnSB.isToggleOn();
                if(iskai){
                    TishiKaiqi();
                }else
                    shezhiSCN(iskai);
                break;
            case R.id.tongbuBT:
                Tongbu();
                break;
            // Copies whatever the MAC field shows, which may be empty if initData left it unset.
            case R.id.KaobeiIV:                 //复制MAC地址
                String text1= macTV.getText().toString().trim();
                PhoneTools.copyToClipboard(context,text1);
                jichuActivity.showToast(context,getResources().getString(R.string.Str_yifuzhichenggong));
                break;
            case R.id.IPkaopeiIV:               //复制Ip地址
                String text2= ip_TV.getText().toString().trim();
                PhoneTools.copyToClipboard(context,text2);
                jichuActivity.showToast(context,getResources().getString(R.string.Str_yifuzhichenggong));
                break;
            default:
                break;
        }
    }
    /**
     * Does nothing without a valid 8-character address.
     */
    private void sendLidianSuo(final boolean iskaiqisuo) {
        if(controller==null||controller.getAddress()==null|| controller.getAddress().length()!=8) {
            return;
        }
        // The timeout task runs on the Timer thread, so it posts to the switch before touching
        // views.
        timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(timer!=null)timer.cancel();
                lidianZhinengSuoSB.post(new Runnable() {
                    @Override
                    public void run() {
                        if(myProgrssDialog!=null){
                            myProgrssDialog.dismiss();
                        }
                        // On timeout the optimistic flip is undone: a request to turn on sets the
                        // switch back off, and the reverse.
                        if(iskaiqisuo){
                            lidianZhinengSuoSB.setToggleOff();
                        }else{
                            lidianZhinengSuoSB.setToggleOn();
                        }
                        Mytoast.show(context,context.getResources().getString(R.string.over_time));
                    }
                });
            }
        },4000);
        myProgrssDialog = MYProgrssDialog.createProgrssDialog(context);
        myProgrssDialog.shows(myProgrssDialog,"",0,0);
        // The listener is set before the query is sent so the reply reaches this callback.
        touchuanBL= TouchuanBL.getInstance(context);
        touchuanBL.setShezhiZhuangtaiListener(new ShezhiZhuangtaiListener() {
            @Override
            public void returnShezhiZhuangtai(Request2_4GEntity entity) {
                if(timer!=null)timer.cancel();
                lidianZhinengSuoSB.post(new Runnable() {
                    @Override
                    public void run() {
                        // A result of "00" stores the requested state in LidianFlag (1 on, 0 off);
                        // any other result flips the switch back.
                        if("00".equalsIgnoreCase(entity.getResult())){
                            //1=锁开 0=锁关
                            if(iskaiqisuo){
                                controller.LidianFlag=1;
                            }else{
                                controller.LidianFlag=0;
                            }
                        }else{
                            if(iskaiqisuo){
                                lidianZhinengSuoSB.setToggleOff();
                            }else{
                                lidianZhinengSuoSB.setToggleOn();
                            }
                        }
                        if(myProgrssDialog!=null){
                            myProgrssDialog.dismiss();
                        }
                    }
                });
            }
        });
        // Sends the controller address with the requested lock state.
        touchuanBL.chaxunShebeiZhinengsuo(controller.getAddress(),true,iskaiqisuo);
    }
    /**
     * Runs after the switch is already on; cancelling turns it back off, confirming sends the on
     * request.
     */
    private void TishiKaiqi() {
        final ShowDialog showDialog = new ShowDialog(context);
        tianjiachangyong_dialog_view Dialogview6 = new tianjiachangyong_dialog_view(context,"您确定要开启自恢复功能吗？",5);
        Dialogview6.setcontext("开启自恢复功能后，当网关判断器件故障时，发现新设备上线时自动替换故障设备到当前配置中，如果您的项目处于调试阶段不建议您开启此功能。");
        Dialogview6.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {     //取消开启，需要将界面还原到之前的样子
                if(showDialog!=null) showDialog.dismiss();
                scnSB.setToggleOff();
            }
            @Override
            public void queding() {
                if(showDialog!=null) showDialog.dismiss();
                shezhiSCN(true);
            }
        });
        showDialog.setView(Dialogview6);
    }
    /**
     * Same timeout, progress and revert pattern as sendLidianSuo, applied to the self-recovery
     * switch.
     */
    private void shezhiSCN(final boolean iskai) {
        DebugLog.E_Z("==iskai=="+iskai);
        if(controller==null||controller.getAddress()==null|| controller.getAddress().length()!=8) {
            return;
        }
        timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(timer!=null)timer.cancel();
                scnSB.post(new Runnable() {
                    @Override
                    public void run() {
                        if(myProgrssDialog!=null){
                            myProgrssDialog.dismiss();
                        }
                        if(iskai){
                            scnSB.setToggleOff();
                        }else{
                            scnSB.setToggleOn();
                        }
                        Mytoast.show(context,context.getResources().getString(R.string.over_time));
                    }
                });
            }
        },4000);
        myProgrssDialog = MYProgrssDialog.createProgrssDialog(context);
        myProgrssDialog.shows(myProgrssDialog,"",0,0);
        touchuanBL= TouchuanBL.getInstance(context);
        // The request sends 1 for on and 0 for off, but success stores SCNflag 1 for on and 2 for
        // off, matching initData, where 2 shows the switch off.
        touchuanBL.SendWangguanSCN(controller.getAddress(),iskai?1:0, new WangguanSCNListener() {
            @Override
            public void returnWangguanSCN(Request2_4GEntity entity) {
                if(timer!=null)timer.cancel();
                scnSB.post(new Runnable() {
                    @Override
                    public void run() {
                        // A result of "00" commits the flag; any other result flips the switch
                        // back to its earlier state.
                        if("00".equalsIgnoreCase(entity.getResult())){
                            if(iskai){
                                controller.SCNflag=1;
                            }else{
                                controller.SCNflag=2;
                            }
                        }else{
                            if(iskai){
                                scnSB.setToggleOff();
                            }else{
                                scnSB.setToggleOn();
                            }
                        }
                        if(myProgrssDialog!=null){
                            myProgrssDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a new GatewayUDPUtil on each press; iscg 0 reports success and triggers the refresh
     * listener, any other value reports failure.
     */
    private void Tongbu(){
        GatewayUDPUtil gatewayUDPUtil=new GatewayUDPUtil(context);
        gatewayUDPUtil.setGatewayShangbaoListener(new GatewayShangbaoListener() {
            @Override
            public void sendShangbao(int iscg, Object val) {
                if(iscg==0){
                    Mytoast.show(context,context.getResources().getString(R.string.StrWangguanChenggong));
                    if(shuaxinListener!=null)
                        shuaxinListener.shuaxin();
                }else{
                    Mytoast.show(context,context.getResources().getString(R.string.StrWangguanShibai));
                }
            }
        });
        // The report flag is set before the query is sent.
        gatewayUDPUtil.setIsshangbaoflag(true);
        gatewayUDPUtil.chaxunWangguan();
    }
    /**
     * The listener is optional; Tongbu checks it for null before calling.
     */
    public void setShuaxinListener(ShuaxinListener shuaxinListener){
        this.shuaxinListener=shuaxinListener;
    }
    //以弹窗形式显示时调整布局的边距和背景
    public void showDialgFlag(){
        // Replaces GengduoLL's params with match-parent sizing and 40-pixel margins on every side,
        // since setMargins takes pixels.
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(40,40,40,40);
        GengduoLL.setLayoutParams(params);
        GengduoLL.setBackgroundResource(R.drawable.mybaiseselector);
    }
}
