/*
 * Builds control matches, which are rules linking sensor items to channel items, out of stored
 * rows, and writes them back through ControlMatchService and the two item managers. Read methods
 * load match rows and then attach each match's channel and sensor item lists by match id.
 * getComplexControlMatchs instead rebuilds matches from flat joined rows. The UpdateComplex
 * methods merge incoming matches into that rebuilt set, empty storage with clearControlMatch, and
 * re-add the survivors numbered from 1. The remaining query methods reshape GetState results,
 * which map a sensor id to rows of string pairs, into per-sensor key-to-state maps. New match and
 * item ids come from max-id-plus-one reads, so inserts must run one after another.
 */
package com.belvira.icontrol.businesslogic;

import android.util.Log;

import com.belvira.icontrol.dataaccess.ControlMatchService;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.ControlMatchDataEntites;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.chanxunEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps no cached match data: every public method reads storage again through its collaborators,
 * so results reflect what is stored at the moment of the call.
 */
public class ControlMatchManager
{
	/**
	 * Source of match rows, the flat joined rows used by getComplexControlMatchs and
	 * getControlPattern, and the GetState maps read by most query methods.
	 */
	private ControlMatchService controlMatchService;
	private ControlMatchChannelItemManager controlMatchChannelItemManager;
	private ControlMatchSensorItemManager controlMatchSensorItemManager;
	private SensorManager sensorManager;
	/**
	 * Consulted together with sceneManager by the GetAll methods to decide which button keys get a
	 * default state.
	 */
	private AreaManager areaManager;
	private SceneManager sceneManager;
	private AreaSensorItemManager areaSensorItemManager;
	private SceneSensorItemManager sceneSensorItemManager;
	/**
	 * Each collaborator is constructed here, so an instance is ready for use as soon as the
	 * constructor returns and needs no further setup call.
	 */
	public ControlMatchManager()
	{
		controlMatchService = null;
		controlMatchChannelItemManager = null;
		controlMatchSensorItemManager = null;
		sensorManager = null;
		
		controlMatchService = new ControlMatchService();
		controlMatchChannelItemManager = new ControlMatchChannelItemManager();
		controlMatchSensorItemManager = new ControlMatchSensorItemManager();
		sensorManager = new SensorManager();
		areaManager=new AreaManager();
		sceneManager = new SceneManager();
	}

	/**
	 * Makes one call for the list plus two per match, one for channel items and one for sensor
	 * items. Five matches cost eleven calls. The item lists loaded here replace whatever lists the
	 * returned match objects held before.
	 */
	public List<ControlMatch> GetAllControlMatchs()
	{
		List<ControlMatch> controlMatchList = controlMatchService
				.GetAllControlMatchs();
		for (int i = 0; i < controlMatchList.size(); i++)
		{
			List<ControlMatchChannelItem> controlMatchChannelItems = controlMatchChannelItemManager
					.GetControlMatchChannelItemsByMatchId(controlMatchList
							.get(i).getControlMatchId());
			controlMatchList.get(i).setControlMatchChannelItems(
					controlMatchChannelItems);

			List<ControlMatchSensorItem> controlMatchSensorItems = controlMatchSensorItemManager
					.GetAllControlMatchSensorsByMatchId(controlMatchList.get(i)
							.getControlMatchId());
			controlMatchList.get(i).setControlMatchSensorItems(
					controlMatchSensorItems);
		}

		return controlMatchList;
	}

	/**
	 * The match returned by the service is dereferenced directly, so a match with this id must
	 * exist. Its item lists are loaded by the same id, not by an id read back from the match.
	 */
	public ControlMatch GetControlMatch(int controlMatchId)
	{
		ControlMatch controlMatch = controlMatchService
				.GetControlMatch(controlMatchId);
		List<ControlMatchChannelItem> controlMatchChannelItems = controlMatchChannelItemManager
				.GetControlMatchChannelItemsByMatchId(controlMatchId);
		List<ControlMatchSensorItem> controlMatchSensorItems = controlMatchSensorItemManager
				.GetAllControlMatchSensorsByMatchId(controlMatchId);
		controlMatch.setControlMatchChannelItems(controlMatchChannelItems);
		controlMatch.setControlMatchSensorItems(controlMatchSensorItems);

		return controlMatch;
	}

	/**
	 * Works like GetAllControlMatchs, except the match rows are limited to the given type before
	 * the item lists are attached.
	 */
	public List<ControlMatch> GetControlMatchsByType(int controlMatchType)
	{
		List<ControlMatch> controlMatchList = controlMatchService
				.GetControlMatchsByType(controlMatchType);
		for (int i = 0; i < controlMatchList.size(); i++)
		{
			List<ControlMatchChannelItem> controlMatchChannelItems = controlMatchChannelItemManager
					.GetControlMatchChannelItemsByMatchId(controlMatchList
							.get(i).getControlMatchId());
			controlMatchList.get(i).setControlMatchChannelItems(
					controlMatchChannelItems);

			List<ControlMatchSensorItem> controlMatchSensorItems = controlMatchSensorItemManager
					.GetAllControlMatchSensorsByMatchId(controlMatchList.get(i)
							.getControlMatchId());
			controlMatchList.get(i).setControlMatchSensorItems(
					controlMatchSensorItems);
		}

		return controlMatchList;
	}

	/**
	 * The highest stored match id. The add methods assign GetMaxId() + 1 to a match whose id is
	 * zero or negative.
	 */
	public int GetMaxId()
	{
		int maxId = controlMatchService.GetMaxId();

		return maxId;
	}

	/**
	 * Writes only the match row. The channel and sensor items are stored by AddComplexControlMatch
	 * or AddTheControlMatch.
	 */
	public boolean AddControlMatch(ControlMatch controlMatch)
	{
		return controlMatchService.AddControlMatch(controlMatch);
	}

	/**
	 * Writes only the match row, leaving its stored channel and sensor items as they are.
	 */
	public boolean UpdateControlMatch(ControlMatch controlMatch)
	{
		return controlMatchService.UpdateControlMatch(controlMatch);

	}

	/**
	 * Each joined row carries one match id and type, one channel and one sensor. Rows are folded
	 * into one ControlMatch per match id. A channel item is added for each distinct channel id and
	 * passage pair, and a sensor item for each distinct sensor id, event logic, param and state.
	 * Names, descriptions and channel spare values come from the stored tables, not from the
	 * joined rows.
	 */
	public Collection<ControlMatch> getComplexControlMatchs()
	{
		// One rebuilt match per distinct match id, filled in as rows arrive.
		Map<Integer, ControlMatch> matchMap = new HashMap<Integer, ControlMatch>();
		List<ControlMatchDataEntites> datas = controlMatchService
				.getControlMatchComplexItem();
		// Lookup of the stored match rows by id. It supplies name and description, so the rebuilt
		// matches keep the labels their callers saved.
		Map<Integer, ControlMatch> storedMatchMap = new HashMap<Integer, ControlMatch>();
		for (ControlMatch storedMatch : controlMatchService.GetAllControlMatchs())
		{
			storedMatchMap.put(storedMatch.getControlMatchId(), storedMatch);
		}
		// Stored channel items per match id. Each list is loaded once, when its match is first
		// seen, and is used only to carry the spare value over to the rebuilt channel item.
		Map<Integer, List<ControlMatchChannelItem>> storedChannelMap = new HashMap<Integer, List<ControlMatchChannelItem>>();
		for (ControlMatchDataEntites matchItem : datas)
		{
			ControlMatch match;

			// Two rows (match 3, channel 10, sensor 7) and (match 3, channel 10, sensor 8) give
			// one match 3 with one channel item and two sensor items. The second row reuses the
			// ControlMatch created by the first.
			if (matchMap.containsKey(matchItem.getMatchId()))
			{
				match = matchMap.get(matchItem.getMatchId());

			} else
			{
				match = new ControlMatch();
				match.setControlMatchId(matchItem.getMatchId());
				match.setControlMatchType(matchItem.getMatchType());
				// When the joined row's match id has no stored match row, name and description
				// stay at the ControlMatch defaults.
				ControlMatch storedMatch = storedMatchMap.get(match.getControlMatchId());
				if (storedMatch != null)
				{
					match.setName(storedMatch.getName());
					match.setDescription(storedMatch.getDescription());
				}
				storedChannelMap.put(match.getControlMatchId(), controlMatchChannelItemManager
						.GetControlMatchChannelItemsByMatchId(match.getControlMatchId()));
				matchMap.put(match.getControlMatchId(), match);
			}

			// Channel items are keyed by channel id and passage together. The same channel id with
			// passages "1" and "2" yields two items.
			if (!match.getMatchItemList().containChannelById(
					matchItem.getChannelId(), matchItem.getPassage()))
			{
				ControlMatchChannelItem channelItem = new ControlMatchChannelItem();
				channelItem.setChannelId(matchItem.getChannelId());
				// The type is derived from the row. A row with a channel address gives type 0 and
				// a row without one gives type 1. A row whose own channel type is 2 ends as 2
				// either way.
				if (matchItem.getChannelAddress() != null)
				{
					channelItem.setChannelType(0);
				} else
				{
					channelItem.setChannelType(1);
				}
				if(matchItem.getChannelType()==2){
					channelItem.setChannelType(2);
				}
                channelItem.setPassage(matchItem.getPassage());
				channelItem.setControlMatchId(match.getControlMatchId());
				// A stored item is matched on channel id plus passage. Two null passages count as
				// equal, and a null never equals a non-null passage. Only the first match found
				// supplies the spare value.
				List<ControlMatchChannelItem> storedChannels = storedChannelMap.get(match.getControlMatchId());
				if (storedChannels != null)
				{
					for (ControlMatchChannelItem storedChannel : storedChannels)
					{
						if (storedChannel.getChannelId() == channelItem.getChannelId()
								&& (storedChannel.getPassage() == null ? channelItem.getPassage() == null
										: storedChannel.getPassage().equals(channelItem.getPassage())))
						{
							channelItem.setSpare(storedChannel.getSpare());
							break;
						}
					}
				}
				match.getMatchItemList().addChannel(channelItem);
			}

			// State is part of the key, so one sensor with states OPEN and CLOSE gives two items.
			// State2, delay and trigger values are not part of the key, so the first row seen for
			// a key supplies them.
			if (!match.getMatchItemList().containSensorByAllAttribute(
					matchItem.getSensorId(), matchItem.getEventLogic(),
					matchItem.getParam(), matchItem.getState()))
			{
				ControlMatchSensorItem sensorItem = new ControlMatchSensorItem();
				sensorItem.setControlMatchId(match.getControlMatchId());
				sensorItem.setSensorId(matchItem.getSensorId());
				sensorItem.setEventLogic(matchItem.getEventLogic());
				sensorItem.setParam(matchItem.getParam());
				sensorItem.setState(matchItem.getState());  
				sensorItem.setState2(matchItem.getState2());  
				// The delay is stored as text only when the row marks it as non-null. Otherwise
				// the item keeps its default delay.
				if (matchItem.isnulldelay==false) {
					sensorItem.setDelay(String.valueOf(matchItem.getDelay()));	
				}
				sensorItem.setTriggerSensorId(matchItem.getTriggerSensorId());
				
				// A trigger state of zero or below becomes null. A trigger state of 3 becomes the
				// string "3".
				sensorItem.setTriggerSensorState((matchItem.getTriggerSensorState()>0 ? String.valueOf(matchItem.getTriggerSensorState()):null));
				sensorItem.setGroupId(matchItem.getGroupId()); //赋值

				match.getMatchItemList().addSensor(sensorItem);
			}
		}
		// The order follows HashMap iteration over match ids, not the stored order, so callers
		// must not rely on it.
		List<ControlMatch> result = new ArrayList<ControlMatch>();
		for (ControlMatch matchItem : matchMap.values())
		{
			result.add(matchItem);
		}
		return result;

	}

