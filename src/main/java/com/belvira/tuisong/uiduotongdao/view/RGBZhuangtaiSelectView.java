/*
 * Lists the RGB light modes stored for one channel type beside a single-color row whose ring shows
 * a color and brightness. Each choice reaches a BaocunListener as a code: 0 for the single-color
 * row, -1 for close, and 208 plus the mode id for a mode. Modes are loaded from
 * RGBLightMoshiService during construction, and a default mode is saved when the type has none.
 * setState and xuanzeMoshi decode hex states whose last byte is a brightness or, above 208, a
 * selected mode.
 */
package com.belvira.tuisong.uiduotongdao.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.belvira.R;
import com.belvira.icontrol.dataaccess.RGBLightMoshiService;
import com.belvira.icontrol.entities.RGBLightMoshiEntity;
import com.belvira.tools.AnimUtil;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.adapter.RGBMoshiAdapter;
import com.belvira.tuisong.listener.BaocunListener;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.ui.ColorView;

import java.util.List;

/**
 * rgb状态选择
 */
public class RGBZhuangtaiSelectView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;

    private CardView zhezhaoCV;
    private ListView listView;
    private ColorView danseCV; //单色
    private ImageView guanbiTV;
    private TextView title;

    private RGBLightMoshiService rgbLightMoshiService; //数据库操作
    private List<RGBLightMoshiEntity> list;

    private RGBMoshiAdapter adapter;

    /**
     * Channel type whose modes are listed; it stays 99 until xuanzeMoshi changes it.
     */
    private int channelType = 99;

    private BaocunListener baocunListener;

    /**
     * A value of 1 turns on the click animation for mode rows; 0 lets setState clear the selection
     * when no mode is active.
     */
    private int showType = 0;

    /**
     * Marks every mode as selected and shows the close image. The list and adapter already exist
     * here because the constructor built them.
     */
    public void setShowType(int showType) {
        this.showType = showType;
        for (int i = 0; i < list.size(); i++) {
            list.get(i).isClick = true;
        }
        adapter.notifyDataSetChanged();
        guanbiTV.setVisibility(VISIBLE);
    }

    public RGBZhuangtaiSelectView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public RGBZhuangtaiSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RGBZhuangtaiSelectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * initView must create the service before initData queries it.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.rgb_zhuangtaiselectview, this);
        initView();
        initData();
        initClick();
    }

    /**
     * Only the first mode starts selected, and every row gets UItype 1.
     */
    private void initData() {
        list = rgbLightMoshiService.GetAllRGBLightMoshiByChannelId(channelType);

        addDefData();

        for (int i = 0; i < list.size(); i++) {
            if (i == 0) list.get(i).isClick = true;
            list.get(i).UItype = 1;
        }
        adapter = new RGBMoshiAdapter(context, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Runs only when the type has no modes. It builds mode 1 with an RGBLightModeId one above the
     * stored maximum and a preset config for types 99, 98 or 97 (none for other types). It then
     * saves the mode and adds it to the list.
     */
    private void addDefData() {
        if (list.size() == 0) {
            RGBLightMoshiEntity defLightMoshiEntity = new RGBLightMoshiEntity();
            defLightMoshiEntity.setModeId(1);
            defLightMoshiEntity.setDelay(50);
            defLightMoshiEntity.setCloseDelay(0);
            defLightMoshiEntity.setType(1);
            defLightMoshiEntity.setChannelId(channelType);
            defLightMoshiEntity.setRGBLightModeId(rgbLightMoshiService.GetMaxRGBLightModeId() + 1);
            if (channelType == 99) {
                String configStr = "FF000064-00FF0064-0000FF64";
                defLightMoshiEntity.setCofig(configStr);
            } else if (channelType == 98) {
                String configStr = "00003C64-00003064-00001E64";
                defLightMoshiEntity.setCofig(configStr);
            } else if (channelType == 97) {
                String configStr = "00000064-00000001-00000032";
                defLightMoshiEntity.setCofig(configStr);
            }

            rgbLightMoshiService.AddRGBLightMoshiEntity(defLightMoshiEntity);
            list.add(defLightMoshiEntity);
        }
    }

    private void initView() {
        title = findViewById(R.id.title);
        danseCV = findViewById(R.id.danseCV);
        listView = findViewById(R.id.listView);
        zhezhaoCV = findViewById(R.id.zhezhaoCV);
        guanbiTV = findViewById(R.id.guanbiTV);
        rgbLightMoshiService = new RGBLightMoshiService();
    }

    private void initClick() {
        findViewById(R.id.danseLL).setOnClickListener(this);
        guanbiTV.setOnClickListener(this);
    }

    public void setBaocunListener(BaocunListener baocunListener) {
        this.baocunListener = baocunListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.danseLL:
                if (baocunListener != null)
                    baocunListener.baocun(0);
                break;
            case R.id.guanbiTV:
                if (baocunListener != null)
                    baocunListener.baocun(-1);
                break;
        }
    }

    /**
     * The position indexes list directly, so list must match the adapter's rows; for example,
     * modeId 3 is reported as 211.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (showType == 1) AnimUtil.dianjiAnim(view);
        if (baocunListener != null)
            baocunListener.baocun(208 + list.get(position).getModeId());
    }

    /**
     * A missing state defaults to "FFFFFF64". A last byte above 208 names a mode: 0xD3=211 selects
     * modeId 3, shows zhezhaoCV and takes the ring color from dansestate. Otherwise the first six
     * digits are the color and the last byte is the brightness.
     */
    public void setState(String state, String dansestate) {
        String currentTypeStr = "FFFFFF64";
        if (!StringTool.getIsNull(state)) {
           currentTypeStr = TouchuanUtil.puJianchaNum(state,8);
        }
        String danseStateStr = currentTypeStr.substring(0, 6);

        int currentTypeInt = Integer.parseInt(currentTypeStr.substring(6, 8), 16);
        if (currentTypeInt > 208) {
            int typeId = currentTypeInt - 208;
            zhezhaoCV.setVisibility(VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getModeId() == typeId)
                    list.get(i).isClick = true;
                else
                    list.get(i).isClick = false;
            }
            adapter.notifyDataSetChanged();

            String nongheduStStr = "FFFFFF64";
            if (!StringTool.getIsNull(dansestate)) {
                nongheduStStr = TouchuanUtil.puJianchaNum(dansestate,8);
            }

            String color = nongheduStStr.substring(0, 6);
            int nongdu = Integer.parseInt(nongheduStStr.substring(6, 8), 16);
            // Maps brightness 0-100 onto 100-255 for the ring: 0x64=100 gives 255 and 0 gives 100.
            // The same mapping is used in the else branch.
            nongdu = nongdu * 155 / 100 + 100;

            danseCV.setRingColor(nongdu, Color.parseColor("#" + color));
        } else {
            zhezhaoCV.setVisibility(GONE);
            int nongdu = currentTypeInt * 155 / 100 + 100;
            danseCV.setRingColor(nongdu, Color.parseColor("#" + danseStateStr));
            // With showType 1, the current selection is kept.
            if (showType == 0) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).isClick = false;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows only the modes of the given channel type and marks the mode encoded in the state.
     */
    public void xuanzeMoshi(int channelType, String currentState) {
        this.channelType = channelType;
        // The whole of currentState is parsed as hex, so it holds just the mode byte, such as
        // "D3"; a non-hex string throws NumberFormatException.
        int currentTypeInt = Integer.parseInt(currentState, 16);
        // Hides the single-color row and its divider, then replaces the list with this type's
        // modes, seeding a default if there are none.
        findViewById(R.id.danseLL).setVisibility(GONE);
        findViewById(R.id.xian_1_TV).setVisibility(GONE);
        findViewById(R.id.danseTV).setVisibility(GONE);
        list = rgbLightMoshiService.GetAllRGBLightMoshiByChannelId(channelType);

        addDefData();

        adapter.updata(list);
        // The selection changes only when a mode code is given; otherwise rows keep whatever
        // isClick the loaded entities carry.
        if (currentTypeInt > 208) {
            int typeId = currentTypeInt - 208;
            zhezhaoCV.setVisibility(VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getModeId() == typeId)
                    list.get(i).isClick = true;
                else
                    list.get(i).isClick = false;
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void setguanbiTV() {
        guanbiTV.setVisibility(VISIBLE);
    }
}
