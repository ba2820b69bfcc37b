/*
 * A FrameLayout dialog body that lets the user choose a position for a room and submit it. On
 * construction it inflates the layout, binds the views, loads every position record from
 * WeizhiService and preselects the one whose name matches the room's stored value. If the room has
 * no stored value, it uses the last value saved in SharedPreferences instead. Tapping the selector
 * row opens a popup of position names and records the chosen positionId. Confirm sends the room's
 * house id and positionId through WeizhiUtil; on result code 0 it saves the name to preferences,
 * updates the room through FangjianManager and notifies the listener, while cancel only forwards
 * to the listener.
 */
package com.belvira.tuisong.uijikong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.WeizhiService;
import com.belvira.tuisong.uijikong.entity.DialogEntity;
import com.belvira.tuisong.uijikong.entity.WeizhiEntity;
import com.belvira.tuisong.uijikong.listener.DialogOnClickListener;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;
import com.belvira.tuisong.uijikong.util.WeizhiUtil;
import com.belvira.ui.Myppw;
import com.belvira.ui.Mytoast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类描述：添加编辑位置信息
 */
public class XiugaiWeizhiView extends FrameLayout implements View.OnClickListener {
    /**
     * Preferences key under which the last successfully submitted position name is stored and read
     * back as the fallback preselection.
     */
    private static final String WEIZHIXINXIFLAG = "WEIZHIXINXIFLAG";
    private Myppw myppw;
    private Button queding_BT, quxiao_BT;
    private Context context;
    private DialogOnClickListener dialogOnClickListener;
    /**
     * 0 means no position is selected, and tijiao refuses to submit while it stays 0.
     */
    private int positionId;//位置管理id
    private LinearLayout saomiao_leixing_tianjiaLL;
    private TextView saomiao_leixing_tianjiaTV;
    private ImageView saomiao_leixing_tianjiaIV;
    private fangjian entity;//房间实例
    /**
     * Loaded once in initData. The popup's names are built in this same index order, so an index
     * reported by the popup maps straight back to an entry here.
     */
    private List<WeizhiEntity> weizhiEntities;
    private ProgressBar progress;
    private TextView title;
    private WeizhiService weizhiService;
    private FangjianManager fangjianManager;

    public XiugaiWeizhiView(@NonNull Context context, fangjian entity) {
        super(context);
        this.entity = entity;
        init(context);
    }

