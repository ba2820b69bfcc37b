/*
 * Lists Controller entries as item_hezhi_zhinengkongzhi rows and reports row taps and the two
 * right-hand action taps to separate listeners. Each bind stretches zhineng_item_LL to its parent
 * and sizes item_right_zhineng to three fifths of the app width. It also fills the channel count,
 * name and IP address, shows a new marker driven by Appstore.map_banben, and colours the name by
 * how long ago the controller last updated. Row taps go to the onclick_L set with setl, using the
 * position captured at bind time. The delete and tihuan views carry their position as a tag and
 * route through this adapter's onClick to onRightItemClickListener, which receives the tapped
 * view's parent.
 */
package com.belvira.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.state.Appstore;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.commonTool;

import java.util.List;

/**
 * 智能控制适配器
 */
public class shezhi_zhinengkongzhi_adapter extends BaseAdapter implements OnClickListener {

    private Context context;
    private List<Controller> list;
    /**
     * Built once per adapter and used only to count all controllers when deciding whether to show
     * the default marker.
     */
    private ControllerManager controllerManager;

    public shezhi_zhinengkongzhi_adapter(Context context, List<Controller> list) {

        this.context = context;
        this.list = list;
        controllerManager = new ControllerManager();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        houdview houdview = null;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_hezhi_zhinengkongzhi, null);
            houdview = new houdview();
            houdview.kongzhimoren_IV = (ImageView) convertView.findViewById(R.id.kongzhimoren_IV);
            houdview.zhinengitem_name_TV = (TextView) convertView.findViewById(R.id.zhinengitem_name_TV);
            houdview.item_miaoshi_dizhi_TV = (TextView) convertView.findViewById(R.id.item_miaoshi_dizhi_TV);
            houdview.item_right_chanchu_zhineng = (TextView) convertView
                    .findViewById(R.id.item_right_chanchu_zhineng);
            houdview.zhineng_item_LL = (LinearLayout) convertView.findViewById(R.id.zhineng_item_LL);
            houdview.item_right_zhineng = (LinearLayout) convertView.findViewById(R.id.item_right_zhineng);
            houdview.huilu_num= (TextView) convertView.findViewById(R.id.huilu_num);
            houdview.item_right_tihuan_zhineng= (TextView) convertView.findViewById(R.id.item_right_tihuan_zhineng);
            houdview.show_new=(ImageView) convertView.findViewById(R.id.show_new);
            // New rows start with the default marker hidden and the channel count shown.
            houdview.kongzhimoren_IV.setVisibility(View.GONE);
            houdview.huilu_num.setVisibility(View.VISIBLE);
            
            
            
