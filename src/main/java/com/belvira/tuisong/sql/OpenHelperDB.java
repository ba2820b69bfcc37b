/*
 * Defines the schema of the app's local SQLite database and keeps it in step across app updates. A
 * fresh install runs onCreate, which builds every table in its current form. An existing file runs
 * onUpgrade instead, which applies each later schema step in version order. Both paths must end
 * with the same tables and columns, so a schema change needs its CREATE or ALTER in onCreate, a
 * guarded step in onUpgrade and a higher VERSION. SQLiteOpenHelper calls both callbacks itself
 * when the database is first opened, and then records the new version.
 */
package com.belvira.tuisong.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds only SQL text and the two lifecycle callbacks. Callers reach the database through the
 * inherited getReadableDatabase or getWritableDatabase, and the first of those calls triggers
 * onCreate or onUpgrade.
 */
public class OpenHelperDB extends SQLiteOpenHelper {

    /**
     * File name inside the app's private database directory. Changing it starts a new, empty
     * database rather than migrating the old one.
     */
    private static final String DBNAME = "tuisong.db";

    /**
     * Tables declared with AUTOINCREMENT never reuse an id, even after the highest row is deleted.
     * SQLite does not enforce the varchar lengths here or below, so a longer string is stored
     * whole.
     */
    private final String CREATE_XIANGMU = "create table t_xiangmu (id integer primary key autoincrement,name varchar(20),city varchar(20),cityID varchar(20),fangjianid varchar(20),[IsDefault] INTEGER DEFAULT 0,[projectId] varchar(20))";
    private final String DROP_XIANGMU = "drop table if exists t_xiangmu";
    private final String CREATE_FANGJIAN = "create table t_fangjian (id integer primary key autoincrement,name varchar(20),houseid varchar(20),xiangmuid varchar(20),url varchar(100),version varchar(20),servers_version varchar(20),datetime varchar(50),path varchar(100),[flag] INTEGER DEFAULT 0)";
    private final String DROP_FANGJIAN = "drop table if exists t_fangjian";
    private final String CREATE_SE = "create table t_se (id integer primary key autoincrement,name varchar(20),address varchar(20),fangjianid varchar(20))";
    private final String DROP_SE = "drop table if exists t_se";
    /**
     * ConfigData is part of the CREATE here and is also added by ALTER_HONGWAI_ADD_ADDCONFIG for
     * older tables, so both definitions must match.
     */
    private final String CREATE_HONGWAIZHUANFA = "create table t_hongwai (id integer primary key autoincrement,address varchar(20),PositionID varchar(20),PositionName varchar(20),siQidong varchar(20),[Spare1] varchar(20),[Spare2] varchar(20),[ConfigData] varchar(3000))";
    private final String DROP_HONGWAIZHUANFA = "drop table if exists t_hongwai";
    private final String CREATE_KAIGUANDIANLAING = "create table t_dianliang (id integer primary key autoincrement,address varchar(20),state varchar(20),[Spare1] varchar(20),[Spare2] varchar(20))";
    private final String DROP_KAIGUANDIANLAING = "drop table if exists t_dianliang";
    private final String CREATE_SHEBEI_TIHUAN = "create table t_shebei_tihuan (id integer primary key autoincrement,address varchar(20),state varchar(20),fangjianid varchar(20),[Spare1] varchar(20),[Spare2] varchar(20))";
    /**
     * AddParam is part of the current CREATE. onUpgrade adds the same column through
     * ALTER_CONTROLMODEL_ADD_ADDPARAM when the table already existed at version 5 or 6, so keep
     * the two definitions matching.
     */
    private final String CREATE_CONTROL_MODEL = "create table t_controlmodel(controlmodelid integer primary key autoincrement,[modelType] INTEGER,sceneaddr varchar(20),gateway varchar(20),window varchar(20),[time] INTEGER,[Spare1] varchar(20),[Spare2] varchar(20),[Spare3] varchar(20),[AddParam] varchar(20))";
    private final String DROP_CONTROL_MODEL = "drop table if exists t_controlmodel";
    /**
     * controlmodelid links each row to t_controlmodel by value only. There is no FOREIGN KEY, so
     * deleting a model leaves its rows here unless the caller removes them as well.
     */
    private final String CREATE_CONTROL_MODEL_ITEM = "create table t_controlmodel_item(controlmodel_item_id integer primary key autoincrement,[controlmodelid] INTEGER,address varchar(20),param varchar(20),[Spare1] varchar(20),[Spare2] varchar(20),[Spare3] varchar(20))";
    private final String DROP_CONTROL_MODEL_ITEM = "drop table if exists t_controlmodel_item";
    private final String CREATE_CONTROL_MODEL_ZI_ITEM= "create table t_controlmodelzi_item(controlmodel_zi_item_id integer primary key autoincrement,[controlmodelid] INTEGER,address varchar(20),param varchar(20),[Spare1] varchar(20),[Spare2] varchar(20),[Spare3] varchar(20))";
    private final String DROP_CONTROL_MODEL_ZI_ITEM = "drop table if exists t_controlmodel_item";

