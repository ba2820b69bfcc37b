/*
 * Edits and stores one control mode that links a chosen target (one channel or channel group) to a
 * set of sensors and their selected keys, plus a delay picked from preset times. setConModelEntity
 * loads a ConModelEntity into three pieces of state: huilus for the target, list for the sensor
 * rows, and timenum for the delay in seconds. Click handlers open dialogs that edit this state in
 * place. Baocun validates it and writes it back into the same ConModelEntity, so setConModelEntity
 * must first be called with a non-null entity. gettuisongs expands the stored target into plain
 * channels and needs huilus to hold at least one entry.
 */
package com.belvira.tuisong.uikongzhimoshi.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.entity.PaiXu_entity;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.businesslogic.ChannelGroupItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.DingshiqiUtil;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.adapter.Kaiguanjianweiadapter;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.ConModelItemEntity;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.BeiGuangAnjianUtil;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.tools.XuniKaiguanTools;
import com.belvira.tuisong.uiean.util.KaiguanUtil;
import com.belvira.tuisong.uikongzhimoshi.util.ModelItemParamUtil;
import com.belvira.ui.Myppw;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TagFlowLayout;
import com.belvira.view.AutoGridView;
import com.belvira.view.dialog.DialogXuanzeShebeiView;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * 排风扇控制面板
 * */
public class PaifengshanMoshiView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener, Myppw.MyclickListener {
	Context context;
	private LinearLayout zhaomingLL;
	private LinearLayout chufakaiguanLL;
	private TagFlowLayout shebeiLL;
	private TextView shebei_wuTV;
	private TextView kaiguan_wuTV;
	private AutoGridView tianjiahuiluGridView;
	private TextView shijianTV;
	private Myppw myppw;
	private LinearLayout yanshiLL;
	private ChannelManager channelManager;
	private SensorManager sensorManager;
	private ConModelEntity conModelEntity;
	/**
	 * The selected target. Only index 0 is read by Baocun, addBeiguangList and gettuisongs.
	 */
	private List<Channel> huilus;
	/**
	 * Delay in seconds, taken from setConModelEntity or from a preset chosen in onitem.
	 */
	private int timenum;
	private ChannelGroupItemManager channelGroupItemManager;
	/**
	 * The 25 delay presets: paramNames holds the label and zhikongFlag holds the seconds.
	 */
	private List<huilu> shijians;
	/**
	 * Sensor rows shown by the grid. The adapter keeps this same list object, so later edits must
	 * change it in place rather than reassign it.
	 */
	private ArrayList<huilu> list;
	private Kaiguanjianweiadapter adapter;
	
	
	public PaifengshanMoshiView(@NonNull Context context_) {
		super(context_);
		init(context_);
	}
	
	
	private void init(Context context_) {
		context = context_;
		inflate(context_, R.layout.view_paifengshan_moshi_menu, this);
		initView();
		initdata();
		click();
	}
	
	private void initView() {
		zhaomingLL = (LinearLayout) findViewById(R.id.zhaomingLL);
		chufakaiguanLL = (LinearLayout) findViewById(R.id.chufakaiguanLL);
		shebeiLL = (TagFlowLayout) findViewById(R.id.shebeiLL);
		shebei_wuTV = (TextView) findViewById(R.id.shebei_wuTV);
		kaiguan_wuTV = (TextView) findViewById(R.id.kaiguan_wuTV);
		tianjiahuiluGridView = (AutoGridView) findViewById(R.id.tianjiahuiluGridView);
		shijianTV = (TextView) findViewById(R.id.shijianTV);
		yanshiLL = (LinearLayout) findViewById(R.id.yanshiLL);
		channelManager = new ChannelManager();
		sensorManager = new SensorManager();
		channelGroupItemManager = new ChannelGroupItemManager();
		myppw = new Myppw(context);
		shijians = new ArrayList<huilu>();
		// Builds three ranges: i 0..4 gives 10..50 s; i 5..13 gives (i-4)*60, which is 1..9 min; i
		// 14..24 gives (i-12)*300, which is 10..60 min in 5-minute steps, for example i=18 gives
		// 1800 s (30 min).
		for (int i = 0; i < 25; i++) {
			int value = 0;
			if (i < 5) {
				value = (i + 1) * 10;
			} else if (i < 14) {
				value = (i - 4) * 60;
			} else {
				value = (i - 12) * 60 * 5;
			}
			huilu shijianbean = new huilu();
			shijianbean.paramNames = setShijianStr(value);
			shijianbean.zhikongFlag = value;
			shijians.add(shijianbean);
		}
	}
	
