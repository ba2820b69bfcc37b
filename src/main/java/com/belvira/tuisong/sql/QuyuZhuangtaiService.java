/*
 * Stores and reads area-state records in the SQLite table t_quyuzhuangtai, turning each row into a
 * KongzhiQuyuZhuangtaiEntity and writing entities back through the shared SQLiteHelper. Reads
 * build a fresh entity or list and print any exception instead of throwing it, so callers get an
 * empty or partial result rather than an error. TihuanID carries an id change into condition
 * items, virtual sensors and control models. ShanchuID strips an id out of conditions. ChaxunId
 * and isChongfu search for a free id for entities whose flag is positive. AddData relies on
 * GetMaxId to number a new row when the caller leaves the id at 0.
 */
package com.belvira.tuisong.sql;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.KongzhiQuyuZhuangtaiEntity;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.entity.TiaojianItemEntity;
import com.belvira.tuisong.entity.XuniChuanganqiEntity;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uijikong.util.ZhuangtaiHttpUtil;
import com.belvira.tuisong.uikongzhimoshi.util.SensorMUtil;
import com.belvira.tuisong.uizhihuimoduan.util.TiaojianUtil;

import java.util.ArrayList;
import java.util.List;

public class QuyuZhuangtaiService 
{
	/**
	 * Obtained once in the constructor from SQLiteHelper.getHelper() and used by every query and
	 * statement here.
	 */
	private SQLiteHelper helper = null;
	private TiaojianManager tiaojianManager;
	private TiaojianItemManager tiaojianItemManager;
	/**
	 * Left null by the constructor, unlike the other managers, and created on first use in
	 * ControlModelTihuan.
	 */
	private  ControlModelManager controlModelManager;
	private XuniChuanganqiService xuniChuanganqiService;

	public QuyuZhuangtaiService()
	{
		
		helper = SQLiteHelper.getHelper();
		tiaojianManager = new TiaojianManager();
		tiaojianItemManager = new TiaojianItemManager();
		xuniChuanganqiService = new XuniChuanganqiService();
	}
	/**
	 * Returns every row, flag 0 included, by delegating with 0.
	 */
	public List<KongzhiQuyuZhuangtaiEntity> getAllData()
	{
		return getAllData(0);
	}

