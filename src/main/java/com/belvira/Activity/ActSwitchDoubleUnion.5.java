package com.belvira.Activity;
import android.view.View;
import android.widget.TextView;
import com.belvira.R;
import com.belvira.entity.ChongxuanEntity;
import com.belvira.entity.PaiXu_entity;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.tools.BeiGuangAnjianUtil;
import com.belvira.tuisong.tools.KaiguanJIchuActivity;
import com.belvira.tuisong.tools.TuisongGuanxi;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-key bindings are kept in the maps, keyed by key code ("G1", "G2", "G3"). allChannels and
 * allChannels2 are the two pickable channel lists. currentCheckedChannelList collects the channels
 * picked for the key in currentKeyCode.
 */
public class ActSwitchDoubleUnion extends KaiguanJIchuActivity implements View.OnClickListener {
    private List<Channel> allChannels;
    private TextView btnShowKeyGroup1Channel;
    private TextView btnShowKeyGroup2Channel;
    private TextView btnShowKeyGroupChannel;
    private List<Channel> currentCheckedChannelList;
    private String currentKeyCode;
    private Map<String, List<Channel>> mapTop;
    private TuisongGuanxi tuisongGaunxi;
    private List<Channel> allChannels2 = new ArrayList<>();
    private Map<String, List<DeviceGroup>> mapDeviceTop = new HashMap<>();
    private Map<String, List<Area>> mapAreaTop = new HashMap<>();
    private Map<String, List<Scene>> mapSceneTop = new HashMap<>();

private PaiXu_entity[] getChannelNameArray() {
    // This removes type 4102 from the field itself, so the list stays shortened for every later
    // index lookup into allChannels. The i-- re-reads the same index after a removal, so two
    // adjacent 4102 entries are both removed.
    for(int i=0;i<allChannels.size();++i){
        if(allChannels.get(i).getChannelType() == 4102){
            allChannels.remove(i);
            i--;
        }
    }
    PaiXu_entity[] xu_entitys = new PaiXu_entity[allChannels.size()];
    for (int i = 0; i < allChannels.size(); i++) {
        xu_entitys[i] = new PaiXu_entity();
        xu_entitys[i].name = allChannels.get(i).getName();
        xu_entitys[i].id = allChannels.get(i).getChannelId();
        xu_entitys[i].type = allChannels.get(i).getChannelType();
        xu_entitys[i].channel = allChannels.get(i);
        // Channel id 0 marks a group entry, and its label gets the group suffix.
        if(allChannels.get(i).getChannelId() == 0){
            xu_entitys[i].name = xu_entitys[i].name + getResources().getString(R.string.UI_zuStr);
        }
    }
    return xu_entitys;
}
private PaiXu_entity[] getChannelNameArray2(String KeyCode) {
    // Same in-place removal of type 4102, applied to allChannels2.
    for(int i=0;i<allChannels2.size();++i){
        if(allChannels2.get(i).getChannelType() == 4102){
            allChannels2.remove(i);
            i--;
        }
    }
    PaiXu_entity[] xu_entitys = new PaiXu_entity[allChannels2.size()];
    List<Channel> channelSys = mapTop.get(KeyCode);
    for (int i = 0; i < allChannels2.size(); i++) {
        xu_entitys[i] = new PaiXu_entity();
        xu_entitys[i].name =allChannels2.get(i).getName() ;
        xu_entitys[i].id = allChannels2.get(i).getChannelId();
        xu_entitys[i].type =  allChannels2.get(i).getChannelType();
        xu_entitys[i].channel =allChannels2.get(i);
        xu_entitys[i].isChannel = true;
        // An id-0 entry is also flagged isGroup, besides getting the group suffix.
        if(allChannels2.get(i).getChannelId() == 0){
            xu_entitys[i].name =allChannels2.get(i).getName() + getResources().getString(R.string.UI_zuStr);
            xu_entitys[i].isGroup = true;
        }
        if (channelSys != null) {
            for (Channel channel : channelSys) {
                Channel seletchannel =allChannels2.get(i) ;
                if (channel instanceof ChannelGroup) {
                    if (!(seletchannel instanceof ChannelGroup)) {
                        continue;
                    }
                    if (((ChannelGroup) channel).getChannelGroupId() == ((ChannelGroup) seletchannel).getChannelGroupId()) {
                        xu_entitys[i].isopen = true;
                        // The entry takes the bound channel object so its saved state is shown.
                        // There is no break, so when several bound channels match, the last one
                        // wins.
                        xu_entitys[i].channel = channel;
                    }
                } else if(channel.getChannelType()==2){
                    // A type-2 bound channel matches the list entry whose id is the negative of
                    // its absolute id. For example, a stored id of 5 or of -5 both match list id
                    // -5.
                    if(-Math.abs(channel.getChannelId())==seletchannel.getChannelId()){
                        xu_entitys[i].isopen = true;
                        xu_entitys[i].channel = channel;
                    }
                }
                else {
                    // Any other bound channel matches on an equal id, but only when the list entry
                    // is not type 2. This keeps a plain channel from lighting up a type-2 entry
                    // with the same id.
                    if (channel.getChannelId() == seletchannel.getChannelId()) {
                        if(seletchannel.getChannelType()!=2){
                            xu_entitys[i].isopen = true;
                            xu_entitys[i].channel = channel;
                        }
                    }
                }
            }
        }
    }
    return xu_entitys;
}