	/**
	 * Stores a match and every item in its match item list. A match id of zero or below is
	 * replaced by GetMaxId() + 1, for example 8 when the highest stored id is 7. Null name and
	 * description become empty strings. The method returns true without checking the results of
	 * the individual inserts.
	 */
	public boolean AddComplexControlMatch(ControlMatch controlMatch)
	{
		if (controlMatch.getControlMatchId() <= 0)
		{
			controlMatch.setControlMatchId(GetMaxId() + 1);
			Log.v("DB", "MatchId > " + String.valueOf(GetMaxId() + 1));
		}

		if (controlMatch.getName() == null)
		{
			controlMatch.setName("");
		}

		if (controlMatch.getDescription() == null)
		{
			controlMatch.setDescription("");
		}
		if (controlMatch.getDescription() == null)
		{
			controlMatch.setDescription("");
		}
		// Prints each sensor item before storing. The item id shown is whatever the caller set,
		// because new ids are assigned only further down.
		for(ControlMatchSensorItem controlMatchSensorItem:controlMatch.getMatchItemList().getAllSensor()){			
			 	System.out.println("controlMatch add="+  controlMatchSensorItem.getSensorId()+":"+
			 			controlMatchSensorItem.getControlMatchId()+":"+
				 		controlMatchSensorItem.getParam()+":"+
				 		controlMatchSensorItem.getState()+":"+
				 		controlMatchSensorItem.getState2()+":"+
				 		controlMatchSensorItem.getItemId());
			 	System.out.println("----------------------------------------");
		   }
	
		// The match row is written before its items, and each item is then stamped with the final
		// match id, including an id assigned just above.
		AddControlMatch(controlMatch);

		for (ControlMatchChannelItem channelItem : controlMatch
				.getMatchItemList().getAllChannel())
		{
			channelItem.setControlMatchId(controlMatch.getControlMatchId());
			// The max item id is read again for every channel item, so each insert has to raise
			// the stored maximum before the next read, or two items would get the same id.
			int currentItemId = controlMatchChannelItemManager.GetMaxItemId() + 1;
			channelItem.setItemId(currentItemId);

			// For channel types accepted by SensorType.isBeiguang, a passage list joined by "-" is
			// stored as one item per passage.
			if (SensorType.isBeiguang(channelItem.getChannelType()))
			{
				// one item per passage in a "-" separated passage list
				String passage = channelItem.getPassage();
				// When StringTool.getIsNull reports the passage as empty, the item is stored
				// unsplit with its single id.
				if (!StringTool.getIsNull(passage)) {
					// The passage "1-3-4" splits into "1", "3" and "4", giving three items that
					// share the channel id, type, match id and spare value.
					String[] passageStr = passage.split("-");
					for (int i = 0; i < passageStr.length; i++) {
						ControlMatchChannelItem controlMatchChannelItem = new ControlMatchChannelItem();
						controlMatchChannelItem.setPassage(passageStr[i]);
						controlMatchChannelItem.setChannelType(channelItem.getChannelType());
						controlMatchChannelItem.setChannelId(channelItem.getChannelId());
						controlMatchChannelItem.setControlMatchId(channelItem.getControlMatchId());
						controlMatchChannelItem.setSpare(channelItem.getSpare());
						// The split items take consecutive ids from a single max read. With a
						// stored max of 20, they get 21, 22 and 23.
						controlMatchChannelItem.setItemId(currentItemId+i);
						controlMatchChannelItemManager.AddControlMatchChannelItem(controlMatchChannelItem);
					}
					
				}else {
					controlMatchChannelItemManager.AddControlMatchChannelItem(channelItem);
				}
				
			}else {
				controlMatchChannelItemManager.AddControlMatchChannelItem(channelItem);
			}
		}

		// Sensor items are stored after all channel items, each with the match id and a fresh
		// max-plus-one item id read just before its insert.
		for (ControlMatchSensorItem sensorItem : controlMatch
				.getMatchItemList().getAllSensor())
		{
			sensorItem.setControlMatchId(controlMatch.getControlMatchId());
			sensorItem.setItemId(controlMatchSensorItemManager.GetMaxItemId() + 1);
			controlMatchSensorItemManager.AddControlMatchSensorItem(sensorItem);
					}

		return true;
	}

	// 把传感器的值生成比对数据
	public boolean UpdateComplexControlMatchBySensor(ControlMatch match)
	{
		// Wraps the single match in a list so both entry points share the merge-and-rewrite logic
		// below.
		List<ControlMatch> matchList = new ArrayList<ControlMatch>();
		matchList.add(match);
		return UpdateComplexControlMatchBySensor(matchList);
	}

	/*
	 * 首先取出数据库的数据，供用户对比
	 */
	public boolean UpdateComplexControlMatchBySensor(
			Collection<ControlMatch> matchs)
	{
		// A null collection returns false before anything is read or deleted.
		boolean result = false;
		if (matchs == null)
		{
			return result;
		}
		// The stored matches are rebuilt from the joined rows. They are the base that incoming
		// matches merge into, and the whole set is written back later.
		Collection<ControlMatch> dbMatchs = getComplexControlMatchs();
		for (ControlMatch tempMatch : matchs)
		{
			boolean isExistedMatch = false;
			// Every stored match whose channel set equals the incoming one, as judged by
			// equalsChannel, receives the incoming sensors. The scan does not stop at the first
			// hit, so several stored matches can be extended.
			for (ControlMatch dbMatch : dbMatchs)
			{
				if (dbMatch.getMatchItemList().equalsChannel(
						tempMatch.getMatchItemList().getAllChannel()))
				{
					for (ControlMatchSensorItem asd : dbMatch.getMatchItemList()
							.getAllSensor()
							)
					{
						System.out.println("tempMatch23="+asd.getSensorId()+":"+asd.getControlMatchId()+":"+asd.getParam()+":"+asd.getState()+":"+asd.getState2()+":"+asd.getItemId());
					}
				
					// The incoming sensor items are handed to the stored match's item list as they
					// are. Their ids and match ids are reassigned when AddComplexControlMatch
					// stores them.
					for (ControlMatchSensorItem inputSensor : tempMatch
							.getMatchItemList().getAllSensor())
					{
						dbMatch.getMatchItemList().addSensor(inputSensor);
						System.out.println("inputSensor="+inputSensor.getSensorId()+":"+inputSensor.getControlMatchId()+":"+inputSensor.getParam()+":"+inputSensor.getState()+":"+inputSensor.getState2()+":"+inputSensor.getItemId());
					}
					isExistedMatch = true;
				}
			}
			// An incoming match whose channel set equals no stored match's set is added whole.
			// This works because getComplexControlMatchs returns an ArrayList.
			if (!isExistedMatch)
			{
				dbMatchs.add(tempMatch);
			}
		}
		// All match rows and items are deleted before the re-add loop, so every match that should
		// remain stored must already be in dbMatchs at this point.
		clearControlMatch();
		int index = 0;
		// Matches left with no channel or no sensor are dropped here and are not written back.
		Collection<ControlMatch> addMatchs = removeNotReferenceMatch(dbMatchs);
		for (ControlMatch addMatchItem : addMatchs
				)
		{
			index++;
			Log.v("DB", "增加Match > " + String.valueOf(index));
			System.out.println("增加Match > " + String.valueOf(index)+"| "+addMatchItem.getControlMatchId());
			for (ControlMatchChannelItem addChannelItem : addMatchItem
					.getMatchItemList().getAllChannel())
			{
				// Channel ids are stored as absolute values, so a channel id of -12 is written as
				// 12.
				addChannelItem.setChannelId(Math.abs(addChannelItem.getChannelId()));
				Log.v("DB", "增加Channel > " + String.valueOf(addChannelItem.getChannelId())+"Type >"+addChannelItem.getChannelType()+"Passage >"+addChannelItem.getPassage());
				
			}
			for (ControlMatchSensorItem addSensorItem : addMatchItem
					.getMatchItemList().getAllSensor()
					)
			{
				Log.v("DB", "增加Sensor sensor > " + String.valueOf(addSensorItem.getSensorId()+"|"+addSensorItem.getParam()+"|"+addSensorItem.getState()+"|"+addSensorItem.getState2()+"|"+addSensorItem.getDelay()));
				System.out.println("增加Sensor sensor > " + String.valueOf(addSensorItem.getSensorId()+"|"+addSensorItem.getParam()+"|"+addSensorItem.getState()+"|"+addSensorItem.getState2()+"|"+addSensorItem.getDelay()));
			}
			// Matches are renumbered 1, 2, 3 in the order removeNotReferenceMatch returns them.
			// Because the ids are positive, AddComplexControlMatch keeps them instead of assigning
			// max-plus-one.
			addMatchItem.setControlMatchId(index);
			AddComplexControlMatch(addMatchItem);
		}
		return true;
	}

