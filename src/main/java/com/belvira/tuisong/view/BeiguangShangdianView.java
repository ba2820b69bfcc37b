/*
 * Shows the power-on settings of one channel's keys as a grid of multi-select entries and keeps
 * them in step with the channel's initial state string. Construction inflates the layout, looks up
 * the views, and builds one entity per key, with a key id chosen by key count and channel type. It
 * then reads each key's power-on flag and isjinyong flag from the channel and hands the list to
 * the adapter. The adapter is given this view as its XuanzeClickListener, and xuanzeClick rebuilds
 * the state string from every entity and stores it on the channel. The confirm and cancel buttons
 * forward to the registered MySwitchListener.
 */
package com.belvira.tuisong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.adapter.XuanzeDuoxuanadapter;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.XuanzeClickListener;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.tools.BeiGuangAnjianUtil;
import com.belvira.tuisong.tools.BeiguangTypeUtil;
import com.belvira.view.AutoGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 北光上电自定义控件
 */
public class BeiguangShangdianView extends FrameLayout implements View.OnClickListener, XuanzeClickListener {
    private Context context;
    private AutoGridView autogridGV;
    private LinearLayout kongzhimoshiLL;
    private ImageView kongzhimoshiIV;
    private LinearLayout Anniu_LL;
    private TextView kongzhimoshiTV;
    private Animation animationleft;
    private Animation animationright;
    /**
     * One entity per key, in grid order; each holds the key id used to index the state string, its
     * power-on flag and its isjinyong flag.
     */
    private ArrayList<tianjiahuilu_entity> list = new ArrayList<> ();
    private XuanzeDuoxuanadapter adapter;
    private ChannelManager channelManager;
    /**
     * A key with id n is the n-th character counted from the right end; BindChannel reads "0" as
     * off and any other character as on.
     */
    private String initialstate;//上电时初始状态
    private MySwitchListener switchListener;
     /**
      * Set by showSetUI and never cleared in this class; while true, a header click cannot
      * collapse the grid.
      */
     boolean isShowSeting = false;

    private Channel channel;

    public BeiguangShangdianView(@NonNull Context context, Channel channel) {
        super (context);
        // The channel must be stored before init runs, because initData and BindChannel read it;
        // the other constructors leave it null, which yields an empty key list.
        this.channel = channel;
        init (context);
    }