    private final String CREATE_CONTROL_MODEL_CHANNEL_ITEM = "create table t_controlmodelchannel_item(controlmodel_item_id integer primary key autoincrement,[controlmodelid] INTEGER,address varchar(20),param varchar(20),[Spare1] varchar(20),[Spare2] varchar(20),[Spare3] varchar(20))";
    private final String DROP_CONTROL_MODEL_CHANNEL_ITEM = "drop table if exists t_controlmodelchannel_item";

    private final String CREATE_CONTROL_MODEL_TIAOJIAN = "create table t_controlmodel_tiaojian(controlmodel_tiaojian_id integer primary key autoincrement,[controlmodelid] INTEGER,type varchar(20),param varchar(20),[Spare1] varchar(20),[Spare2] varchar(20),[Spare3] varchar(20))";
    private final String DROP_CONTROL_MODEL_TIAOJIAN = "drop table if exists t_controlmodel_tiaojian";

    private final String CREATE_BEIGUANG_CHANGJING = "create table t_beiguang_changjing(beiguang_changjingid integer primary key autoincrement,address varchar(20),param varchar(20),sceneaddr varchar(50),sceneaddr2 varchar(50),[Spare1] varchar(20),[Spare2] varchar(20),[Spare3] varchar(20),[AddParam] varchar(20))";

    private final String CREATE_TIAOJIAN = "create table t_tiaojian(" +
            "[TiaojianId] integer primary key autoincrement," +
            "[Name] varchar(20)," +
            "[Type] INTEGER," +
            "[Param] varchar(100)," +
            "[Orders] INTEGER," +
            "[Spare1] varchar(20)," +
            "[Spare2] varchar(20)" +
            ")";//t_tiaojian
    private final String DROP_TIAOJIAN = "DROP TABLE IF EXISTS t_tiaojian";
    private final String CREATE_TIAOJIAN_ITEM = "create table t_tiaojian_item(" +
            "[TiaojianItemId] integer primary key autoincrement," +
            "[TiaojianId] INTEGER," +
            "[Type] INTEGER," +
            "[Param] varchar(100)," +
            "[Spare1] varchar(20)," +
            "[Spare2] varchar(20)" +
            ")";//t_tiaojian_item
    private final String DROP_TIAOJIAN_ITEM = "DROP TABLE IF EXISTS t_tiaojian_item";


    private final String CREATE_BEIGUANG_ZHUANGTAI = "create table t_beiguang_zhuangtai(beiguang_zhuangtaiid integer primary key autoincrement," +
            "[pattern_mode_num] INTEGER ," +
            "[pattern_mode_state1] varchar(20)," +
            "[pattern_mode_state2] varchar(20)," +
            "[pattern_mode_state3] varchar(20)," +
            "[pattern_mode_state4] varchar(20)," +
            "[Spare1] varchar(20)," +
            "[Spare2] varchar(20)" +
            ")";
    private final String CREATE_HONGWAIYINGSHE = "create table t_hongwai_yingshe(" +
            "[HongwaiYingsheId] integer primary key autoincrement," +
            "[Channelid] INTEGER ," +
            "[EncodingType] INTEGER ," +
            "[ButtonCode] varchar(50)," +
            "[MappingButtonCode] varchar(50)," +
            "[Spare1] varchar(20)," +
            "[Spare2] varchar(20)," +
            "[Spare3] varchar(20)" +
            ")";
    private final String DROP_HONGWAIYINGSHE = "DROP TABLE IF EXISTS t_hongwai_yingshe";
    private final String CREATE_HONGWAIMAKU = "create table t_hongwai_maku(" +
            "[HongwaimakuId] integer primary key autoincrement," +
            "[Channelid] INTEGER ," +
            "[EncodingType] INTEGER ," +
            "[ButtonCode] varchar(50)," +
            "[Spare1] varchar(20)," +
            "[Spare2] varchar(20)," +
            "[Spare3] varchar(20)" +
            ")";
    private final String DROP_HONGWAIMAKU = "DROP TABLE IF EXISTS t_hongwai_maku";

