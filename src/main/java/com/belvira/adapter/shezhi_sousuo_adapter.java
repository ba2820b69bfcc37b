/*
 * Binds a list of shezhi_sousuo_entity rows to item_shezhi_sousuo views and routes taps on each
 * row's three action TextViews. getView inflates a row only when no recycled view is given,
 * caching its views in a houdview tag. It then sets action visibility and labels from the entity's
 * type, isConfigFlag and isIstihuan values. The row position is written as the tag of each action
 * view, and onClick reads it back to pick one of three optional callbacks or to send the entity's
 * address through ControlBL.
 */
package com.belvira.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.entity.shezhi_sousuo_entity;
import com.belvira.icontrol.businesslogic.ControlBL;

import java.util.ArrayList;

public class shezhi_sousuo_adapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private Context context;
	/**
	 * Held by reference and indexed directly by getCount, getView and onClick, so a click reads
	 * whatever entity sits at the tagged position when the tap happens.
	 */
	private ArrayList<shezhi_sousuo_entity> list;

	public shezhi_sousuo_adapter(Context context, ArrayList<shezhi_sousuo_entity> list) {
		this.context = context;
		this.list = list;
		controlBL=ControlBL.getInstance(context);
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
/**
 * Used only by the hujiao tap, which passes the entity's address to callControllerByJson.
 */
private ControlBL controlBL;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		houdview houdview = null;

		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.item_shezhi_sousuo, null);

			houdview = new houdview();
			houdview.name_sousuo_TV = (TextView) convertView.findViewById(R.id.name_sousuo_TV);
			houdview.dizhi_sousuo_TV = (TextView) convertView.findViewById(R.id.dizhi_sousuo_TV);
			houdview.hujiao_sousuo_TV = (TextView) convertView.findViewById(R.id.hujiao_sousuo_TV);
			houdview.hui_sousuo_TV = (TextView) convertView.findViewById(R.id.hui_sousuo_TV);
			houdview.lianjie_sousuo_TV = (TextView) convertView.findViewById(R.id.lianjie_sousuo_TV);
			// Captures the layout's original link label before any bind changes it, so a type 0
			// row can restore it after its view was recycled from a row that showed the update or
			// replace text.
			houdview.lianjie_text = houdview.lianjie_sousuo_TV.getText();
			convertView.setTag(houdview);

		} else {

			houdview = (houdview) convertView.getTag();

		}
		shezhi_sousuo_entity shezhi_sousuo_entity = list.get(position);
		// Type 0 shows the call action, and a set config flag swaps the link action for hui. For
		// example, type 0 with isConfigFlag true leaves hujiao and hui visible and lianjie gone.
		if (shezhi_sousuo_entity.type == 0) {
			houdview.hujiao_sousuo_TV.setVisibility(View.VISIBLE);
			houdview.lianjie_sousuo_TV.setText(houdview.lianjie_text);

			if (shezhi_sousuo_entity.isConfigFlag()) {
				houdview.lianjie_sousuo_TV.setVisibility(View.GONE);
				houdview.hui_sousuo_TV.setVisibility(View.VISIBLE);

			} else {
				houdview.hui_sousuo_TV.setVisibility(View.GONE);
				houdview.lianjie_sousuo_TV.setVisibility(View.VISIBLE);
			}
		} else {
			// Any other type shows only the link action, relabelled with the update string.
			houdview.hujiao_sousuo_TV.setVisibility(View.GONE);
			houdview.hui_sousuo_TV.setVisibility(View.GONE);
			houdview.lianjie_sousuo_TV.setVisibility(View.VISIBLE);
			houdview.lianjie_sousuo_TV.setText(context.getString(R.string.update));
		}
		// Checked after both branches so the replace label wins for any type, in the same order
		// onClick tests; for a type 0 row with the config flag set, the relabelled view stays
		// hidden.
		if (shezhi_sousuo_entity.isIstihuan()) {
			houdview.lianjie_sousuo_TV.setText(context.getString(R.string.replace));

		}
		// Concatenating with an empty string passes a CharSequence, so setText never treats the
		// value as a string resource ID.
		houdview.name_sousuo_TV.setText("" +shezhi_sousuo_entity.name);
		houdview.dizhi_sousuo_TV.setText("" + shezhi_sousuo_entity.dizhi);
		// Listeners and tags are set on every bind because a recycled row still carries the
		// previous position in its tags.
		houdview.hujiao_sousuo_TV.setOnClickListener(this);
		houdview.lianjie_sousuo_TV.setOnClickListener(this);
		houdview.hui_sousuo_TV.setOnClickListener(this);
		houdview.hujiao_sousuo_TV.setTag(position);
		houdview.lianjie_sousuo_TV.setTag(position);
		houdview.hui_sousuo_TV.setTag(position);
		return convertView;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		// hui reports through the same lianjie callback that the link action uses for a type 0
		// row.
		case R.id.hui_sousuo_TV:
			if (onclick_lianjielinener != null) {
				// The tag is the Integer set in getView; toString followed by parseInt turns it
				// back into the position.
				int position = Integer.parseInt(view.getTag().toString());
				onclick_lianjielinener.lianjie(view, position);
			}

			
			break;
		case R.id.lianjie_sousuo_TV:
			int position = Integer.parseInt(view.getTag().toString());

			// isIstihuan is tested before type, so a replaceable row goes to tihuan even when its
			// type would pick lianjie or updata_IP; a callback whose listener is still null is
			// skipped.
			if ( list.get(position).isIstihuan()) {
				if ( ontihuanLinener != null) {
					ontihuanLinener.tihuan(view, position);
				}
			} else if (list.get(position).type == 0) {

				if (onclick_lianjielinener != null) {
					onclick_lianjielinener.lianjie(view, position);
				}
			} else {

				if (updata_iP_lisener != null) {
					updata_iP_lisener.updata_IP(view, position);
				}
			}
			break;
		// Needs no registered listener: the entity's address goes straight to ControlBL.
		case R.id.hujiao_sousuo_TV:
			position = Integer.parseInt(view.getTag().toString());
			shezhi_sousuo_entity shezhi_sousuo_entity = list.get(position);
			controlBL.callControllerByJson(shezhi_sousuo_entity.getDizhi());
			break;
		}
	}

	class houdview {
		private TextView name_sousuo_TV, dizhi_sousuo_TV, hujiao_sousuo_TV, hui_sousuo_TV, lianjie_sousuo_TV;
		private CharSequence lianjie_text;

	}

	private onclick_lianjielinener onclick_lianjielinener;

	public interface onclick_lianjielinener {
		public void lianjie(View v, int posion);

	}

	public void setOnclick_lianjielinener(onclick_lianjielinener onclick_lianjielinener) {
		this.onclick_lianjielinener = onclick_lianjielinener;
	}

	private onclick_updata_iP_lisener updata_iP_lisener;

	public interface onclick_updata_iP_lisener {
		public void updata_IP(View v, int posion);
	}

	public void setUpdata_iP_lisener(onclick_updata_iP_lisener updata_iP_lisener) {
		this.updata_iP_lisener = updata_iP_lisener;
	}

	private ontihuanLinener ontihuanLinener;

	public interface ontihuanLinener {
		public void tihuan(View v, int posion);
	}

	public void setOntihuanLinener(ontihuanLinener ontihuanLinener) {
		this.ontihuanLinener = ontihuanLinener;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}
}