    /**
     * Shorthand for the normal path, with isbool true and no entity.
     */
    private void setCurrentCheckedChannel(int position, boolean isTianjia,View views) {
        setCurrentCheckedChannel(position, isTianjia, views,true,null);
    }
/**
 * With isbool false, values from entity are applied and the row is refreshed, then the
 * checked-list update below runs. With isbool true, channel types that have extra settings open
 * their dialog when adding, and return without touching currentCheckedChannelList.
 */
private void setCurrentCheckedChannel(int position, boolean isTianjia,View views,boolean isbool,ChongxuanEntity entity) {
    Channel channel = allChannels.get(position);
    if (currentCheckedChannelList == null) {
        currentCheckedChannelList = new ArrayList<Channel>();
    }
    if (!isbool) {
        if (entity != null) {
            String tempstate = entity.getState();
            String tempstatebuf = entity.getStatebuf();
            String passage2 = entity.getPassage();
            if (tempstate != null)
            {
                try {
                    // State strings are hexadecimal, so "1A" sets 26. statestr is assigned in
                    // finally, so it keeps the raw text even when parsing fails.
                    channel.setState(Integer.parseInt(tempstate, 16));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    channel.statestr = tempstate;
                }
            }
            if (tempstatebuf != null) {
                channel.setStatebuf(Integer.parseInt(tempstatebuf, 16));
            }
            if (!StringTool.getIsNull(passage2)) {
                channel.setPassage(passage2);
            }
        }
        if (isTianjia) {
            ((tianjiahuilu_dialog_view) views).updata_item(position);
        }
    }
    else
    {
        if (((channel.getChannelType() == 4105) ||
                ((channel.getChannelType() == 4110))
                || (ChannelType.isWenkong(channel.getChannelType())
                || ChannelType.isYinxiangXuniOnYuyin(channel.getChannelType())
                || ((channel.getChannelType() == 4111)||(channel.getChannelType()==4112))
                || ((channel.getChannelType() == 4322))
                || (channel.getChannelType()==4117)
                || SensorType. isBeiguang(channel.getChannelType())
        ))
                && isTianjia) {
            ((tianjiahuilu_dialog_view) views).updata_item(position);
            // This preloads the dialog from the bound channel with the same id, skipping bound
            // entries whose def type is not 0. An empty binding list resets the channel to 0 and
            // "". A null list leaves the channel unchanged.
            List<Channel> channels = mapTop.get(currentKeyCode);
            if (channels != null) {
                if (channels.size() != 0) {
                    for (int i = 0; i < channels.size(); i++)
                    {
                        if (channels.get(i).getChannelDefType() != 0)
                            continue;
                        if (channels.get(i).getChannelId() == channel.getChannelId()) {
                            channel.setState(channels.get(i).getState());

                            channel.setStatebuf(channels.get(i).getStatebuf());

                            channel.setPassage(channels.get(i).getPassage());
                            break;
                        }
                    }
                } else {
                    channel.setState(0);

                    channel.setStatebuf(0);

                    channel.setPassage("");

                }
            }
            if ((channel.getChannelType() == 4110) ||
                    (channel.getChannelType() == 4111)||(channel.getChannelType() == 4112)||
                    (channel.getChannelType()==4322)) {
                showNewHongwai(channel, position, isTianjia, views);
            }
            else if(ChannelType.isWenkong(channel.getChannelType()))
            {
                showWenkong(channel, position, isTianjia, views);
            }
            else if(ChannelType.isYinxiangXuniOnYuyin(channel.getChannelType())){
                showXuniYuyin(channel, position, isTianjia, views);
            }else if(SensorType. isBeiguang(channel.getChannelType()))
            {
             //背光
            showTishiBeiGuang(channel, views, position, isTianjia,true);
        }
            else
            {
                showhongwai(channel, position, isTianjia, views,true);
            }
            // Returns before the checked-list update, so currentCheckedChannelList is not changed
            // on this path.
            return;
        }
    }
    boolean isExite = false;
    if (isTianjia) {
        // When bigRun returns false, the row is refreshed and the channel is not added. UpdataNum
        // runs before the duplicate scan below, so the count changes even when the channel is
        // already checked.
        if (!tuisongGaunxi.bigRun(channel.getChannelId(),0,2))
        {
            ((tianjiahuilu_dialog_view) views).updata_item(position);
            return;
        }
       tuisongGaunxi.UpdataNum(channel.getChannelId(),0,2,true);
    }
    else {
        tuisongGaunxi.UpdataNum(channel.getChannelId(),0,2,false);
    }
    // Groups are compared only with groups, by group id. Plain channels are compared only with
    // plain channels, by channel id. Every remove is followed by break, so the index shift after
    // removing does not matter.
    for (int i = 0; i < currentCheckedChannelList.size(); i++) {

        Channel ch_checked = currentCheckedChannelList.get(i);
       if (channel instanceof ChannelGroup) {
            if (ch_checked instanceof ChannelGroup) {
                if (((ChannelGroup) channel).getChannelGroupId() == ((ChannelGroup) ch_checked).getChannelGroupId()) {
                    if (!isTianjia) {
                        currentCheckedChannelList.remove(i);
                    }
                    isExite = true;
                    break;
                }
            }
        } else if (!(ch_checked instanceof ChannelGroup)) {
                if (channel.getChannelId() == ch_checked.getChannelId()) {
                    if (!isTianjia) {
                        currentCheckedChannelList.remove(i);
                    }
                    isExite = true;
                    break;
                }
        }
        int[] types = GenerateTypes();
        for (int j = 0; j < types.length; j++) {
            int type = types[j];
            if (channel instanceof ChannelGroup) {
                ((ChannelGroup) channel).getChannelType();
            } else {
                channel.getChannelType();
            }
        }
    }

    // 如果新添加的不在原集合中，则添加
    if (!isExite && isTianjia) {
        currentCheckedChannelList.add(channel);
    }
}

/**
 * Shorthand for the normal path, with isbool true and no entity.
 */
private void setCurrentCheckedChannel2(int position, boolean isTianjia, View views) {
    setCurrentCheckedChannel2(position, isTianjia, views, true, null);
}
/**
 * This works like setCurrentCheckedChannel, but on allChannels2. It clears state and passage
 * before the lookup, carries state3 and yanshi2 over from the dialog row, and counts with 1
 * instead of 2.
 */
private void setCurrentCheckedChannel2(int position, boolean isTianjia,View views,boolean isbool,ChongxuanEntity entity) {
    Channel channel = allChannels2.get(position);
    if (currentCheckedChannelList == null) {
        currentCheckedChannelList = new ArrayList<Channel>();
    }
    if (!isbool) {
         if (entity != null) {
            String tempstate = entity.getState();
             String passage2 = entity.getPassage();
            if (tempstate != null)
            {
                try {
                    channel.setState(Integer.parseInt(tempstate, 16));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    channel.statestr = tempstate;
                }
            }
             if (!StringTool.getIsNull(passage2)) {
                 channel.setPassage(passage2);
             }
        }
        if (isTianjia) {
            ((tianjiahuilu_dialog_view) views).updata_item(position);
        }
    }
    else
    {
        if (((channel.getChannelType() == 4105)||
                ((channel.getChannelType() == 4110))
                ||(ChannelType.isWenkong(channel.getChannelType())
                || ChannelType.isYinxiangXuniOnYuyin(channel.getChannelType())
                 || ((channel.getChannelType() == 4111)||(channel.getChannelType()==4112))
                || ((channel.getChannelType() == 4322))
                || (channel.getChannelType()==4117)
                || SensorType. isBeiguang(channel.getChannelType())
        ))
        && isTianjia) {
            ((tianjiahuilu_dialog_view) views).updata_item(position);
            List<Channel> channels = mapTop.get(currentKeyCode);
            if (channels != null) {
                // The channel is cleared first, so one with no matching binding opens with state 0
                // and an empty passage. statestr is copied as well, so the saved hex text is what
                // gets shown.
                channel.setState(0);
                channel.setPassage("");
                if (channels.size() != 0) {
                    for (int i = 0; i < channels.size(); i++) {

                        if (channels.get(i).getChannelDefType() != 0)
                            continue;

                        if (channels.get(i).getChannelId() == channel.getChannelId()) {
                            channel.setState(channels.get(i).getState());
                            channel.statestr = channels.get(i).statestr;
                            channel.setPassage(channels.get(i).getPassage());
                            break;
                        }
                    }
                }
            }
            if ((channel.getChannelType() == 4110)||
                    (channel.getChannelType() == 4111)||(channel.getChannelType() == 4112)||
                    (channel.getChannelType() == 4322)) {
                showNewHongwai(channel, position, isTianjia, views);
            }
            else if(ChannelType.isWenkong(channel.getChannelType()))
            {
                showWenkong(channel, position, isTianjia, views);
            }
            else if(ChannelType.isYinxiangXuniOnYuyin(channel.getChannelType())){
                showXuniYuyin(channel, position, isTianjia, views);
            }else if(SensorType. isBeiguang(channel.getChannelType()))
            {
             //背光
                showTishiBeiGuang(channel, views, position, isTianjia,false);
            }
            else
            {
                showhongwai(channel, position, isTianjia, views,false);
            }
            return;
        }
    }
    boolean isExite = false;
    if (isTianjia) {
        if (views != null) {
            // The row's state3, delay and state text are copied onto the channel only when state3
            // is not empty. With views null, this copy is skipped.
            tianjiahuilu_entity tj_entity = ((tianjiahuilu_dialog_view) views).getEntity(position);
            if (!StringTool.getIsNull(tj_entity.state3)) {
                channel.setState3(tj_entity.state3);
                channel.setYanshi2(tj_entity.yanshi2);
                channel.statestr = tj_entity.state;
            }
        }
        if (!tuisongGaunxi.bigRun(channel.getChannelId(),0))
        {
            ((tianjiahuilu_dialog_view) views).updata_item(position);
            return;
        }
        tuisongGaunxi.UpdataNum(channel.getChannelId(),0,1,true);
    }
    else {
        tuisongGaunxi.UpdataNum(channel.getChannelId(), 0, 1, false);
    }
    for (int i = 0; i < currentCheckedChannelList.size(); i++) {

        Channel ch_checked = currentCheckedChannelList.get(i);
        if (channel instanceof ChannelGroup) {
            if (ch_checked instanceof ChannelGroup) {
                if (((ChannelGroup) channel).getChannelGroupId() == ((ChannelGroup) ch_checked).getChannelGroupId()) {
                    if (!isTianjia) {
                        currentCheckedChannelList.remove(i);
                    } else {
                        // Re-adding a group that is already checked does not duplicate it. Its
                        // stored state3, yanshi2 and statestr are replaced with the new ones.
                        if(!StringTool.getIsNull(channel.getState3())) {
                            ch_checked.setState3(channel.getState3());
                            ch_checked.setYanshi2(channel.getYanshi2());
                            ch_checked.statestr = channel.statestr;
                        }
                    }
                    isExite = true;
                    break;
                }
            }
        } else if (!(ch_checked instanceof ChannelGroup)) {
                DebugLog.E_Z(channel.getChannelId() + "=" + ch_checked.getChannelId() + "===========" + channel.getChannelType());
                // A type-2 channel matches any checked entry with the same id. Other channels
                // match only checked entries that are not type 2, so a type-2 and a plain channel
                // sharing an id stay separate entries.
                if(channel.getChannelType()==2)
                {
                    if (channel.getChannelId() == ch_checked.getChannelId()) {
                        if (!isTianjia) {
                            currentCheckedChannelList.remove(i);
                        } else {
                            if(!StringTool.getIsNull(channel.getState3())) {
                                ch_checked.setState3(channel.getState3());
                                ch_checked.setYanshi2(channel.getYanshi2());
                                ch_checked.statestr = channel.statestr;
                            }
                        }
                        isExite = true;
                        break;
                    }
                        }
                else{
                    if (channel.getChannelId() == ch_checked.getChannelId()) {
                        if (ch_checked.getChannelType() != 2) {
                            if (!isTianjia) {
                                currentCheckedChannelList.remove(i);
                            } else {
                                if(!StringTool.getIsNull(channel.getState3())) {
                                    ch_checked.setState3(channel.getState3());
                                    ch_checked.setYanshi2(channel.getYanshi2());
                                    ch_checked.statestr = channel.statestr;
                                }
                            }
                            isExite = true;
                            break;
                        }
                    }
                }
        }
    }

    // 如果新添加的不在原集合中，则添加
    if (!isExite && isTianjia) {
        currentCheckedChannelList.add(channel);
    }
}

/**
 * The flags are parallel to allChannels by index. mapTop must hold keycode, because the for-each
 * throws NullPointerException on a missing list. The matching rules are the same as in
 * getChannelNameArray2.
 */
private boolean[] getKeyChannelCheckedFlags(String keycode) {
    boolean[] checkedFlags = new boolean[allChannels.size()];
    List<Channel> channelsSys = mapTop.get(keycode);
    for (Channel channelSys : channelsSys) {
        for (int i = 0; i < allChannels.size(); i++) {
            Channel channel = allChannels.get(i);
            if (channelSys instanceof ChannelGroup) {
                if (channel instanceof ChannelGroup) {
                    if (((ChannelGroup) channelSys).getChannelGroupId() == ((ChannelGroup) channel).getChannelGroupId()) {
                        checkedFlags[i] = true;
                    }
                }
            }else if(channelSys.getChannelType()==2){
                if(-Math.abs(channelSys.getChannelId())==channel.getChannelId()){
                    checkedFlags[i]=true;
                }
            } else {
                if (channelSys.getChannelId() == channel.getChannelId()) {
                    if(channel.getChannelType()!=2){
                        checkedFlags[i] = true;
                    }
                }
            }
        }
    }
    return checkedFlags;
}

/**
 * Same as getKeyChannelCheckedFlags, with flags parallel to allChannels2.
 */
private boolean[] getKeyChannelCheckedFlags2(String keycode) {
    boolean[] checkedFlags = new boolean[allChannels2.size()];
    List<Channel> channelsSys = mapTop.get(keycode);
    for (Channel channelSys : channelsSys) {
        for (int i = 0; i < allChannels2.size(); i++) {
            Channel channel = allChannels2.get(i);
            if (channelSys instanceof ChannelGroup) {
                if (channel instanceof ChannelGroup) {
                    if (((ChannelGroup) channelSys).getChannelGroupId() == ((ChannelGroup) channel).getChannelGroupId()) {
                        checkedFlags[i] = true;
                    }
                }
            }else if(channelSys.getChannelType()==2){
                if(-Math.abs(channelSys.getChannelId())==channel.getChannelId()){
                    checkedFlags[i]=true;
                }
            } else {
                if (channelSys.getChannelId() == channel.getChannelId()) {
                    if(channel.getChannelType()!=2){
                        checkedFlags[i] = true;
                    }
                }
            }
        }
    }
    return checkedFlags;
}

