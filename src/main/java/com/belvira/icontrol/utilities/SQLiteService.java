/*
 * Builds and migrates the app's local SQLite schema through Android's SQLiteOpenHelper, whose
 * table, view and seed statements are all held as string constants. onCreate lays out a fresh
 * database in one pass. onUpgrade either tears everything down and calls onCreate (stored version
 * below 8) or runs the addVersionN steps in ascending order for every N above the stored version.
 * The CREATE strings already declare the columns that the ALTER steps add to older databases, so
 * onCreate calls only the steps that create new tables (23 and 25). delecte runs a single
 * statement and swallows its failure, which lets a long teardown continue past objects that are
 * absent.
 */
package com.belvira.icontrol.utilities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvira.icontrol.xmlentities.Util;

public class SQLiteService extends SQLiteOpenHelper {

	/**
	 * 数据库的版本号
	 */
	private static final int VERSION = 26;

	/**
	 * Lays out s_controller with an AUTOINCREMENT Id and only address, port and password columns.
	 * It shares its table name with CREATE_CONTROLLER, so only one of the two layouts can exist in
	 * a database at a time.
	 */
	private static final String CREATE_NET_PARAMETER = "CREATE TABLE s_controller("
			+ "Id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "IPAddress VARCHAR(30) NOT NULL,"
			+ "Port INTEGER NOT NULL,"
			+ "[Password] VARCHAR(50) NOT NULL)";

	/**
	 * Supplies IPAddress, Port and Password in the column set of CREATE_NET_PARAMETER and leaves
	 * Id to AUTOINCREMENT.
	 */
	private static final String INSERT_CONTROLLER_DEFAULT_DATA = "INSERT INTO s_controller(IPAddress,Port,[Password]) VALUES('192.168.1.11',10010,'172168')";

	/**
	 * ControllerId is an INTEGER PRIMARY KEY, so SQLite makes it an alias of the rowid: an insert
	 * that omits it gets the current maximum plus one. SQLite does not enforce VARCHAR(n) lengths,
	 * so a 60-character Name is stored as is. IsDefault becomes 0 when an insert leaves it out.
	 * SettingPassword is already declared here.
	 */
	private static final String CREATE_CONTROLLER = "CREATE TABLE [s_controller]("
			+ "[ControllerId] INTEGER PRIMARY KEY,"
			+ "[Name] VARCHAR(30) NOT NULL,"
			+ "[Description] VARCHAR(50),"
			+ "[IPAddress] VARCHAR(30) NOT NULL,"
			+ "[Port] INTEGER NOT NULL,"
			+ "[Password] VARCHAR(50) NOT NULL,"
			+ "[IsDefault] INTEGER DEFAULT 0,"
			+ // 是否是默认的连接设备
			"[Address] VARCHAR(30)," + "[firmware_version] VARCHAR(50),"
			+ "[SettingPassword] VARCHAR(50)," + "[updatetime] VARCHAR(50),"
			+ "[status] VARCHAR(50)" + ")";

	/**
	 * Declares Version, Spare, PublicData and StateFlag, which addVersion11, addVersion16 and
	 * addVersion24 add only to upgraded databases. Running those ALTER steps on a freshly created
	 * d_sensor would fail with a duplicate column error.
	 */
	private static final String CREATE_SENSOR = "CREATE TABLE [d_sensor]("
			+ "[SensorId] INTEGER PRIMARY KEY,"
			+ "[ControllerId] INTEGER NOT NULL,"
			+ "[Name] VARCHAR(50) NOT NULL," + "[Description] VARCHAR(200),"
			+ "[SensorType] INTEGER NOT NULL," + "[Address] VARCHAR(20),"// 室内机，控制面板和传感器的地址
			+ "[modle] INTEGER,"// 类型模式子
			+ "[modle1] INTEGER,"
			+ "[Param1] VARCHAR(50)," + "[Param2] VARCHAR(50)," + // 针对四遥的参数
			"[SensorPattern] INTEGER,"// 智能屏的senso模式的配置opration模式
			+ "[Version] VARCHAR(20),"
			+ // 智能屏的版本号
			"[Spare] VARCHAR(20)," + "[PublicData] VARCHAR(20),"
			+ "[StateFlag] VARCHAR(20)" + ")";

	/**
	 * ControllerId has no REFERENCES clause, so SQLite does not check that the controller exists.
	 * initialstate holds the text FF when an insert omits it. Version, Param, Passage, Spare and
	 * StateFlag are declared here for fresh databases; older ones get them from addVersion11 and
	 * addVersion24.
	 */
	private static final String CREATE_CHANNEL = "CREATE TABLE [d_channel]("
			+ "[ChannelId] INTEGER PRIMARY KEY,"
			+ "[ControllerId] INTEGER NOT NULL,"
			+ "[Name] VARCHAR(50) NOT NULL," + "[Description] VARCHAR(200),"
			+ "[ChannelType] INTEGER NOT NULL," + "[Netid] VARCHAR(20) NOT NULL,"
			+ "[Address] VARCHAR(20) NOT NULL," + "[compensation] VARCHAR(50),"
			+ "[initialstate] VARCHAR(20) DEFAULT 'FF'," + "[Version] VARCHAR(20),"
			+ "[Param] VARCHAR(50)," + "[Passage] VARCHAR(50),"
			+ "[Spare] VARCHAR(20)," + "[StateFlag] VARCHAR(20)" + ")";

	/**
	 * Address is NOT NULL here, while addVersion13 adds a nullable Address to older databases. An
	 * upgraded table can therefore hold null addresses that a fresh one rejects.
	 */
	private static final String CREATE_CHANNEL_GROUP = "CREATE TABLE [d_channel_group]("
			+ "[ChannelGroupId] INTEGER PRIMARY KEY,"
			+ "[ControllerId] INTEGER NOT NULL,"
			+ "[Name] VARCHAR(50) NOT NULL,"
			+ "[Description] VARCHAR(200),"
			+ "[ChannelType] INTEGER NOT NULL," + "[Address] VARCHAR(20) NOT NULL"
			+ ")";

	/**
	 * Each row is the header of a control match. The channel, sensor and ctarea item tables refer
	 * back to it through ControlMatchId, and the three control-match views join those item tables
	 * on that id.
	 */
	private static final String CREATE_CONTROL_MATCH = "CREATE TABLE [s_control_match]("
			+ "[ControlMatchId] INTEGER PRIMARY KEY,"
			+ "[Name] VARCHAR(50) NOT NULL,"
			+ "[Description] VARCHAR(200),"
			+ "[ControlMatchType] INTEGER NOT NULL" + ")";

	/**
	 * Already carries addr, PublicData, Beiguangflag and Spare, which addVersion10, addVersion16
	 * and addVersion19 add to older databases. Display is absent here, and onCreate adds it
	 * afterwards with ALTER_COLUMN_SCENE.
	 */
	private static final String CREATE_SCENE = "CREATE TABLE [s_scene]("
			+ "[SceneId] INTEGER PRIMARY KEY,"
			+ "[Name] VARCHAR(50) NOT NULL,"
			+ "[Description] VARCHAR(200),"
			+ "[Enabled] INTEGER NOT NULL DEFAULT 0," + "[Orders] INTEGER DEFAULT 0,"
			+ "[addr] VARCHAR(20)," + "[PublicData] VARCHAR(20),"
			+ "[Beiguangflag] INTEGER DEFAULT 0 ," + "[Spare] VARCHAR(20)" + ")";

	/**
	 * initialct is stored as text with default '0', unlike s_ctarea where it is an INTEGER. addr
	 * is declared here for fresh databases and added by addVersion10 for upgraded ones.
	 */
	private static final String CREATE_AREA = "CREATE TABLE [s_area]("
			+ "[AreaId] INTEGER PRIMARY KEY,"
			+ "[Name] VARCHAR(50) NOT NULL,"
			+ "[Description] VARCHAR(200),"
			+ "[Display] INTEGER NOT NULL DEFAULT 0,"
			+ "[CtAreatype] INTEGER DEFAULT 0,"
			+ "[initialct] VARCHAR DEFAULT '0',"// 初始化的CT值
			+ "[Orders] INTEGER DEFAULT 0,"
			+ // 顺序 正序0 为倒序1
			"[addr] VARCHAR(20)" + ")";

	/**
	 * Links a channel group to a channel. Nothing here makes the ChannelGroupId and ChannelId pair
	 * unique, so the same link can be stored twice.
	 */
	private static final String CREATE_CHANNEL_CHANNELGROUP = "CREATE TABLE [s_channel_group_item]("
			+ "[ItemId] INTEGER PRIMARY KEY,"
			+ "[ChannelGroupId] INTEGER NOT NULL,"
			+ "[ChannelId] INTEGER NOT NULL," + "[Passage] VARCHAR(50),"
			+ "[Spare] VARCHAR(20)" + ")";

