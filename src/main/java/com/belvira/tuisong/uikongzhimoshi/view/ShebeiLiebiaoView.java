/*
 * Builds a multi-select grid of devices. The constructor inflates the layout, looks up the views
 * and managers, then fills the shared list with channels and channel groups from ChannelManager.
 * setKaiguanView swaps that content for sensors from SensorManager. XuanzeDuoxuanadapter shows the
 * list and reports item taps back through xuanzeClick, which only recomputes the select-all box.
 * setList ticks entries whose address matches the given entities, and the confirm button passes
 * the whole list with its isxuanzhong flags to the TishiClickListener.
 */
package com.belvira.tuisong.uikongzhimoshi.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.adapter.XuanzeDuoxuanadapter;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.XuanzeClickListener;
import com.belvira.tuisong.entity.ConModelItemEntity;
import com.belvira.tuisong.listener.TishiClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShebeiLiebiaoView extends FrameLayout implements View.OnClickListener, XuanzeClickListener
{
    private Context context;
    /**
     * Backing data for the grid, select-all logic and confirm callback. Each change to its flags
     * here is followed by adapter.notifyDataSetChanged().
     */
    private ArrayList<tianjiahuilu_entity> list = new ArrayList<tianjiahuilu_entity>();
    private XuanzeDuoxuanadapter adapter;
    private GridView tianjiahuiluGridView;
    private CheckBox quanxuanCB;
    private TextView queding_tianjiachangyong_TV, quxiao_tianjiachangyong_TV;
    private TishiClickListener tishiClickListener;
    private TextView TiaotiTV;
    private ChannelManager channelManager;
    private SensorManager sensorManager;
    private TextView shuomingTV;

    public ShebeiLiebiaoView(@NonNull Context context)
    {
        super(context);
        this.context = context;
        init(context);
    }

    private void init(Context context)
    {
        // The layout is attached to this view, so the findViewById calls in initview depend on
        // this running first.
        inflate(context, R.layout.view_suoyoudeng, this);
        initview();
        // initdata must follow initview, because it uses the managers and views created there.
        initdata();
        initclick();
    }

    private void initclick()
    {

        quanxuanCB.setOnClickListener(this);

        queding_tianjiachangyong_TV.setOnClickListener(this);
        quxiao_tianjiachangyong_TV.setOnClickListener(this);

    }

    private void initdata()
    {
        shuomingTV.setText(R.string.UISheBeiliebiaoShuoming);
        queding_tianjiachangyong_TV.setText(R.string.ok);
        List<Channel> list2 = channelManager.GetAllChannelsG();
        for (int i = 0; i < list2.size(); i++)
        {
            // Channel types for which isYinxiangXuni is true, and type 4322, are left out of the
            // grid.
            if (!ChannelType.isYinxiangXuni(list2.get(i).getChannelType()) && 4322 != list2.get(i).getChannelType())
            {
                tianjiahuilu_entity item = new tianjiahuilu_entity();
                // A group gets its group id and zuflag 1, and a plain channel gets its channel id
                // and zuflag 0. Only zuflag tells which kind of id an entry holds.
                if (list2.get(i) instanceof ChannelGroup)
                {//是通道组
                    ChannelGroup channelGroup = (ChannelGroup) list2.get(i);
                    item.id = channelGroup.getChannelGroupId();
                    item.name = channelGroup.getName();
                    item.type = channelGroup.getChannelType();
                    item.addr = channelGroup.getAddress();
                    item.zuflag = 1;
                } else
                {
                    item.id = list2.get(i).getChannelId();
                    item.name = list2.get(i).getName();
                    item.type = list2.get(i).getChannelType();
                    item.addr = list2.get(i).getAddress();
                    item.zuflag = 0;
                }
                // Every entry starts enabled and unselected. Any earlier selection is applied
                // afterwards through setList.
                item.isjinyong = false;
                item.isxuanzhong = false;
                this.list.add(item);
            }
        }
        // Orders entries by isjinyong, with false before true, since result1 - result2 is negative
        // for a false/true pair. Every entry was just set to false, so the flags never differ
        // here.
        Collections.sort(this.list, new Comparator<tianjiahuilu_entity>()
        {
            public int compare(tianjiahuilu_entity lhs, tianjiahuilu_entity rhs)
            {
                int result1 = lhs.isjinyong ? 1 : 0;
                int result2 = rhs.isjinyong ? 1 : 0;
                if (result1 == result2)
                {
                    return 1;
                } else
                {

                    return result1 - result2;
                }
            }
        });
        // A new adapter is built on each load, so the item-click listener has to be registered
        // again.
        adapter = new XuanzeDuoxuanadapter(context, this.list);
        adapter.setXuanzeClickListener(this);
        tianjiahuiluGridView.setAdapter(adapter);
        // Syncs the select-all box with the new list. An empty list leaves it unchecked.
        shuaxinQuanxun();//刷新全选的按钮
    }

    private void initview()
    {
        tianjiahuiluGridView = (GridView) findViewById(R.id.tianjiahuiluGridView);
        quanxuanCB = (CheckBox) findViewById(R.id.quanxuanCB);
        queding_tianjiachangyong_TV = (TextView) findViewById(R.id.queding_tianjiachangyong_TV);
        quxiao_tianjiachangyong_TV = (TextView) findViewById(R.id.quxiao_tianjiachangyong_TV);
        TiaotiTV = (TextView) findViewById(R.id.TiaotiTV);
        shuomingTV = (TextView) findViewById(R.id.shuomingTV);
        channelManager = new ChannelManager();
        sensorManager = new SensorManager();
    }

    /**
     * Replaces any previous content, including selections, with switch-type sensors. Call setList
     * after this to mark the chosen ones, because setList only marks entries present at that
     * moment.
     */
    public void setKaiguanView()
    {
        list.clear();
        shuomingTV.setText(R.string.UIKaiguanliebiaoShuoming);
        queding_tianjiachangyong_TV.setText(R.string.ok);
        List<Sensor> list2 = sensorManager.GetNotContainTimeSensor();
        for (int i = 0; i < list2.size(); i++)
        {
            // Skips types for which SensorType.isHongwai is true, plus the five listed numeric
            // types.
            if (!SensorType.isHongwai(list2.get(i).getType()) && 290 != list2.get(i).getType()
                    && 266 != list2.get(i).getType() && 271 != list2.get(i).getType()
                    && 277 != list2.get(i).getType() && 514 != list2.get(i).getType())
            {
                tianjiahuilu_entity item = new tianjiahuilu_entity();
                item.id = list2.get(i).getSensorId();
                item.name = list2.get(i).getName();
                item.type = list2.get(i).getType();
                item.addr = list2.get(i).getAddress();
                // Sensors are never groups, so zuflag is always 0 here.
                item.zuflag = 0;
                item.isjinyong = false;
                item.isxuanzhong = false;
                this.list.add(item);
            }
        }

        Collections.sort(this.list, new Comparator<tianjiahuilu_entity>()
        {
            public int compare(tianjiahuilu_entity lhs, tianjiahuilu_entity rhs)
            {
                int result1 = lhs.isjinyong ? 1 : 0;
                int result2 = rhs.isjinyong ? 1 : 0;
                if (result1 == result2)
                {
                    return 1;
                } else
                {
                    return result1 - result2;
                }
            }
        });
        adapter = new XuanzeDuoxuanadapter(context, this.list);
        adapter.setXuanzeClickListener(this);
        tianjiahuiluGridView.setAdapter(adapter);
        shuaxinQuanxun();//刷新全选的按钮
    }


    public void setBiaotiTV(String title)
    {
        TiaotiTV.setText(title);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.quanxuanCB)
        {
            // A CheckBox toggles before its OnClickListener runs, so isChecked already gives the
            // new state.
            boolean isquanxuan = quanxuanCB.isChecked();
            for (int i = 0; i < list.size(); i++)
            {
                // Disabled entries keep their current selection whatever the select-all box says.
                if (!list.get(i).isjinyong)
                {
                    list.get(i).isxuanzhong = isquanxuan;
                }
            }
            adapter.notifyDataSetChanged();
        } else if (id == R.id.queding_tianjiachangyong_TV)
        {
            if (tishiClickListener != null)
            {
                // The full list is passed, selected and unselected alike, so the receiver must
                // filter on isxuanzhong.
                tishiClickListener.quedingClick(list);
            }
        } else if (id == R.id.quxiao_tianjiachangyong_TV)
        {
            if (tishiClickListener != null)
            {
                tishiClickListener.quxiaoClick();
            }
        }
    }

    public void setTishiClickListener(TishiClickListener tishiClickListener)
    {
        this.tishiClickListener = tishiClickListener;
    }

    /**
     * Checks the box only if the list is non-empty and no enabled entry is unselected. For
     * example, two enabled selected entries plus one disabled unselected entry give checked, and a
     * single enabled unselected entry gives unchecked.
     */
    private void shuaxinQuanxun()
    {
        boolean isquanxuan = list.size() != 0 ? true : false;
        for (int i = 0; i < list.size(); i++)
        {
            if (!list.get(i).isjinyong && !list.get(i).isxuanzhong)
            {
                isquanxuan = false;
                break;
            }
        }
        quanxuanCB.setChecked(isquanxuan);

    }

    private void baocun( )
    {

    }

    /**
     * Adapter callback after an item tap. It only refreshes the select-all box and returns false.
     */
    @Override
    public boolean xuanzeClick(String name, int position)
    {

        shuaxinQuanxun();
        return false;
    }

    /**
     * A null list is ignored. Addresses are compared ignoring case, and entries with a null addr
     * never match. Matches are only set to true and never cleared, so earlier selections stay.
     */
    public void setList(List<ConModelItemEntity> list)
    {
        if (list == null)
        {
            return;
        }
        DebugLog.E_Z("--shebeilist-" + list.size());
        for (int i = 0; i < this.list.size(); i++)
        {
            for (int j = 0; j < list.size(); j++)
            {
                if (this.list.get(i).addr != null && this.list.get(i).addr.equalsIgnoreCase(list.get(j).getAddress()))
                {
                    this.list.get(i).isxuanzhong = true;
                    // One match is enough, so the inner scan stops at the first matching entity.
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
        shuaxinQuanxun();
    }
}
