/*
 * Shows, for each signal record, which loop forwarded it and the stronger of its direct and
 * forwarded averages. getView picks the label language from YuyanUtil and compares the two integer
 * signal values from the entity. It then shows one of two text views and hides the other. A null
 * list given to the constructor or updata becomes an empty one, and updata also refreshes the
 * list. Row views are cached in a holder on the plain tag.
 */
package com.belvira.tuisong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.YuyanUtil;
import com.belvira.tuisong.entity.SignalEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询路由距离详情的Adapter
 */
public class ChaxunXinhaoFWItemAdapter extends BaseAdapter {

    private Context context;
    private List<SignalEntity> list;

    private ControlBL controlBL;
    private Controller controller;

    public ChaxunXinhaoFWItemAdapter(List<SignalEntity> list, Context context) {
        this.context = context;
        if (list == null) {
            this.list = new ArrayList<SignalEntity>();
        } else {
            this.list = list;
        }

        controlBL = ControlBL.getInstance(this.context);
        controller = new ControllerManager().GetDefaultController();

    }

    public void updata(List<SignalEntity> list) {
        if (list == null) {
            this.list = new ArrayList<SignalEntity>();
        } else {
            this.list = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup arg2) {

        houdview holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_chaxun_xinhao_fw, null);
            holder = new houdview();

            //设备
            holder.name_TV = (TextView) convertView.findViewById(R.id.name_TV);
            //直发
            holder.avg_TV = ((TextView) convertView.findViewById(R.id.avg_TV));
            //转发
            holder.fwavg_TV = ((TextView) convertView.findViewById(R.id.fwavg_TV));

            convertView.setTag(holder);
        } else {
            holder = (houdview) convertView.getTag();
        }

        final SignalEntity entity = list.get(position);


        if (entity != null) {
            int avg_rssi = entity.getint_avg_rssi(); //直发的信号值
            int fwint_avgrssi = entity.getint_fwavg_rssi();//转发的信号值

            // The forwarding line is built from inline text: Chinese when GetIsZhong is true,
            // English otherwise.
            boolean isisZh = YuyanUtil.GetIsZhong(context);
            if (isisZh)
                holder.name_TV.setText("由回路“" + entity.fw_name + "”转发");
            else
                holder.name_TV.setText("Forwarded by loop“" + entity.fw_name + "”");

            // Ties go to the direct value; with 7 and 5 the direct line is shown, and with 5 and 7
            // the forwarded one. The integer getters decide the branch, while the shown text comes
            // from getAvg_rssi and getFw_avg_rssi.
            if (avg_rssi >= fwint_avgrssi) {
                //显示直接查询一个设备的信号
                holder.avg_TV.setText(context.getResources().getString(R.string.StrZhuanfaXinhao) + ": " + entity.getAvg_rssi());
                // Both visibilities are set in each branch so a recycled row does not keep the
                // other line visible.
                holder.avg_TV.setVisibility(View.VISIBLE);
                holder.fwavg_TV.setVisibility(View.GONE);
            } else {
                holder.fwavg_TV.setText(context.getResources().getString(R.string.StrZhongjiZhuanfaXinhao) + ": " + entity.getFw_avg_rssi());
                holder.avg_TV.setVisibility(View.GONE);
                holder.fwavg_TV.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }


    class houdview {
        private TextView name_TV;//设备
        private TextView avg_TV;//直发
        private TextView fwavg_TV;//转发
    }

}