    /**
     * INTEGER PRIMARY KEY without AUTOINCREMENT makes WeizhiId the rowid alias, so SQLite may give
     * a new row the id of a deleted top row. The same holds for the other tables declared this way
     * below.
     */
    private static final String CREATE_WEIZHI = "CREATE TABLE [t_weizhi]([WeizhiId] INTEGER PRIMARY KEY,[positionId] INTEGER ,[positionName] VARCHAR(50),[projectId] INTEGER,[spare1] VARCHAR(50),[spare2] VARCHAR(50))";

    private static final String CREATE_QUYUZHUANGTAI  = "CREATE TABLE [t_quyuzhuangtai]([quyuzhuangtaiId] INTEGER PRIMARY KEY,[name]  VARCHAR(20),[state] VARCHAR(20),[update_mode] VARCHAR(20),[update_data] VARCHAR(200),[update_names] VARCHAR(200),[flag] INTEGER,[spare1] VARCHAR(50),[spare2] VARCHAR(50),[AddParam] VARCHAR(400))";

    private static final String CREATE_XUNICHUANGANQI = "CREATE TABLE [t_xunichuananqi]([xunichuanganqiId] INTEGER PRIMARY KEY,[name]  VARCHAR(20),[type] INTEGER,[state] VARCHAR(20),[fictitious_data] VARCHAR(200),[quyuzhuangtaiId] VARCHAR(20),[spare1] VARCHAR(50),[spare2] VARCHAR(50))";

    private static final String CREATE_REPORTCACHE  = "CREATE TABLE [t_report_cache]([reportCacheId] INTEGER PRIMARY KEY,[name]  VARCHAR(20),[type] INTEGER,[Param] VARCHAR(800),[spare1] VARCHAR(50),[spare2] VARCHAR(50))";

    private final String CREATE_CHANGYONG_KUAIJIE = "create table [t_changyong_kuaijie](" +
            "[changyongId] INTEGER PRIMARY KEY," +
            "[name]  VARCHAR(20)," +
            "[type] INTEGER DEFAULT 0," +
            "[state] INTEGER DEFAULT 0," +
            "[FunctionNum] INTEGER ," +
            "[param] VARCHAR(50)," +
            "[phone] VARCHAR(50)," +
            "[spare1] VARCHAR(50)," +
            "[spare2] VARCHAR(50)" +
            ")";


    /**
     * Each ALTER adds one column and fails with a duplicate column error if that column is already
     * there. onUpgrade therefore runs them only for versions whose table was built without it.
     */
    private static final String ALTER_CONTROLMODEL_ADD_ADDPARAM = "ALTER TABLE  [t_controlmodel] ADD [AddParam] varchar(20)";
    private static final String ALTER_HONGWAI_ADD_ADDCONFIG = "ALTER TABLE  [t_hongwai] ADD [ConfigData] varchar(3000)";
    private static final String ALTER_QUYUZHUANGTAI_ADD_AddParam = "ALTER TABLE  [t_quyuzhuangtai] ADD [AddParam] varchar(200)";


    /**
     * 版本
     */
    private static final int VERSION = 17;

    /**
     * A null cursor factory gives the default cursors. The file is not opened or created here,
     * only on the first getReadableDatabase or getWritableDatabase call.
     */
    public OpenHelperDB(Context context) {
        super(context, DBNAME, null, VERSION);
    }


