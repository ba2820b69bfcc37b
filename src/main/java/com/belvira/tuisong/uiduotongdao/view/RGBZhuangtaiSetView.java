/*
 * Edits one RGB lighting mode: a grid of color steps, each a six-digit hex color with a
 * brightness, plus a change toggle and two delay values. setMoshiId must run first; it either
 * builds a new mode with three preset steps or loads a stored one and parses its config string
 * into the grid list, which the adapter shares and redraws on notifyDataSetChanged. Each item's
 * flag carries the grid state: 0 normal, 1 while delete mode is on, 2 for the trailing add
 * placeholder. The adapter reports picks through xuanzeClick. Saving joins the steps back into a
 * config string, refuses when the channel's modes would hold more than 32 colors in total, then
 * updates or inserts the mode and notifies the BaocunListener.
 */
package com.belvira.tuisong.uiduotongdao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.icontrol.dataaccess.RGBLightMoshiService;
import com.belvira.icontrol.entities.RGBLightMoshiEntity;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.XuanzeClickListener;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.listener.BaocunListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uiduotongdao.adapter.RGBZhuangtaiAdapter;
import com.belvira.tuisong.uiduotongdao.entity.RGBZhuangtaiItemEntity;
import com.belvira.tuisong.view.SelectTimerView;
import com.belvira.ui.SwitchButton;
import com.belvira.view.AutoGridView;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RGBZhuangtaiSetView extends FrameLayout implements View.OnClickListener, XuanzeClickListener {

    private Context context;
    private AutoGridView gridView;
    /**
     * The same list instance is handed to the adapter in initData, so every change here must be
     * followed by adapter.notifyDataSetChanged to show up in the grid.
     */
    private List<RGBZhuangtaiItemEntity> list;
    private RGBZhuangtaiAdapter adapter;
    private RGBLightMoshiService rgbLightMoshiService;
    private int channelType;
    /**
     * MaxNum caps the list size, placeholder included, at 7 entries; panDuanAdd is the only
     * reader.
     */
    private int MinNum = 3, MaxNum = 7;

    private TextView caozuoTV;
    private TextView jianbianshijianTV;
    private TextView ximieShijianTV;
    private SwitchButton bianhuaSB;
    private BaocunListener baocunListener;
    private TextView baocun;
    /**
     * True while the grid is in delete mode; flipped by caozuoTV and reset to false after every
     * adapter pick.
     */
    private boolean isshanchu = false;
    /**
     * Null until setMoshiId runs, so baocun and jianbianShijian must not be reached before it.
     */
    private RGBLightMoshiEntity entity = null;
    private TextView title;

    public RGBZhuangtaiSetView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public RGBZhuangtaiSetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RGBZhuangtaiSetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.rgb_jianbianxiaoguo_view, this);
        initView();
        initData();
        initClick();
    }

    private void initData() {
        list = new ArrayList<>();
        adapter = new RGBZhuangtaiAdapter(context, list);
        adapter.setXuanzeClickListener(this);
        gridView.setAdapter(adapter);
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        gridView = (AutoGridView) findViewById(R.id.gridView);
        caozuoTV = (TextView) findViewById(R.id.caozuoTV);
        jianbianshijianTV = (TextView) findViewById(R.id.jianbianshijianTV);
        ximieShijianTV = (TextView) findViewById(R.id.ximieShijianTV);
        baocun = (TextView) findViewById(R.id.baocun);
        bianhuaSB = (SwitchButton) findViewById(R.id.bianhuaSB);
        rgbLightMoshiService = new RGBLightMoshiService();
    }

    private void initClick() {
        caozuoTV.setOnClickListener(this);
        jianbianshijianTV.setOnClickListener(this);
        ximieShijianTV.setOnClickListener(this);
        baocun.setOnClickListener(this);
    }

    /**
     * Builds the config from the real steps, for example steps FF0000 at 100 and 00FF00 at 100
     * give "FF000064-00FF0064", since 100 is hex 64. It then checks the 32-color limit and writes
     * the mode.
     */
    private void baocun() {
        StringBuilder builder = new StringBuilder();
        for (int j = 0; j < list.size(); j++) {
            RGBZhuangtaiItemEntity item = list.get(j);
            // Flag 2 marks the add placeholder, which has no color of its own and must stay out of
            // the saved string.
            if (item.getFlag() != 2) {
                if (builder.length() > 0) {
                    builder.append("-");
                }
                int liangdu = list.get(j).getLiangdu();
                builder.append(list.get(j).getColorhex() + TouchuanUtil.puJianchaNum(Integer.toHexString(liangdu), 2));
            }
        }
        if (bianhuaSB.isToggleOn()) {
            entity.setType(1);
        } else {
            entity.setType(0);
        }
        // Type and config are written to the entity before the limit check, so a rejected save
        // still leaves them changed in memory.
        entity.setCofig(builder.toString());
        List<RGBLightMoshiEntity> moshiEntityList = rgbLightMoshiService.GetAllRGBLightMoshiByChannelId(channelType);
        int size = 0;
        // Counts colors in every stored mode of this channel except the one being edited, so an
        // edited mode's old colors are not counted twice.
        for (int i = 0; i < moshiEntityList.size(); i++) {
            String[] allColors = moshiEntityList.get(i).getAllColors();
            if (entity.getRGBLightModeId() != moshiEntityList.get(i).getRGBLightModeId()) {
                size += allColors.length;
            }
        }
        // Example: other modes hold 10, 12 and 8 colors (30 in all); this mode with 3 makes 33, so
        // the save is refused and nothing is stored or reported.
        if (entity.getAllColors().length + size > 32) {
            ShowTishi();
            return;
        }
        // A nonzero id means the mode is already stored; otherwise it gets the highest stored id
        // plus one and is inserted as new.
        if (entity.getRGBLightModeId() != 0) {
            rgbLightMoshiService.UpdateGBLightMoshiEntity(entity);
        } else {
            int id = rgbLightMoshiService.GetMaxRGBLightModeId();
            id++;
            entity.setRGBLightModeId(id);
            rgbLightMoshiService.AddRGBLightMoshiEntity(entity);
        }
        // The listener fires only after a successful write, never on the over-limit path.
        if (baocunListener != null) {
            baocunListener.baocun(0);
        }
    }

    /**
     * Shows the storage-limit warning; both dialog buttons only close it, leaving the grid as it
     * was for the user to adjust.
     */
    private void ShowTishi() {
        final ShowDialog showDialog = new ShowDialog(context);
        tianjiachangyong_dialog_view dialogView = new tianjiachangyong_dialog_view(context,
                "对不起，您所设置的5个灯光模式中，总共设置颜色超过了32个，已达到设备的存储上限，请调整后重试。",

                6);
        dialogView.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }

            @Override
            public void queding() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }
        });
        showDialog.setView(dialogView);
    }

    public void setBaocunListener(BaocunListener baocunListener) {
        this.baocunListener = baocunListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baocun:
                baocun();
                break;
            case R.id.caozuoTV:
                // Toggles delete mode, and shuaxinShanchu relabels the button and reflags the
                // items to match.
                isshanchu = !isshanchu;
                shuaxinShanchu();
                break;
            case R.id.jianbianshijianTV:
                jianbianShijian(0);
                break;
            case R.id.ximieShijianTV:
                jianbianShijian(1);
                break;
        }
    }

    /**
     * Opens a picker for one delay: type 0 edits entity delay, type 1 edits close delay. The new
     * value lives only on the entity until baocun saves it.
     */
    private void jianbianShijian(final int type) {
        final ShowView showView = new ShowView(context);
        Integer[] doublesJian = new Integer[]{0, 1, 2, 3, 5, 8, 10, 20, 30, 40, 50, 80, 100, 150, 200, 300, 450, 600, 900, 1200};
        Integer[] doublesXi = new Integer[]{1, 2, 3, 5, 8, 10, 20, 30, 40, 50, 80, 100, 150, 200, 300, 450, 600, 900, 1200};
        // Type 1 gets the list that starts at 0, type 0 the list that starts at 1.
        Integer[] doubles = type == 1 ? doublesJian : doublesXi;
        List<Integer> list = new ArrayList<>();
        list.addAll(Arrays.asList(doubles));
        SelectTimerView selectTimerView = new SelectTimerView(context);
        // The current value is passed to the picker, presumably so it opens on that entry.
        int shichag = type == 0 ? entity.getDelay() : entity.getCloseDelay();
        selectTimerView.setDelayList(list, shichag);
        selectTimerView.setMySwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object dwallpaperid) {
                if (showView.dlg != null) {
                    showView.dlg.dismiss();
                }
                // The picker hands back an Object, which is unboxed here as an int and stored in
                // the delay matching type, and the matching label is rebuilt from the entity.
                int intValue = (int) dwallpaperid;
                if (type == 0) {
                    entity.setDelay(intValue);
                    jianbianshijianTV.setText(context.getString(R.string.UILiangqishijian) + ":" + entity.getYanshiStr(0));
                } else {
                    entity.setCloseDelay(intValue);
                    ximieShijianTV.setText(context.getString(R.string.UIXimieshijian) + ":" + entity.getYanshiStr(1));
                }
            }

            @Override
            public void quxiao() {
                if (showView.dlg != null) {
                    showView.dlg.dismiss();
                }
            }
        });
        showView.showDialog2(selectTimerView, 80);
    }

    /**
     * Puts every real item into flag 1 in delete mode or flag 0 outside it, leaving the flag-2
     * placeholder untouched, then redraws the grid.
     */
    private void shuaxinShanchu() {
        if (isshanchu) {
            caozuoTV.setText(R.string.cancel);
            caozuoTV.setTextColor(getResources().getColor(R.color.bi_80000000));
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).getFlag() != 2) {
                    list.get(j).setFlag(1);
                }
            }
        } else {
            caozuoTV.setText(R.string.delete);
            caozuoTV.setTextColor(getResources().getColor(R.color.crimson));
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).getFlag() != 2) {
                    list.get(j).setFlag(0);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean xuanzeClick(String flag, int position) {
        isshanchu = false;
        shuaxinShanchu();
        panDuanAdd();
        return false;
    }

    /**
     * Appends one flag-2 placeholder when none exists and the list is below MaxNum. With six real
     * steps the placeholder makes seven entries; with seven real steps none is added.
     */
    private void panDuanAdd() {
        boolean isAdd = true;
        for (int j = 0; j < list.size(); j++) {
            if (list.get(j).getFlag() == 2) {
                isAdd = false;
                break;
            }
        }
        if (isAdd && list.size() < MaxNum) {
            RGBZhuangtaiItemEntity rgbItemEntity = new RGBZhuangtaiItemEntity();
            rgbItemEntity.setType(channelType);
            rgbItemEntity.setFlag(2);
            list.add(rgbItemEntity);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the mode to edit. moshiId -1 builds a new mode with default delays of 50 and 0, change
     * on, and three preset steps chosen by rgbType. Any other id is read from storage. rgbType
     * also becomes channelType, used when counting colors on save.
     */
    public void setMoshiId(int moshiId, int channelId, int rgbType) {
        entity = new RGBLightMoshiEntity();
        channelType = rgbType;
        if (moshiId == -1) {
            entity.setChannelId(rgbType);
            entity.setModeId(channelId);
            entity.setDelay(50);
            entity.setCloseDelay(0);
            entity.setType(1);
            for (int i = 0; i < 3; i++) {
                RGBZhuangtaiItemEntity item = new RGBZhuangtaiItemEntity();
                item.setType(rgbType);
                // Only 0x61, 0x62 and 0x63 get preset colors and brightness; any other rgbType
                // leaves both unset on the three items.
                switch (rgbType) {
                    case 0x61:
                        item.setColorhex("000000");
                        if (i == 0) {
                            item.setLiangdu(100);
                        } else if (i == 1) {
                            item.setLiangdu(1);
                        } else {
                            item.setLiangdu(50);
                        }
                        break;
                    case 0x62:
                        if (i == 0) {
                            item.setColorhex("00003C");
                            item.setLiangdu(100);
                        } else if (i == 1) {
                            item.setColorhex("000030");
                            item.setLiangdu(100);
                        } else {
                            item.setColorhex("00001E");
                            item.setLiangdu(100);
                        }
                        break;
                    case 0x63:
                        item.setLiangdu(100);
                        if (i == 0) {
                            item.setColorhex("FF0000");
                        } else if (i == 1) {
                            item.setColorhex("00FF00");
                        } else {
                            item.setColorhex("0000FF");
                        }
                        break;
                }
                list.add(item);
            }
        } else {
            // A stored config such as "FF000064-00FF0064" splits on "-", and each part yields
            // color FF0000 and brightness hex 64, which is 100.
            entity = rgbLightMoshiService.GetAllRGBLightMoshi(moshiId);
            String config = entity.getCofig();
            // A null config leaves the list empty, so only the add placeholder appears.
            if (config != null) {
                String[] split = config.split("-");
                for (int i = 0; i < split.length; i++) {
                    String colorStr = split[i];
                    String liangdu = colorStr.substring(6);
                    String yanse = colorStr.substring(0, 6);
                    // Parts with nothing after the six color characters are skipped rather than
                    // parsed as brightness.
                    if (!StringTool.getIsNull(liangdu)) {
                        RGBZhuangtaiItemEntity item = new RGBZhuangtaiItemEntity();
                        item.setLiangdu(Integer.parseInt(liangdu, 16));
                        item.setColorhex(yanse);
                        item.setType(rgbType);
                        list.add(item);
                    }
                }
            }
        }
        // Type 0 means change off; any other type turns the switch on, and baocun writes back only
        // 0 or 1.
        if (entity.getType() == 0) {
            bianhuaSB.setToggleOff();
        } else {
            bianhuaSB.setToggleOn();
        }
        jianbianshijianTV.setText(context.getString(R.string.UIJianliangshijian) + ":" + entity.getYanshiStr(0));
        ximieShijianTV.setText(context.getString(R.string.UIJianmieshijian) + ":" + entity.getYanshiStr(1));
        title.setText(entity.getName());
        // Runs last so the placeholder lands after the loaded or preset steps.
        panDuanAdd();
    }
}
