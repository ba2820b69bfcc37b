/*
 * Edits a list of illuminance (lux) entries, each holding a max lux, a min lux and a list of
 * linked conditions, with one ViewPager page and tab per entry. setAddParam parses a hex string
 * into the shared `list`, and getAddParam writes `list` back into the same layout. The tiaojianBT
 * button, and the adapter's baocun and shuaxin callbacks, open dialogs that add entries, remove
 * them or replace their conditions. After every change to `list`, the code calls adapter.addAll,
 * sets the adapter again, restores the page and rebinds the tab strip. setIsgonggongjinzhi must
 * run before setAddParam for condition lookups to use the room's XML definitions.
 */
package com.belvira.tuisong.uikongzhimoshi.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.listener.BaocunListener;
import com.belvira.tuisong.listener.ShuaxinListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.TiaojianManager;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uikongzhimoshi.adapter.ZhaoduShuxingPagerAdapter;
import com.belvira.tuisong.uikongzhimoshi.entity.ZhaoduEntity;
import com.belvira.tuisong.uizhihuimoduan.view.TiaojianXuanzeChangjingView;
import com.belvira.ui.Mytoast;
import com.belvira.ui.RecyclerTabLayout;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.List;

/**
 * 照度属性条件编辑
 */
public class ZhaoduShuxingTiaojianView extends FrameLayout implements View.OnClickListener, BaocunListener, ShuaxinListener {

	private RecyclerTabLayout recyclerTabLayout;
	private ViewPager viewPager;
	// 分页
	private ZhaoduShuxingPagerAdapter adapter; // viewpager适配器
	private List<ZhaoduEntity> list; // viewpager分页需要的数据
	private LinearLayout shunxuBT;
	private Context context;
	private TiaojianManager tiaojianManager;
	/**
	 * When true, condition ids are looked up in xmltiaojianEntities first, and adding and
	 * reordering are blocked in onClick.
	 */
	private boolean isgonggongjinzhi=false;
	/**
	 * Stays null until setIsgonggongjinzhi runs; that method assigns it an empty list before any
	 * early return, so it is never null while the flag is true.
	 */
	private List<TiaojianEntity>xmltiaojianEntities;
	public ZhaoduShuxingTiaojianView(Context context2) {
		super(context2);
		context=context2;
		init();
	}

	/**
	 * initView must run before initData, because initData uses viewPager and recyclerTabLayout.
	 */
	private void init() {
		inflate(context, R.layout.view_zhaodu_shuxing_tiaojian_shezhi, this);
		initView();
		initData();
		initClick();
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		recyclerTabLayout = (RecyclerTabLayout) findViewById(R.id.recycler_tab_layout);
		shunxuBT = (LinearLayout) findViewById(R.id.shunxuBT);
		tiaojianManager=new TiaojianManager();
	}

	private void initClick() {
		findViewById(R.id.tiaojianBT).setOnClickListener(this);
		shunxuBT.setOnClickListener(this);
	}

