/*
 * Reads and writes infrared code rows in t_hongwai_maku through a SQLiteHelper. The three lookups
 * go through the private Chaxun, which maps each cursor row to a HongwaiMakuSQLEntity and never
 * returns null. add_entity takes its id from GetMaxId plus one. delete_all, Update and
 * delete_entity swallow exceptions, while add_entity and deleteByChannel let them reach the
 * caller.
 */
package com.belvira.tuisong.sql;

import android.database.Cursor;

import com.belvira.tuisong.entity.HongwaiMakuSQLEntity;

import java.util.ArrayList;
import java.util.List;

/*
 * 描述：红外码库(与 HongwaiYingsheManager 相同的写法, 表 t_hongwai_maku)
 */
public class HongwaiMakuManager {

	//helper 类初始化
	private SQLiteHelper helper = SQLiteHelper.getHelper();

	/**
	 * 获取表t_hongwai_maku 最大ID 的值, 空表或出错时为 0
	 */
	public int GetMaxId()
	{
		int Maxid = 0;
		Cursor cursor = null;
		try {
			// An aggregate query with no grouping yields one row, so the loop reads a single
			// value.
			cursor = helper.Query("select max(HongwaimakuId) as MaxId from t_hongwai_maku", null);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					Maxid = cursor.getInt(cursor.getColumnIndex("MaxId"));
				}
				// Closed here on success; the finally block covers the path where an exception
				// skips this line.
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return Maxid;
	}

	/**
	 * 删除全部红外码库数据
	 */
	public void delete_all()
	{
		try {
			// An error is ignored, so the caller cannot tell whether the table was cleared.
			helper.execSQL("delete from t_hongwai_maku", null);
		} catch (Exception e) {
		}
	}

	/**
	 * 按id更新
	 */
	public void Update(HongwaiMakuSQLEntity hongwaientity)
	{
		try {
			// The match is on HongwaimakuId, bound last; an id that does not exist changes no row
			// and raises no error.
			helper.execSQL("update t_hongwai_maku "
							+ "set Channelid = ?,"
							+ "EncodingType = ? ,"
							+ "ButtonCode=?,"
							+ "Spare1=?,"
							+ "Spare2=?,"
							+ "Spare3=? "
							+ "where HongwaimakuId = ?",
					new Object[]{hongwaientity.getChannelid(),
							hongwaientity.getEncodingType(),
							hongwaientity.getButtonCode(),
							hongwaientity.getSpare1(),
							hongwaientity.getSpare2(),
							hongwaientity.getSpare3(),
							hongwaientity.getHongwaiMakuId()});
		} catch (Exception e) {
		}
	}

	/**
	 * 获取全部红外码库数据
	 */
	public List<HongwaiMakuSQLEntity> GetAllData()
	{
		return Chaxun("select * from t_hongwai_maku", null);
	}

	/**
	 * 根据ChannelID获取, 按编码类型排序(1 码库在前, 2 学习码在后)
	 */
	public List<HongwaiMakuSQLEntity> GetHongwaiMakuSQLEntitysByChannelID(int ChannelID)
	{
		// Rows with equal EncodingType have no defined order among themselves.
		return Chaxun("select * from t_hongwai_maku where Channelid = ? order by EncodingType",
				new String[]{String.valueOf(ChannelID)});
	}

	/**
	 * 根据ChannelID和编码类型获取一条; 没有时返回 id 为 0 的新对象, 不返回 null
	 */
	public HongwaiMakuSQLEntity GetHongwaiMakuSQLEntitysByChannelIDAndType(int ChannelID, int EncodingType)
	{
		List<HongwaiMakuSQLEntity> list = Chaxun("select * from t_hongwai_maku where Channelid = ? and EncodingType = ?",
				new String[]{String.valueOf(ChannelID), String.valueOf(EncodingType)});
		// If several rows match, only the first in cursor order is returned.
		if (list.size() > 0) {
			return list.get(0);
		}
		return new HongwaiMakuSQLEntity();
	}

	/**
	 * args may be null when the SQL has no placeholders; each row becomes one entity, with its
	 * values read by column name.
	 */
	private List<HongwaiMakuSQLEntity> Chaxun(String sql, String[] args)
	{
		List<HongwaiMakuSQLEntity> list = new ArrayList<HongwaiMakuSQLEntity>();
		Cursor cursor = null;
		try {
			cursor = helper.Query(sql, args);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					HongwaiMakuSQLEntity hongwai = new HongwaiMakuSQLEntity();
					// A missing column makes getColumnIndex return -1, and the read then throws;
					// the empty catch turns this into a shorter list of the rows read so far.
					hongwai.setHongwaiMakuId(cursor.getInt(cursor.getColumnIndex("HongwaimakuId")));
					hongwai.setChannelid(cursor.getInt(cursor.getColumnIndex("Channelid")));
					hongwai.setEncodingType(cursor.getInt(cursor.getColumnIndex("EncodingType")));
					hongwai.setButtonCode(cursor.getString(cursor.getColumnIndex("ButtonCode")));
					hongwai.setSpare1(cursor.getString(cursor.getColumnIndex("Spare1")));
					hongwai.setSpare2(cursor.getString(cursor.getColumnIndex("Spare2")));
					hongwai.setSpare3(cursor.getString(cursor.getColumnIndex("Spare3")));
					list.add(hongwai);
				}
				cursor.close();
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 添加一条数据, 返回新的id(最大id + 1)
	 */
	public int add_entity(HongwaiMakuSQLEntity hongwaientity)
	{
		// With rows 1 to 5 present the new row gets 6; after the highest row is deleted, its id is
		// handed out again.
		int MaxId = GetMaxId();
		// Not wrapped in try, so an SQL error reaches the caller and the entity keeps its old id.
		helper.execSQL("insert into t_hongwai_maku (Channelid,EncodingType,ButtonCode,Spare1,Spare2,Spare3,HongwaimakuId) values (?,?,?,?,?,?,?)",
				new Object[]{hongwaientity.getChannelid(), hongwaientity.getEncodingType(), hongwaientity.getButtonCode(),
						hongwaientity.getSpare1(), hongwaientity.getSpare2(), hongwaientity.getSpare3(), MaxId + 1});
		// Writes the new id back, so the caller's object matches the stored row.
		hongwaientity.setHongwaiMakuId(MaxId + 1);
		return MaxId + 1;
	}

	/**
	 * 删除单条数据
	 */
	public void delete_entity(HongwaiMakuSQLEntity hongwaientity)
	{
		try {
			helper.execSQL("delete from t_hongwai_maku where HongwaimakuId=?", new Object[]{hongwaientity.getHongwaiMakuId()});
		} catch (Exception e) {
		}
	}

	/**
	 * 根据ChannelID删除
	 */
	public void deleteByChannel(int ChannelID)
	{
		// Removes every row of the channel, whatever its EncodingType.
		helper.execSQL("delete from t_hongwai_maku where Channelid=?", new Object[]{String.valueOf(ChannelID)});
	}
}