	/**
	 * Values of 60 or more are shown in whole minutes using integer division (90 shows as 1
	 * minute). Smaller values are shown in seconds.
	 */
	private String setShijianStr(int value) {
		String shijianStr = "";
		if (value >= 60) {
			shijianStr = value / 60 + context.getString(R.string.str_minute);
		} else {
			shijianStr = value + context.getString(R.string.add_device_second);
		}
		return shijianStr;
	}
	
	private void initdata() {
		// The adapter is created here bound to this list object. Anything that edits list
		// afterwards must call notifyDataSetChanged.
		list = new ArrayList<huilu>();
		if (adapter == null) {
			adapter = new Kaiguanjianweiadapter(list, context);
			tianjiahuiluGridView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		huilus = new ArrayList<Channel>();
	}
	
	private void click() {
		zhaomingLL.setOnClickListener(this);
		chufakaiguanLL.setOnClickListener(this);
		yanshiLL.setOnClickListener(this);
		tianjiahuiluGridView.setOnItemClickListener(this);
		myppw.setListener(this);
	}
	
	
	public void setConModelEntity(ConModelEntity conModelEntity_) {
		conModelEntity = conModelEntity_;
		// A null entity is stored but loads nothing, so the view keeps its empty state.
		if (conModelEntity == null) return;
		huilus = new ArrayList<Channel>();
		String longAddress = conModelEntity.getWindow();
		// The window value is a decimal id string, written by Baocun. A target whose looked-up id
		// is 0 is not added.
		if (!StringTool.getIsNull(longAddress)) {
			int canalId = Integer.parseInt(longAddress);
			Channel channel = channelManager.GetChannel(canalId);
			if (channel instanceof ChannelGroup) {
				ChannelGroup group = (ChannelGroup) channel;
				if (group.getChannelGroupId() != 0) {
					huilus.add(group);
				}
			} else {
				if (channel.getChannelId() != 0) {
					huilus.add(channel);
				}
			}
		}
		setXuanzeView();
		timenum = conModelEntity.getTime();
		// A stored time of 0 falls back to 1800 s, which setShijianStr shows as 30 minutes.
		if (timenum == 0) timenum = 1800;
		shijianTV.setText(setShijianStr(timenum));
		if (conModelEntity.getList() != null) {
			for (int i = 0; i < conModelEntity.getList().size(); i++) {
				ConModelItemEntity item = conModelEntity.getList().get(i);
				huilu add = new huilu();
				add.setDizhi(item.getAddress());
				Sensor sensor = sensorManager.GetSensor(item.getAddress());
				// If the address does not resolve to a sensor (id 0), spare1, which Baocun fills
				// with the sensor id, is used for a second lookup by id.
				if (sensor.getSensorId() == 0 && item.getSpare1() != null) {//设备不一定存在
					int guishuId = Integer.parseInt(item.getSpare1());
					sensor = sensorManager.GetSensor(guishuId);
				}
				add.params = item.getParam();
				if (sensor != null) {
					add.setName(sensor.getName());
					add.setId(sensor.getSensorId());
					add.setDizhi(sensor.getAddress());
					add.type = sensor.getType();
					// Timer types other than DUODIAN_MOMENT_SENSOR get their label from
					// DingshiqiUtil. Every other type has its key names decoded from params by
					// setParamname.
					if (SensorType.isDingshiQi(sensor.getType()) && SensorType.DUODIAN_MOMENT_SENSOR != sensor.getType()) {
						add.paramNames = DingshiqiUtil.HuoqudingshiqiParam(sensor);
					} else {
						setParamname(sensor, add);
					}
				}
				list.add(add);
			}
			adapter.notifyDataSetChanged();
			if (list.size() > 0) {
				kaiguan_wuTV.setVisibility(View.GONE);
			} else {
				kaiguan_wuTV.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	/**
	 * Decodes params in the layout built by showXuanzeAnjian: two leading characters for the
	 * count, then one 8-character field per key. The loop skips the count and reads fields while a
	 * full one remains. For a length of 18 it reads at 2 and 10, then stops at 18 because 18-18-8
	 * is negative. Each field is parsed as hex and re-printed without leading zeros ("00000003"
	 * becomes "3") before KaiguanUtil names it. Names are joined with "、".
	 */
	private void setParamname(Sensor sensor, huilu com) {
		StringBuffer stringBuffer = new StringBuffer();
		String params = com.params;
		if (params == null) return;
		int toindex = 2;
		while (params.length() - toindex - 8 >= 0) {
			String kaiguannei = TouchuanUtil.mySubstring(params, toindex, 8);
			toindex += 8;
			if (StringTool.getIsNull(kaiguannei)) continue;
			long l = Long.parseLong(kaiguannei, 16);
			String tmp = Long.toHexString(l);
			String wenshiduStr = null;
			if (stringBuffer.length() > 0) stringBuffer.append("、");
			stringBuffer.append(KaiguanUtil.GetKaigaunjianwei(sensor, tmp));
			if (!StringTool.getIsNull(wenshiduStr)) {
				stringBuffer.append("	");
				stringBuffer.append(KaiguanUtil.GetHongwaijinzhi(wenshiduStr));
			}
		}
		com.paramNames = stringBuffer.toString();
	}
	
	/**
	 * Offers every channel whose type passes the lighting check and is not backlight,
	 * infrared/thermostat or curtain. Entries whose address matches one already in list start
	 * ticked, and groups get a group suffix. Ticks only change these freshly built entities, so
	 * cancelling leaves huilus untouched. Confirming replaces huilus with the ticked channels and
	 * redraws the tags.
	 */
	private void xuanze(List<Channel> list) {
		List<Channel> search = channelManager.GetAllChannels();
		final List<PaiXu_entity> entities = new ArrayList<PaiXu_entity>();
		for (int i = 0; i < search.size(); i++) {
			Channel channel = search.get(i);
			if (ChannelType.isDengguang(channel.getChannelType()) && !SensorType.isBeiguang(channel.getChannelType()) && !ChannelType.isHongwaiOrWenkong(channel.getChannelType()) &&!ChannelType.isChuangLian(channel.getChannelType())) {
				PaiXu_entity entity = new PaiXu_entity();
				entity.channel = channel;
				entity.name = channel.getName();
				entity.type = channel.getChannelType();
				entity.typestr = ChannelType.GetChannelType_String(context, entity.type);
				if (channel instanceof ChannelGroup) {
					entity.typestr += context.getString(R.string.UI_zuStr);
					entity.flag = 1;
				}
				entity.isChannel = true;
				for (int j = 0; j < list.size(); j++) {
					if (channel.getAddress().equals(list.get(j).getAddress())) {
						entity.checkedFlag = true;
						break;
					}
				}
				entities.add(entity);
			}
		}
		final PaiXu_entity[] strings = new PaiXu_entity[entities.size()];
		final boolean[] result = new boolean[entities.size()];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = entities.get(i);
			result[i] = entities.get(i).checkedFlag;
		}
		final ShowDialog showDialog = new ShowDialog(context);
		final DialogXuanzeShebeiView view = new DialogXuanzeShebeiView(context, entities);
		view.setDanxuanFlag(1);
		view.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {
			@Override
			public void item_onclick(int id, boolean xuanzhong) {
				strings[id].checkedFlag = xuanzhong;
			}
		});
		view.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener() {
			@Override
			public void quexiao() {
				if (showDialog != null) showDialog.dismiss();
			}
			
			@Override
			public void queding() {
				if (showDialog != null) showDialog.dismiss();
				huilus.clear();
				for (int i = 0; i < strings.length; i++) {
					if (strings[i].checkedFlag) {
						Channel channel = strings[i].channel;
						huilus.add(channel);
					}
				}
				setXuanzeView();
			}
		});
		showDialog.setView(view);
	}
	
	private void setXuanzeView() {
		setHuiluShebeiView(huilus, shebeiLL, shebei_wuTV);
	}
	
	/**
	 * Rebuilds the tag row from scratch each time so no stale tags remain. An empty or null list
	 * hides the row and shows the placeholder text instead.
	 */
	private void setHuiluShebeiView(List<Channel> list, TagFlowLayout shebeiLL, TextView shebei_wuTV) {
		if (list != null && list.size() > 0) {
			shebeiLL.removeAllViews();
			shebeiLL.setVisibility(View.VISIBLE);
			shebei_wuTV.setVisibility(View.GONE);
			for (int i = 0; i < list.size(); i++) {
				Channel channel = list.get(i);
				final View jiaView = LayoutInflater.from(context).inflate(R.layout.item_jichu_neirong, shebeiLL, false);
				TextView tv = (TextView) jiaView.findViewById(R.id.title_TV);
				String name = channel.getName();
				if (channel instanceof ChannelGroup) {
					name += context.getString(R.string.UI_zuStr);
				}
				tv.setText(name);
				shebeiLL.addView(jiaView);
			}
		} else {
			shebei_wuTV.setText(R.string.ui_null);
			shebeiLL.setVisibility(View.GONE);
			shebei_wuTV.setVisibility(View.VISIBLE);
		}
	}
	

	/**
	 * Lists sensors from GetAllSensors(1), excluding timer, infrared, type 514 and the listed
	 * switch types. A sensor starts ticked when its address matches a row in list, compared
	 * without regard to case.
	 */
	private void showTiaoshiAnjian() {
		List<Sensor> list = sensorManager.GetAllSensors(1);
		final List<PaiXu_entity> entities = new ArrayList<PaiXu_entity>();
		for (int i = 0; i < list.size(); i++) {
			Sensor sensor = list.get(i);
			if (SensorType.isDingshiQi(sensor.getType()) ||
					SensorType.isHongwai(sensor.getType()) ||
					sensor.getType() == 514 ||
					sensor.getType() == SensorType.CHUPINGKAIGUAN ||
					sensor.getType() == SensorType.SMART_SWITCH ||
					sensor.getType() == SensorType.XUNIKAIGUANLEIXING ||
					sensor.getType() == SensorType.CHUPINGKAIGUAN_JICHANEG) {
				continue;
			}
			PaiXu_entity entity = new PaiXu_entity();
			entity.name = sensor.getName();
			entity.id = sensor.getSensorId();
			entity.address = sensor.getAddress();
			entity.typestr = SensorType.GetSensorType_String(context, sensor.getType());
			entity.type = sensor.getType();
			boolean select = false;
			if (this.list != null) {
				for (int k = 0; k < this.list.size(); k++) {
					if (!StringTool.getIsNull(this.list.get(k).getDizhi()) && this.list.get(k).getDizhi().equalsIgnoreCase(sensor.getAddress())) {
						select = true;
						break;
					}
				}
			}
			entity.checkedFlag = select;
			entities.add(entity);
		}
		final PaiXu_entity[] strings = new PaiXu_entity[entities.size()];
		final boolean[] result = new boolean[entities.size()];
		for (int i = 0; i < entities.size(); i++) {
			strings[i] = entities.get(i);
			result[i] = entities.get(i).checkedFlag;
		}
		final ShowDialog showDialog = new ShowDialog(context);
		final DialogXuanzeShebeiView view = new DialogXuanzeShebeiView(context, entities);
		view.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {
			@Override
			public void item_onclick(final int id, boolean xuanzhong) {
				// Ticking an entry opens the key picker for it. If that picker is cancelled while
				// the entry still has no params, the entry's index is passed to view.updata_item.
				if (xuanzhong) {
					showXuanzeAnjian(null, strings[id], new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (StringTool.getIsNull(strings[id].params)) view.updata_item(id);
						}
					});
				}
				result[id] = xuanzhong;
				strings[id].checkedFlag = xuanzhong;
			}
		});
		view.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener() {
			@Override
			public void quexiao() {
				if (showDialog != null) showDialog.dismiss();
			}
			
			@Override
			public void queding() {
				if (PaifengshanMoshiView.this.list == null) {
					PaifengshanMoshiView.this.list = new ArrayList<huilu>();
				}
				// First pass drops each row that has no address or whose address matches no ticked
				// entry. i-- makes the next element, which shifted into slot i, get checked too.
				for (int i = 0; i < PaifengshanMoshiView.this.list.size(); i++) {
					boolean safeDel = true;
					for (int j = 0; j < strings.length; j++) {
						if (!StringTool.getIsNull(PaifengshanMoshiView.this.list.get(i).getDizhi()) && PaifengshanMoshiView.this.list.get(i).getDizhi().equalsIgnoreCase(strings[j].address)) {
							if (strings[j].checkedFlag == true) {
								safeDel = false;
							}
							break;
						}
					}
					if (safeDel != true) continue;
					PaifengshanMoshiView.this.list.remove(i);
					i--;
				}
				// Second pass appends a new row for each ticked entry not yet in list. An existing
				// row keeps its params and names unless the entry carries non-empty new ones.
				for (int j = 0; j < strings.length; j++) {
					if (strings[j].checkedFlag) {
						huilu select = null;
						boolean Flag = true;
						for (int i = 0; i < PaifengshanMoshiView.this.list.size(); i++) {
							if (strings[j].address.equalsIgnoreCase(PaifengshanMoshiView.this.list.get(i).getDizhi())) {
								select = PaifengshanMoshiView.this.list.get(i);
								Flag = false;
								break;
							}
						}
						if (Flag) {
							huilu add = new huilu();
							add.setName(strings[j].name);
							add.setDizhi(strings[j].address);
							add.setId(strings[j].id);
							add.paramNames = strings[j].paramNames;
							add.params = strings[j].params;
							add.type = strings[j].type;
							PaifengshanMoshiView.this.list.add(add);
						} else {
							if (!StringTool.getIsNull(strings[j].paramNames)) {
								select.paramNames = strings[j].paramNames;
							}
							if (!StringTool.getIsNull(strings[j].params)) {
								select.params = strings[j].params;
							}
						}
					}
				}
				adapter.notifyDataSetChanged();
				if (PaifengshanMoshiView.this.list.size() > 0) {
					kaiguan_wuTV.setVisibility(View.GONE);
				} else {
					kaiguan_wuTV.setVisibility(View.VISIBLE);
				}
				if (showDialog != null) showDialog.dismiss();
			}
		});
		showDialog.setCancelable(false);
		showDialog.setView(view);
	}
	
	
	/**
	 * Edits the keys of one sensor. It is given either an existing row (com, from the grid) or a
	 * picker entry (entity); the row's address wins and param defaults to "00". On confirm, the
	 * selected passages are packed as count plus fields. For example, passages "1" and "3" give
	 * num 2, so params is the 2-character count for 2 followed by the two 8-character fields. The
	 * result is written to whichever of com and entity is present.
	 */
	private void showXuanzeAnjian(huilu com, final PaiXu_entity entity, final View.OnClickListener onClickListener) {
		String dizhi = null;
		String param = "00";
		if (com != null) {
			dizhi = com.getDizhi();
			param = com.params;
		}
		if (dizhi == null && entity != null) {
			dizhi = entity.address;
			param = entity.params;
		}
		if (dizhi == null) return;
		final ShowDialog showDialog = new ShowDialog(context);
		final Sensor sensor = sensorManager.GetSensor(dizhi);
		final XuanzeKaiguanAnjianView anjianView = new XuanzeKaiguanAnjianView(context, sensor);
		// For a new-backlight sensor, the current target is passed to setJinyong when one exists.
		if (SensorType.isNewBeiguang(sensor.getType()) && huilus.size() > 0) {
			DebugLog.E_Z("设置禁止");
			anjianView.setJinyong(huilus.get(0));
		}
		anjianView.setFlag(0);
		anjianView.setParam(param);
		anjianView.setOnclickQuedingquxiaoListener(new OnclickQuedingquxiaoListener() {
			@Override
			public void queding(Object obs) {
				ArrayList<tianjiahuilu_entity> arrayList = (ArrayList<tianjiahuilu_entity>) obs;
				StringBuffer chafajian = new StringBuffer();
				StringBuffer shuoming = new StringBuffer();
				int num = 0;
				if (arrayList != null) {
					for (int i = 0; i < arrayList.size(); i++) {
						if (arrayList.get(i).isxuanzhong) {
							chafajian.append(TouchuanUtil.puJianchaNum(arrayList.get(i).passage, 8));
							num++;
							if (shuoming.length() != 0) shuoming.append("、");
							shuoming.append(KaiguanUtil.GetKaigaunjianwei(sensor, arrayList.get(i).passage));
						}
					}
				}
				// With nothing selected, a picker entry gets a toast and the dialog stays open. An
				// existing row is instead removed from list, and the method then goes on to write
				// the empty result to it and close the dialog.
				if (num == 0) {
					if (com == null) {
						Mytoast.show(context, context.getString(R.string.StrZhixianXuanzeyigeAnjian));
						return;
					} else {
						list.remove(com);
						adapter.notifyDataSetChanged();
						if (list.size() > 0) {
							kaiguan_wuTV.setVisibility(View.GONE);
						} else {
							kaiguan_wuTV.setVisibility(View.VISIBLE);
						}
					}
				}
				if (com != null) {
					com.params = TouchuanUtil.puJianchaNum(Integer.toHexString(num), 2) + chafajian.toString();
					com.paramNames = shuoming.toString();
					adapter.notifyDataSetChanged();
				}
				if (entity != null) {
					entity.params = TouchuanUtil.puJianchaNum(Integer.toHexString(num), 2) + chafajian.toString();
					entity.paramNames = shuoming.toString();
				}
				if (showDialog != null) showDialog.dismiss();
			}
			
			@Override
			public void quxiao() {
				if (showDialog != null) showDialog.dismiss();
				if (onClickListener != null) {
					onClickListener.onClick(null);
				}
			}
		});
		showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// Clears the key view whenever the dialog closes, whether by confirm or cancel.
				if (anjianView != null) anjianView.Clear();
			}
		});
		showDialog.setView(anjianView);
	}


	
	/**
	 * Returns false, after showing a toast, when no target or no sensor row is chosen; otherwise
	 * it fills conModelEntity and returns true. New-backlight rows are processed first because
	 * addBeiguangList may swap a single channel for its group before the target id is written.
	 */
	public boolean Baocun() {
		if (huilus.size() == 0) {
			Mytoast.show(context, context.getString(R.string.act_door_sensor_control_hint));
			return false;
		}
		if (list.size() == 0){
			Mytoast.show(context, context.getString(R.string.UIXuanzeMenciList));
			return false;
		}
		
		List<Sensor> beiguangList=isBeiguangList();
		if (beiguangList.size() >0){
			addBeiguangList(beiguangList);
		}
		String dizhi = "";
		Channel channel = huilus.get(0);
		if (channel instanceof ChannelGroup) {
			long group = ((ChannelGroup) channel).getChannelGroupId();
			// The id is stored as a decimal string, which setConModelEntity parses back with
			// Integer.parseInt.
			dizhi += group;
		} else {
			dizhi += channel.getChannelId();
		}
		// A scene address is generated only once: two virtual addresses joined by "-", kept on
		// later saves.
		if (StringTool.getIsNull(conModelEntity.getSceneaddr())) {
			String sceneAddr = XuniKaiguanTools.getVirtualAddr() + "-" + XuniKaiguanTools.getVirtualAddr();
			conModelEntity.setSceneaddr(sceneAddr);
		}
		conModelEntity.setWindow(dizhi);
		conModelEntity.setTime(timenum);
		List<ConModelItemEntity> list1 = new ArrayList<ConModelItemEntity>();
		for (int i = 0; i < list.size(); i++) {
			huilu huilu = list.get(i);
			ConModelItemEntity item = new ConModelItemEntity();
			item.setAddress(huilu.getDizhi());
			item.setParam(huilu.params);
			Sensor bean = sensorManager.GetSensor(item.getAddress());
			// spare1 (sensor id in decimal) and spare2 (type in hex) are written only for sensors
			// that resolve. spare1 is the fallback setConModelEntity uses when the address lookup
			// fails.
			if (bean != null && bean.getSensorId() != 0) {
				item.setSpare1(bean.getSensorId() + "");
				item.setSpare2(Integer.toHexString(bean.getType()));
			}
			list1.add(item);
		}
		conModelEntity.setList(list1);
		return true;
	}
	
	
	/**
	 * For each backlight sensor, every flag that ModelItemParamUtil derives from its param1 is
	 * passed, together with the current target, to BeiGuangAnjianUtil.addChannelGroup. When the
	 * target is a single channel, huilus is replaced by the group that its ChannelGroupItem
	 * belongs to. Later sensors therefore read that group from huilus.get(0).
	 */
	private void addBeiguangList(List<Sensor> list){
		for (int i = 0; i < list.size(); i++) {
			Sensor sensor=list.get(i);
			List<String> paramFlaglist=ModelItemParamUtil.setParam( sensor.getParam1());
			Channel channel=huilus.get(0);
			boolean isZu = channel instanceof ChannelGroup;
			String[] stringArray=new String[paramFlaglist.size()];
			for (int j = 0; j < stringArray.length; j++) {
				String val=paramFlaglist.get(j);
				BeiGuangAnjianUtil.addChannelGroup(context,sensor,channel,val);
				if (!isZu){//单回路
					ChannelGroupItemManager managerHu = new ChannelGroupItemManager();
					ChannelGroupItem itemHu = managerHu.GetChannelGroupItem(channel.getChannelId());
					ChannelGroupManager groupManager = new ChannelGroupManager();
					ChannelGroup group = groupManager.GetChannelGroup(itemHu.getChannelGroupId());
					huilus.clear();
					huilus.add(group);
				}
			}
		}
	}
	
	/**
	 * Copies each row's params into the sensor's param1 so addBeiguangList can read the key
	 * selection from it. Only sensors that resolve and are new-backlight types are returned.
	 */
	private List<Sensor> isBeiguangList(){
		List<Sensor> list1=new ArrayList<Sensor>();
		for (int i = 0; i < list.size(); i++) {
			huilu item = list.get(i);
			Sensor sensor = sensorManager.GetSensor(item.getDizhi());
			sensor.setParam1(item.params);
			if (sensor!=null && sensor.getSensorId() != 0){
				if (SensorType.isNewBeiguang(sensor.getType())){
					list1.add(sensor);
				}
			}
		}
		
		return list1;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.zhaomingLL:
				xuanze(huilus);
				break;
			case R.id.chufakaiguanLL:
				showTiaoshiAnjian();
				break;
			case R.id.yanshiLL:
				List<String> shijianNames = new ArrayList<String>();
				for (int i = 0; i < shijians.size(); i++) {
					shijianNames.add(shijians.get(i).paramNames);
				}
				// Shows the preset labels in the same order as shijians, so the index returned to
				// onitem maps straight back to a preset.
				myppw.ShowXuanze(shijianNames, shijianTV);
				break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.tianjiahuiluGridView) {
			// The position is checked against list so a click beyond the rows opens nothing.
			if (position < list.size()) {
				showXuanzeAnjian(list.get(position), null, null);
			}
		}
	}
	
	@Override
	public void onitem(Object object) {
		Map<String, Object> map = (Map<String, Object>) object;
		// The "id" entry is the index into shijians. Indexes outside the list leave timenum
		// unchanged.
		int id = (int) map.get("id");
		if (id < shijians.size()) {
			timenum = shijians.get(id).zhikongFlag;
		}
	}
	
	/**
	 * A single channel is returned alone. For a group, the channel ids of its items are collected
	 * without repeats in first-seen order (items 5, 7, 5 give [5, 7]), and each id is then looked
	 * up through channelManager.
	 */
	public List<Channel> gettuisongs() {
		List<Channel> sta = new ArrayList<Channel>();
		Channel channel = huilus.get(0);
		if (channel instanceof ChannelGroup) {
			ChannelGroup zu = (ChannelGroup) channel;
			List<ChannelGroupItem> list = channelGroupItemManager.GetAllChannelGroupItems(zu.getChannelGroupId());
			List<Integer> huiluIds = new ArrayList<Integer>();
			for (int i = 0; i < list.size(); i++) {
				ChannelGroupItem item = list.get(i);
				boolean select = false;
				if (huiluIds.contains(item.getChannelId())) select = true;
				if (!select) {
					huiluIds.add(item.getChannelId());
				}
			}
			for (int i = 0; i < huiluIds.size(); i++) {
				int id = huiluIds.get(i);
				Channel channel1 = this.channelManager.GetChannel(id);
				sta.add(channel1);
			}
		} else {
			sta.add(channel);
		}
		return sta;
	}
	
}
