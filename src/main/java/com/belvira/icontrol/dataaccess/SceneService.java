/*
 * Reads and writes scene records for a smart-home controller in the SQLite tables s_scene,
 * s_scene_channel_item, d_channel and the view v_scene_sensor, through a shared SQLiteHelper. Each
 * read method opens a cursor, copies rows into Scene, map or chanxunEntity objects, prints and
 * swallows any exception, and closes the cursor in a finally block, so a failed query returns
 * whatever was built before the failure. Scene ids 1 and 2 are treated as the fixed all-on and
 * all-off scenes: AddDefaultScene creates them, GetMaxId never reports below 2, and several
 * queries exclude or select them by id. Write methods pass values as bind arguments in the same
 * order as the SQL placeholders.
 */
package com.belvira.icontrol.dataaccess;

import android.content.Context;
import android.database.Cursor;

import com.belvira.R;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.utilities.SQLiteHelper;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.chanxunEntity;
import com.belvira.tuisong.tools.XuniKaiguanTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneService {

	/**
	 * Shared database helper, obtained from SQLiteHelper.getHelper() in the constructor; every
	 * query and statement in this class goes through it.
	 */
	private SQLiteHelper helper = null;
	/**
	 * Application context taken from the app singleton when the object is built; it is used only
	 * to load the localized all-on and all-off scene names.
	 */
	private Context context = YtlAppliction.getInstance().getApplicationContext();

	public SceneService() {
		helper = SQLiteHelper.getHelper();
	}

	/**
	 * 获取所有场景
	 * 
	 * @return
	 */
	public List<Scene> GetAllScenes(int type) {
		// Returns scenes filtered by type: type 0 keeps scenes whose PublicData
		// StringTool.getIsNull reports as null, type 2 keeps only those it reports as not null,
		// and every type except 3 also drops scenes with Beiguangflag 2. For example, type 1 keeps
		// both PublicData kinds but still drops Beiguangflag 2, while type 3 drops nothing.
		List<Scene> scenes = new ArrayList<Scene>();
		Cursor cursor = null;
		try {
			String sql = "select SceneId,Name,Description,Enabled,Display,Orders,addr,PublicData,Beiguangflag,Spare from s_scene";
			cursor = helper.Query(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Scene scene = new Scene();
					int sceneid = cursor.getInt(cursor.getColumnIndex("SceneId"));
					scene.setId(cursor.getInt(cursor.getColumnIndex("SceneId")));
					// Scenes 1 and 2 take their display names from string resources rather than
					// the stored Name, so the all-on and all-off labels follow the device
					// language.
					if (sceneid == 1) {
						scene.setName(context.getString(R.string.all_on));
					} else if (sceneid == 2) {
						scene.setName(context.getString(R.string.all_off));
					} else {
						scene.setName(cursor.getString(cursor.getColumnIndex("Name")));
					}
					// A null Description becomes an empty string here, unlike GetScene and the
					// lookup methods, which pass null through.
					if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
						scene.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					} else {
						scene.setDescription("");
					}
					// Only 1 and 0 are mapped; any other stored value leaves the Scene's own
					// default for Display (and likewise for Enabled below).
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 1) {
						scene.setDisplay(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 0) {
						scene.setDisplay(false);
					}
					if (cursor.getInt(cursor.getColumnIndex("Enabled")) == 1) {
						scene.setEnabled(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Enabled")) == 0) {
						scene.setEnabled(false);
					}
					scene.setOrders(cursor.getInt(cursor.getColumnIndex("Orders")));
					scene.setPublicData(cursor.getString(cursor.getColumnIndex("PublicData")));
					String addr = cursor.getString(cursor.getColumnIndex("addr"));
					if (addr != null) {
						scene.setAddr(addr);
					}
					int type1 = cursor.getInt(cursor.getColumnIndex("Beiguangflag"));
					String Spare = cursor.getString(cursor.getColumnIndex("Spare"));
					scene.setBeiguangflag(type1);
					scene.setSpare(Spare);
					// All fields are filled before the filters run, because the type 0 and type 2
					// checks read PublicData and the type 3 check reads Beiguangflag from the
					// built Scene.
					if (type == 0 && !StringTool.getIsNull(scene.getPublicData())) {
						continue;
					}
					if (type == 2 && StringTool.getIsNull(scene.getPublicData())) {
						continue;
					}
					if (type != 3) {
						if (scene.getBeiguangflag() == 2){
							continue;
						}
					}
					scenes.add(scene);
				}
				// The cursor is closed on the normal path; the finally block covers the exception
				// path, and the isClosed check stops a second close.
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return scenes;
	}

	public List<Scene> GetScenes(int type) {
		List<Scene> scenes = new ArrayList<Scene>();
		Cursor cursor = null;
		try {
			// Only rows with Display = 1 are read. Unlike GetAllScenes, there is no Beiguangflag
			// filter and no resource-name substitution for scenes 1 and 2.
			String sql = "select SceneId,Name,Description,Enabled,Display,Orders,addr,PublicData,Beiguangflag,Spare from s_scene where Display = 1";
			cursor = helper.Query(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Scene scene = new Scene();
					scene.setId(cursor.getInt(cursor.getColumnIndex("SceneId")));
					scene.setName(cursor.getString(cursor.getColumnIndex("Name")));
					if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
						scene.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					} else {
						scene.setDescription("");
					}
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 1) {
						scene.setDisplay(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 0) {
						scene.setDisplay(false);
					}
					if (cursor.getInt(cursor.getColumnIndex("Enabled")) == 1) {
						scene.setEnabled(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Enabled")) == 0) {
						scene.setEnabled(false);
					}
					scene.setOrders(cursor.getInt(cursor.getColumnIndex("Orders")));
					scene.setPublicData(cursor.getString(cursor.getColumnIndex("PublicData")));
					// The PublicData filter runs before addr, Beiguangflag and Spare are read, so
					// skipped rows never touch those columns; type 0 keeps scenes without
					// PublicData and type 2 keeps scenes with it.
					if (type == 0 && !StringTool.getIsNull(scene.getPublicData())) {
						continue;
					}
					if (type == 2 && StringTool.getIsNull(scene.getPublicData())) {
						continue;
					}
					String addr = cursor.getString(cursor.getColumnIndex("addr"));
					if (addr != null) {
						scene.setAddr(addr);
					}
					int type1 = cursor.getInt(cursor.getColumnIndex("Beiguangflag"));
					String Spare = cursor.getString(cursor.getColumnIndex("Spare"));
					scene.setBeiguangflag(type1);
					scene.setSpare(Spare);
					scenes.add(scene);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return scenes;
	}

	/**
	 * 获取场景
	 * 
	 * @param sceneId
	 * @return
	 */
	public Scene GetScene(int sceneId) {
		// A new Scene is created up front, so an id with no matching row gives back a Scene
		// holding only its defaults, not null; callers must check the id to tell the two cases
		// apart.
		Scene scene = new Scene();
		Cursor cursor = null;
		try {
			String sql = "select SceneId,Name,Description,Enabled,Display,Orders,addr,PublicData,Beiguangflag,Spare from s_scene where SceneId = ?";
			String[] args = { String.valueOf(sceneId) };
			cursor = helper.Query(sql, args);
			if (cursor != null) {
				// The loop overwrites the same Scene for each row, so if several rows matched, the
				// last one's values would remain.
				while (cursor.moveToNext()) {
					scene.setId(cursor.getInt(cursor.getColumnIndex("SceneId")));
					scene.setName(cursor.getString(cursor.getColumnIndex("Name")));
					scene.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 1) {
						scene.setDisplay(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 0) {
						scene.setDisplay(false);
					}
					if (cursor.getInt(cursor.getColumnIndex("Enabled")) == 1) {
						scene.setEnabled(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Enabled")) == 0) {
						scene.setEnabled(false);
					}
					scene.setOrders(cursor.getInt(cursor.getColumnIndex("Orders")));
					scene.setPublicData(cursor.getString(cursor.getColumnIndex("PublicData")));
					String addr = cursor.getString(cursor.getColumnIndex("addr"));
					if (addr != null) {
						scene.setAddr(addr);
					}
					int type = cursor.getInt(cursor.getColumnIndex("Beiguangflag"));
					String Spare = cursor.getString(cursor.getColumnIndex("Spare"));
					scene.setBeiguangflag(type);
					scene.setSpare(Spare);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return scene;
	}

	/**
	 * 按名称获取场景
	 * 
	 * @param name
	 * @return
	 */
	public List<Scene> GetScene(String name) {
		// Every scene whose Name matches exactly is returned; an unknown name yields an empty
		// list.
		List<Scene> scenes = new ArrayList<Scene>();
		Cursor cursor = null;
		try {
			String sql = "select SceneId,Name,Description,Enabled,Display,Orders,addr,PublicData,Beiguangflag,Spare from s_scene where Name = ?";
			String[] args = { name };
			cursor = helper.Query(sql, args);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Scene scene = new Scene();
					scene.setId(cursor.getInt(cursor.getColumnIndex("SceneId")));
					scene.setName(cursor.getString(cursor.getColumnIndex("Name")));
					scene.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 1) {
						scene.setDisplay(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 0) {
						scene.setDisplay(false);
					}
					if (cursor.getInt(cursor.getColumnIndex("Enabled")) == 1) {
						scene.setEnabled(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Enabled")) == 0) {
						scene.setEnabled(false);
					}
					scene.setOrders(cursor.getInt(cursor.getColumnIndex("Orders")));
					scene.setPublicData(cursor.getString(cursor.getColumnIndex("PublicData")));
					String addr1 = cursor.getString(cursor.getColumnIndex("addr"));
					if (addr1 != null) {
						scene.setAddr(addr1);
					}
					int type = cursor.getInt(cursor.getColumnIndex("Beiguangflag"));
					String Spare = cursor.getString(cursor.getColumnIndex("Spare"));
					scene.setBeiguangflag(type);
					scene.setSpare(Spare);
					scenes.add(scene);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return scenes;
	}

	/**
	 * 获取最大ID
	 * 
	 * @return
	 */
	public int GetMaxId() {
		// max(SceneId) on an empty table gives no usable number, so maxId stays at 0 or reads as 0
		// and is then raised by the floor below.
		int maxId = 0;
		Cursor cursor = null;
		try {
			String sql = "select max(SceneId) as MaxId from s_scene";
			cursor = helper.Query(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					maxId = cursor.getInt(cursor.getColumnIndex("MaxId"));
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		// The result is never below 2, which keeps ids 1 and 2 for the all-on and all-off scenes,
		// e.g. a table holding only scene 1 still returns 2.
		if (maxId < 2) {
			maxId = 2;
		}
		return maxId;
	}

	/**
	 * 添加场景
	 * 
	 * @param scene
	 * @return
	 */
	public boolean AddScene(Scene scene) {
		// Booleans are stored as 1 or 0 integers, matching the 1/0 checks the read methods apply
		// to Enabled and Display.
		int enabled = scene.getEnabled() ? 1 : 0;
		int display = scene.getDisplay() ? 1 : 0;
		// The order of this array must match the column list in the insert statement; the caller
		// supplies the SceneId, for example the value from GetMaxId.
		Object[] args = { scene.getId(), scene.getName(), scene.getDescription(), enabled, display,
				scene.getOrders(), scene.getAddr(), scene.getPublicData(), scene.getBeiguangflag(),
				scene.getSpare() };
		return helper
				.execSQL(
						"insert into s_scene(SceneId,Name,Description,Enabled,Display,Orders,addr,PublicData,Beiguangflag,Spare) values(?,?,?,?,?,?,?,?,?,?)",
						args);
	}

	/**
	 * 更改场景
	 * 
	 * @param scene
	 * @return
	 */
	public boolean UpdateScene(Scene scene) {
		int enabled = scene.getEnabled() ? 1 : 0;
		int display = scene.getDisplay() ? 1 : 0;
		// SceneId comes last because it binds the WHERE placeholder, after the nine SET values in
		// statement order.
		Object[] args = { scene.getName(), scene.getDescription(), enabled, display, scene.getOrders(),
				scene.getAddr(), scene.getPublicData(), scene.getBeiguangflag(), scene.getSpare(),
				scene.getId() };
		return helper
				.execSQL(
						"update s_scene set Name = ?, Description = ?, Enabled = ?,Display = ?, Orders = ? ,addr=?,PublicData=?,Beiguangflag=?,Spare=? where SceneId = ?",
						args);
	}

	/**
	 * 更改Display
	 * 
	 * @param sceneId
	 * @param display
	 * @return
	 */
	public boolean UpdateDisplay(int sceneId, int display) {
		// The display value is written as given, with no conversion; the read methods treat only 1
		// and 0 as meaningful.
		Object[] args = { display, sceneId };
		return helper.execSQL("update s_scene set Display = ? where SceneId = ?", args);
	}

	/**
	 * 删除场景
	 * 
	 * @param sceneId
	 * @return
	 */
	public boolean DeleteScene(int sceneId) {
		Object[] args = { sceneId };
		return helper.execSQL("delete from s_scene where SceneId = ?", args);
	}

	/**
	 * 删除场景
	 * 
	 * @return
	 */
	public boolean DeleteScene() {
		// Removes every row of s_scene, including scenes 1 and 2; channel and sensor item tables
		// are not touched here.
		boolean flag = false;
		try {
			String sql = "delete from s_scene";
			flag = helper.ClearData(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 删除场景
	 * 
	 * @return
	 */
	public boolean DeleteScene_ALL() {
		boolean flag = false;
		try {
			// Removes every scene except the fixed all-on and all-off scenes.
			String sql = "delete from s_scene where SceneId != 1 and SceneId !=2";
			flag = helper.ClearData(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 判断传感器是否已经存在于场景
	 * 
	 * @param sensorid
	 * @param param
	 * @return
	 */
	public boolean SensorIsExistScene(int sensorid, String param) {
		boolean flag = false;
		Cursor cursor = null;
		try {
			// The result is true when at least one view row pairs this sensor with this exact
			// Param string, in any scene.
			String sql = "select * from v_scene_sensor where SensorId = ? and Param = ?";
			String[] args = { String.valueOf(sensorid), param };
			cursor = helper.Query(sql, args);
			if (cursor != null && cursor.getCount() > 0) {
				flag = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return flag;
	}

	/**
	 * 获取场景中的传感器
	 * 
	 * @param sceneId
	 * @return
	 */
	public HashMap<Integer, HashMap<String, String>> GetSensors(int sceneId) {
		// Builds a map from sensor id to that sensor's parameters for one scene; the inner map is
		// used as a set, with each Param as a key and an empty string as value, so repeated
		// parameters collapse to one entry.
		HashMap<Integer, HashMap<String, String>> sensorsParams = new HashMap<Integer, HashMap<String, String>>();
		String[] args = { String.valueOf(sceneId) };
		Cursor cursor = null;
		try {
			cursor = helper.Query("select * from v_scene_sensor where SceneId = ?", args);
			while (cursor.moveToNext()) {
				int sensorid = cursor.getInt(cursor.getColumnIndex("SensorId"));
				HashMap<String, String> params = null;
				if (sensorsParams.containsKey(sensorid)) {
					params = sensorsParams.get(sensorid);
				} else {
					params = new HashMap<String, String>();
				}
				String param = cursor.getString(cursor.getColumnIndex("Param"));
				params.put(param, "");
				// A newly created inner map is stored only the first time a sensor appears; later
				// rows add to the same map object already in the outer map.
				if (!sensorsParams.containsKey(sensorid)) {
					sensorsParams.put(sensorid, params);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return sensorsParams;
	}

	/**
	 * 程序中调用的用户计算传感器
	 * 
	 * @param sensorId
	 * @return Map<参数,<条件,List<场景>>>
	 */
	public HashMap<String, Map<Integer, List<Scene>>> GetSensorsMapByTiaojian(int sensorId) {
		// Groups by Param, then by TriggerSensorId, into lists of scenes for one sensor. For
		// example, rows (Param "a", trigger 5, scene 3) and (Param "a", trigger 5, scene 4) give
		// {"a": {5: [scene 3, scene 4]}}.
		HashMap<String, Map<Integer, List<Scene>>> sensorsParams = new HashMap<String, Map<Integer, List<Scene>>>();
		String[] args = { String.valueOf(sensorId) };
		Cursor cursor = null;
		try {
			// LEFT JOIN keeps sensor rows whose scene is missing from s_scene; in that case mName,
			// maddr and mPublicData are null in the built Scene.
			String sql = "select s_s.*,s.Name as mName,s.addr as maddr,s.PublicData as mPublicData from v_scene_sensor s_s LEFT JOIN s_scene s ON s_s.SceneId=s.SceneId where s_s.SensorId= ?";
			cursor = helper.Query(sql, args);
			while (cursor.moveToNext()) {
				int sceneid = cursor.getInt(cursor.getColumnIndex("SceneId"));
				String mName = cursor.getString(cursor.getColumnIndex("mName"));
				String maddr = cursor.getString(cursor.getColumnIndex("maddr"));
				String mPublicData = cursor.getString(cursor.getColumnIndex("mPublicData"));

				Map<Integer, List<Scene>> params = null;
				String param = cursor.getString(cursor.getColumnIndex("Param"));
				int tj = cursor.getInt(cursor.getColumnIndex("TriggerSensorId"));
				if (!sensorsParams.containsKey(param)) {
					params = new HashMap<Integer, List<Scene>>();
				} else {
					params = sensorsParams.get(param);
					if (params == null) {
						params = new HashMap<Integer, List<Scene>>();
					}
				}
				// The map is put back on every row, which is harmless for an existing key and
				// registers a new one the first time.
				sensorsParams.put(param, params);

				List<Scene> scenInfo = null;

				if (params.containsKey(tj)) {
					scenInfo = params.get(tj);
				} else {
					scenInfo = new ArrayList<Scene>();
				}
				if (scenInfo != null) {
					// Each Scene here carries only id, name, addr and PublicData, not the full
					// record; a scene listed twice under the same Param and trigger appears twice.
					Scene scene = new Scene();
					scene.setId(sceneid);
					scene.setName(mName);
					scene.setAddr(maddr);
					scene.setPublicData(mPublicData);
					scenInfo.add(scene);
					params.put(tj, scenInfo);
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return sensorsParams;
	}

	/**
	 * 增加默认场景
	 */
	public void AddDefaultScene() {
		// Scene 1 is all-on and scene 2 all-off; both get the virtual address from
		// XuniKaiguanTools and are shown and enabled.
		Scene scene = new Scene();
		scene.setId(1);
		scene.setName(context.getString(R.string.all_on));
		scene.setDescription("");
		scene.setEnabled(true);
		scene.setOrders(0);
		scene.setDisplay(true);
		scene.setAddr(XuniKaiguanTools.getVirtualAddr() + "");// 默认地址为虚拟地址//全开
		ArrayList<SceneChannelItem> channelItems = new ArrayList<SceneChannelItem>();
		ArrayList<SceneSensorItem> sensorItems = new ArrayList<SceneSensorItem>();
		// Both scenes share the same empty item lists. AddScene writes only s_scene columns, so
		// these lists are not stored by this method.
		scene.setSceneChannelItems(channelItems);
		scene.setSceneSensorItems(sensorItems);
		Scene scene2 = new Scene();
		scene2.setId(2);
		scene2.setName(context.getString(R.string.all_off));
		scene2.setDescription("");
		scene2.setEnabled(true);
		scene2.setOrders(0);
		scene2.setDisplay(true);
		scene2.setAddr(XuniKaiguanTools.getVirtualAddr() + "");// 默认地址为虚拟地址//全关
		scene2.setSceneChannelItems(channelItems);
		scene2.setSceneSensorItems(sensorItems);
		// Inserting scenes whose ids are already present depends on how SQLiteHelper.execSQL
		// handles the failed insert; both results are ignored here.
		this.AddScene(scene);
		this.AddScene(scene2);
	}

	/**
	 * 统计通道在场景中的条目数，sensorId 为 -1 时不限传感器
	 * 
	 * @param channelid
	 * @param sensorId
	 * @return
	 */
	public int getStateNum(int channelid, int sensorId) {
		Cursor cursor = null;
		int tj = 0;
		// Counts rows, not distinct scenes: the LEFT JOIN repeats a channel item once per sensor
		// row of its scene, e.g. channel 5 in scene 3 with two sensor rows counts 2. Scenes 1 and
		// 2 are never counted.
		String sql = "SELECT ic.* FROM s_scene_channel_item ic LEFT JOIN v_scene_sensor s ON ic.SceneId=s.SceneId WHERE ic.ChannelId=? and ic.SceneId !=1 and ic.SceneId !=2";
		String[] args = { String.valueOf(channelid) };
		// With a sensor id, the extra WHERE on s.SensorId drops channel items whose scene has no
		// row for that sensor, and the argument array grows to match the second placeholder.
		if(sensorId!=-1){
			sql = sql+" and s.SensorId = ?";
			args = new String[] { String.valueOf(channelid) ,String.valueOf(sensorId)};
		}
		try {
			cursor = helper.Query(sql, args);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					tj += 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return tj;
	}

	/**
	 * 统计全开、全关场景中的传感器条目数，sensorId 为 -1 时不限传感器
	 * 
	 * @param sensorId
	 * @return
	 */
	public int getStateNumByQuankai(int sensorId) {
		Cursor cursor = null;
		int tj = 0;
		// Counts view rows that belong to scene 1 or 2; "==" is accepted by SQLite as equality.
		String sql = "SELECT * FROM v_scene_sensor WHERE (SceneId ==1 or SceneId ==2 )";
		// The empty argument array matches the query with no placeholders; it is replaced with one
		// value when a sensor filter is added.
		String[] args = {  };
		if(sensorId!=-1){
			sql = sql+" and SensorId = ?";
			args = new String[] {   String.valueOf(sensorId) };
		}
		try {
			cursor = helper.Query(sql, args);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					tj += 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return tj;
	}

	/**
	 * 条件计算各个传感器动作
	 * 
	 * @param sensorId
	 * @return
	 */
	public List<chanxunEntity> GetSensorsBysnesorid(int sensorId) {
		// Returns one entity per pairing of a channel item with a sensor row of the same scene,
		// limited to the given sensor, with channel address, type and name joined from d_channel.
		List<chanxunEntity> chanxunEntity = new ArrayList<chanxunEntity>();
		String[] args = { String.valueOf(sensorId) };
		Cursor cursor = null;
		try {
			// Filtering on s.SensorId in WHERE discards the rows the first LEFT JOIN would keep
			// without a sensor match; the second LEFT JOIN still leaves the channel fields null
			// when no d_channel row matches.
			String sql = "SELECT ic.SceneId,ic.State,s.Param,s.EventLogic,s.SensorId,c.Address,c.ChannelType,c.Name AS ChannelName FROM s_scene_channel_item ic LEFT JOIN v_scene_sensor s ON ic.SceneId=s.SceneId  LEFT JOIN d_channel c ON ic.ChannelId=c.ChannelId WHERE s.SensorId=? ";
			cursor = helper.Query(sql, args);
			while (cursor.moveToNext()) {
				String Param = cursor.getString(cursor.getColumnIndex("Param"));
				String EventLogic = cursor.getString(cursor.getColumnIndex("EventLogic"));
				String State = cursor.getString(cursor.getColumnIndex("State"));
				String ChannelName = cursor.getString(cursor.getColumnIndex("ChannelName"));
				int ChannelType = cursor.getInt(cursor.getColumnIndex("ChannelType"));
				String Address = cursor.getString(cursor.getColumnIndex("Address"));
				int SceneId = cursor.getInt(cursor.getColumnIndex("SceneId"));
				chanxunEntity entity = new chanxunEntity();
				entity.param = Param;
				entity.eventLogic = EventLogic;
				entity.state = State;
				entity.ChannelName = ChannelName;
				entity.ChannelType = ChannelType;
				entity.ChannelAddress = Address;
				entity.SceneId = SceneId;
				// AreaId is always 0 for entities built here, as in GetSensorsBysnesorid2.
				entity.AreaId = 0;
				chanxunEntity.add(entity);

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return chanxunEntity;
	}

	/**
	 * 条件计算各个传感器动作
	 * 
	 * @param sensorId
	 * @return
	 */
	public List<chanxunEntity> GetSensorsBysnesorid2(int sensorId) {
		// Reads only the sensor view for the given sensor, so the entities carry param, event
		// logic and scene id but no channel state, address, type or name.
		List<chanxunEntity> chanxunEntity = new ArrayList<chanxunEntity>();
		String[] args = { String.valueOf(sensorId) };
		Cursor cursor = null;
		try {
			String sql = "SELECT s.SceneId,s.Param,s.EventLogic,s.SensorId FROM  v_scene_sensor s WHERE s.SensorId=? ";
			cursor = helper.Query(sql, args);
			while (cursor.moveToNext()) {
				String Param = cursor.getString(cursor.getColumnIndex("Param"));
				String EventLogic = cursor.getString(cursor.getColumnIndex("EventLogic"));
				int SceneId = cursor.getInt(cursor.getColumnIndex("SceneId"));
				chanxunEntity entity = new chanxunEntity();
				entity.param = Param;
				entity.eventLogic = EventLogic;
				entity.SceneId = SceneId;
				entity.AreaId = 0;
				chanxunEntity.add(entity);

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return chanxunEntity;
	}

	// 获取所有场景的 ID 与名称
	public Map<String, String> GetAllScenesMap() {
		// Keys are scene ids as strings, e.g. "7"; rows with a null Name are left out. Scenes 1
		// and 2 keep their stored names here, not the resource names GetAllScenes uses.
		Map<String, String> scenes = new HashMap<String, String>();
		Cursor cursor = null;
		try {
			String sql = "select SceneId,Name from s_scene";
			cursor = helper.Query(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String Name = cursor.getString(cursor.getColumnIndex("Name"));
					int SceneId = cursor.getInt(cursor.getColumnIndex("SceneId"));
					if (Name != null) {
						scenes.put("" + SceneId, Name);
					}

				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return scenes;
	}

	/**
	 * 更改场景地址
	 * 
	 * @param scene
	 */
	public void UpdateSceneByaddr(Scene scene) {
		// Only addr changes; the boolean returned by execSQL is discarded, so callers cannot tell
		// whether the update happened.
		Object[] args = { scene.getAddr(), scene.getId() };
		helper.execSQL("update s_scene set  addr = ? where SceneId = ?", args);
	}

	/**
	 * 按地址获取场景
	 * 
	 * @param addr
	 * @return
	 */
	public List<Scene> GetSceneByaddr2(String addr) {
		List<Scene> scenes = new ArrayList<Scene>();
		Cursor cursor = null;
		try {
			// Matches the stored addr exactly and returns all scenes sharing that address, e.g.
			// both default scenes when they still hold the virtual address.
			String sql = "select SceneId,Name,Description,Enabled,Display,Orders,addr,PublicData,Beiguangflag,Spare from s_scene where addr = ?";
			String[] args = { addr };
			cursor = helper.Query(sql, args);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Scene scene = new Scene();
					scene.setId(cursor.getInt(cursor.getColumnIndex("SceneId")));
					scene.setName(cursor.getString(cursor.getColumnIndex("Name")));
					scene.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 1) {
						scene.setDisplay(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 0) {
						scene.setDisplay(false);
					}
					if (cursor.getInt(cursor.getColumnIndex("Enabled")) == 1) {
						scene.setEnabled(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Enabled")) == 0) {
						scene.setEnabled(false);
					}
					scene.setOrders(cursor.getInt(cursor.getColumnIndex("Orders")));
					scene.setPublicData(cursor.getString(cursor.getColumnIndex("PublicData")));
					String addr1 = cursor.getString(cursor.getColumnIndex("addr"));
					if (addr1 != null) {
						scene.setAddr(addr1);
					}
					int type = cursor.getInt(cursor.getColumnIndex("Beiguangflag"));
					String Spare = cursor.getString(cursor.getColumnIndex("Spare"));
					scene.setBeiguangflag(type);
					scene.setSpare(Spare);
					scenes.add(scene);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return scenes;
	}

	/**
	 * 按 PublicData 获取场景
	 * 
	 * @param PublicData
	 * @return
	 */
	public List<Scene> GetSceneByPublicData(String PublicData) {
		List<Scene> scenes = new ArrayList<Scene>();
		Cursor cursor = null;
		try {
			// Uses select *, so the later column lookups rely on s_scene holding the columns named
			// here.
			String sql = "select * from s_scene where PublicData = ?";
			String[] args = { PublicData };
			cursor = helper.Query(sql, args);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Scene scene = new Scene();
					scene.setId(cursor.getInt(cursor.getColumnIndex("SceneId")));
					scene.setName(cursor.getString(cursor.getColumnIndex("Name")));
					scene.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 1) {
						scene.setDisplay(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 0) {
						scene.setDisplay(false);
					}
					if (cursor.getInt(cursor.getColumnIndex("Enabled")) == 1) {
						scene.setEnabled(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Enabled")) == 0) {
						scene.setEnabled(false);
					}
					scene.setOrders(cursor.getInt(cursor.getColumnIndex("Orders")));
					scene.setPublicData(cursor.getString(cursor.getColumnIndex("PublicData")));
					String addr1 = cursor.getString(cursor.getColumnIndex("addr"));
					if (addr1 != null) {
						scene.setAddr(addr1);
					}
					int type = cursor.getInt(cursor.getColumnIndex("Beiguangflag"));
					String Spare = cursor.getString(cursor.getColumnIndex("Spare"));
					scene.setBeiguangflag(type);
					scene.setSpare(Spare);
					scenes.add(scene);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return scenes;
	}

	/*
	 * 获取相应传感器的值在哪些条件下触发的场景
	 * */
	public HashMap<String, List<Scene>> GetSensorsOnSensorId(int sensorId) {
		// Maps each Param value of the given sensor to the scenes it triggers; each Scene holds
		// only its id, and the same scene can appear more than once if the view has repeated rows.
		HashMap<String, List<Scene>> sensorsParams = new HashMap<String, List<Scene>>();
		String[] args = { String.valueOf(sensorId) };
		Cursor cursor = null;
		try {
			cursor = helper.Query("select * from v_scene_sensor where SensorId = ?", args);
			while (cursor.moveToNext()) {
				List<Scene> params = null;
				String param = cursor.getString(cursor.getColumnIndex("Param"));
				if (sensorsParams.containsKey(param)) {
					params = sensorsParams.get(param);
				} else {
					params = new ArrayList<Scene>();
				}
				int sceneId = cursor.getInt(cursor.getColumnIndex("SceneId"));
				Scene mScene = new Scene();
				mScene.setId(sceneId);
				params.add(mScene);
				// Putting the list back on each row is needed only the first time a Param is seen;
				// afterwards it replaces the entry with the same list.
				sensorsParams.put(param, params);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return sensorsParams;
	}
}