	/*
	 * 遍历并且删除无效的对照
	 */
	private Collection<ControlMatch> removeNotReferenceMatch(
			Collection<ControlMatch> 源数据)
	{
		// Keeps a match only when it has at least one channel and at least one sensor. 引用存在 set to
		// true marks a match to skip. A match with two channels and no sensors is dropped, and the
		// input order of the survivors is preserved.
		List<ControlMatch> result = new ArrayList<ControlMatch>();
		for (ControlMatch matchItem : 源数据)
		{
			//判断无效的对照
			boolean 引用存在 = false;
			if (matchItem.getMatchItemList().getAllChannel().size() <= 0|| matchItem.getMatchItemList().getAllSensor().size() <= 0)
			{
				引用存在 = true;
			}
			if (!引用存在)
			{
				result.add(matchItem);
			}
		}
		return result;
	}

	public boolean UpdateComplexControlMatchByChannel(ControlMatch controlMatch)
	{
		// Wraps the single match so the collection overload does the merge and rewrite.
		List<ControlMatch> matchList = new ArrayList<ControlMatch>();
		matchList.add(controlMatch);
		return UpdateComplexControlMatchByChannel(matchList);
	}

	/**
	 * Mirrors UpdateComplexControlMatchBySensor with the roles swapped. Stored matches whose
	 * sensor set equals the incoming one receive the incoming channels. The collection is iterated
	 * without a null check, so callers must pass a non-null collection.
	 */
	public boolean UpdateComplexControlMatchByChannel(
			Collection<ControlMatch> matchs)
	{
		Collection<ControlMatch> dbMatchs = getComplexControlMatchs();
		for (ControlMatch tempMatch : matchs)
		{
			boolean isExistedMatch = false;
			for (ControlMatch dbMatch : dbMatchs)
			{
				// Every stored match whose sensor set equals the incoming one, as judged by
				// equalsSensor, gets the incoming channel items. The scan continues past the first
				// hit.
				if (dbMatch.getMatchItemList().equalsSensor(
						tempMatch.getMatchItemList().getAllSensor()))
				{
					for (ControlMatchChannelItem inputChannel : tempMatch
							.getMatchItemList().getAllChannel())
					{
						dbMatch.getMatchItemList().addChannel(inputChannel);
					}
					isExistedMatch = true;
				}
			}
			// Incoming matches whose sensor set equals no stored match's set are appended as new
			// matches.
			if (!isExistedMatch)
			{
				dbMatchs.add(tempMatch);
			}
		}
		// Storage is emptied here, so every match to keep must already be in dbMatchs.
		clearControlMatch();
		// Logs the channels of every match in dbMatchs, including matches that
		// removeNotReferenceMatch drops just below.
		for (ControlMatch addmatchItem : dbMatchs)
		{
			for (ControlMatchChannelItem addChannelItem : addmatchItem
					.getMatchItemList().getAllChannel())
			{
				Log.e("DB", "增加Channel > " + String.valueOf(addChannelItem.getChannelId()));
			}
		}
		// Surviving matches are renumbered from 1 in iteration order and stored through
		// AddComplexControlMatch before their items are logged.
		int index = 0;
		for (ControlMatch addmatchItem : removeNotReferenceMatch(dbMatchs))
		{
			index++;
			addmatchItem.setControlMatchId(index);
			AddComplexControlMatch(addmatchItem);
			Log.v("DB", "增加Match > " + String.valueOf(index));
			for (ControlMatchChannelItem addChannelItem : addmatchItem
					.getMatchItemList().getAllChannel())
			{
				Log.v("DB", "增加Channel > " + String.valueOf(addChannelItem.getChannelId()));
			}
			for (ControlMatchSensorItem addSensorItem : addmatchItem
					.getMatchItemList().getAllSensor())
			{
				Log.v("DB", "增加Sensor > " + String.valueOf(addSensorItem.getSensorId()+"|"+addSensorItem.getParam()+"|"+addSensorItem.getState()));
			}
		}
		return true;
	}

	/**
	 * Deletes every match row, every channel item and every sensor item, in that order. It returns
	 * true without checking the individual results.
	 */
	public boolean clearControlMatch()
	{
		controlMatchService.DeleteControlMatch();
		controlMatchChannelItemManager.DeleteControlMatchChannel();
		controlMatchSensorItemManager.DeleteControlMatchSensorItem();

		return true;

	}

	public boolean DeleteControlMatch(int controlMatchId)
	{
		return controlMatchService.DeleteControlMatch(controlMatchId);
	}

	/**
	 * Deletes match rows only. The channel and sensor items are removed by clearControlMatch, not
	 * here.
	 */
	public boolean DeleteControlMatch()
	{
		return controlMatchService.DeleteControlMatch();
	}

	/**
	 * Removes the sensor items of this sensor from every match. The match rows themselves are not
	 * touched here.
	 */
	public boolean DeleteControlMatchSensor(int sensorId)
	{
		return controlMatchSensorItemManager
				.DeleteControlMatchSensorItemBySensor(sensorId);
	}

	/**
	 * Removes the channel items of this channel from every match.
	 */
	public boolean DeleteControlMatchChannel(int channelId)
	{
		return controlMatchChannelItemManager
				.DeleteControlMatchChannelItemByChannel(channelId);
	}

	/**
	 * Returns 0 when no joined row has this sensor address, compared without regard to case. It
	 * returns 5 or 8 at once when an occupancy-type or air-quality row is met. Otherwise it counts
	 * the rows by kind and picks a pattern code from the counts, or returns -1 when no count
	 * applies. Every row is read for its sensor address, so the address must be non-null.
	 */
	private int getControlPattern(String sensorId)
	{
         
		int pattern = -1;
		List<ControlMatchDataEntites> datas = controlMatchService
				.getControlMatchComplexItem();
		List<ControlMatchDataEntites> datasByonlyOne = new ArrayList<ControlMatchDataEntites>();
		for (ControlMatchDataEntites msg : datas)
		{
			
			// Only rows for this sensor address are kept. The comparison ignores case, so "ab12"
			// and "AB12" select the same rows.
			if (msg.getSensorAddress().equalsIgnoreCase(sensorId))
			{
			
				datasByonlyOne.add(msg);
				DebugLog.E_Z("-D-"+msg.toString());
			}
		}
		// No rows for the address means the sensor takes part in no match, which is reported as 0
		// rather than -1.
		if (datasByonlyOne.size() == 0)
		{
			return 0;
		}

		// Counters per row kind. Only their being above zero, or for isChuanglianAI reaching 2,
		// affects the result below.
		int isCuruiondeng = 0;
		int isButtondeng = 0;
		int isChuanglian08 = 0;
		int isChuanglian09 = 0;
		int ismenci00 = 0;
		int ismenci01 = 0;
		int isChuanglianAI = 0;
		for (ControlMatchDataEntites msg : datasByonlyOne)
		{
			// The first row of one of these three sensor types ends the scan with 5, even if
			// earlier rows already raised counters.
			if (msg.getSensorType() == SensorType.ENOCEAN_OCCUPANCY_SENSOR || msg.getSensorType() == SensorType.EXIST_SENSORS || msg.getSensorType() == SensorType.INPUT_SWITCH_SENSOR)
			{
				return 5;
			}
			if (msg.getSensorType() == SensorType.AIR_QUALITY_SENSOR) {
				return 8;
			}
			// A window contact row counts toward 08 or 09 only when its state is Common.OPEN and
			// its param is exactly "08" or "09", compared without regard to case.
			if (msg.getSensorType() == SensorType.WINDOW_CONTACT_SENSOR) {
				if (Common.OPEN.equalsIgnoreCase(msg.getState())&&msg.getParam().equalsIgnoreCase("08")) {
					isChuanglian08++;
					continue;
				}
				if (Common.OPEN.equalsIgnoreCase(msg.getState())&&msg.getParam().equalsIgnoreCase("09")) {
					isChuanglian09++;
					continue;
				}
			}
			// An XU_NI_SENSOR row counts toward 00 or 01 only when it is open and its param is
			// "00" or "01".
			if (msg.getSensorType() == SensorType.XU_NI_SENSOR) {
			
				if (Common.OPEN.equalsIgnoreCase(msg.getState())&&msg.getParam().equalsIgnoreCase("00")) {
					ismenci00++;
					continue;
				}
				if (Common.OPEN.equalsIgnoreCase(msg.getState())&&msg.getParam().equalsIgnoreCase("01")) {
					ismenci01++;
					continue;
				}
			}
			// Two-button rows count as isButtondeng for Common.NOT and as isChuanglianAI for any
			// of the eight on, off, dimmer and curtain states. Other states are not counted.
			if (msg.getSensorType() == SensorType.TWO_BUTTON_SWITCH_SENSOR)
			{
				if (msg.getState().equalsIgnoreCase(Common.NOT))
				{
					isButtondeng++;
					continue;
				}
				if (msg.getState().equalsIgnoreCase(Common.OPEN)
						|| msg.getState().equalsIgnoreCase(Common.CLOSE)
						|| msg.getState().equalsIgnoreCase(Common.DIMMER_UP)
						|| msg.getState().equalsIgnoreCase(Common.DIMMER_DOWN)
						|| msg.getState().equalsIgnoreCase(Common.DIMMER_UP_5)
						|| msg.getState().equalsIgnoreCase(Common.DIMMER_DOWN_5)
						|| msg.getState().equalsIgnoreCase(Common.CURTAIN_UP)
						|| msg.getState().equalsIgnoreCase(Common.CURTAIN_DOWN))
				{
					isChuanglianAI++;
					continue;
				}

			}
			// Four-button and _2_4G_KAIGUAN sensors are tested by sensor type. The listed codes
			// are tested against the row's channel type instead, so a row can qualify through
			// either field.
			if (msg.getSensorType() == SensorType.FOUR_BUTTON_SWITCH_SENSOR
					|| msg.getSensorType() == SensorType._2_4G_KAIGUAN
					|| msg.getChannelType() == 304
					|| msg.getChannelType() == 305
					|| msg.getChannelType() == 306
					|| msg.getChannelType() == 307
					|| msg.getChannelType() == 308
					|| msg.getChannelType() == 339
					|| msg.getChannelType() == 336
					|| msg.getChannelType() == 338
					|| msg.getChannelType() == 337
					|| msg.getChannelType() == 355
					|| msg.getChannelType() == 352
					|| msg.getChannelType() == 354
					|| msg.getChannelType() == 353
					|| msg.getChannelType() == 387
					|| msg.getChannelType() == 384
					|| msg.getChannelType() == 386
					|| msg.getChannelType() == 385
					)
			{
				// Common.CURTAIN_NOT counts the same as Common.NOT in this branch.
				if (msg.getState().equalsIgnoreCase(Common.NOT)
						|| msg.getState().equalsIgnoreCase(Common.CURTAIN_NOT))
				{
					isButtondeng++;
					continue;
				}
				if (msg.getState().equalsIgnoreCase(Common.OPEN)
						|| msg.getState().equalsIgnoreCase(Common.CLOSE)
						|| msg.getState().equalsIgnoreCase(Common.DIMMER_UP)
						|| msg.getState().equalsIgnoreCase(Common.DIMMER_DOWN)
						|| msg.getState().equalsIgnoreCase(Common.DIMMER_UP_5)
						|| msg.getState().equalsIgnoreCase(Common.DIMMER_DOWN_5)
						|| msg.getState().equalsIgnoreCase(Common.CURTAIN_UP)
						|| msg.getState().equalsIgnoreCase(Common.CURTAIN_DOWN))
				{
					isChuanglianAI++;
					continue;
				}
				// Only this branch counts isCuruiondeng, through the two CURTAIN_SE states.
				if (msg.getState().equalsIgnoreCase(Common.CURTAIN_SE_UP)
						|| msg.getState().equalsIgnoreCase(Common.CURTAIN_SE_DOWN))
				{
					isCuruiondeng++;
					continue;
				}

			}
			if (msg.getSensorType() == SensorType.FOUR_SWITCH_SENSOR)
			{
				if (msg.getState().equalsIgnoreCase(Common.NOT))
				{
					isButtondeng++;
					continue;
				}
				if (msg.getState().equalsIgnoreCase(Common.OPEN)
						|| msg.getState().equalsIgnoreCase(Common.CLOSE)
						|| msg.getState().equalsIgnoreCase(Common.DIMMER_UP)
						|| msg.getState().equalsIgnoreCase(Common.DIMMER_DOWN)
						|| msg.getState().equalsIgnoreCase(Common.DIMMER_UP_5)
						|| msg.getState().equalsIgnoreCase(Common.DIMMER_DOWN_5)
						|| msg.getState().equalsIgnoreCase(Common.CURTAIN_UP)
						|| msg.getState().equalsIgnoreCase(Common.CURTAIN_DOWN))
				{
					isChuanglianAI++;
					continue;
				}

			}
			// Sensor type 264 is counted like the two-button case. It uses else-if in place of
			// continue, with the same effect, because this is the last check in the loop.
			if (msg.getSensorType() == 264)
			{
				if (msg.getState().equalsIgnoreCase(Common.NOT))
				{
					isButtondeng++;
				} else if (msg.getState().equalsIgnoreCase(Common.OPEN)
						|| msg.getState().equalsIgnoreCase(Common.CLOSE)
						|| msg.getState().equalsIgnoreCase(Common.DIMMER_UP)
						|| msg.getState().equalsIgnoreCase(Common.DIMMER_DOWN)
						|| msg.getState().equalsIgnoreCase(Common.DIMMER_UP_5)
						|| msg.getState().equalsIgnoreCase(Common.DIMMER_DOWN_5)
						|| msg.getState().equalsIgnoreCase(Common.CURTAIN_UP)
						|| msg.getState().equalsIgnoreCase(Common.CURTAIN_DOWN))
				{
					isChuanglianAI++;
				}

			}
		}
		// Later checks overwrite earlier ones, so priority runs from 1 (lowest) up to 14
		// (highest). Counts of isButtondeng 1 and isChuanglianAI 2 give 2. Adding one open 08
		// window row gives 6.
		if (isButtondeng > 0)
		{
			pattern = 1;
		}
		if (isChuanglianAI >= 2)
		{
			pattern = 2;
		}
		if (isChuanglian08 > 0)
		{
			pattern = 6;
		}
		if (isChuanglian09 > 0)
		{
			pattern = 7;
		}
		if (ismenci00 > 0)
		{
			pattern = 10;
		}
		if (ismenci01 > 0)
		{
			pattern = 11;
		}
		if (isCuruiondeng > 0)
		{
			pattern = 14;
		}
		DebugLog.E_Z("=pattern=="+pattern);
		return pattern;
	}

