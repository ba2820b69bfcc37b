/*
 * Hosts one of several gateway and device tool views inside a single FrameLayout, chosen by the
 * integer extra FLAGDATA (default 0). Each branch of initData clears the frame before adding its
 * view, so the frame's first child is the current tool view. shuaxinUI, the title bar's right
 * button, onActivityResult and onDestroy all cast getChildAt(0) to the type they expect for the
 * current flag. Views given this activity through setFinishListener close it via tofinish. In flag
 * 6 the frame can later switch between SmartSwitchHuanjingView and SmartSwitchWurenZhuangtai.
 */
package com.belvira.tuisong.uixitongzhuangtai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.uikongzhimoshi.view.SmartSwitchHuanjingView;
import com.belvira.tuisong.uixitongzhuangtai.view.ChangjingshangbaoDuibiView;
import com.belvira.tuisong.uixitongzhuangtai.view.ChangyongView;
import com.belvira.tuisong.uixitongzhuangtai.view.ChaxunWangguanView;
import com.belvira.tuisong.uixitongzhuangtai.view.JianchaWangguan;
import com.belvira.tuisong.uixitongzhuangtai.view.QijianshengjiView;
import com.belvira.tuisong.uixitongzhuangtai.view.ShebeiXinhaoJianceHuiluView;
import com.belvira.tuisong.uixitongzhuangtai.view.ShebeiXitongzhuangtaiView;
import com.belvira.tuisong.uixitongzhuangtai.view.ShengchanXinxiRFIDView;
import com.belvira.tuisong.uixitongzhuangtai.view.SmartSwitchWurenZhuangtai;
import com.belvira.tuisong.uixitongzhuangtai.view.SmartSwitchYanshiHuanjing;
import com.belvira.tuisong.uixitongzhuangtai.view.WangguanPeiwangView;
import com.belvira.tuisong.uixitongzhuangtai.view.WangluoDuankouJianceView;
import com.belvira.tuisong.uixitongzhuangtai.view.XinhaoJianceView;
import com.belvira.tuisong.uixitongzhuangtai.view.ZhixingqiXingnengjianceView;
import com.belvira.tuisong.uixitongzhuangtai.view.ZongtiJianceView;
import com.belvira.tuisong.uizhushou.view.WurenZhuView;
import com.belvira.ui.TitleBarUI;

public class XitongZhuangtaiWangguanActivity extends jichuActivity implements FinishListener {
    private FrameLayout frameLayout;


    /**
     * Read once in initInent before initData runs. A value not matched by the switch leaves the
     * frame empty, since there is no default branch.
     */
    private int flag;//记录是哪种类型,通过FLAGDATA来传递
    /**
     * Intent extra key that callers use to choose which tool view is shown.
     */
    public static final String FLAGDATA="FLAGDATA";

