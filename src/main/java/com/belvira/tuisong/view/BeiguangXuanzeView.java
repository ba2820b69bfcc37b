/*
 * Builds a panel for picking the backlight keys of one channel, then shows them in a grid. It
 * creates one entry per key of the channel's type and marks an entry selected when its id is in
 * the channel's saved passage. An entry is disabled when it is missing from the channel's
 * ungrouped list. The path is constructor, then init: find the views, build and bind the list,
 * attach the adapter, wire the clicks. Taps toggle enabled entries; confirm hands the shared list
 * to the listener and cancel only notifies it. The constructors taking an AttributeSet leave
 * channel null, so initData stops early and the grid gets no adapter.
 */
package com.belvira.tuisong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.adapter.XuanzeDuoxuanadapter;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.tools.BeiGuangAnjianUtil;
import com.belvira.tuisong.tools.BeiguangTypeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe：背光按键选择
 */
public class BeiguangXuanzeView extends FrameLayout implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Context context;
    private TextView name_TV;
    private GridView xuanzeGV;
    private TextView queding_tianjiachangyong_TV;
    private TextView quxiao_tianjiachangyong_TV;
    private OnclickQuedingquxiaoListener onclickQuedingquxiaoListener;
    private XuanzeDuoxuanadapter adapter;
    /**
     * Entries are shared with the adapter and handed to the listener on confirm, and their flags
     * are changed in place rather than copied.
     */
    private ArrayList<tianjiahuilu_entity> list = new ArrayList<>();
    private ImageView YangTuIV;
    private BeiguangTubiaoView tubiaoLL; //图标
    /**
     * Read by initData during construction, so it has to be assigned before init runs.
     */
    private Channel channel;

    public BeiguangXuanzeView(@NonNull Context context, Channel channel) {
        super(context);
        // Must come before init, because initData returns at once while channel is still null.
        this.channel = channel;
        init(context);
    }

    /**
     * No channel here, so the view stays empty and onItemClick finds no entries to toggle.
     */
    public BeiguangXuanzeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BeiguangXuanzeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Passing this as the root attaches the inflated children, which initView then looks up;
        // initView has to run before initData and initClick touch those views.
        LayoutInflater.from(context).inflate(R.layout.beiguang_xuanze_view, this);
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        xuanzeGV.setOnItemClickListener(this);
        quxiao_tianjiachangyong_TV.setOnClickListener(this);
        queding_tianjiachangyong_TV.setOnClickListener(this);
    }

    private void initData() {
        if (channel == null) {
            return;
        }
        // For backlight types the icon view replaces YangTuIV and is drawn from the channel type.
        if (SensorType.isBeiguang(channel.getChannelType())) {
            tubiaoLL.setVisibility(VISIBLE);
            YangTuIV.setVisibility(GONE);
            tubiaoLL.PutUI(channel.getChannelType());
        }
        // Number of grid entries; each loop turn creates one entry and the switch picks the key id
        // for grid position i.
        int anjianNum = BeiguangTypeUtil.GetAnjianNum(channel.getChannelType()); //按键数
        // New backlight ordering, keyed on the key count: 2 keys give ids 2,1 and 4 keys give
        // 3,1,4,2, while 6 and 8 keys run upwards from 1.
        if (SensorType.isNewBeiguang(channel.getChannelType())) { //新背光 排序
            for (int i = 0; i < anjianNum; i++) {
                tianjiahuilu_entity item = new tianjiahuilu_entity();
                // For a key count with no case, the entry's id keeps the value the entity was
                // created with.
                switch (anjianNum) {
                    case 1:
                        if (i == 0)
                            item.id = 1;
                        break;
                    case 2:
                        if (i == 0) {
                            item.id = 2;
                        } else if (i == 1) {
                            item.id = 1;
                        }
                        break;
                    case 3:
                        if (i == 0) {
                            item.id = 3;
                        } else if (i == 1) {
                            item.id = 2;
                        } else if (i == 2) {
                            item.id = 1;
                        }
                        if (i == 0) {
                            item.id = 1;
                        } else if (i == 1) {
                            item.id = 2;
                        } else if (i == 2) {
                            item.id = 3;
                        } else if (i == 3) {
                            item.id = 4;
                        } else if (i == 4) {
                            item.id = 5;
                        } else if (i == 5) {
                            item.id = 6;
                        }
                        break;
                    case 4:
                        if (i == 0) {
                            item.id = 3;
                        } else if (i == 1) {
                            item.id = 1;
                        } else if (i == 2) {
                            item.id = 4;
                        } else if (i == 3) {
                            item.id = 2;
                        }
                        break;
                    case 6:
                        if (i == 0) {
                            item.id = 1;
                        } else if (i == 1) {
                            item.id = 2;
                        } else if (i == 2) {
                            item.id = 3;
                        } else if (i == 3) {
                            item.id = 4;
                        } else if (i == 4) {
                            item.id = 5;
                        } else if (i == 5) {
                            item.id = 6;
                        }
                        break;
                    case 8:
                        switch (i) {
                            case 0:
                                item.id = 1;
                                break;
                            case 1:
                                item.id = 2;
                                break;
                            case 2:
                                item.id = 3;
                                break;
                            case 3:
                                item.id = 4;
                                break;
                            case 4:
                                item.id = 5;
                                break;
                            case 5:
                                item.id = 6;
                                break;
                            case 6:
                                item.id = 7;
                                break;
                            case 7:
                                item.id = 8;
                                break;
                        }
                        break;
                    default:
                        break;
                }
                // The label comes from the channel type together with the mapped id, so it follows
                // the reordered id, not the grid position.
                item.name = BeiGuangAnjianUtil.getXuanzeAnjian(channel.getChannelType(), item.id);
                list.add(item);
            }
        } else { //旧背光
            // Old backlight ordering: 7 keys give 2,3,4,5,6,7,1; 8 keys give 7,5,3,1,4,2,8,6; 6
            // keys give 1,4,2,5,3,6; 4 keys give 4,3,2,1; 2 keys give 1,2.
            for (int i = 0; i < anjianNum; i++) {
                tianjiahuilu_entity item = new tianjiahuilu_entity();
                switch (anjianNum) {
                    case 7:
                        switch (i) {
                            case 0:
                                item.id = 2;
                                break;
                            case 1:
                                item.id = 3;
                                break;
                            case 2:
                                item.id = 4;
                                break;
                            case 3:
                                item.id = 5;
                                break;
                            case 4:
                                item.id = 6;
                                break;
                            case 5:
                                item.id = 7;
                                break;
                            case 6:
                                item.id = 1;
                                break;
                        }
                        break;
                    case 8:
                        switch (i) {
                            case 0:
                                item.id = 7;
                                break;
                            case 1:
                                item.id = 5;
                                break;
                            case 2:
                                item.id = 3;
                                break;
                            case 3:
                                item.id = 1;
                                break;
                            case 4:
                                item.id = 4;
                                break;
                            case 5:
                                item.id = 2;
                                break;
                            case 6:
                                item.id = 8;
                                break;
                            case 7:
                                item.id = 6;
                                break;
                        }
                        break;
                    case 6:
                        if (i == 0) {
                            item.id = 1;
                        } else if (i == 1) {
                            item.id = 4;
                        } else if (i == 2) {
                            item.id = 2;
                        } else if (i == 3) {
                            item.id = 5;
                        } else if (i == 4) {
                            item.id = 3;
                        } else if (i == 5) {
                            item.id = 6;
                        }
                        break;
                    case 4:
                        if (i == 0) {
                            item.id = 4;
                        } else if (i == 1) {
                            item.id = 3;
                        } else if (i == 2) {
                            item.id = 2;
                        } else if (i == 3) {
                            item.id = 1;
                        }
                        break;
                    case 2:
                        if (i == 0) {
                            item.id = 1;
                        } else if (i == 1) {
                            item.id = 2;
                        }
                        break;
                    default:
                        break;
                }
                item.name = BeiGuangAnjianUtil.getXuanzeAnjian(channel.getChannelType(), item.id);
                list.add(item);
            }
        }
        // Runs after the list is complete, because it flags existing entries, and before the
        // adapter is built so the first draw already shows those flags.
        BindChannel();
        adapter = new XuanzeDuoxuanadapter(context, list);
        xuanzeGV.setAdapter(adapter);
    }

    /**
     * Copies the channel's name into the title, then sets the selected and disabled flags on the
     * list entries from the channel.
     */
    private void BindChannel() { //绑定
        if (channel != null) {
            name_TV.setText(channel.getName());

            String passage = channel.getPassage();
            // The passage holds ids joined by "-". For example, "1-3" selects the entries with id
            // 1 and id 3, and ids that match no entry are ignored. Integer.parseInt throws
            // NumberFormatException on a piece that is not a number.
            if (!StringTool.getIsNull(passage)) {
                String[] split = passage.split("-");
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < split.length; j++) {
                        if (Integer.parseInt(split[j]) == list.get(i).id) {
                            list.get(i).isxuanzhong = true;
                            break;
                        }
                    }
                }
            }

            // A null list leaves every entry enabled. An empty list disables every entry, since
            // jinyong stays true when nothing matches.
            List<Integer> temps = channel.notGroupPassage;//未组合的路可选，其余禁用

            if (temps != null) {
                for (int i = 0; i < list.size(); i++) {
                    boolean jinyong = true;
                    for (int j = 0; j < temps.size(); j++) { //遍历未组合的路
                        if (list.get(i).id == temps.get(j)) { //在其中则不禁用
                            jinyong = false;
                            break;
                        }
                    }
                    list.get(i).isjinyong = jinyong;
                }
            }

        }
    }

    private void initView() {
        name_TV = (TextView) findViewById(R.id.name_TV);
        xuanzeGV = (GridView) findViewById(R.id.xuanzeGV);
        queding_tianjiachangyong_TV = (TextView) findViewById(R.id.queding_tianjiachangyong_TV);
        quxiao_tianjiachangyong_TV = (TextView) findViewById(R.id.quxiao_tianjiachangyong_TV);
        YangTuIV = (ImageView) findViewById(R.id.YangTuIV);
        tubiaoLL = (BeiguangTubiaoView) findViewById(R.id.tubiaoLL);
    }

    public void setOnclickQuedingquxiaoListener(OnclickQuedingquxiaoListener onclickQuedingquxiaoListener) {
        this.onclickQuedingquxiaoListener = onclickQuedingquxiaoListener;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The bounds check covers a grid with fewer entries than the reported position. Disabled
        // entries ignore taps, and notifyDataSetChanged redraws the grid with the new flag.
        if (i < list.size() && !list.get(i).isjinyong) { //如果被禁用则不可选中
            list.get(i).isxuanzhong = !list.get(i).isxuanzhong;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.queding_tianjiachangyong_TV:
                // Confirm first clears selection on disabled entries, since BindChannel can mark a
                // disabled entry selected from the saved passage. This way the listener never
                // receives a disabled key as chosen.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isjinyong) {//如果是禁用
                        list.get(i).isxuanzhong = false;//改为未选中
                    }
                }
                if (onclickQuedingquxiaoListener != null)
                    onclickQuedingquxiaoListener.queding(list);
                break;
            case R.id.quxiao_tianjiachangyong_TV:
                if (onclickQuedingquxiaoListener != null)
                    onclickQuedingquxiaoListener.quxiao();
                break;
        }
    }

    /**
     * Delegates to the icon view; the null check covers the case where the layout lacks tubiaoLL.
     */
    public void Clear() {
        if (tubiaoLL != null)
            tubiaoLL.Clear();
    }
}