    public XiugaiWeizhiView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XiugaiWeizhiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // initView must run before initData, because it creates weizhiService and binds the text
        // view that initData reads and writes.
        LayoutInflater.from(context).inflate(R.layout.jikong_view_xiugaiweizhi, this);
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        quxiao_BT.setOnClickListener(this);
        queding_BT.setOnClickListener(this);
        saomiao_leixing_tianjiaLL.setOnClickListener(this);
    }


    /**
     * 初始化数据
     */
    private void initData() {
        //先取房间的位置信息，为空时去sp中获取保存的位置信息
        String weizhi = entity != null ? entity.getServers_version() : "";
        // Trace: if the room value is "" or "null", the saved preference is used; if that is also
        // empty, no name matches below and positionId stays 0.
        if (StringTool.getIsNull(weizhi) || "null".equalsIgnoreCase(weizhi)) {
            weizhi = SharedPreferencesTool.getString(context, WEIZHIXINXIFLAG, "");
        }
        weizhiEntities = weizhiService.getAllData();
        // The first record whose name equals the text wins, and break ignores later duplicates.
        // The loop variable shadows the room field named entity.
        for (int i = 0; i < weizhiEntities.size(); i++) {
            WeizhiEntity entity = weizhiEntities.get(i);
            if (weizhi.equals(entity.getPositionName())) {
                positionId = entity.getPositionId();
                break;
            }
        }
        // When nothing matched, the text is forced to "null" so the view shows the ui_null string
        // instead of a name with no matching record.
        if (positionId == 0) {
            weizhi = "null";
        }
        saomiao_leixing_tianjiaTV.setText("null".equalsIgnoreCase(weizhi) ? context.getString(R.string.ui_null) : weizhi);
    }

    /**
     * 初始化view
     */
    private void initView() {
        quxiao_BT = (Button) findViewById(R.id.quxiao_BT);
        queding_BT = (Button) findViewById(R.id.queding_BT);
        progress = (ProgressBar) findViewById(R.id.progress);
        saomiao_leixing_tianjiaLL = findViewById(R.id.saomiao_leixing_tianjiaLL);
        saomiao_leixing_tianjiaTV = findViewById(R.id.saomiao_leixing_tianjiaTV);
        saomiao_leixing_tianjiaIV = findViewById(R.id.saomiao_leixing_tianjiaIV);
        title = findViewById(R.id.title);
        myppw = new Myppw(context);
        weizhiService = new WeizhiService();
        fangjianManager = new FangjianManager();
        title.setText(R.string.StrWeizhiXinsi);
    }

    public void setDialogOnClickListener(DialogOnClickListener dialogOnClickListener) {
        this.dialogOnClickListener = dialogOnClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quxiao_BT:
                if (dialogOnClickListener != null) {
                    dialogOnClickListener.quexiao();
                }
                break;
            case R.id.queding_BT:
                tijiao();
                break;
            case R.id.saomiao_leixing_tianjiaLL:
                List<String> weizhiNames = new ArrayList<>();
                for (int i = 0; i < weizhiEntities.size(); i++) {
                    weizhiNames.add(weizhiEntities.get(i).getPositionName());
                }
                myppw.setListener(new Myppw.MyclickListener() {
                    @Override
                    public void onitem(Object ids) {
                        try {
                            // The popup reports the selected index under the key "id". A missing
                            // key or bad cast is swallowed, which leaves positionId unchanged.
                            int id = (int) ((Map) ids).get("id");
                            WeizhiEntity entity = weizhiEntities.get(id);
                            positionId = entity.getPositionId();
                        } catch (Exception e) {
                        }
                    }
                });
                // The current label is passed as the popup's selected text, and the label view
                // itself is passed too; tijiao later reads the submitted name back from that view.
                myppw.showtankuangNew(weizhiNames, saomiao_leixing_tianjiaTV, saomiao_leixing_tianjiaIV,
                        saomiao_leixing_tianjiaTV.getText().toString(), false);
                break;
        }
    }

    private void showProgress(boolean isShow) {
        if (isShow) {
            progress.setVisibility(VISIBLE);
        } else {
            progress.setVisibility(GONE);
        }
        // Both buttons are disabled while a request is in flight so confirm cannot be pressed
        // again until the callback hides the progress.
        quxiao_BT.setEnabled(!isShow);
        queding_BT.setEnabled(!isShow);
    }

    /**
     * 提交位置信息
     */
    private void tijiao() {
        if (positionId == 0) {
            Mytoast.show(context, context.getString(R.string.StrXuanzeWeizhi));
            return;
        }
        // The name comes from the label view rather than from weizhiEntities, so it is whatever
        // text the view shows at confirm time.
        String weizhi = saomiao_leixing_tianjiaTV.getText().toString().trim();
        // The room is changed in memory before the request, but it is written to the database and
        // preferences only in the success branch below.
        entity.setServers_version(weizhi);
        showProgress(true);


        // Integer.parseInt throws NumberFormatException if the house id is not a decimal number.
        WeizhiUtil.XiugaiWeizhiQuyu(context, Integer.parseInt(entity.getHouseid()), positionId, new HttpResponseListener() {
            @Override
            public void onHttpSuccess(Object result) {
                showProgress(false);
                // The result is cast to an int code and only 0 counts as success; any other code
                // just hides the progress and leaves the dialog open.
                int code = (int) result;
                if (code == 0) {
                    SharedPreferencesTool.putString(context, WEIZHIXINXIFLAG, entity.getServers_version());
                    fangjianManager.UpdateFangjian(entity);
                    if (dialogOnClickListener != null) {
                        dialogOnClickListener.queding(new DialogEntity(0, null));
                    }
                }
            }
        });
    }
}