    private TitleBarUI titleBarUI;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xitong_zhuangtai_wangguan);
        init();
    }

    private void init() {
        initView();
        initData();
        initClick();
    }

    private void initView() {
        initTitle();
        // initInent must run before initData so that flag is set when the switch reads it.
        // initTitle runs first because several branches change the title bar.
        initInent();
        frameLayout= (FrameLayout) findViewById(R.id.frameLayout);

    }

    private void initInent(){
        Intent intent=getIntent();
        flag=intent.getIntExtra(FLAGDATA,0);

    }

    @Override
    public void initData() {
        switch (flag) {
            case 0://网关检测
                JianchaWangguan jianchaWangguan=new JianchaWangguan(this);
                jianchaWangguan.setFinishListener(this);
                frameLayout.removeAllViews();
                frameLayout.addView(jianchaWangguan);
                break;
            case 1://环境设置
                SmartSwitchYanshiHuanjing smartSwitchYanshiHuanjing=new SmartSwitchYanshiHuanjing(this);
                smartSwitchYanshiHuanjing.setFinishListener(this);
                frameLayout.removeAllViews();
                frameLayout.addView(smartSwitchYanshiHuanjing);
                break;
            case 2://设备信号检测
                ShebeiXinhaoJianceHuiluView view=new ShebeiXinhaoJianceHuiluView(this);
                view.setFinishListener(this);
                frameLayout.removeAllViews();
                frameLayout.addView(view);
                break;
            case 3://网关查询设置
                ChaxunWangguanView chaxunWangguanView=new ChaxunWangguanView(this);
                chaxunWangguanView.setFinishListener(this);
                chaxunWangguanView.setActivity(this);
                frameLayout.removeAllViews();
                frameLayout.addView(chaxunWangguanView);
                break;
            case 4://信号检测
                XinhaoJianceView xinhaoJianceView=new XinhaoJianceView(this);
                xinhaoJianceView.setFinishListener(this);
                frameLayout.removeAllViews();
                frameLayout.addView(xinhaoJianceView);
                break;
            case 5://设备系统状态
                // The right-hand text button only appears in remote mode. Pressing it goes through
                // youbian to showZihuifu on the status view.
                if (ConfigManager.GetisYuancheng()==true){
                    titleBarUI.setRightTextcolor(getString(R.string.UIZhudongHuifu), getResources().getColor(R.color.baise));
                }
                ShebeiXitongzhuangtaiView shebeiXitongzhuangtaiView=new ShebeiXitongzhuangtaiView(this);
                shebeiXitongzhuangtaiView.setFinishListener(this);
                frameLayout.removeAllViews();
                frameLayout.addView(shebeiXitongzhuangtaiView);
                break;
            case 6://老网关设置
                // Flag 6 shows the right text straight away. Pressing it re-runs huanjianSetView,
                // which brings back the environment view if the frame has moved on to the Wuren
                // screen.
                titleBarUI.setRightTextcolor(getString(R.string.act_main_popupWindow_array1), getResources().getColor(R.color.baise));
                huanjianSetView();
                break;
            case 7://综合检测
                // Cases 7 to 12 and 15 register no finish listener, so those views cannot close
                // the activity through tofinish.
                ZongtiJianceView zongtiJianceView=new ZongtiJianceView(this);
                frameLayout.removeAllViews();
                frameLayout.addView(zongtiJianceView);
                break;
            case 8://执行器性能检测
                ZhixingqiXingnengjianceView zhixingqiXingnengjianceView=new ZhixingqiXingnengjianceView(this);
                frameLayout.removeAllViews();
                frameLayout.addView(zhixingqiXingnengjianceView);
                break;
            case 9://网口接口检测
                WangluoDuankouJianceView wangluoDuankouJianceView=new WangluoDuankouJianceView(this);
                frameLayout.removeAllViews();
                frameLayout.addView(wangluoDuankouJianceView);
                break;
            case  10://器件升级
                QijianshengjiView qijianshengjiView=new QijianshengjiView(this);
                qijianshengjiView.setActivity(activity);
                frameLayout.removeAllViews();
                frameLayout.addView(qijianshengjiView);
                break;
            case 11://RFID查询
                ShengchanXinxiRFIDView wangguanRFIDView=new ShengchanXinxiRFIDView(this);
                frameLayout.removeAllViews();
                frameLayout.addView(wangguanRFIDView);
                break;
            case 12://物人助
                // Only this mode hides the middle title icon.
                titleBarUI.goneZhongjianIV();
                WurenZhuView wurenZhuView=new WurenZhuView(this);
                frameLayout.removeAllViews();
                frameLayout.addView(wurenZhuView);
                break;
            case 13://场景上报对比
                ChangjingshangbaoDuibiView changjingshangbaoDuibiView=new ChangjingshangbaoDuibiView(this);
                changjingshangbaoDuibiView.setFinishListener(this);
                frameLayout.removeAllViews();
                frameLayout.addView(changjingshangbaoDuibiView);
                break;
            case 14://常用功能
                    // In this mode the right button toggles the edit state of ChangyongView
                    // through setBianji.
                    titleBarUI.setRightTextcolor(getResources().getString(R.string.UIBianji), getResources().getColor(R.color.baise));

                ChangyongView changyongView=new ChangyongView(this);
                changyongView.setFinishListener(this);
                frameLayout.removeAllViews();
                frameLayout.addView(changyongView);
                break;
            case 15:
                //网关配网
                WangguanPeiwangView wangguanPeiwangView=new WangguanPeiwangView(this);
                frameLayout.removeAllViews();
                frameLayout.addView(wangguanPeiwangView);
                break;
        }
    }
    public void shuaxinUI(){
        // Only the common-functions mode has a view to refresh; for any other flag nothing
        // happens, so the cast below never meets another view type.
        if (flag==14){
            ChangyongView changyongView = (com.belvira.tuisong.uixitongzhuangtai.view.ChangyongView) frameLayout.getChildAt(0);
            changyongView.toSetAdapter();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only these five flags get a Clear call, and each cast relies on the frame still holding
        // the view initData added for that flag.
        switch (flag) {
            case 14:
                ((ChangyongView) frameLayout.getChildAt(0)).Clear();
                break;
            case 12:
                ((WurenZhuView) frameLayout.getChildAt(0)).Clear();
                break;
            case 10:
                ((QijianshengjiView) frameLayout.getChildAt(0)).Clear();
                break;
            case 9:
                ((WangluoDuankouJianceView) frameLayout.getChildAt(0)).Clear();
                break;
            case 8:
                ((ZhixingqiXingnengjianceView) frameLayout.getChildAt(0)).Clear();
                break;

        }
    }

    private void initClick() {

    }

    private void initTitle(){
        titleBarUI=(TitleBarUI) findViewById(R.id.title);
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setZhongjianText(getResources().getString(R.string.UIwangguanshebeijiance));

        titleBarUI.setListener(new TitleBarListener() {
            @Override
            public void zuobian() {
                finish();
            }

            @Override
            public void zhongjian() {

            }

            @Override
            public void youbian() {
                // Sends the right-hand title button press to the current frame view. Flags not
                // listed here ignore the press.
                switch (flag) {
                    case 14:
                        ((ChangyongView) frameLayout.getChildAt(0)).setBianji();
                        break;
                    case 6://老网关设置
                        huanjianSetView();
                        break;
                    case 5:
                        ((ShebeiXitongzhuangtaiView) frameLayout.getChildAt(0)).showZihuifu();
                        break;
                }

            }
        });
    }
    /**
     * Builds the environment view used for flag 6. Its two listeners either switch the frame to
     * the Wuren status view or finish the activity.
     */
    private void huanjianSetView(){
        final SmartSwitchHuanjingView huanjingView=new SmartSwitchHuanjingView(this);
        huanjingView.guanHind();
        huanjingView.setOnClickLaowangguan(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the right-hand button before swapping in the Wuren view, so while on that
                // screen it cannot re-run huanjianSetView.
                titleBarUI.youbianTextView.setVisibility(View.GONE);
                laowangguanWuren(); //物人界面
            }
        });
        // A click on the environment item closes the whole activity.
        huanjingView.setHuanjingclickListener(new SmartSwitchHuanjingView.HuanjingclickListener() {
            @Override
            public void onHuanjingClick() {
                finish();
            }
        });
        // The background colour stays for the rest of the activity's life, since nothing here
        // resets it.
        frameLayout.setBackgroundColor(getResources().getColor(R.color.beijinglanse));
        frameLayout.removeAllViews();
        frameLayout.addView(huanjingView);
    }
    /**
     * 物人主界面
     */
    private void laowangguanWuren(){
        // Registers this activity as finish listener so that the status view can close it.
        SmartSwitchWurenZhuangtai smartSwitchWurenZhuangtai=new SmartSwitchWurenZhuangtai(this);
        smartSwitchWurenZhuangtai.setFinishListener(this);
        frameLayout.removeAllViews();
        frameLayout.addView(smartSwitchWurenZhuangtai);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes results by request code to the current frame view. Each cast assumes the view
        // matching that code is the one on screen.
        switch (requestCode) {
            case 34953://常用功能
                // Non-OK results and null data are dropped before anything reaches shengjiOnUrl.
                if (resultCode != RESULT_OK) {
                    return;
                }
                if (data == null) {
                    return;
                }
                ((ChangyongView) frameLayout.getChildAt(0)).shengjiOnUrl(data);
                break;
            case 9://网关查询
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String ADDRESS = data
                                .getStringExtra("addr");
                        // The "addr" value is passed to putdata only when StringTool.getIsNull
                        // returns false for it.
                        if (!StringTool.getIsNull(ADDRESS)) {
                            ((ChaxunWangguanView) frameLayout.getChildAt(0)).putdata(ADDRESS);
                        }
                    }
                }
                break;
            case 16://器件升级
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        ((QijianshengjiView) frameLayout.getChildAt(0)).putIntent(data);
                    }
                }

                break;
            // Request codes 2309, 2311 and 2305 are forwarded unchanged, including non-OK results
            // and null data, so WangguanPeiwangView has to check them itself.
            case 2309:  //网关配网
                ((WangguanPeiwangView) frameLayout.getChildAt(0)).onActivityResult(requestCode, resultCode, data);
                break;
            case 2311:
                ((WangguanPeiwangView) frameLayout.getChildAt(0)).onActivityResult(requestCode, resultCode, data);
                break;
            case 2305:
                ((WangguanPeiwangView) frameLayout.getChildAt(0)).onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void tofinish() {
        finish();
    }

    @Override
    public void refreshTitle() {
        // Sets the middle title again after the base refresh so it keeps the gateway device check
        // caption.
        super.refreshTitle();
        titleBarUI.setZhongjianText(getResources().getString(R.string.UIwangguanshebeijiance));
    }
}
