/*
 * Shows a fixed set of selectable tags, one per entry of the siji_strs string array, and reports
 * the selected set to a MySwitchListener. Each entry stores the hex form of its array index as its
 * param, and its tiaojianId acts as the selected flag: 0 is unselected and 1 is selected.
 * notifyDataSetChanged rebuilds every tag view from the list. It is called after construction,
 * after each tag tap and after setList has copied an earlier selection in. The confirm button
 * hands the whole list, selected and unselected, to the listener.
 */
package com.belvira.tuisong.uikongzhimoshi.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.TiaojianItemEntity;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uizhihuimoduan.util.TiaojianUtil;
import com.belvira.ui.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class XuanzeJijieView extends FrameLayout implements View.OnClickListener {


    private Context context;
    private MySwitchListener mySwitchListener;
    private List<TiaojianItemEntity> list;
    private TagFlowLayout tagFlowLayout;
    private TextView wuTV;

    public XuanzeJijieView(Context context) {
        super(context);
        this.context = context;
        initData(context);
    }

    /**
     * Timestamp of the last click accepted by isFastDoubleClick; it stays 0 until the first
     * accepted click.
     */
    public long lastClickTime;

    private void initData(Context context) {
        inflate(context, R.layout.view_xuanzejijie, this);
        initview();
        initclick();
        list = new ArrayList<>();
        String[] s = context.getResources().getStringArray(R.array.siji_strs);
        for (int i = 0; i < s.length; i++) {
            TiaojianItemEntity tiaojianItemEntity = new TiaojianItemEntity();
            // The param is Integer.toHexString of the index passed through
            // TouchuanUtil.puJianchaNum with width 2; for example, index 10 gives "a" before that
            // call. setList later matches incoming items against this value.
            tiaojianItemEntity.setParam(TouchuanUtil.puJianchaNum(Integer.toHexString(i), 2));
            // Every built entry gets type 4, and TiaojianUtil.getTiaojian is given this entity
            // when the tag text is built.
            tiaojianItemEntity.setType(4);
            list.add(tiaojianItemEntity);
        }
        notifyDataSetChanged();
    }

    private void initclick() {
        findViewById(R.id.quxiao_BT).setOnClickListener(this);
        findViewById(R.id.queding_BT).setOnClickListener(this);
    }

    private void initview() {
        tagFlowLayout = findViewById(R.id.tagFlowLayout);
        wuTV = findViewById(R.id.wuTV);

    }

    public void setMySwitchListener(MySwitchListener mySwitchListener) {
        this.mySwitchListener = mySwitchListener;
    }

    private void notifyDataSetChanged() {
        // Tag views are discarded and inflated again on each call, so a tap costs one inflation
        // per remaining entry.
        tagFlowLayout.removeAllViews();

        // The empty-state text is chosen from the list size before the loop below, so entries
        // removed in this pass do not change it until the next call.
        if (list.size() == 0) {
            wuTV.setVisibility(VISIBLE);
            tagFlowLayout.setVisibility(GONE);
        } else {
            wuTV.setVisibility(GONE);
            tagFlowLayout.setVisibility(VISIBLE);
        }

        for (int i = 0; i < list.size(); i++) {
            TiaojianItemEntity itemEntity = list.get(i);
            View view = LayoutInflater.from(context).inflate(R.layout.item_textview, tagFlowLayout, false);
            view.setPadding(20, 5, 20, 5);
            // tiaojianId 0 (unselected) gets the jianbianbg_bai_huise background; any other value
            // gets jianbianbg_bai.
            if (itemEntity.getTiaojianId() == 0)
                view.setBackgroundResource(R.drawable.jianbianbg_bai_huise);
            else
                view.setBackgroundResource(R.drawable.jianbianbg_bai);
            TextView title_TV = view.findViewById(R.id.title_TV);
            title_TV.setTextSize(13);
            String param = TiaojianUtil.getTiaojian(itemEntity);
            // An entry whose label comes back empty is removed from the list for good, and i is
            // stepped back so the next entry is not skipped. Removal only shifts later entries, so
            // every tag set below still equals its entry's final position in the list.
            if (StringTool.getIsNull(param)) {
                list.remove(i);
                i--;
            } else {
                title_TV.setText(param);
                title_TV.setTag(i);
                title_TV.setOnClickListener(this);
                tagFlowLayout.addView(view);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quxiao_BT:
                if (mySwitchListener != null) {
                    mySwitchListener.quxiao();
                }
                break;
            case R.id.queding_BT:
                if (mySwitchListener != null) {
                    mySwitchListener.queding(list);
                }
                break;
            case R.id.title_TV:
                // The tag holds the list index set in notifyDataSetChanged, which stays valid
                // because the views are rebuilt after every change to the list.
                int positions = (int) v.getTag();
                if (list.get(positions).getTiaojianId() == 0)
                    list.get(positions).setTiaojianId(1);
                else
                    list.get(positions).setTiaojianId(0);

                notifyDataSetChanged();
                break;
        }
    }


    /**
     * Returns true when called less than 600 ms after the last accepted call. Only a false result
     * records the time, so repeated fast calls are measured from the last accepted one.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 600) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Marks as selected each entry whose param equals the param of any item in the given list.
     * Entries are only ever set to 1 here, never cleared, so earlier selections survive. Each pair
     * of items compared is written to the debug log.
     */
    public void setList(List<TiaojianItemEntity> list) {
        for (int i = 0; i < this.list.size(); i++) {
            TiaojianItemEntity itemEntity = this.list.get(i);
            for (int j = 0; j < list.size(); j++) {
                TiaojianItemEntity tiaojianItemEntity = list.get(j);
                DebugLog.E_Z( itemEntity.getParam() + "==param==" + tiaojianItemEntity.getParam());
                if (itemEntity.getParam().equals(tiaojianItemEntity.getParam())) {
                    itemEntity.setTiaojianId(1);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }
}
