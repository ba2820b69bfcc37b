/*
 * Feeds a list with Sensor rows for backlight selection, each showing the sensor's name and an
 * icon view drawn from its type and model. getView inflates a row only once and sizes the icon to
 * a quarter of the usable app width. It keeps the found views in a holder on the row's tag, so
 * recycled rows skip both inflation and sizing. setList swaps the data, and a null list reports
 * zero rows.
 */
package com.belvira.tuisong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.view.BeiguangTubiaoView;

import java.util.List;

/**
 * 背光选择-集合项的适配器
 *
 */
public class BeiguangJiheAdapter extends BaseAdapter {
   
    private Context context;
    private List<Sensor> list;

    public List<Sensor> getList() {
		return list;
	}

	public void setList(List<Sensor> list) {
		this.list = list;
	}

	public BeiguangJiheAdapter(Context context,
                                      List<Sensor> list) {
        this.context = context;
        this.list = list;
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

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        houdview holder = null;

        if (convertView == null) {
            holder = new houdview();

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.beiguang_xuanze_item, null);

            holder.name_TV = ((TextView) convertView
                    .findViewById(R.id.name_TV));

            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.checkBox);

            holder.tubiaoLL = (BeiguangTubiaoView) convertView.findViewById(R.id.tubiaoLL);

            //计算图表的边长
            int appwidth = PhoneTools.getAPPwidth(context);
            // Usable width is the app width minus five gaps of dip2px(5), and a quarter of it is
            // one icon cell. For example, a width of 1080 with dip2px(5)=15 gives 1005, so the
            // cell is 251 after integer division.
            int biankuan = appwidth - jichuActivity.dip2px(5)*5;
    		int iconWidth = jichuActivity.dip2px(125);
    		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(iconWidth, iconWidth);
    		// Centres the iconWidth-wide box in the cell; this goes negative when the icon is
    		// wider than the cell, e.g. (251-375)/2 = -62.
    		params.leftMargin = (biankuan / 4 - iconWidth) / 2;
    		// scale is the cell width over the fixed icon width, e.g. 251/375 ≈ 0.67, and it is
    		// handed to the icon view through setSize below.
    		Float scale = Float.valueOf(biankuan / 4) / Float.valueOf(iconWidth);
    		// Negative top and bottom margins cut the vertical space the unscaled box would take.
    		// With the numbers above and dip2px(10)=30, each margin is -(int)(251*0.33/2 + 30) =
    		// -71.
    		params.topMargin = -(int) (Float.valueOf(biankuan / 4) * (1 - scale) / 2 + jichuActivity.dip2px(10));
    		params.bottomMargin = -(int) (Float.valueOf(biankuan / 4) * (1 - scale) / 2 + jichuActivity.dip2px(10));
    		holder.tubiaoLL.setLayoutParams(params);
    		holder.tubiaoLL.setSize(scale);
            
            convertView.setTag(holder);
        } else {
            holder = (houdview) convertView.getTag();
        }

        Sensor sensor = list.get(position);

        if (sensor != null) {

            holder.tubiaoLL.PutUI(sensor.getType(), sensor.getModle());
            holder.name_TV.setText(sensor.getName());
            
        }

        return convertView;
    }

    class houdview {
        private TextView name_TV;

        private CheckBox checkBox;
        
        private BeiguangTubiaoView tubiaoLL;
    }
    
}