    /**
     * Builds the summary text for one key. Bound channels come first, then areas and scenes, then
     * device groups. mapTop, mapAreaTop, mapDeviceTop and mapSceneTop must all hold keycode, or
     * their loops throw NullPointerException.
     */
    private void DisplayKeyChannelScence(String keycode) {
        StringBuilder allSceneName = new StringBuilder();
        // 显示通道时
        List<Channel> channelsSys = mapTop.get(keycode);
        boolean isFirst = true;
        for (Channel channelSys : channelsSys) {
            if (isFirst) {
                isFirst = false;
            } else {
                allSceneName.append(",");
            }
            try{
            if(channelSys.getChannelType()==4105||
                    (channelSys.getChannelType()==4110)
                    ||(ChannelType.isWenkong(channelSys.getChannelType())
                    || ChannelType.isYinxiangXuniOnYuyin(channelSys.getChannelType())||(channelSys.getChannelType()==4111)
                    ||(channelSys.getChannelType()==4112) ||(channelSys.getChannelType()==4322)
                    ||(channelSys.getChannelType()==4117)))
            {
                // Saved state text wins. Otherwise the int state is shown as upper-case hex, so
                // state 26 gives "Name(1A)".
                String state =channelSys.statestr;
                if(StringTool.getIsNull(state))
                    state = Integer.toHexString(channelSys.getState());
        StringBuffer inffs=new StringBuffer();
                String dt = state;
                allSceneName.append(channelSys.getName() + "(" + inffs.toString() + dt.toUpperCase() + ")");
            }


               else
            if(SensorType. isBeiguang(channelSys.getChannelType()))
            {

            String tishiChannel=channelSys.getPassage();
                if(!StringTool.getIsNull(tishiChannel)) {
                    String[] channelInfo;

                    // The passage holds key indexes separated by "-". For example, "1-3" gives two
                    // "Name(...)" parts joined by ",". A part that is not a number throws out of
                    // the loop, and then nothing is appended for this channel.
                    if (tishiChannel.contains("-")) {
                        channelInfo = tishiChannel.split("-");
                    } else {
                        channelInfo = new String[1];
                        channelInfo[0] = tishiChannel;
                    }
                    try {
                        StringBuffer stringBuffer=new StringBuffer();

                        for (int i = 0; i < channelInfo.length; i++) {
                            int index = Integer.parseInt(channelInfo[i]);
                            if (stringBuffer.length() != 0) {
                              stringBuffer.append(",");
                            }
                            stringBuffer.append(channelSys.getName() + "(" + BeiGuangAnjianUtil.getXuanzeAnjian(channelSys.getChannelType(), index) + ")");
                        }
            allSceneName.append(stringBuffer);

                    }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                }
                else{
                    allSceneName.append( channelSys.getName());
                }

            }
            else
            {
    if (channelSys.getChannelId() == 0) {
        allSceneName.append(channelSys.getName()+ getResources().getString(R.string.UI_zuStr));
    } else {
        allSceneName.append(channelSys.getName());
    }
        }
        }
        catch (Exception e) {
        e.printStackTrace();
    }
        }

        StringBuilder areaName = new StringBuilder();
        isFirst = true;
        for (Area area : mapAreaTop.get(keycode)) {
            if (isFirst) {
                isFirst = false;
            } else {
                areaName.append(",");
            }
            areaName.append(area.getName());
            areaName.append("(" + getString(R.string.area) + ")");
        }
        StringBuilder deviceName = new StringBuilder();
        isFirst = true;
        for (DeviceGroup deviceGroup : mapDeviceTop.get(keycode)) {
            if (isFirst) {
                isFirst = false;
            } else {
                deviceName.append(",");
            }
            deviceName.append(deviceGroup.getName());
            deviceName.append("(" + getString(R.string.UIShebeizu) + ")");
        }
        isFirst = true;
         for (Scene scene : mapSceneTop.get(keycode)) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    areaName.append(",");
                }
                // Scenes with public data get the public-scene label, and the rest get the
                // ordinary scene label. Both kinds are appended to areaName, after the areas.
                if(!StringTool.getIsNull(scene.getPublicData())){
                    areaName.append(scene.getName());
                    areaName.append("(" + getResources().getString(R.string.UIGonggongChangjing) + ")");
                        continue;
                }
            areaName.append(scene.getName());
            areaName.append("(" + getString(R.string.act_main_scene) + ")");
        }
        if(!commonTool.getIsNull(""+deviceName))
            areaName.append(deviceName);

        // Key codes map to views as follows: G1 fills btnShowKeyGroup1Channel, G2 fills
        // btnShowKeyGroupChannel, and G3 fills btnShowKeyGroup2Channel. The comparison ignores
        // case. Channel text and the rest are joined with "," only when both are non-empty.
        if (keycode.equalsIgnoreCase("G3")) {
            if (areaName.toString().length() != 0) {
                if (allSceneName.toString().length() != 0)
                    btnShowKeyGroup2Channel.setText(allSceneName.toString()+ "," + areaName.toString());
                else
                    btnShowKeyGroup2Channel.setText(areaName.toString());
            } else {
                btnShowKeyGroup2Channel.setText(allSceneName.toString());
            }
        }

        if (keycode.equalsIgnoreCase("G1")) {
            if (areaName.toString().length() != 0) {
                if (allSceneName.toString().length() != 0)
                    btnShowKeyGroup1Channel.setText(allSceneName.toString()+ "," + areaName.toString());
                else
                    btnShowKeyGroup1Channel.setText(areaName.toString());
            } else {
                btnShowKeyGroup1Channel.setText(allSceneName.toString());
            }
        }
        if (keycode.equalsIgnoreCase("G2")) {
            if (areaName.toString().length() != 0) {
                if(allSceneName.toString().length()!=0)
                btnShowKeyGroupChannel.setText(allSceneName.toString() +","  + areaName.toString());
                else
                    btnShowKeyGroupChannel.setText(areaName.toString());

            } else {
                btnShowKeyGroupChannel.setText(allSceneName.toString());
            }
        }
        // All three views are checked on every call, not only the one for keycode, so any view
        // still empty gets the hint.
        is_kong(btnShowKeyGroupChannel);
        is_kong(btnShowKeyGroup1Channel);
        is_kong(btnShowKeyGroup2Channel);

    }
    /**
     * The hint is set only when the text is empty. It is not cleared afterwards, since a TextView
     * shows its hint only while its text is empty.
     */
    private void is_kong(TextView btntv){
        String key= btntv.getText().toString();
        if(key.length()==0){
                    String hufu = getResources().getString(R.string.act_door_sensor_control_hint);
            btntv.setHint(hufu);
        }
    }
}