	/**
	 * The pattern comes only from getControlPattern's scan of the joined rows for this address.
	 */
	public int getControlPatternBySensor(String SensorAddress)
	{
		sensorManager.GetSensor(SensorAddress);
		return getControlPattern(SensorAddress);
	}

	/**
	 * Removes this sensor's item from the given match, then asks the service to remove matches
	 * that are left unreferenced. It returns true without checking either result.
	 */
	public boolean DeleteControlMatchSensorItemAndControlMatch(int sensorId,
			int controlMatchId)
	{
		controlMatchSensorItemManager
				.DeleteControlMatchSensorItemBySensor(sensorId, controlMatchId);
		controlMatchService.DeleteNotReferenceControlMatch();
		return true;
	}

	/**
	 * Returns null when the sensor id is absent. Otherwise, for each key with a non-empty channel
	 * list, it replaces the list with one TiaojianId group. The first nonzero group the map yields
	 * is chosen. Group 0 is used only when it is the only group. The map returned by the service
	 * is changed in place and returned.
	 */
	public HashMap<String, List<Channel>> GetControlMatchChannelItemMapBySensorId(
			int sensorId)
	{
		HashMap<String, List<Channel>> result = null;
		// Maps a sensor id to a map from a key string to that sensor's channels.
		HashMap<Integer, HashMap<String, List<Channel>>> data = controlMatchService
				.GetControlMatchChannelItem();

		if (data.containsKey(sensorId))
		{
			result = data.get(sensorId);
			if (result != null)
			{
				for (String key : result.keySet())
				{
					List<Channel> channelList = result.get(key);
					if (channelList == null || channelList.size() == 0)
					{
						continue;
					}
					// Channels with TiaojianId 0 or below are grouped under 0. Channels a(0), b(3)
					// and c(3) give {0:[a], 3:[b,c]}, and [b,c] is then chosen.
					Map<Integer, List<Channel>> tempMap = new HashMap<Integer, List<Channel>>();
					for (int i = 0; i < channelList.size(); i++)
					{
						Channel channel = channelList.get(i);
						int tiaojianId;
						List<Channel> channels = null;
						if (channel.TiaojianId > 0)
						{
							tiaojianId = channel.TiaojianId;
							
							if (!tempMap.containsKey(channel.TiaojianId))
							{
								channels = new ArrayList<Channel>();
							} else
							{
								channels = tempMap.get(channel.TiaojianId);
							}
						} else
						{
							tiaojianId = 0;
							if (!tempMap.containsKey(tiaojianId))
							{
								channels = new ArrayList<Channel>();
							} else
							{
								channels = tempMap.get(tiaojianId);
							}
						}
						if (channels != null)
						{
							channels.add(channel);
							tempMap.put(tiaojianId, channels);
						}
					}
					List<Channel> tmpChannels = new ArrayList<Channel>();
					// Group 0 is taken only when it is the sole group. Otherwise the loop keeps
					// going until a nonzero key ends it with break.
					for (int tjKey : tempMap.keySet())
					{
						if (tjKey != 0)
						{
							tmpChannels = tempMap.get(tjKey);
							break;
						}
						else if(tempMap.size()==1)
						{
							tmpChannels = tempMap.get(tjKey);
						}
						
					}					
					// Replacing the value of an existing key is not a structural change, so the
					// keySet iteration can continue safely.
					result.put(key, tmpChannels);
				}
			}
		}
		return result;
	}
	
	/**
	 * Groups each key's channels by TiaojianId like GetControlMatchChannelItemMapBySensorId, but
	 * keeps every group. It returns null when the sensor id is absent and an empty map when the
	 * sensor's entry is null. Keys with empty lists are left out.
	 */
	public HashMap<String, Map<Integer, List<Channel>>> GetControlMatchChannelItemMapBySensorIdOnTiaojian(
			int sensorId)
	{
		HashMap<String, Map<Integer, List<Channel>>> mapByTiaojian = null;
		HashMap<Integer, HashMap<String, List<Channel>>> data = controlMatchService
				.GetControlMatchChannelItem();

		if (data.containsKey(sensorId))
		{
			HashMap<String, List<Channel>> result = data.get(sensorId);
			mapByTiaojian = new HashMap<String, Map<Integer, List<Channel>>>();
			if (result != null)
			{
				for (String key : result.keySet())
				{
					List<Channel> channelList = result.get(key);
					if (channelList == null || channelList.size() == 0)
					{
						continue;
					}
					Map<Integer, List<Channel>> tempMap = new HashMap<Integer, List<Channel>>();
					for (int i = 0; i < channelList.size(); i++)
					{
						Channel channel = channelList.get(i);
						// Channels whose statesbufstr is longer than 8 characters have
						// SetState3Data run on them before grouping, so the returned Channel
						// objects are modified.
						if (channel.statesbufstr!=null&&channel.statesbufstr.length()>8) {
							channel.SetState3Data();

						}
						int tiaojianId;
						List<Channel> channels = null;
						if (channel.TiaojianId > 0)
						{
							tiaojianId = channel.TiaojianId;
							
							if (!tempMap.containsKey(channel.TiaojianId))
							{
								channels = new ArrayList<Channel>();
							} else
							{
								channels = tempMap.get(channel.TiaojianId);
							}
						} else
						{
							tiaojianId = 0;
							if (!tempMap.containsKey(tiaojianId))
							{
								channels = new ArrayList<Channel>();
							} else
							{
								channels = tempMap.get(tiaojianId);
							}
						}
						if (channels != null)
						{
							channels.add(channel);
							tempMap.put(tiaojianId, channels);
							
						}
					}
					mapByTiaojian.put(key, tempMap);
				}
			}
		}
		return mapByTiaojian;
	}
	/**
	 * Delegates to the service for the given match id and returns its map unchanged.
	 */
	public HashMap<Integer, HashMap<String, Sensor>> GenerateSensorMap(int controlMatchId){
		HashMap<Integer, HashMap<String, Sensor>> tmpSensorMap=controlMatchService.GenerateSensorMap(controlMatchId);
		
		return tmpSensorMap;
	}

