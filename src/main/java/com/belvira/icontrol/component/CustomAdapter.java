/*
 * Binds each row map to views through parallel arrays of map keys and view ids, and tracks one
 * selected row (item click) plus a set of checked rows. Each row has a Message holding its
 * position; it is set as the tag on the row and its child views so the listeners can find the row.
 * Checked state lives in checkeds, indexed by position, and initeds marks which checkboxes already
 * took their starting value from the data, so later redraws keep the user's choice. During getView
 * the selected row fires the item click listener, which runs clickRunnable, unless row 0 is being
 * shown for the first time and setInitClickTrigger(false) was called. setDataSource rebuilds
 * checkeds and the Message list.
 */
package com.belvira.icontrol.component;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvira.Activity.shouyeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomAdapter extends BaseAdapter
{
	private List<Map<String, ?>> data;
	private int itemLayoutId;
	private Context context;
	/**
	 * Control arrControlIds[i] shows map key arrFields[i]; the first control with no matching key
	 * stops binding for that row.
	 */
	private String[] arrFields;
	private int[] arrControlIds;
	private boolean[] checkeds;
	/**
	 * Indexed [row][control]; sized from the data and control count given to the constructor.
	 */
	private boolean[][] initeds;
	private boolean hasCheckbox = false;
	private int checkBoxId = -1;
	/**
	 * Starts at 0, so row 0 counts as selected until something else is clicked.
	 */
	private int currentSelectIndex = 0;
	// 选择项变化前的Index
	private int setupSelectIndex = 0;
	// 在初始化的时候是都需要响应OnItem点击事件
	private boolean isInitClickTrigger = true;
	private Runnable clickRunnable;
	/**
	 * Cleared the one time the automatic click on row 0 is skipped.
	 */
	private boolean isInit = true;
	private int selectColor = Color.argb(50, 0, 0, 0);

	// 辅助标识,避免重复出现的条件
	private List<Message> listMsg;
	private View currentView = null;

	/**
	 * 功能：内部类，指定item的index，以便再次查找
	 */
	public class Message
	{
		/**
		 * Row position given when the adapter or data source is built.
		 */
		public int index;
	}

	public CustomAdapter(Context context, List<Map<String, ?>> listData, int resource, String[] fromArr, int[] toArr)
	{

		listMsg = new ArrayList<Message>();
		for (int i = 0; i < listData.size(); i++)
		{
			Message msg = new Message();
			msg.index = i;
			listMsg.add(msg);
		}
		checkeds = new boolean[listData.size()];

		this.context = context;
		data = listData;
		itemLayoutId = resource;
		arrFields = fromArr;
		arrControlIds = toArr;

		// 下面的这个数组用于标识是否进行了初始化,因为checkbox是分item的，需要用二维数组进行数据的储存
		initeds = new boolean[listData.size()][toArr.length];
	}

	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		convertView = LayoutInflater.from(context).inflate(itemLayoutId, null);
		// The view is freshly inflated here, so it has no tag yet and the block below runs on
		// every bind.
		convertView.setClickable(true);
		// 避免重复的绑定数据
		if (convertView.getTag() == null)
		{
			convertView.setTag(listMsg.get(position));
			convertView.setOnClickListener(itemClickListener);

			// With both indexes at 0 and the trigger left on, binding row 0 fires the click
			// listener and runs clickRunnable, and this repeats every time the selected row is
			// drawn again.
			if (currentSelectIndex == listMsg.get(position).index)
			{
				// 当前默认选中下不会触发点击事件
				if (currentSelectIndex == 0 && isInit && !isInitClickTrigger)
				{
					isInit = false;

				} else
				{
					itemClickListener.onClick(convertView);
				}

			} else if (setupSelectIndex == position)
			{
				// 当前默认选中下不会触发点击事件
				if (currentSelectIndex == 0 && isInit && !isInitClickTrigger)
				{
					isInit = false;

				} else
				{
					itemClickListener.onClick(convertView);
				}
			}

		}
		BindData(convertView, position);
		return convertView;
	}

	/**
	 * Tests ImageButton before ImageView and CheckBox before Button before TextView, because each
	 * later type is a superclass of the earlier one. Image fields go through String.valueOf and
	 * Integer.parseInt, so they must hold a numeric resource id.
	 */
	private void BindData(View convertView, int position)
	{
		for (int i = 0; i < arrControlIds.length; i++)
		{
			View v = convertView.findViewById(arrControlIds[i]);
			v.setTag(listMsg.get(position));

			if (v instanceof ImageButton)
			{
				if (i >= arrFields.length)
				{
					break;
				}
				Map<String, ?> res = data.get(position);
				((ImageButton) v).setImageResource(Integer.parseInt(String.valueOf(res.get(arrFields[i]))));
			} else if (v instanceof ImageView)
			{
				if (i >= arrFields.length)
				{
					break;
				}
				Map<String, ?> res = data.get(position);
				((ImageView)v).setImageResource(Integer.parseInt(String.valueOf(res.get(arrFields[i]))));
			} else if (v instanceof CheckBox)
			{
				// checkbox 必须要特殊的处理否则拿到的并不是想要的值
				CheckBox checkBox = (CheckBox) v;
				// The listener is attached before the setChecked calls below, so they also go
				// through its duplicate-id check.
				checkBox.setOnCheckedChangeListener(checkedChangeListener);
				hasCheckbox = true;
				checkBoxId = arrControlIds[i];

				// On a later redraw the stored state wins over the data value.
				if (initeds[position][i] == true)
				{
					// 可以保证checkbox的选择状态不会丢失
					checkBox.setChecked(checkeds[position]);
				}

				if (i >= arrFields.length)
				{
					// 没有对应字段时标记为已初始化，并保留已记录的选择状态
					initeds[position][i] = true;
					checkBox.setChecked(checkeds[position]);
					break;
				}

				Map<String, ?> res = data.get(position);
				if (initeds[position][i] == false)
				{
					// Only the string "true", ignoring case, ticks the box; any other value,
					// including null, leaves it unticked.
					checkBox.setChecked(Boolean.parseBoolean((String.valueOf(res.get(arrFields[i])))));
					checkeds[position] = Boolean.parseBoolean(String.valueOf(res.get(arrFields[i])));
					initeds[position][i] = true;
				}

			} else if (v instanceof Button)
			{
				if (i >= arrFields.length)
				{
					break;
				}
				Map<String, ?> res = data.get(position);
				((Button) v).setText(String.valueOf(res.get(arrFields[i])));
			} else if (v instanceof TextView)
			{
				if (i >= arrFields.length)
				{
					break;
				}
				Map<String, ?> res = data.get(position);
				((TextView) v).setText(String.valueOf(res.get(arrFields[i])));
			}
		}
	}

	public void setDataSource(List<Map<String, ?>> mlist)
	{
		data = mlist;
		// Clears every check; the caller must still tell the list to redraw.
		checkeds = new boolean[mlist.size()];

		listMsg.clear();
		for (int i = 0; i < mlist.size(); i++)
		{
			Message msg = new Message();
			msg.index = i;
			listMsg.add(msg);
		}
	}

	public List<Map<String, ?>> getDataSource()
	{
		return this.data;
	}

	/**
	 * 功能：checkbox更改的事件，用于记录有哪些被选中
	 */
	CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			try
			{
				Message msg = (Message) buttonView.getTag();
				boolean flag = true;

				// A row may not be checked while another checked row has the same "id"; the values
				// are compared by reference with ==. On a clash the box is unticked, checkeds is
				// left as it was and a toast is shown.
				for (int i = 0; i < checkeds.length; i++)
				{
					if (!checkeds[i] || i == msg.index)
						continue;

					// id一样的不能同事选中
					if (data.get(i).get("id") == data.get(msg.index).get("id"))
					{
						buttonView.setChecked(false);
						flag = false;
					}
				}

				if (flag)
				{
					checkeds[msg.index] = isChecked;
				} else
				{
					shouyeActivity.showToast(context,"您已经选择了控制模式，请重新选择");
				}

			} 
			catch (Exception e)
			{
			}
		}
	};

	public void setCheckState(int index, boolean ischecked)
	{
		// index must be below the current data size.
		this.checkeds[index] = ischecked;
	}

	public boolean getCheckState(int index)
	{
		return this.checkeds[index];
	}

	/**
	 * 功能：onItem的点击事件，记录哪一项被选择了
	 */
	View.OnClickListener itemClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (currentView != null)
			{
				Message currentMsg = (Message) currentView.getTag();
			}

			Message msg = (Message) v.getTag();
			// Both indexes move, so the next getView treats this row as the selected one.
			currentSelectIndex = msg.index;
			setupSelectIndex = msg.index;
			currentView = v;
			if (clickRunnable != null)
			{
				clickRunnable.run();
			}
		}
	};

	/**
	 * 功能：获取当前选择的项
	 */
	public int getClickItemId()
	{
		return this.currentSelectIndex;
	}

	/**
	 * 功能：设置当前选择的项目
	 * 
	 * @param selectItemId
	 */
	public void setClickItemId(int selectItemId)
	{
		// Only the pending index changes; currentSelectIndex follows when that row is drawn and
		// auto-clicked.
		this.setupSelectIndex = selectItemId;
	}

	/**
	 * 功能：获取所有选择的项目ID
	 */
	public int[] getCheckedItemId()
	{
		// Empty until at least one CheckBox has been bound.
		if (!hasCheckbox)
		{
			return new int[0];
		}

		int num = 0;
		// Counts first to size the array, then fills it; for example checkeds {true, false, true}
		// gives [0, 2].
		for (int i = 0; i < checkeds.length; i++)
		{
			if (checkeds[i])
				num++;
		}

		int[] result = new int[num];

		int index = 0;
		for (int i = 0; i < checkeds.length; i++)
		{
			if (checkeds[i])
			{
				result[index++] = i;
			}
		}

		return result;
	}

	public void setClickItemRunnable(Runnable run)
	{
		this.clickRunnable = run;
	}

	/**
	 * 功能：设置 是否需要在初始化的时候触发点击事件
	 */
	public void setInitClickTrigger(boolean trigger)
	{
		this.isInitClickTrigger = trigger;
	}

}
