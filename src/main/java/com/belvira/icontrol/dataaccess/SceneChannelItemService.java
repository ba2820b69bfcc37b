/*
 * Reads and writes the rows of s_scene_channel_item, each linking a scene to a channel with a
 * state, a delay, a passage and a spare value, through the SQLiteHelper taken once in the
 * constructor. Every query method walks its Cursor row by row and copies columns by name into a
 * new SceneChannelItem, or into one Scene. Some queries LEFT JOIN s_scene for its addr or
 * d_channel for Name and Address. Write methods bind an Object[] to the ? placeholders in order
 * and return the helper's boolean. All query methods except GetMaxItemId print and swallow
 * exceptions, returning whatever was built before the failure.
 */
package com.belvira.icontrol.dataaccess;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.utilities.SQLiteHelper;
import com.belvira.tools.StringTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Covers lint's Range check on getColumnIndex results passed straight into the getters, so each
 * column name used below must match the query's result set exactly.
 */
@SuppressLint("Range")
public class SceneChannelItemService
{
	/**
	 * Shared helper obtained from SQLiteHelper.getHelper(); all queries and statements in this
	 * class go through it.
	 */
	private SQLiteHelper helper = null;
	
	public SceneChannelItemService(){
		helper = SQLiteHelper.getHelper();
	}

