/*
 * Reads and writes rows of the d_channel table through one SQLiteHelper and turns each result row
 * into a Channel object. Every query method follows the same path: build the SQL, call
 * helper.Query, walk the Cursor with moveToNext while copying columns into a Channel, then close
 * the cursor both on the normal path and again in finally. Exceptions are printed and swallowed,
 * so callers get whatever was collected before the failure. Many list queries combine the
 * BeiguangLeixing type list with NOT IN subqueries on s_channel_group_item and the area tables to
 * decide which channels to offer. The write methods pass positional arguments to helper.execSQL
 * and return its boolean.
 */
package com.belvira.icontrol.dataaccess;

import android.database.Cursor;

import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.SQLiteHelper;
import com.belvira.tuisong.tools.TouchuanUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The only state is the helper field, so instances behave the same. No method here synchronises,
 * and each query opens and closes its own cursor, so no cursor outlives a call.
 */
public class ChannelService {
	
	/**
	 * Parenthesised OR list of ChannelType values that ends with a dangling "or", so it must be
	 * placed directly before another condition. SQL AND binds tighter than OR, so a bare tail such
	 * as "A and B" becomes "(list) or (A and B)": a channel of a listed type matches whatever the
	 * tail says. Callers that want a tail filter to cover both branches wrap the whole expression
	 * in parentheses, as GetChannels(int) and GetChannels() do.
	 */
	private final String BeiguangLeixing = " (ChannelType = 305 or ChannelType =306 or ChannelType =307 or ChannelType =308 or ChannelType =324" +
			" or ChannelType =324 or ChannelType = 352 or ChannelType =353 or ChannelType =354 or ChannelType =355 or ChannelType =356" +
			" or ChannelType =357 or ChannelType =336 or ChannelType =337 or ChannelType =338 or ChannelType =339 or ChannelType =340 " +
			" or ChannelType =342 or ChannelType =341 or ChannelType =387 or ChannelType =388 ) or ";					// 背光灯类型
	/**
	 * Set once in the constructor; every query and update in the class goes through this single
	 * reference.
	 */
	private SQLiteHelper helper = null;

	public ChannelService() {
		// Gets the helper through SQLiteHelper's static accessor rather than building one, so all
		// methods use whatever database that accessor supplies.
		helper = SQLiteHelper.getHelper();
	}
	
