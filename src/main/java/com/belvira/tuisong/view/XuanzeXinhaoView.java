/*
 * Presents a two-level picker for infrared device keys: the first level lists device categories,
 * and a tap either reports the category at once or reloads the same grid with that category's key
 * names, whose tap reports the chosen key. The field type holds the current level and category,
 * and initData rebuilds the list and adapter from it. onItemClick and the back arrow change type
 * and call initData again. Results go out through the OnclickQuedingquxiaoListener as the entity
 * with spare1, spare2 and newName filled in, the close image calls quxiao, and the three-argument
 * constructor turns on a filtered mode driven by jinduFlag.
 */
package com.belvira.tuisong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.adapter.hongwai_adapter;
import com.belvira.icontrol.component.AslidingGridView;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.hongwai;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.sql.HongwaiManager;

import java.util.ArrayList;
import java.util.List;

public class XuanzeXinhaoView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout biaotiLL;
    private TextView name_TV;
    private AslidingGridView hongwai_GV;
    private Button queding_BT;
    private ImageView quedingTextView;
    private ImageView fanhuiIV;
    private TextView neirong_TV;
    private Context context;
    private OnclickQuedingquxiaoListener quedingquxiaoListener;
    private int type = 0; // 0 分类列表，1-6 空调 电视 机顶盒 投影仪 新风 综合存储
    private List<hongwai> list; // 需要显示的列表
    private hongwai_adapter adapter;
    /**
     * Record passed in by the caller; selections are written into it, and a new one is created if
     * it is null, before it is handed to queding.
     */
    private hongwai entity;
    /**
     * Set only by setMoshiView; when true, the category list is filtered by jinduFlag and grid
     * positions are remapped to types in onItemClick.
     */
    private boolean isBiaozhi = false;
    private int jinduFlag; // 进度级别对应添加的内容

    public XuanzeXinhaoView(@NonNull Context context, hongwai horngwai) {
        super(context);
        this.entity = horngwai;
        init(context);
    }

    public XuanzeXinhaoView(@NonNull Context context, hongwai entity, int flag) {
        super(context);
        this.entity = entity;
        // setMoshiView must run before init, because init calls initData, which reads isBiaozhi
        // and jinduFlag to build the first list.
        setMoshiView(flag);
        init(context);
    }

    public XuanzeXinhaoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XuanzeXinhaoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.hongwai_new_view, this);
        biaotiLL = (LinearLayout) findViewById(R.id.biaotiLL);
        name_TV = (TextView) findViewById(R.id.name_TV);
        quedingTextView = (ImageView) findViewById(R.id.quedingTextView);
        hongwai_GV = (AslidingGridView) findViewById(R.id.hongwai_GV);
        queding_BT = (Button) findViewById(R.id.queding_BT);
        fanhuiIV = (ImageView) findViewById(R.id.fanhuiIV);
        neirong_TV = (TextView) findViewById(R.id.neirong_TV);
        neirong_TV.setVisibility(VISIBLE);
        neirong_TV.setText(R.string.UIxuanzehongwaianjian);
        initClick();
        initData();
    }

    private void setMoshiView(int flag) {
        this.jinduFlag = flag;
        isBiaozhi = true;
    }

    private void initData() {
        // The list object is reused across levels, while the adapter is rebuilt at the end of
        // every call.
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }
        if (isBiaozhi) { // 标识模式
            neirong_TV.setVisibility(GONE);
            hongwai_GV.setLayoutAnimation(null);
        }
        if (type == 0) {
            // Unfiltered mode shows category indices 0 to 4; filtered mode starts from all six
            // indices and drops some of them below.
            int size = 6;
            if (!isBiaozhi) {
                size = 5;
            }
            for (int i = 0; i < size; i++) {
                // Filtered result by jinduFlag: 1 or 11 keeps indices 0, 1, 2, 3 and 5; 10 keeps
                // 1, 2, 3 and 5; any other value, such as 0, keeps only 1, 2 and 3. Index 4 is
                // dropped in every filtered case.
                if (isBiaozhi) { // 根据场景进度进行过滤
                    if (i == 5 &&
                            (jinduFlag == 10 || jinduFlag == 11 || jinduFlag == 1)) {

                    } else if ((i >= 1 && i <= 3)) {

                    } else if (i == 0 &&
                            (jinduFlag == 11 || jinduFlag == 1)) {

                    } else {
                        continue;
                    }
                }
                hongwai data = new hongwai();
                // Names follow the order of types 1 to 6, so in the unfiltered list grid position
                // p means type p+1.
                String name = (i == 0 ? getResources().getString(R.string.StrKongtiao) :
                        i == 1 ? getResources().getString(R.string.StrDianshi) :
                                i == 2 ? getResources().getString(R.string.StrJiDingHe) :
                                        i == 3 ? getResources().getString(R.string.StrTouyingyi) :
                                                i == 4 ? getResources().getString(R.string.StrXinfengJi) :
                                                        (i == 5 ? getResources().getString(R.string.StrShouDongCunchu) : null));
                data.setPositionName(name);
                data.isxuanze = true;
                data.setPositionID(i + "");
                // Category entries get xuanze 2 and key entries get xuanze 1, so the two levels
                // carry different values into the adapter.
                data.xuanze = 2;
                list.add(data);
            }
            hongwai_GV.setNumColumns(3);
            fanhuiIV.setVisibility(View.INVISIBLE);
            // At the top level the title shows the caller's position name when it is non-empty;
            // otherwise name_TV keeps whatever text it already had.
            if (entity != null) { // 如果有的话
                if (!StringTool.getIsNull(entity.getPositionName()))
                    name_TV.setText(entity.getPositionName());
            }
        } else {
            String[] data;
            if (type == 1) {
                data = context.getResources().getStringArray(R.array.UIkongtiao);
            } else if (type == 2 || type == 3) { // 2 电视、 3机顶盒 共用
                data = context.getResources().getStringArray(R.array.UIdianshi);
            } else if (type == 4) {
                data = context.getResources().getStringArray(R.array.UItouying);
            } else if (type == 5) {
                data = context.getResources().getStringArray(R.array.UIXinfeng);
            } else if (type == 6) { // 综合存储
                // This branch dereferences entity, so type 6 needs a non-null entity.
                DebugLog.E_Z("=entity==" + entity.toString());
                HongwaiManager hongwaiManager = new HongwaiManager();
                // Twenty stored slots: each defaults to the unnamed label plus its number 1 to 20,
                // and takes the saved name when HongwaiManager finds a record with a non-zero id
                // for the entity's address and that slot number.
                data = new String[20];
                for (int i = 0; i < data.length; i++) {
                    data[i] = getResources().getString(R.string.unnamed) + (i + 1);
                    hongwai hong = hongwaiManager.GetHONGwaiByaddrAndPositionID(entity.getAddress(), (i + 1) + "");
                    if (hong != null && hong.getId() != 0) {
                        data[i] = hong.getPositionName();
                    }
                }
            } else {
                // Any other type falls back to the air conditioner key list.
                data = context.getResources().getStringArray(R.array.UIkongtiao);
            }
            for (int i = 0; i < data.length; i++) {
                hongwai nondata = new hongwai();
                nondata.setPositionName(data[i]);
                nondata.isxuanze = true;
                // When an entity exists, every key entry carries the caller's positionID rather
                // than its own index.
                if (entity != null) {
                    nondata.setPositionID(entity.getPositionID() + "");
                } else {
                    nondata.setPositionID(i + "");
                }
                nondata.xuanze = 1;
                list.add(nondata);
            }
            hongwai_GV.setNumColumns(3);
            // The back arrow is shown only on the key level.
            fanhuiIV.setVisibility(View.VISIBLE);
            String w = getName(type);
            name_TV.setText(w);
        }
        adapter = new hongwai_adapter(context, list);
        hongwai_GV.setAdapter(adapter);
    }

    /**
     * Returns the category label for types 1 to 6; 0 or any other value keeps the air conditioner
     * label set before the switch.
     */
    private String getName(int type) {
        String w = getResources().getString(R.string.StrKongtiao);
        switch (type) {
            case 1:
                w = getResources().getString(R.string.StrKongtiao);
                break;
            case 2:
                w = getResources().getString(R.string.StrDianshi);
                break;
            case 3:
                w = getResources().getString(R.string.StrJiDingHe);
                break;
            case 4:
                w = getResources().getString(R.string.StrTouyingyi);
                break;
            case 5:
                w = getResources().getString(R.string.StrXinfengJi);
                break;
            case 6:
                w = context.getResources().getString(R.string.StrShouDongCunchu);
                break;
        }
        return w;
    }

    private void initClick() {
        queding_BT.setOnClickListener(this);
        fanhuiIV.setOnClickListener(this);
        quedingTextView.setOnClickListener(this);
        hongwai_GV.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quedingTextView:
                if (quedingquxiaoListener != null)
                    quedingquxiaoListener.quxiao();
                break;
            // Returns to the category level by resetting type and rebuilding the list.
            case R.id.fanhuiIV:
                type = 0;
                initData();
                break;
        }
    }

    public void setQuedingquxiaoListener(OnclickQuedingquxiaoListener quedingquxiaoListener) {
        this.quedingquxiaoListener = quedingquxiaoListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (type == 0) {
            // select keeps the raw grid position plus one; it is sent as spare2 in the
            // immediate-report case even when type is remapped.
            int select = (position + 1);
            type = select;
            if (isBiaozhi) {
                // 标识模式下列表经过过滤，位置需换算成类型
                if (jinduFlag == 11 ||
                        jinduFlag == 1) {
                    // With jinduFlag 1 or 11, positions 0 to 3 already match types 1 to 4, and
                    // position 4 holds index 5, so it becomes type 6.
                    if (position == 4) {
                        type = 6;
                    }
                } else {
                    // Here the list starts at the television, so position 0 gives type 2 and
                    // position 2 gives type 4; with jinduFlag 10, position 3 holds index 5 and
                    // becomes type 6.
                    type = position + 2;
                    if (position == 3)
                    {
                        type = 6;
                    }
                }
            }
            // With jinduFlag 0 or 10 in filtered mode, the category choice is reported at once and
            // no key list is opened.
            if (isBiaozhi && (jinduFlag == 0 || jinduFlag == 10)) {
                String name = getName(type);
                if (entity == null) {
                    entity = new hongwai();
                }
                entity.setSpare1(type + "");
                entity.setSpare2(select + "");
                entity.newName = name;
                if (quedingquxiaoListener != null)
                    quedingquxiaoListener.queding(entity);
                return;
            }
            // Otherwise the grid reloads with the keys of the chosen type.
            initData();
        } else {
            // Key level: for example, type 2 with a tap on position 0 gives the television label,
            // a dash and the first key name, with spare2 "1".
            String xuanzeString = getName(type);
            // An out-of-range position leaves just the category label.
            if (position >= 0 && position < list.size())
                xuanzeString = xuanzeString + "-" + list.get(position).getPositionName();
            name_TV.setText(xuanzeString);
            if (entity == null) {
                entity = new hongwai();
            }
            entity.setSpare1(type + "");
            entity.setSpare2((position + 1) + "");
            entity.newName = xuanzeString;
            if (quedingquxiaoListener != null)
                quedingquxiaoListener.queding(entity);
        }
    }
}
