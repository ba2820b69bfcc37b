/*
 * Shows two single-choice lists inside a FrameLayout, a voice list and a music list, and reports
 * the chosen pair as one hex string. init inflates the layout, looks up the views, builds both
 * adapters and wires the clicks, in that order, because initData and initClick use the views found
 * by initView. For a channel of the default custom type, getData starts one HTTP fetch per list,
 * and each callback appends rows into the matching list field. The progress bar stays up until
 * both callbacks have set their done flag. The channel's saved state preselects one row per list,
 * and the save button writes the selection back in the same byte layout.
 */
package com.belvira.tuisong.uixiaoduyinxiang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.MySwitchListener;
import com.belvira.tuisong.entity.exitm;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;
import com.belvira.tuisong.uixiaoduyinxiang.adapter.XuanzeYuyinAdapter;
import com.belvira.tuisong.uixiaoduyinxiang.util.HuanyingyuHttpUtil;

import java.util.ArrayList;
import java.util.List;
import com.belvira.icontrol.entities.common.ChannelType;

public class XuanzeYuyinView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private Channel channel;
    private RecyclerView listview, listview2;
    private Button baocunBT;
    private ImageView guanbiIV, yuyinIV, yinyueIV;
    private XuanzeYuyinAdapter adapter, yinyueadapter;
    private List<huilu> list, list2;
    /**
     * Expanded state per list, read by zhankaiUI: false sets UItype 1 on every unselected row, and
     * true resets all rows to UItype 0.
     */
    private boolean yuyinzhankaiflag = false, yinyuezhankaiflag = false;
    private ProgressBar progressbar;
    private LinearLayout neirongLL ;
    /**
     * Set to 1 by the voice and music fetch callbacks respectively; whichever callback finishes
     * second sees the other flag set and hides the progress bar.
     */
    private int huanyingyuflag = 0,beijingyinyueflag = 0 ;
    private MySwitchListener mySwitchListener;
    /**
     * A value of 1 swaps the save button's label to the UIBofang string; the other constructors
     * leave it at 0.
     */
    private int viewflag ;
    public XuanzeYuyinView(@NonNull Context context, Channel channel, int viewflag) {
        super(context);
        this.channel = channel;
        this.viewflag = viewflag ;
        init(context);
    }

    /**
     * Leaves viewflag at 0, so the button keeps the label from the layout.
     */
    public XuanzeYuyinView(@NonNull Context context, Channel channel) {
        super(context);
        this.channel = channel;
        init(context);
    }

    /**
     * No channel is set here, so getData falls back to the custom channel type with both saved
     * states at 0.
     */
    public XuanzeYuyinView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XuanzeYuyinView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating attaches the layout to this view, so the findViewById calls in initView can
        // resolve.
        inflate(context, R.layout.view_yuyinxuanze_xunishebei, this);
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        baocunBT.setOnClickListener(this);
        guanbiIV.setOnClickListener(this);
        findViewById(R.id.yuyinLL).setOnClickListener(this);
        findViewById(R.id.yinyueLL).setOnClickListener(this);
    }

    private void initData() {

        // Hides the content and the button until data is ready; progressbarUI(0) undoes this
        // either in the fetch callbacks or at once for other channel types.
        progressbarUI(1);
        // list is still null at this point; it is assigned from getData below and then passed in
        // through setList.
        adapter = new XuanzeYuyinAdapter(context, list);
        listview.setLayoutManager(new GridLayoutManager(context, 1));
        listview.setAdapter(adapter);
        adapter.setOnInViewClickListener(R.id.changjing_LL, new BaseListAdapter.onInternalClickListener<Object>() {
            @Override
            public void OnClickListener(View v, View parentV, final Integer position, Object values) {
                // Tapping an unselected row makes it the only selected row and collapses the list;
                // tapping the selected row clears it and expands the list, so at most one voice
                // row is ever selected.
                huilu item = list.get(position);
                if (!item.ispitch_on()) {
                    for (int i = 0; i < list.size(); i++) {
                        if (i == position) {
                            continue;
                        }
                        huilu item2 = list.get(i);
                        if (item2.ispitch_on()) {
                            item2.setIspitch_on(false);
                            adapter.notifyItemChanged(i);
                        }
                    }
                    item.setIspitch_on(true);
                    yuyinzhankaiflag = false;
                } else {
                    item.setIspitch_on(false);
                    yuyinzhankaiflag = true;
                }
                zhankaiUI(0);
                adapter.notifyItemChanged(position);
            }
        });
        // For the custom type, getData only starts the fetch and returns an empty list; the
        // callback later appends into this same list field.
        list = getData(0);
        adapter.setList(list);

        yinyueadapter = new XuanzeYuyinAdapter(context, list2);
        listview2.setLayoutManager(new GridLayoutManager(context, 1));
        listview2.setAdapter(yinyueadapter);

        // Applies the same single-choice rule as the voice list, here to list2 and the music
        // header arrow.
        yinyueadapter.setOnInViewClickListener(R.id.changjing_LL, new BaseListAdapter.onInternalClickListener<Object>() {
            @Override
            public void OnClickListener(View v, View parentV, final Integer position, Object values) {
                huilu item = list2.get(position);
                if (!item.ispitch_on()) {
                    for (int i = 0; i < list2.size(); i++) {
                        if (i == position) {
                            continue;
                        }
                        huilu item2 = list2.get(i);
                        if (item2.ispitch_on()) {
                            item2.setIspitch_on(false);
                            yinyueadapter.notifyItemChanged(i);
                        }
                    }
                    item.setIspitch_on(true);
                    yinyuezhankaiflag = false;
                } else {
                    item.setIspitch_on(false);
                    yinyuezhankaiflag = true;
                }
                zhankaiUI(1);
                yinyueadapter.notifyItemChanged(position);
            }
        });
        list2= getData(1);
        yinyueadapter.setList(list2);

        if(viewflag == 1){
            baocunBT.setText(R.string.UIBofang);
        }
    }

    /**
     * A flag of 1 shows only the progress bar; any other value hides it with INVISIBLE, which
     * keeps its space, and shows the button and the content.
     */
    private void progressbarUI(int flag) {
        if (flag == 1) {
            progressbar.setVisibility(VISIBLE);
            baocunBT.setVisibility(GONE);
            neirongLL.setVisibility(GONE);
        } else {
            progressbar.setVisibility(INVISIBLE);
            baocunBT.setVisibility(VISIBLE);
            neirongLL.setVisibility(VISIBLE);
        }

    }


    /**
     * yuyinstate is the voice id read from the channel state; the row whose id matches it is
     * preselected.
     */
    private void getHuanyingyu(final int yuyinstate) {
        HuanyingyuHttpUtil.getHuanyingyu(new HttpResponseListener() {
            @Override
            public void onHttpSuccess(Object json) {
                huanyingyuflag = 1 ;
                // The list starts expanded, and a fetched id that matches the saved state selects
                // that row and collapses it instead. Example: a saved state of 5 with fetched ids
                // 3, 5 and 7 leaves row 5 selected and yuyinzhankaiflag false.
                yuyinzhankaiflag = true ;
                List<exitm> list3 = (List<exitm>) json;
                // A null result is treated as an empty list, so the flag and progress handling
                // below still run.
                if(list3 == null){
                    list3 = new ArrayList<>();
                }
                for(int i = 0; i< list3.size();i++){
                    exitm huanyingyu = list3.get(i);
                    huilu item = new huilu();
                    // The row id is the city field parsed as a decimal integer; a non-numeric
                    // value throws NumberFormatException here.
                    item.setId(Integer.parseInt(huanyingyu.city));
                    item.setDizhi("");
                    item.setName(huanyingyu.name);
                    if(yuyinstate ==item.getId()){
                        item.setIspitch_on(true);
                        yuyinzhankaiflag = false ;
                    }
                    list.add(item);
                    adapter.notifyItemInserted(list.size()-1);

                }

                zhankaiUI(0);
                // Only the second callback to finish hides the progress bar.
                if(beijingyinyueflag == 1){
                    progressbarUI(0);
                }
            }
        }, 1);
    }

    private void getHuanyingyuYinyue(final int yuyinstate) {
        HuanyingyuHttpUtil.getHuanyingyuYinyue(new HttpResponseListener() {
            @Override
            public void onHttpSuccess(Object json) {
                beijingyinyueflag = 1 ;
                yinyuezhankaiflag = true ;
                List<exitm> list3 = (List<exitm>) json;
                // On a null result no rows are added, but the flag, zhankaiUI and the progress
                // check still run.
                if(list3!=null){
                    for(int i = 0; i< list3.size();i++){
                        exitm huanyingyu = list3.get(i);
                        huilu item = new huilu();
                        item.setId(Integer.parseInt(huanyingyu.city));
                        item.setDizhi("");
                        // Music rows are marked with type 1, while voice rows keep the default.
                        item.type = 1 ;
                        item.setName(huanyingyu.name);
                        if(yuyinstate ==item.getId()){
                            item.setIspitch_on(true);
                            yinyuezhankaiflag = false ;
                        }
                        list2.add(item);
                        yinyueadapter.notifyItemInserted(i);
                    }
                }
                zhankaiUI(1);
                if(huanyingyuflag == 1){
                    progressbarUI(0);
                }
            }
        }, 1);
    }

    /**
     * Reads the saved selection from the channel state. Then either starts the fetch for the list
     * named by flag (0 for voice, 1 for music) or builds a single fixed row.
     */
    private List<huilu> getData(int flag) {
        List<huilu> data = new ArrayList<>();
        int yuyinstate = 0 ;
        int yinyuestate = 0;
        int channelType = ChannelType.ZIDINGYIXUNISHEBEI;
        if (channel != null) {
            channelType = channel.getChannelType();
            // Example: a state whose hex string ends in 0305 gives yinyuestate 0x03 = 3 from the
            // second-to-last byte and yuyinstate 0x05 = 5 from the last byte.
            String statestr = Integer.toHexString(channel.getState());
            DebugLog.E_Z("=statestr==" + statestr);
            statestr = TouchuanUtil.puJianchaNum(statestr, 8);
            // The length checks keep substring in range; a string shorter than four characters
            // leaves yinyuestate at 0.
            if (statestr.length() >= 2) {
                if (statestr.length() >= 4) {
                    // parseInt here reads the two hex characters as base 16.
                    yinyuestate = Integer.parseInt(statestr.substring(statestr.length() - 4, statestr.length() - 2), 16);
                }
                yuyinstate = Integer.parseInt(statestr.substring(statestr.length() - 2), 16);
            }
        }
        if (channelType == ChannelType.ZIDINGYIXUNISHEBEI) {
            if(flag == 0) {
                getHuanyingyu(yuyinstate);
            }else {
                getHuanyingyuYinyue(yinyuestate);
            }
        } else {
            // Other channel types get one fixed, preselected row with id 1 and no fetch, so the
            // progress bar is hidden at once. Since getData runs for both flags, each list gets
            // its own such row.
            huilu item = new huilu();
            item.setId(1);
            item.setDizhi("");
            item.setName("查房语音命令");
            item.setIspitch_on(true);
            data.add(item);
            progressbarUI(0);

        }

        // For the custom type this list is empty; its rows arrive later through the callbacks.
        return data;


    }

    private void initView() {
        listview = (RecyclerView) findViewById(R.id.listview);
        listview2 = (RecyclerView) findViewById(R.id.listview2);
        baocunBT = (Button) findViewById(R.id.baocunBT);
        guanbiIV = findViewById(R.id.guanbiIV);
        yuyinIV = findViewById(R.id.yuyinIV);
        yinyueIV = findViewById(R.id.yinyueIV);
        progressbar = findViewById(R.id.progressbar);
        neirongLL = findViewById(R.id.neirongLL);
    }



    public void setMySwitchListener(MySwitchListener mySwitchListener) {
        this.mySwitchListener = mySwitchListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guanbiIV:
                if (mySwitchListener != null) {
                    mySwitchListener.quxiao();
                }

                break;
            case R.id.yuyinLL:
                // Tapping a header flips that list between expanded and collapsed and redraws it.
                yuyinzhankaiflag = !yuyinzhankaiflag;
                zhankaiUI(0);
                break;
            case R.id.yinyueLL:
                yinyuezhankaiflag = !yinyuezhankaiflag;
                zhankaiUI(1);
                break;
            case R.id.baocunBT:
                int yuyinxuanzeid = 0;
                int yinyuexuanzeid = 0;
                // Takes the first selected id in each list; a result of 0 stands for no selection
                // in that list.
                for (int i = 0; i < list.size(); i++) {
                    huilu item2 = list.get(i);
                    if (item2.ispitch_on()) {
                        yuyinxuanzeid = item2.getId();
                        break;
                    }
                }
                for (int i = 0; i < list2.size(); i++) {
                    huilu item2 = list2.get(i);
                    if (item2.ispitch_on()) {
                        yinyuexuanzeid = item2.getId();
                        break;
                    }
                }
                // When neither list has a selection, nothing is reported.
                if(yuyinxuanzeid ==0&&yinyuexuanzeid ==0){
                    return;
                }
                // The music id's hex comes first and the voice id's hex second, each passed
                // through puJianchaNum with width 2. This matches getData, where the voice id sits
                // in the last two hex characters and the music id in the two before them. Example:
                // music 0x1a and voice 0x2b give 1a2b.
                String yuyinstring = TouchuanUtil.puJianchaNum(Integer.toHexString(yinyuexuanzeid),2)+
                        TouchuanUtil.puJianchaNum(Integer.toHexString(yuyinxuanzeid),2);
                if (mySwitchListener != null) {
                    mySwitchListener.queding(yuyinstring);
                }


                break;
        }
    }


    /**
     * A leixing of 0 targets the voice list and yuyinIV; any other value targets the music list
     * and yinyueIV.
     */
    private void zhankaiUI(int leixing) {
        Animation animation_0 = AnimationUtils.loadAnimation(context, R.anim.rotale_left);
        Animation animation_1 = AnimationUtils.loadAnimation(context, R.anim.rotale_right);
        if(leixing == 0) {
            // Collapsed: every unselected row gets UItype 1 and the arrow plays rotale_right;
            // selected rows are left unchanged.
            if (!yuyinzhankaiflag) {
                for (int i = 0; i < list.size(); i++) {
                    huilu item2 = list.get(i);
                    if (!item2.ispitch_on()) {
                        item2.UItype = 1;
                        adapter.notifyItemChanged(i);
                    }
                }
                yuyinIV.startAnimation(animation_1);
            } else {
                // Expanded: all rows go back to UItype 0 and the arrow plays rotale_left.
                int len = list.size();
                for (int i = 0; i < len; i++) {
                    huilu item2 = list.get(i);
                    item2.UItype = 0;
                    adapter.notifyItemChanged(i);
                }
                yuyinIV.startAnimation(animation_0);
            }
        }else {
            if (!yinyuezhankaiflag) {
                for (int i = 0; i < list2.size(); i++) {
                    huilu item2 = list2.get(i);
                    if (!item2.ispitch_on()) {
                        item2.UItype = 1;
                        yinyueadapter.notifyItemChanged(i);
                    }
                }
                yinyueIV.startAnimation(animation_1);
            } else {
                int len = list2.size();
                for (int i = 0; i < len; i++) {
                    huilu item2 = list2.get(i);
                    item2.UItype = 0;
                    yinyueadapter.notifyItemChanged(i);
                }
                yinyueIV.startAnimation(animation_0);

            }

        }
    }
}
