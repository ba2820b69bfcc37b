/*
 * One channel entry inside a scene: ids, channel type fields, passage, two sets of state and
 * delay, and public flags used by the UI. setData fills an entry from a DeviceGroupChannelItem and
 * copies only one of that item's two delay and state pairs. getMapKey joins the identifying fields
 * into a string key.
 */
package com.belvira.icontrol.entities;

/**
 * 场景通道项
 */
public class SceneChannelItem
{
    private int itemId; //整形；  项编号；
    private int sceneId;// 整形；  场景编号；
    private int channelId; // 整形；  通道ID号；
    private String state;
    private int delay;  //整形 ；    
    private int delay2;  //整形 ；    
    private int  channelType;  //整形；通道类型
    private String name;
    private int  channelDefType;//整形；
    public boolean isopen;
    private String Passage;
    private String Spare;
    public boolean isopen2;
    private String state2;
    public String statebuffer;//用来界面显示状态
    public String statebuffer2;//用来界面显示状态
    public boolean checkBox;
    private String channelAddr;
    public int SenidFlag;
    public int yanshiUIFlag;
    public int showBeiguang;
    public int isbiaoti;
    public int sensorid;
    public int jinyongYanshi=0;
    public int showErduanflag;
    
	public boolean isIsopen() {
		return isopen;
	}
	public void setIsopen(boolean isopen) {
		this.isopen = isopen;
	}
	
	public boolean isIsopen2() {
		return isopen2;
	}
	public void setIsopen2(boolean isopen) {
		this.isopen2 = isopen;
	}
	public String getState2() {
		return state2;
	}
	public void setState2(String state) {
		this.state2 = state;
	}
	public int getDelay2() {
		return delay2;
	}
	public void setDelay2(int delay) {
		this.delay2 = delay;
	}
	
	
	public String getPassage() {
		return Passage;
	}
	public void setPassage(String passage) {
		this.Passage = passage;
	}
	public String getSpare() {
		return Spare;
	}
	public void setSpare(String spare) {
		Spare = spare;
	}
	public int getItemId() {
		return itemId;
	}
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
	public int getSceneId() {
		return sceneId;
	}
	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}
	public int getChannelId() {
		return channelId;
	}
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public int getDelay() {
		return delay;
	}
	public void setDelay(int delay) {
		this.delay = delay;
	}
	public int getChannelType() {
		return channelType;
	}
	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getChannelDefType() {
		return channelDefType;
	}
	public void setChannelDefType(int channelDefType) {
		this.channelDefType = channelDefType;
	}
	
	public String getChannelAddr() {
		return channelAddr;
	}
	public void setChannelAddr(String channelAddr) {
		this.channelAddr = channelAddr;
	}
	public String getMapKey(){
		// Joins four fields with "|": channel 5, type 2, def type 1 and passage "A" give
		// "5|2|1|A". A null passage shows as "null", and any two items with equal values in these
		// four fields produce the same key.
		return channelId+"|"+channelType+"|"+channelDefType+"|"+Passage;
	}
	
	@Override
	public String toString()
	{
		// Leaves out delay2, state2, isopen2, statebuffer2, sensorid, jinyongYanshi and
		// showErduanflag.
		return "SceneChannelItem{itemId=" + itemId + ", sceneId=" + sceneId
				+ ", channelId=" + channelId + ", state='" + state + "', delay="
				+ delay + ", channelType=" + channelType + ", name='" + name
				+ "', channelDefType=" + channelDefType + ", isopen=" + isopen
				+ ", Passage='" + Passage + "', Spare='" + Spare+ "', statebuffer='" + statebuffer
				+ "', checkBox=" + checkBox+ ", channelAddr='" + channelAddr+  "', SenidFlag=" + SenidFlag
				+ ", yanshiUIFlag=" + yanshiUIFlag 
				+ ", showBeiguang=" + showBeiguang 
				+ ", isbiaoti=" + isbiaoti +  "}";
	}
	
	//参数2：=0时取第一组延时和状态，否则取第二组
	public void setData(DeviceGroupChannelItem item,int side){
			setItemId(item.getItemId());
			// The group id of the source item becomes this entry's sceneId.
			setSceneId(item.getDevicegroupId());
			setChannelAddr(item.getChannelAddr());
			setChannelDefType(item.getChannelDefType());
			setChannelId(item.getChannelId());
			setChannelType(item.getChannelType());
			setName(item.getName());
			setPassage(item.getPassage());
			setIsopen(item.isIsopen());
			setSpare(item.getSpare());
			// UI fields are copied straight across. statebuffer2, isopen2, sensorid, jinyongYanshi
			// and showErduanflag are not copied, so they keep their current values.
			statebuffer=item.statebuffer;
			checkBox=item.checkBox;
			SenidFlag=item.SenidFlag;
			yanshiUIFlag=item.yanshiUIFlag;		
			showBeiguang=item.showBeiguang;
			isbiaoti=item.isbiaoti;
			// Only 0 selects the first pair; any other value, negatives included, selects the
			// second. Either pair is written into delay and state, never into delay2 or state2.
			if(side==0){
				setDelay(item.getDelay());
				setState(item.getState());
			}else{
				setDelay(item.getDelay2());
				setState(item.getState2());
			}
	}
	
}