	/**
	 * A nonzero argument drops rows whose flag is 0, while 0 keeps them. Rows come back with the
	 * highest flag first, for example flags 2, 1, 0 in that order; rows with an equal flag have no
	 * fixed order. Any exception while reading is printed, and the rows collected up to that point
	 * are returned.
	 */
	public List<KongzhiQuyuZhuangtaiEntity> getAllData(int isContainFlag0)
	{
		List<KongzhiQuyuZhuangtaiEntity> kongzhiQuyuZhuangtaiEntitys = new ArrayList<KongzhiQuyuZhuangtaiEntity>();
		Cursor cursor = null;

		try
		{
			String sql = "select * from t_quyuzhuangtai";
			if(isContainFlag0 != 0){
				sql += " where flag != 0";
			}
			sql += " order by flag DESC";

			cursor = helper.Query(sql, null);
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					int quyuzhuangtaiId = cursor.getInt(cursor.getColumnIndex("quyuzhuangtaiId"));
					
					String name = cursor.getString(cursor.getColumnIndex("name"));
					
					String state = cursor.getString(cursor.getColumnIndex("state"));

					String update_mode = cursor.getString(cursor.getColumnIndex("update_mode"));

					String update_data = cursor.getString(cursor.getColumnIndex("update_data"));

					String update_names = cursor.getString(cursor.getColumnIndex("update_names"));
					
					int flag = cursor.getInt(cursor.getColumnIndex("flag"));

					String spare1 = cursor.getString(cursor.getColumnIndex("spare1"));

					String spare2 = cursor.getString(cursor.getColumnIndex("spare2"));

					String AddParam = cursor.getString(cursor.getColumnIndex("AddParam"));


					KongzhiQuyuZhuangtaiEntity kongzhiQuyuZhuangtaiEntity = new KongzhiQuyuZhuangtaiEntity();
					kongzhiQuyuZhuangtaiEntity.setQuyuzhuangtaiId(quyuzhuangtaiId);
					kongzhiQuyuZhuangtaiEntity.setName(name);
					kongzhiQuyuZhuangtaiEntity.setState(state);
					kongzhiQuyuZhuangtaiEntity.setUpdate_mode(update_mode);
					kongzhiQuyuZhuangtaiEntity.setUpdate_data(update_data);
					kongzhiQuyuZhuangtaiEntity.setUpdate_names(update_names);
					kongzhiQuyuZhuangtaiEntity.setFlag(flag);
					kongzhiQuyuZhuangtaiEntity.setSpare1(spare1);
					kongzhiQuyuZhuangtaiEntity.setSpare2(spare2);
					kongzhiQuyuZhuangtaiEntity.setAddParam(AddParam);
					kongzhiQuyuZhuangtaiEntitys.add(kongzhiQuyuZhuangtaiEntity);

				}
				// Closed here on the normal path; the finally block only closes a cursor still
				// open after an exception.
				cursor.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		return kongzhiQuyuZhuangtaiEntitys;
	}


	
	/**
	 * Uses the same row mapping as getAllData, filtered on an exact spare1 match with the value
	 * bound as a parameter.
	 */
	public List<KongzhiQuyuZhuangtaiEntity> getDataByspare1(String spare1)
	{

		List<KongzhiQuyuZhuangtaiEntity> kongzhiQuyuZhuangtaiEntitys = new ArrayList<KongzhiQuyuZhuangtaiEntity>();

		Cursor cursor = null;
		
		try
		{
			cursor = helper.Query("select * from t_quyuzhuangtai where spare1= ? ", new String[]
			{ spare1 });
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					int quyuzhuangtaiId = cursor.getInt(cursor.getColumnIndex("quyuzhuangtaiId"));
					
					String name = cursor.getString(cursor.getColumnIndex("name"));
					
						String state = cursor.getString(cursor.getColumnIndex("state"));

					String update_mode = cursor.getString(cursor.getColumnIndex("update_mode"));

					String update_data = cursor.getString(cursor.getColumnIndex("update_data"));

					String update_names = cursor.getString(cursor.getColumnIndex("update_names"));
					
					int flag = cursor.getInt(cursor.getColumnIndex("flag"));

					// Named spare1_1 because a local cannot reuse the spare1 parameter's name.
					String spare1_1 = cursor.getString(cursor.getColumnIndex("spare1"));

					String spare2 = cursor.getString(cursor.getColumnIndex("spare2"));

                    String AddParam = cursor.getString(cursor.getColumnIndex("AddParam"));


                    KongzhiQuyuZhuangtaiEntity kongzhiQuyuZhuangtaiEntity = new KongzhiQuyuZhuangtaiEntity();
                    kongzhiQuyuZhuangtaiEntity.setQuyuzhuangtaiId(quyuzhuangtaiId);
                    kongzhiQuyuZhuangtaiEntity.setName(name);
                    kongzhiQuyuZhuangtaiEntity.setState(state);
                    kongzhiQuyuZhuangtaiEntity.setUpdate_mode(update_mode);
                    kongzhiQuyuZhuangtaiEntity.setUpdate_data(update_data);
                    kongzhiQuyuZhuangtaiEntity.setUpdate_names(update_names);
                    kongzhiQuyuZhuangtaiEntity.setFlag(flag);
                    kongzhiQuyuZhuangtaiEntity.setSpare1(spare1_1);
                    kongzhiQuyuZhuangtaiEntity.setSpare2(spare2);
                    kongzhiQuyuZhuangtaiEntity.setAddParam(AddParam);
                    kongzhiQuyuZhuangtaiEntitys.add(kongzhiQuyuZhuangtaiEntity);

				}
				cursor.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		return kongzhiQuyuZhuangtaiEntitys;
	}