    /**
     * Runs once, for a file that has no version yet, and builds every table in its latest form.
     * The helper then stamps the file with VERSION, so none of the onUpgrade steps run for it. No
     * table declares a foreign key, so these statements can run in any order.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_XIANGMU);
        db.execSQL(CREATE_FANGJIAN);
        db.execSQL(CREATE_SE);
        db.execSQL(CREATE_HONGWAIZHUANFA);
        db.execSQL(CREATE_KAIGUANDIANLAING);
        db.execSQL(CREATE_SHEBEI_TIHUAN);
        db.execSQL(CREATE_CONTROL_MODEL);
        db.execSQL(CREATE_CONTROL_MODEL_ITEM);
        db.execSQL(CREATE_CONTROL_MODEL_ZI_ITEM);
        db.execSQL(CREATE_CONTROL_MODEL_CHANNEL_ITEM);  //通道型
        db.execSQL(CREATE_CONTROL_MODEL_TIAOJIAN);
        db.execSQL(CREATE_HONGWAIYINGSHE);
        db.execSQL(CREATE_HONGWAIMAKU);
        db.execSQL(CREATE_BEIGUANG_ZHUANGTAI);
        db.execSQL(CREATE_TIAOJIAN);
        db.execSQL(CREATE_TIAOJIAN_ITEM);
        db.execSQL(CREATE_WEIZHI);
        db.execSQL(CREATE_QUYUZHUANGTAI);
        db.execSQL(CREATE_XUNICHUANGANQI);
        db.execSQL(CREATE_REPORTCACHE);
        db.execSQL(CREATE_CHANGYONG_KUAIJIE);
    }

    /**
     * Each if block is one schema version, with no else, so a file at oldVersion N runs every step
     * above N in ascending order. For example, from version 6: step 7 creates the channel and
     * tiaojian tables and adds AddParam to t_controlmodel. Steps 8 to 17 then rebuild
     * t_hongwai_yingshe, add ConfigData and t_hongwai_maku, and create the later tables.
     * t_quyuzhuangtai is created with AddParam already present, so the version 14 ALTER is
     * skipped. newVersion is not read.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls onCreate rather than onUpgrade for a version 0 file, so this
        // branch handles a version 1 file. It drops the old tables, including t_hongwai, and
        // rebuilds everything through onCreate.
        if (oldVersion < 2) {
            try {
                db.execSQL(DROP_XIANGMU);
                db.execSQL(DROP_FANGJIAN);
                db.execSQL(DROP_SE);
                if (oldVersion >= 1){
                    db.execSQL(DROP_HONGWAIZHUANFA);
                }
                // The return skips the incremental steps below. Without it they would try to
                // CREATE tables that onCreate has just made and fail with table already exists.
                onCreate(db);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // These steps use plain CREATE without IF NOT EXISTS, so each one assumes its table is
        // absent from a file at the older version.
        if (oldVersion < 3) {
            db.execSQL(CREATE_KAIGUANDIANLAING);
        }

        if (oldVersion < 4) { //数据库没有提换设备，就用CREATE
            db.execSQL(CREATE_SHEBEI_TIHUAN);
        }
        if (oldVersion < 5) {
            db.execSQL(CREATE_CONTROL_MODEL);
            db.execSQL(CREATE_CONTROL_MODEL_ITEM);
        }
        if (oldVersion < 6){
            db.execSQL(CREATE_CONTROL_MODEL_ZI_ITEM);
        }
        if (oldVersion < 7){
            db.execSQL(CREATE_CONTROL_MODEL_CHANNEL_ITEM);
            db.execSQL(CREATE_CONTROL_MODEL_TIAOJIAN);
            // 低于 5 的版本刚用 CREATE_CONTROL_MODEL 建表，已含 AddParam 列
            if (oldVersion >= 5) {
                db.execSQL(ALTER_CONTROLMODEL_ADD_ADDPARAM);
            }
        }
        // Dropping first lets this step succeed whether or not t_hongwai_yingshe already exists,
        // but any rows it held are lost on this upgrade.
        if (oldVersion < 8){
            db.execSQL(DROP_HONGWAIYINGSHE);
            db.execSQL(CREATE_HONGWAIYINGSHE);
        }
        // A version 1 file never reaches this step, because its branch returns after onCreate. The
        // ALTER therefore runs only on t_hongwai tables from versions 2 to 8.
        if (oldVersion < 9){
            db.execSQL(ALTER_HONGWAI_ADD_ADDCONFIG);
            db.execSQL(CREATE_HONGWAIMAKU);
        }
        if (oldVersion < 10){
            db.execSQL(CREATE_BEIGUANG_ZHUANGTAI);
        }
        if (oldVersion < 11){
            db.execSQL(CREATE_TIAOJIAN);
            db.execSQL(CREATE_TIAOJIAN_ITEM);
        }
        if (oldVersion < 12){ //保存位置
            db.execSQL(CREATE_WEIZHI);
        }
        if (oldVersion < 13){ //区域状态
            db.execSQL(CREATE_QUYUZHUANGTAI);
        }
        // 低于 13 的版本刚用 CREATE_QUYUZHUANGTAI 建表，已含 AddParam 列
        if (oldVersion >= 13 && oldVersion < 14){ //区域状态
            db.execSQL(ALTER_QUYUZHUANGTAI_ADD_AddParam);
        }
        if (oldVersion < 15){ //虚拟传感器
            db.execSQL(CREATE_XUNICHUANGANQI);
        }
        if (oldVersion < 16){ //报告缓存
            db.execSQL(CREATE_REPORTCACHE);
        }
        // To add a version, raise VERSION, add the CREATE to onCreate and append an if (oldVersion
        // < VERSION) step here, so files at every older version pick it up.
        if (oldVersion < 17){ // 创建常用快捷
            db.execSQL(CREATE_CHANGYONG_KUAIJIE);
        }
    }



}
