/*
 * Lists scanned devices for a push query. Each row shows a name, the address, and two buttons. One
 * button toggles a debug channel on the device through the shared ControlBL and the default
 * controller; the other hands the row position to a ChaxunScnListener set from outside. Taps find
 * their row through the position stored in each button's tag, which is refreshed on every bind
 * because rows are recycled.
 */
package com.belvira.tuisong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.chaxunscnEntity;

import java.util.ArrayList;

public class ChaxunScnAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<chaxunscnEntity> list;

    private ControlBL controlBL;
    private Controller controller;

    public ChaxunScnAdapter(ArrayList<chaxunscnEntity> list, Context context) {
        this.context = context;
        if (list == null) {
            this.list = new ArrayList<chaxunscnEntity>();
        } else {
            this.list = list;
        }

        // The business-logic instance and default controller are fetched once here and reused by
        // every debug tap in this adapter.
        controlBL = ControlBL.getInstance(this.context);
        controller = new ControllerManager().GetDefaultController();

    }

    public void updata(ArrayList<chaxunscnEntity> list) {
        if (list == null) {
            this.list = new ArrayList<chaxunscnEntity>();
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
                    R.layout.item_tuisong_scn_chaxun, null);
            holder = new houdview();

            holder.tuisong_item_LL = (LinearLayout) convertView
                    .findViewById(R.id.tuisong_item_LL);
            holder.saomiaoitem_name_TV = (TextView) convertView
                    .findViewById(R.id.saomiaoitem_name_TV);

            holder.saomiaoitem_leixing_TV = (TextView) convertView
                    .findViewById(R.id.saomiaoitem_leixing_TV);

            holder.tuisong_chaxun_BT = (Button) convertView
                    .findViewById(R.id.tuisong_chaxun_BT);
            holder.chaxunxitong_BT = (Button) convertView
                    .findViewById(R.id.chaxunxitong_BT);

            convertView.setTag(R.id.name_item_kongzhi_TV, holder);
        } else {
            holder = (houdview) convertView
                    .getTag(R.id.name_item_kongzhi_TV);
        }



        chaxunscnEntity entity = list.get(position);


        if (entity != null) {
            // When StringTool reports the name as empty, the address is shown in the name line
            // instead.
            if (StringTool.getIsNull(entity.name)) {
                // The empty-string prefix turns the field into text whatever its type, so an int
                // value would be shown as digits rather than taken as a string resource id.
                holder.saomiaoitem_name_TV.setText("" + entity.addr);
            } else {
                holder.saomiaoitem_name_TV.setText("" + entity.name);
            }
            holder.saomiaoitem_leixing_TV.setText("" + entity.addr);
        }


        //监听
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position comes from the tapped button's tag, not the getView argument, so a
                // recycled row acts on the entry it currently shows.
                int position = (Integer) view.getTag();
                int id = view.getId();

                switch (id) {
                    case R.id.chaxunxitong_BT:
                        // Flips the entry's stored click state and sends the new state: true sends
                        // -1 as the third argument, false sends 0. Starting at false, for example,
                        // the first tap sends -1 and the next sends 0. Because the state lives in
                        // the entry, it survives row recycling.
                        list.get(position).click = !list.get(position).click;
                        if (list.get(position).click) {
                            controlBL.debugChannel(list.get(position).addr, 1,
                                    -1, controller);
                        } else {
                            controlBL.debugChannel(list.get(position).addr, 1,
                                    0, controller);
                        }
                        break;
                    case R.id.tuisong_chaxun_BT:
                        // With no listener registered, a tap on the query button does nothing.
                        if (chaxunScnListener != null) {
                            chaxunScnListener.xiazai(position);
                        }
                        break;

                    default:
                        break;
                }
            }
        };

        // Tags are rewritten on each bind, so they hold the position this row now shows.
        holder.tuisong_chaxun_BT.setTag(position);
        holder.tuisong_chaxun_BT.setOnClickListener(clickListener);
        holder.chaxunxitong_BT.setTag(position);
        holder.chaxunxitong_BT.setOnClickListener(clickListener);

        return convertView;
    }

    /**
     * Receiver for query-button taps; it stays null until setChaxunScnListener is called.
     */
    private ChaxunScnListener chaxunScnListener;

    public interface ChaxunScnListener {
        void xiazai(int position);
    }

    //设置监听
    public void setChaxunScnListener(ChaxunScnListener chaxunScnListener) {
        this.chaxunScnListener = chaxunScnListener;
    }

    class houdview {
        private LinearLayout tuisong_item_LL;
        private TextView saomiaoitem_name_TV;
        private TextView saomiaoitem_leixing_TV;
        private Button tuisong_chaxun_BT;
        private Button chaxunxitong_BT;
    }

}
