/*
 * Shows a dialog body with a grid of named entries that can be checked and unchecked, backed by a
 * boolean array with one flag per entry. Each constructor inflates the layout, finds its views and
 * ends with initData, which builds the grid list. The no-title constructors also show a search box
 * that filters the list as the user types, and the sorting constructor first reorders names and
 * flags into two sorted groups. A grid click toggles both the row and its slot in checkedFlags,
 * then notifies the registered item listeners. Confirm and cancel go to tianjiahuiluListener.
 */
package test.show_tools.tianjiahuilu_dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zieda.R;
import com.belvira.icontrol.entities.TimerContentItem;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.tools.commonTool;

import java.text.CollationKey;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import test.show_tools.PaiXu_entity;

/** 
 * 加入回路对话框
 */
public class tianjiahuilu_dialog_view extends FrameLayout implements View.OnClickListener, TextWatcher
{
	private Context context;

	private List<TimerContentItem> contentItems;

	private String name = "";
	private String[] nameArr;
	/**
	 * Caller's array, shared and written in place: tapping a row sets slot entity.id, and the
	 * sorting constructor overwrites it in sorted order.
	 */
	private boolean[] checkedFlags;
	/**
	 * Rows currently in the grid. When the search filter is on, a row's list position can differ
	 * from its id, which always indexes checkedFlags and nameArr.
	 */
	private ArrayList<tianjiahuilu_entity> list = new ArrayList<tianjiahuilu_entity>();

	private tianjiahuilu_adapter adapter;

	private ListView tianjiahuiluListView;
	private GridView gridview;
	private TextView tianjia_name_TV;
	private TextView queding;// 确定
	private TextView quxiao;// 取消

	private EditText sousoukuang_tankuang_EditText;
	private LinearLayout sousoukuang_tankuang_LinearLayout;
	// 这个搜素框，不需要标题时显示
	private boolean issousuo = false;
	/**
	 * Set only by the no-title constructors when passed true; item_onclickListener is called only
	 * while it is true.
	 */
	private boolean isWubiaoti_tankuan = false;
	/**
	 * Set only by the sorting constructor. PaiXus never reorders this array, so it keeps the
	 * caller's order, and clicks are mapped back to it by name.
	 */
	private PaiXu_entity[] PaiXu_entitys;

	/**
	 * 带标题的
	 * 
	 * @param context
	 * @param name  标题名
	 * @param checkedFlags
	 */
	public tianjiahuilu_dialog_view(Context context, String name,
			String[] nameArr, boolean[] checkedFlags)
	{
		super(context);

		this.context = context;
		this.name = name;
		this.nameArr = nameArr;
		this.checkedFlags = checkedFlags;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.dialog_tianjiahuilu, this);
		gridview = (GridView) findViewById(R.id.tianjiahuiluGridView);
		tianjia_name_TV = (TextView) findViewById(R.id.tianjia_name_TV);
		queding = (TextView) findViewById(R.id.quedingTextView);
		quxiao = (TextView) findViewById(R.id.quxiaoTextView);
		sousoukuang_tankuang_EditText = (EditText) findViewById(R.id.sousoukuang_tankuang_EditText);
		sousoukuang_tankuang_LinearLayout = (LinearLayout) findViewById(R.id.sousoukuang_tankuang_LinearLayout);
		queding.setOnClickListener(this);
		quxiao.setOnClickListener(this);

