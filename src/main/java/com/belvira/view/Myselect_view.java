/*
 * A FrameLayout panel that works in one of two modes chosen at construction: with showType 0 it is
 * a country-code picker, and with showType 1 it is an hour and minute picker with an optional
 * time-type chooser shown in a Myppw popup. The cancel and confirm buttons report to a
 * MySwitchListener. In mode 0, confirm passes the dialing code at the selected row. In mode 1, it
 * passes "hour-minute-typeIndex". initview must run before initclick, because initclick uses
 * shijianLeixingTV and myppw, which initview creates.
 */
package com.belvira.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tuisong.uizhihuimoduan.util.TiaojianUtil;
import com.belvira.ui.Myppw;
import com.belvira.view.SelectItemView.SelectItemAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Myselect_view extends FrameLayout implements View.OnClickListener, Myppw.MyclickListener {
    private Context context;
    private SelectItemView selectItemView;
    private String[] guojias;
    private String[] bianhaos;
    private SelectItemAdapter adapter;
    private SelectItemAdapter fenadapter;
    private SelectItemView dingshi_fen_STV;
    private MySwitchListener mySwitchListener;
    /**
     * Time-type labels; only SetTimerType fills this list, so it must be called before the
     * time-type text is clicked in mode 1.
     */
    private List<String> shijianleixing;
    /**
     * 时间类型布局
     */
    private LinearLayout shijianLeixingLL;
    /**
     * 时间类型TV
     */
    private TextView shijianLeixingTV;
    private Myppw myppw;
    /**
     * 0 selects the country picker and 1 the time picker; any other value inflates the layout but
     * sets no adapter.
     */
    private int showType = 0;

    public Myselect_view(Context context) {
        super(context);
        this.context = context;
        initData(context);
    }

    public Myselect_view(Context context, int showtype) {
        super(context);
        this.context = context;
        this.showType = showtype;
        initData(context);
    }

    private void initData(Context context) {
        inflate(context, R.layout.view_myselect, this);
        initview();
        initclick();
        if (showType == 0) {
            setGuojiaUI();
        } else if (showType == 1) {
            adapterData();
        }
    }

    private void setGuojiaUI() {
        boolean isv = YuyanUtil.GetIsZhong(context);
        if (isv) {
            guojias = new String[]{"中国", "美国"};
        } else {
            guojias = new String[]{"China", "USA"};
        }
        bianhaos = new String[]{"86", "1"};
        // Row labels combine country name and code; an index of -1 or past the end falls back to
        // row 0. For example, i=1 gives "USA:1" or "美国:1", and i=5 gives "China:86".
        adapter = new SelectItemAdapter() {
            @Override
            public String getItem(int i) {
                String string = "";
                if (i == -1) {
                    i = 0;
                }
                if (i >= guojias.length)
                    i = 0;
                if (i > 0) {
                    string += guojias[i] + ":" + bianhaos[i];
                } else {
                    string += guojias[0] + ":" + bianhaos[0];
                }
                return string;
            }

            @Override
            public int getCount() {
                return guojias.length;
            }
        };
        selectItemView.setAdapter(adapter);
        selectItemView.setCount(3);
    }

    private void initclick() {
        findViewById(R.id.quxiao_BT).setOnClickListener(this);
        findViewById(R.id.queding_BT).setOnClickListener(this);
        shijianLeixingTV.setOnClickListener(this);
        myppw.setListener(this);
    }

    private void initview() {
        selectItemView = (SelectItemView) findViewById(R.id.dingshi_shi_STV);
        dingshi_fen_STV = (SelectItemView) findViewById(R.id.dingshi_fen_STV);
        shijianLeixingLL = (LinearLayout) findViewById(R.id.shijianLeixingLL);
        shijianLeixingTV = (TextView) findViewById(R.id.shijianLeixingTV);
        myppw = new Myppw(context);
    }

    /**
     * 设置时间
     */
    private void adapterData() {
        // Hours 0–23 and minutes 0–59, zero-padded to two digits: 7 shows as "07", 12 as "12".
        adapter = new SelectItemAdapter() {
            @Override
            public String getItem(int i) {
                String str = "";
                if (i < 10) str += "0" + i;
                else
                    str += i;
                return str;
            }

            @Override
            public int getCount() {
                return 24;
            }
        };
        fenadapter = new SelectItemAdapter() {
            @Override
            public String getItem(int i) {
                String str = "";
                if (i < 10) str += "0" + i;
                else
                    str += i;
                return str;
            }

            @Override
            public int getCount() {
                return 60;
            }
        };
        selectItemView.setAdapter(adapter);
        dingshi_fen_STV.setAdapter(fenadapter);
    }

    /**
     * 设置需要选择
     */
    public void SetSelede(String m) {
        // Finds m among the dialing codes and selects that row. "1" selects row 1, and an unknown
        // code selects row 0. When getIsNull reports m empty, the selection is left unchanged.
        // This depends on bianhaos, which only mode 0 sets.
        int position = 0;
        if (!StringTool.getIsNull(m)) {
            for (int i = 0; i < bianhaos.length; i++) {
                String item = bianhaos[i];
                if (m.equals(item)) {
                    position = i;
                    break;
                }
            }
            selectItemView.setSelectItem(position);
        }
    }

    /**
     * 设置定时时间
     */
    public void SetTimer(int hour, int minute) {
        // Clamps out-of-range input before selecting: hour 25 becomes 23, hour -3 becomes 0, and
        // minute 75 becomes 59.
        if (hour >= 24)
            hour = 23;
        if (hour < 0)
            hour = 0;
        if (minute >= 60)
            minute = 59;
        if (minute < 0)
            minute = 0;
        // 时
        selectItemView.setSelectItem(hour);
        // 分
        dingshi_fen_STV.setSelectItem(minute);
        dingshi_fen_STV.setVisibility(View.VISIBLE);
    }

    /**
     * 设置时间类型
     */
    public void SetTimerType(int leixing) {
        shijianLeixingLL.setVisibility(View.VISIBLE);
        // Rebuilds the list on each call. The label is changed only for an index inside the list,
        // so an out-of-range leixing keeps the previous text.
        shijianleixing = new ArrayList<String>();
        String[] times = TiaojianUtil.GetTimeTypeStrs();
        for (int i = 0; i < times.length; i++) {
            shijianleixing.add(times[i]);
        }
        if (leixing >= 0 && leixing < shijianleixing.size()) {
            shijianLeixingTV.setText(shijianleixing.get(leixing));
        }
    }

    public void setMySwitchListener(MySwitchListener mySwitchListener) {
        this.mySwitchListener = mySwitchListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.quxiao_BT:
                if (mySwitchListener != null)
                    mySwitchListener.quxiao();
                break;
            case R.id.queding_BT:
                // Mode 0 reports the code string, so row 1 sends "1".
                if (showType == 0) {// 国家选择的确定键
                    int seleclongde = selectItemView.getSelectItem();
                    if (mySwitchListener != null) {
                        mySwitchListener.queding(bianhaos[seleclongde]);
                    }
                } else if (showType == 1) // 时间选择的确定键
                {
                    int shi = selectItemView.getSelectItem();
                    int fen = dingshi_fen_STV.getSelectItem();
                    // The type index is found by a case-insensitive match of the shown text
                    // against the list. It stays 0 when SetTimerType was never called or nothing
                    // matches.
                    int shijian_post = 0;
                    if (shijianleixing != null && shijianleixing.size() > 0) {
                        String shijian = shijianLeixingTV.getText().toString();
                        for (int i = 0; i < shijianleixing.size(); i++) {
                            if (shijian.equalsIgnoreCase(shijianleixing.get(i))) {
                                shijian_post = i;
                                break;
                            }
                        }
                    }
                    if (mySwitchListener != null) {
                        // Numbers are sent unpadded: 8:05 with type 2 gives "8-5-2".
                        mySwitchListener.queding(shi + "-" + fen + "-" + shijian_post);
                    }
                }
                break;
            case R.id.shijianLeixingTV: //时间类型
                String[] strs = new String[shijianleixing.size()];
                for (int o = 0; o < strs.length; o++) {
                    strs[o] = shijianleixing.get(o);
                }
                // The current text is passed so the popup can mark it. The popup reports the
                // choice back through onitem.
                myppw.showtankuang(strs, shijianLeixingTV, null, shijianLeixingTV.getText().toString(), true);
                break;
        }
    }

    @Override
    public void onitem(Object object) {
        try {
            /* 时间类型的选择 */
            Map<String, Object> map = (Map<String, Object>) object;
            int viewid = (int) map.get("viewid");
            switch (viewid) {
                case R.id.shijianLeixingTV:
                    int pos = (int) map.get("id");
                    // Choosing any time type other than index 0 resets the hour and minute pickers
                    // to 0.
                    if (pos != 0) {
                        selectItemView.setSelectItem(0);
                        dingshi_fen_STV.setSelectItem(0);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
