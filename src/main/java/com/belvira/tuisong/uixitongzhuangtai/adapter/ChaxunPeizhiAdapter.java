/*
 * Lists Channel rows in a ListView, each showing a name, an address and one button whose label and
 * action follow the channel's errorflag. An errorflag of 2 opens a SheBeiJianceView inside a
 * ShowDialog. An errorflag of 3 opens a ShengchanXinxiView that queries by the channel's address.
 * Any other value starts ChaxunActivity with the address in the "address" extra. The button
 * carries its row position in its tag, and the click handler looks up the channel in list when the
 * click happens.
 */
package com.belvira.tuisong.uixitongzhuangtai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.uixitongzhuangtai.ChaxunActivity;
import com.belvira.tuisong.uixitongzhuangtai.view.ShengchanXinxiView;
import com.belvira.tuisong.view.SheBeiJianceView;

import java.util.List;

public class ChaxunPeizhiAdapter extends BaseAdapter {
	private Context context;
	private List<Channel> list;
	public List<Channel> getList() {
		return list;
	}
	public void setList(List<Channel> list) {
		this.list = list;
	}
	public ChaxunPeizhiAdapter(Context context, List<Channel> list) {
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		return list == null ? 0 : list.size(); // 返回数据总数
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * ViewHolder，用来保存实例化之后的对象
	 */
	public class ViewHolder {
		/**
		 * Only the three views found in getView are populated. biaozhi is declared but not looked
		 * up there.
		 */
		public TextView name_TV, addr_TV ;
		public ImageView biaozhi;
		public Button chaxun_BT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_chaxun_peizhi, null);
			holder = new ViewHolder();
			holder.name_TV = (TextView) convertView.findViewById(R.id.name_TV);
			holder.addr_TV = (TextView) convertView.findViewById(R.id.addr_TV);
			holder.chaxun_BT = (Button) convertView.findViewById(R.id.chaxun_BT);
			convertView.setTag(holder); // 绑定数据
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Channel t = (Channel) getItem(position);
		// An empty name or address clears the text, so a recycled row does not keep the
		// previous channel's value.
		if (!StringTool.getIsNull(t.getName())) {
			holder.name_TV.setText(t.getName());
		} else {
			holder.name_TV.setText("");
		}
		if (!StringTool.getIsNull(t.getAddress())) {
			holder.addr_TV.setText(t.getAddress());
		} else {
			holder.addr_TV.setText("");
		}
		// The label chosen here matches the branch the click handler takes for the same errorflag.
		// Both must change together.
		if (t.errorflag == 2) {
			holder.chaxun_BT.setText(R.string.UI_Jiance);
		} else if (t.errorflag == 3) {
			holder.chaxun_BT.setText(R.string.UIShengChanxinxi);
		} else {
			holder.chaxun_BT.setText(R.string.UI_tishi_chaxunpeizhi);
		}
		// A new listener is created on each bind. It reads the position from the button's tag
		// rather than using the method parameter, and reads the channel from list at click time,
		// so it sees the current row even after recycling or setList.
		View.OnClickListener myClickListener= new View.OnClickListener() {
            public void onClick(View v) {
               if (v.getId() == R.id.chaxun_BT) {//和Layout文件中的id一样
                  //这里获得tag值
                  int position = (Integer)v.getTag();
                  Channel t = list.get(position);
                  if (t.errorflag == 2) {
                	  Jiance(t);
                  } else if (t.errorflag == 3) {
                	  ChaxunShengchan(t);
                  } else {
                	  // Any exception from building or starting the intent is printed and
                	  // swallowed, so a failed launch leaves the list unchanged instead of
                	  // crashing.
                	  try {
						Intent intent = new Intent(context, ChaxunActivity.class);
						intent.putExtra("address", t.getAddress());
						context.startActivity(intent);
                	  } catch (Exception e) {
						e.printStackTrace();
                	  }
                  }

               }
            }
        }; 

        // 点击时通过tag取回所在行
        holder.chaxun_BT.setTag(position);
       // The position tag set above must exist before the click fires, because the handler casts
       // getTag to Integer.
       holder.chaxun_BT.setOnClickListener(myClickListener);
		return convertView;
	}
	/**
	 * Shows the SheBeiJianceView check view for one channel. Its confirm callback does nothing,
	 * and cancel dismisses the dialog.
	 */
	private void Jiance(Channel channel) {
		final ShowDialog dialog = new ShowDialog(context);
		final SheBeiJianceView peizhiView = new SheBeiJianceView(
				context, channel);
		peizhiView
				.setQuedingquxiaoListener(new OnclickQuedingquxiaoListener() {
					@Override
					public void queding(Object obj) {

					}

					@Override
					public void quxiao() {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
		dialog.setView(peizhiView);
	}
	/**
	 * Shows ShengchanXinxiView for one channel. Cancel dismisses the dialog, and confirm does
	 * nothing.
	 */
	private void ChaxunShengchan(Channel channel) {
		final ShowDialog dialog = new ShowDialog(context);
		ShengchanXinxiView shengchanXinxiView = new ShengchanXinxiView(
				context);
		shengchanXinxiView.setMySwitchListener(new MySwitchListener() {
			@Override
			public void queding(Object obj) {

			}

			@Override
			public void quxiao() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		// Passes the channel type, then starts the view's query with the channel address. The view
		// fetches and shows the result itself.
		shengchanXinxiView.setType(channel.getChannelType());
		shengchanXinxiView.chaxun(channel.getAddress());
		dialog.setView(shengchanXinxiView);
	}
}
