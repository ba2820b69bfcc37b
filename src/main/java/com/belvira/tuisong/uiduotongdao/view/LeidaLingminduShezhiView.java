/*
 * Shows radar sensitivity entries parsed from a hyphen-separated string of hex records, lets the
 * user open one to edit its gear and two thresholds, and sends the re-encoded record back. putData
 * fills the list through jiexiStr and shows the list. Tapping a row runs setItemView, which
 * decodes that record into biaoqianid, progress and progress2 and switches to the editor. The
 * buttons and seek bars change those fields through setLiangduUI. Confirm runs baocun, which
 * hex-encodes the same fields and passes them to the MySwitchListener given to putData.
 */
package com.belvira.tuisong.uiduotongdao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uiduotongdao.adapter.LeidaShezhiAdapter;
import com.belvira.tuisong.uiduotongdao.entity.LeidaShezhiItemEntity;
import com.belvira.ui.Myppw;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class LeidaLingminduShezhiView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, Myppw.MyclickListener {

    private Context context;
    private Myppw myppw;
    private ListView listView;
    private List<LeidaShezhiItemEntity> list;
    private LeidaShezhiAdapter adapter;
    private TextView daijiTV;
    /**
     * Set only by putData, so confirm and cancel do nothing until putData has been called.
     */
    private MySwitchListener mySwitchListener;


    private TextView LiangduTV;
    private SeekBar liangdu_seekBar;
    private ImageView jian_IV;
    private ImageView jia_IV;

    private TextView LiangduTV2;
    private SeekBar liangdu_seekBar2;
    private ImageView jian_IV2;
    private ImageView jia_IV2;

    private TextView quxiao_BT;
    private TextView queding_BT;
    private ProgressBar progressbar;
    private ScrollView scrollView;
    /**
     * True only while the user drags the first bar, so the setProgress calls made in setLiangduUI
     * do not feed back through onProgressChanged.
     */
    private boolean isSprogress = false;
    private boolean isSprogress2 = false;


    /**
     * First threshold, 25 until a row is decoded. baocun writes it as the third hex pair.
     */
    private int progress = 25;
    private int progress2 = 20;


    /**
     * Gear labels. A record's gear byte minus one indexes this array, clamped to 0..6.
     */
    private String[] datas = {"1档", "2档", "3档", "4档", "5档", "6档", "7档",};
    /**
     * Zero-based gear index shared by parsing, the picker callback and baocun, which sends
     * biaoqianid + 1. jiexiStr overwrites it too, so after putData it holds the last parsed
     * record's index.
     */
    private int biaoqianid;


    public LeidaLingminduShezhiView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LeidaLingminduShezhiView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LeidaLingminduShezhiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The layout must be inflated before initView, because findViewById only finds children of
        // this view. initClick and initData then rely on the views that initView found.
        View.inflate(context, R.layout.view_leida_lingmindu_shezhi, this);
        initView();
        initClick();
        initData();
    }

    private void initView() {

        LiangduTV = findViewById(R.id.LiangduTV);
        liangdu_seekBar = findViewById(R.id.liangdu_seekBar);
        jian_IV = findViewById(R.id.jian_IV);
        jia_IV = findViewById(R.id.jia_IV);

        LiangduTV2 = findViewById(R.id.LiangduTV2);
        liangdu_seekBar2 = findViewById(R.id.liangdu_seekBar2);
        jian_IV2 = findViewById(R.id.jian_IV2);
        jia_IV2 = findViewById(R.id.jia_IV2);

        daijiTV = findViewById(R.id.daijiTV);
        quxiao_BT = findViewById(R.id.quxiao_BT);
        queding_BT = findViewById(R.id.queding_BT);
        progressbar = findViewById(R.id.progressbar);
        scrollView = findViewById(R.id.scrollView);
        listView = findViewById(R.id.leidalist);

        myppw = new Myppw(context);
        myppw.setListener(this);


    }


    private void initData() {
        list = new ArrayList<>();
        adapter = new LeidaShezhiAdapter(context, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setItemView(position);
            }
        });


    }

    private void initClick() {
        jian_IV.setOnClickListener(this);
        jia_IV.setOnClickListener(this);

        jian_IV2.setOnClickListener(this);
        jia_IV2.setOnClickListener(this);

        daijiTV.setOnClickListener(this);
        quxiao_BT.setOnClickListener(this);
        queding_BT.setOnClickListener(this);

        liangdu_seekBar.setOnSeekBarChangeListener(this);
        liangdu_seekBar2.setOnSeekBarChangeListener(this);
    }


    /**
     * Rows whose type is already in the list are skipped, so calling this again adds new gears but
     * never replaces existing rows. For example, "00021914" gives a row "2档" with "25/20", because
     * 0x19 = 25 and 0x14 = 20.
     */
    public void putData(String data, MySwitchListener mySwitchListener) {
        this.mySwitchListener = mySwitchListener;
        DebugLog.E_Z("data==" + data);
        if (!StringTool.getIsNull(data)) {
            String[] split = data.split("-");
            for (int i = 0; i < split.length; i++) {
                jiexiStr(split[i]);
            }
        }
        listView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);

    }

    /**
     * Re-decodes the tapped row's stored record. A record shorter than 8 characters opens the
     * editor with the previous values. Non-hex text makes Integer.parseInt throw
     * NumberFormatException.
     */
    private void setItemView(int index) {
        listView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        String data = list.get(index).getPaData();
        if (!StringTool.getIsNull(data)) {
            if (data.length() >= 8) {
                String sB = data.substring(2, 4);
                String zB = data.substring(4, 6);
                String yB = data.substring(6, 8);

                int Biaoqian = Integer.parseInt(sB, 16);
                int zhengB = Integer.parseInt(zB, 16);
                int yangB = Integer.parseInt(yB, 16);
                // A gear byte of 0 clamps to index 0, and 9 clamps to 6, so datas[biaoqianid]
                // cannot go out of range.
                biaoqianid = Biaoqian - 1;
                if (biaoqianid < 0) {
                    biaoqianid = 0;
                }
                if (biaoqianid >= datas.length) {
                    biaoqianid = datas.length - 1;
                }

                daijiTV.setText(datas[biaoqianid]);

                progress = zhengB;
                progress2 = yangB;

                // Mode 0 clamps both thresholds to 1..max and moves the bars to match the decoded
                // values.
                setLiangduUI(0, 0);
                setLiangduUI(0, 1);

            }
        }

    }


    /**
     * Builds one list row from a record. The first pair is skipped, and the next three pairs are
     * the gear, the first threshold and the second threshold. A record that is empty or shorter
     * than 8 characters still reaches the duplicate check with its bean fields unset.
     */
    private void jiexiStr(String data) {
        LeidaShezhiItemEntity bean = new LeidaShezhiItemEntity();
        boolean isUIData = true;
        if (!StringTool.getIsNull(data)) {
            if (data.length() >= 8) {
                // Hex pairs after the first byte: gear, first threshold, second threshold
                String sB = data.substring(2, 4);
                String zB = data.substring(4, 6);
                String yB = data.substring(6, 8);

                int Biaoqian = Integer.parseInt(sB, 16);
                int zhengB = Integer.parseInt(zB, 16);
                int yangB = Integer.parseInt(yB, 16);

                biaoqianid = Biaoqian - 1;
                if (biaoqianid < 0) {
                    biaoqianid = 0;
                }
                if (biaoqianid >= datas.length) {
                    biaoqianid = datas.length - 1;
                }

                bean.setName(datas[biaoqianid]);
                bean.setXuanzeName(zhengB + "/" + yangB);
                bean.setPaData(data);
                bean.setType(biaoqianid);

            }
        }


        // Only add an entry whose type is not in the list yet
        for (int i = 0; i < list.size(); i++) {
            // On an empty list the loop does not run, and isUIData stays true. Any match ends with
            // false.
            if (list.get(i).getType() == bean.getType()) {
                isUIData = false;
                break;
            } else {
                isUIData = true;
            }
        }
        if (isUIData) {
            list.add(bean);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the record in the layout jiexiStr reads: "00", then the gear number, progress and
     * progress2. Each value is Integer.toHexString text passed through TouchuanUtil.puJianchaNum
     * with 2. For example, gear index 2, progress 25 and progress2 20 give the hex texts "3", "19"
     * and "14" before that call.
     */
    private void baocun() {
        StringBuffer sb = new StringBuffer();
        sb.append("00");
        sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(biaoqianid + 1), 2));
        sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(progress), 2));
        sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(progress2), 2));

        if (mySwitchListener != null) {
            mySwitchListener.queding(sb.toString());
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jian_IV:
                // Each tap moves the value by one. Mode 0 then clamps it, so repeated taps at an
                // end leave it at 1 or at the bar's max.
                progress--;
                setLiangduUI(0, 0);
                break;
            case R.id.jia_IV:
                progress++;
                setLiangduUI(0, 0);
                break;
            case R.id.jian_IV2:
                progress2--;
                setLiangduUI(0, 1);
                break;
            case R.id.jia_IV2:
                progress2++;
                setLiangduUI(0, 1);
                break;
            case R.id.daijiTV:
                // Goes back to the list without saving. The edited values stay in the fields until
                // another row is opened.
                listView.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                break;
            case R.id.quxiao_BT:
                // Cancel only notifies the listener. Hiding or removing the view is up to the
                // listener.
                if (mySwitchListener != null) {
                    mySwitchListener.quxiao();
                }
                break;
            case R.id.queding_BT:
                baocun();
                break;
        }
    }

    /**
     * id picks the first (0) or second (other) threshold. isSheBei 0 means the value came from
     * code or the buttons, so it is clamped and pushed to the seek bar. 1 means it came from
     * dragging the bar, so only the text is updated and nothing is clamped. A dragged 0 is raised
     * to 1 in onProgressChanged before it reaches here.
     */
    private void setLiangduUI(int isSheBei, int id) {
        // With id 0 and mode 0, progress 0 becomes 1, and a value above the bar's max becomes the
        // max before setProgress.
        if (id == 0) {
            if (isSheBei == 0) {
                if (progress > liangdu_seekBar.getMax()) {
                    progress = liangdu_seekBar.getMax();
                }
                if (progress <= 0) {
                    progress = 1;
                }
                liangdu_seekBar.setProgress(progress);
            }
            LiangduTV.setText(context.getString(R.string.UIYuzhi) + progress);

        } else {
            if (isSheBei == 0) {
                if (progress2 > liangdu_seekBar2.getMax()) {
                    progress2 = liangdu_seekBar2.getMax();
                }
                if (progress2 <= 0) {
                    progress2 = 1;
                }
                liangdu_seekBar2.setProgress(progress2);
            }
            LiangduTV2.setText(context.getString(R.string.UIYuzhi) + progress2);
        }


    }

    private void daijiShijian() {

        // Offers the gear labels in the popup anchored at daijiTV. The choice comes back through
        // onitem.
        List<String> na = Arrays.asList(datas);
        myppw.ShowXuanze(na, daijiTV);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The progress parameter shadows the field, so the field is written through this.progress.
        // Values are taken only during a drag, and a dragged 0 is stored as 1.
        switch (seekBar.getId()) {
            case R.id.liangdu_seekBar:
                if (isSprogress) {
                    this.progress = Math.max(1, progress);
                    setLiangduUI(1, 0);
                }
                break;

            case R.id.liangdu_seekBar2:
                if (isSprogress2) {
                    this.progress2 = Math.max(1, progress);
                    setLiangduUI(1, 1);
                }
                break;

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Marks a drag as started, so onProgressChanged accepts changes from this bar until
        // onStopTrackingTouch clears the flag.
        switch (seekBar.getId()) {
            case R.id.liangdu_seekBar:
                this.isSprogress = true;
                break;
            case R.id.liangdu_seekBar2:
                this.isSprogress2 = true;
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.liangdu_seekBar:
                this.isSprogress = false;
                break;
            case R.id.liangdu_seekBar2:
                this.isSprogress2 = false;
                break;
        }
    }

    @Override
    public void onitem(Object obj) {
        // Expects a Map whose "id" entry is an Integer. Any other shape throws, and the empty
        // catch leaves biaoqianid as it was. The daijiTV text is not changed here.
        try {
            Map<String, Object> e = (Map<String, Object>) obj;
            biaoqianid = (int) e.get("id");
        } catch (Exception e2) {
        }


    }
}
