/*
 * Shows one channel as a list row: its name, with the main-point label when zhukongflag is 1, its
 * address, and a collapsible grid of its SignalEntity items. Tapping the row flips the channel's
 * isshow flag and redraws. Tapping the signal button runs a XinhaoQiangduUtil query for this
 * single channel. The query's first result replaces the bound channel, may be redrawn depending on
 * flag and the remote setting, and its address is passed to the refresh listener. bind must run
 * before any click, because both handlers read the entity.
 */
package com.belvira.tuisong.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.component.AslidingGridView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.adapter.SCNXinhaoItemAdapter;
import com.belvira.tuisong.entity.SignalEntity;
import com.belvira.tuisong.tools.XinhaoQiangduUtil;

import java.util.ArrayList;
import java.util.List;

public class SCNXinhaoItemView extends FrameLayout implements View.OnClickListener, XinhaoQiangduUtil.ChaxunXinhaoLinsener {
    private TextView shebei_name_TV;
    private TextView name_TV;
    private TextView xiantiao;
    private AslidingGridView yichangshebei_GV;
    private Channel entity;
    private List<SignalEntity> list;
    private Button xinhaoqiandu_BT;
    private SCNXinhaoItemAdapter adapter;
    private LinearLayout zhuLL;
    private ImageView xiajiantou_TV;

    private Context context;

    public SCNXinhaoItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_scn_xinhao, this);
        init(this);
    }

    /**
     * Passed to XinhaoQiangduUtil before each query. In returnChaxunXinhao, 0 means always redraw;
     * any other value redraws, forced open, only in remote mode.
     */
    private int flag = 0;

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Builds the query helper here, so each row has its own XinhaoQiangduUtil.
     */
    public void init(View view) {
        if (view == null) return;
        shebei_name_TV = view.findViewById(R.id.shebei_name_TV);
        name_TV = view.findViewById(R.id.name_TV);
        xiantiao = view.findViewById(R.id.xiantiao);
        yichangshebei_GV = view.findViewById(R.id.yichangshebei_GV);
        xinhaoqiandu_BT = view.findViewById(R.id.xinhaoqiandu_BT);
        zhuLL = view.findViewById(R.id.zhuLL);
        xiajiantou_TV = view.findViewById(R.id.xiajiantou_TV);
        xinhaoQiangduUtil = new XinhaoQiangduUtil(context);
        click();
    }

    private void click() {
        xinhaoqiandu_BT.setOnClickListener(this);
        zhuLL.setOnClickListener(this);
    }

    private XinhaoQiangduUtil xinhaoQiangduUtil;

    public void bind(Channel entity) {
        if (entity == null) return;
        this.entity = entity;
        setview();
    }

    /**
     * A blank name or address leaves whatever text the view already shows, because only non-empty
     * values are set.
     */
    private void setview() {
        if (entity == null) return;
        if (entity.zhukongflag == 1) {
            if (!StringTool.getIsNull(entity.getName())) {
                shebei_name_TV.setText(entity.getName() + "(" + context.getString(R.string.UIZhuKongdian) + ")");
            }
        } else {
            if (!StringTool.getIsNull(entity.getName())) {
                shebei_name_TV.setText(entity.getName());
            }
        }
        if (!StringTool.getIsNull(entity.getAddress())) {
            name_TV.setText(entity.getAddress());
        }
        if (entity.getSignalEntities() != null) {
            list = entity.getSignalEntities();
        } else {
            list = new ArrayList<>();
        }
        // list is never null at this point; the divider is hidden when the channel has no signals.
        if (list == null || list.size() == 0) {
            xiantiao.setVisibility(GONE);
        } else {
            xiantiao.setVisibility(VISIBLE);
        }
        // A new adapter is built on every redraw, including each expand toggle.
        adapter = new SCNXinhaoItemAdapter(list, context);
        yichangshebei_GV.setAdapter(adapter);
        if (entity.isshow) {
            xiajiantou_TV.setImageResource(R.drawable.dianjixiala);
            yichangshebei_GV.setVisibility(VISIBLE);
        } else {
            xiajiantou_TV.setImageResource(R.drawable.weidianjixiala);
            yichangshebei_GV.setVisibility(GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.xinhaoqiandu_BT:
                chaxun();
                break;
            case R.id.zhuLL:

                // isshow is stored on the Channel, so the expanded state travels with the entity
                // rather than with this view.
                entity.isshow = !entity.isshow;
                setview();
                break;

            default:
        }
    }

    /**
     * Queries only this channel and hides the progress display; the listener and flag are set
     * again before every start.
     */
    private void chaxun() {
        List<Channel> chazhaochannellist = new ArrayList<>();
        chazhaochannellist.add(entity);
        xinhaoQiangduUtil.setChaxunXinhaoLinsener(this);
        xinhaoQiangduUtil.setChannels(chazhaochannellist);
        xinhaoQiangduUtil.setShowjindu(false);
        xinhaoQiangduUtil.setFlag(flag);
        xinhaoQiangduUtil.queryStart();
    }

    @Override
    public void returnChaxunXinhao(List<Channel> searchResultChannels) {
        if (searchResultChannels != null && searchResultChannels.size() > 0) {
            entity = searchResultChannels.get(0);
            if (flag == 0) {
                setview();
            } else {
                if (ConfigManager.GetisYuancheng()) {
                    entity.isshow = true;
                    setview();
                }
            }
            if (shuaxinLinsener != null) {
                jichuActivity.showToast(context, getResources().getString(R.string.UI_chaxunhuixinhao_yijieshu));
                shuaxinLinsener.errorShuaxin(entity.getAddress());
            }

        }
    }

    /**
     * Lets the owner refresh by address once a query on this row has finished.
     */
    public interface shuaxinLinsener {
        void errorShuaxin(String address);
    }

    private shuaxinLinsener shuaxinLinsener;

    public void setShuaxinLinsener(SCNXinhaoItemView.shuaxinLinsener shuaxinLinsener) {
        this.shuaxinLinsener = shuaxinLinsener;
    }


}