            convertView.setTag(houdview);

        } else {

            houdview = (houdview) convertView.getTag();

        }
        // Layout params are rebuilt on every bind rather than kept in the holder.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        houdview.zhineng_item_LL.setLayoutParams(params);
        int aPPwidth = PhoneTools.getAPPwidth(context);
        // Integer division happens before the multiply, so the width is truncated to a multiple of
        // three: a width of 1080 px gives 1080 / 5 * 3 = 648, and 1079 px gives 215 * 3 = 645.
        LayoutParams params1 = new LayoutParams(aPPwidth / 5 * 3, LayoutParams.MATCH_PARENT);

        houdview.item_right_zhineng.setLayoutParams(params1);

        Controller Controller = list.get(position);
        // The empty-string prefix turns the int count into a String; setText with a bare int would
        // look the count up as a string resource ID.
        houdview.huilu_num.setText("" + Controller.getChannels().size());
        // When commonTool.getIsNull reports the name as missing, the text is cleared explicitly so
        // a recycled row does not keep the previous controller's name.
        if (!commonTool.getIsNull(Controller.getName())) {
            houdview.zhinengitem_name_TV.setText(Controller.getName());
        } else {
            houdview.zhinengitem_name_TV.setText("");
        }
        // The new marker depends only on whether map_banben has an entry for this controller's
        // address.
        if(Appstore.map_banben.containsKey(Controller.getAddress())){
        	houdview.show_new.setVisibility(View.VISIBLE);
        }else{
        	houdview.show_new.setVisibility(View.GONE);
        }
        
        // Updatetime must be a decimal millisecond timestamp, or parseLong throws. An update 60000
        // ms or more ago greys the name; for example, 30000 ms ago gives black and 90000 ms ago
        // gives grey, and a missing time also gives grey.
        if (!commonTool.getIsNull(Controller.getUpdatetime())) {
            long currentTimeMillis = System.currentTimeMillis() - (Long.parseLong(Controller.getUpdatetime()));
            if (currentTimeMillis >= 60000) {
                houdview.zhinengitem_name_TV.setTextColor(context.getResources().getColor(R.color.huise));
            } else {
                houdview.zhinengitem_name_TV.setTextColor(context.getResources().getColor(R.color.heise));
            }
        } else {
            houdview.zhinengitem_name_TV.setTextColor(context.getResources().getColor(R.color.huise));
        }

        // The default marker needs more than one stored controller, and GetAllControllers runs
        // again for each default row that is bound.
        if (Controller.getDefault()) {
            if (controllerManager.GetAllControllers().size() > 1) {
                houdview.kongzhimoren_IV.setVisibility(View.VISIBLE);
            }

        } else {
            houdview.kongzhimoren_IV.setVisibility(View.GONE);
        }
        houdview.item_miaoshi_dizhi_TV.setText(Controller.getIpAddress());
        // A new listener is made on each bind so that it captures this bind's final position.
        houdview.zhineng_item_LL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (onclickListener != null) {
                    onclickListener.onclick(arg0, position);
                }
            }
        });
        // Returning false leaves the long press unconsumed.
        houdview.zhineng_item_LL.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                return false;
            }
        });

        // Position tags let the shared onClick tell which row's action was tapped.
        houdview.item_right_chanchu_zhineng.setTag(position);
        houdview.item_right_chanchu_zhineng.setOnClickListener(this);
        houdview.item_right_tihuan_zhineng.setTag(position);
        houdview.item_right_tihuan_zhineng.setOnClickListener(this);
        return convertView;
    }

    public interface onclick_L {

        public void onclick(View v, int position);

    }

    private onclick_L onclickListener;

    /**
     * Replaces the list reference and redraws; like any view change, notifyDataSetChanged belongs
     * on the main thread.
     */
    public void updata(List<Controller> list) {
        this.list = list;

        shezhi_zhinengkongzhi_adapter.this.notifyDataSetChanged();
    }

    public void setl(onclick_L l) {
        this.onclickListener = l;

    }

    class houdview {
        private LinearLayout zhineng_item_LL;
        private TextView zhinengitem_name_TV, item_miaoshi_dizhi_TV, item_right_chanchu_zhineng,huilu_num;
        private ImageView kongzhimoren_IV,show_new;

        private TextView  item_right_tihuan_zhineng;
        private LinearLayout item_right_zhineng;
    }

    public interface onRightItemClickListener {
        boolean onRightItemClick(View v, int position);
        boolean onTihuan(View v, int position);
    }

    /**
     * Null until set, and taps on either action are dropped while it is null.
     */
    private onRightItemClickListener mListener = null;

    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 +
     * 0.5, which gives 28.
     */
    public int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The same rounding in reverse: 28 px at density 2.75 is about 10.18, which rounds to 10.
     */
    public int px2dip(float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_right_chanchu_zhineng:
			if(mListener!=null){
				// The tag holds the Integer position set in getView and is unboxed by the cast;
				// the listener gets the parent of the tapped view, not the view itself.
				mListener.onRightItemClick((View) v.getParent(), (int) v.getTag());
				} 
			
			break;
		case R.id.item_right_tihuan_zhineng:
			if(mListener!=null){
				mListener.onTihuan((View) v.getParent(), (int) v.getTag());
				} 
			
			break;

		default:
			break;
		}
		
	}

}
