/*
 * Maps rows of the s_controller table to Controller objects and writes them back, using the shared
 * SQLiteHelper obtained once in the constructor. Row reads go through query, which builds one
 * SELECT from a fixed column list plus an optional filter, sorts by ControllerId and turns each
 * row into a Controller via readController. queryFirst and orEmpty narrow that list to a single
 * object. Writes bind Controller getters by position into parameterised INSERT, UPDATE and DELETE
 * statements and return whatever the helper's execSQL reports. Read failures are only printed and
 * yield an empty list or a default value, never an exception.
 */
package com.belvira.icontrol.dataaccess;

import android.database.Cursor;

import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制器业务类（表 s_controller）
 */
public class ControllerService {

	/**
	 * Column list shared by every row read; readController looks each column up by these exact
	 * names, so renaming one here needs the matching change there.
	 */
	private static final String SELECT_CONTROLLER = "select ControllerId,Name,Description,IPAddress,Port,Password,IsDefault,"
			+ "Address,firmware_version,SettingPassword,updatetime,status from s_controller";

	/**
	 * Set once from SQLiteHelper.getHelper() in the constructor and used by every method for both
	 * reads and writes.
	 */
	private SQLiteHelper helper = null;

	public ControllerService() {
		helper = SQLiteHelper.getHelper();
	}

	/**
	 * 读取游标当前行
	 */
	private Controller readController(Cursor cursor) {
		// Reads only the row the cursor currently points at and never moves it; query advances the
		// cursor between calls.
		Controller controller = new Controller();
		controller.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
		controller.setName(cursor.getString(cursor.getColumnIndex("Name")));
		controller.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
		controller.setIpAddress(cursor.getString(cursor.getColumnIndex("IPAddress")));
		controller.setPort(cursor.getInt(cursor.getColumnIndex("Port")));
		controller.setConnectPassword(cursor.getString(cursor.getColumnIndex("Password")));
		// IsDefault is stored as an integer; only 1 counts as default, so 0, 2 or any other value
		// reads as false.
		controller.setDefault(cursor.getInt(cursor.getColumnIndex("IsDefault")) == 1);
		controller.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
		controller.setFirmwareVersion(cursor.getString(cursor.getColumnIndex("firmware_version")));
		controller.setSettingPassword(cursor.getString(cursor.getColumnIndex("SettingPassword")));
		controller.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
		controller.setStatus(cursor.getString(cursor.getColumnIndex("status")));
		return controller;
	}

