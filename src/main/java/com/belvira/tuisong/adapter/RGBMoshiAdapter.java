/*
 * Binds a list of RGB light mode entries to list rows and reuses inflated rows through a holder
 * kept in each row's tag. A row shows the entry name in one of two layouts, chosen by UItype, plus
 * three colour rings built from the entry's colour strings and a delay text. The delete card takes
 * the shared outside click listener, with the row position as its tag. updata swaps the whole
 * list. Rows bound while no listener is set get no click handler on the delete card.
 */
package com.belvira.tuisong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.belvira.R;
import com.belvira.icontrol.entities.RGBLightMoshiEntity;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.jichuActivity;
import com.belvira.ui.ColorView;

import java.util.List;

public class RGBMoshiAdapter extends BaseAdapter{

	private Context context;
	private List<RGBLightMoshiEntity> list;
	private View.OnClickListener outclickListener;
	public RGBMoshiAdapter(Context context, List<RGBLightMoshiEntity> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing on
		// size().
		if (list == null)
			return 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		houdview houdview;
		View view;
		if (convertView == null) {
			houdview = new houdview();
			view = LayoutInflater.from(context).inflate(R.layout.rgb_moshi_item, null);
			houdview.name_TV = (TextView) view.findViewById(R.id.name_TV);
            houdview.name2_TV = (TextView) view.findViewById(R.id.name2_TV);
            houdview.color1 = (ColorView) view.findViewById(R.id.color1);
            houdview.color2 = (ColorView) view.findViewById(R.id.color2);
            houdview.color3 = (ColorView) view.findViewById(R.id.color3);
            houdview.yanshiTV = (TextView) view.findViewById(R.id.yanshiTV);
            houdview.zhuLL = (LinearLayout) view.findViewById(R.id.zhuLL);
            houdview.zhuCV = (CardView) view.findViewById(R.id.zhuCV);
            houdview.zhezhaoCV = (CardView) view.findViewById(R.id.zhezhaoCV);
            houdview.shanchuLL = (CardView) view.findViewById(R.id.shanchuLL);

			// The holder is stored as the row's tag so recycled rows skip the findViewById lookups
			// in the else branch.
			view.setTag(houdview);
		} else {
			view = convertView;
			houdview = (houdview) view.getTag();
		}

		int width = PhoneTools.getAPPwidth(context);
		// The delete card is two fifths of the app width, in integer steps: with a width of 1080,
		// 1080 / 5 = 216 and 216 * 2 = 432 px.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 5 * 2, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.topMargin= jichuActivity.dip2px(5);
		layoutParams.bottomMargin = jichuActivity.dip2px(5);
		houdview.shanchuLL.setLayoutParams(layoutParams);
		RGBLightMoshiEntity item = list.get(position);
		if (item != null) {
		    // UItype 1 hides the main layout and shows the second name view instead. The overlay
		    // card is hidden only when the item has been clicked.
		    if (item.UItype==1){
		        houdview.zhuLL.setVisibility(View.GONE);
		        houdview.name2_TV.setVisibility(View.VISIBLE);
                houdview.name2_TV.setText( item.getName());
                if (item.isClick)
                    houdview.zhezhaoCV.setVisibility(View.GONE);
                else
                    houdview.zhezhaoCV.setVisibility(View.VISIBLE);
            }
		    else {
		      houdview.zhuLL.setVisibility(View.VISIBLE);
		      houdview.name2_TV.setVisibility(View.GONE);
		      houdview.name_TV.setText( item.getName());
		    }

		    // getColors must return at least three strings, and each needs six RGB hex digits
		    // followed by a hex brightness part.
		    String[]colors=item.getColors();
            setColorView(item.getChannelId(),colors[0],houdview.color1);
            setColorView(item.getChannelId(),colors[1],houdview.color2);
            setColorView(item.getChannelId(),colors[2],houdview.color3);

             houdview.yanshiTV.setText(item.getYanshiStr(0));


			if (outclickListener!=null){
                // The position tag lets the one shared listener know which row's delete card was
                // pressed.
                houdview.shanchuLL.setTag(position);
                houdview.shanchuLL.setOnClickListener(outclickListener);
            }
		}
		return view;
	}

    /**
     * The first six characters are the RGB hex and the rest is a hex percentage mapped into
     * 100..255. For "FF000064", "64" is 100, so 100 + 100 * 155 / 100 = 255. For "...32", 50 gives
     * 100 + 7750 / 100 = 177.
     */
    private void setColorView(int channelId,String color,ColorView color1){
        String STR = color.substring(6);
        String RGBstr = color.substring(0, 6);
        int    bright = 100 + Integer.parseInt(STR, 16) * 155 / 100;
        color1.setRingColor(bright, Color.parseColor("#" + RGBstr));
    }

	/**
	 * Replaces the list reference, which may be null, and asks the view to redraw every row.
	 */
	public void updata(List<RGBLightMoshiEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setOutclickListener(View.OnClickListener outclickListener) {
		this.outclickListener = outclickListener;
	}


	class houdview {
        private TextView name_TV;
		private ColorView color1, color2, color3;
		private TextView name2_TV,yanshiTV;
		private LinearLayout zhuLL;
		private CardView   zhuCV,zhezhaoCV,shanchuLL;
	}

}