	/**
	 * When StringTool.getIsNull reports the id as empty, or the id is the text "null" in any case,
	 * a new entity is returned without touching the database. When several rows share the id, the
	 * last one read overwrites the fields. When none match, the entity is returned as freshly
	 * constructed rather than null.
	 */
	public com.belvira.tuisong.entity.KongzhiQuyuZhuangtaiEntity getItemData(String quyuzhuangtaiId) 
	{

		KongzhiQuyuZhuangtaiEntity kongzhiQuyuZhuangtaiEntity = new KongzhiQuyuZhuangtaiEntity();

		if(StringTool.getIsNull(quyuzhuangtaiId) || "null".equalsIgnoreCase(quyuzhuangtaiId)){

			return kongzhiQuyuZhuangtaiEntity;
		}


		Cursor cursor = null;
		
		try
		{
			cursor = helper.Query("select * from t_quyuzhuangtai where quyuzhuangtaiId= ?", new String[]
			{ quyuzhuangtaiId });
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					int quyuzhuangtaiId1 = cursor.getInt(cursor.getColumnIndex("quyuzhuangtaiId"));
					
					String name = cursor.getString(cursor.getColumnIndex("name"));

					String state = cursor.getString(cursor.getColumnIndex("state"));
					
					String update_mode = cursor.getString(cursor.getColumnIndex("update_mode"));

					String update_data = cursor.getString(cursor.getColumnIndex("update_data"));

					String update_names = cursor.getString(cursor.getColumnIndex("update_names"));
					
					int flag = cursor.getInt(cursor.getColumnIndex("flag"));

					String spare1 = cursor.getString(cursor.getColumnIndex("spare1"));

					String spare2 = cursor.getString(cursor.getColumnIndex("spare2"));

					String AddParam = cursor.getString(cursor.getColumnIndex("AddParam"));

					kongzhiQuyuZhuangtaiEntity.setQuyuzhuangtaiId(quyuzhuangtaiId1);
					kongzhiQuyuZhuangtaiEntity.setName(name);
					kongzhiQuyuZhuangtaiEntity.setState(state);
					kongzhiQuyuZhuangtaiEntity.setUpdate_mode(update_mode);
					kongzhiQuyuZhuangtaiEntity.setUpdate_data(update_data);
					kongzhiQuyuZhuangtaiEntity.setUpdate_names(update_names);
					kongzhiQuyuZhuangtaiEntity.setFlag(flag);
					kongzhiQuyuZhuangtaiEntity.setSpare1(spare1);
					kongzhiQuyuZhuangtaiEntity.setSpare2(spare2);
					kongzhiQuyuZhuangtaiEntity.setAddParam(AddParam);

				}
				cursor.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		return kongzhiQuyuZhuangtaiEntity;
	}