	/**
	 * ChannelId is matched against d_channel.ChannelId by v_control_match_channel_sensor and
	 * against d_channel_group.ChannelGroupId by v_control_match_channel_group_sensor. The same row
	 * appears in whichever view finds a match for its id.
	 */
	private static final String CREATE_CONTROL_MATCH_CHANNEL_ITEM = "CREATE TABLE [s_control_match_channel_item]("
			+ "[ItemId] INTEGER PRIMARY KEY,"
			+ "[ControlMatchId] INTEGER NOT NULL,"
			+ "[ChannelId] INTEGER NOT NULL,"
			+ "[ChannelType] INTEGER DEFAULT 0,"
			+ // 防止跟渠道类型重复了
			"[Passage] VARCHAR(50)," + "[Spare] VARCHAR(20)" + ")";

	/**
	 * State2, Delay, TriggerSensorId and TriggerSensorState are read by the control-match views,
	 * so renaming any of them means rebuilding those views too.
	 */
	private static final String CREATE_CONTROL_MATCH_SENSOR_ITEM = "CREATE TABLE [s_control_match_sensor_item]("
			+ "[ItemId] INTEGER PRIMARY KEY,"
			+ "[ControlMatchId] INTEGER NOT NULL,"
			+ "[SensorId] INTEGER NOT NULL,"
			+ "[GroupId] INTEGER DEFAULT 0,"
			+ "[EventLogic] VARCHAR(20),"
			+ "[Param] VARCHAR(200),"
			+ "[State] VARCHAR(200)," + "[State2] VARCHAR(20),"
			+ "[Delay] VARCHAAR(20)," + "[TriggerSensorId] INTEGER,"
			+ "[TriggerSensorState] VARCHAR(20)" + ")";

	/**
	 * Passage, Spare, State2 and Delay2 are declared for fresh databases. Older ones get them from
	 * addVersion12 and addVersion26 as VARCHAR(20), which SQLite treats the same.
	 */
	private static final String CREATE_SCENE_CHANNEL_ITEM = "CREATE TABLE [s_scene_channel_item]("
			+ "[ItemId] INTEGER PRIMARY KEY,"
			+ "[SceneId] INTEGER NOT NULL,"
			+ "[ChannelId] INTEGER NOT NULL,"
			+ "[State] VARCHAR(20) NOT NULL,"
			+ "[Delay] VARCHAR(20),"
			+ "[ChannelType] INTEGER DEFAULT 0,"
			+ "[Passage] VARCHAR(50),"
			+ "[Spare] VARCHAR(20)," + "[State2] VARCHAR(20)," // 控制面版触发的第二路继电器逻辑
			+ "[Delay2] VARCHAR(20)" // 智能屏控制单元
			+ ")";

	/**
	 * Delay reaches older databases through addVersion9. v_scene_sensor reads Param, EventLogic,
	 * GroupId and TriggerSensorId from this table.
	 */
	private static final String CREATE_SCENE_SENSOR_ITEM = "CREATE TABLE [s_scene_sensor_item]("
			+ "[ItemId] INTEGER PRIMARY KEY,"
			+ "[SceneId] INTEGER NOT NULL,"
			+ "[SensorId] INTEGER NOT NULL,"
			+ // 0代表触发 ，1提示编辑
			// ，2选择点--智能屏 3文本框触发场景，4 模糊搜索的动作---智能屏
			"[GroupId] INTEGER DEFAULT 0," + "[EventLogic] VARCHAR(20),"
			+ // 0表示 智能而 ；1表示分区 2按钮控制面板（状态比较） 3语音文字编辑
			"[Param] VARCHAR(200)," + // 组装好的string 参数
			"[Delay] VARCHAAR(20)," + // 延时时间
			"[TriggerSensorId] INTEGER" + ")";

	/**
	 * DoorName, Address, State and ChannelId are NOT NULL, so an insert must supply all four.
	 * OperationType, ChannelDefType and ChannelType fall back to 0.
	 */
	private static final String CREATE_DOOR_CHANNEL_ITEM = "CREATE TABLE [s_door_channel_item]("
			+ "[ItemId] INTEGER PRIMARY KEY,"
			+ "[DoorId] INTEGER NOT NULL,"
			+ "[OperationType] INTEGER DEFAULT 0,"
			+ "[ChannelDefType] INTEGER DEFAULT 0,"
			+ "[ChannelId] INTEGER NOT NULL,"
			+ "[State] VARCHAR(20) NOT NULL,"
			+ "[DoorName] VARCHAR(20) NOT NULL,"
			+ "[Address] VARCHAR(20) NOT NULL,"
			+ "[Delay] VARCHAR(20),"
			+ "[ChannelType] INTEGER DEFAULT 0" + ")";

	/**
	 * One row per channel assigned to an area. Passage and Spare reach older databases through
	 * addVersion12.
	 */
	private static final String CREATE_AREA_CHANNEL_ITEM = "CREATE TABLE [s_area_channel_item]("
			+ "[ItemId] INTEGER PRIMARY KEY,"
			+ "[AreaId] INTEGER NOT NULL,"
			+ "[ChannelId] INTEGER NOT NULL,"
			+ "[ChannelType] INTEGER DEFAULT 0,"
			+ // 防止跟渠道类型重复了
			"[Passage] VARCHAR(50)," + "[Spare] VARCHAR(20)" + ")";

	/**
	 * Read by v_area_sensor, which joins each row to its sensor and its area. A row whose SensorId
	 * or AreaId has no match is left out of that view.
	 */
	private static final String CREATE_AREA_SENSOR_ITEM = "CREATE TABLE [s_area_sensor_item]("
			+ "[ItemId] INTEGER PRIMARY KEY,"
			+ "[AreaId] INTEGER NOT NULL,"
			+ "[SensorId] INTEGER NOT NULL,"
			+ "[GroupId] INTEGER DEFAULT 0,"
			+ // 0--面版触发 1--提示编辑 2--精细选择
			"[EventLogic] VARCHAR(20)," + "[Param] VARCHAR(200),"
			+ "[State] VARCHAR(200)," + "[TriggerSensorId] INTEGER" + ")";

	/**
	 * Has no primary key column, so identical rows can coexist and only the implicit rowid tells
	 * them apart.
	 */
	private static final String CREATE_SHORT_CUT = "CREATE TABLE [s_short_cut]("
			+ "[ObjectId] INTEGER NOT NULL,"
			+ "[ObjectName] VARCHAR(50) NOT NULL,"
			+ "[ObjectType] INTEGER NOT NULL," + "[Orders] INTEGER NOT NULL"
			+ ")";

	/**
	 * DROP removes the table definition itself. DELETE_SHORT_CUT keeps the table and removes only
	 * its rows.
	 */
	public final static String DROP_SHORT_CUT = "DROP table [s_short_cut]";

	public final static String DELETE_SHORT_CUT = "delete from [s_short_cut]";

	/**
	 * Key has no UNIQUE constraint. Running the seed inserts a second time would store a second
	 * row for each key rather than replace the first.
	 */
	private static final String CREATE_CONFIG = "CREATE TABLE [s_config]("
			+ "[ConfigId] INTEGER PRIMARY KEY,"
			+ "[Key] VARCHAR(50) NOT NULL," + "[Value] VARCHAR(50) NOT NULL"
			+ ")";

	/**
	 * These seed inserts need CREATE_CONFIG to have run first. onCreate executes all six of them
	 * right after it, so each fresh database starts with one row per key.
	 */
	private static final String INSERT_CONFIG_SIGN = "INSERT INTO [s_config]([Key],[Value]) VALUES('IsDownLoad','0')";

	private static final String INSERT_CONFIG_VERSION = "INSERT INTO [s_config]([Key],[Value]) VALUES('version','10000')";

	private static final String INSERT_CONFIG_DATA_UPDATE_SIGN = "INSERT INTO [s_config]([Key],[Value]) VALUES('IsUpdate','0')";

	private static final String INSERT_CONFIG_CONNECT_PASSWORD = "INSERT INTO [s_config]([Key],[Value]) VALUES('ConnectPassword','172168')";

	private static final String INSERT_CONFIG_SETTING_PASSWORD = "INSERT INTO [s_config]([Key],[Value]) VALUES('SettingPassword','172168')";

	private static final String INSERT_CONFIG_SETTING_URL = "INSERT INTO [s_config]([Key],[Value]) VALUES('url','')";

	public final static String DELETE_CONFIG = "delete from [s_config]";

	/**
	 * onCreate runs this after CREATE_SCENE, because that table string lacks Display. Existing
	 * rows and inserts that omit the column get 0.
	 */
	private static final String ALTER_COLUMN_SCENE = "ALTER TABLE s_scene ADD COLUMN Display INTEGER DEFAULT 0";

	/**
	 * None of these drop strings uses IF EXISTS, so each throws when its table is absent. The
	 * version-below-8 path therefore runs them through delecte.
	 */
	public final static String DROP_S_CONTROLLER = "drop table [s_controller]";

	public final static String DROP_TABLE_CREATE_AREA = "drop table [s_area]";

	public static final String DROP_TABLE_CREATE_CHANNEL = "drop table [d_channel]";