		// initData must run after the view lookups above, because it reads the search box text and
		// sets the grid adapter.
		initData();
	}

	/** 
	 * 无标题
	 * @param context
	 * @param checkedFlags
	 */
	public tianjiahuilu_dialog_view(Context context, boolean isWubiaoti,
			String[] nameArr, boolean[] checkedFlags)
	{
		super(context);

		this.context = context;
		this.nameArr = nameArr;
		this.checkedFlags = checkedFlags;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.dialog_tianjiahuilu, this);
		gridview = (GridView) findViewById(R.id.tianjiahuiluGridView);
		tianjia_name_TV = (TextView) findViewById(R.id.tianjia_name_TV);
		queding = (TextView) findViewById(R.id.quedingTextView);
		quxiao = (TextView) findViewById(R.id.quxiaoTextView);
		sousoukuang_tankuang_EditText = (EditText) findViewById(R.id.sousoukuang_tankuang_EditText);
		sousoukuang_tankuang_LinearLayout = (LinearLayout) findViewById(R.id.sousoukuang_tankuang_LinearLayout);
		queding.setOnClickListener(this);
		quxiao.setOnClickListener(this);
		// Shows the search box in place of the title. No filtering happens yet; the first text
		// change turns it on.
		if (isWubiaoti == true)
		{
			isWubiaoti_tankuan = true;
			sousoukuang_tankuang_LinearLayout.setVisibility(View.VISIBLE);
			sousoukuang_tankuang_EditText.addTextChangedListener(this);
			tianjia_name_TV.setVisibility(View.GONE);
		}
		initData();
	}

	/** 
	 * 无标题，带排序
	 * @param context
	 * @param checkedFlags
	 */
	public tianjiahuilu_dialog_view(Context context, boolean isWubiaoti,
			PaiXu_entity[] PaiXu_entitys, boolean[] checkedFlags)
	{
		super(context);

		this.context = context;
		this.PaiXu_entitys = PaiXu_entitys;
		this.checkedFlags = checkedFlags;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.dialog_tianjiahuilu, this);
		gridview = (GridView) findViewById(R.id.tianjiahuiluGridView);
		tianjia_name_TV = (TextView) findViewById(R.id.tianjia_name_TV);
		queding = (TextView) findViewById(R.id.quedingTextView);
		quxiao = (TextView) findViewById(R.id.quxiaoTextView);
		sousoukuang_tankuang_EditText = (EditText) findViewById(R.id.sousoukuang_tankuang_EditText);
		sousoukuang_tankuang_LinearLayout = (LinearLayout) findViewById(R.id.sousoukuang_tankuang_LinearLayout);
		queding.setOnClickListener(this);
		quxiao.setOnClickListener(this);
		if (isWubiaoti == true)
		{
			isWubiaoti_tankuan = true;
			sousoukuang_tankuang_LinearLayout.setVisibility(View.VISIBLE);
			sousoukuang_tankuang_EditText.addTextChangedListener(this);
			tianjia_name_TV.setVisibility(View.GONE);
		}

		// Requires PaiXu_entitys to be at least as long as checkedFlags. Flags are copied onto the
		// entities before sorting, so each flag moves with its entry.
		for (int i = 0; i < checkedFlags.length; i++)
		{
			PaiXu_entitys[i].isChannel = checkedFlags[i];
		}

		// Replaces nameArr and rewrites checkedFlags in sorted order, so initData below reads
		// names from nameArr.
		PaiXus();

		initData();
	}

	// 按类型分两组排序，再重建名称和选中数组
	private void PaiXus()
	{
		List<PaiXu_entity> PaiXu_entity_all = new ArrayList<PaiXu_entity>(); // 总集合
		List<PaiXu_entity> channelStateResults_channel_JiaZai = new ArrayList<PaiXu_entity>();
		List<PaiXu_entity> channelStateResults_channel_JiaZai2 = new ArrayList<PaiXu_entity>();


		// checkedFlags is reused rather than reallocated, so its length must equal
		// PaiXu_entitys.length: if longer, its tail keeps stale values; if shorter, the write
		// below overflows.
		nameArr = new String[PaiXu_entitys.length];
		for (int i = 0; i < PaiXu_entitys.length; i++)
		{
			// The listed type codes, and any type that ChannelType.isTiaoguang accepts, go to the
			// first group; every other type goes to the second.
			switch (PaiXu_entitys[i].type)
			{
				case 4097:
				{
					channelStateResults_channel_JiaZai.add(PaiXu_entitys[i]);
					break;
				}

				case 4353:
				{
					channelStateResults_channel_JiaZai.add(PaiXu_entitys[i]);
					break;
				}

				case 4612:
				{
					channelStateResults_channel_JiaZai.add(PaiXu_entitys[i]);
					break;
				}

				case 8194:
				{
					channelStateResults_channel_JiaZai.add(PaiXu_entitys[i]);
					break;
				}

				case 4113:
				case 4116:
				case 4118:
				{
					channelStateResults_channel_JiaZai.add(PaiXu_entitys[i]);
					break;
				}

				case 4103:
				{
					channelStateResults_channel_JiaZai.add(PaiXu_entitys[i]);
					break;
				}

				case 4104:
					channelStateResults_channel_JiaZai.add(PaiXu_entitys[i]);
					break;
				default:
					if (ChannelType.isTiaoguang(PaiXu_entitys[i].type))
					{
						channelStateResults_channel_JiaZai.add(PaiXu_entitys[i]);
					}
					else
					{
						channelStateResults_channel_JiaZai2.add(PaiXu_entitys[i]);
					}

					break;
			}

		}

		// Each group is sorted on its own by Paixucomparator, and the first group is always placed
		// ahead of the second. For example, an entry of type 4103 precedes one whose type matches
		// no case and fails isTiaoguang, whatever their names.
		PaiXu(channelStateResults_channel_JiaZai);
		PaiXu(channelStateResults_channel_JiaZai2);

		PaiXu_entity_all.addAll(channelStateResults_channel_JiaZai);
		PaiXu_entity_all.addAll(channelStateResults_channel_JiaZai2);

		// Only nameArr and checkedFlags take the sorted order, so index i here need not match
		// index i in PaiXu_entitys.
		for (int i = 0; i < PaiXu_entity_all.size(); i++)
		{
			nameArr[i] = PaiXu_entity_all.get(i).name;

			checkedFlags[i] = PaiXu_entity_all.get(i).isChannel;
		}
	}

	private void PaiXu(List<PaiXu_entity> names)
	{
		Collections.sort(names,
				new Paixucomparator());
	}

	private void PaiXu_TimerContentItem(List<TimerContentItem> TimerContentItems)
	{
		Collections.sort(TimerContentItems,
				new Comparator<TimerContentItem>()
				{
					@Override
					public int compare(TimerContentItem lhs, TimerContentItem rhs)
					{
						if (lhs == null && rhs == null)
						{
							return 0;
						}

						// 按中文排序规则比较名称
						RuleBasedCollator collator = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);
						CollationKey c1 = collator.getCollationKey(lhs.getName());
						CollationKey c2 = collator.getCollationKey(rhs.getName());
						return collator.compare(c1.getSourceString(), c2.getSourceString());
					}
				});
	}

	private void initData()
	{

		// 标题
		if (!commonTool.getIsNull(name))
		{
			// 带标题
			tianjia_name_TV.setText("" + name);

		}

		// The list is rebuilt from scratch on every call, including each search keystroke, and a
		// new adapter and click listener are attached below.
		list = new ArrayList<tianjiahuilu_entity>();
		list.clear();
		String sousuoStr = sousoukuang_tankuang_EditText.getText().toString(); // 获得搜索框值
		if (checkedFlags != null)
		{
			for (int i = 0; i < checkedFlags.length; i++)
			{
				tianjiahuilu_entity entity = new tianjiahuilu_entity();
				entity.id = i;
				if (nameArr != null)
				{
					entity.name = nameArr[i];
				} else
				{
					entity.name = PaiXu_entitys[i].name;
				}
				if (checkedFlags[i] == true)
				{
					entity.isxuanzhong = true;
				} else
				{
					entity.isxuanzhong = false;
				}

				// Once issousuo is set it is never cleared, so every later rebuild filters by the
				// current search text.
				if (issousuo == true)
				{
					if (sousuoStr == null)
					{

					} else
					{
						String TV_Str = entity.name;
						boolean isBaoHan = false;
						// A name shorter than the query is rejected before contains runs. For
						// example, name "AB" with query "ABC" is skipped, while "ABC" with query
						// "B" is kept.
						if (TV_Str.length() < sousuoStr.length())
						{
							isBaoHan = false;
						} else
						{
							isBaoHan = TV_Str.contains(sousuoStr);
						}
						if (isBaoHan == true)
						{
							list.add(entity);
						}
					}
				} else
				{
					list.add(entity);
				}

			}
		}

		adapter = new tianjiahuilu_adapter(context, list);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The row is read by grid position from the current, possibly filtered, list. Its
				// id, not the position, addresses checkedFlags.
				tianjiahuilu_entity tianjiahuilu = (tianjiahuilu_entity) parent.getItemAtPosition(position);
				if (item_onclickListener2 != null)
				{
					// 所有的都没被选择？
					boolean isAllNotChoose = true;
					// Scans only the visible rows and runs before the toggle below.
					// item_onclickListener2 therefore gets the grid position, the flag before the
					// tap, and whether no visible row was selected before it.
					for (int i = 0; i < list.size(); i++)
					{
						if (list.get(i).isxuanzhong == true)
						{
							isAllNotChoose = false;
						}
					}

					item_onclickListener2.item_onclick(position, checkedFlags[tianjiahuilu.id], isAllNotChoose);
				}

				// Toggles the row and its shared flag together, so getCheckedFlags reflects the
				// tap.
				if (tianjiahuilu.isxuanzhong == true)
				{
					// 选中，那就取消选择
					tianjiahuilu.isxuanzhong = false;
					checkedFlags[tianjiahuilu.id] = false;
				} else
				{
					tianjiahuilu.isxuanzhong = true;
					checkedFlags[tianjiahuilu.id] = true;
				}

				// Maps the grid row back to its index in PaiXu_entitys by name. The first name
				// match wins; with no match, or without PaiXu_entitys (only the sorting
				// constructor sets them), the grid position is passed unchanged.
				if (item_onclickListener != null && isWubiaoti_tankuan == true)
				{
					int positionTmp = position;
					for (int i = 0; PaiXu_entitys != null && i < PaiXu_entitys.length; i++)
					{
						if (list.get(positionTmp).name.equals(PaiXu_entitys[i].name))
						{
							positionTmp = i;
							break;
						}
					}
					item_onclickListener.item_onclick(positionTmp, tianjiahuilu.isxuanzhong);
				}
				// Redraws the grid so the toggled row shows its new state.
				adapter.notifyDataSetChanged();
			}
		});
	}

	/** 
	 * 修改选中状态
	 * 无标题，适用
	 */
	public void updata_i(int position)
	{
		// Finds the first visible row whose name equals nameArr[position] and inverts only its
		// displayed state; checkedFlags is left unchanged. If that entry is filtered out, nothing
		// happens.
		int positionTmp = -1;
		for (int i = 0; i < list.size(); i++)
		{
			if (list.get(i).name.equals(nameArr[position]))
			{
				positionTmp = i;
				break;
			}
		}
		if (positionTmp != -1)
		{
			// 反选
			list.get(positionTmp).isxuanzhong = !list.get(positionTmp).isxuanzhong;

			adapter.notifyDataSetChanged();
		}
	}

	/** 
	 * 修改选中状态
	 * 无标题，适用
	 */
	public void updata_item(int position)
	{
		// Unlike updata_i, this also writes the new state into checkedFlags at the entry's id.
		int positionTmp = -1;
		// position indexes PaiXu_entitys in the caller's original order, so this needs the sorting
		// constructor. The lookup is by name, first match.
		for (int i = 0; i < list.size(); i++)
		{
			if (list.get(i).name.equals(PaiXu_entitys[position].name))
			{
				positionTmp = i;
				break;
			}
		}
		if (positionTmp != -1)
		{
			// 反选
			list.get(positionTmp).isxuanzhong = !list.get(positionTmp).isxuanzhong;

			if (list.get(positionTmp).isxuanzhong == true)
			{
				checkedFlags[list.get(positionTmp).id] = true;
			}
			else
			{
				checkedFlags[list.get(positionTmp).id] = false;
			}

			adapter.notifyDataSetChanged();
		}
	}

	/** 
	 * 确定←取消←【点击监听】
	 */
	@Override
	public void onClick(View v)
	{
		// Confirm and cancel call tianjiahuiluListener without a null check, so it must be set
		// before either is tapped.
		switch (v.getId())
		{

			case R.id.quedingTextView:
			{
				tianjiahuiluListener.queding();
				break;
			}

			case R.id.quxiaoTextView:
			{
				tianjiahuiluListener.quexiao();
				break;
			}

			case R.id.sousoukuang_tankuang_EditText:
			{

				InputMethodManager imm = (InputMethodManager) sousoukuang_tankuang_EditText.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// 显示或者隐藏输入法
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			}

			default:
				break;
		}
	}

	private item_onclickListener item_onclickListener;

	/**
	 * Receives the PaiXu_entitys index found by name, or the grid position if none matches,
	 * together with the state after the toggle.
	 */
	public interface item_onclickListener
	{
		public void item_onclick(int index, boolean isxuanzhong);
	}

	public void setitem_onclickListener(item_onclickListener item_onclickListener)
	{
		this.item_onclickListener = item_onclickListener;
	}

	private item_onclickListener2 item_onclickListener2;

	/**
	 * Called on every grid tap before the toggle, whenever it is set.
	 */
	public interface item_onclickListener2
	{
		public void item_onclick(int index, boolean isxuanzhong,
				boolean isAllNotChoose);
	}

	public void setitem_onclickListener2(item_onclickListener2 item_onclickListener2)
	{
		this.item_onclickListener2 = item_onclickListener2;
	}

	private tianjiahuiluListener tianjiahuiluListener;

	public interface tianjiahuiluListener
	{
		public void queding();

		public void quexiao();
	}

	public void setTianjiahuiluListener(tianjiahuiluListener tianjiahuiluListener)
	{
		this.tianjiahuiluListener = tianjiahuiluListener;
	}

	/**
	 * 拿到选中集合
	 * @return
	 */
	public boolean[] getCheckedFlags()
	{
		// Returns the same array that taps modify, not a copy.
		return checkedFlags;
	}

	public void setCheckedFlags(boolean[] checkedFlags)
	{
		// Only swaps the reference; the grid is not rebuilt until initData runs again, on the next
		// text change.
		this.checkedFlags = checkedFlags;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Every edit switches on filtering and rebuilds the grid from checkedFlags and the new
		// query.
		issousuo = true;
		initData();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
	}
}