	/**
	 * 按条件查询控制器列表
	 */
	private List<Controller> query(String where, String[] selectionArgs) {
		List<Controller> list = new ArrayList<Controller>();
		Cursor cursor = null;
		try {
			// The filter is appended as raw SQL, so where holds only column conditions with ?
			// placeholders while the values travel in selectionArgs; a null where selects every
			// row. For example, "Name = ?" with {"Hall"} gives ... from s_controller where Name =
			// ? order by ControllerId.
			cursor = helper.Query(SELECT_CONTROLLER + (where == null ? "" : " where " + where) + " order by ControllerId", selectionArgs);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					list.add(readController(cursor));
				}
				// Closed here on success; when an exception skips this line the finally block
				// closes it instead, and its isClosed check prevents a second close.
				cursor.close();
			}
		} catch (Exception e) {
			// A failure is only printed, so the caller gets whatever rows were read before it,
			// possibly an empty list.
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 按条件查询第一个控制器，没有时返回 null
	 */
	private Controller queryFirst(String where, String[] selectionArgs) {
		List<Controller> list = query(where, selectionArgs);
		// The whole result is read even though only one row is wanted; because of the ControllerId
		// ordering, that row is the one with the lowest id.
		if (list.size() == 0) {
			return null;
		}
		return list.get(0);
	}

	/**
	 * Turns a miss into a new Controller so the lookups using it never return null; callers cannot
	 * detect a miss with a null check.
	 */
	private Controller orEmpty(Controller controller) {
		return controller == null ? new Controller() : controller;
	}

	/**
	 * 获取所有控制器
	 */
	public List<Controller> GetAllControllers() {
		return query(null, null);
	}

	/**
	 * 获取默认控制器，没有默认控制器时返回一个空的控制器对象
	 */
	public Controller GetDefaultController() {
		// If several rows have IsDefault = 1, the one with the lowest ControllerId is returned.
		Controller controller = queryFirst("IsDefault = 1", null);
		if (controller == null) {
			controller = new Controller();
		}
		return controller;
	}

	/**
	 * 获取指定ID的控制器，没有时返回一个空的控制器对象
	 */
	public Controller GetController(int controllerId) {
		// The int id is bound as text, e.g. 5 becomes "5", because selection arguments are
		// strings.
		return orEmpty(queryFirst("ControllerId = ?", new String[] { String.valueOf(controllerId) }));
	}

	/**
	 * 获取指定名称的控制器，没有时返回一个空的控制器对象
	 */
	public Controller GetController(String name) {
		return orEmpty(queryFirst("Name = ?", new String[] { name }));
	}

	/**
	 * 获取指定IP的控制器，没有时返回一个空的控制器对象
	 */
	public Controller GetControllerByIP(String ip) {
		// Returns only the first match by ControllerId; GetControllersByIP returns all of them.
		return orEmpty(queryFirst("IPAddress = ?", new String[] { ip }));
	}

	/**
	 * 获取指定IP的所有控制器
	 */
	public List<Controller> GetControllersByIP(String ip) {
		return query("IPAddress = ?", new String[] { ip });
	}

	/**
	 * 获取指定地址的控制器，没有时返回 null
	 */
	public Controller GetControllerByAddress(String address) {
		// Unlike the other single lookups, a null address returns null without querying, and a
		// miss also yields null rather than a new Controller.
		if (address == null) {
			return null;
		}
		return queryFirst("Address = ?", new String[] { address });
	}

	/**
	 * 获取最大的控制器ID，没有控制器时为 0
	 */
	public int GetMaxId() {
		int id = 0;
		Cursor cursor = null;
		try {
			// Bypasses the column list and query; reads a single aggregate column named MaxId.
			cursor = helper.Query("select max(ControllerId) as MaxId from s_controller", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// The loop keeps the value of the last row read; id stays 0 when the cursor is
					// null or the query throws.
					id = cursor.getInt(cursor.getColumnIndex("MaxId"));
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
		return id;
	}

	/**
	 * 添加控制器
	 */
	public boolean AddController(Controller controller) {
		String sql = "insert into s_controller(ControllerId,Name,Description,IPAddress,Port,Password,IsDefault,"
				+ "Address,firmware_version,SettingPassword,updatetime,status) values(?,?,?,?,?,?,?,?,?,?,?,?)";
		// Values must stay in the same order as the column list above; the default flag is written
		// as 1 or 0 to match how readController reads it. ControllerId is taken from the object,
		// not generated here.
		Object[] values = { controller.getControllerId(), controller.getName(), controller.getDescription(),
				controller.getIpAddress(), controller.getPort(), controller.getConnectPassword(),
				controller.getDefault() ? 1 : 0, controller.getAddress(), controller.getFirmwareVersion(),
				controller.getSettingPassword(), controller.getUpdatetime(), controller.getStatus() };
		return helper.execSQL(sql, values);
	}

	/**
	 * 按控制器ID修改控制器
	 */
	public boolean UpdateController(Controller controller) {
		String sql = "update s_controller set Name = ?,Description = ?,IPAddress = ?,Port = ?,Password = ?,IsDefault = ?,"
				+ "Address = ?,firmware_version = ?,SettingPassword = ?,updatetime = ?,status = ? where ControllerId = ?";
		// ControllerId comes last because it binds the where clause; every other column is
		// overwritten with the object's current values.
		Object[] values = { controller.getName(), controller.getDescription(), controller.getIpAddress(),
				controller.getPort(), controller.getConnectPassword(), controller.getDefault() ? 1 : 0,
				controller.getAddress(), controller.getFirmwareVersion(), controller.getSettingPassword(),
				controller.getUpdatetime(), controller.getStatus(), controller.getControllerId() };
		return helper.execSQL(sql, values);
	}

	/**
	 * 按控制器地址修改控制器
	 */
	public boolean UpdateController1(Controller controller) {
		// Matches on Address instead of ControllerId, so every row sharing that address is
		// rewritten, and neither Address nor ControllerId changes.
		String sql = "update s_controller set Name = ?,Description = ?,IPAddress = ?,Port = ?,Password = ?,IsDefault = ?,"
				+ "firmware_version = ?,SettingPassword = ?,updatetime = ?,status = ? where Address = ?";
		Object[] values = { controller.getName(), controller.getDescription(), controller.getIpAddress(),
				controller.getPort(), controller.getConnectPassword(), controller.getDefault() ? 1 : 0,
				controller.getFirmwareVersion(), controller.getSettingPassword(), controller.getUpdatetime(),
				controller.getStatus(), controller.getAddress() };
		return helper.execSQL(sql, values);
	}

	/**
	 * 修改接入密码
	 */
	public boolean UpdateControllerConnectPassword(Controller controller) {
		// This and the single-column updates below change only their own column for the row with
		// the given ControllerId; the Controller's other fields are ignored.
		String sql = "update s_controller set Password = ? where ControllerId = ?";
		Object[] values = { controller.getConnectPassword(), controller.getControllerId() };
		return helper.execSQL(sql, values);
	}

	/**
	 * 修改配置密码
	 */
	public boolean UpdateControllerSettingPassword(Controller controller) {
		String sql = "update s_controller set SettingPassword = ? where ControllerId = ?";
		Object[] values = { controller.getSettingPassword(), controller.getControllerId() };
		return helper.execSQL(sql, values);
	}

	/**
	 * 修改固件版本
	 */
	public boolean UpdateControllerFirmwareVersion(Controller controller) {
		String sql = "update s_controller set firmware_version = ? where ControllerId = ?";
		Object[] values = { controller.getFirmwareVersion(), controller.getControllerId() };
		return helper.execSQL(sql, values);
	}

	/**
	 * 修改最后通信时间
	 */
	public boolean UpdateControllerUpdatetime(Controller controller) {
		String sql = "update s_controller set updatetime = ? where ControllerId = ?";
		Object[] values = { controller.getUpdatetime(), controller.getControllerId() };
		return helper.execSQL(sql, values);
	}

	/**
	 * 修改状态
	 */
	public boolean UpdateControllerstatus(Controller controller) {
		String sql = "update s_controller set status = ? where ControllerId = ?";
		Object[] values = { controller.getStatus(), controller.getControllerId() };
		return helper.execSQL(sql, values);
	}

	/**
	 * 删除指定控制器
	 */
	public boolean DeleteController(int controllerId) {
		String sql = "delete from s_controller where ControllerId = ?";
		// A delete that matches no row is not an SQL error; the returned value is whatever execSQL
		// reports.
		Object[] values = { controllerId };
		return helper.execSQL(sql, values);
	}

	/**
	 * 删除所有控制器
	 */
	public boolean DeleteController() {
		boolean result;
		try {
			// Wrapped so a thrown failure becomes false instead of propagating.
			result = helper.ClearData("delete from s_controller");
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
}
