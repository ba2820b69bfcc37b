package com.belvira.tuisong.tools;

import android.content.Context;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.entity.tuisong;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.ZhixingqiZhuangtaiListener;
import com.belvira.tuisong.sql.TiaojianManager;
import com.belvira.tuisong.uikongzhimoshi.listener.TuisongChongchuanListener;
import com.belvira.tuisong.uikongzhimoshi.util.QiyeBeiguangUtil;
import com.belvira.tuisong.uizhihuimoduan.util.TiaojianUtil;
import java.util.List;

public class tuisong_tools implements ControlBehavior.topush_Listener,ChaxunZhixingqiZhuangtaiUtil.ChaxunZhixingqiLinsener, TuisongChongchuanListener,ZhixingqiZhuangtaiListener {

	private Context context;//上下文
	private List<huilu> list;
	private ChannelManager channelManager;//通道实例
	private SceneChannelItemManager SceneChannelItemManager;//《通道，场景》关联实例
	private SceneSensorItemManager SceneSensorItemManager;//《场景，传感器》关联实例
	private TiaojianManager tiaojianManager;//条件实例
	private SceneManager sceneManager;//场景实例
	private SensorManager SensorManager;//传感器实例

	/**
	 * 加入所有推送
	 */
	private List<tuisong> addSceneTuisongs(List<tuisong> news, Channel channel, Sensor s, boolean isgroup,int channeltype){
		List<SceneChannelItem> sceneChannelItems = SceneChannelItemManager.getAllSceneChannelItemsByChannelId(channel.getChannelId());
		setBuchongSceneChannels(sceneChannelItems,channel);
		if (sceneChannelItems != null) {
			for (SceneChannelItem item : sceneChannelItems) {
				List<SceneSensorItem> SceneSensorItems = SceneSensorItemManager.GetAllSceneSensors(item.getSceneId());
				if (SceneSensorItems != null) {
					for (SceneSensorItem si : SceneSensorItems) {
						String publicaddr="";
						Sensor sensorTmp = SensorManager.GetSensor(si.getSensorId());
						if (sensorTmp != null) {
							if(!StringTool.getIsNull(sensorTmp.getPublicData())){
								Scene scene=sceneManager.GetScene( item.getSceneId());
								// A sensor with public data and public type -1 is skipped when its
								// scene also has public data.
								if(sensorTmp.getPublicType()==-1&&!StringTool.getIsNull(scene.getPublicData())){
									continue;
								}
							}
							//推送、记忆时过滤
							if ( s!=null&&sensorTmp.getAddress().equalsIgnoreCase(s.getAddress())) continue;
							publicaddr=sensorTmp.getPublicAddr() ;
						}
						// A missing sensor leaves publicaddr empty, so the item is dropped here.
						if (commonTool.getIsNull(item.getState())||StringTool.getIsNull(publicaddr)) continue;
						String privateDataString=null;
						if(!StringTool.getIsNull(item.getState2())){
							// Private data is "000000FF", then delay2 in hex through puJianchaNum
							// width 4, then state2 through width 8. For example, delay2 30 gives
							// "1e" before padding.
							privateDataString="000000FF"+TouchuanUtil.puJianchaNum(Integer.toHexString(item.getDelay2()), 4);
							privateDataString +=TouchuanUtil.puJianchaNum(item.getState2(), 8);
						}
						final tuisong tuisong = new tuisong(channel.getAddress(),    //主机地址
								publicaddr, news.size(),                 //公有数据
								channel.getInitialstate(),
								si.getParam(),                         //参数
								si.getEventLogic(),                 //触发
								"02",                                //对象
								item.getState(),                     //数值
								privateDataString);                 //私有数据
						try {
							//延时加法
							if(!commonTool.getIsNull(si.getDelay())){
								// The sensor delay is stored as decimal text and turned into hex,
								// so "10" becomes "a". A value that fails to parse keeps the
								// default delay.
								tuisong.setDelay(Integer.toHexString(Integer.parseInt(si.getDelay())));
							}
						} catch (Exception e) {
						}
						if (isgroup)//单个场景
						{
							if(!commonTool.getIsNull(channel.getPassage()))
								tuisong.setChannel(Integer.parseInt(channel.getPassage()));
						} else{//场景
							if(!commonTool.getIsNull(item.getPassage()))
								tuisong.setChannel(Integer.parseInt(item.getPassage()));
						}
						// For backlight channels, state "FF" is replaced by the configured
						// backlight state. "F0" keeps its state and puts the configured value in
						// state2.
						if(SensorType.isBeiguang(channel.getChannelType())){
							if(!StringTool.getIsNull(ConfigManager.GetBeiguangState())){
								if("FF".equalsIgnoreCase(tuisong.getState())){
									tuisong.setState(ConfigManager.GetBeiguangState());
								}else if("F0".equalsIgnoreCase(tuisong.getState())){
									tuisong.setState2(ConfigManager.GetBeiguangState());
								}
							}
							// The final delay is the scene item delay plus the sensor delay. For
							// example, item 5 plus sensor "a" (10) gives "f".
							int addDelay=0;
							if (!StringTool.getIsNull(tuisong.getDelay()))
								addDelay= Integer.parseInt(tuisong.getDelay(), 16);
							tuisong.setDelay(Integer.toHexString(item.getDelay()+addDelay));
							if(SensorType.isNewBeiguang(channel.getChannelType())){
								try {
									Scene s4=sceneManager.GetScene(item.getSceneId());
									if(s4!=null&&s4.getBeiguangflag()==1&&isgroup){
										// In group mode with beiguangflag 1, states 00, FA and FB
										// are sent as "02". A non-hex state is logged and left
										// unchanged.
										int statenum=Integer.parseInt(tuisong.getState(), 16);
										if(statenum==0||251==statenum||250==statenum){
											tuisong.setState("02");
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}else{
							int addDelay=0;
							if (!StringTool.getIsNull(tuisong.getDelay()))
								addDelay= Integer.parseInt(tuisong.getDelay(), 16);

							tuisong.setDelay(Integer.toHexString(item.getDelay()+addDelay));
						}
						tuisong.ChannelName = channel.getName();
						tuisong.Control_type_id = item.getSceneId();//场景id
						tuisong.channeltype = channel.getChannelType();
						if (isgroup) {
							tuisong.channeltype = channeltype;
						}
						/**如果是灯光通道不需要添加tioanjian param*/
						if(SensorType.isBeiguang(channel.getChannelType())){
							// This clears spare on the item object itself, so backlight channels
							// carry no scene condition.
							item.setSpare("");
						}
						//添加条件参数
						if(si.getTriggerSensorId()>0){//获取条件附加字符串
							if(!StringTool.getIsNull(item.getSpare())){//和场景条件，如果sceneitem的条件付着，就去优先级高的条件 spare 是条件id
								tuisong.TiaojianID=""+si.getTriggerSensorId();
								StringBuilder builder=new StringBuilder();
								String param1=TiaojianUtil.getParamStr(context, tuisong.TiaojianID);
								String param2=TiaojianUtil.getParamStr(context, item.getSpare());
								// Each param string is cut by two characters before the parts are
								// joined. The new prefix is the byte count in hex. For example,
								// "02AABB" and "01CC" join to "AABBCC", which is 3 bytes, so the
								// prefix is "3" passed through width 2.
								if(param1!=null)builder.append(param1.substring(2));
								if(param2!=null)builder.append(param2.substring(2));
								tuisong.TiaojianParamStr=TouchuanUtil.puJianchaNum(Integer.toHexString(builder.length()/2), 2);
								tuisong.TiaojianParamStr+=builder.toString();
								/**spare是场景的条件id，比较两个条件的优先级*/
								String spare=item.getSpare();
								if(!StringTool.getIsNull(spare)&&!"null".equalsIgnoreCase(spare)){
									TiaojianEntity tiaojianENTITY=tiaojianManager.GetTiaojianEntitysByTiaojianId(si.getTriggerSensorId());
									TiaojianEntity tiaojianENTITY2=tiaojianManager.GetTiaojianEntitysByTiaojianId(Integer.parseInt(spare));
									// When the sensor condition has the higher orders value, the
									// scene condition's id is kept. The lower orders value wins.
									if(tiaojianENTITY.getOrders()>tiaojianENTITY2.getOrders()){
										tuisong.TiaojianID=spare;
									}
								}
								// The offset grows by one only when two conditions are combined.
								tuisong.setOffset(tuisong.getOffset()+1);
							}else{
								tuisong.TiaojianID= ""+si.getTriggerSensorId();
								tuisong.TiaojianParamStr=TiaojianUtil.getParamStr(context, tuisong.TiaojianID);
							}
						}else{
							tuisong.TiaojianID=item.getSpare();
							tuisong.TiaojianParamStr=TiaojianUtil.getParamStr(context, tuisong.TiaojianID);
						}
						DebugLog.E_Z("===睡眠场景=="+tuisong.toString());
						news.add(tuisong);
					}
				}
			}
		}
		// The second pass fetches the items again. Enterprise items are added only for non-group
		// new-backlight channels.
		List<SceneChannelItem> sceneChannelItems2 = SceneChannelItemManager.getAllSceneChannelItemsByChannelId(channel.getChannelId());
		setBuchongSceneChannels(sceneChannelItems2,channel);
		if (sceneChannelItems2 != null) {
			//企业层加入
			if(!isgroup && SensorType.isNewBeiguang(channel.getChannelType())){
				sceneChannelItems2.addAll(QiyeBeiguangUtil.addSceneItem(context,channel));
			}
			for (int i = 0; i < sceneChannelItems2.size(); i++) {
				Scene scene = sceneManager.GetScene(sceneChannelItems2.get(i).getSceneId());
				// Missing scenes and scenes with id 0 produce no push.
				if (scene == null||scene.getId()==0)
					continue;
				String s2="";
				// With SenidFlag 1, the 8-character description is the trigger address. Any other
				// length skips the item.
				if (sceneChannelItems2.get(i).SenidFlag==1){
					if (StringTool.getIsNull(scene.getDescription())||scene.getDescription().length()!=8)
						continue;
					s2 = scene.getDescription();
				}
				if (StringTool.getIsNull(s2))
				{
					s2 = scene.getAddr();
					// When a scene has no address, a virtual one is generated and saved, so later
					// pushes reuse it.
					if (StringTool.getIsNull(s2)){
						s2=XuniKaiguanTools.getVirtualAddr();
						scene.setAddr(s2);
						sceneManager.UpdateSceneByaddr(scene);
					}
				}

				String privateDataString=null;
				if(!StringTool.getIsNull(sceneChannelItems2.get(i).getState2())){
					privateDataString="000000FF"+TouchuanUtil.puJianchaNum(Integer.toHexString(sceneChannelItems2.get(i).getDelay2()), 4);
					privateDataString +=TouchuanUtil.puJianchaNum(sceneChannelItems2.get(i).getState2(), 8);
				}
				final tuisong tuisong = new tuisong(channel.getAddress(),    //主机地址
						s2, news.size(),                 //公有数据
						channel.getInitialstate(),
						"10",                         //参数
						"01",                 //触发
						"02",                                //对象
						sceneChannelItems2.get(i).getState(),                         //数值
						privateDataString);            //私有数据

				if (isgroup) {//单个场景
					if(!commonTool.getIsNull(channel.getPassage()))
						tuisong.setChannel(Integer.parseInt(channel.getPassage()));
				} else {//场景
					if(!commonTool.getIsNull(sceneChannelItems2.get(i).getPassage()))
						tuisong.setChannel(Integer.parseInt(sceneChannelItems2.get(i).getPassage()));//场景的通道数
				}
				if(SensorType.isBeiguang(channel.getChannelType())){
					if(!StringTool.getIsNull(ConfigManager.GetBeiguangState())){
						if("FF".equalsIgnoreCase(tuisong.getState())){
							tuisong.setState(ConfigManager.GetBeiguangState());
						}else if("F0".equalsIgnoreCase(tuisong.getState())){
							tuisong.setState2(ConfigManager.GetBeiguangState());
						}
					}
					// A delay of 0 leaves the push's default delay.
					if (sceneChannelItems2.get(i).getDelay() != 0)
						tuisong.setDelay(Integer.toHexString(sceneChannelItems2.get(i).getDelay()));
					// A grouped curtain channel with state "FB" sends "00" for keys F0, F2, F7 and
					// E7. Otherwise an even channel copies the state of the scene's first
					// backlight item with channel type 0, and an odd channel sends "00".
					if(isgroup && ChannelType.isChuangLian(channel.getChannelDefType())&&"FB".equalsIgnoreCase(tuisong.getState())){//场景分组
						String annum=getJianweiDanjian(tuisong);
						if("F0".equalsIgnoreCase(annum)||"F2".equalsIgnoreCase(annum)||"F7".equalsIgnoreCase(annum)||"E7".equalsIgnoreCase(annum)){
							tuisong.setState("00");
						}else{
							if(tuisong.getChannel()%2==0){
								List<SceneChannelItem> sceneItems=SceneChannelItemManager.GetAllSceneChannelItems(sceneChannelItems2.get(i).getSceneId());
								for (int j = 0; j < sceneItems.size(); j++) {
									//符合条件
									if(sceneItems.get(j).getChannelType()==0&&SensorType.isBeiguang(channelManager.GetChannel(sceneItems.get(j).getChannelId()).getChannelType())){
										tuisong.setState(sceneItems.get(j).getState());
										break;
									}
								}
							}else{
								tuisong.setState("00");
							}
						}
					}
					if(SensorType.isNewBeiguang(channel.getChannelType())){
						try {
							if(scene.getBeiguangflag()==1&&isgroup){
								int statenum=Integer.parseInt(tuisong.getState(), 16);
								if(statenum==0||251==statenum||250==statenum){
									tuisong.setState("02");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}else{
					if (sceneChannelItems2.get(i).getDelay() != 0)
						tuisong.setDelay(Integer.toHexString(sceneChannelItems2.get(i).getDelay()));
				}
				tuisong.ChannelName = channel.getName();
				tuisong.Control_type_id = sceneChannelItems2.get(i).getSceneId();
				tuisong.channeltype = channel.getChannelType();
				if (isgroup) {//单个场景
					tuisong.channeltype = channeltype;
				}
				/**如果是灯光通道不需要添加tioanjian param*/
				if(SensorType.isBeiguang(channel.getChannelType())){
					sceneChannelItems2.get(i).setSpare("");
				}
				//添加条件参数
				tuisong.TiaojianID=sceneChannelItems2.get(i).getSpare();
				tuisong.TiaojianParamStr=TiaojianUtil.getParamStr(context, sceneChannelItems2.get(i).getSpare());
				news.add(tuisong);
			}
		}
		return news;
	}
}