	public static final String DROP_TABLE_CREATE_SENSOR = "drop table [d_sensor]";

	/**
	 * These keep each table and its schema and remove only the rows. The version-below-7 branch
	 * uses them in its finally block.
	 */
	public final static String DELETE_AREA = "delete from [s_area]";

	public final static String DELETE_CHANNEL_GROUP = "delete from [d_channel_group]";

	public final static String DELETE_CONTROL_MATCH = "delete from [s_control_match]";

	public final static String DELETE_SCENE = "delete from [s_scene]";

	public final static String DELETE_CHANNEL_CHANNELGROUP = "delete from [s_channel_group_item]";

	public final static String DELETE_CONTROL_MATCH_CHANNEL_ITEM = "delete from [s_control_match_channel_item]";

	public final static String DELETE_CONTROL_MATCH_SENSOR_ITEM = "delete from [s_control_match_sensor_item]";

	public final static String DELETE_SCENE_CHANNEL_ITEM = "delete from [s_scene_channel_item]";

	public final static String DELETE_SCENE_SENSOR_ITEM = "delete from [s_scene_sensor_item]";

	public final static String DELETE_DOOR_CHANNEL_ITEM = "delete from [s_door_channel_item]";

	public final static String DELETE_AREA_CHANNEL_ITEM = "delete from [s_area_channel_item]";

	public final static String DELETE_AREA_SENSOR_ITEM = "delete from [s_area_sensor_item]";

	public final static String DROP_CHANNEL_GROUP = "DROP table [d_channel_group]";

	public final static String DROP_CONTROL_MATCH = "DROP table [s_control_match]";

	public final static String DROP_SCENE = "DROP table [s_scene]";

	public final static String DROP_CHANNEL_CHANNELGROUP = "DROP table [s_channel_group_item]";

	public final static String DROP_CONTROL_MATCH_CHANNEL_ITEM = "DROP table [s_control_match_channel_item]";

	public final static String DROP_CONTROL_MATCH_SENSOR_ITEM = "DROP table [s_control_match_sensor_item]";

	public final static String DROP_SCENE_CHANNEL_ITEM = "DROP table [s_scene_channel_item]";

	public final static String DROP_SCENE_SENSOR_ITEM = "DROP table [s_scene_sensor_item]";

	public final static String DROP_DOOR_CHANNEL_ITEM = "DROP table [s_door_channel_item]";

	public final static String DROP_AREA_CHANNEL_ITEM = "DROP table [s_area_channel_item]";

	public final static String DROP_AREA_SENSOR_ITEM = "DROP table [s_area_sensor_item]";

	public final static String DROP_CONFIG = "DROP table [s_config]";

	/**
	 * The two item tables are joined only on ControlMatchId, so a match with 2 channel items and 3
	 * sensor items yields 2 × 3 = 6 rows. All joins are inner, so an item whose channel or sensor
	 * row is missing drops out. Passage is read from the channel item as MPassage.
	 */
	private static final String CREATE_VIEW_CONTROL_MATCH_SENSOR_CHANNEL = "CREATE VIEW [v_control_match_channel_sensor] AS "
			+ "SELECT s_cmci.ControlMatchId,s_cmci.ChannelType AS Type,s_cmsi.GroupId,s_cmsi.EventLogic,"
			+ "s_cmsi.Param,s_cmsi.State,s_cmsi.Delay,s_cmsi.TriggerSensorId,s_cmsi.TriggerSensorState,"
			+ "d_c.ChannelId,d_c.Name AS ChannelName,d_c.ChannelType,d_c.Netid,d_c.Address AS ChannelAddress,"
			+ "d_s.SensorId,d_s.Name AS SensorName,d_s.SensorType,d_s.Address AS SensorAddress,d_s.Param1,d_s.Param2,s_cmsi.State2,s_cmci.Passage AS MPassage "
			+ "FROM s_control_match_channel_item AS s_cmci "
			+ "JOIN s_control_match_sensor_item AS s_cmsi "
			+ "ON s_cmci.ControlMatchId = s_cmsi.ControlMatchId "
			+ "JOIN d_channel AS d_c "
			+ "ON s_cmci.ChannelId = d_c.ChannelId "
			+ "JOIN d_sensor AS d_s "
			+ "ON d_s.SensorId = s_cmsi.SensorId";

	public final static String DROP_VIEW_CONTROL_MATCH_SENSOR_CHANNEL = "DROP view [v_control_match_channel_sensor]";

	public final static String DELETE_VIEW_CONTROL_MATCH_SENSOR_CHANNEL = "delete from [v_control_match_channel_sensor]";