	/**
	 * Considers only rows with flag 0, so ids held by rows with any other flag do not raise the
	 * result. Returns 0 if the query throws. The single aggregate row is read by its MaxId alias.
	 */
	@SuppressLint("Range")
	public int GetMaxId() 
	{
		int maxId = 0;
	    Cursor cursor = null;
		try
		{
			cursor = helper.Query("select max(quyuzhuangtaiId)"
					+" as MaxId from t_quyuzhuangtai where flag ==0", null);
			
			if (cursor != null)
			{

				while (cursor.moveToNext())
				{
					maxId = cursor.getInt(cursor.getColumnIndex("MaxId"));
				}
				cursor.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		return maxId;

	}
	
	
	public boolean ContainName(String name) 
	{
		boolean containKey = false;
		Cursor cursor = null;
		
		try
		{
			String[] args={name};
			if (name != null && name.length() > 0)
			{
				cursor = helper.Query("select name from t_quyuzhuangtai where name = ? ",args );
				if (cursor != null)
				{
					if (cursor.getCount()>0)
					{
						containKey=true;
					}
					cursor.close();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		return containKey;
	}
	
	/**
	 * An id of 0 asks for one to be assigned. The new id is GetMaxId() + 1, for example 7 when the
	 * largest flag-0 id is 6, and it is written back into the passed entity. The parameter array
	 * must stay in the same order as the column list of the insert.
	 */
	public boolean AddData(KongzhiQuyuZhuangtaiEntity kongzhiQuyuZhuangtaiEntity)
	{
		if(kongzhiQuyuZhuangtaiEntity.getQuyuzhuangtaiId() == 0){
			kongzhiQuyuZhuangtaiEntity.setQuyuzhuangtaiId(GetMaxId() + 1);
		}
		Object[] params = new Object[]
		{
			kongzhiQuyuZhuangtaiEntity.getQuyuzhuangtaiId(),
			kongzhiQuyuZhuangtaiEntity.getName(),
			kongzhiQuyuZhuangtaiEntity.getState(),
			kongzhiQuyuZhuangtaiEntity.getUpdate_mode(),
			kongzhiQuyuZhuangtaiEntity.getUpdate_data(),
			kongzhiQuyuZhuangtaiEntity.getUpdate_names(),

			kongzhiQuyuZhuangtaiEntity.getFlag(),
			kongzhiQuyuZhuangtaiEntity.getSpare1(),
			kongzhiQuyuZhuangtaiEntity.getSpare2(),
			kongzhiQuyuZhuangtaiEntity.getAddParam(),
		};
		return helper.execSQL("insert into t_quyuzhuangtai(quyuzhuangtaiId,name,state,update_mode,update_data,update_names,flag,spare1,"
				+ "spare2,AddParam) values(?,?,?,?,?,?,?,?,?,?)", params);
	}

	/**
	 * Overwrites every column except the id of the row matching the entity's id. The id is the
	 * last parameter because the WHERE placeholder comes last.
	 */
	public boolean UpdateData(KongzhiQuyuZhuangtaiEntity kongzhiQuyuZhuangtaiEntity) 
	{
		Object[] params = new Object[]
		{ 
				
			kongzhiQuyuZhuangtaiEntity.getName(), 
			kongzhiQuyuZhuangtaiEntity.getState(), 
			kongzhiQuyuZhuangtaiEntity.getUpdate_mode(),
			kongzhiQuyuZhuangtaiEntity.getUpdate_data(),

			kongzhiQuyuZhuangtaiEntity.getUpdate_names(),
			kongzhiQuyuZhuangtaiEntity.getFlag(),
			kongzhiQuyuZhuangtaiEntity.getSpare1(),
			kongzhiQuyuZhuangtaiEntity.getSpare2(),
			kongzhiQuyuZhuangtaiEntity.getAddParam(),
			kongzhiQuyuZhuangtaiEntity.getQuyuzhuangtaiId() 
		};
		return helper.execSQL("update t_quyuzhuangtai set name=?,state = ?, update_mode = ?, "
				+ "update_data = ? ,update_names = ?, flag = ? ,  spare1 = ? , spare2 = ? ,AddParam=?  where quyuzhuangtaiId = ?",
				params);
	}



	/**
	 * Changes only update_data and update_names, leaving name, state, flag and the other columns
	 * as stored.
	 */
	public boolean UpdateDataByUpdateData(KongzhiQuyuZhuangtaiEntity kongzhiQuyuZhuangtaiEntity)
	{
		Object[] params = new Object[]
		{

				kongzhiQuyuZhuangtaiEntity.getUpdate_data(),

				kongzhiQuyuZhuangtaiEntity.getUpdate_names(),
				kongzhiQuyuZhuangtaiEntity.getQuyuzhuangtaiId()
		};
		return helper.execSQL("update t_quyuzhuangtai set  update_data = ? ,update_names = ?  where quyuzhuangtaiId = ?",
				params);
	}


	/**
	 * Clears every row with a nonzero flag and keeps the flag-0 rows; an exception yields false.
	 */
	public boolean DeleteDataByFlag() 
	{
		boolean b = false;
		try
		{
			b = helper.ClearData("delete from t_quyuzhuangtai where flag != 0");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return b;
	}
	
	/**
	 * Empties the whole table; an exception yields false.
	 */
	public boolean DeleteData() 
	{
		boolean b = false;
		try
		{
			b = helper.ClearData("delete from t_quyuzhuangtai");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return b;
	}
	
	/**
	 * Deletes the row by id, then passes the same id to SensorMUtil.DeleteState. That second call
	 * runs whatever boolean the delete returned, and is skipped only if the delete throws.
	 */
	public boolean DeleteItem(KongzhiQuyuZhuangtaiEntity kongzhiQuyuZhuangtaiEntity) 
	{
	    boolean b = false;
		try
		{
			// The id is bound as its decimal text.
			String[] args = new String[]
			{ String.valueOf(kongzhiQuyuZhuangtaiEntity.getQuyuzhuangtaiId()) };
			b = helper.execSQL("delete from t_quyuzhuangtai where quyuzhuangtaiId = ?", args);

			SensorMUtil.DeleteState(kongzhiQuyuZhuangtaiEntity.getQuyuzhuangtaiId());

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Replaces oldQuyuzhuangtaiId with newQuyuzhuangtaiId in everything that refers to it, without
	 * touching the t_quyuzhuangtai row itself. The order is condition items first, then virtual
	 * sensors, then control models. Each matching condition item is saved on its own through
	 * tiaojianItemManager.Update.
	 */
	public void TihuanID(int oldQuyuzhuangtaiId, int newQuyuzhuangtaiId) {

		//条件
		List<TiaojianEntity> tiaojianEntitys = tiaojianManager.GetAllData();
		for(int i=0;i<tiaojianEntitys.size();i++){
			List<TiaojianItemEntity> tempItems = tiaojianEntitys.get(i).getTiaojianItemEntities();
			for(TiaojianItemEntity temp:tempItems){
				// Only items of type 7 are checked. Their spare1 is compared with the decimal text
				// of the old id, ignoring case, so old id 12 matches spare1 "12".
				if(temp.getType() == 7 && String.valueOf(oldQuyuzhuangtaiId).equalsIgnoreCase(temp.getSpare1())){
					temp.setSpare1(String.valueOf(newQuyuzhuangtaiId));
					tiaojianItemManager.Update(temp);
				}
			}
		}
		setShoujiZhuangtaiID(String.valueOf(oldQuyuzhuangtaiId) , String.valueOf(newQuyuzhuangtaiId));
		ControlModelTihuan(oldQuyuzhuangtaiId , newQuyuzhuangtaiId);
	}

	/**
	 * Looks at the control models returned for 11 and rewrites those whose AddParam carries the
	 * old id. Characters 2 to 9 of AddParam, eight in all, must equal "5104" or "5105" followed by
	 * the old id's hex text as passed through TouchuanUtil.puJianchaNum with 4. For example, old
	 * id 26 gives "1a" from Integer.toHexString before that call. On a match, the same prefix plus
	 * the new code replaces that text, and the result is saved with UpdateByAddParam. AddParam
	 * that is null or shorter than 10 characters is left alone.
	 */
	private void ControlModelTihuan(int oldQuyuzhuangtaiId, int newQuyuzhuangtaiId) {
		if(controlModelManager == null){
			controlModelManager = new ControlModelManager();
		}
		List<ConModelEntity> conModelEntityList = controlModelManager.GetAllConModelEntitysBy(11);
		for(int i=0;i<conModelEntityList.size();i++){
			ConModelEntity conModelEntity = conModelEntityList.get(i);
			String AddParam = conModelEntity.getAddParam();
			if(AddParam != null && AddParam.length() >= 10 ) {
				String sortCode = AddParam.substring(2, 10);
				String oldCode = TouchuanUtil.puJianchaNum(Integer.toHexString(oldQuyuzhuangtaiId) ,4 );
				String newCode = TouchuanUtil.puJianchaNum(Integer.toHexString(newQuyuzhuangtaiId) ,4 );
				boolean isChange  = false;
				if(sortCode.equals("5104" + oldCode)){
					isChange = true;
					AddParam = AddParam.replaceFirst(sortCode, "5104" 
							+ newCode);
				} else if(sortCode.equals("5105" + oldCode)){
					isChange = true;
					AddParam = AddParam.replaceFirst(sortCode, "5105" 
							+ newCode);
				}
				if(isChange){
					
					controlModelManager.UpdateByAddParam(conModelEntity.getControlmodelid() , AddParam);
				}
			}
		}
	}

	//设置手机区域ID
	private void setShoujiZhuangtaiID(String oldQuyuzhuangtaiId, String newQuyuzhuangtaiId) {
		// When GetFuwuqiFlag returns 1, each virtual sensor bound to the old id gets the new id on
		// its in-memory entity. Those whose spare1 is not empty are also passed to
		// ZhuangtaiHttpUtil.SetShoujiZhuangtai with 1 and null.
		if(ConfigManager.GetFuwuqiFlag() == 1){
			List<XuniChuanganqiEntity> xuniChuanganqiEntityList = xuniChuanganqiService.getDataByquyuzhuangtaiId(oldQuyuzhuangtaiId);
			for(int i=0;i< xuniChuanganqiEntityList.size();i++){
				XuniChuanganqiEntity xuniChuanganqiEntity = xuniChuanganqiEntityList.get(i);
				xuniChuanganqiEntity.setQuyuzhuangtaiId(newQuyuzhuangtaiId);

				if(StringTool.getIsNull(xuniChuanganqiEntity.getSpare1()) == false){
					ZhuangtaiHttpUtil.SetShoujiZhuangtai(1, xuniChuanganqiEntity, null);
				}
			}

		}

		// Runs whatever the flag, so the stored virtual sensors move to the new id even when no
		// remote call was made.
		xuniChuanganqiService.UpdateDataOnquyuzhuangtaiId(String.valueOf(oldQuyuzhuangtaiId) , String.valueOf(newQuyuzhuangtaiId));

	}

	/**
	 * For each condition, removes the first type 7 item whose spare1 equals the id's decimal text,
	 * from both the in-memory list and the database. A condition left with no items is deleted
	 * through TiaojianUtil.DeleteTiaojian, and so is one that had no items to begin with.
	 */
	public void ShanchuID(int quyuzhuangtaiId) {
		//条件
		List<TiaojianEntity> tiaojianEntitys = tiaojianManager.GetAllData();
		for(int i=0;i<tiaojianEntitys.size();i++){
			TiaojianEntity tiaojianEntity = tiaojianEntitys.get(i);
			List<TiaojianItemEntity> tempItems = tiaojianEntity. getTiaojianItemEntities();
			for(TiaojianItemEntity temp:tempItems){
				if(temp.getType() == 7 && String.valueOf(quyuzhuangtaiId).equalsIgnoreCase(temp.getSpare1())){
					//删除条件的item项，条件没有剩余item时整条删除
					tempItems.remove(temp);
					tiaojianItemManager.delete_entity(temp);
					// Leaving the for-each right after remove keeps the iterator from running on
					// the changed list. It also means at most one item per condition is removed.
					break;
				}
			}
			if(tempItems.size() == 0){
				TiaojianUtil.DeleteTiaojian(tiaojianEntity);
			}
		}
	}

	/**
	 * Searches for an id with no stored row. Ids below 0xFF are first shifted left by 8, so 3
	 * becomes 768. If 768 exists, it is shifted back to 3, incremented to 4 and tried again as
	 * 1024, and so on until a lookup finds nothing. The returned value is in the shifted form. An
	 * input of 255 is not shifted; if 255 is taken it becomes 256, which is also checked
	 * unshifted.
	 */
	private int isChongfu(int quyuzhuangtaiId){
		if(quyuzhuangtaiId < 0xFF){
			quyuzhuangtaiId = quyuzhuangtaiId << 8;
		}
		KongzhiQuyuZhuangtaiEntity kongzhiQuyuZhuangtaiEntity = getItemData(String.valueOf(quyuzhuangtaiId));
		if(kongzhiQuyuZhuangtaiEntity != null && kongzhiQuyuZhuangtaiEntity.getQuyuzhuangtaiId() != 0){
			if(quyuzhuangtaiId > 0xFF){
				quyuzhuangtaiId = quyuzhuangtaiId >> 8;
			}
			quyuzhuangtaiId++;

			quyuzhuangtaiId = isChongfu(quyuzhuangtaiId);
		}

		return quyuzhuangtaiId;

	}

	/**
	 * Entities with a positive flag get an id from isChongfu, which may differ from the stored
	 * one. For flag 0 or below, the entity's own id is returned unchanged.
	 */
	public int ChaxunId(KongzhiQuyuZhuangtaiEntity kongzhiQuyuZhuangtaiEntity){
		int ID = kongzhiQuyuZhuangtaiEntity.getQuyuzhuangtaiId();
		if(kongzhiQuyuZhuangtaiEntity.getFlag() > 0){
			ID = isChongfu(ID);
		}
		return ID;

	}



}
