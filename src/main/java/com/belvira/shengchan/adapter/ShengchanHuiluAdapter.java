/*
 * Feeds a ListView with Channel rows, each showing a display name and the channel address, plus
 * two image buttons whose taps are forwarded to a HuiluCaozuoListener as tihuan or shanchu with
 * the row position. The list is replaced wholesale through updata, which refreshes the view. Both
 * updata and the constructor turn null input into an empty list, so getCount and getView never see
 * a null list. Row views are recycled through a houdview holder kept in the view's tag.
 */
package com.belvira.shengchan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.StringTool;

import java.util.ArrayList;
import java.util.List;

public class ShengchanHuiluAdapter extends BaseAdapter {
    private List<Channel> list;
    private Context context;
    /**
     * Optional; while it is unset, button taps do nothing.
     */
    private HuiluCaozuoListener chaxunScnListener;

    public ShengchanHuiluAdapter(List<Channel> data, Context context) {
        this.context = context;

        if (data == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = data;
        }
    }

    /**
     * Keeps the given list object itself, so later changes the caller makes to it show up at the
     * next redraw.
     */
    public void updata(List<Channel> data) {
        if (data == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = data;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        houdview hv;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shengchan_test_huilu, null);
            hv = new houdview();
            hv.tuisong_item_LL = (LinearLayout) convertView.findViewById(R.id.tuisong_item_LL);
            hv.saomiaoitem_name_TV = (TextView) convertView.findViewById(R.id.saomiaoitem_name_TV);
            hv.saomiaoitem_leixing_TV = (TextView) convertView.findViewById(R.id.saomiaoitem_leixing_TV);

            hv.tuisong_chaxun_BT = (ImageView) convertView.findViewById(R.id.tuisong_chaxun_BT);

            hv.chaxunxitong_BT = (ImageView) convertView.findViewById(R.id.chaxunxitong_BT);
            // The holder is stored under the keyed tag R.id.name_item_kongzhi_TV, which leaves the
            // plain tag free. A recycled view must be read back with the same key.
            convertView.setTag(R.id.name_item_kongzhi_TV, hv);
        } else {
            hv = (houdview) convertView.getTag(R.id.name_item_kongzhi_TV);
        }
        Channel channel = list.get(position);
        if (channel != null) {
            // When StringTool.getIsNull reports the name as empty, the address is shown as the
            // title instead. Concatenating with "" turns a null value into the text "null".
            if (StringTool.getIsNull(channel.getName())) {
                hv.saomiaoitem_name_TV.setText(channel.getAddress() + "");

            } else {
                hv.saomiaoitem_name_TV.setText(channel.getName() + "");

            }
            hv.saomiaoitem_leixing_TV.setText(channel.getAddress() + "");
        }
        // One listener serves both buttons. It reads the row position back from the clicked view's
        // tag and dispatches on the view id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                switch (v.getId()) {
                    case R.id.tuisong_chaxun_BT:
                        if (chaxunScnListener != null)
                            chaxunScnListener.tihuan(position);
                        break;
                    case R.id.chaxunxitong_BT:
                        if (chaxunScnListener != null)
                            chaxunScnListener.shanchu(position);
                        break;
                }
            }
        };
        // Tags and listeners are reset on every call because a recycled view still carries the
        // position of the row it showed before. Without this, a tap would report the wrong row.
        hv.tuisong_chaxun_BT.setTag(position);
        hv.tuisong_chaxun_BT.setOnClickListener(listener);
        hv.chaxunxitong_BT.setTag(position);
        hv.chaxunxitong_BT.setOnClickListener(listener);
        return convertView;
    }

    public void setChaxunScnListener(HuiluCaozuoListener chaxunScnListener) {
        this.chaxunScnListener = chaxunScnListener;
    }

    /**
     * Caches the row's child views so that findViewById runs only when a new row view is inflated.
     */
    class houdview {

        private LinearLayout tuisong_item_LL;
        private TextView saomiaoitem_name_TV;
        private TextView saomiaoitem_leixing_TV;
        private ImageView tuisong_chaxun_BT;
        private ImageView chaxunxitong_BT;
    }

    public interface HuiluCaozuoListener {
        public void tihuan(int position);

        public void shanchu(int position);
    }

}