	/**
	 * Seeds one default page with no conditions, min 20 and max 100 lux, so the view is never
	 * empty before setAddParam.
	 */
	private void initData() {
		list = new ArrayList<ZhaoduEntity>(); // viewpager分页所需要的数据源
		List<TiaojianEntity> zhaoduTiaojian = new ArrayList<TiaojianEntity>();
	 		{
			// 默认数据
			ZhaoduEntity removeDianweiEntity = new ZhaoduEntity();
			removeDianweiEntity.setTiaojianEntities(zhaoduTiaojian);
			removeDianweiEntity.setMinlux(20);
			removeDianweiEntity.setMaxlux(100);
			list.add(removeDianweiEntity);
		}
		adapter = new ZhaoduShuxingPagerAdapter(); // viewpager适配器
		adapter.setBaocunListener(this);
		adapter.setShuaxinListener(this);
		adapter.addAll(list);

		viewPager.setVisibility(View.VISIBLE);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0, true);
		recyclerTabLayout.setVisibility(View.VISIBLE);
		recyclerTabLayout.setUpWithViewPager(viewPager);
		recyclerTabLayout.setIndicatorColor(getResources().getColor(R.color.lvse));
		recyclerTabLayout.setIndicatorHeight(10);
	}

	/********************** 以下方法为，通讯相关，独立方法 ***************************/

	public void setAddParam(String addParam) {
		DebugLog.E_Z("addParam" + addParam);
		// Null or shorter than 4 characters returns early and keeps the current entries; any
		// longer string clears them first.
		if (StringTool.getIsNull(addParam)||addParam.length()<4)
			return;
		list.clear();
		// Skips the leading one-byte (two-character) field and starts reading entry records after
		// it.
		int offset = 2;

		while (addParam.length() - offset >= 2) {
			// 属性值总长度-1B
			String addParamlength = TouchuanUtil.mySubstring(addParam, offset, 2);
			offset += 2;
			if (StringTool.getIsNull(addParamlength)) {
				break;
			}
			// The length byte counts bytes, so it is doubled to get characters; a value of "11"
			// gives 17 bytes, which is 34 characters of entry data.
			int intLength = Integer.parseInt(addParamlength, 16) * 2;
			String data = TouchuanUtil.mySubstring(addParam, offset, intLength);
			offset += intLength;

			// TODO------------------- 关联条件列表的解析

			// 条件数量-1B
			String tiaojianSuoyinLength = TouchuanUtil.mySubstring(data, 0, 2);
			if (StringTool.getIsNull(tiaojianSuoyinLength))
				continue;
			// Despite its label, this value is the byte length of the condition list, matching
			// what getAddParam writes (builder3.length()/2), not a count of conditions.
			int intTiaojianSuoyinLength = Integer.parseInt(tiaojianSuoyinLength, 16);
			// 循环的条件索引列表
			String tiaojianSuoyinList = TouchuanUtil.mySubstring(data, 2, intTiaojianSuoyinLength * 2);
			// 照度值-4B
			String maxlux = TouchuanUtil.mySubstring(data, 2 + (intTiaojianSuoyinLength * 2), 8);
			// 4B
			String minlux = TouchuanUtil.mySubstring(data, 2 + (intTiaojianSuoyinLength * 2) + 8, 8);
			// 条件id列表
			List<TiaojianEntity> list2 = new ArrayList<TiaojianEntity>();
			int moveindex2 = 0;
			if(intTiaojianSuoyinLength!=0) {
				if (StringTool.getIsNull(tiaojianSuoyinList)) {
					// A non-zero length with no list data stops the outer loop, so later entries
					// are dropped and the ones parsed so far are kept.
					break;
				}
				// Each condition item is a one-byte length followed by an id of that many bytes;
				// getAddParam always writes length 01 with a one-byte id.
				while (tiaojianSuoyinList.length() - moveindex2 >= 2) {
					// 条件属性值总长度-1B
					String tiaojianItemLength = TouchuanUtil.mySubstring(tiaojianSuoyinList, moveindex2, 2);
					moveindex2 += 2;
					if (StringTool.getIsNull(tiaojianItemLength)) {
						break;
					}
					int intTiaojianItemLength = Integer.parseInt(tiaojianItemLength, 16) * 2;
					// 条件id
					String tiaojianSuoyin = TouchuanUtil.mySubstring(tiaojianSuoyinList, moveindex2, intTiaojianItemLength);
					moveindex2 += intTiaojianItemLength;

					TiaojianEntity tiaojianEntity = null;
					// The id is checked against the XML definitions first, and the database is
					// only queried when no XML match is found.
					int iDSuoyin=Integer.parseInt(tiaojianSuoyin, 16);
					if(isgonggongjinzhi){
						for (int i = 0; i < xmltiaojianEntities.size(); i++) {
							if (iDSuoyin == xmltiaojianEntities.get(i).getTiaojianId()) {
								tiaojianEntity =xmltiaojianEntities.get(i);
								break;
							}
						}
					}
					if(tiaojianEntity==null) {
						tiaojianEntity = tiaojianManager.GetTiaojianEntitysByTiaojianId(iDSuoyin);
					}
					list2.add(tiaojianEntity);
				}
			}
				// TODO------------------- 关联条件列表的解析

				ZhaoduEntity entity = new ZhaoduEntity();
				entity.setTiaojianEntities(list2);
				// Example: data "02 0105 00000064 00000014 ..." gives one condition with id 5,
				// maxlux 100 and minlux 20. Any bytes after minlux are not read.
				entity.setMaxlux(Integer.parseInt(maxlux, 16));
				entity.setMinlux(Integer.parseInt(minlux, 16));

				list.add(entity);

		}

		adapter.addAll(list);

		int currentItemNum = viewPager.getCurrentItem();
		// Setting the adapter again forces the pager to rebuild its pages from the new list; the
		// previous page index is restored afterwards.
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currentItemNum, true);
		recyclerTabLayout.setUpWithViewPager(viewPager);
	}
	/**
	 * The code argument selects the room whose path holds the XML condition definitions. If no
	 * room or path is found, an empty list is kept.
	 */
	public void setIsgonggongjinzhi(String code){
		isgonggongjinzhi=true;
		adapter.setIsgonggongjinzhi(true);
		findViewById(R.id.tiaojianBT).setVisibility(View.GONE);
		xmltiaojianEntities=new ArrayList<>();
		FangjianManager fangjianManager=new FangjianManager();
		fangjian end=fangjianManager.select_By_Houseid(code);
		if (end==null||StringTool.getIsNull(end.getPath())) {
			return;
		}
		XmlOrDatabaseOperator xmlOrDatabaseOperator=new XmlOrDatabaseOperator(context);
		xmltiaojianEntities=xmlOrDatabaseOperator.GetXmlTiaojianDefs(xmlOrDatabaseOperator.getStream(end.getPath()));
	}
	/**
	 * Each record is a one-byte length followed by: the condition-list byte length, items of "01"
	 * plus a one-byte id, max lux in 8 hex characters, min lux in 8 hex characters, then fixed
	 * trailing bytes.
	 */
	public String getAddParam() {
		StringBuilder builder = new StringBuilder();

		builder.append("04");
		for (int i = 0; i < list.size(); i++) {
			ZhaoduEntity entity = list.get(i);
			StringBuilder builder2 = new StringBuilder();
			List<TiaojianEntity> tiaojianEntities = entity.getTiaojianEntities();

			// TODO------------------- 关联条件列表的保存
			if (tiaojianEntities != null) {
				StringBuilder builder3 = new StringBuilder();
				for (int j = 0; j < tiaojianEntities.size(); j++) {
					builder3.append("01" + TouchuanUtil.puJianchaNum(Integer.toHexString(tiaojianEntities.get(j).getTiaojianId()), 2));
				}
				// Example: one condition with id 5 gives builder3 "0105", so the byte length
				// written is 2.
				builder2.append(TouchuanUtil.puJianchaNum(Integer.toHexString(builder3.length() / 2), 2));
				builder2.append(builder3);
			} else {
				builder2.append("00"); // 条件数量
			}
			// TODO------------------- 关联条件列表的保存

			// TODO------------------- 照度值的保存
			builder2.append(TouchuanUtil.puJianchaNum(Integer.toHexString(entity.getMaxlux()), 8));
			builder2.append(TouchuanUtil.puJianchaNum(Integer.toHexString(entity.getMinlux()), 8));
			// TODO------------------- 照度值的保存

			// TODO------------------- 时间条件锁定，默认开启的保存
			builder2.append("01");
			builder2.append("32"); // 50
			// TODO------------------- 时间条件锁定，默认开启的保存

			// TODO------------------- 不启用的时间条件的保存-> 07001200
			// 关联端点=07    关联设备=00    时间=1200，默认不启用的时间
			builder2.append("07001200");
			// TODO------------------- 不启用的时间条件的保存-> 07001200

			builder.append(TouchuanUtil.puJianchaNum(Integer.toHexString(builder2.length() / 2), 2));
			builder.append(builder2);
		}
		DebugLog.E_Z("=getAddParam==" + builder.toString());
		return builder.toString();
	}
	
	/**
	 * A null zhaoduEntity means adding a new entry, and a non-null one means replacing that
	 * entry's conditions. When adding, bindData is used if any entry has no conditions; otherwise
	 * bindDataOnKaiguan is used.
	 */
	private void showXuanzeTiaojian(final ZhaoduEntity zhaoduEntity){
		final TiaojianXuanzeChangjingView tiaojianXuanzeChangjingView=new TiaojianXuanzeChangjingView(context);
		if(list!=null){
			if(zhaoduEntity==null){
				boolean flag = false;
				for (int i = 0; i < list.size(); i++) {
					ZhaoduEntity entity = list.get(i);
					if(entity.getTiaojianEntities()==null||entity.getTiaojianEntities().size()==0)
					{
						flag=true;
						break;
					}
				}
				if(flag) {
					tiaojianXuanzeChangjingView.bindData(new ArrayList<TiaojianEntity>(), 1);
				}else{
					tiaojianXuanzeChangjingView.bindDataOnKaiguan(new ArrayList<TiaojianEntity>(), 1);
				}
			}else{
				tiaojianXuanzeChangjingView.bindData(zhaoduEntity.getTiaojianEntities(), 1);
			}
		}
		final ShowDialog showDialog=new ShowDialog(context);
		tiaojianXuanzeChangjingView.setDuoxuanFlag(new MySwitchListener() {
			@Override
			public void queding(Object object) {
				List<TiaojianEntity> tiaojianEntitys = (List<TiaojianEntity>) object;
				List<TiaojianEntity> tiaojianEntitys2=new ArrayList<>();
				for (int i = 0; i < tiaojianEntitys.size(); i++) {
					TiaojianEntity tiaojianEntity=tiaojianEntitys.get(i);
					// Drops unselected items (flag 0) and items with id -1 before any further
					// checks.
					if(tiaojianEntity.flag==0||tiaojianEntity.getTiaojianId()==-1){
						continue;
					}
					tiaojianEntitys2.add(tiaojianEntity);
				}
				if(tiaojianEntitys2.size()==0){
					boolean flag = false;
					for (int i = 0; i < list.size(); i++) {
						ZhaoduEntity entity = list.get(i);
						if (entity.getTiaojianEntities() == null || entity.getTiaojianEntities().size() == 0) {
							flag = true;
							break;
						}
					}
					// An empty selection is rejected only while some entry already has no
					// conditions. The dialog then stays open.
					if (flag) {
						Mytoast.show(context, "请选择至少一个条件！");
						return;
					}
				}
				if (zhaoduEntity != null) {
					zhaoduEntity.setTiaojianEntities(tiaojianEntitys2);
					adapter.addAll(list);
					int currentItemNum = viewPager.getCurrentItem();
					viewPager.setAdapter(adapter);
					viewPager.setCurrentItem(currentItemNum, true);
					recyclerTabLayout.setUpWithViewPager(viewPager);
				}else{
					// New entries get the same 20 to 100 lux defaults as initData and are added
					// only after the confirmation dialog.
					ZhaoduEntity addEntity=new ZhaoduEntity();
					addEntity.setTiaojianEntities(tiaojianEntitys2);
					addEntity.setMinlux(20);
					addEntity.setMaxlux(100);
					tishiTianjiaTiaojian(addEntity);
				}
				if(showDialog!=null){
					showDialog.dismiss();
				}
			}
			
			@Override
			public void quxiao() {
				if(showDialog!=null){
					showDialog.dismiss();
				}
			}
		});
		showDialog.setView(tiaojianXuanzeChangjingView);
	}
	
	/**
	 * Builds the prompt in Chinese or English depending on YuyanUtil.GetIsZhong, and calls
	 * tianjiaTiaojian only on confirm.
	 */
	private void tishiTianjiaTiaojian(final ZhaoduEntity zhaoduEntity){
		final ShowDialog showDialog=new ShowDialog(context);
		String txt = "是否将条件“" + zhaoduEntity.getTiaojianNames() + "”添加到当照度属性中，确定要继续吗？";
		if (!YuyanUtil.GetIsZhong(context)) {
			txt = "Do you want to add the condition “" + zhaoduEntity.getTiaojianNames() + "” to the current scene?  Are you sure you want to continue?";
		}
		tianjiachangyong_dialog_view dialog_view = new tianjiachangyong_dialog_view(context, txt, 5);
		dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
			
			@Override
			public void quxiao() {
				if(showDialog!=null){
					showDialog.dismiss();
				}
			}
			
			@Override
			public void queding() {
				if(showDialog!=null){
					showDialog.dismiss();
				}
				tianjiaTiaojian(zhaoduEntity);
			}

		});
		showDialog.setView(dialog_view);
	}
	
	private void tianjiaTiaojian(final ZhaoduEntity zhaoduEntity){
		// The new entry is inserted at the front (position 0), and the pager jumps to that page.
		int position=0;
		if(list.size()<0)
			position=list.size();
		else
			position=0;
		list.add(position,zhaoduEntity);
		adapter.addAll(list);

		viewPager.setAdapter(adapter); // 数据源已经改变了，需要重新设置适配器才能生效
		viewPager.setCurrentItem(position, true);
		recyclerTabLayout.setUpWithViewPager(viewPager); // 数据改变后，viewpager不刷新，那么tab界面也不刷新
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tiaojianBT:
			if(isgonggongjinzhi){
				Mytoast.show(context,context.getString(R.string.StrGonggongZhuangtaiShanchu));
				return;
			}
			showXuanzeTiaojian(null);
			break;
		case R.id.shunxuBT:
			if(isgonggongjinzhi){
				return;
			}
			shunxuTiaozheng();
			break;
		}
	}

	private void shunxuTiaozheng(){
	}
	
	/**
	 * 删除对应id的照度实体
	 * */
	@Override
	public void baocun(int id) {
		// Takes the first entry whose getId equals id; if none matches, the list and pager are
		// left unchanged.
		ZhaoduEntity zhaoduEntity = null;
		for (int i = 0; i < list.size(); i++) {
			ZhaoduEntity entity = list.get(i);
			if(entity.getId() == id)
			{
				zhaoduEntity = entity;
				break;
			}
		}
		if (null != zhaoduEntity) {
			list.remove(zhaoduEntity);
			adapter.addAll(list);
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(0, true); // 加载后，处在第一页，底部导航切换为默认开始的第一项item显示状态
			recyclerTabLayout.setUpWithViewPager(viewPager); // tab数据发生变化，需要重新设置viewpager，刷新适配器，切换进行中tab页指示器
		}
	}

	@Override
	public void shuaxin(fangjian mFangjian) {
		// The room's id is matched against entry ids, and the matching entry's conditions are
		// opened for editing in the selection dialog.
		ZhaoduEntity zhaoduEntity = null;
		for (int i = 0; i < list.size(); i++) {
			ZhaoduEntity entity = list.get(i);
			if(entity.getId() == mFangjian.getId())
			{
				zhaoduEntity = entity;
				break;
			}
		}
		if(zhaoduEntity==null){
			return;
		}
		showXuanzeTiaojian(zhaoduEntity);
	}
}