	/**
	 * Builds a default key-to-Common.NOT map for every non-timer button sensor. The state rows
	 * come from GetState with no match id. A sensor with rows is included only when at least one
	 * row's state is Common.NOT. A sensor without rows is always included, with an empty map for
	 * other sensor types.
	 */
	public HashMap<Integer, HashMap<String, String>> GetAllLoopingOnOrOff(
			int controlMatchid)
	{
		HashMap<Integer, HashMap<String, String>> sensorMap = new HashMap<Integer, HashMap<String, String>>();
		HashMap<Integer, List<HashMap<String, String>>> stateMap = controlMatchService
				.GetState();
		List<Sensor> sensors = sensorManager.GetNotContainTimeSensor();
		for (Sensor sensor : sensors)
		{
		
			// The state rows are keyed by sensor id. Sensors with no rows take the else branch
			// below.
			if (stateMap.containsKey(sensor.getSensorId()))
			{
				List<HashMap<String, String>> stateItem = stateMap
						.get(sensor.getSensorId());
				DebugLog.E_Z("===stateItem.size()=="+stateItem.size());
				// isAdd becomes true if any row for this sensor holds Common.NOT. Its position
				// among the rows does not matter.
				boolean isAdd = false;
				for(int j=0;j<stateItem.size();j++){
					String state = stateItem.get(j).get("state");	
					DebugLog.E_Z("===值="+state);
					if (Common.NOT.equals(state)) {
						isAdd = true;
					}
				}
				if (isAdd) {
					HashMap<String, String> keyStateMap = new HashMap<String, String>();
					// A key is added unless the sensor already uses it in an area with the given
					// state and also in a scene. Key "10" used in both is left out. Key "30" used
					// only in an area is added as Common.NOT.
					if (sensor.getType() == SensorType.TWO_BUTTON_SWITCH_SENSOR)
					{
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "10", Common.OPEN)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "10")) {
							keyStateMap.put("10", Common.NOT);
						}
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "30", Common.CLOSE)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "30")) {
							keyStateMap.put("30", Common.NOT);							
						}
						
					}

					if (sensor.getType() == SensorType.FOUR_BUTTON_SWITCH_SENSOR)
					{
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "50", Common.CLOSE)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "50")) {
							keyStateMap.put("50", Common.NOT);
						}
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "70", Common.CLOSE)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "70")) {
							keyStateMap.put("70", Common.NOT);
						}
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "10", Common.CLOSE)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "10")) {
							keyStateMap.put("10", Common.NOT);
						}
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "30", Common.CLOSE)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "30")) {
							keyStateMap.put("30", Common.NOT);
						}
					}

					if (sensor.getType() == SensorType.FOUR_SWITCH_SENSOR)
					{
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "50", Common.CLOSE)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "50")) {
							keyStateMap.put("50", Common.NOT);
						}
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "70", Common.CLOSE)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "70")) {
							keyStateMap.put("70", Common.NOT);
						}
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "10", Common.CLOSE)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "10")) {
							keyStateMap.put("10", Common.NOT);
						}
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "30", Common.CLOSE)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "30")) {
							keyStateMap.put("30", Common.NOT);
						}
					}
					
					if (sensor.getType() == 264)
					{
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "17", Common.CLOSE)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "17")) {
							keyStateMap.put("17", Common.NOT);
						}
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "35", Common.CLOSE)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "35")) {
							keyStateMap.put("35", Common.NOT);
						}
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "15", Common.CLOSE)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "15")) {
							keyStateMap.put("15", Common.NOT);
						}
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "37", Common.CLOSE)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "37")) {
							keyStateMap.put("37", Common.NOT);
						}
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "50", Common.CLOSE)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "50")) {
							keyStateMap.put("50", Common.NOT);
						}
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "70", Common.CLOSE)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "70")) {
							keyStateMap.put("70", Common.NOT);
						}
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "10", Common.CLOSE)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "10")) {
							keyStateMap.put("10", Common.NOT);
						}
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "30", Common.CLOSE)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "30")) {
							keyStateMap.put("30", Common.NOT);
						}
					}
					sensorMap.put(sensor.getSensorId(), keyStateMap);
				}
	
			}
		
			else
			{
				// Sensors without any state rows always receive an entry, built by the same area
				// and scene test as above.
				HashMap<String, String> keyStateMap = new HashMap<String, String>();
				if (sensor.getType() == SensorType.TWO_BUTTON_SWITCH_SENSOR)
				{
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "10", Common.OPEN)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "10")) {
						keyStateMap.put("10", Common.NOT);
					}
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "30", Common.CLOSE)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "30")) {
						keyStateMap.put("30", Common.NOT);
					}
					
				}

				if (sensor.getType() == SensorType.FOUR_BUTTON_SWITCH_SENSOR)
				{
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "50", Common.CLOSE)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "50")) {
						keyStateMap.put("50", Common.NOT);
					}
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "70", Common.CLOSE)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "70")) {
						keyStateMap.put("70", Common.NOT);
					}
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "10", Common.CLOSE)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "10")) {
						keyStateMap.put("10", Common.NOT);
					}
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "30", Common.CLOSE)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "30")) {
						keyStateMap.put("30", Common.NOT);
					}
				}

				if (sensor.getType() == SensorType.FOUR_SWITCH_SENSOR)
				{
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "50", Common.CLOSE)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "50")) {
						keyStateMap.put("50", Common.NOT);
					}
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "70", Common.CLOSE)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "70")) {
						keyStateMap.put("70", Common.NOT);
					}
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "10", Common.CLOSE)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "10")) {
						keyStateMap.put("10", Common.NOT);
					}
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "30", Common.CLOSE)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "30")) {
						keyStateMap.put("30", Common.NOT);
					}
				}
				
				if (sensor.getType() == 264)
				{
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "17", Common.CLOSE)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "17")) {
						keyStateMap.put("17", Common.NOT);
					}
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "35", Common.CLOSE)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "35")) {
						keyStateMap.put("35", Common.NOT);
					}
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "15", Common.CLOSE)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "15")) {
						keyStateMap.put("15", Common.NOT);
					}
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "37", Common.CLOSE)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "37")) {
						keyStateMap.put("37", Common.NOT);
					}
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "50", Common.CLOSE)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "50")) {
						keyStateMap.put("50", Common.NOT);
					}
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "70", Common.CLOSE)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "70")) {
						keyStateMap.put("70", Common.NOT);
					}
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "10", Common.CLOSE)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "10")) {
						keyStateMap.put("10", Common.NOT);
					}
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "30", Common.CLOSE)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "30")) {
						keyStateMap.put("30", Common.NOT);
					}
				}
				
				sensorMap.put(sensor.getSensorId(), keyStateMap);
			}
		}
		return sensorMap;
	}
	/**
	 * Works like GetAllLoopingOnOrOff, but inclusion needs a row with one of the eight on, off,
	 * dimmer or curtain states. Keys map to Common.OPEN or Common.CLOSE. The area check for each
	 * key uses the same state that the key would be given.
	 */
	public HashMap<Integer, HashMap<String, String>> GetAllUpOnDownOff(
			int controlMatchid)
	{
		HashMap<Integer, HashMap<String, String>> sensorMap = new HashMap<Integer, HashMap<String, String>>();

		HashMap<Integer, List<HashMap<String, String>>> stateMap = controlMatchService
				.GetState();

		List<Sensor> dbSensors = sensorManager.GetNotContainTimeSensor();
		for (Sensor sensor : dbSensors)
		{
			if (stateMap.containsKey(sensor.getSensorId()))
			{
				List<HashMap<String, String>> stateItem = stateMap
						.get(sensor.getSensorId());
				 boolean isAdd=false;
				for (int j = 0; j < stateItem.size(); j++)
				{
					String state = stateItem.get(j).get("state");			

					// A single row in any of these eight states qualifies the sensor. Rows holding
					// Common.NOT alone do not.
					if (Common.OPEN.equals(state) || Common.CLOSE.equals(state) || Common.DIMMER_UP.equals(state) ||
                                                 
					Common.DIMMER_DOWN.equals(state) || Common.DIMMER_UP_5.equals(state) ||Common.DIMMER_DOWN_5.equals(state) || Common.CURTAIN_UP.equals(state) ||Common.CURTAIN_DOWN.equals(state)) {
						isAdd = true;
					}  
				}
				if (isAdd) {			

					// Key "10" becomes Common.OPEN unless the sensor already has it in an area
					// with OPEN and in a scene. Key "30" follows the same rule with CLOSE.
					HashMap<String, String> keyStateMap = new HashMap<String, String>();
					
					if (sensor.getType() == SensorType.TWO_BUTTON_SWITCH_SENSOR)
					{
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "10", Common.OPEN)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "10")) {
							keyStateMap.put("10", Common.OPEN);
						}
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "30", Common.CLOSE)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "30")) {
							keyStateMap.put("30", Common.CLOSE);							
						}
						
					}

					if (sensor.getType() == SensorType.FOUR_BUTTON_SWITCH_SENSOR)
					{
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "50", Common.OPEN)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "50")) {
							keyStateMap.put("50", Common.OPEN);
						}
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "70", Common.CLOSE)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "70")) {
							keyStateMap.put("70", Common.CLOSE);
						}
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "10", Common.OPEN)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "10")) {
							keyStateMap.put("10", Common.OPEN);
						}
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "30", Common.CLOSE)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "30")) {
							keyStateMap.put("30", Common.CLOSE);
						}
					}
					if (sensor.getType() == SensorType.FOUR_SWITCH_SENSOR)
					{
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "50", Common.OPEN)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "50")) {
							keyStateMap.put("50", Common.OPEN);
						}
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "70", Common.CLOSE)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "70")) {
							keyStateMap.put("70", Common.CLOSE);
						}
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "10", Common.OPEN)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "10")) {
							keyStateMap.put("10", Common.OPEN);
						}
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "30", Common.CLOSE)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "30")) {
							keyStateMap.put("30", Common.CLOSE);
						}
					}
					if (sensor.getType() == 264)
					{
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "17", Common.OPEN)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "17")) {
							keyStateMap.put("17", Common.OPEN);
						}
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "35", Common.CLOSE)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "35")) {
							keyStateMap.put("35", Common.CLOSE);
						}
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "15", Common.OPEN)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "15")) {
							keyStateMap.put("15", Common.OPEN);
						}
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "37", Common.CLOSE)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "37")) {
							keyStateMap.put("37", Common.CLOSE);
						}
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "50", Common.OPEN)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "50")) {
							keyStateMap.put("50", Common.OPEN);
						}
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "70", Common.CLOSE)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "70")) {
							keyStateMap.put("70", Common.CLOSE);
						}
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "10", Common.OPEN)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "10")) {
							keyStateMap.put("10", Common.OPEN);
						}
						if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "30", Common.CLOSE)
								|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "30")) {
							keyStateMap.put("30", Common.CLOSE);
						}
					}
					sensorMap.put(sensor.getSensorId(), keyStateMap);
				}
			}
			else
			{
				
				// Sensors without state rows always get an entry, possibly empty, for types not
				// listed below.
				HashMap<String, String> keyStateMap = new HashMap<String, String>();
				if (sensor.getType() == SensorType.TWO_BUTTON_SWITCH_SENSOR)
				{
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "10", Common.OPEN)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "10")) {
						keyStateMap.put("10", Common.OPEN);
					}
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "30", Common.CLOSE)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "30")) {
						keyStateMap.put("30", Common.CLOSE);							
					}
					
				}

				if (sensor.getType() == SensorType.FOUR_BUTTON_SWITCH_SENSOR)
				{
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "50", Common.OPEN)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "50")) {
						keyStateMap.put("50", Common.OPEN);
					}
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "70", Common.CLOSE)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "70")) {
						keyStateMap.put("70", Common.CLOSE);
					}
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "10", Common.OPEN)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "10")) {
						keyStateMap.put("10", Common.OPEN);
					}
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "30", Common.CLOSE)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "30")) {
						keyStateMap.put("30", Common.CLOSE);
					}
				}
				if (sensor.getType() == SensorType.FOUR_SWITCH_SENSOR)
				{
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "50", Common.OPEN)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "50")) {
						keyStateMap.put("50", Common.OPEN);
					}
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "70", Common.CLOSE)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "70")) {
						keyStateMap.put("70", Common.CLOSE);
					}
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "10", Common.OPEN)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "10")) {
						keyStateMap.put("10", Common.OPEN);
					}
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "30", Common.CLOSE)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "30")) {
						keyStateMap.put("30", Common.CLOSE);
					}
				}
				if (sensor.getType() == 264)
				{
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "17", Common.OPEN)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "17")) {
						keyStateMap.put("17", Common.OPEN);
					}
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "35", Common.CLOSE)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "35")) {
						keyStateMap.put("35", Common.CLOSE);
					}
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "15", Common.OPEN)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "15")) {
						keyStateMap.put("15", Common.OPEN);
					}
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "37", Common.CLOSE)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "37")) {
						keyStateMap.put("37", Common.CLOSE);
					}
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "50", Common.OPEN)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "50")) {
						keyStateMap.put("50", Common.OPEN);
					}
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "70", Common.CLOSE)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "70")) {
						keyStateMap.put("70", Common.CLOSE);
					}
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "10", Common.OPEN)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "10")) {
						keyStateMap.put("10", Common.OPEN);
					}
					if (!areaManager.SensorIsExistArea(sensor.getSensorId(), "30", Common.CLOSE)
							|| !sceneManager.SensorIsExistScene(sensor.getSensorId(), "30")) {
						keyStateMap.put("30", Common.CLOSE);
					}
				}
			
				sensorMap.put(sensor.getSensorId(), keyStateMap);
			}
		}
		return sensorMap;
	}

	/**
	 * Every non-timer sensor gets an entry. With state rows, window contact and XU_NI_SENSOR
	 * sensors collect params 08, 09, 00 and 01 with their states, and other types get an empty
	 * map. Without rows, the defaults are "08" mapped to OPEN for window contacts and "00" mapped
	 * to OPEN for XU_NI_SENSOR.
	 */
	public HashMap<Integer, HashMap<String, String>> GetAllWindowContactOnOrOff()
	{

		HashMap<Integer, HashMap<String, String>> sensorMap = new HashMap<Integer, HashMap<String, String>>();

		HashMap<Integer, List<HashMap<String, String>>> stateMap = controlMatchService
				.GetState();
		List<Sensor> dbSensors = sensorManager.GetNotContainTimeSensor();
		for (Sensor sensor : dbSensors)
		{

			if (stateMap.containsKey(sensor.getSensorId()))
			{
				List<HashMap<String, String>> stateItem = stateMap
						.get(sensor.getSensorId());
				HashMap<String, String> keyStateMap = new HashMap<String, String>();
				// When two rows share a param, the later row's state overwrites the earlier one in
				// keyStateMap.
				for (int j = 0; j < stateItem.size(); j++)
				{
					String param = stateItem.get(j).get("param");
					String state = stateItem.get(j).get("state");
					// Each row's param is compared with equals, so rows for these two sensor types
					// must carry a non-null "param".
					if (sensor.getType() == SensorType.WINDOW_CONTACT_SENSOR||sensor.getType() == SensorType.XU_NI_SENSOR) {
						if (param.equals("09")) {
							keyStateMap.put(param, state);
						}	
						if (param.equals("08")) {
							keyStateMap.put(param, state);
						}
						
						if (param.equals("01")) {
							keyStateMap.put(param, state);
						}
						if (param.equals("00")) {
							keyStateMap.put(param, state);
						}
					}
					
				}
				sensorMap.put(sensor.getSensorId(), keyStateMap);
			}
			else
			{
				HashMap<String, String> keyStateMap = new HashMap<String, String>();
				if (sensor.getType() == SensorType.WINDOW_CONTACT_SENSOR) {
					keyStateMap.put("08", Common.OPEN);
				}
				
				if (sensor.getType() == SensorType.XU_NI_SENSOR) {
					keyStateMap.put("00", Common.OPEN);
				}
				
				sensorMap.put(sensor.getSensorId(), keyStateMap);
			}
		}
		return sensorMap;
	}

	/**
	 * Every non-timer sensor gets an entry. For occupancy-type sensors with rows, params FF and 00
	 * are kept. Without rows, "FF" defaults to OPEN.
	 */
	public HashMap<Integer, HashMap<String, String>> GetAllTriggerOnDelayOff(
			int controlMatchid)
	{

		HashMap<Integer, HashMap<String, String>> sensorMap = new HashMap<Integer, HashMap<String, String>>();
	
		HashMap<Integer, List<HashMap<String, String>>> stateMap = controlMatchService
				.GetState();
		List<Sensor> dbSensors = sensorManager.GetNotContainTimeSensor();
		for (Sensor sensor : dbSensors)
		{

			if (stateMap.containsKey(sensor.getSensorId()))
			{
				List<HashMap<String, String>> stateItem = stateMap
						.get(sensor.getSensorId());

				for (int j = 0; j < stateItem.size(); j++)
				{
					// A fresh map is built per row and stored under the sensor id, so only the
					// last row survives. Rows FF then 00 leave just {"00": state}.
					HashMap<String, String> keyStateMap = new HashMap<String, String>();
					String param = stateItem.get(j).get("param");
					String state = stateItem.get(j).get("state");
		 if (sensor.getType() == SensorType.ENOCEAN_OCCUPANCY_SENSOR || sensor.getType() == SensorType.EXIST_SENSORS ||sensor.getType() == SensorType.INPUT_SWITCH_SENSOR
				 ) {
						if (param.equals("FF")) {
							keyStateMap.put(param, state);
						}	
						if (param.equals("00")) {
							keyStateMap.put(param, state);
						}
					
					}
		 sensorMap.put(sensor.getSensorId(), keyStateMap);
				}
			}
			else
			{ HashMap<String, String> keyStateMap = new HashMap<String, String>();
				if (sensor.getType() == SensorType.ENOCEAN_OCCUPANCY_SENSOR || sensor.getType() == SensorType.EXIST_SENSORS||sensor.getType() == SensorType.INPUT_SWITCH_SENSOR
						) {
					keyStateMap.put("FF", Common.OPEN);
				}
				sensorMap.put(sensor.getSensorId(), keyStateMap);
			}
		}
		return sensorMap;
	}

	/**
	 * Same shape as GetAllTriggerOnDelayOff, but for air quality sensors with params 01 and 00,
	 * and a default of "01" mapped to OPEN when no rows exist.
	 */
	public HashMap<Integer, HashMap<String, String>> GetAllOverOnUnderOff(
			int controlMatchid)
	{

		HashMap<Integer, HashMap<String, String>> sensorMap = new HashMap<Integer, HashMap<String, String>>();

		HashMap<Integer, List<HashMap<String, String>>> stateMap = controlMatchService
				.GetState();
		List<Sensor> dbSensors = sensorManager.GetNotContainTimeSensor();
		for (Sensor sensor : dbSensors)
		{

			if (stateMap.containsKey(sensor.getSensorId()))
			{
				List<HashMap<String, String>> stateItem = stateMap
						.get(sensor.getSensorId());

				for (int j = 0; j < stateItem.size(); j++)
				{
					// A new map per row means the last row for a sensor decides its entry.
					HashMap<String, String> keyStateMap = new HashMap<String, String>();
					String param = stateItem.get(j).get("param");
					String state = stateItem.get(j).get("state");
if (sensor.getType() == SensorType.AIR_QUALITY_SENSOR) {
						if (param.equals("01")) {
							keyStateMap.put(param, state);
						}	
						if (param.equals("00")) {
							keyStateMap.put(param, state);
						}
					
					}
		 sensorMap.put(sensor.getSensorId(), keyStateMap);
				}
			
			}
			else
			{
				HashMap<String, String> keyStateMap = new HashMap<String, String>();
				if (sensor.getType() == SensorType.AIR_QUALITY_SENSOR) {
					keyStateMap.put("01", Common.OPEN);
				}
		 sensorMap.put(sensor.getSensorId(), keyStateMap);
			}
		}
		return sensorMap;
	}
	
	/**
	 * Reads the state rows of one match. Each sensor with rows gets a single map gathering, across
	 * all its rows, the params whose state is Common.NOT. Sensors without rows are absent from the
	 * result.
	 */
	public HashMap<Integer, HashMap<String, String>> GetLoopingOnOrOff(
			int controlMatchid)
	{

		HashMap<Integer, HashMap<String, String>> sensorMap = new HashMap<Integer, HashMap<String, String>>();

		HashMap<Integer, List<HashMap<String, String>>> stateMap = controlMatchService
				.GetState(controlMatchid);
		List<Sensor> dbSensors = sensorManager.GetNotContainTimeSensor();
		for (Sensor sensor : dbSensors)
		{

			if (stateMap.containsKey(sensor.getSensorId()))
			{
				List<HashMap<String, String>> stateItem = stateMap
						.get(sensor.getSensorId());

				for (int j = 0; j < stateItem.size(); j++)
				{
					// The sensor's map is reused across rows, so rows "10" NOT and "30" NOT give
					// {"10":NOT, "30":NOT}.
					HashMap<String, String> keyStateMap=null;
					if (sensorMap.containsKey(sensor.getSensorId())) {
						keyStateMap = sensorMap.get(sensor.getSensorId());
            }else {
            	keyStateMap = new HashMap<String, String>();
					}
					String param = stateItem.get(j).get("param");
					String state = stateItem.get(j).get("state");
// Only button and switch types are filtered. A sensor of another type with rows still gets an
// empty map stored for it.
if (sensor.getType() == SensorType.TWO_BUTTON_SWITCH_SENSOR || sensor.getType() == SensorType.FOUR_BUTTON_SWITCH_SENSOR ||sensor.getType() == 264
		|| sensor.getType() == SensorType.FOUR_SWITCH_SENSOR) {
						if (state.equals(Common.NOT)) {
							keyStateMap.put(param, state);
						}
						
					}
		
		 sensorMap.put(sensor.getSensorId(), keyStateMap);
				}
			}
	 
		}
		return sensorMap;
	}
	
	/**
	 * Reads the state rows of one match over all sensors, not only non-timer ones. It keeps params
	 * whose state is one of the eight on, off, dimmer or curtain states, and a sensor gets an
	 * entry only once its map is non-empty.
	 */
	public HashMap<Integer, HashMap<String, String>> GetUpOnDownOff(
			int controlMatchid)
	{

		HashMap<Integer, HashMap<String, String>> sensorMap = new HashMap<Integer, HashMap<String, String>>();

		HashMap<Integer, List<HashMap<String, String>>> stateMap = controlMatchService
				.GetState(controlMatchid);

		List<Sensor> dbSensors = sensorManager.GetAllSensors();
		for (Sensor sensor : dbSensors)
		{
			
			if (stateMap.containsKey(sensor.getSensorId()))
			{
				List<HashMap<String, String>> stateItem = stateMap
						.get(sensor.getSensorId());
				
				for (int j = 0; j < stateItem.size(); j++)
				{	
					// One map per sensor accumulates across rows. Rows "10" OPEN and "30" CLOSE
					// end as {"10":OPEN, "30":CLOSE}.
					HashMap<String, String> keyStateMap=null;
					if (sensorMap.containsKey(sensor.getSensorId())) {
						keyStateMap = sensorMap.get(sensor.getSensorId());
            }else {
            	keyStateMap = new HashMap<String, String>();
					}
					
					
					String param = stateItem.get(j).get("param");
					String state = stateItem.get(j).get("state");
if (sensor.getType() == SensorType.TWO_BUTTON_SWITCH_SENSOR || sensor.getType() == SensorType.FOUR_BUTTON_SWITCH_SENSOR ||sensor.getType() == 264
		|| sensor.getType() == SensorType.FOUR_SWITCH_SENSOR) {
						if (state.equals(Common.OPEN)) {
							keyStateMap.put(param, state);
						}	
						if (state.equals(Common.CLOSE)) {
							keyStateMap.put(param, state);
						}
						if (state.equals(Common.DIMMER_UP)) {
							keyStateMap.put(param, state);
						}
						if (state.equals(Common.DIMMER_DOWN)) {
							keyStateMap.put(param, state);
						}
						if (state.equals(Common.DIMMER_UP_5)) {
							keyStateMap.put(param, state);
						}
						if (state.equals(Common.DIMMER_DOWN_5)) {
							keyStateMap.put(param, state);
						}
						if (state.equals(Common.CURTAIN_UP)) {
							keyStateMap.put(param, state);
						}
						if (state.equals(Common.CURTAIN_DOWN)) {
							keyStateMap.put(param, state);
						}
						
					}
		 // The sensor enters sensorMap only when it has at least one qualifying state, so sensors
		 // whose states are all Common.NOT are left out.
		 if (keyStateMap.size() > 0) {
				sensorMap.put(sensor.getSensorId(), keyStateMap);

			}
				}
				
			}
		
		}
		return sensorMap;
	}

	/**
	 * Reads the state rows of one match. It gives each non-timer sensor that has rows a map of its
	 * FF or 00 param and state. Sensors without rows are absent.
	 */
	public HashMap<Integer, HashMap<String, String>> GetOccupancySensor(
			int controlMatchid)
	{

		HashMap<Integer, HashMap<String, String>> sensorMap = new HashMap<Integer, HashMap<String, String>>();

		HashMap<Integer, List<HashMap<String, String>>> stateMap = controlMatchService
				.GetState(controlMatchid);
		List<Sensor> dbSensors = sensorManager.GetNotContainTimeSensor();
		for (Sensor sensor : dbSensors)
		{

			if (stateMap.containsKey(sensor.getSensorId()))
			{
				List<HashMap<String, String>> stateItem = stateMap
						.get(sensor.getSensorId());
		
				for (int j = 0; j < stateItem.size(); j++)
				{
				
					// A new map per row, stored under the sensor id, means the last row alone
					// decides the entry.
					HashMap<String, String> keyStateMap = new HashMap<String, String>();
					
					String param = stateItem.get(j).get("param");
					String state = stateItem.get(j).get("state");
if (sensor.getType() == SensorType.ENOCEAN_OCCUPANCY_SENSOR || sensor.getType() == SensorType.EXIST_SENSORS ||sensor.getType() == SensorType.INPUT_SWITCH_SENSOR
						) {
						if (param.equals("FF")) {
							keyStateMap.put(param, state);
						}	
						if (param.equals("00")) {
							keyStateMap.put(param, state);
						}
					}
		 sensorMap.put(sensor.getSensorId(), keyStateMap);
				}
			}
		}
		return sensorMap;
	}

	/**
	 * Reads the state rows of one match. For air quality sensors with rows it keeps param 01 or 00
	 * with its state. Other sensors with rows get an empty map, and sensors without rows are
	 * absent.
	 */
	public HashMap<Integer, HashMap<String, String>> GetAirQualitySensor(
			int controlMatchid)
	{

		HashMap<Integer, HashMap<String, String>> sensorMap = new HashMap<Integer, HashMap<String, String>>();

		HashMap<Integer, List<HashMap<String, String>>> stateMap = controlMatchService
				.GetState(controlMatchid);
		List<Sensor> dbSensors = sensorManager.GetNotContainTimeSensor();
		for (Sensor sensor : dbSensors)
		{

			if (stateMap.containsKey(sensor.getSensorId()))
			{
				List<HashMap<String, String>> stateItem = stateMap
						.get(sensor.getSensorId());
			
				for (int j = 0; j < stateItem.size(); j++)
				{
				
					HashMap<String, String> keyStateMap = new HashMap<String, String>();
					
					String param = stateItem.get(j).get("param");
					String state = stateItem.get(j).get("state");
if (sensor.getType() == SensorType.AIR_QUALITY_SENSOR) {
						if (param.equals("01")) {
							keyStateMap.put(param, state);
						}	
						if (param.equals("00")) {
							keyStateMap.put(param, state);
						}
					}
		 sensorMap.put(sensor.getSensorId(), keyStateMap);
				}
			}
		}
		return sensorMap;
	}

	/**
	 * Reads the state rows of one match. For window contacts it keeps params 09 and 08, and for
	 * XU_NI_SENSOR it keeps 01 and 00. The map is rebuilt per row, so the last row for a sensor
	 * decides its entry.
	 */
	public HashMap<Integer, HashMap<String, String>> GetWindowContactSensor(
			int controlMatchid)
	{

		HashMap<Integer, HashMap<String, String>> sensorMap = new HashMap<Integer, HashMap<String, String>>();

		HashMap<Integer, List<HashMap<String, String>>> stateMap = controlMatchService
				.GetState(controlMatchid);
		List<Sensor> dbSensors = sensorManager.GetNotContainTimeSensor();
		for (Sensor sensor : dbSensors)
		{

			if (stateMap.containsKey(sensor.getSensorId()))
			{
				List<HashMap<String, String>> stateItem = stateMap
						.get(sensor.getSensorId());
				
				for (int j = 0; j < stateItem.size(); j++)
				{
				
					HashMap<String, String> keyStateMap = new HashMap<String, String>();
					
					String param = stateItem.get(j).get("param");
					String state = stateItem.get(j).get("state");
	if (sensor.getType() == SensorType.WINDOW_CONTACT_SENSOR) {
						if (param.equals("09")) {
							keyStateMap.put(param, state);
						}	
						if (param.equals("08")) {
							keyStateMap.put(param, state);
						}
					}
					if (sensor.getType() == SensorType.XU_NI_SENSOR) {
						if (param.equals("01")) {
							keyStateMap.put(param, state);
						}	
						if (param.equals("00")) {
							keyStateMap.put(param, state);
						}
					}
		 sensorMap.put(sensor.getSensorId(), keyStateMap);
				}
			}
		}
		return sensorMap;
	}

	/**
	 * Flattens the match's state rows into one map per row, holding param, state, EventLogic and
	 * the sensor id as a string. Only rows whose "type" is "529" or "531" are kept, so every row
	 * must carry a "type" value.
	 */
	public List<HashMap<String, String>> get_controlAilluminance_sensor(
			int controlMatchid)
	{
		List<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		HashMap<Integer, List<HashMap<String, String>>> stateMap = controlMatchService
				.GetState(controlMatchid);
		List<Sensor> sensors = sensorManager.GetNotContainTimeSensor();
		for (Sensor sensor : sensors)
		{
			if (stateMap.containsKey(sensor.getSensorId()))
			{
				List<HashMap<String, String>> stateItem = stateMap
						.get(sensor.getSensorId());
				for (int j = 0; j < stateItem.size(); j++)
				{
					HashMap<String, String> tempMap = new HashMap<String, String>();

					String param = stateItem.get(j).get("param");
					String state = stateItem.get(j).get("state");
					String EventLogic = stateItem.get(j).get("EventLogic");
					tempMap.put("param", param);
					tempMap.put("state", state);
					tempMap.put("EventLogic", EventLogic);
					tempMap.put("SensorId", String.valueOf(sensor.getSensorId()));
					if (stateItem.get(j).get("type").equals("529")||stateItem.get(j).get("type").equals("531")) {
						result.add(tempMap);	
					}
				}
			}
		}
		return result;
	}

	
	/**
	 * Calls the two-argument form with isNeedTimer 0, which reads rows for all sensors.
	 */
	public List<HashMap<String, String>> get_controlAil_sensor(
			int controlMatchid){
		
		return get_controlAil_sensor(controlMatchid,0);
		
	}
	/**
	 * Flattens every state row of the match for the selected sensors into a map of its fields.
	 * isNeedTimer 1 selects timer sensors, and any other value selects all sensors. The output is
	 * ordered by sensor list order, then row order.
	 */
	public List<HashMap<String, String>> get_controlAil_sensor(
			int controlMatchid,int isNeedTimer)
	{
		List<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		HashMap<Integer, List<HashMap<String, String>>> stateMap = controlMatchService
				.GetState(controlMatchid);
		List<Sensor> sensors;
		if (isNeedTimer==1)
		{
			sensors=sensorManager.GetAllTimerSensor();
		}
		else {
			sensors=sensorManager.GetAllSensors();
		}
		for (Sensor sensor : sensors)
		{
			if (stateMap.containsKey(sensor.getSensorId()))
			{
				List<HashMap<String, String>> stateItem = stateMap
						.get(sensor.getSensorId());
				// Fields missing from a row are stored as null values, because HashMap.get returns
				// null for an absent key.
				for (int j = 0; j < stateItem.size(); j++)
				{
					HashMap<String, String> tempMap = new HashMap<String, String>();

					String param = stateItem.get(j).get("param");
					String state = stateItem.get(j).get("state");
					String state2 = stateItem.get(j).get("state2");
					String EventLogic = stateItem.get(j).get("EventLogic");
					String delay=stateItem.get(j).get("Delay");
					tempMap.put("param", param);
					tempMap.put("state", state);
					tempMap.put("state2", state2);
					
					tempMap.put("EventLogic", EventLogic);
					tempMap.put("SensorId", String.valueOf(sensor.getSensorId()));
					
					tempMap.put("Delay", delay);
					try {
						tempMap.put("ControlMatchId", stateItem.get(j).get("ControlMatchId"));
                        tempMap.put("TriggerSensorId", stateItem.get(j).get("TriggerSensorId"));
                       
					} catch (Exception e) {
				    e.printStackTrace();
				   }
					try {
						  tempMap.put("Passage", stateItem.get(j).get("Passage"));
						} catch (Exception e) {
					   }				
					result.add(tempMap);			
				}
			}
		}
		return result;
	}

	
	/**
	 * Same flattening as get_controlAilluminance_sensor, keeping only rows whose "type" is "513".
	 */
	public List<HashMap<String, String>> get_controlTemp_sensor(
			int controlMatchid)
	{
		List<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		HashMap<Integer, List<HashMap<String, String>>> stateMap = controlMatchService
				.GetState(controlMatchid);
		List<Sensor> sensors = sensorManager.GetNotContainTimeSensor();
		for (Sensor sensor : sensors)
		{
			if (stateMap.containsKey(sensor.getSensorId()))
			{
				List<HashMap<String, String>> stateItem = stateMap
						.get(sensor.getSensorId());
				for (int j = 0; j < stateItem.size(); j++)
				{
					HashMap<String, String> tempMap = new HashMap<String, String>();

					String param = stateItem.get(j).get("param");
					String state = stateItem.get(j).get("state");
					String EventLogic = stateItem.get(j).get("EventLogic");
					tempMap.put("param", param);
					tempMap.put("state", state);
					tempMap.put("EventLogic", EventLogic);
					tempMap.put("SensorId", String.valueOf(sensor.getSensorId()));
					if (stateItem.get(j).get("type").equals("513")) {
						result.add(tempMap);	
					}
					
				}
			}
		}
		return result;
	}

	/**
	 * Reads the state rows of one match. Each non-timer sensor with rows gets one map, possibly
	 * empty. It holds param-to-state pairs only for sensors of type 274 whose row type is also
	 * "274".
	 */
	public HashMap<Integer, HashMap<String, String>> getDoor_sensor(
			int controlMatchid)
	{

		HashMap<Integer, HashMap<String, String>> sensorMap = new HashMap<Integer, HashMap<String, String>>();

		HashMap<Integer, List<HashMap<String, String>>> stateMap = controlMatchService
				.GetState(controlMatchid);
		List<Sensor> dbSensors = sensorManager.GetNotContainTimeSensor();
		for (Sensor sensor : dbSensors)
		{

			if (stateMap.containsKey(sensor.getSensorId()))
			{
				List<HashMap<String, String>> stateItem = stateMap
						.get(sensor.getSensorId());
				// One map per sensor accumulates across rows, and a later row with the same param
				// overwrites the earlier one.
				HashMap<String, String> keyStateMap = new HashMap<String, String>();
				for (int j = 0; j < stateItem.size(); j++)
				{
					String param = stateItem.get(j).get("param");
					String state = stateItem.get(j).get("state");
					if (sensor.getType() == 274 && stateItem.get(j).get("type").equals("274")) {
							keyStateMap.put(param, state);
						}	
					
				}
		        sensorMap.put(sensor.getSensorId(), keyStateMap);
			}		
		}
		return sensorMap;
	}
	
	public boolean SensorIsExistControlMatch(int sensorId, String param,
			String state)
	{
		boolean ret = false;
		ret = controlMatchService.SensorIsExistControlMatch(sensorId, param,
				state);
		return ret;
	}

	/**
	 * Loads every match with its items, which costs one call plus two per match. It keeps, in
	 * stored order, the matches that have a sensor item for this sensor id.
	 */
	public List<ControlMatch> GetAllControlMatchBysensorId(int id)
	{
		List<ControlMatch> matchs = new ArrayList<ControlMatch>();
		List<ControlMatch> allmatchs = GetAllControlMatchs();
		for (int i = 0; i < allmatchs.size(); i++)
		{
			List<ControlMatchSensorItem> sensoritems = allmatchs.get(i)
					.getControlMatchSensorItems();
			for (int j = 0; j < sensoritems.size(); j++)
			{
				if (id == sensoritems.get(j).getSensorId())
				{
					// The contains check keeps a match with several items for this sensor from
					// being added more than once.
					if (!matchs.contains(allmatchs.get(i)))
					{	
						matchs.add(allmatchs.get(i));
					}
				}
			}
		}
		return matchs;
	}

	/**
	 * Stores a match from its getControlMatchChannelItems and getControlMatchSensorItems lists,
	 * not from getMatchItemList. Items keep whatever match id they already carry and passages are
	 * not split. It returns true without checking the inserts.
	 */
	public boolean AddTheControlMatch(ControlMatch controlMatch)
	{
		if (controlMatch.getControlMatchId() <= 0)
		{
			controlMatch.setControlMatchId(GetMaxId() + 1);
			Log.v("DB", "MatchId > " + String.valueOf(GetMaxId() + 1));
		}

		if (controlMatch.getName() == null)
		{
			controlMatch.setName("");
		}

		if (controlMatch.getDescription() == null)
		{
			controlMatch.setDescription("");
		}

		AddControlMatch(controlMatch);

		// Each channel item gets the current max item id plus one, read just before its own
		// insert.
		for (int i = 0; i < controlMatch.getControlMatchChannelItems().size(); i++)
		{
			ControlMatchChannelItem channelItem = controlMatch
					.getControlMatchChannelItems().get(i);
			channelItem.setItemId(controlMatchChannelItemManager
					.GetMaxItemId() + 1);
			controlMatchChannelItemManager
					.AddControlMatchChannelItem(channelItem);
		}

		for (int i = 0; i < controlMatch.getControlMatchSensorItems().size(); i++)
		{
			ControlMatchSensorItem sensorItem = controlMatch
					.getControlMatchSensorItems().get(i);
			sensorItem.setItemId(controlMatchSensorItemManager.GetMaxItemId() + 1);
		

            controlMatchSensorItemManager.AddControlMatchSensorItem(sensorItem);
		}
		return true;
	}

	/**
	 * For each sensor item of this sensor, the match is deleted together with its channel items
	 * when that item is the match's only sensor item. All sensor items of the sensor are then
	 * removed. A match holding items for sensors 7 and 9 survives the deletion of sensor 7.
	 */
	public boolean DelTheControlMatch(int sensorId)
	{

		List<ControlMatchSensorItem> matchSensors = controlMatchSensorItemManager
				.GetControlMatchSensorItem(sensorId);
		for (ControlMatchSensorItem ms : matchSensors)
		{
			int matchID = ms.getControlMatchId();
			// The count is read before any sensor item is deleted, so a match whose only item
			// belongs to this sensor reads 1 here.
			if (controlMatchSensorItemManager
					.GetControlMatchSensorItemCount(matchID) == 1)
			{
				DeleteControlMatch(ms.getControlMatchId());
				controlMatchChannelItemManager
						.DeleteControlMatchChannelItem(ms.getControlMatchId());
			}
		}
		controlMatchSensorItemManager
				.DeleteControlMatchSensorItemBySensor(sensorId);

		// Returns false even after the deletions have run, so callers cannot use the result to
		// detect success.
		return false;
	}
	
	public int getStateNum(int sensorId,int state){
		return controlMatchService.GetStatenum(sensorId,state);
	}
	
	
	public int GetStatenumByBeiguang(int sensorId,int state){
		return controlMatchService.GetStatenumByBeiguang(sensorId,state);
	}
	
	public List<chanxunEntity> GetControlMatchItemBysnesorid(int id){
		return controlMatchService.GetControlMatchItemBysnesorid(id);
	}
	public List<Sensor> GenerateSensorListByMenci(int matchId){
		return controlMatchService.GenerateSensorListByMenci(matchId);	
	}
	
	public List<String> GenerateSensorList(int matchId){
		return controlMatchService.GenerateSensorList(matchId);	
	}
	
	public String GetControlMatchStateBysnesoridAndParam(int id,String param){
		return controlMatchService.GetControlMatchStateBysnesoridAndParam(id, param);
	}
	
	/**
	 * Keeps, in input order, the given sensors that have a non-empty Param2, as judged by
	 * StringTool.getIsNull, and that have state rows in the given match.
	 */
	public List<Sensor> GetTiaoguangStateSensor(int matchId,List<Sensor> sensorList){
		List<Sensor> stateSensorList = new ArrayList<Sensor>();
		HashMap<Integer, List<HashMap<String, String>>> stateMap = controlMatchService
				.GetState(matchId);
		for (Sensor sensor : sensorList) {
			if (StringTool.getIsNull(sensor.getParam2())) {
				continue;
			}
			if (stateMap.containsKey(sensor.getSensorId()))
			{
				stateSensorList.add(sensor);
			}
		}
		return stateSensorList;
	}
}