	/**
	 * @return List<Channel>
	 * 功能：得到所有回路和组，不包括类型为3001的回路
	 * */
	public List<Channel> GetAllChannelsContainsGroupOfChannels() {
		// Starts empty, so a null cursor or an exception before the first row gives the caller an
		// empty list, never null. An exception partway through gives the rows mapped so far.
		List<Channel> results = new ArrayList<Channel>();
		Cursor cur = null;
		try {
			// Selects every column because the mapping below looks columns up by name. Only rows
			// whose ChannelType equals 3001 are dropped.
			String sql = "select * from d_channel where ChannelType !='3001'";
			cur = helper.Query(sql, null);

			// helper.Query may hand back null, and then the method returns the empty list.
			if (null != cur) {

				// A fresh cursor sits before the first row, so moveToNext both advances and tests;
				// it returns false at once on an empty result.
				while (cur.moveToNext()) {
					Channel channel = new Channel();
					channel.setChannelId(cur.getInt(cur.getColumnIndex("ChannelId")));
					channel.setControllerId(cur.getInt(cur.getColumnIndex("ControllerId")));
					channel.setName(cur.getString(cur.getColumnIndex("Name")));
					// A NULL Description is replaced with the empty string, so callers of this
					// method never see a null description. Several later methods skip this step
					// and pass NULL through.
					if(cur.getString(cur.getColumnIndex("Description")) != null){
						channel.setDescription(cur.getString(cur.getColumnIndex("Description")));
					}else{
						channel.setDescription("");
					}
					channel.setChannelType(cur.getInt(cur.getColumnIndex("ChannelType")));
					channel.setNetid(cur.getString(cur.getColumnIndex("Netid")));
					channel.setAddress(cur.getString(cur.getColumnIndex("Address")));
					channel.setInitialstate(cur.getString(cur.getColumnIndex("initialstate")));
					channel.setCompensation(cur.getString(cur.getColumnIndex("compensation")));
					// The last five columns are read in their own try. If any of them is missing,
					// getColumnIndex returns -1 and the read throws. The catch then skips the
					// remaining reads for that row, but the channel is still added with those
					// fields unset.
					try {
						channel.setVersion(cur.getString(cur.getColumnIndex("Version")));
						channel.setParam(cur.getString(cur.getColumnIndex("Param")));
						channel.setPassage(cur.getString(cur.getColumnIndex("Passage")));
						channel.setSpare(cur.getString(cur.getColumnIndex("Spare")));
						channel.setStateFlag(cur.getString(cur.getColumnIndex("StateFlag")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					results.add(channel);
				}
				// Closes on the normal path. The finally block then sees isClosed() as true and
				// does nothing more.
				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Covers the path where an exception left the cursor open; the isClosed check avoids a
			// second close after the normal path.
			if(cur != null && !cur.isClosed()){
				cur.close();
				cur = null;
			}
		}
		
		return results;
	}
	
	/**
	 * @return List<Channel>
	 * 功能：得到所有回路和组，不包括类型为3001和12289的回路
	 * */
	public List<Channel> GetAllChannelsContainsGroupOfChannels2() {
		List<Channel> results = new ArrayList<Channel>();
		Cursor cur = null;
		try {
			// Same mapping as the method above, with rows of type 12289 also excluded. For
			// example, types 3001 and 12289 are both left out, while 4102 stays in.
			String sql = "select * from d_channel where ChannelType !='3001' and ChannelType !='12289'";
			cur = helper.Query(sql, null);

			if (null != cur) {

				while (cur.moveToNext()) {
					Channel channel = new Channel();
					channel.setChannelId(cur.getInt(cur.getColumnIndex("ChannelId")));
					channel.setControllerId(cur.getInt(cur.getColumnIndex("ControllerId")));
					channel.setName(cur.getString(cur.getColumnIndex("Name")));
					if(cur.getString(cur.getColumnIndex("Description")) != null){
						channel.setDescription(cur.getString(cur.getColumnIndex("Description")));
					}else{
						channel.setDescription("");
					}
					channel.setChannelType(cur.getInt(cur.getColumnIndex("ChannelType")));
					channel.setNetid(cur.getString(cur.getColumnIndex("Netid")));
					channel.setAddress(cur.getString(cur.getColumnIndex("Address")));
					channel.setInitialstate(cur.getString(cur.getColumnIndex("initialstate")));
					channel.setCompensation(cur.getString(cur.getColumnIndex("compensation")));
					try {
						channel.setVersion(cur.getString(cur.getColumnIndex("Version")));
						channel.setParam(cur.getString(cur.getColumnIndex("Param")));
						channel.setPassage(cur.getString(cur.getColumnIndex("Passage")));
						channel.setSpare(cur.getString(cur.getColumnIndex("Spare")));
						channel.setStateFlag(cur.getString(cur.getColumnIndex("StateFlag")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					results.add(channel);
				}
				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur != null && !cur.isClosed()){
				cur.close();
				cur = null;
			}
		}
		
		return results;
	}

	/**
	 * @return List<Channel> 功能：得到所有回路和组
	 * */
	public List<Channel> GetAllChannelG() {
		List<Channel> results = new ArrayList<Channel>();
		Cursor cur = null;
		try {
			// No WHERE clause, so rows of every type come back, including the 3001 and 12289 rows
			// the two methods above exclude.
			String sql = "select * from d_channel";
			cur = helper.Query(sql, null);

			if (null != cur) {

				while (cur.moveToNext()) {
					Channel channel = new Channel();
					channel.setChannelId(cur.getInt(cur.getColumnIndex("ChannelId")));
					channel.setControllerId(cur.getInt(cur.getColumnIndex("ControllerId")));
					channel.setName(cur.getString(cur.getColumnIndex("Name")));
					if(cur.getString(cur.getColumnIndex("Description")) != null){
						channel.setDescription(cur.getString(cur.getColumnIndex("Description")));
					}else{
						channel.setDescription("");
					}
					channel.setChannelType(cur.getInt(cur.getColumnIndex("ChannelType")));
					channel.setNetid(cur.getString(cur.getColumnIndex("Netid")));
					channel.setAddress(cur.getString(cur.getColumnIndex("Address")));
					channel.setInitialstate(cur.getString(cur.getColumnIndex("initialstate")));
					channel.setCompensation(cur.getString(cur.getColumnIndex("compensation")));
					try {
						channel.setVersion(cur.getString(cur.getColumnIndex("Version")));
						channel.setParam(cur.getString(cur.getColumnIndex("Param")));
						channel.setPassage(cur.getString(cur.getColumnIndex("Passage")));
						channel.setSpare(cur.getString(cur.getColumnIndex("Spare")));
						channel.setStateFlag(cur.getString(cur.getColumnIndex("StateFlag")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					results.add(channel);
				}
				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur != null && !cur.isClosed()){
				cur.close();
				cur = null;
			}
		}
		
		return results;
	} 
	
	/**
	 * @return List<Channel>
	 * 功能：得到背光类型回路和所有不在分组内的回路
	 * */
	public List<Channel> GetAllChannels() {
		List<Channel> results = new ArrayList<Channel>();
		Cursor cur = null;
		try {
			// Expands to "list or ChannelId not in (...)": a channel is returned if its type is in
			// BeiguangLeixing, even when grouped, or if it belongs to no group. Per SQL NOT IN
			// semantics, a NULL ChannelId in s_channel_group_item makes the second branch unknown
			// for every row, leaving only the listed-type branch.
			String sql = "select * from d_channel where "+ BeiguangLeixing + " ChannelId not in (select ChannelId from s_channel_group_item)"; 
			cur = helper.Query(sql, null);

			if (null != cur) {

				while (cur.moveToNext()) {
					Channel channel = new Channel();
					channel.setChannelId(cur.getInt(cur.getColumnIndex("ChannelId")));
					channel.setControllerId(cur.getInt(cur.getColumnIndex("ControllerId")));
					channel.setName(cur.getString(cur.getColumnIndex("Name")));
					if(cur.getString(cur.getColumnIndex("Description")) != null){
						channel.setDescription(cur.getString(cur.getColumnIndex("Description")));
					}else{
						channel.setDescription("");
					}
					channel.setChannelType(cur.getInt(cur.getColumnIndex("ChannelType")));
					channel.setNetid(cur.getString(cur.getColumnIndex("Netid")));
					channel.setAddress(cur.getString(cur.getColumnIndex("Address")));
					channel.setInitialstate(cur.getString(cur.getColumnIndex("initialstate")));
					channel.setCompensation(cur.getString(cur.getColumnIndex("compensation")));
					
					try {
						channel.setVersion(cur.getString(cur.getColumnIndex("Version")));
						channel.setParam(cur.getString(cur.getColumnIndex("Param")));
						channel.setPassage(cur.getString(cur.getColumnIndex("Passage")));
						channel.setSpare(cur.getString(cur.getColumnIndex("Spare")));
						channel.setStateFlag(cur.getString(cur.getColumnIndex("StateFlag")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					results.add(channel);
				}
				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur != null && !cur.isClosed()){
				cur.close();
				cur = null;
			}
		}
		
		return results;
	}
	/**
	 * @return List<Channel>
	 * 功能：得到分组内的回路，并加上分组号
	 * */
	public List<Channel> GetAllChannelsInGroup() {
		// Filled from d_channel in the first query; group ids are attached in a separate pass
		// after the second query.
		List<Channel> results = new ArrayList<Channel>();
		// Each element is a pair {ChannelId, ChannelGroupId} read from s_channel_group_item, used
		// to label the channels in results.
		List<int[]> resultsGroup = new ArrayList<int[]>();
		Cursor cur = null;
		try {
			// IN keeps only channels that have at least one group row, and d_channel rows are not
			// duplicated by the subquery, so each channel appears once here.
			String sql = "select * from d_channel where ChannelId in (select ChannelId from s_channel_group_item)"; 
			cur = helper.Query(sql, null);

			if (null != cur) {

				while (cur.moveToNext()) {
					Channel channel = new Channel();
					channel.setChannelId(cur.getInt(cur.getColumnIndex("ChannelId")));
					channel.setControllerId(cur.getInt(cur.getColumnIndex("ControllerId")));
					channel.setName(cur.getString(cur.getColumnIndex("Name")));
					if(cur.getString(cur.getColumnIndex("Description")) != null){
						channel.setDescription(cur.getString(cur.getColumnIndex("Description")));
					}else{
						channel.setDescription("");
					}
					channel.setChannelType(cur.getInt(cur.getColumnIndex("ChannelType")));
					channel.setNetid(cur.getString(cur.getColumnIndex("Netid")));
					channel.setAddress(cur.getString(cur.getColumnIndex("Address")));
					channel.setInitialstate(cur.getString(cur.getColumnIndex("initialstate")));
					channel.setCompensation(cur.getString(cur.getColumnIndex("compensation")));
					
					try {
						channel.setVersion(cur.getString(cur.getColumnIndex("Version")));
						channel.setParam(cur.getString(cur.getColumnIndex("Param")));
						channel.setPassage(cur.getString(cur.getColumnIndex("Passage")));
						channel.setSpare(cur.getString(cur.getColumnIndex("Spare")));
						channel.setStateFlag(cur.getString(cur.getColumnIndex("StateFlag")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					results.add(channel);
				}
				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur != null && !cur.isClosed()){
				cur.close();
				cur = null;
			}
		}
		// 加入分组号
		try{
			String sql = "select ChannelId , ChannelGroupId from s_channel_group_item"; 
			cur = helper.Query(sql, null);

			if (null != cur) {

				while (cur.moveToNext()) {
					// Stores both ids as ints; the ChannelId is compared against
					// Channel.getChannelId() below.
					resultsGroup.add(new int[]{cur.getInt(cur.getColumnIndex("ChannelId")),cur.getInt(cur.getColumnIndex("ChannelGroupId"))});
				}
				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur != null && !cur.isClosed()){
				cur.close();
				cur = null;
			}
		}
		// Nested scan costing group rows times channels. Example: pairs (5,2) and (7,3) with
		// channels 5 and 7 give channel 5 group 2 and channel 7 group 3.
		if(resultsGroup.size() > 0){
			for(int i = 0 ;i < resultsGroup.size(); i++){
				if(results.size() > 0){
					for(int j = 0; j < results.size(); j++){
						// The break stops at the first channel with that id. When a channel has
						// several group rows, each later pair overwrites the earlier one, so the
						// pair read last from the cursor wins.
						if(resultsGroup.get(i)[0] == results.get(j).getChannelId() ){
							results.get(j).setGroupId(resultsGroup.get(i)[1]);
							break;
						}
					}
				}
			}
		}
		return results;
	}
	
	/**
	 * @return List<Channel>
	 * 功能：得到背光类型回路和所有不在分组内的回路（不含类型4102）
	 * */
	public List<Channel> GetAllChannels2() {
		List<Channel> results = new ArrayList<Channel>();
		Cursor cur = null;
		try {
			// The tail is parenthesised as one OR branch, so both "not grouped" and "type not
			// 4102" apply only to channels whose type is outside BeiguangLeixing. A listed-type
			// channel is returned even if grouped.
			String sql = "select * from d_channel where "+ BeiguangLeixing + " (ChannelId not in (select ChannelId from s_channel_group_item) and ChannelType !='4102')"; 
			cur = helper.Query(sql, null);

			if (null != cur) {

				while (cur.moveToNext()) {
					Channel channel = new Channel();
					channel.setChannelId(cur.getInt(cur.getColumnIndex("ChannelId")));
					channel.setControllerId(cur.getInt(cur.getColumnIndex("ControllerId")));
					channel.setName(cur.getString(cur.getColumnIndex("Name")));
					if(cur.getString(cur.getColumnIndex("Description")) != null){
						channel.setDescription(cur.getString(cur.getColumnIndex("Description")));
					}else{
						channel.setDescription("");
					}
					channel.setChannelType(cur.getInt(cur.getColumnIndex("ChannelType")));
					channel.setNetid(cur.getString(cur.getColumnIndex("Netid")));
					channel.setAddress(cur.getString(cur.getColumnIndex("Address")));
					channel.setInitialstate(cur.getString(cur.getColumnIndex("initialstate")));
					channel.setCompensation(cur.getString(cur.getColumnIndex("compensation")));
					
					try {
						channel.setVersion(cur.getString(cur.getColumnIndex("Version")));
						channel.setParam(cur.getString(cur.getColumnIndex("Param")));
						channel.setPassage(cur.getString(cur.getColumnIndex("Passage")));
						channel.setSpare(cur.getString(cur.getColumnIndex("Spare")));
						channel.setStateFlag(cur.getString(cur.getColumnIndex("StateFlag")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					results.add(channel);
				}
				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur != null && !cur.isClosed()){
				cur.close();
				cur = null;
			}
		}
		
		return results;
	}

	/**
	 * @param type
	 * @return List<Channel>
	 * 功能：根据回路类型
	 * */
	public List<Channel> GetChannelsByType(int type) {
		List<Channel> results = new ArrayList<Channel>();
		Cursor cur = null;
		try {
			// The type is bound as a string argument for the ? placeholder instead of being pasted
			// into the SQL text.
			String[] selectionArgs = new String[] { String.valueOf(type) };
			String sql = "select * from d_channel where  ChannelType = ?";

			cur = helper.Query(sql, selectionArgs);

			if (null != cur) {

				while (cur.moveToNext()) {
					Channel channel = new Channel();
					channel.setChannelId(cur.getInt(cur.getColumnIndex("ChannelId")));
					channel.setControllerId(cur.getInt(cur.getColumnIndex("ControllerId")));
					channel.setName(cur.getString(cur.getColumnIndex("Name")));
					if(cur.getString(cur.getColumnIndex("Description")) != null){
						channel.setDescription(cur.getString(cur.getColumnIndex("Description")));
					}else{
						channel.setDescription("");
					}
					channel.setChannelType(cur.getInt(cur.getColumnIndex("ChannelType")));
					channel.setNetid(cur.getString(cur.getColumnIndex("Netid")));
					channel.setAddress(cur.getString(cur.getColumnIndex("Address")));
					// This method does not read the compensation column, so returned channels
					// carry no compensation value.
					channel.setInitialstate(cur.getString(cur.getColumnIndex("initialstate")));
					
					try {
						channel.setVersion(cur.getString(cur.getColumnIndex("Version")));
						channel.setParam(cur.getString(cur.getColumnIndex("Param")));
						channel.setPassage(cur.getString(cur.getColumnIndex("Passage")));
						channel.setSpare(cur.getString(cur.getColumnIndex("Spare")));
						channel.setStateFlag(cur.getString(cur.getColumnIndex("StateFlag")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					results.add(channel);
				}
				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur != null && !cur.isClosed()){
				cur.close();
				cur = null;
			}
		}
		
		return results;
	}
	
	/**
	 * @param type
	 * @return List<Channel>
	 * 功能：根据回路类型查找背光类型回路和不在分组内的回路
	 * */
	public List<Channel> GetChannels(int type) {
		List<Channel> results = new ArrayList<Channel>();
		Cursor cur = null;
		try {
			String[] selectionArgs = new String[] { String.valueOf(type) };
		// The outer parentheses make ChannelType = ? apply to both branches. For a type in the
		// list, grouped channels of that type are returned too; for any other type, only ungrouped
		// ones are.
		String Str = "("+ BeiguangLeixing + " ChannelId not in (select ChannelId from s_channel_group_item)) and ChannelType = ?";
			cur = helper.Query("select * from d_channel where "+ Str, selectionArgs);

			if (null != cur) {

				while (cur.moveToNext()) {
					Channel channel = new Channel();
					channel.setChannelId(cur.getInt(cur.getColumnIndex("ChannelId")));
					channel.setControllerId(cur.getInt(cur.getColumnIndex("ControllerId")));
					channel.setName(cur.getString(cur.getColumnIndex("Name")));
					if(cur.getString(cur.getColumnIndex("Description")) != null){
						channel.setDescription(cur.getString(cur.getColumnIndex("Description")));
					}else{
						channel.setDescription("");
					}
					channel.setChannelType(cur.getInt(cur.getColumnIndex("ChannelType")));
					channel.setNetid(cur.getString(cur.getColumnIndex("Netid")));
					channel.setAddress(cur.getString(cur.getColumnIndex("Address")));
					channel.setInitialstate(cur.getString(cur.getColumnIndex("initialstate")));
					
					try {
						channel.setVersion(cur.getString(cur.getColumnIndex("Version")));
						channel.setParam(cur.getString(cur.getColumnIndex("Param")));
						channel.setPassage(cur.getString(cur.getColumnIndex("Passage")));
						channel.setSpare(cur.getString(cur.getColumnIndex("Spare")));
						channel.setStateFlag(cur.getString(cur.getColumnIndex("StateFlag")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					results.add(channel);
				}
				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur != null && !cur.isClosed()){
				cur.close();
				cur = null;
			}
		}
		
		return results;
	}

	/**
	 * @param type
	 * @param controllerId
	 * @return List<Channel> 功能：根据回路类型和控制器ID
	 * */
	public List<Channel> GetChannels(int type, int controllerId) {
		List<Channel> results = new ArrayList<Channel>();
		Cursor cur = null;
		try {
			// Argument order follows the placeholders: type first, then controllerId.
			String[] selectionArgs = new String[] { String.valueOf(type), String.valueOf(controllerId) };
			// Without outer parentheses the type and controller filters sit only in the second OR
			// branch. A channel whose type is in BeiguangLeixing matches whatever its type,
			// controller or grouping.
			String Str = BeiguangLeixing + " (ChannelId not in (select ChannelId from s_channel_group_item) and ChannelType = ? and ControllerId = ?)";

			cur = helper.Query("select * from d_channel where "+ Str, selectionArgs);

			if (null != cur) {

				while (cur.moveToNext()) {
					Channel channel = new Channel();
					channel.setChannelId(cur.getInt(cur.getColumnIndex("ChannelId")));
					channel.setControllerId(cur.getInt(cur.getColumnIndex("ControllerId")));
					channel.setName(cur.getString(cur.getColumnIndex("Name")));
					if(cur.getString(cur.getColumnIndex("Description")) != null){
						channel.setDescription(cur.getString(cur.getColumnIndex("Description")));
					}else{
						channel.setDescription("");
					}
					channel.setChannelType(cur.getInt(cur.getColumnIndex("ChannelType")));
					channel.setNetid(cur.getString(cur.getColumnIndex("Netid")));
					channel.setAddress(cur.getString(cur.getColumnIndex("Address")));
					channel.setInitialstate(cur.getString(cur.getColumnIndex("initialstate")));
					// A channel of type TONGDAO_12 is kept only when the caller asked for that
					// type. Otherwise it is left out of results, even though the query matched it.
					if((ChannelType.TONGDAO_12 != type ) &&(ChannelType.TONGDAO_12 == channel.getChannelType() )){
						// 未查询类型7169时跳过该类型的回路
					}else{
						try {
							channel.setVersion(cur.getString(cur.getColumnIndex("Version")));
							channel.setParam(cur.getString(cur.getColumnIndex("Param")));
							channel.setPassage(cur.getString(cur.getColumnIndex("Passage")));
							channel.setSpare(cur.getString(cur.getColumnIndex("Spare")));
							channel.setStateFlag(cur.getString(cur.getColumnIndex("StateFlag")));
						} catch (Exception e) {
							e.printStackTrace();
						}
						results.add(channel);
					}
				}
				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur != null && !cur.isClosed()){
				cur.close();
				cur = null;
			}
		}
		
		return results;
	}
	
	/**
	 * @param channelId
	 * @return Channel
	 * 功能：根据回路ID得到回路信息
	 * */
	public Channel GetChannel(int channelId) {
		// Created before the query and always returned, so a missing id yields a Channel with no
		// fields set rather than null. Callers must check the fields to tell the difference.
		Channel channel = new Channel();
		Cursor cur = null;
		try {
			String[] selectionArgs = new String[] { String.valueOf(channelId) };
			String sql = "select * from d_channel where ChannelId = ?";

			cur = helper.Query(sql, selectionArgs);

			if (null != cur) {
				// Loops instead of reading one row, so if several rows shared the id, the last
				// row's values would overwrite the earlier ones in the single object.
				while (cur.moveToNext()) {
					channel.setChannelId(cur.getInt(cur.getColumnIndex("ChannelId")));
					channel.setControllerId(cur.getInt(cur.getColumnIndex("ControllerId")));
					channel.setName(cur.getString(cur.getColumnIndex("Name")));
					if(cur.getString(cur.getColumnIndex("Description")) != null){
						channel.setDescription(cur.getString(cur.getColumnIndex("Description")));
					}else{
						channel.setDescription("");
					}
					channel.setChannelType(cur.getInt(cur.getColumnIndex("ChannelType")));
					channel.setNetid(cur.getString(cur.getColumnIndex("Netid")));
					channel.setAddress(cur.getString(cur.getColumnIndex("Address")));
					channel.setInitialstate(cur.getString(cur.getColumnIndex("initialstate")));
					channel.setCompensation(cur.getString(cur.getColumnIndex("compensation")));
					
					try {
						channel.setVersion(cur.getString(cur.getColumnIndex("Version")));
						channel.setParam(cur.getString(cur.getColumnIndex("Param")));
						channel.setPassage(cur.getString(cur.getColumnIndex("Passage")));
						channel.setSpare(cur.getString(cur.getColumnIndex("Spare")));
						channel.setStateFlag(cur.getString(cur.getColumnIndex("StateFlag")));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur != null && !cur.isClosed()){
				cur.close();
				cur = null;
			}
		}
		
		return channel;
	}

	/**
	 * @param address
	 * @return Channel 功能：根据回路地址得到回路信息
	 * */
	public Channel GetChannel(String address) {
		Channel channel = new Channel();
		Cursor cur = null;
		try {
			// Upper-cases the lookup to match AddChannel and UpdateChannel, which store Address
			// upper-cased. A null address throws here inside the try, and the empty Channel is
			// returned.
			String[] selectionArgs = new String[] { address.toUpperCase() };
			String sql = "select * from d_channel where Address = ?";

			cur = helper.Query(sql, selectionArgs);

			if (null != cur) {

				while (cur.moveToNext()) {
					channel.setChannelId(cur.getInt(cur.getColumnIndex("ChannelId")));
					channel.setControllerId(cur.getInt(cur.getColumnIndex("ControllerId")));
					channel.setName(cur.getString(cur.getColumnIndex("Name")));
					// Unlike the list methods above, a NULL Description is passed through
					// unchanged here.
					channel.setDescription(cur.getString(cur.getColumnIndex("Description")));
					channel.setChannelType(cur.getInt(cur.getColumnIndex("ChannelType")));
					channel.setNetid(cur.getString(cur.getColumnIndex("Netid")));
					channel.setAddress(cur.getString(cur.getColumnIndex("Address")));
					channel.setInitialstate(cur.getString(cur.getColumnIndex("initialstate")));
					channel.setCompensation(cur.getString(cur.getColumnIndex("compensation")));
					try {
						channel.setVersion(cur.getString(cur.getColumnIndex("Version")));
						channel.setParam(cur.getString(cur.getColumnIndex("Param")));
						channel.setPassage(cur.getString(cur.getColumnIndex("Passage")));
						channel.setSpare(cur.getString(cur.getColumnIndex("Spare")));
						channel.setStateFlag(cur.getString(cur.getColumnIndex("StateFlag")));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur != null && !cur.isClosed()){
				cur.close();
				cur = null;
			}
		}
		
		return channel;
	}

	/**
	 * @return List<Channel> 功能：得到背光类型回路和不在分组内的回路（不含类型1003、1004）
	 * */
	public List<Channel> GetChannels() {
		List<Channel> results = new ArrayList<Channel>();
		Cursor cur = null;
		try {
			// The parentheses group the type list with the "not grouped" test, so both exclusions
			// of types 1003 and 1004 apply to every row, including backlight-list types.
			String sql = "select * from d_channel where ("+ BeiguangLeixing + " ChannelId not in(select ChannelId from s_channel_group_item))  and ChannelType != '1003' and ChannelType != '1004'";
			
			cur = helper.Query(sql, null);

			if (null != cur) {
				while (cur.moveToNext()) {
					Channel channel = new Channel();
					channel.setChannelId(cur.getInt(cur.getColumnIndex("ChannelId")));
					channel.setControllerId(cur.getInt(cur.getColumnIndex("ControllerId")));
					channel.setName(cur.getString(cur.getColumnIndex("Name")));
					// Description is not defaulted to the empty string in this method, so callers
					// can receive null.
					channel.setDescription(cur.getString(cur.getColumnIndex("Description")));
					channel.setChannelType(cur.getInt(cur.getColumnIndex("ChannelType")));
					channel.setNetid(cur.getString(cur.getColumnIndex("Netid")));
					channel.setAddress(cur.getString(cur.getColumnIndex("Address")));
					channel.setInitialstate(cur.getString(cur.getColumnIndex("initialstate")));
					channel.setCompensation(cur.getString(cur.getColumnIndex("compensation")));
					
					try {
						channel.setVersion(cur.getString(cur.getColumnIndex("Version")));
						channel.setParam(cur.getString(cur.getColumnIndex("Param")));
						channel.setPassage(cur.getString(cur.getColumnIndex("Passage")));
						channel.setSpare(cur.getString(cur.getColumnIndex("Spare")));
						channel.setStateFlag(cur.getString(cur.getColumnIndex("StateFlag")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					results.add(channel);
				}
				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur != null && !cur.isClosed()){
				cur.close();
				cur = null;
			}
		}
		
		return results;
	}

	/*
	 * 根据控制器Id查找所有回路（不含类型12289）
	 */
	public List<Channel> GetChannelsByController2(int controllerId) {
		List<Channel> results = new ArrayList<Channel>();
		Cursor cur = null;
		try {
			// The controller id is the only bound argument; the type exclusion is a literal in the
			// SQL text.
			String[] selectionArgs = new String[] { String.valueOf(controllerId)};
			// All channels on the controller except type 12289, including those that belong to
			// groups.
			String Str = " ControllerId = ? and ChannelType !='12289'";
			
			cur = helper.Query("select * from d_channel where "+ Str, selectionArgs);

			if (null != cur) {

				while (cur.moveToNext()) {
					Channel channel = new Channel();
					channel.setChannelId(cur.getInt(cur.getColumnIndex("ChannelId")));
					channel.setControllerId(cur.getInt(cur.getColumnIndex("ControllerId")));
					channel.setName(cur.getString(cur.getColumnIndex("Name")));
					channel.setDescription(cur.getString(cur.getColumnIndex("Description")));
					channel.setChannelType(cur.getInt(cur.getColumnIndex("ChannelType")));
					channel.setNetid(cur.getString(cur.getColumnIndex("Netid")));
					channel.setAddress(cur.getString(cur.getColumnIndex("Address")));
					channel.setInitialstate(cur.getString(cur.getColumnIndex("initialstate")));
					channel.setCompensation(cur.getString(cur.getColumnIndex("compensation")));
					
					try {
						channel.setVersion(cur.getString(cur.getColumnIndex("Version")));
						channel.setParam(cur.getString(cur.getColumnIndex("Param")));
						channel.setPassage(cur.getString(cur.getColumnIndex("Passage")));
						channel.setSpare(cur.getString(cur.getColumnIndex("Spare")));
						channel.setStateFlag(cur.getString(cur.getColumnIndex("StateFlag")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					results.add(channel);
				}
				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur != null && !cur.isClosed()){
				cur.close();
				cur = null;
			}
		}
		
		return results;
	}
	
	/*
	 * 根据控制器Id查找所有不在分组内的回路（不含类型12289）
	 */
	public List<Channel> GetChannelsByController1(int controllerId) {
		List<Channel> results = new ArrayList<Channel>();
		Cursor cur = null;
		try {
			String[] selectionArgs = new String[] { String.valueOf(controllerId)};
			// Adds the group filter to the previous method: only ungrouped channels of the
			// controller, still excluding 12289.
			String Str = "ChannelId not in (select ChannelId from s_channel_group_item) and ControllerId = ? and ChannelType !='12289'";
			
			cur = helper.Query("select * from d_channel where "+ Str, selectionArgs);

			if (null != cur) {

				while (cur.moveToNext()) {
					Channel channel = new Channel();
					channel.setChannelId(cur.getInt(cur.getColumnIndex("ChannelId")));
					channel.setControllerId(cur.getInt(cur.getColumnIndex("ControllerId")));
					channel.setName(cur.getString(cur.getColumnIndex("Name")));
					channel.setDescription(cur.getString(cur.getColumnIndex("Description")));
					channel.setChannelType(cur.getInt(cur.getColumnIndex("ChannelType")));
					channel.setNetid(cur.getString(cur.getColumnIndex("Netid")));
					channel.setAddress(cur.getString(cur.getColumnIndex("Address")));
					channel.setInitialstate(cur.getString(cur.getColumnIndex("initialstate")));
					channel.setCompensation(cur.getString(cur.getColumnIndex("compensation")));
					
					try {
						channel.setVersion(cur.getString(cur.getColumnIndex("Version")));
						channel.setParam(cur.getString(cur.getColumnIndex("Param")));
						channel.setPassage(cur.getString(cur.getColumnIndex("Passage")));
						channel.setSpare(cur.getString(cur.getColumnIndex("Spare")));
						channel.setStateFlag(cur.getString(cur.getColumnIndex("StateFlag")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					results.add(channel);
				}
				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur != null && !cur.isClosed()){
				cur.close();
				cur = null;
			}
		}
		
		return results;
	}

	/*
	 * 根据控制器Id查找所有不在分组内的回路
	 */
	public List<Channel> GetChannelsByController(int controllerId) {
		List<Channel> results = new ArrayList<Channel>();
		Cursor cur = null;
		try {
			String[] selectionArgs = new String[] { String.valueOf(controllerId)};
			// Same as the previous method but with no type exclusion, so 12289 rows on the
			// controller are included.
			String Str = "ChannelId not in (select ChannelId from s_channel_group_item) and ControllerId = ?";
			
			cur = helper.Query("select * from d_channel where "+ Str, selectionArgs);

			if (null != cur) {

				while (cur.moveToNext()) {
					Channel channel = new Channel();
					channel.setChannelId(cur.getInt(cur.getColumnIndex("ChannelId")));
					channel.setControllerId(cur.getInt(cur.getColumnIndex("ControllerId")));
					channel.setName(cur.getString(cur.getColumnIndex("Name")));
					channel.setDescription(cur.getString(cur.getColumnIndex("Description")));
					channel.setChannelType(cur.getInt(cur.getColumnIndex("ChannelType")));
					channel.setNetid(cur.getString(cur.getColumnIndex("Netid")));
					channel.setAddress(cur.getString(cur.getColumnIndex("Address")));
					channel.setInitialstate(cur.getString(cur.getColumnIndex("initialstate")));
					channel.setCompensation(cur.getString(cur.getColumnIndex("compensation")));
					
					try {
						channel.setVersion(cur.getString(cur.getColumnIndex("Version")));
						channel.setParam(cur.getString(cur.getColumnIndex("Param")));
						channel.setPassage(cur.getString(cur.getColumnIndex("Passage")));
						channel.setSpare(cur.getString(cur.getColumnIndex("Spare")));
						channel.setStateFlag(cur.getString(cur.getColumnIndex("StateFlag")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					results.add(channel);
				}
				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur != null && !cur.isClosed()){
				cur.close();
				cur = null;
			}
		}
		
		return results;
	}

	/**
	 * @return List<Channel> 功能：得到背光类型回路和不在区域（AreaId!=1）及分组内的回路
	 * */
	public List<Channel> GetChannelsNotExistArea() {
		List<Channel> results = new ArrayList<Channel>();
		Cursor cur = null;
		try {
			final StringBuilder sbSelect = new StringBuilder();
			// Returns listed-type channels unconditionally. Other channels must not be 4102, not
			// be in any group, and not be linked to an area other than AreaId 1. Example: a
			// channel linked only to area 1 passes; one also linked to area 3 is dropped.
			sbSelect.append("select * from d_channel where "+ BeiguangLeixing + " "
					+ "(ChannelType!=4102 and ChannelId not in "
					+ "(select ChannelId from s_area_channel_item where AreaId !=1) and ChannelId not in "
					+ "(select ChannelId from s_channel_group_item))");
			
			cur = helper.Query(sbSelect.toString(), null);
			if (null != cur) {
				while (cur.moveToNext()) {
					Channel channel = new Channel();
					channel.setChannelId(cur.getInt(cur.getColumnIndex("ChannelId")));
					channel.setControllerId(cur.getInt(cur.getColumnIndex("ControllerId")));
					channel.setName(cur.getString(cur.getColumnIndex("Name")));
					channel.setDescription(cur.getString(cur.getColumnIndex("Description")));
					channel.setChannelType(cur.getInt(cur.getColumnIndex("ChannelType")));
					channel.setNetid(cur.getString(cur.getColumnIndex("Netid")));
					channel.setAddress(cur.getString(cur.getColumnIndex("Address")));
					channel.setInitialstate(cur.getString(cur.getColumnIndex("initialstate")));
					
					try {
						channel.setVersion(cur.getString(cur.getColumnIndex("Version")));
						channel.setParam(cur.getString(cur.getColumnIndex("Param")));
						channel.setPassage(cur.getString(cur.getColumnIndex("Passage")));
						channel.setSpare(cur.getString(cur.getColumnIndex("Spare")));
						channel.setStateFlag(cur.getString(cur.getColumnIndex("StateFlag")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					results.add(channel);
				}
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur != null && !cur.isClosed()){
				cur.close();
				cur = null;
			}
		}		
		return results;
	}
	
	/**
	 * @return List<Channel> 查看不在中控区域内和分组内的回路
	 * */
	public List<Channel> GetChannelsNotExistCTArea() {
		List<Channel> results = new ArrayList<Channel>();
		Cursor cur = null;
		try {
			
			final StringBuilder sbSelect = new StringBuilder();
			// Has no BeiguangLeixing branch, so every channel must pass all three tests: not type
			// 4102, no s_ctarea_channel_item row and no group row.
			sbSelect.append("select * from d_channel where ChannelType!=4102 and  "
					+ " ChannelId not in (select ChannelId from s_ctarea_channel_item) and ChannelId not in (select ChannelId from s_channel_group_item)");
			
			cur = helper.Query(sbSelect.toString(), null);
			if (null != cur) {
				while (cur.moveToNext()) {
					Channel channel = new Channel();
					channel.setChannelId(cur.getInt(cur.getColumnIndex("ChannelId")));
					channel.setControllerId(cur.getInt(cur.getColumnIndex("ControllerId")));
					channel.setName(cur.getString(cur.getColumnIndex("Name")));
					channel.setDescription(cur.getString(cur.getColumnIndex("Description")));
					channel.setChannelType(cur.getInt(cur.getColumnIndex("ChannelType")));
					channel.setNetid(cur.getString(cur.getColumnIndex("Netid")));
					channel.setAddress(cur.getString(cur.getColumnIndex("Address")));
					channel.setInitialstate(cur.getString(cur.getColumnIndex("initialstate")));
					
					try {
						channel.setVersion(cur.getString(cur.getColumnIndex("Version")));
						channel.setParam(cur.getString(cur.getColumnIndex("Param")));
						channel.setPassage(cur.getString(cur.getColumnIndex("Passage")));
						channel.setSpare(cur.getString(cur.getColumnIndex("Spare")));
						channel.setStateFlag(cur.getString(cur.getColumnIndex("StateFlag")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					results.add(channel);
				}
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur != null && !cur.isClosed()){
				cur.close();
				cur = null;
			}
		}		
		return results;
	}

	public boolean ChannelIsExist(String Address) {
		boolean bl = false;
		Cursor mCursor = null;
		try {
			// toUpperCase runs before the null check, so a null Address throws inside the try and
			// the method returns false. An empty Address skips the query and also returns false.
			String[] selectionArgs = new String[] { Address.toUpperCase() };
			if(Address != null && Address.length() > 0){
				// Only the row count is used, so the column list does not affect the result.
				String sql = "select ChannelId,ControllerId,Name,Description,ChannelType,Netid,Address,initialstate from d_channel where Address = ?";
				mCursor = helper.Query(sql, selectionArgs);
				if (null != mCursor) {
					// Any matching row, including duplicates of the same address, makes the result
					// true.
					if(mCursor.getCount() > 0)
					{
						bl = true; 
					}
					mCursor.close();
				}
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}finally
		{
			if(mCursor != null && !mCursor.isClosed()){
				mCursor.close();
				mCursor = null;
			}
		}
		
		return bl;
	}
	public boolean ChannelContainChannelName(String name){
		boolean bl = false;
		Cursor mCursor = null;
		try{
			// A null name is still placed in the array, but the length check below prevents the
			// query from running, so the result is false.
			String[] selectionArgs = new String[] { name };
			if(name != null && name.length() > 0){
				// Name matches on types 1002, 1003 and 1004 are ignored. For example, a 1003 row
				// named "Hall" does not make this return true.
				String sql = "select ChannelId,ControllerId,Name,Description,ChannelType,Netid,Address,initialstate from d_channel where Name = ? and ChannelType != '1002' and ChannelType!='1003' and ChannelType!='1004'";
				mCursor = helper.Query(sql, selectionArgs);
				if(null != mCursor){
					if(mCursor.getCount() > 0){
						bl = true ;
					}
					mCursor.close();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(mCursor != null && !mCursor.isClosed()){
				mCursor.close();
				mCursor = null;
			}
		}		
		return bl;
	}
	public Channel ChannelgetChannelName(String name){
		Channel channel = new Channel();
		Cursor mCursor = null;
		try{
			String[] selectionArgs = new String[] { name };
			if(name != null && name.length() > 0){
				// Applies the same exclusions as ChannelContainChannelName, so the two methods
				// agree on which names count.
				String sql = "select * from d_channel where Name = ? and ChannelType != '1002' and ChannelType!='1003' and ChannelType!='1004'";
				mCursor = helper.Query(sql, selectionArgs);
				if(null != mCursor){
					// If several non-excluded rows share the name, the last row's values overwrite
					// the earlier ones; with no match, the Channel comes back with no fields set.
					while (mCursor.moveToNext()) {
						channel.setChannelId(mCursor.getInt(mCursor.getColumnIndex("ChannelId")));
						channel.setControllerId(mCursor.getInt(mCursor.getColumnIndex("ControllerId")));
						channel.setName(mCursor.getString(mCursor.getColumnIndex("Name")));
						channel.setDescription(mCursor.getString(mCursor.getColumnIndex("Description")));
						channel.setChannelType(mCursor.getInt(mCursor.getColumnIndex("ChannelType")));
						channel.setNetid(mCursor.getString(mCursor.getColumnIndex("Netid")));
						channel.setAddress(mCursor.getString(mCursor.getColumnIndex("Address")));
						channel.setInitialstate(mCursor.getString(mCursor.getColumnIndex("initialstate")));
						try {
							channel.setVersion(mCursor.getString(mCursor.getColumnIndex("Version")));
							channel.setParam(mCursor.getString(mCursor.getColumnIndex("Param")));
							channel.setPassage(mCursor.getString(mCursor.getColumnIndex("Passage")));
							channel.setSpare(mCursor.getString(mCursor.getColumnIndex("Spare")));
							channel.setStateFlag(mCursor.getString(mCursor.getColumnIndex("StateFlag")));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					mCursor.close();
				}
					
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(mCursor != null && !mCursor.isClosed()){
				mCursor.close();
				mCursor = null;
			}
		}		
		return channel;
	}

	/**
	 * @return int
	 * 功能：取得最大值
	 * */
	public int GetMaxId() {
		int getid = 0;
		Cursor cur = null;
		try {
			// The aggregate always returns exactly one row; on an empty table its MaxId is NULL.
			String sql = "select max(ChannelId) as MaxId from d_channel";
			cur = helper.Query(sql, null);

			if (null != cur) {

				while (cur.moveToNext()) {
					// getid stays 0 when the query fails or the cursor is null, so callers cannot
					// tell a failure from a real 0.
					getid = cur.getInt(cur.getColumnIndex("MaxId"));
				}

				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur != null && !cur.isClosed()){
				cur.close();
				cur = null;
			}
		}
		
		return getid;
	}
	
	/**
	 * @return int
	 * 功能：取得NetId
	 * */
	public int GetNetId() {
		int getid = 0;
		Cursor cur = null;
		try {
			// No ORDER BY, so which row counts as "first" is not defined by the SQL.
			String sql = "select Netid from d_channel";
			cur = helper.Query(sql, null);

			if (null != cur) {

				// Reads only one row; an empty table leaves the result at 0.
				if (cur.moveToFirst() ) {
					// Netid is read here as an int, while the mapping elsewhere reads the same
					// column as a string.
					getid = cur.getInt(cur.getColumnIndex("Netid"));
				}

				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur != null && !cur.isClosed()){
				cur.close();
				cur = null;
			}
		}
		
		return getid;
	}

	/**
	 * @param channel
	 *            回路信息
	 * @return 是否成功 功能：添加一条回路记录
	 * */
	public boolean AddChannel(Channel channel) {
		// Array order must match the fourteen columns in the insert. Address is upper-cased so
		// that GetChannel(String) and ChannelIsExist, which upper-case their input, can find it. A
		// null address throws here, outside any try, so the exception reaches the caller.
		Object[] args = { channel.getChannelId(), channel.getControllerId(), channel.getName(), channel.getDescription(),
				channel.getChannelType(), channel.getNetid(), channel.getAddress().toUpperCase(), channel.getInitialstate(), channel.getCompensation(), channel.getVersion(), channel.getParam(), channel.getPassage(),
				channel.getSpare(), channel.getStateFlag()};
		String sql = "insert into d_channel(ChannelId,ControllerId,Name,Description,ChannelType,Netid,Address,initialstate,compensation,Version,Param,Passage,Spare,StateFlag) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		// Any success or failure reporting comes from helper.execSQL; nothing here catches
		// exceptions.
		boolean bl = helper.execSQL(sql, args);
		return bl;
	}
	
	public boolean UpdateChannelBY_compensation(Channel channel) {
		// Updates compensation alone; UpdateChannel does not write that column, so this is the
		// method that changes it.
		Object[] args = { channel.getCompensation(), channel.getChannelId() };
		String sql = "update d_channel set compensation = ? where ChannelId = ?";
		boolean bl = helper.execSQL(sql, args);
		return bl;
	}

	/**
	 * @param channel
	 *            回路信息
	 * @return 是否成功 功能：修改回路的信息
	 * */
	public boolean UpdateChannel(Channel channel) {
		// ChannelId is last because it binds the WHERE placeholder. compensation is not in the SET
		// list and keeps its stored value. A null address throws before the update runs.
		Object[] args = { channel.getControllerId(), channel.getName(), channel.getDescription(), channel.getChannelType(),
				channel.getNetid(), channel.getAddress().toUpperCase(), channel.getInitialstate(), channel.getVersion() ,channel.getParam() ,channel.getPassage() ,channel.getSpare() ,channel.getStateFlag(), channel.getChannelId() };
		String sql = "update d_channel set ControllerId = ?, Name = ?, Description = ?, ChannelType = ?,Netid = ?,Address = ?,initialstate = ?,Version = ?, Param = ? , Passage = ? , Spare = ?, StateFlag = ? where ChannelId = ?";
		boolean bl = helper.execSQL(sql, args);
		return bl;
	}
	
	
	/**
	 * @param channelid
	 *            回路键值
	 * @param controllerid
	 *            控制器ID
	 * @return 是否成功 功能：修改回路的控制器ID
	 * */
	public boolean UpdateChannelConID(int channelid,int controllerid) {
		// Value order is SET first, then WHERE: the new controller id, then the channel id.
		Object[] args = {controllerid,channelid};
		String sql = "update d_channel set ControllerId = ? where ChannelId = ?";
		boolean bl = helper.execSQL(sql, args);
		return bl;
	}
	/***
	 * 用于修改控制器ID号
	 * @param oldfkVar	修改前id
	 * @param newfkVar	修改后id
	 * @return 是否成功
	 */
	public boolean UpdateChannelConI(int oldfkVar, int newfkVar) {
		// Moves every channel of the old controller to the new one in one statement. Example: (3,
		// 8) turns all ControllerId 3 rows into 8; if none exist, nothing changes.
		Object[] args = {newfkVar,oldfkVar};
		String sql = "update d_channel set ControllerId = ? where ControllerId = ?";
		boolean bl = helper.execSQL(sql, args);
		return bl;
	}	
	/**
	 * 修改回路名字
	 * */
	public boolean UpdateChannelConID(int channelid,String name) {
		// Same name as the controller overload; the String parameter selects this one, which
		// renames the channel.
		Object[] args = {name,channelid};
		String sql = "update d_channel set Name = ? where ChannelId = ?";
		boolean bl = helper.execSQL(sql, args);
		return bl;
	}
	
	/**
	 * @param channelId
	 * @return 是否成功 功能：删除一个回路信息
	 * */
	public boolean DeleteChannel(int channelId) {
		// Deletes by primary id only; it does not touch rows in the group or area tables that
		// refer to the channel.
		Object[] args = { channelId };
		String sql = "delete from d_channel where ChannelId = ?";
		boolean bl = helper.execSQL(sql, args);

		return bl;
	}

	/**
	 * @return 是否成功 功能：删除所有回路信息
	 * */
	public boolean DeleteChannel() {
		boolean bl = false;
		try {
			String sql = "delete from d_channel";
			// Clears the whole table through helper.ClearData instead of execSQL. An exception
			// leaves bl false.
			bl = helper.ClearData(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bl;
	}

	/**
	 * @return Map<回路地址,回路名>
	 *         功能：得到不在中控区域内和分组内的回路
	 * */
	public Map<String, String> GetAllChannelsMap() {
		// Keyed by Address with Name as the value, even though the local variables below are named
		// the other way around.
		Map<String, String> map = new HashMap<String, String>();
		Cursor cur = null;
		try {
			final StringBuilder sbSelect = new StringBuilder();
			
			// Same filter as GetChannelsNotExistCTArea, but reads only the two columns the map
			// needs.
			sbSelect.append("select Name,Address from d_channel where ChannelType!=4102 and"
					+ " ChannelId not in (select ChannelId from s_ctarea_channel_item) and ChannelId not in (select ChannelId from s_channel_group_item)");
			
			cur = helper.Query(sbSelect.toString(), null);
			if (null != cur) {

				while (cur.moveToNext()) {
					String key = cur.getString(cur.getColumnIndex("Name"));
					String value = cur.getString(cur.getColumnIndex("Address"));
					// Rows with a NULL name or address are skipped. Two rows with the same address
					// keep the name read last.
					if (key != null && value != null) {
						map.put(value, key);
					}
				}
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur != null && !cur.isClosed()){
				cur.close();
				cur = null;
			}
		}
		
		return map;
	}

	public int GetCount() {
		int getid = 0;
		Cursor cur = null;
		try {
			// Counts rows through the cursor instead of SQL count(*); an error or null cursor
			// gives 0.
			String sql = "SELECT  ChannelId  FROM  d_channel";

			cur = helper.Query(sql, null);
			if (null != cur) {

				getid = cur.getCount();
				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur != null && !cur.isClosed()){
				cur.close();
				cur = null;
			}
		}
		
		return getid;
	}

	public List<Channel> GetAllChannelsBYAddr() {
		List<Channel> results = new ArrayList<Channel>();
		Cursor cur = null;
		try {
			// "1=1" is always true, so every row is returned, sorted by address in descending
			// order.
			String sql = "select * from d_channel where 1=1 order by address DESC";
			cur = helper.Query(sql, null);

			if (null != cur) {

				while (cur.moveToNext()) {
					Channel channel = new Channel();
					channel.setChannelId(cur.getInt(cur.getColumnIndex("ChannelId")));
					channel.setControllerId(cur.getInt(cur.getColumnIndex("ControllerId")));
					channel.setName(cur.getString(cur.getColumnIndex("Name")));
					if(cur.getString(cur.getColumnIndex("Description")) != null){
						channel.setDescription(cur.getString(cur.getColumnIndex("Description")));
					}else{
						channel.setDescription("");
					}
					channel.setChannelType(cur.getInt(cur.getColumnIndex("ChannelType")));
					channel.setNetid(cur.getString(cur.getColumnIndex("Netid")));
					channel.setAddress(cur.getString(cur.getColumnIndex("Address")));
					channel.setInitialstate(cur.getString(cur.getColumnIndex("initialstate")));
					channel.setCompensation(cur.getString(cur.getColumnIndex("compensation")));
					try {
						channel.setVersion(cur.getString(cur.getColumnIndex("Version")));
						channel.setParam(cur.getString(cur.getColumnIndex("Param")));
						channel.setPassage(cur.getString(cur.getColumnIndex("Passage")));
						channel.setSpare(cur.getString(cur.getColumnIndex("Spare")));
						channel.setStateFlag(cur.getString(cur.getColumnIndex("StateFlag")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					results.add(channel);
				}
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur != null && !cur.isClosed()){
				cur.close();
				cur = null;
			}
		}
		
		return results;
	}
	
	/**
	 * 修改单通道参数
	 * @param channel
	 * @return 是否成功
	 */
	public boolean UpdateChannelByParam(Channel channel) {
		Object[] args = { channel.getParam(), channel.getChannelId() };
		String sql = "update d_channel set Param = ?  where ChannelId = ?";
		boolean bl = helper.execSQL(sql, args);
		return bl;
	}
	
	/** 修改上电状态 */
	public boolean UpdateChannelByShangDian(Channel channel) {
		Object[] args = { channel.getInitialstate(), channel.getChannelId() };
		String sql = "update d_channel set initialstate = ?  where ChannelId = ?";
		boolean bl = helper.execSQL(sql, args);
		return bl;
	}
	
	public boolean UpdateChannelByDescription(Channel channel) {
		Object[] args = { channel.getDescription(), channel.getChannelId() };
		String sql = "update d_channel set Description = ?  where ChannelId = ?";
		boolean bl = helper.execSQL(sql, args);
		return bl;
	}
	/** 根据回路基础地址，取回路集合 */
	public List<Channel> GetChannelsByBaseID(Channel channel){
		List<Channel> results = new ArrayList<Channel>();
		Cursor cur = null;
		try {
			
			// The pattern begins with % and has no trailing %, so it matches addresses that end
			// with the fragment. Any % or _ inside the fragment also acts as a wildcard.
			String sql = "select * from d_channel where  Address LIKE ?";
			// The fragment is whatever TouchuanUtil.mySubstring returns for the given address with
			// arguments 1 and 7. A null channel or address makes this step throw, which the catch
			// turns into an empty list.
			String[] selectionArgs = new String[] { "%" + TouchuanUtil.mySubstring(channel.getAddress(), 1, 7) };
			cur = helper.Query(sql, selectionArgs);

			if (null != cur) {

				while (cur.moveToNext()) {
					// A separate variable is used so the argument channel, whose address built the
					// pattern, is not overwritten.
					Channel channel1 = new Channel();
					channel1.setChannelId(cur.getInt(cur.getColumnIndex("ChannelId")));
					channel1.setControllerId(cur.getInt(cur.getColumnIndex("ControllerId")));
					channel1.setName(cur.getString(cur.getColumnIndex("Name")));
					channel1.setDescription(cur.getString(cur.getColumnIndex("Description")));
					channel1.setChannelType(cur.getInt(cur.getColumnIndex("ChannelType")));
					channel1.setNetid(cur.getString(cur.getColumnIndex("Netid")));
					channel1.setAddress(cur.getString(cur.getColumnIndex("Address")));
					channel1.setInitialstate(cur.getString(cur.getColumnIndex("initialstate")));
					try {
						channel1.setVersion(cur.getString(cur.getColumnIndex("Version")));
						channel1.setParam(cur.getString(cur.getColumnIndex("Param")));
						channel1.setPassage(cur.getString(cur.getColumnIndex("Passage")));
						channel1.setSpare(cur.getString(cur.getColumnIndex("Spare")));
						channel1.setStateFlag(cur.getString(cur.getColumnIndex("StateFlag")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					results.add(channel1);
				}
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur != null && !cur.isClosed()){
				cur.close();
				cur = null;
			}
		}
		
		return results;
	}
	/**
	 * 根据回路基础ID，取回路集合
	 */
	public List<Channel> GetChannelsByBaseOnRGBID(Channel channel){
		List<Channel> results = new ArrayList<Channel>();
		Cursor cur = null;
		try {
			String sql = "select * from d_channel where Address LIKE ?";
			// Builds the same suffix pattern as GetChannelsByBaseID, so both methods return the
			// same rows for the same channel.
			String[] selectionArgs = new String[] { "%" + TouchuanUtil.mySubstring(channel.getAddress(), 1, 7) };
			cur = helper.Query(sql, selectionArgs);
			if (null != cur) {
				while (cur.moveToNext()) {
					Channel channel1 = new Channel();
					channel1.setChannelId(cur.getInt(cur.getColumnIndex("ChannelId")));
					channel1.setControllerId(cur.getInt(cur.getColumnIndex("ControllerId")));
					channel1.setName(cur.getString(cur.getColumnIndex("Name")));
					channel1.setDescription(cur.getString(cur.getColumnIndex("Description")));
					channel1.setChannelType(cur.getInt(cur.getColumnIndex("ChannelType")));
					channel1.setNetid(cur.getString(cur.getColumnIndex("Netid")));
					channel1.setAddress(cur.getString(cur.getColumnIndex("Address")));
					channel1.setInitialstate(cur.getString(cur.getColumnIndex("initialstate")));
					try {
						channel1.setVersion(cur.getString(cur.getColumnIndex("Version")));
						channel1.setParam(cur.getString(cur.getColumnIndex("Param")));
						channel1.setPassage(cur.getString(cur.getColumnIndex("Passage")));
						channel1.setSpare(cur.getString(cur.getColumnIndex("Spare")));
						channel1.setStateFlag(cur.getString(cur.getColumnIndex("StateFlag")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					results.add(channel1);
				}
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
				cur = null;
			}
		}
		return results;
	}
	
}
