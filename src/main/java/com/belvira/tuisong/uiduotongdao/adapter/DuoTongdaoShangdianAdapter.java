/*
 * Binds a list of hongwai entries to rows that have a name, an on/off toggle, a test button and an
 * optional checkbox. getView stores each row's position as the tag of its clickable views, and
 * onClick reads that tag back to find the entry. The toggle flips shangdianStr between "00" and
 * "11" and reports the change to XuanzeClickListener. The test button sends a channel state that
 * alternates between 0 and 0xff through ControlBL. Tapping the name opens a rename dialog, which
 * checks for duplicate names in HongwaiManager and in the list before inserting or updating a
 * record.
 */
package com.belvira.tuisong.uiduotongdao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.entities.Channel;
import com.belvira.listener.XuanzeClickListener;
import com.belvira.state.Appstore;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.hongwai;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.sql.HongwaiManager;
import com.belvira.view.xiugai_mingcheng_dialog_view;

import java.util.List;
import java.util.Random;

public class DuoTongdaoShangdianAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<hongwai> list;
	private XuanzeClickListener xuanzeClickListener;
	private HongwaiManager hongwaiManager;
	/**
	 * A value of 2 shows the checkboxes, and a value of 1 blocks renaming from a tap on the name.
	 * Any other value does neither.
	 */
	private int flag=0;
	
	public DuoTongdaoShangdianAdapter(Context context, List<hongwai> list) {
		this.context = context;
		this.list = list;
		hongwaiManager =new HongwaiManager();
	}

	@Override
	public int getCount() {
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates and caches the child views only for a new row; a recycled row gets its holder
		// back from the tag.
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_duotongdao, null);
			holder.shaixuan_LL=(LinearLayout) convertView.findViewById(R.id.shaixuan_LL);
			holder.name_TV = (TextView) convertView.findViewById(R.id.name_TV);		
			holder.shaixuan_TV=(TextView) convertView.findViewById(R.id.shaixuan_TV);
			holder.ceshi_LL=(LinearLayout) convertView.findViewById(R.id.ceshi_LL);
			holder.test_channel_TV =(TextView) convertView.findViewById(R.id.test_channel_TV);
			holder.GuzhangTV=(TextView) convertView.findViewById(R.id.GuzhangTV);
			holder.checkBox=(CheckBox) convertView.findViewById(R.id.checkBox);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		hongwai item =list.get(position);
		if(TextUtils.isEmpty(item.getPositionName())){
			holder.name_TV.setText("");
		}else{
			holder.name_TV.setText(item.getPositionName());
		}	
		// isxuanze chooses which section of the row is visible: the test section or the toggle
		// section.
		if(item.isxuanze){
			holder.ceshi_LL.setVisibility(View.VISIBLE);
			holder.shaixuan_LL.setVisibility(View.GONE);
		}else{
			holder.ceshi_LL.setVisibility(View.GONE);
			holder.shaixuan_LL.setVisibility(View.VISIBLE);
		}
		// Only "00", compared case-insensitively, counts as off. Any other value, including null,
		// shows the on text and colour.
		if ("00".equalsIgnoreCase(item.shangdianStr)){
			holder.shaixuan_TV.setText(R.string.StrGuan);
			holder.shaixuan_TV.setTextColor(context.getResources().getColor(R.color.bi_878DA2));
		}else{
			holder.shaixuan_TV.setText(R.string.StrKai);
			holder.shaixuan_TV.setTextColor(context.getResources().getColor(R.color.lvse));
		}
		
		// When cunhuFlag is 1, the fault label is shown and the name and test button are greyed.
		// Every other value restores the normal look.
		if(item.cunhuFlag==1){
			holder.GuzhangTV.setVisibility(View.VISIBLE);
			holder.test_channel_TV.setBackgroundResource(R.drawable.hujiaohui);;
			holder.name_TV.setTextColor(context.getResources().getColor(R.color.huise));
		}else{
			holder.GuzhangTV.setVisibility(View.GONE);
			holder.test_channel_TV.setBackgroundResource(R.drawable.hujiao);
			holder.name_TV.setTextColor(context.getResources().getColor(R.color.bi_80000000));
		}
		
		if(flag==2){
			holder.checkBox.setVisibility(View.VISIBLE);
		}else{
			holder.checkBox.setVisibility(View.GONE);
		}
		// The checked state is reapplied from the entity on every bind, because a recycled row
		// keeps the previous row's state.
		holder.checkBox.setChecked(item.checkBox);
		// Tags are reset on every bind, so a recycled view never reports the position of the row
		// it showed before.
		holder.name_TV.setTag(position);
		holder.name_TV.setOnClickListener(this); 		
		holder.shaixuan_LL.setTag(position);
		holder.shaixuan_LL.setOnClickListener(this); 
		holder.test_channel_TV.setTag(position);
		holder.test_channel_TV.setOnClickListener(this);
		holder.checkBox.setTag(position);
		holder.checkBox.setOnClickListener(this);
		return convertView;
	}
	 public void setXuanzeClickListener(XuanzeClickListener xuanzeListener){
			this.xuanzeClickListener=xuanzeListener;
		}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	@Override
	public void onClick(View v) {
		// A missing tag or a stale index throws inside this block. The exception is printed rather
		// than passed on.
		try {
			int j = (Integer) v.getTag();
			hongwai bean=list.get(j);
			switch (v.getId()) {
				case R.id.name_TV:
					if(flag!=1){
						xiugaimingcheng(j);
					}
					break;
				case R.id.shaixuan_LL://筛选
					// The entry is flipped first, the list is redrawn, and then the listener
					// receives the new string and the row position.
					if ("00".equalsIgnoreCase(bean.shangdianStr)){
						bean.shangdianStr="11";
					}else{
						bean.shangdianStr="00";
					}
					notifyDataSetChanged();
					if(xuanzeClickListener!=null)
						xuanzeClickListener.xuanzeClick(bean.shangdianStr, j);
					break;
				case R.id.test_channel_TV://区分测试
					test(j);
					break;
				case R.id.checkBox:
					// Only the entity flag is flipped here; the CheckBox has already changed its
					// own display.
					list.get(j).checkBox=!list.get(j).checkBox;
					break;
				default:
					break;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The channel carries only the entry's address. If xuanze is 0, state 0 is sent and xuanze
	 * becomes 1; the next tap sends 0xff and sets xuanze back to 0. The second argument is a
	 * random number from 0 to 999.
	 */
	private void test(int j){
		hongwai bean=list.get(j);
		ControlBL conl=ControlBL.getInstance(context);
		final Channel channel = new Channel();
		channel.setAddress(bean.getAddress());
		if(bean.xuanze==0){
			channel.setState(0);
			bean.xuanze=1;
		}else{
			channel.setState(0xff);
			bean.xuanze=0;
		}
		conl.setChannelStateByJson(channel, new Random().nextInt(1000));  //设置目标状态		
	}
	
	/**
	 * The dialog opens with the current name filled in. On confirm it is dismissed and the new
	 * name goes to setNewname; the channelType argument is not used.
	 */
	private void xiugaimingcheng(final int j){
		final hongwai entity=list.get(j);
		final ShowView showView = new ShowView(context);
		xiugai_mingcheng_dialog_view mingcheng_dialog_view=new xiugai_mingcheng_dialog_view(context);
		mingcheng_dialog_view.setedittext(entity.getPositionName());
		mingcheng_dialog_view.setMyListener(new xiugai_mingcheng_dialog_view.MYonclickListener() {
			@Override
			public void quxiao() {
				if(showView.dlg!=null){
					showView.dlg.dismiss();
				}
			}
			
			@Override
			public void queding(String mingcheng,int channelType) {
				if(showView.dlg!=null){
					showView.dlg.dismiss();
				}
				setNewname(mingcheng,entity);
			}
		});
		showView.showDialog2(mingcheng_dialog_view);
	}
	
	/**
	 * If the new name equals the old one, ignoring case, nothing changes. Otherwise the database
	 * is checked for the name under the entry's address. If that finds nothing, each type-7169
	 * channel with a different address is checked, stopping at the first hit. Any hit shows the
	 * name_exist toast.
	 */
	private void setNewname(String mingcheng,final hongwai entity){
		if(mingcheng.equalsIgnoreCase(entity.getPositionName())){
			return;
		}	
		//判断名字是否存在
		int num=hongwaiManager.Gethongwai_Name(mingcheng,entity.getAddress());
		if(num==0){
			ChannelManager channelManager=new ChannelManager();
			final List<Channel> list_channel = channelManager.GetChannels(7169);		
			for (int i = 0; i < list_channel.size(); i++) {
				final Channel channel=list_channel.get(i);
				if(7169==channel.getChannelType()){
					if(null!=entity.getAddress() && (!entity.getAddress()
							.equalsIgnoreCase(channel.getAddress()))){
						num+=hongwaiManager.Gethongwai_Name(mingcheng, channel.getAddress());
						if(num>0){
							break;
						}
					}	
				}				
			}	
		}	
		// Also rejects a name already shown in this adapter, compared case-insensitively.
		if(num==0){
			boolean bool=false;
			for (int i = 0; i < list.size(); i++) {
				String name = list.get(i).getPositionName();
				if(mingcheng.equalsIgnoreCase(name)){
					bool=true;
					break;
				}
			}
			if(bool){
				jichuActivity.showToast(context, context.getResources().getString(R.string.name_exist));
				return;
			}
			try {
				hongwai hF=null;
				// If no stored record is found, or the record's id is 0, the entry is inserted
				// with GetMaxId()+1 as its id. Otherwise the stored record gets the new name and
				// the entry's spare1 and spare2, and is updated.
				hF=hongwaiManager.GetHONGwaiByaddrAndPositionID(entity.getAddress(),entity.getPositionID());
				if(null==hF || hF.getId()==0){
					entity.setId(hongwaiManager.GetMaxId()+1);
					entity.setAddress(entity.getAddress());
					entity.setPositionName(mingcheng);
					hongwaiManager.add_entity(entity);
				}else{
					hF.setPositionName(mingcheng);	
					hF.setSpare1(entity.getSpare1());
					hF.setSpare2(entity.getSpare2());
					hongwaiManager.Update(hF);	
				}
				// Sets the Appstore update flag and renames the entity in memory, so the redraw
				// shows the new name.
				Appstore.isgengxin_dengguang=true;
				entity.setPositionName(mingcheng);
				notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}else{
			jichuActivity.showToast(context, context.getResources().getString(R.string.name_exist));
		}	
	}
	
	/** 视图  */
	public final class ViewHolder {
		private TextView name_TV;
		private TextView test_channel_TV;
		private TextView shaixuan_TV;
		private TextView GuzhangTV;
		private LinearLayout ceshi_LL,shaixuan_LL;
		private CheckBox checkBox;
	}
}