    public BeiguangShangdianView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super (context, attrs);
        init (context);
    }

    public BeiguangShangdianView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super (context, attrs, defStyleAttr);
        init (context);
    }

    /**
     * Order matters: initView creates the views and the ChannelManager that initData and
     * BindChannel use, and initClick registers listeners on those views.
     */
    private void init(Context context) {
        this.context = context;
        inflate (context, R.layout.beiguang_shangdian_shezhi, this);
        initView ();
        initData ();
        initClick ();
    }

    /**
     * Only the header and the two buttons get this view as click listener; grid entries are
     * handled through the adapter instead.
     */
    private void initClick() {
        kongzhimoshiLL.setOnClickListener (this);
        findViewById (R.id.queding_tianjiachangyong_TV).setOnClickListener (this);
        findViewById (R.id.quxiao_tianjiachangyong_TV).setOnClickListener (this);
    }

    private void initView() {
        autogridGV = (AutoGridView) findViewById (R.id.autogridGV);
        kongzhimoshiLL = (LinearLayout) findViewById (R.id.kongzhimoshiLL);
        kongzhimoshiIV = (ImageView) findViewById (R.id.kongzhimoshiIV);
        Anniu_LL = (LinearLayout) findViewById (R.id.Anniu_LL);
        kongzhimoshiTV = (TextView) findViewById (R.id.kongzhimoshiTV);
        channelManager = new ChannelManager ();
    }

    private void initData() {
        animationleft = AnimationUtils.loadAnimation (context, R.anim.rotale_left);
        animationright = AnimationUtils.loadAnimation (context, R.anim.rotale_right);
        // A null channel gives zero keys, so the loop adds nothing and BindChannel skips its work.
        int count = channel == null ? 0 : BeiguangTypeUtil.GetAnjianNum (channel.getChannelType ());

        for (int i = 0; i < count; i++) {
            tianjiahuilu_entity entity = new tianjiahuilu_entity ();
            entity.flag = 1;
            // 注意：北光控制模式多选id编号和按键匹配
            if (SensorType.isNewBeiguang (channel.getChannelType ())) {//新北光
                switch (count) {
                    case 1:
                        if (i == 0)
                            entity.id = 1;
                        break;
                    case 2:
                        if (i == 0) {
                            entity.id = 2;
                        } else if (i == 1) {
                            entity.id = 1;
                        }
                        break;
                    case 3:
                        if (i == 0) {
                            entity.id = 3;
                        } else if (i == 1) {
                            entity.id = 2;
                        } else if (i == 2) {
                            entity.id = 1;
                        }
                        // 3路继续按6路的编号覆盖
                    case 6:
                        if (i == 0) {
                            entity.id = 1;
                        } else if (i == 1) {
                            entity.id = 2;
                        } else if (i == 2) {
                            entity.id = 3;
                        } else if (i == 3) {
                            entity.id = 4;
                        } else if (i == 4) {
                            entity.id = 5;
                        } else if (i == 5) {
                            entity.id = 6;
                        }
                        break;
                    case 4:
                        if (i == 0) {
                            entity.id = 3;
                        } else if (i == 1) {
                            entity.id = 1;
                        } else if (i == 2) {
                            entity.id = 4;
                        } else if (i == 3) {
                            entity.id = 2;
                        }
                        break;
                    case 8:
                        switch (i) {
                            case 0:
                                entity.id = 1;
                                break;
                            case 1:
                                entity.id = 2;
                                break;
                            case 2:
                                entity.id = 3;
                                break;
                            case 3:
                                entity.id = 4;
                                break;
                            case 4:
                                entity.id = 5;
                                break;
                            case 5:
                                entity.id = 6;
                                break;
                            case 6:
                                entity.id = 7;
                                break;
                            case 7:
                                entity.id = 8;
                                break;
                        }
                        break;
                }

            }else {//不是新北光
                // For other types, 8 keys map positions 0..7 to ids 7,5,3,1,4,2,8,6; 4 keys
                // reverse to 4,3,2,1; 6 keys interleave as 1,4,2,5,3,6; 7 keys give 2..7 then 1.
                // Counts without a branch leave the id unset by this block.
                if (count == 8) {
                    switch (i) {
                        case 0:
                            entity.id = 7;
                            break;
                        case 1:
                            entity.id = 5;
                            break;
                        case 2:
                            entity.id = 3;
                            break;
                        case 3:
                            entity.id = 1;
                            break;
                        case 4:
                            entity.id = 4;
                            break;
                        case 5:
                            entity.id = 2;
                            break;
                        case 6:
                            entity.id = 8;
                            break;
                        case 7:
                            entity.id = 6;
                            break;
                    }
                } else if(count == 2){
                    if (i == 0) {
                        entity.id = 1;
                    } else if (i == 1) {
                        entity.id = 2;
                    }
                }else if(count == 4){
                    if (i == 0) {
                        entity.id = 4;
                    } else if (i == 1) {
                        entity.id = 3;
                    } else if (i == 2) {
                        entity.id = 2;
                    } else if (i == 3) {
                        entity.id = 1;
                    }
                }else if(count == 6){// 6路北光
                    if (i == 0) {
                        entity.id = 1;
                    } else if (i == 1) {
                        entity.id = 4;
                    } else if (i == 2) {
                        entity.id = 2;
                    } else if (i == 3) {
                        entity.id =5;
                    } else if (i == 4) {
                        entity.id = 3;
                    } else if (i == 5) {
                        entity.id = 6;
                    }
                }else if(count == 7){// 7路北光
                    if (i == 0) {
                        entity.id = 2;
                    } else if (i == 1) {
                        entity.id = 3;
                    } else if (i == 2) {
                        entity.id =4;
                    } else if (i == 3) {
                        entity.id = 5;
                    } else if (i == 4) {
                        entity.id = 6;
                    } else if (i == 5) {
                        entity.id = 7;
                    } else if (i == 6) {
                        entity.id = 1;
                    }
                }
            }

            // The display name comes from the channel type and the mapped id, so it follows the
            // key rather than the grid position.
            entity.name = BeiGuangAnjianUtil.getXuanzeAnjian (channel.getChannelType (),entity.id);
            list.add (entity);
        }

        // BindChannel runs before the adapter is built, so the entities already carry the
        // channel's flags when the adapter first gets the list.
        BindChannel();
        adapter = new XuanzeDuoxuanadapter (context,list);
        adapter.setXuanzeClickListener (this);
        autogridGV.setAdapter (adapter);
    }

    // 根据通道初始状态选中按键
    private void BindChannel() {
        // Nothing is read when the view was built without a channel.
        if(channel !=null ){
            initialstate = channel.getInitialstate();
            if (!StringTool.getIsNull (initialstate)) {
                // A state that is not 8 characters long is replaced: exactly "00" (any case)
                // becomes "00000000", and anything else becomes the BeiguangTypeUtil default for
                // this channel type. A null or empty state skips this block and leaves every
                // power-on flag as it was.
                if (initialstate.length () != 8) {
                    if ("00".equalsIgnoreCase (initialstate)) {
                        initialstate = "00000000";
                    }else {
                        initialstate = BeiguangTypeUtil.DefaultShangDian (channel.getChannelType (), true, 0);
                    }
                }
                for (int i = 0; i < list.size (); i++) {
                    int anjianID = list.get (i).id;
                    // Ids outside 1..length are skipped. Example: with state "000000F0", id 2
                    // reads index 6, "F", so the key is on; id 1 reads index 7, "0", so it is off.
                    if (anjianID > 0 && anjianID <= initialstate.length ()) {
                        if ("0".equalsIgnoreCase (initialstate.substring (initialstate.length () - anjianID, (initialstate.length () - anjianID) + 1))) {
                            list.get (i).isShangdiankai =false;
                        } else {
                            list.get (i).isShangdiankai = true;
                        }
                    }
                }
            }

            //设置选中按键禁用和启用

            // 获取不与上电组合的按键值列表
            if(channel.notGroupPassage == null){
                // When the channel has no notGroupPassage list yet, ChannelManager.putBeiguang is
                // given a one-element list holding this channel before the field is read again
                // below.
                List<Channel> dataBeiguang = new ArrayList<> ();
                dataBeiguang.add (channel);
                channelManager.putBeiguang (dataBeiguang);
            }
            List<Integer> notGroupPassageData = channel.notGroupPassage;
            // 选择的按键列表
            if (notGroupPassageData != null) {
                // isjinyong becomes false for each key whose id is in notGroupPassage and true for
                // every other key. For example, notGroupPassage [1,3] with ids 1..4 gives false
                // for 1 and 3 and true for 2 and 4. If the list is still null, the flags are left
                // untouched.
                for (int i = 0; i < list.size (); i++) {
                    boolean wei = true;
                    for (int j = 0; j < notGroupPassageData.size (); j++) {
                        if (list.get (i).id == notGroupPassageData.get (j)) {
                            wei = false;
                            break;
                        }
                    }
                    list.get (i).isjinyong = wei;
                }
            }
        }

    }

    /**
     * Locks the grid open. It shows the grid, the button row and the divider, darkens the header
     * text, and sets isShowSeting so a later header click will not collapse it.
     */
    public void showSetUI() {
        isShowSeting = true;
        autogridGV.setVisibility (View.VISIBLE);
        autogridGV.startLayoutAnimation ();
        Anniu_LL.setVisibility (View.VISIBLE);
        kongzhimoshiTV.setTextColor (context.getResources ().getColor (R.color.bi_282828));
        findViewById (R.id.xianTV).setVisibility (View.VISIBLE);
    }

    public void setSwitchListener(MySwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId ()) {
            case R.id.kongzhimoshiLL://点击折叠
                // Collapsing is allowed only before showSetUI; expanding is always allowed. Each
                // direction rotates the header arrow with its own animation.
                if (autogridGV.getVisibility () == View.VISIBLE) {//展开状态
                    if(!isShowSeting){
                        autogridGV.setVisibility (View.GONE);
                        kongzhimoshiIV.startAnimation (animationright);
                    }
                } else {
                    autogridGV.setVisibility (View.VISIBLE);
                    autogridGV.startLayoutAnimation ();
                    kongzhimoshiIV.startAnimation (animationleft);
                }
                break;
            case R.id.queding_tianjiachangyong_TV:
                // The confirm handler receives the same Channel object on which xuanzeClick stored
                // the updated state.
                if (switchListener != null)
                    switchListener.queding (channel);
                break;
            case R.id.quxiao_tianjiachangyong_TV:
                if (switchListener != null)
                    switchListener.quxiao ();
                break;
            default:
                break;
        }

    }

    // 按按键上电开关更新初始状态码："0"--关；"F"--开
    @Override
    public boolean xuanzeClick(String title, int position) {
        // A null or empty state is first replaced by the type's default, so there is a string to
        // edit.
        if (StringTool.getIsNull (initialstate)) {
            initialstate = BeiguangTypeUtil.DefaultShangDian (channel.getChannelType (), true, 0);
        }
        // The title and position arguments are not read. The whole string is rebuilt from every
        // entity's isShangdiankai flag, writing "F" for on and "0" for off at the id-th character
        // from the right. Example: in an 8-character state, id 3 replaces index 5.
        for (int i = 0; i < list.size (); i++) {
            int id= list.get (i).id;
            String value = "F";
            if(list.get (i).isShangdiankai){
                value = "F";
            }else {
                value = "0";
            }
            DebugLog.E_Z ("initialstate==" + initialstate);
            StringBuffer sb = new StringBuffer (initialstate);
            sb.replace (sb.length () - id, sb.length () - id + 1, value);
            initialstate = sb.toString();
        }
         // 保存下初始状态码
        channel.setInitialstate (initialstate);

        // Always returns false, after the channel has been updated.
        return false;
    }
}
