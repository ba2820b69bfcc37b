/*
 * Binds a list of Controller objects to rows that show the name, a mark when getDefault() is true,
 * and the controller's peizhibanben prefixed with "V". It compares peizhibanben with
 * ConfigManager.GetVersion(), reading both as hexadecimal, and shows a text saying which side is
 * higher. updata swaps in a new list and redraws. onClick and up_or_dow_Listener turn a click on
 * kongzhiqi_shangchuan_IV or kongzhiqi_xiazai_IV into the matching callback with the row's
 * controller id.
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
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;

import java.util.List;

public class shezhi_kongzhiqi_tishi_adapter extends BaseAdapter implements View.OnClickListener {

    private List<Controller> list;
    private Context context;
    /**
     * Null until setUp_or_dow_Listener is called; onClick checks for null, so clicks before then
     * do nothing.
     */
    private up_or_dow_Listener up_or_dow_Listener;

    public shezhi_kongzhiqi_tishi_adapter(Context context, List<Controller> list) {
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
    public View getView(final int position, View view, ViewGroup viewGroup) {

        houdview houd;
        // The kongzhiqi_show_new image and the visibility of xiancheng_v1 and xiancheng_v2 are set
        // only when a row is inflated, since they are the same for every row.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_tishi_zhinengkongzhi, null);
            houd = new houdview();
            houd.kongzhiqi_item_name_TV = (TextView) view.findViewById(R.id.kongzhiqi_item_name_TV);
            houd.kongzhiqi_shangchuan_IV = (TextView) view.findViewById(R.id.kongzhiqi_shangchuan_IV);
            houd.kongzhiqi_xiazai_IV = (TextView) view.findViewById(R.id.kongzhiqi_xiazai_IV);
            houd.ismoren = (ImageView) view.findViewById(R.id.ismoren);
            houd.tishi = (TextView) view.findViewById(R.id.tishi);
            houd.kongzhiqi_show_new = (ImageView) view.findViewById(R.id.kongzhiqi_show_new);
            houd.kongzhiqi_show_new.setImageResource(R.drawable.shuaxinanniu);
            houd.xiancheng_v1 = view.findViewById(R.id.xiancheng_v1);
            houd.xiancheng_v1.setVisibility(View.VISIBLE);
            houd.xiancheng_v2 = view.findViewById(R.id.xiancheng_v2);
            houd.xiancheng_v2.setVisibility(View.GONE);

            houd.new_name_TV = (TextView) view.findViewById(R.id.new_name_TV);


            view.setTag(houd);
        } else {
            houd = (houdview) view.getTag();
        }
        final Controller controller = list.get(position);
        String version;
        // GetVersion() is called again for each use and for each row. A value longer than 8
        // characters keeps only the part after its first 8; e.g. a 10-character value keeps its
        // last 2. Otherwise, or when commonTool.getIsNull is true, the value is used unchanged.
        if (!commonTool.getIsNull(ConfigManager.GetVersion())) {
            if (ConfigManager.GetVersion().length() > 8) {
                version = ConfigManager.GetVersion().substring(8);
            } else {
                version = ConfigManager.GetVersion();
            }
        } else
            version = ConfigManager.GetVersion();
        // INVISIBLE, unlike GONE, keeps the mark's space in the layout.
        if (controller.getDefault()) {
            houd.ismoren.setVisibility(View.VISIBLE);
        } else {
            houd.ismoren.setVisibility(View.INVISIBLE);
        }
        if (!commonTool.getIsNull(controller.getName()))
            houd.kongzhiqi_item_name_TV.setText(controller.getName());
        // With peizhibanben and version present, both must parse as hexadecimal. A non-hex value
        // throws NumberFormatException.
        if (!StringTool.getIsNull(controller.peizhibanben)) {
            houd.tishi.setText("V" + controller.peizhibanben.toUpperCase());
            // Made visible first because a recycled row may have hidden it; it is hidden again
            // when getIsNull reports the version.
            houd.new_name_TV.setVisibility(View.VISIBLE);
            // Otherwise the two hexadecimal numbers are compared; e.g. version "1A" (26) against
            // peizhibanben "20" (32) gives 26 < 32 and shows str_controller_version_high, while an
            // equal or larger version shows str_app_version_high.
            if (commonTool.getIsNull(version))
                houd.new_name_TV.setVisibility(View.GONE);
            else if (Long.parseLong(version, 16) < Long.parseLong(controller.peizhibanben, 16))
                houd.new_name_TV.setText(context.getString(R.string.str_controller_version_high));
            else houd.new_name_TV.setText(context.getString(R.string.str_app_version_high));
        } else {
            houd.new_name_TV.setVisibility(View.GONE);
        }


        return view;
    }


    /**
     * Replaces the list reference rather than copying into it, so later clicks and redraws index
     * into controllers.
     */
    public void updata(List<Controller> controllers) {
        list = controllers;
        notifyDataSetChanged();
    }


    public void setUp_or_dow_Listener(shezhi_kongzhiqi_tishi_adapter.up_or_dow_Listener up_or_dow_Listener) {
        this.up_or_dow_Listener = up_or_dow_Listener;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative input; e.g.
        // at density 1.5, 15 dp gives 22.5 + 0.5 = 23 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public int px2dip(float pxValue) {
        // The same rounding in the other direction; e.g. at density 2.0, 25 px gives 12.5 + 0.5 =
        // 13 dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kongzhiqi_shangchuan_IV:
                // Expects the clicked view's tag to hold the row position as an Integer; a null
                // tag throws NullPointerException on unboxing, and another type throws
                // ClassCastException.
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

    /**
     * Holds the row's child views, so findViewById runs only when a row is inflated.
     */
    class houdview {
        private TextView kongzhiqi_item_name_TV, kongzhiqi_shangchuan_IV, kongzhiqi_xiazai_IV, new_name_TV;
        private ImageView ismoren, kongzhiqi_show_new;
        private TextView tishi;
        private View xiancheng_v1, xiancheng_v2;
    }


    /**
     * Both callbacks receive only the controller id of the clicked row.
     */
    public interface up_or_dow_Listener {
        void shangchuan(int controllerId);

        void xiazai(int controllerId);
    }
}