	/*--------------------------------------------s_blocking-----------------------------------------------------*/
	private static final String CREATE_BLOCKING = "CREATE TABLE [s_blocking]("
			+ "[Id] INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "[Name] VARCHAR(50)," + "[Description] VARCHAR(200))";
	/**
	 * The <8 teardown drops s_blocking and onCreate recreates it. Its AUTOINCREMENT Id never hands
	 * out the id of a deleted row: after ids 1 to 3, deleting 3 and inserting gives 4, not 3.
	 */
	public final static String DROP_TABLE_BLOCKING = "DROP table [s_blocking]";
	/*--------------------------------------------s_blocking-----------------------------------------------------*/

	private static final String ALTER_MATCH_CHANNEL_ADD_PASSAGE = "ALTER TABLE  [s_control_match_channel_item] ADD [Passage] VARCHAR(20)";
	/**
	 * The Passage and Spare ALTER pairs run only from addVersion12, on databases created before
	 * those columns. Each statement fails if its column already exists.
	 */
	private static final String ALTER_MATCH_CHANNEL_ADD_SHARE = "ALTER TABLE  [s_control_match_channel_item] ADD [Spare] VARCHAR(20)";

	private static final String ALTER_GROUP_CHANNEL_ADD_PASSAGE = "ALTER TABLE  [s_channel_group_item] ADD [Passage] VARCHAR(20)";
	private static final String ALTER_GROUP_CHANNEL_ADD_SHARE = "ALTER TABLE  [s_channel_group_item] ADD [Spare] VARCHAR(20)";

	private static final String ALTER_SCENE_CHANNEL_ADD_PASSAGE = "ALTER TABLE  [s_scene_channel_item] ADD [Passage] VARCHAR(20)";
	private static final String ALTER_SCENE_CHANNEL_ADD_SHARE = "ALTER TABLE  [s_scene_channel_item] ADD [Spare] VARCHAR(20)";

	private static final String ALTER_AREA_CHANNEL_ADD_PASSAGE = "ALTER TABLE  [s_area_channel_item] ADD [Passage] VARCHAR(20)";
	private static final String ALTER_AREA_CHANNEL_ADD_SHARE = "ALTER TABLE  [s_area_channel_item] ADD [Spare] VARCHAR(20)";

	/**
	 * Run by addVersion13. Unlike the fresh CREATE_CHANNEL_GROUP, the column it adds accepts
	 * nulls.
	 */
	private static final String ALTER_CHANNELGROUP_ADD_ADDRESS = "ALTER TABLE  [d_channel_group] ADD [Address] VARCHAR(20)";

	/**
	 * Run by addVersion26. CREATE_SCENE_CHANNEL_ITEM already declares both columns, which is why
	 * onCreate never calls that step.
	 */
	private static final String ALTER_SCENE_CHANNEL_ITEM_ADD_State2 = "ALTER TABLE  [s_scene_channel_item] ADD [State2] VARCHAR(20)";
	private static final String ALTER_SCENE_CHANNEL_ITEM_ADD_Delay2 = "ALTER TABLE  [s_scene_channel_item] ADD [Delay2] VARCHAR(20)";

	/**
	 * Run by addVersion9, the first step of the stepwise upgrade.
	 */
	private static final String ALTER_SCENEITEM_ADD_Delay = "ALTER TABLE  [s_scene_sensor_item] ADD [Delay] VARCHAR(20)";

	/**
	 * Run by addVersion10 to give scenes and areas an addr column.
	 */
	private static final String ALTER_SCEBE_ADD_ADDR = "ALTER TABLE  [s_scene] ADD [addr] VARCHAR(20)";
	private static final String ALTER_AREA_ADD_ADDR = "ALTER TABLE  [s_area] ADD [addr] VARCHAR(20)";

	/**
	 * These six ALTERs run together in addVersion11. CREATE_SENSOR and CREATE_CHANNEL declare the
	 * same columns for fresh databases.
	 */
	private static final String ALTER_SENSOR_ADD_VERSION = "ALTER TABLE  [d_sensor] ADD [Version] VARCHAR(20)";
	private static final String ALTER_SENSOR_ADD_SHARE = "ALTER TABLE  [d_sensor] ADD [Spare] VARCHAR(20)";
	private static final String ALTER_CHANNEL_ADD_VERSION = "ALTER TABLE  [d_channel] ADD [Version] VARCHAR(20)";
	private static final String ALTER_CHANNEL_ADD_PARAM = "ALTER TABLE  [d_channel] ADD [Param] VARCHAR(20)";
	private static final String ALTER_CHANNEL_ADD_PASSAGE = "ALTER TABLE  [d_channel] ADD [Passage] VARCHAR(20)";
	private static final String ALTER_CHANNEL_ADD_SHARE = "ALTER TABLE  [d_channel] ADD [Spare] VARCHAR(20)";

	/*--------------------------------------------s_blocking_match_channel_item-----------------------------------------------------*/
	private static final String CREATE_BLOCKING_MATCH_CHANNEL_ITEM = "CREATE TABLE [s_blocking_match_channel_item]("
			+ "[Id] INTEGER PRIMARY KEY,"
			+ "[BlockingId] INTEGER NOT NULL,"
			+ "[ChannelId] INTEGER NOT NULL"
			+ ")";
	/**
	 * Dropped in the <8 teardown and recreated by onCreate from
	 * CREATE_BLOCKING_MATCH_CHANNEL_ITEM.
	 */
	public final static String DROP_TABLE_BLOCKING_MATCH_CHANNEL_ITEM = "DROP table [s_blocking_match_channel_item]";

	/*--------------------------------------------s_blocking_match_sensor_item-----------------------------------------------------*/
	private static final String CREATE_BLOCKING_MATCH_SENSOR_ITEM = "CREATE TABLE [s_blocking_match_sensor_item]("
			+ "[Id] INTEGER PRIMARY KEY,"
			+ "[BlockingId] INTEGER NOT NULL,"
			+ "[SensorId] INTEGER NOT NULL,"
			+ "[EventLogic] VARCHAR(20),"
			+ "[Param] VARCHAR(200),"
			+ "[State] VARCHAR(20)," + "[State2] VARCHAR(20),"
			+ "[Delay] VARCHAR(20)," + "[SensorType] BOOLEAN" + ")";
	/**
	 * The table this drops declares SensorType as BOOLEAN. SQLite has no boolean storage class and
	 * gives that column NUMERIC affinity, so true and false are kept as 1 and 0.
	 */
	public final static String DROP_TABLE_BLOCKING_MATCH_SENSOR_ITEM = "DROP table [s_blocking_match_sensor_item]";

	/*--------------------------------------------s_blocking_match_sensor-----------------------------------------------------*/
	private static final String CREATE_BLOCKING_MATCH_SENSOR = "CREATE TABLE [s_blocking_match_sensor]("
			+ "[Id] INTEGER PRIMARY KEY,"
			+ "[BlockingId] INTEGER NOT NULL,"
			+ "[SensorId] INTEGER NOT NULL"
			+ ")";
	/**
	 * Dropped in the <8 teardown through delecte and recreated by onCreate.
	 */
	public final static String DROP_TABLE_BLOCKING_MATCH_SENEOR = "DROP table [s_blocking_match_sensor]";

	/*--------------------------------------------s_ctarea-----------------------------------------------------*/
	private static final String CREATE_CTAREA = "CREATE TABLE [s_ctarea]("
			+ "[AreaId] INTEGER PRIMARY KEY,"
			+ "[Name] VARCHAR(50) NOT NULL,"
			+ "[Description] VARCHAR(200),"
			+ "[Display] INTEGER NOT NULL DEFAULT 0,"
			+ "[CtAreatype] INTEGER NOT NULL DEFAULT 0,"
			+ "[initialct] INTEGER DEFAULT 0,"
			+ "[Orders] INTEGER DEFAULT 0"
			+ ")";
	/**
	 * s_ctarea declares initialct as INTEGER default 0, while s_area keeps initialct as text. A
	 * value copied between the two changes storage class.
	 */
	public final static String DROP_TABLE_CTAREA = "drop table [s_ctarea]";

	/*--------------------------------------------s_ctarea_channel_item-----------------------------------------------------*/
	public final static String DROP_TABLE_CTAREA_CHANNEL = "drop table [s_ctarea_channel_item]";

	/**
	 * Links a CT area to a channel; ChannelType falls back to 0 when omitted.
	 */
	private static final String CREATE_CTAREA_CHANNEL_ITEM = "CREATE TABLE [s_ctarea_channel_item]("
			+ "[ItemId] INTEGER PRIMARY KEY,"
			+ "[AreaId] INTEGER NOT NULL,"
			+ "[ChannelId] INTEGER NOT NULL,"
			+ "[ChannelType] INTEGER DEFAULT 0"
			+ ")";

	/*--------------------------------------------s_control_match_ctarea_item-----------------------------------------------------*/
	public final static String DROP_TABLE_CTAREA_MATCH = "drop table [s_control_match_ctarea_item]";

	/**
	 * ChannelId here holds an s_ctarea AreaId: v_control_match_ctarea_sensor joins it on
	 * s_ctarea.AreaId, not on d_channel.
	 */
	private static final String CREATE_CONTROL_MATCH_CTAREA_ITEM = "CREATE TABLE [s_control_match_ctarea_item]("
			+ "[ItemId] INTEGER PRIMARY KEY,"
			+ "[ControlMatchId] INTEGER NOT NULL,"
			+ "[ChannelId] INTEGER NOT NULL,"
			+ "[ChannelType] INTEGER DEFAULT 0" + ")";

	/*--------------------------------------------v_control_match_ctarea_sensor-----------------------------------------------------*/
	public final static String DROP_TABLE_CTAREA_MATCH_SENSOR = "drop VIEW [v_control_match_ctarea_sensor]";

	/**
	 * The string DROP_TABLE_CTAREA_MATCH_SENSOR drops this view, not a table. As with the channel
	 * view, each control match yields one row per pairing of its ctarea items with its sensor
	 * items. CtAreatype and initialct come from s_ctarea.
	 */
	private static final String CREATE_VIEW_CONTROL_MATCH_SENSOR_CTAREA = "CREATE VIEW [v_control_match_ctarea_sensor] AS "
			+ "SELECT s_cmci.ControlMatchId,s_cmci.ChannelType AS Type,s_cmsi.GroupId,s_cmsi.EventLogic,"
			+ "s_cmsi.Param,s_cmsi.State,s_cmsi.Delay,s_cmsi.TriggerSensorId,s_cmsi.TriggerSensorState,"
			+ "d_c.AreaId,d_c.Name AS ChannelName,d_c.CtAreatype,d_c.initialct,"
			+ "d_s.SensorId,d_s.Name AS SensorName,d_s.SensorType,d_s.Address AS SensorAddress,d_s.Param1,d_s.Param2 "
			+ "FROM s_control_match_ctarea_item AS s_cmci "
			+ "JOIN s_control_match_sensor_item AS s_cmsi "
			+ "ON s_cmci.ControlMatchId = s_cmsi.ControlMatchId "
			+ "JOIN s_ctarea AS d_c "
			+ "ON s_cmci.ChannelId = d_c.AreaId "
			+ "JOIN d_sensor AS d_s "
			+ "ON d_s.SensorId = s_cmsi.SensorId";

	/**
	 * ChannelId is the primary key, so each channel maps to at most one AreaId in this layout.
	 */
	private static final String CREATE_OLD_AREA_CHANNEL = "CREATE TABLE [s_area_channel]("
			+ "[ChannelId] INTEGER PRIMARY KEY,"
			+ "[AreaId] INTEGER NOT NULL" + ")";

	/**
	 * Inner joins give one row per area sensor item whose sensor and area both exist. Area fields
	 * and sensor fields come back side by side.
	 */
	private static final String CREATE_VIEW_AREA_SENSOR = "CREATE VIEW [v_area_sensor] AS "
			+ "select s_asi.[AreaId],s_a.[Name],s_a.[Description],s_a.[Display],s_a.[Orders],s_asi.[SensorId],"
			+ "s_asi.[GroupId],s_asi.[EventLogic],s_asi.[Param],s_asi.[State],s_asi.[TriggerSensorId],"
			+ "d_s.[Name],d_s.[ControllerId],d_s.[Description],d_s.[Address],d_s.[SensorType],"
			+ "d_s.[Param1],d_s.[Param2] "
			+ "from s_area_sensor_item as s_asi "
			+ "join d_sensor as d_s " + "on s_asi.SensorId = d_s.SensorId "
			+ "join s_area as s_a " + "on s_asi.[AreaId] = s_a.[AreaId]";

	public final static String DELETE_VIEW_AREA_SENSOR = "delete from [v_area_sensor]";

	public final static String DROP_VIEW_AREA_SENSOR = "DROP view [v_area_sensor]";

	/**
	 * Scenes without sensor items are absent, since the joins are inner. Each remaining row pairs
	 * one scene with one of its sensor items and that item's sensor.
	 */
	private static final String CREATE_VIEW_SCENE_SENSOR = "CREATE VIEW [v_scene_sensor] AS "
			+ "select s_s.[SceneId],s_s.[Name],s_s.[Description],s_s.[Enabled],s_s.[Orders],s_ssi.[ItemId],"
			+ "s_ssi.[SensorId],s_ssi.[Param],s_ssi.[EventLogic],s_ssi.[GroupId],"
			+ "s_ssi.[TriggerSensorId],"
			+ "d_s.[Name],d_s.[ControllerId],d_s.[Description],d_s.[Description],"
			+ "d_s.[SensorType],d_s.[Param1],d_s.[Param2] "
			+ "from s_scene as s_s "
			+ "join s_scene_sensor_item as s_ssi "
			+ "on s_s.[SceneId] = s_ssi.[SceneId] "
			+ "join d_sensor as d_s "
			+ "on d_s.[SensorId] = s_ssi.[SensorId];";

	public final static String DELETE_VIEW_SCENE_SENSOR = "delete from [v_scene_sensor]";

	public final static String DROP_VIEW_SCENE_SENSOR = "DROP view [v_scene_sensor]";

	/**
	 * addVersion15 runs this before recreating the view. Without IF EXISTS it throws when the view
	 * is missing, and that aborts the upgrade.
	 */
	public static final String DROP_VIEW_CONTROL_MATCH_SENSOR_CHANNEL_GROUP = "DROP view [v_control_match_channel_group_sensor]";

	/**
	 * Reads the same s_control_match_channel_item rows as the channel view, but matches ChannelId
	 * against channel group ids. A match with one group item and two sensor items yields two rows.
	 */
	private static final String CREATE_VIEW_CONTROL_MATCH_SENSOR_CHANNEL_GROUP = "CREATE VIEW [v_control_match_channel_group_sensor] AS "
			+ "SELECT s_cmci.ControlMatchId,s_cmci.ChannelType AS Type,s_cmsi.GroupId,s_cmsi.EventLogic,"
			+ "s_cmsi.Param,s_cmsi.State,s_cmsi.Delay,s_cmsi.TriggerSensorId,s_cmsi.TriggerSensorState,"
			+ "d_c_g.ChannelGroupId,d_c_g.Name AS ChannelName,d_c_g.ChannelType,"
			+ "d_s.SensorId,d_s.Name AS SensorName,d_s.SensorType,d_s.Address AS SensorAddress,d_s.Param1,d_s.Param2,s_cmsi.State2 "
			+ "FROM s_control_match_channel_item AS s_cmci "
			+ "JOIN s_control_match_sensor_item AS s_cmsi "
			+ "ON s_cmci.ControlMatchId = s_cmsi.ControlMatchId "
			+ "JOIN d_channel_group AS d_c_g "
			+ "ON s_cmci.ChannelId = d_c_g.ChannelGroupId "
			+ "JOIN d_sensor AS d_s "
			+ "ON d_s.SensorId = s_cmsi.SensorId";

	public final static String DELETE_VIEW_CONTROL_MATCH_SENSOR_CHANNEL_GROUP = "delete from [v_control_match_channel_group_sensor]";

	/**
	 * Run by addVersion16 together with ALTER_SENSOR_ADD_PUBLCIDATA.
	 */
	private static final String ALTER_SCEBE_ADD_PUBLCIDATA = "ALTER TABLE  [s_scene] ADD [PublicData] VARCHAR(20)";
	private static final String ALTER_SCEBE_ADD_BEIGUANGFLAG = "ALTER TABLE  [s_scene] ADD [Beiguangflag] INTEGER DEFAULT 0 "; // 是否使用背光屏
	private static final String ALTER_SCEBE_ADD_SPARE = "ALTER TABLE  [s_scene] ADD [Spare] VARCHAR(20)"; // 预留字段
	private static final String ALTER_SENSOR_ADD_PUBLCIDATA = "ALTER TABLE  [d_sensor] ADD [PublicData] VARCHAR(20)"; // 面板的公共数据
	/**
	 * CREATE_CONTROLLER already declares SettingPassword, so on a freshly created s_controller
	 * this ALTER fails with a duplicate column error.
	 */
	private static final String SET_PASSWORD = "ALTER TABLE s_controller ADD COLUMN SettingPassword VARCHAR DEFAULT 0";

	/*--------------------------------------------s_appliance-----------------------------------------------------*/
	private static final String CREATE_APPLIANCE = "CREATE TABLE [s_appliance]("
			+ "[Id] INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "[ChannelId] INTEGER NOT NULL," + "[Name] VARCHAR(50) NOT NULL,"
			+ "[Temperature] INTEGER NOT NULL," + "[Position] INTEGER NOT NULL,"
			+ "[State] INTEGER,"
			+ // 开 关 停 0 1 2
			"[EquipmentType] INTEGER NOT NULL" + ")";
	/**
	 * s_appliance uses AUTOINCREMENT, so its Id values keep rising across deletions until the
	 * table is dropped here.
	 */
	public final static String DROP_TABLE_SMS_APPLIANCE = "DROP table [s_appliance]";
	/*--------------------------------------------s_appliance-----------------------------------------------------*/
	/*--------------------------------------------s_sms-----------------------------------------------------*/
	private static final String CREATE_SMS = "CREATE TABLE [s_sms]("
			+ "[Id] INTEGER PRIMARY KEY," + "[Name] NVARCHAR(20) NOT NULL,"
			+ "[Description] NVARCHAR(40)," + "[SmsContent] INTEGER NOT NULL"
			+ ")";
	/**
	 * Dropped in the <8 teardown and recreated by onCreate from CREATE_SMS.
	 */
	public final static String DROP_TABLE_SMS = "DROP table [s_sms]";
	/*--------------------------------------------s_sms-----------------------------------------------------*/
	/*--------------------------------------------s_sms_receiver-----------------------------------------------------*/
	private static final String CREATE_SMS_RECEIVER = "CREATE TABLE [s_sms_receiver]("
			+ "[Id] INTEGER PRIMARY KEY,"
			+ "[Number] NVARCHAR(20) NOT NULL" + ")";
	/**
	 * Dropped in the <8 teardown and recreated by onCreate from CREATE_SMS_RECEIVER.
	 */
	public final static String DROP_TABLE_SMS_RECEIVER = "DROP table [s_sms_receiver]";

	/**
	 * Each row pairs an SmsId with an SmsReceiverId. ItemId is AUTOINCREMENT, and no constraint
	 * stops the same pair from being stored twice.
	 */
	private static final String CREATE_SMS_RECEIVER_ITEM = "CREATE TABLE [s_sms_receiver_item]("
			+ "[ItemId] INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "[SmsId] INTEGER NOT NULL," + "[SmsReceiverId] INTEGER NOT NULL"
			+ ")";
	/**
	 * Dropped in the <8 teardown through delecte; onCreate recreates it.
	 */
	public final static String DROP_TABLE_SMS_RECEIVER_ITEM = "DROP table [s_sms_receiver_item]";
	/*--------------------------------------------s_sms_receiver-----------------------------------------------------*/
	/**
	 * s_sms_content
	 */
	private static final String CREATE_SMS_CONTENT = "CREATE TABLE [s_sms_content]("
			+ "[Id] INTEGER PRIMARY KEY," + "[Content] NVARCHAR(100) NOT NULL"
			+ ")";
	/**
	 * Dropped in the <8 teardown through delecte; onCreate recreates it.
	 */
	public final static String DROP_TABLE_SMS_CONTENT = "DROP table [s_sms_content]";
	/**
	 * s_sms_trigger
	 */
	private static final String CREATE_SMS_TRIGGER = "CREATE TABLE [s_sms_trigger]("
			+ "[ItemId] INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "[SmsId] INTEGER NOT NULL,"
			+ "[TriggerId] INTEGER NOT NULL,"
			+ "[TriggerType] INTEGER NOT NULL," + "[Params] VARCHAR(40)" + ")";

	/**
	 * Dropped in the <8 teardown through delecte; onCreate recreates it.
	 */
	public final static String DROP_TABLE_SMS_TRIGGER = "DROP table [s_sms_trigger]";

	/**
	 * Created by onCreate directly and by addVersion17 for upgraded databases. SceneId as primary
	 * key allows one row per scene id.
	 */
	private static final String CREATE_PUBLICSCENE = "CREATE TABLE [s_public_scene]("
			+ "[SceneId] INTEGER PRIMARY KEY,"
			+ "[Name] VARCHAR(50) NOT NULL,"
			+ "[addr] VARCHAR(20)," + "[PublicData] VARCHAR(20)" + ")";

	/**
	 * Created by onCreate directly and by addVersion18 for upgraded databases.
	 */
	private static final String CREATE_SINGLEKEYSET = "CREATE TABLE [s_single_keyset]("
			+ "[SingleKeySetId] INTEGER PRIMARY KEY,"
			+ "[ChannelLsit] VARCHAR(200)," + "[Address] VARCHAR(20),"
			+ "[Spare1] VARCHAR(50)," + "[Spare2] VARCHAR(50)" + ")";

	/**
	 * Created together with s_single_keyset. Rows refer to their set through SingleKeySetId.
	 */
	private static final String CREATE_SINGLEKEYSET_ITEM = "CREATE TABLE [s_single_keyset_item]("
			+ "[SingleKeySetItemId] INTEGER PRIMARY KEY,"
			+ "[SingleKeySetId] INTEGER NOT NULL,"
			+ "[SensorId] INTEGER NOT NULL,"
			+ "[EventLogic] VARCHAR(20),"
			+ "[Param] VARCHAR(200),"
			+ "[State] VARCHAR(20)," + "[State2] VARCHAR(20),"
			+ "[Delay] VARCHAR(20)," + "[Spare] VARCHAR(50)" + ")";

	/**
	 * Created by onCreate directly and by addVersion20 for upgraded databases.
	 */
	private static final String CREATE_FENQU = "CREATE TABLE [t_yinxiang_fenqu]("
			+ "[FenquId] INTEGER PRIMARY KEY,"
			+ "[equipment] VARCHAR(200)," + "[alllightsaddr] VARCHAR(50),"
			+ "[name] VARCHAR(20)," + "[state] INTEGER," + "[flag] VARCHAR(50),"
			+ "[spare1] VARCHAR(50)," + "[spare2] VARCHAR(50)" + ")";

	/**
	 * FenquId has no NOT NULL here, so an item can exist without a parent zone id.
	 */
	private static final String CREATE_FENQU_ITEM = "CREATE TABLE [t_yinxiang_fenqu_item]("
			+ "[FenquItemId] INTEGER PRIMARY KEY,"
			+ "[FenquId] INTEGER ,"
			+ "[alias] VARCHAR(20)," + "[refid] INTEGER," + "[reftype] INTEGER,"
			+ "[alllights] INTEGER," + "[infraredtype] INTEGER,"
			+ "[flag] VARCHAR(50)," + "[spare1] VARCHAR(50)," + "[spare2] VARCHAR(50)" + ")";

	/**
	 * Created by onCreate directly and by addVersion21 for upgraded databases.
	 */
	private static final String CREATE_TOUCHSCREEN_ITEM = "CREATE TABLE [t_touchscreen_item]("
			+ "[TouchScreenItemId] INTEGER PRIMARY KEY,"
			+ "[SensorId] INTEGER ,"
			+ "[refid] INTEGER,"
			+ "[reftype] INTEGER,"
			+ "[BaseType] INTEGER,"
			+ "[flag] VARCHAR(50),"
			+ "[spare1] VARCHAR(50)," + "[spare2] VARCHAR(50)" + ")";

	/**
	 * Created by onCreate directly and by addVersion22 for upgraded databases.
	 */
	private static final String CREATE_RGB_LIGHT_MODE = "CREATE TABLE [t_rgb_light_mode]("
			+ "[RGBLightModeId] INTEGER PRIMARY KEY,"
			+ "[ChannelId] INTEGER ,"
			+ "[ModeId] INTEGER,"
			+ "[Cofig] VARCHAR(200),"
			+ "[Delay] INTEGER,"
			+ "[CloseDelay] INTEGER,"
			+ "[Type] INTEGER,"
			+ "[spare1] VARCHAR(50)," + "[spare2] VARCHAR(50)" + ")";

	/**
	 * Created through addVersion23, which both onCreate and the stepwise upgrade call.
	 */
	private static final String CREATE_DEVICEGROUP = "CREATE TABLE [t_devicegroup]("
			+ "[DevicegroupId] INTEGER PRIMARY KEY,"
			+ "[Name] VARCHAR(50) NOT NULL,"
			+ "[Description] VARCHAR(200),"
			+ "[Enabled] INTEGER NOT NULL DEFAULT 0,"
			+ "[Display] INTEGER NOT NULL DEFAULT 0,"
			+ "[Orders] INTEGER DEFAULT 0,"
			+ "[addr] VARCHAR(20),"
			+ "[PublicData] VARCHAR(20),"
			+ "[Beiguangflag] INTEGER DEFAULT 0 ,"
			+ "[Spare] VARCHAR(20)" + ")";

	/**
	 * Both State and State2 are NOT NULL here, unlike s_scene_channel_item where only State is
	 * required.
	 */
	private static final String CREATE_DEVICEGROUP_CHANNEL_ITEM = "CREATE TABLE [s_devicegroup_channel_item]("
			+ "[ItemId] INTEGER PRIMARY KEY,"
			+ "[DevicegroupId] INTEGER NOT NULL,"
			+ "[ChannelId] INTEGER NOT NULL,"
			+ "[State] VARCHAR(20) NOT NULL,"
			+ "[State2] VARCHAR(20) NOT NULL,"
			+ "[Delay] VARCHAR(20) ,"
			+ "[Delay2] VARCHAR(20),"
			+ "[ChannelType] INTEGER DEFAULT 0,"
			+ "[Passage] VARCHAR(50)," + "[Spare] VARCHAR(20)" + ")";

	/**
	 * The third table built by addVersion23. It links device groups to sensors.
	 */
	private static final String CREATE_DEVICEGROUP_SENSOR_ITEM = "CREATE TABLE [s_devicegroup_sensor_item]("
			+ "[ItemId] INTEGER PRIMARY KEY,"
			+ "[DevicegroupId] INTEGER NOT NULL,"
			+ "[SensorId] INTEGER NOT NULL,"
			+ "[GroupId] INTEGER DEFAULT 0,"
			+ "[EventLogic] VARCHAR(20)," + "[Param] VARCHAR(200),"
			+ "[State] VARCHAR(20)," + "[Delay] VARCHAR(20),"
			+ "[TriggerSensorId] INTEGER" + ")";

	/**
	 * Run by addVersion24. CREATE_SENSOR and CREATE_CHANNEL already declare StateFlag for fresh
	 * databases.
	 */
	private static final String ALTER_SENSOR_ADD_StateFlag = "ALTER TABLE  [d_sensor] ADD [StateFlag] VARCHAR(20)";
	private static final String ALTER_CHANNEL_ADD_StateFlag = "ALTER TABLE  [d_channel] ADD [StateFlag] VARCHAR(20)";
	/**
	 * Created through addVersion25. SceneId as primary key stores at most one parameter row per
	 * scene id.
	 */
	private static final String CREATE_SCENEPARAM = "CREATE TABLE [s_scene_param]("
			+ "[SceneId] INTEGER PRIMARY KEY,"
			+ "[ThirdPartyParam] VARCHAR(200),"
			+ "[ReportParam] VARCHAR(500)," + "[type] INTEGER DEFAULT 0 ,"
			+ "[State] VARCHAR(100)," + "[Spare1] VARCHAR(200) ,"
			+ "[Spare2] VARCHAR(200)" + ")";

	/**
	 * Opens the database whose file name comes from Util.getInstance(context).getDBName().
	 * SQLiteOpenHelper calls onCreate or onUpgrade on the first getReadableDatabase or
	 * getWritableDatabase, not in this constructor.
	 */
	public SQLiteService(Context context) {
		// VERSION is the target schema version. Raising it makes SQLiteOpenHelper call onUpgrade
		// with the stored version, so each increase needs a matching if-branch and CREATE strings
		// that already hold the new columns.
		super(context, Util.getInstance(context).getDBName(), null, VERSION);
	}

	/**
	 * SQLiteOpenHelper runs this inside a transaction and sets the stored version only if it
	 * returns normally. Any failing statement rolls back the whole schema.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_CONTROLLER);
		db.execSQL(CREATE_SENSOR);
		db.execSQL(CREATE_CHANNEL);
		db.execSQL(CREATE_CHANNEL_GROUP);
		db.execSQL(CREATE_CONTROL_MATCH);
		db.execSQL(CREATE_SCENE);
		db.execSQL(CREATE_AREA);
		db.execSQL(CREATE_CHANNEL_CHANNELGROUP);
		db.execSQL(CREATE_CONTROL_MATCH_CHANNEL_ITEM);
		db.execSQL(CREATE_CONTROL_MATCH_SENSOR_ITEM);
		db.execSQL(CREATE_SCENE_CHANNEL_ITEM);
		db.execSQL(CREATE_SCENE_SENSOR_ITEM);
		db.execSQL(CREATE_DOOR_CHANNEL_ITEM);
		db.execSQL(CREATE_AREA_CHANNEL_ITEM);
		db.execSQL(CREATE_AREA_SENSOR_ITEM);
		db.execSQL(CREATE_SHORT_CUT);
		db.execSQL(CREATE_CONFIG);
		// The s_config seeds must follow CREATE_CONFIG. The remaining three seeds follow at the
		// end of this block.
		db.execSQL(INSERT_CONFIG_SIGN);
		db.execSQL(INSERT_CONFIG_VERSION);
		db.execSQL(INSERT_CONFIG_DATA_UPDATE_SIGN);
		// Views are created after every table they read. The ctarea view follows below, after its
		// own tables.
		db.execSQL(CREATE_VIEW_CONTROL_MATCH_SENSOR_CHANNEL);
		db.execSQL(CREATE_VIEW_CONTROL_MATCH_SENSOR_CHANNEL_GROUP);
		db.execSQL(CREATE_VIEW_AREA_SENSOR);
		db.execSQL(CREATE_VIEW_SCENE_SENSOR);
		// Adds Display to s_scene because CREATE_SCENE does not declare it.
		db.execSQL(ALTER_COLUMN_SCENE);
		db.execSQL(INSERT_CONFIG_CONNECT_PASSWORD);
		db.execSQL(INSERT_CONFIG_SETTING_PASSWORD);
		db.execSQL(INSERT_CONFIG_SETTING_URL);

		// The SMS and appliance tables have no stepwise upgrade step. Older databases only get
		// them through the <8 teardown, which ends in this method.
		db.execSQL(CREATE_SMS);
		db.execSQL(CREATE_SMS_CONTENT);
		db.execSQL(CREATE_SMS_RECEIVER);
		db.execSQL(CREATE_SMS_RECEIVER_ITEM);
		db.execSQL(CREATE_SMS_TRIGGER);
		db.execSQL(CREATE_APPLIANCE);

		// The ctarea view at the end of this group reads s_ctarea, s_control_match_ctarea_item and
		// d_sensor, so it comes after their CREATE statements.
		db.execSQL(CREATE_BLOCKING);
		db.execSQL(CREATE_BLOCKING_MATCH_CHANNEL_ITEM);
		db.execSQL(CREATE_BLOCKING_MATCH_SENSOR_ITEM);
		db.execSQL(CREATE_BLOCKING_MATCH_SENSOR);
		db.execSQL(CREATE_CTAREA);
		db.execSQL(CREATE_CTAREA_CHANNEL_ITEM);
		db.execSQL(CREATE_CONTROL_MATCH_CTAREA_ITEM);
		db.execSQL(CREATE_VIEW_CONTROL_MATCH_SENSOR_CTAREA);

		// These are the same tables that addVersion17 to addVersion22 create for upgraded
		// databases.
		db.execSQL(CREATE_PUBLICSCENE);
		db.execSQL(CREATE_SINGLEKEYSET);
		db.execSQL(CREATE_SINGLEKEYSET_ITEM);
		db.execSQL(CREATE_FENQU);
		db.execSQL(CREATE_FENQU_ITEM);
		db.execSQL(CREATE_TOUCHSCREEN_ITEM);
		db.execSQL(CREATE_RGB_LIGHT_MODE);
		// Only steps 23 and 25 create tables missing from the statements above. Steps 24 and 26
		// are ALTERs whose columns the CREATE strings already declare, and would fail with a
		// duplicate column error here.
		this.addVersion23(db);
		this.addVersion25(db);
		DebugLog.E_Z("创建表---");
	}

	/**
	 * SQLiteOpenHelper calls this only when the stored version is below VERSION, inside a
	 * transaction. An exception rolls it back and leaves the stored version unchanged.
	 * Lower-to-higher only: a downgrade goes to the default onDowngrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Below 7 runs a partial rebuild and then the drop-everything branch, which 7 enters
		// directly and which ends with onCreate. 8 or more means stepwise migration.
		if (oldVersion < 7) {
			// These four drops run without delecte, so this branch expects all four tables to
			// exist.
			db.execSQL(DROP_S_CONTROLLER);
			db.execSQL(DROP_TABLE_CREATE_SENSOR);
			db.execSQL(DROP_TABLE_CREATE_CHANNEL);
			db.execSQL(DROP_TABLE_CREATE_AREA);
			// Recreates the four base tables with the current layouts.
			db.execSQL(CREATE_CONTROLLER);
			db.execSQL(CREATE_SENSOR);
			db.execSQL(CREATE_CHANNEL);
			db.execSQL(CREATE_AREA);
			// The first drop that throws skips the remaining drops in this try. The finally block
			// runs either way.
			try {
				db.execSQL(DROP_TABLE_CTAREA);
				db.execSQL(DROP_TABLE_CTAREA_CHANNEL);
				db.execSQL(DROP_TABLE_CTAREA_MATCH);
				db.execSQL(DROP_TABLE_CTAREA_MATCH_SENSOR);
			} catch (Exception e) {
				// 旧库中可能还没有这些表，忽略
			} finally {
				// The CREATE statements in this finally block run whether or not the drops above
				// succeeded.
				db.execSQL(CREATE_CTAREA);
				db.execSQL(CREATE_CTAREA_CHANNEL_ITEM);
				db.execSQL(CREATE_CONTROL_MATCH_CTAREA_ITEM);
				db.execSQL(CREATE_VIEW_CONTROL_MATCH_SENSOR_CTAREA);
				// These tables keep their existing schema and only lose their rows. s_config is
				// emptied here and is seeded again by the branch below.
				db.execSQL(this.DELETE_CHANNEL_GROUP);
				db.execSQL(this.DELETE_CONTROL_MATCH);
				db.execSQL(this.DELETE_SCENE);
				db.execSQL(this.DELETE_CHANNEL_CHANNELGROUP);
				db.execSQL(this.DELETE_CONTROL_MATCH_CHANNEL_ITEM);
				db.execSQL(this.DELETE_CONTROL_MATCH_SENSOR_ITEM);
				db.execSQL(this.DELETE_SCENE_CHANNEL_ITEM);
				db.execSQL(this.DELETE_SCENE_SENSOR_ITEM);
				db.execSQL(this.DELETE_DOOR_CHANNEL_ITEM);
				db.execSQL(this.DELETE_AREA_CHANNEL_ITEM);
				db.execSQL(this.DELETE_AREA_SENSOR_ITEM);
				db.execSQL(this.DELETE_SHORT_CUT);
				db.execSQL(this.DELETE_CONFIG);
			}
		}
		if (oldVersion < 8) {
			// Versions 7 and below reach this branch. Each drop goes through delecte, so a missing
			// table or view is logged and the next drop still runs.
			try {
				delecte(db, DROP_S_CONTROLLER);
				delecte(db, DROP_TABLE_CREATE_SENSOR);
				delecte(db, DROP_TABLE_CREATE_CHANNEL);
				delecte(db, DROP_TABLE_CREATE_AREA);
				delecte(db, DROP_CHANNEL_GROUP);
				delecte(db, DROP_CONTROL_MATCH);
				delecte(db, DROP_SCENE);
				delecte(db, DROP_CHANNEL_CHANNELGROUP);
				delecte(db, DROP_CONTROL_MATCH_CHANNEL_ITEM);
				delecte(db, DROP_CONTROL_MATCH_SENSOR_ITEM);
				delecte(db, DROP_SCENE_CHANNEL_ITEM);
				delecte(db, DROP_SCENE_SENSOR_ITEM);
				delecte(db, DROP_DOOR_CHANNEL_ITEM);
				delecte(db, DROP_AREA_CHANNEL_ITEM);
				delecte(db, DROP_AREA_SENSOR_ITEM);
				delecte(db, DROP_SHORT_CUT);
				delecte(db, this.DROP_CONFIG);
				delecte(db, this.DROP_VIEW_CONTROL_MATCH_SENSOR_CHANNEL);
				delecte(db, this.DROP_VIEW_CONTROL_MATCH_SENSOR_CHANNEL_GROUP);
				delecte(db, this.DROP_VIEW_AREA_SENSOR);
				delecte(db, this.DROP_VIEW_SCENE_SENSOR);
				delecte(db, this.DROP_TABLE_CTAREA);
				delecte(db, this.DROP_TABLE_CTAREA_CHANNEL);
				delecte(db, this.DROP_TABLE_CTAREA_MATCH);
				delecte(db, this.DROP_TABLE_CTAREA_MATCH_SENSOR);
				// SMS
				delecte(db, DROP_TABLE_SMS);
				delecte(db, this.DROP_TABLE_SMS_CONTENT);
				delecte(db, this.DROP_TABLE_SMS_RECEIVER);
				delecte(db, this.DROP_TABLE_SMS_RECEIVER_ITEM);
				delecte(db, this.DROP_TABLE_SMS_TRIGGER);
				delecte(db, DROP_TABLE_SMS_APPLIANCE);
				delecte(db, this.DROP_TABLE_BLOCKING);
				delecte(db, this.DROP_TABLE_BLOCKING_MATCH_CHANNEL_ITEM);
				delecte(db, this.DROP_TABLE_BLOCKING_MATCH_SENSOR_ITEM);
				delecte(db, this.DROP_TABLE_BLOCKING_MATCH_SENEOR);

			} catch (Exception e) {
			}
			// With the old tables and views dropped, onCreate rebuilds the whole schema and
			// reseeds s_config. Rows held by the old database are not carried over.
			this.onCreate(db);

		} else {
			// Stepwise migration for stored versions 8 and above. Example: a stored version of 20
			// fails every test up to 20 and passes the rest, so addVersion21 to addVersion26 run
			// in that order.
			if (oldVersion < 9) {
				this.addVersion9(db);
			}
			if (oldVersion < 10) {
				this.addVersion10(db);// 增加addr 存储场景地址
			}
			if (oldVersion < 11) {
				this.addVersion11(db);
			}
			if (oldVersion < 12) {
				this.addVersion12(db);
			}
			if (oldVersion < 13) {
				this.addVersion13(db);
			}
			if (oldVersion < 14) {
				this.addVersion14(db);
			}
			if (oldVersion < 15) {
				this.addVersion15(db);
			}
			if (oldVersion < 16) {
				this.addVersion16(db);
			}
			if (oldVersion < 17) {
				this.addVersion17(db);
			}
			if (oldVersion < 18) {
				this.addVersion18(db);
			}
			if (oldVersion < 19) {
				this.addVersion19(db);
			}
			if (oldVersion < 20) {
				this.addVersion20(db);
			}
			if (oldVersion < 21) {
				this.addVersion21(db);
			}
			if (oldVersion < 22) {
				this.addVersion22(db);
			}
			// addVersion23 is also called by onCreate, so fresh and upgraded databases share its
			// three tables.
			if (oldVersion < 23) {
				this.addVersion23(db);
			}
			if (oldVersion < 24) {
				this.addVersion24(db);
			}
			if (oldVersion < 25) {
				this.addVersion25(db);
			}
			// The last step matches VERSION 26. A new version needs its own branch below this one.
			if (oldVersion < 26) {
				this.addVersion26(db);
			}
		}
		// Runs after either branch, with both version numbers.
		DebugLog.E_Z(newVersion + "=oldVersion==" + oldVersion);
	}

	/**
	 * Adds State2 and Delay2 to scene channel items for databases stored below version 26.
	 */
	private void addVersion26(SQLiteDatabase db) {
		db.execSQL(ALTER_SCENE_CHANNEL_ITEM_ADD_State2);
		db.execSQL(ALTER_SCENE_CHANNEL_ITEM_ADD_Delay2);
	}

	/**
	 * Creates s_scene_param; onCreate calls this too, since no CREATE statement there covers it.
	 */
	private void addVersion25(SQLiteDatabase db) {
		db.execSQL(CREATE_SCENEPARAM);
	}

	/**
	 * Adds StateFlag to both d_sensor and d_channel; onCreate skips this because the CREATE
	 * strings already declare it.
	 */
	private void addVersion24(SQLiteDatabase db) {
		db.execSQL(ALTER_SENSOR_ADD_StateFlag);
		db.execSQL(ALTER_CHANNEL_ADD_StateFlag);
	}

	/**
	 * 创建设备组相关的表
	 * 
	 * @param db
	 */
	private void addVersion23(SQLiteDatabase db) {
		// Creates the device group header table and its channel and sensor item tables; both
		// onCreate and the stepwise upgrade call this.
		db.execSQL(CREATE_DEVICEGROUP);
		db.execSQL(CREATE_DEVICEGROUP_CHANNEL_ITEM);
		db.execSQL(CREATE_DEVICEGROUP_SENSOR_ITEM);
	}

	/**
	 * RGB灯模式表
	 * 
	 * @param db
	 */
	private void addVersion22(SQLiteDatabase db) {
		// Reached only from the stepwise upgrade; onCreate creates the same table directly.
		db.execSQL(CREATE_RGB_LIGHT_MODE);
	}

	/**
	 * TouchScreenItem
	 * 
	 * @param db
	 */
	private void addVersion21(SQLiteDatabase db) {
		// Reached only from the stepwise upgrade; onCreate creates t_touchscreen_item directly.
		db.execSQL(CREATE_TOUCHSCREEN_ITEM);
	}

	/**
	 * 音响分区
	 * 
	 * @param db
	 */
	private void addVersion20(SQLiteDatabase db) {
		// Creates the zone table and its item table together for databases stored below version
		// 20.
		db.execSQL(CREATE_FENQU);
		db.execSQL(CREATE_FENQU_ITEM);
	}

	/**
	 * 场景表增加背光屏标志和预留字段
	 * 
	 * @param db
	 */
	private void addVersion19(SQLiteDatabase db) {
		// Both ALTERs target s_scene; CREATE_SCENE already has these columns for fresh databases.
		db.execSQL(ALTER_SCEBE_ADD_BEIGUANGFLAG);
		db.execSQL(ALTER_SCEBE_ADD_SPARE);
	}

	/**
	 * 创建多按键的单级存储
	 * 
	 * @param db
	 */
	private void addVersion18(SQLiteDatabase db) {
		// Creates the key set table before its item table for databases stored below version 18.
		db.execSQL(CREATE_SINGLEKEYSET);
		db.execSQL(CREATE_SINGLEKEYSET_ITEM);
	}

	/**
	 * Creates s_public_scene for databases stored below version 17.
	 */
	private void addVersion17(SQLiteDatabase db) {
		db.execSQL(CREATE_PUBLICSCENE);
	}

	/**
	 * 在场景和传感器表格加上PublicData VARCHAR(20)
	 * 
	 * @param db
	 */
	private void addVersion16(SQLiteDatabase db) {
		// Adds PublicData to s_scene and d_sensor in one step.
		db.execSQL(ALTER_SCEBE_ADD_PUBLCIDATA);
		db.execSQL(ALTER_SENSOR_ADD_PUBLCIDATA);
	}

	/**
	 * 重建通道组联动视图
	 * 
	 * @param db
	 */
	private void addVersion15(SQLiteDatabase db) {
		// The drop has no IF EXISTS guard, so the group view must already exist; the recreate then
		// applies the current CREATE_VIEW_CONTROL_MATCH_SENSOR_CHANNEL_GROUP.
		db.execSQL(DROP_VIEW_CONTROL_MATCH_SENSOR_CHANNEL_GROUP);
		db.execSQL(CREATE_VIEW_CONTROL_MATCH_SENSOR_CHANNEL_GROUP);
	}

	/**
	 * Rebuilds the channel view after addVersion12 has run in the same chain. That step adds the
	 * Passage column the view reads as MPassage.
	 */
	private void addVersion14(SQLiteDatabase db) {
		db.execSQL(DROP_VIEW_CONTROL_MATCH_SENSOR_CHANNEL);
		db.execSQL(CREATE_VIEW_CONTROL_MATCH_SENSOR_CHANNEL);
	}

	/**
	 * 用于存储分组的地址
	 * 
	 * @param db
	 */
	private void addVersion13(SQLiteDatabase db) {
		// The added Address column accepts nulls, unlike the NOT NULL Address in
		// CREATE_CHANNEL_GROUP.
		db.execSQL(ALTER_CHANNELGROUP_ADD_ADDRESS);
	}

	/**
	 * 增加passage 参数
	 * 
	 * @param db
	 */
	private void addVersion12(SQLiteDatabase db) {
		// Eight ALTERs add Passage and Spare to four item tables. The first one that fails aborts
		// the rest and rolls back the upgrade.
		db.execSQL(ALTER_SCENE_CHANNEL_ADD_PASSAGE);
		db.execSQL(ALTER_SCENE_CHANNEL_ADD_SHARE);
		db.execSQL(ALTER_AREA_CHANNEL_ADD_PASSAGE);
		db.execSQL(ALTER_AREA_CHANNEL_ADD_SHARE);
		db.execSQL(ALTER_GROUP_CHANNEL_ADD_PASSAGE);
		db.execSQL(ALTER_GROUP_CHANNEL_ADD_SHARE);
		db.execSQL(ALTER_MATCH_CHANNEL_ADD_PASSAGE);
		db.execSQL(ALTER_MATCH_CHANNEL_ADD_SHARE);
	}

	/**
	 * 增加传感器和通道的字段
	 * 
	 * @param db
	 */
	private void addVersion11(SQLiteDatabase db) {
		// Adds Version and Spare to d_sensor and Version, Param, Passage and Spare to d_channel.
		db.execSQL(ALTER_SENSOR_ADD_VERSION);
		db.execSQL(ALTER_SENSOR_ADD_SHARE);
		db.execSQL(ALTER_CHANNEL_ADD_VERSION);
		db.execSQL(ALTER_CHANNEL_ADD_PARAM);
		db.execSQL(ALTER_CHANNEL_ADD_PASSAGE);
		db.execSQL(ALTER_CHANNEL_ADD_SHARE);
	}

	/**
	 * 增加场景和区域的地址字段
	 * 
	 * @param db
	 */
	private void addVersion10(SQLiteDatabase db) {
		// Adds addr to s_scene and s_area for databases stored below version 10.
		db.execSQL(ALTER_SCEBE_ADD_ADDR);
		db.execSQL(ALTER_AREA_ADD_ADDR);
	}

	/**
	 * First step of the stepwise chain, reached by databases stored at version 8.
	 */
	private void addVersion9(SQLiteDatabase db) {
		db.execSQL(ALTER_SCENEITEM_ADD_Delay);
	}

	/**
	 * Runs one statement and never lets its exception escape, so callers continue with the next
	 * statement. The <8 teardown uses it to drop tables and views that an older database may not
	 * have.
	 */
	private void delecte(SQLiteDatabase db, String sql) {

		try {
			db.execSQL(sql);
		} catch (Exception e) {
			// A failure is printed and its message passed to DebugLog.E_DPID, then the method
			// returns normally.
			e.printStackTrace();
			DebugLog.E_DPID("==" + e.getMessage());
		}

	}
}
