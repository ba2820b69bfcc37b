/*
 * Binds a list of Controller objects to the same row layout as the other controller list, but
 * fills only the name and a connection status text. A controller counts as connected when its
 * update time, read as milliseconds since the epoch, is less than a minute before now. updata
 * swaps the list and redraws, and onClick forwards the row's controller id to up_or_dow_Listener.
 */
package com.belvira.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.commonTool;

import java.util.List;

public class shezhi_kongzhiqi_tishi_lianjie_adapter  extends BaseAdapter implements View.OnClickListener {

    private List<Controller> list;
    private Context context;
    /**
     * Null until setUp_or_dow_Listener is called; onClick skips the callback while it is null.
     */
    private shezhi_kongzhiqi_tishi_lianjie_adapter.up_or_dow_Listener up_or_dow_Listener;

    public shezhi_kongzhiqi_tishi_lianjie_adapter(Context context, List<Controller> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        shezhi_kongzhiqi_tishi_lianjie_adapter.houdview houd;
        if (view == null) {

            view = LayoutInflater.from(context).inflate(R.layout.item_tishi_zhinengkongzhi, null);
            houd = new shezhi_kongzhiqi_tishi_lianjie_adapter.houdview();
            houd.kongzhiqi_item_name_TV = (TextView) view.findViewById(R.id.kongzhiqi_item_name_TV);
            houd.kongzhiqi_shangchuan_IV = (TextView) view.findViewById(R.id.kongzhiqi_shangchuan_IV);
            houd.kongzhiqi_xiazai_IV = (TextView) view.findViewById(R.id.kongzhiqi_xiazai_IV);
            houd.ismoren = (ImageView) view.findViewById(R.id.ismoren);
            houd.tishi = (TextView) view.findViewById(R.id.tishi);
            houd.kongzhiqi_show_new = (ImageView) view.findViewById(R.id.kongzhiqi_show_new);
            // The image and the two xiancheng views are fixed once per inflated row, because they
            // never change between rows.
            houd.kongzhiqi_show_new.setVisibility(View.GONE);
            houd.xiancheng_v1 = view.findViewById(R.id.xiancheng_v1);
            houd.xiancheng_v1.setVisibility(View.VISIBLE);
            houd.xiancheng_v2 = view.findViewById(R.id.xiancheng_v2);
            houd.xiancheng_v2.setVisibility(View.GONE);
            view.setTag(houd);
        } else {
            houd = (shezhi_kongzhiqi_tishi_lianjie_adapter.houdview) view.getTag();
        }
        final Controller controller = list.get(position);
        // The else branch clears the text, so a recycled row does not keep the previous
        // controller's name.
        if (!commonTool.getIsNull(controller.getName()))
            houd.kongzhiqi_item_name_TV.setText(controller.getName());
        else
            houd.kongzhiqi_item_name_TV.setText("");
        // Connected if the last update was less than a minute ago
        boolean isConn = false;
        // The && short-circuits, so parseLong runs only when getIsNull is false, and a non-numeric
        // time throws NumberFormatException. E.g. an update 30000 ms ago gives 30000 < 60000 and
        // shows str_connect_normal, while one 90000 ms ago shows str_connect_fail. A time in the
        // future gives a negative difference and counts as connected.
        if(!commonTool.getIsNull(controller.getUpdatetime()) && System.currentTimeMillis() - Long.parseLong(controller.getUpdatetime()) < 60000){
            isConn = true;
        }
        if(isConn){
            houd.tishi.setText(context.getString(R.string.str_connect_normal));
        }else{
            houd.tishi.setText(context.getString(R.string.str_connect_fail));
        }
        return view;
    }
    /**
     * The new list replaces the old reference, and later clicks index into it.
     */
    public void updata(List<Controller> controllers) {
        this.list = controllers;
        notifyDataSetChanged();
    }


    public void setUp_or_dow_Listener(shezhi_kongzhiqi_tishi_lianjie_adapter.up_or_dow_Listener up_or_dow_Listener) {
        this.up_or_dow_Listener = up_or_dow_Listener;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(float dpValue) {
        // Adds 0.5 before truncating to round to the nearest pixel; e.g. density 3.0 and 7.5 dp
        // give 22.5 + 0.5 = 23 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public int px2dip(float pxValue) {
        // E.g. density 3.0 and 50 px give 16.67 + 0.5 = 17.17, truncated to 17 dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kongzhiqi_shangchuan_IV:
                // The tag must be an Integer row position inside the current list, or the
                // unboxing, the cast or list.get throws.
                int position = (Integer) v.getTag();
                Controller controller = list.get(position);
                if (up_or_dow_Listener != null) {
                    up_or_dow_Listener.shangchuan(controller.getControllerId());
                }
                break;
            case R.id.kongzhiqi_xiazai_IV:
                int position1 = (Integer) v.getTag();
                Controller controller1 = list.get(position1);
                if (up_or_dow_Listener != null) {
                    up_or_dow_Listener.xiazai(controller1.getControllerId());
                }
                break;
        }
    }

    class houdview {
        private TextView kongzhiqi_item_name_TV, kongzhiqi_shangchuan_IV, kongzhiqi_xiazai_IV;
        private ImageView ismoren, kongzhiqi_show_new;
        private TextView tishi;
        private View xiancheng_v1, xiancheng_v2;
    }


    public interface up_or_dow_Listener {
        void shangchuan(int controllerId);

        void xiazai(int controllerId);
    }
}
