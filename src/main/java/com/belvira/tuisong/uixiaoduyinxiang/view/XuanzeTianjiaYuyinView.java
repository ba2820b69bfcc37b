/*
 * Adds a virtual device of one of three kinds to the area in Areaid, switching between a chooser
 * layout of cards and a detail layout inside scene_root. Tapping a card stores the kind in
 * xuniShebeifalg, flips isxiangqingUI and swaps the scene. initView, initData and initClick then
 * rerun against the new layout, since their lookups and branches depend on isxiangqingUI. The
 * detail layout enables the add button only when no channel of that kind already names this area.
 * Adding creates the channel and passes it to queding; for the infrared kind, appliance ids are
 * first filled in from a remote query.
 */
package com.belvira.tuisong.uixiaoduyinxiang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.transition.ChangeBounds;
import androidx.transition.Scene;
import androidx.transition.TransitionManager;

import com.belvira.R;
import com.belvira.entity.HongwaiXuniShebeiEntity;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.StringTool;
import com.belvira.tools.XiaoduHongwaiUtil;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;
import com.belvira.tuisong.uixiaoduyinxiang.util.YinxiangXuniShebeiUtil;

import java.util.List;

/**
 * 选择添加设备
 * 语音虚拟 查房虚拟 红外虚拟
 */
public class XuanzeTianjiaYuyinView extends FrameLayout implements View.OnClickListener {
    private MySwitchListener mySwitchListener;
    private Context context;
    private ImageView guanbiIV;
    private CardView yuyinshebeiCV;
    private ProgressBar progress;
    private ChannelManager channelManager;

    private CardView hongwaiCV;
    private LinearLayout yuyinLL;
    private CardView chafangshebeiCV;

    /**
     * The area that new channels are created for and compared against in isAddUI. Only the
     * constructor that takes areaid sets it; the layout constructors leave it at 0.
     */
    private int Areaid=0;

    /**
     * false shows the chooser cards and true shows the detail view. initView and initData branch
     * on this flag, so it must be updated before they run.
     */
    private boolean isxiangqingUI = false;
    private ImageView iv_icon;
    private TextView nameTV;
    private TextView shuomingTV;
    private Button tianjia_BT;

    private int xuniShebeifalg=0;//0.语音虚拟设备  1.查房虚拟设备 2.红外虚拟设备

    public XuanzeTianjiaYuyinView(@NonNull Context context,int areaid) {
        super(context);
        this.Areaid=areaid;
        init(context);
    }