	/**
	 * Returns the items of one scene. When ConfigManager.GetisZhihuiModuan() is false, it keeps
	 * only rows whose Spare passes StringTool.getIsNull or equals the text "null" in any case. For
	 * example, rows with Spare "NULL" and "x" keep "NULL" by the second test, while "x" is kept
	 * only if getIsNull accepts it. When the flag is true, every row is returned.
	 */
	public List<SceneChannelItem> GetAllSceneChannelItems(int sceneId){
		// Read once per call, so a config change takes effect on the next call.
		boolean flag=ConfigManager.GetisZhihuiModuan();
		List<SceneChannelItem> list = new ArrayList<SceneChannelItem>();
		Cursor cursor = null;
		try{
			String[] strWhereArgs = new String[]{String.valueOf(sceneId)};
			cursor = helper.Query("select * from s_scene_channel_item where SceneId = ?",
							strWhereArgs);	
			if (cursor != null){
				SceneChannelItem entity = null;
				while (cursor.moveToNext()){
					entity = new SceneChannelItem();
					entity.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
					entity.setSceneId(cursor.getInt(cursor.getColumnIndex("SceneId")));
					entity.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
					entity.setState(cursor.getString(cursor.getColumnIndex("State")));
					entity.setDelay(cursor.getInt(cursor.getColumnIndex("Delay")));
					entity.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
					entity.setPassage(cursor.getString(cursor.getColumnIndex("Passage")));
					entity.setSpare(cursor.getString(cursor.getColumnIndex("Spare")));
					entity.setState2(cursor.getString(cursor.getColumnIndex("State2")));
					entity.setDelay2(cursor.getInt(cursor.getColumnIndex("Delay2")));
					// 非该模式下只保留Spare为空的项
					if(!flag){	
					if(StringTool.getIsNull(entity.getSpare())||"null".equalsIgnoreCase(entity.getSpare())){
						list.add(entity);}
					}else{
						list.add(entity);
				}
			}
			// Closes on the normal path; the finally block closes the cursor only if an exception
			// skipped this line.
			cursor.close();
			}
		}catch (Exception e){
			// Swallowed, so callers cannot tell a failed query from a scene with no items.
			e.printStackTrace();
		}finally{
			if (cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
	return list;
	}
	
	/**
	 * 
	 * <h1>GetAllSceneChannelItemsByChannelId</h1><br>
	 * <p>通过通道ID获取所有情景信息</P> <strong>
	 * </strong><br>
	 */
	public List<SceneChannelItem> GetAllSceneChannelItemsByChannelId(int sceneId){
		List<SceneChannelItem> list = new ArrayList<SceneChannelItem>();
		Cursor cursor = null;
		try{
			String[] strWhereArgs = new String[]{String.valueOf(sceneId)};
			// Despite its name, the argument is matched against sc.ChannelId. The LEFT JOIN keeps
			// items whose scene row is missing; addr is then null and ChannelAddr is left unset.
			cursor = helper.Query("select sc.*,a.addr from s_scene_channel_item sc LEFT JOIN s_scene a ON sc.SceneId=a.SceneId where sc.ChannelId = ?",
							strWhereArgs);	
			if (cursor != null){
				SceneChannelItem entity = null;
				while (cursor.moveToNext()){
					entity = new SceneChannelItem();
					entity.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
					entity.setSceneId(cursor.getInt(cursor.getColumnIndex("SceneId")));
					entity.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
					entity.setState(cursor.getString(cursor.getColumnIndex("State")));
					entity.setDelay(cursor.getInt(cursor.getColumnIndex("Delay")));
					entity.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
					entity.setPassage(cursor.getString(cursor.getColumnIndex("Passage")));
					entity.setSpare(cursor.getString(cursor.getColumnIndex("Spare")));
					entity.setState2(cursor.getString(cursor.getColumnIndex("State2")));
					entity.setDelay2(cursor.getInt(cursor.getColumnIndex("Delay2")));
					String addr=cursor.getString(cursor.getColumnIndex("addr"));
					if (addr!=null) {
						entity.setChannelAddr(addr);
					}	
						list.add(entity);
				}
			cursor.close();
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			if (cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
	return list;
	}
	/**
	 * Same as the one-argument version when passage is null; otherwise it also filters on Passage.
	 * For example, (5, "2") runs "... where sc.ChannelId = ? and Passage = ?" with {"5","2"}.
	 */
	public List<SceneChannelItem> GetAllSceneChannelItemsByChannelId(int sceneId,String passage){
		List<SceneChannelItem> list = new ArrayList<SceneChannelItem>();
		Cursor cursor = null;
		try{

			String str="";
			// The SQL suffix and the argument array are both chosen by the same null test and must
			// stay in step, or the placeholder count will not match the arguments.
			if(passage!=null){
				str=" and Passage = ?";
			}
			String sql="select sc.*,a.addr from s_scene_channel_item sc LEFT JOIN s_scene a ON sc.SceneId=a.SceneId where sc.ChannelId = ?"+str;
			String[] strWhereArgs = new String[]{String.valueOf(sceneId)};
			if(passage!=null){
				strWhereArgs = new String[]{String.valueOf(sceneId),passage};
			}

			
			cursor = helper.Query(sql, strWhereArgs);	
			if (cursor != null){
				SceneChannelItem entity = null;
				while (cursor.moveToNext()){
					entity = new SceneChannelItem();
					entity.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
					entity.setSceneId(cursor.getInt(cursor.getColumnIndex("SceneId")));
					entity.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
					entity.setState(cursor.getString(cursor.getColumnIndex("State")));
					entity.setDelay(cursor.getInt(cursor.getColumnIndex("Delay")));
					entity.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
					entity.setPassage(cursor.getString(cursor.getColumnIndex("Passage")));
					entity.setSpare(cursor.getString(cursor.getColumnIndex("Spare")));
					entity.setState2(cursor.getString(cursor.getColumnIndex("State2")));
					entity.setDelay2(cursor.getInt(cursor.getColumnIndex("Delay2")));
					String addr=cursor.getString(cursor.getColumnIndex("addr"));
					if (addr!=null) {
						entity.setChannelAddr(addr);
					}
						list.add(entity);
				}
			cursor.close();
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			if (cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
	return list;
	}

	/**
	 * Reads the single aggregate row of max(ItemId). itemId stays 0 if the helper returns no
	 * cursor. This method has no try/catch, so query exceptions reach the caller.
	 */
	public int GetMaxItemId(){		
		int itemId = 0;
		Cursor cursor = helper.Query("select max(ItemId) as MaxItemId from s_scene_channel_item", null);
		if (cursor != null){
			while (cursor.moveToNext()){
				itemId = cursor.getInt(cursor.getColumnIndex("MaxItemId"));
			}
			cursor.close();
		}
		return itemId;
	}
	
	/**
	 * Inserts all ten columns using the ItemId already set on the item; nothing here generates an
	 * id. The array order must match the column list in the insert statement.
	 */
	public boolean AddSceneChannelItem(SceneChannelItem item){
		boolean flag = false;
		Object strWhereArgs[] = new Object[]{item.getItemId(),item.getSceneId(),item.getChannelId(),item.getState(),item.getDelay(), 
		item.getChannelType(),item.getPassage(),item.getSpare(),item.getState2(),item.getDelay2()};

		
		flag = helper.execSQL("insert into s_scene_channel_item(ItemId,SceneId,ChannelId,State,Delay,ChannelType,Passage,Spare,State2,Delay2) values(?,?,?,?,?,?,?,?,?,?)",
						strWhereArgs);

		return flag;
	}
	
	/**
	 * Only the item's ItemId is used; its other fields are ignored.
	 */
	public boolean DeleteSceneChannelItem(SceneChannelItem item){
		boolean flag = false;
		Object strWhereArgs[] = new Object[]{item.getItemId()};
		flag = helper.execSQL("delete from s_scene_channel_item where ItemId = ?", strWhereArgs);	
		return flag;
	}
	/**
	 * 
	 * <h1>DeleteSceneChannelItemByChannel</h1><br>
	 * <p>通过通道ID删除情景信息</P> <strong>
	 * <br>
	 */
	public boolean DeleteSceneChannelItemByChannel(int channelId){
		// Removes every item bound to the channel, across all scenes and passages.
		boolean flag = false;
		Object strWhereArgs[] = new Object[]{channelId};
		flag = helper.execSQL("delete from s_scene_channel_item where ChannelId = ?", strWhereArgs);	
		return flag;
	}
	/**
	 * Narrows the channel delete to one passage.
	 */
	public boolean DeleteSceneChannelItemByChannel(int channelId,String passage){
		boolean flag = false;
		Object strWhereArgs[] = new Object[]{channelId,passage};
		flag = helper.execSQL("delete from s_scene_channel_item where ChannelId = ? and Passage =?", strWhereArgs);	
		return flag;
	}
	
	/**
	 * Removes only the links between this channel and this one scene.
	 */
	public boolean DeleteSceneChannelItemByChannel(int channelId,int sceneId){
		boolean flag = false;
		Object strWhereArgs[] = new Object[]{channelId,sceneId};
		flag = helper.execSQL("delete from s_scene_channel_item where ChannelId = ? and SceneId =?", strWhereArgs);	
		return flag;
	}
	/**
	 * 
	 * <h1>DeleteSceneChannelItem</h1><br>
	 * <p>通过情景ID删除情景信息</P> <strong>
	 * <br>
	 */
	public boolean DeleteSceneChannelItem(int sceneId){
		boolean flag=false;
		Object[] strWhereArgs = new Object[]{sceneId};
		
		flag=helper.execSQL("delete from s_scene_channel_item where SceneId = ?", strWhereArgs);	
				
		return flag;
	}
	/**
	 * Removes every item whose Spare equals the given value, across all scenes.
	 */
	public boolean DeleteSceneChannelItemBySpare(String spare){
		boolean flag=false;
		Object[] strWhereArgs = new Object[]{spare};
		
		flag=helper.execSQL("delete from s_scene_channel_item where Spare = ?", strWhereArgs);	
				
		return flag;
	}
	/**
	 * <h1>DeleteSceneChannelItem</h1><br>
	 * <p>删除所有情景信息</P> <strong>
	 * <br>
	 */
	public boolean DeleteSceneChannelItem(){
		boolean flag=false;
		try {
			// Uses the helper's ClearData rather than execSQL, and its exceptions are caught here,
			// so a failure returns false.
			flag=helper.ClearData("delete from s_scene_channel_item");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/*
	 * 情景时间修改
	 */
	public boolean updateSceneChannelItem(SceneChannelItem item) {
		// Changes only Delay for one ItemId; all other fields of the item are ignored.
		boolean ok=false;
		Object[] args=new Object[]{item.getDelay(),item.getItemId()};
		ok=helper.execSQL("update s_scene_channel_item set Delay=? where ItemId =?", args);
		return ok;
	}
	

	/**
	 * 修改情景项的Passage
	 * @param item
	 * @return
	 */
	public boolean updateSceneChannelItemByPassage(SceneChannelItem item) {
		boolean ok=false;
		// Only Passage and ItemId are read from the item.
		Object[] args=new Object[]{item.getPassage(),item.getItemId()};
		ok=helper.execSQL("update s_scene_channel_item set Passage=? where ItemId =?", args);
		return ok;
	}
	
	public boolean updateSceneChannelItemByState(SceneChannelItem item) {
		boolean ok=false;
		// Only State and ItemId are read from the item.
		Object[] args=new Object[]{item.getState(),item.getItemId()};
		ok=helper.execSQL("update s_scene_channel_item set State=? where ItemId =?", args);
		return ok;
	}
	
	/*
	 * 情景时间修改
	 */
	public boolean updateSceneChannelItemBySceneid(SceneChannelItem item) {
		boolean ok=false;
		// Sets the same Delay on every item of the item's scene, not just this one.
		Object[] args=new Object[]{item.getDelay(),item.getSceneId()};
		ok=helper.execSQL("update s_scene_channel_item set Delay=? where SceneId =?", args);
		return ok;
	}

	/**
	 * Lists a scene's items whose ChannelId is above 0, with the channel's Name and Address,
	 * sorted by c.Address. Only channel, type, address, name, state, passage, State2 and Delay2
	 * are filled; ItemId, SceneId, Delay and Spare keep their defaults. If the d_channel row is
	 * missing, the LEFT JOIN yields null Name and Address.
	 */
	public List<SceneChannelItem> GetAllSceneChannelItemsAndName(int sceneId){
		List<SceneChannelItem> list = new ArrayList<SceneChannelItem>();
		Cursor cursor = null;
		try{
			String[] strWhereArgs = new String[]{String.valueOf(sceneId)};
			cursor = helper.Query("select sc.*,c.Name,c.Address from s_scene_channel_item sc LEFT JOIN d_channel c ON sc.ChannelId=c.ChannelId where SceneId = ? and sc.ChannelId >0 order by c.Address ASC",
							strWhereArgs);	
			if (cursor != null){
				SceneChannelItem entity = null;
				while (cursor.moveToNext()){
					entity = new SceneChannelItem();
					entity.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
					entity.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
					entity.setChannelAddr(cursor.getString(cursor.getColumnIndex("Address")));
					entity.setName(cursor.getString(cursor.getColumnIndex("Name")));
					entity.setState(cursor.getString(cursor.getColumnIndex("State")));
					entity.setPassage(cursor.getString(cursor.getColumnIndex("Passage")));
					entity.setState2(cursor.getString(cursor.getColumnIndex("State2")));
					entity.setDelay2(cursor.getInt(cursor.getColumnIndex("Delay2")));
					list.add(entity);
				}
			cursor.close();
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			if (cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
	return list;
	}
	/**
	 * 
	 * <h1>GetSceneByChannel</h1><br>
	 * <p>通过通道获取情景</P> <strong>
	 * <br>
	 */
	public Scene GetSceneByChannel(int channelId){
		// Never null: with no matching row, callers get a fresh Scene. Each row overwrites the
		// same object, so the last row wins. addr is set only when it is non-null, so it can
		// remain from an earlier row. For example, rows (1,"A") then (2,null) give id 2 with addr
		// "A".
		Scene s = new Scene();;
		Cursor cursor = null;
		try{
			String[] strWhereArgs = new String[]{String.valueOf(channelId)};
			cursor = helper.Query("select a.SceneId,a.addr,a.Name,sc.State from s_scene_channel_item sc  LEFT JOIN s_scene a ON sc.SceneId=a.SceneId where sc.ChannelId = ?",
							strWhereArgs);	
			if (cursor != null){
				while (cursor.moveToNext()){
					s.setId(cursor.getInt(cursor.getColumnIndex("SceneId")));
					s.setName(cursor.getString(cursor.getColumnIndex("Name")));
					s.setState(cursor.getString(cursor.getColumnIndex("State")));
					String addr=cursor.getString(cursor.getColumnIndex("addr"));
					if (addr!=null) {
						s.setAddr(addr);
					}
					
				}
			cursor.close();
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			if (cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
	return s;
	}
	
	public List<SceneChannelItem> GetAllSceneChannelItemsANDchannelID(int sceneId,int channelId){
		List<SceneChannelItem> list = new ArrayList<SceneChannelItem>();
		Cursor cursor = null;
		try{
			// Both ids are bound as strings, in the order of the two placeholders.
			String[] strWhereArgs = new String[]{String.valueOf(sceneId),String.valueOf(channelId)};
			cursor = helper.Query("select * from s_scene_channel_item where SceneId = ? and ChannelId = ?",
							strWhereArgs);	
			if (cursor != null){
				SceneChannelItem entity = null;
				while (cursor.moveToNext()){
					entity = new SceneChannelItem();
					entity.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
					entity.setSceneId(cursor.getInt(cursor.getColumnIndex("SceneId")));
					entity.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
					entity.setState(cursor.getString(cursor.getColumnIndex("State")));
					entity.setDelay(cursor.getInt(cursor.getColumnIndex("Delay")));
					entity.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
					entity.setPassage(cursor.getString(cursor.getColumnIndex("Passage")));
					entity.setSpare(cursor.getString(cursor.getColumnIndex("Spare")));
					entity.setState2(cursor.getString(cursor.getColumnIndex("State2")));
					entity.setDelay2(cursor.getInt(cursor.getColumnIndex("Delay2")));
					
						list.add(entity);
				}
				cursor.close();
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			if (cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
	return list;
	}
	
		/**
		 * Exact scene, channel and passage match.
		 */
		public List<SceneChannelItem> GetAllSceneChannelItemsANDchannelID(int sceneId,int channelId,String passage){
			List<SceneChannelItem> list = new ArrayList<SceneChannelItem>();
			Cursor cursor = null;
			try{
				// String.valueOf on a null passage yields the text "null", so a null argument
				// matches only rows whose Passage holds that text.
				String[] strWhereArgs = new String[]{String.valueOf(sceneId),String.valueOf(channelId),String.valueOf(passage)};
				cursor = helper.Query("select * from s_scene_channel_item where SceneId = ? and ChannelId = ? and Passage = ?",
								strWhereArgs);	
				if (cursor != null){
					SceneChannelItem entity = null;
					while (cursor.moveToNext()){
						entity = new SceneChannelItem();
						entity.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
						entity.setSceneId(cursor.getInt(cursor.getColumnIndex("SceneId")));
						entity.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
						entity.setState(cursor.getString(cursor.getColumnIndex("State")));
						entity.setDelay(cursor.getInt(cursor.getColumnIndex("Delay")));
						entity.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
						entity.setPassage(cursor.getString(cursor.getColumnIndex("Passage")));
						entity.setSpare(cursor.getString(cursor.getColumnIndex("Spare")));
						entity.setState2(cursor.getString(cursor.getColumnIndex("State2")));
						entity.setDelay2(cursor.getInt(cursor.getColumnIndex("Delay2")));
						
							list.add(entity);
					}
					cursor.close();
				}
			}catch (Exception e){
				e.printStackTrace();
			}finally{
				if (cursor != null && !cursor.isClosed()){
					cursor.close();
				}
			}
		return list;
		}
/**
 * 将控制该通道的情景项改为新的通道ID
 * @param item  原通道ID及通道的情景项
 * @param newChannelId  新的通道ID
 * @return
 */
		public boolean updateSceneChannelItemByChannelId(SceneChannelItem item,int newChannelId){
			// Repoints items from the item's current ChannelId to newChannelId and sets
			// ChannelType to 1 on them.
			boolean flag=false;
			Object ojb[];
			String sql="";
			// An empty passage moves every item on the old channel. Otherwise only that passage
			// moves; for example, channel 7 with passage "3" and new id 9 updates only rows where
			// ChannelId=7 and Passage='3'.
			if(StringTool.getIsNull(item.getPassage())){
				ojb = new Object[]{newChannelId,item.getChannelId()};
				sql="update s_scene_channel_item set ChannelId =?,ChannelType=1 where ChannelId =?";
			}else{
				ojb = new Object[]{newChannelId,item.getChannelId(),item.getPassage()};
				sql="update s_scene_channel_item set ChannelId =?,ChannelType=1 where ChannelId =? and Passage=?";
			}
			flag = helper.execSQL(sql,
			ojb);
			return flag;
		}	

	
	}
