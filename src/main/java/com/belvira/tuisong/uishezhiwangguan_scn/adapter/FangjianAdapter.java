/*
 * Binds a list of GatewayEntity rows to an Android list view, showing each house name, its address
 * or a not-bound text, and a control that depends on the entity's state. getView reuses row views
 * through a ViewHolder kept under a keyed tag, then shows the switch, the ic_shibai or ic_weizhi
 * image, or neither, according to the state. Clicks on the image or the switch look up the entity
 * through the position tag set during binding and hand it to the ScnZhuangtaiListener set by
 * setZhuangtaiListener. A tap on the switch first flips the entity's kaiguan flag, and updata
 * swaps in a new list and redraws.
 */
package com.belvira.tuisong.uishezhiwangguan_scn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.uishezhiwangguan_scn.entity.GatewayEntity;
import com.belvira.ui.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class FangjianAdapter  extends BaseAdapter
{
	private Context context;
	/**
	 * Never null after construction or updata, because a null argument is replaced by an empty
	 * list, so getCount returns 0 instead of failing.
	 */
	private List<GatewayEntity> list;
	/**
	 * Optional; when it is unset, switch taps still flip kaiguan on the entity but nothing is
	 * reported.
	 */
	private ScnZhuangtaiListener zhuangtaiListener;

	public FangjianAdapter(List<GatewayEntity> list, Context context)
	{
		this.context = context;
		if (list == null)
			this.list = new ArrayList<GatewayEntity>();
		else
			this.list = list;
	}

	/**
	 * Keeps the caller's list object itself, so later changes to it show on the next redraw;
	 * notifyDataSetChanged makes the list view rebind every row.
	 */
	public void updata(List<GatewayEntity> list)
	{
		if (list == null)
			this.list = new ArrayList<GatewayEntity>();
		else
			this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{

		if (this.list == null)
			return 0;
		return this.list.size();
	}


	@Override
	public Object getItem(int position)
	{
		// A position outside 0..getCount()-1 throws IndexOutOfBoundsException, as List.get does.
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Row ids are just positions, so they change meaning whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(this.context).inflate(R.layout.item_fangjian_wanguan, null);
			holder = new ViewHolder();
			holder.tuisong_item_LL = (LinearLayout) convertView.findViewById(R.id.tuisong_item_LL);
			holder.saomiaoitem_name_TV = (TextView) convertView.findViewById(R.id.saomiaoitem_name_TV);
			holder.saomiaoitem_leixing_TV = (TextView) convertView.findViewById(R.id.saomiaoitem_leixing_TV);
			holder.chaxunxitong_BT = (ImageView) convertView.findViewById(R.id.chaxunxitong_BT);
			holder.progressbar = (ProgressBar) convertView.findViewById(R.id.progressbar);
			holder.switchButton = (SwitchButton) convertView.findViewById(R.id.switchButton);
			// The holder is kept under the key R.id.name_item_kongzhi_TV, so it must be read back
			// with that same key on reuse.
			convertView.setTag(R.id.name_item_kongzhi_TV, holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag(R.id.name_item_kongzhi_TV);
		}
		GatewayEntity gatewayEntity = list.get(position);
		if (gatewayEntity != null)
		{
			holder.saomiaoitem_name_TV.setText(gatewayEntity.getHouseName());

			// A null or empty address, or the literal text "null" in any letter case, counts as no
			// gateway bound and shows the StrWeiBangdingWanguan string.
			if (StringTool.getIsNull(gatewayEntity.getAddress()) || "null".equalsIgnoreCase(gatewayEntity.getAddress()))
			{
				holder.saomiaoitem_leixing_TV.setText(R.string.StrWeiBangdingWanguan);
			}
			else
			{
				holder.saomiaoitem_leixing_TV.setText(gatewayEntity.getAddress());
			}
			// State picks the row's control: 0 hides both, 1 shows the switch set from kaiguan, 2
			// and 3 show the image with ic_shibai or ic_weizhi; any other value leaves both views
			// as the reused row had them.
			int scstate = gatewayEntity.getState();
			switch(scstate)
			{
				case 0:
					holder.chaxunxitong_BT.setVisibility(View.GONE);
					holder.switchButton.setVisibility(View.GONE);
					break;
				case 1:
					holder.chaxunxitong_BT.setVisibility(View.GONE);
					holder.switchButton.setVisibility(View.VISIBLE);
					// Only kaiguan 1 turns the switch on; 0 or any other value shows it off.
					if (gatewayEntity.getKaiguan() == 1)
					{
						holder.switchButton.setToggleOn();
					}
					else
					{
						holder.switchButton.setToggleOff();
					}
					break;
				case 2:
					holder.switchButton.setVisibility(View.GONE);
					holder.chaxunxitong_BT.setVisibility(View.VISIBLE);
					holder.chaxunxitong_BT.setImageResource(R.drawable.ic_shibai);
					break;
				case 3:
					holder.switchButton.setVisibility(View.GONE);
					holder.chaxunxitong_BT.setVisibility(View.VISIBLE);
					holder.chaxunxitong_BT.setImageResource(R.drawable.ic_weizhi);
					break;
				default:break;
			}
		}
		// A new listener is made per bind, but it reads the position from the clicked view's tag,
		// which is reset at the end of every bind, so a reused row acts on its current entity.
		View.OnClickListener listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int position = (Integer) v.getTag();
				GatewayEntity gatewayEntity = null;
				switch (v.getId())
				{
				case R.id.chaxunxitong_BT:
					// The entity is taken from whatever list is current at click time, not the one
					// seen during binding.
					gatewayEntity = list.get(position);
					// Already answered successfully, nothing to re-query
					if (gatewayEntity.getState() == 1)
					{
						return;
					}
					if (null != zhuangtaiListener)
					{
						zhuangtaiListener.scnZhuangtai(gatewayEntity);
					}
					break;
				case R.id.switchButton:
					gatewayEntity = list.get(position);
					// Flips the flag before notifying: 1 becomes 0 and any other value becomes 1,
					// so the listener receives the new value.
					if (gatewayEntity.getKaiguan() == 1)
					{
						gatewayEntity.setKaiguan(0);
					}
					else {
						gatewayEntity.setKaiguan(1);
					}
					if (null != zhuangtaiListener)
					{
						zhuangtaiListener.scnZhuangtai(gatewayEntity);
					}
				default:
					break;
				}
			}
		};

		holder.chaxunxitong_BT.setTag(position);
		holder.chaxunxitong_BT.setOnClickListener(listener);
		holder.switchButton.setTag(position);
		holder.switchButton.setOnClickListener(listener);
		return convertView;
	}

	/**
	 * Caches the row's child views so a reused row skips the findViewById lookups.
	 */
	class ViewHolder
	{
		private LinearLayout tuisong_item_LL;
		private TextView saomiaoitem_name_TV;
		
		private TextView saomiaoitem_leixing_TV;
		
		private ImageView chaxunxitong_BT;
		
		private ProgressBar progressbar;

		private SwitchButton switchButton;
	}

	public void setZhuangtaiListener(ScnZhuangtaiListener zhuangtaiListener) {
		this.zhuangtaiListener = zhuangtaiListener;
	}

	/**
	 * Called with the clicked entity for an image tap on a row whose state is not 1, and for every
	 * switch tap after kaiguan has been flipped.
	 */
	public interface ScnZhuangtaiListener
	{
		void scnZhuangtai(GatewayEntity gatewayEntity);
	}
}