    public XuanzeTianjiaYuyinView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XuanzeTianjiaYuyinView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_tianjia_yuyin_xunishebei, this);
        initView();
        initData();
        initClick();
    }

    /**
     * The null checks are needed because initView looks up only the views belonging to the current
     * mode, and the two layouts carry different views.
     */
    private void initClick() {
        guanbiIV.setOnClickListener(this);
        if (chafangshebeiCV != null) {
              chafangshebeiCV.setOnClickListener(this);
        }
        if (yuyinshebeiCV != null) {
           yuyinshebeiCV.setOnClickListener(this);
        }
        if (hongwaiCV != null) {
            hongwaiCV.setOnClickListener(this);
        }
        if (tianjia_BT != null) {
            tianjia_BT.setOnClickListener(this);
        }
    }
    //设置背景颜色  图标
    private void initData() {
        // Does nothing in chooser mode. In detail mode it styles the card for the chosen kind and
        // then sets the state of the add button.
        if (isxiangqingUI) {
            if (xuniShebeifalg == 0) {
                yuyinshebeiCV.setCardBackgroundColor(getResources().getColor(R.color.by_6490D1));
                iv_icon.setImageResource(R.drawable.ic_yinxiang);

                iv_icon.setPadding(jichuActivity.dip2px(4), jichuActivity.dip2px(4), jichuActivity.dip2px(4), jichuActivity.dip2px(4));

                nameTV.setText("语音虚拟设备");
                shuomingTV.setText(getResources().getString(R.string.UITianjiaYuyinshuoming));
            } else if (xuniShebeifalg == 1) {
                yuyinshebeiCV.setCardBackgroundColor(getResources().getColor(R.color.by_D19364));
                iv_icon.setImageResource(R.drawable.ic_chafang_icon);

                iv_icon.setPadding(0, jichuActivity.dip2px(4), 0, jichuActivity.dip2px(7));

                nameTV.setText("查房虚拟设备");
                shuomingTV.setText(getResources().getString(R.string.UITianjiaYuyin_Chafang_shuoming));
            } else if (xuniShebeifalg == 2) {
                yuyinshebeiCV.setCardBackgroundColor(getResources().getColor(R.color.bi_45CC7E));
                iv_icon.setImageResource(R.drawable.hongwaizhuanfa);

                iv_icon.setPadding(0, jichuActivity.dip2px(6), 0, jichuActivity.dip2px(7));

                nameTV.setText("红外虚拟设备");
                shuomingTV.setText(getResources().getString(R.string.UITianjiaHongwai_shuoming));
            }

            isAddUI(xuniShebeifalg);

        }
    }
    /**
     * The kind selects a channel type code for GetChannels, and any channel whose description
     * parses to Areaid disables the button. Example: with Areaid 5 and descriptions "3" and "5",
     * "3" does not match, "5" matches, and the button is disabled with the text 已添加. A non-numeric
     * description makes Integer.parseInt throw NumberFormatException.
     */
    private void isAddUI(int xuniShebeifalg) {
        int Coltrol = 0;
        if (xuniShebeifalg == 0) {
            Coltrol = 4320;//语音控制
        } else if (xuniShebeifalg == 1) {
            Coltrol = 4321;//查房设备
        } else if (xuniShebeifalg == 2) {
            Coltrol = 4322;
        }
        List<Channel> ttList = channelManager
                .GetChannels(Coltrol);

        int flag = 1;
        for (int k = 0; k < ttList.size(); k++) {
            Channel channel = ttList.get(k);
            if (!StringTool.getIsNull(channel.getDescription())) {
                int description = Integer.parseInt(channel
                        .getDescription());

                if (Areaid == description) {
                    flag = 0;
                    break;
                }
            }
        }
        if (flag != 0) {
            tianjia_BT.setEnabled(true);
            tianjia_BT.setText(R.string.UITianjiaXuniShebei);
            tianjia_BT.setBackgroundResource(R.drawable.jianbianbg_bai);
        } else {
            tianjia_BT.setEnabled(false);
            tianjia_BT.setText("已添加");
            tianjia_BT.setBackgroundResource(R.drawable.mybeijing_xuanze);
        }

    }

    private void initView() {
        yuyinshebeiCV = (CardView) findViewById(R.id.yuyinshebeiCV);
        guanbiIV = (ImageView) findViewById(R.id.guanbiIV);
        progress = (ProgressBar) findViewById(R.id.progress);

        // Detail mode needs only the icon, the two texts and the button. Chooser mode looks up the
        // other cards and hides the voice row unless GetXuniYuyinFlag returns 1.
        if (isxiangqingUI) {
            iv_icon = (ImageView) findViewById(R.id.iv_icon);
            nameTV = (TextView) findViewById(R.id.nameTV);
            shuomingTV = (TextView) findViewById(R.id.shuomingTV);
            tianjia_BT = (Button) findViewById(R.id.tianjia_BT);
        } else {
            chafangshebeiCV = (CardView) findViewById(R.id.chafangshebeiCV);
            hongwaiCV = (CardView) findViewById(R.id.hongwaiCV);
            yuyinLL = (LinearLayout) findViewById(R.id.yuyinLL);
            int xuniyuyin = ConfigManager.GetXuniYuyinFlag();
            if (xuniyuyin != 1) {
                yuyinLL.setVisibility(GONE);
            }
        }
        // Created on every initView call, so it already exists by the time initData calls isAddUI.
        channelManager = new ChannelManager();



    }

    //选择UI  true:选择UI  false:详情UI
    private void xuanzeUI(boolean b) {
        // When b is true this loads the chooser layout; when false, the detail layout.
        // TransitionManager.go replaces the contents of scene_root and animates the bounds, so the
        // three init steps rerun to look up and wire the new views.
        ViewGroup root = (ViewGroup) findViewById(R.id.scene_root);
        Scene detailScene = Scene.getSceneForLayout(root, R.layout.layout_yinxiang_tianjia_xunishebei_xiangqing, context);
        Scene listScene = Scene.getSceneForLayout(root, R.layout.layout_yinxiang_tianjia_xunishebei, context);

        Scene TO_UI = b ? listScene : detailScene;
        TransitionManager.go(TO_UI, new ChangeBounds());
        initView();
        initData();
        initClick();
    }

    public void setMySwitchListener(MySwitchListener mySwitchListener) {
        this.mySwitchListener = mySwitchListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chafangshebeiCV: {
                //查房设备
                xuniShebeifalg = 1;
                // The flag is flipped before the call, so xuanzeUI receives the new mode negated.
                // From the chooser, isxiangqingUI becomes true and xuanzeUI(false) loads the
                // detail layout.
                isxiangqingUI = !isxiangqingUI;
                xuanzeUI(!isxiangqingUI);
                break;
            }
            // In detail mode yuyinshebeiCV is the colored card styled in initData. Tapping it
            // there sets the kind to 0 and flips back to the chooser.
            case R.id.yuyinshebeiCV: {
                xuniShebeifalg = 0;
                isxiangqingUI = !isxiangqingUI;
                xuanzeUI(!isxiangqingUI);
                break;
            }
            case R.id.guanbiIV: {
                if (mySwitchListener != null) {
                    mySwitchListener.quxiao();
                }
                break;
            }
            case R.id.hongwaiCV: {
                xuniShebeifalg = 2;
                isxiangqingUI = !isxiangqingUI;
                xuanzeUI(!isxiangqingUI);
                break;
            }
            case R.id.tianjia_BT: {
                // Creates the channel for this area and kind. A null result skips the infrared
                // lookup but is still passed to queding below.
                Channel channel = YinxiangXuniShebeiUtil.AddXuniShebei(Areaid,xuniShebeifalg);
                if (xuniShebeifalg == 2 && channel != null) {
                    progress.setVisibility(View.VISIBLE);
                    // For infrared devices, appliance ids are fetched remotely before the channel
                    // is reported. The progress bar stays visible until the success callback runs.
                    XiaoduHongwaiUtil.chaxunMakuxin(context, channel, new HttpResponseListener() {
                        @Override
                        public void onHttpSuccess(Object returnData) {
                            if (returnData != null) {
                                List<HongwaiXuniShebeiEntity> hongshebeiList = (List<HongwaiXuniShebeiEntity>) returnData;
                                boolean empty = false;
                                boolean computer = false;
                                // Items whose name contains 空调 go to slot 0 and those containing
                                // 电视 go to slot 1, and the channel is saved after each one. The
                                // loop stops once both kinds have been seen. For items [空调 B, 空调
                                // C, 电视 A], putShebeiID is called with B and then C for slot 0,
                                // then with A for slot 1, and the loop ends.
                                for (int i = 0; i < hongshebeiList.size(); i++) {
                                    if (hongshebeiList.get(i).getApplianceName().contains("空调")) {
                                        channel.putShebeiID(hongshebeiList.get(i).getApplianceId(), 0);
                                        channelManager.UpdateChannel(channel);
                                        empty = true;
                                    } else if (hongshebeiList.get(i).getApplianceName().contains("电视")) {
                                        channel.putShebeiID(hongshebeiList.get(i).getApplianceId(), 1);
                                        channelManager.UpdateChannel(channel);
                                        computer = true;
                                    }
                                    if (empty && computer) {
                                        break;
                                    }
                                }
                            }
                            // Runs whether or not data arrived, so the caller receives the channel
                            // even when returnData is null.
                            progress.setVisibility(INVISIBLE);
                            if (mySwitchListener != null) {
                                mySwitchListener.queding(channel);
                            }
                        }

                    });
                } else {
                    // Other kinds, or a null channel, are reported at once without a remote query.
                    if (mySwitchListener != null) {
                        mySwitchListener.queding(channel);
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
