/*
 * Holds one speaker zone record as a serializable bean and turns its stored item references into
 * display data. putYinxiangFenquItemEntities walks the item list and looks up each referenced
 * channel, channel group, area, scene or sensor through newly created managers. It writes the name
 * and channel type back into the items, adding a suffix for groups, areas and scenes that
 * YinxiangFenquItemEntity.getMyalias later strips. getSpeakertype and getImageId derive numbers
 * from the string fields Spare2 and flag. The item list must be set before the lookup method is
 * called.
 */
package com.belvira.icontrol.entities;

import android.content.Context;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.StringTool;

import java.io.Serializable;
import java.util.List;

public class YinxiangFenquEntity implements Serializable {

    private int FenquId; // 音响分区Id
    private String equipment; // 对应设备
    private String alllightsaddr; // 一键开灯地址
    private String name; // 名称
    private int state; //  执行状态
    /**
     * Parsed by getImageId as a decimal index, with null counting as 0.
     */
    private String flag; // 标记，用作图标序号
    private String Spare1; // 备用1
    /**
     * Must start with digits before any '-', or getSpeakertype's parse throws.
     */
    private String Spare2; // 备用2，首段为音箱类型
    private boolean isopen;

    private List<YinxiangFenquItemEntity> yinxiangFenquItemEntities;// 音响分区Item

    private int UIflag = 0;
    /**
     * Suffixes that putYinxiangFenquItemEntities appends to looked-up group, area and scene names,
     * and that getMyalias matches to strip them again; the device-group suffix is used only by
     * getMyalias, for reftype 5.
     */
    public static final String YINXIANGFENQUZU = "(组)";
    public static final String YINXIANGFENQUAREA = "(区域)";
    public static final String YINXIANGFENQUSCENE = "(场景)";
    public static final String YINXIANGFENQUSHEBEIZU = "(设备组)";
    private String shebeiStr;

    private List<Channel> channelbufList;//暂存的设备列表


    public int getFenquId() {
        return FenquId;
    }

    public void setFenquId(int fenquId) {
        FenquId = fenquId;
    }

    public String getEquipment() {
        return equipment;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public String getAlllightsaddr() {
        return alllightsaddr;
    }

    public void setAlllightsaddr(String alllightsaddr) {
        this.alllightsaddr = alllightsaddr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getSpare1() {
        return Spare1;
    }

    public void setSpare1(String spare1) {
        Spare1 = spare1;
    }

    public String getSpare2() {
        return Spare2;
    }

    public void setSpare2(String spare2) {
        Spare2 = spare2;
    }

    /**
     * Parses the first '-'-separated segment of Spare2, so "3-1" gives 3. A value that
     * StringTool.getIsNull rejects gives 0, and a non-numeric first segment makes Integer.parseInt
     * throw NumberFormatException.
     */
    public int getSpeakertype() {
        int speakertype = 0;
        String spare2 = getSpare2();
        if (!StringTool.getIsNull(spare2)) {
            String[] speakerTypes = spare2.split("-");
            // A string made only of dashes, such as "-", splits into an empty array because
            // trailing empty strings are dropped, so this check keeps index 0 in range.
            if (speakerTypes.length > 0) {
                speakertype = Integer.parseInt(speakerTypes[0]);
            }
        }
        return speakertype;
    }

    public boolean isIsopen() {
        return isopen;
    }

    public void setIsopen(boolean isopen) {
        this.isopen = isopen;
    }

    public List<YinxiangFenquItemEntity> getYinxiangFenquItemEntities() {
        return yinxiangFenquItemEntities;
    }

    /**
     * Fills in name, channeltype and channeltypeStr of every item in place and returns the same
     * list. Items whose lookup finds nothing or an id of 0, and items with a reftype other than 0,
     * 1, 2, 3 or 6, keep their previous values. The list must not be null, since the loop
     * dereferences it.
     */
    public List<YinxiangFenquItemEntity> putYinxiangFenquItemEntities() {
        // The application instance supplies the type labels and fallback names; it is kept in a
        // local rather than a field, so no Context becomes part of the serialized state.
        Context context = YtlAppliction.getInstance();

        ChannelManager channelManager = new ChannelManager();
        ChannelGroupManager channelGroupManager = new ChannelGroupManager();
        AreaManager areaManager = new AreaManager();
        SceneManager sceneManager = new SceneManager();
        SensorManager sensorManager = new SensorManager();
        for (YinxiangFenquItemEntity yinxiangFenquItemEntity : yinxiangFenquItemEntities
                ) {

            int reftype = yinxiangFenquItemEntity.getReftype();
            switch (reftype) {
                case 0://设备
                    Channel channel = channelManager.GetChannel(yinxiangFenquItemEntity.getRefid());
                    // A channel id of 0 is handled like a failed lookup and leaves the item
                    // unchanged.
                    if (channel != null && channel.getChannelId() != 0) {
                        yinxiangFenquItemEntity.channeltypeStr = ChannelType.GetChannelType_String(context, channel.getChannelType());
                        yinxiangFenquItemEntity.channeltype = channel.getChannelType();
                        yinxiangFenquItemEntity.name = channel.getName();

                        // Fallback names for the two infrared channel types checked below, chosen
                        // by the item's infraredtype.
                        String[] snames = {context.getString(R.string.StrKongtiao),
                                context.getString(R.string.StrDianshi),
                                context.getString(R.string.StrJiDingHe),
                                context.getString(R.string.StrTouyingyi),
                                context.getString(R.string.StrXinfengJi)

                        };
                        if (yinxiangFenquItemEntity.channeltype == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU || yinxiangFenquItemEntity.channeltype == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU) {
                            // infraredtype counts from 1 and is clamped into the five names: 0 or
                            // less maps to index 0, 3 maps to index 2, and 6 or more maps to the
                            // last entry, index 4.
                            int seltype = yinxiangFenquItemEntity.getInfraredtype() - 1;
                            if (seltype < 0)
                                seltype = 0;

                            if (seltype >= snames.length)
                                seltype = snames.length - 1;
                            yinxiangFenquItemEntity.name = snames[seltype];
                        }
                    }

                    break;
                case 1://设备组
                    ChannelGroup channelGroup = channelGroupManager.GetChannelGroup(yinxiangFenquItemEntity.getRefid());
                    if (channelGroup != null && channelGroup.getChannelGroupId() != 0) {
                        yinxiangFenquItemEntity.channeltypeStr = ChannelType.GetChannelType_String(context, channelGroup.getChannelType());
                        yinxiangFenquItemEntity.channeltype = channelGroup.getChannelType();
                        // The suffix marks the entry as a group; getMyalias removes it when the
                        // item has no alias of its own.
                        yinxiangFenquItemEntity.name = channelGroup.getName() + YINXIANGFENQUZU;
                    }
                    break;
                case 2://区域
                    Area area = areaManager.GetArea(yinxiangFenquItemEntity.getRefid());
                    if (area != null && area.getAreaId() != 0) {
                        yinxiangFenquItemEntity.name = area.getName() + YINXIANGFENQUAREA;
                    }
                    break;
                case 3://场景
                    Scene scene = sceneManager.GetScene(yinxiangFenquItemEntity.getRefid());
                    if (scene != null && scene.getId() != 0) {
                        yinxiangFenquItemEntity.name = scene.getName() + YINXIANGFENQUSCENE;
                    }
                    break;
                // Sensor names get no suffix, which fits getMyalias using an empty suffix for
                // reftype 6.
                case 6://传感器
                    Sensor sensor = sensorManager.GetSensor(yinxiangFenquItemEntity.getRefid());
                    if (sensor != null && sensor.getSensorId() != 0) {
                        yinxiangFenquItemEntity.name = sensor.getName();
                    }
                    break;

                default:
                    break;
            }
        }

        return yinxiangFenquItemEntities;
    }


    public void setYinxiangFenquItemEntities(List<YinxiangFenquItemEntity> yinxiangFenquItemEntities) {
        this.yinxiangFenquItemEntities = yinxiangFenquItemEntities;
    }

    /**
     * Maps flag to one of nine room drawables: null gives index 0, 99 gives a separate drawable,
     * and 9 or more is clamped to 8, so "12" gives the last one. Only the upper end is clamped, so
     * a negative flag makes the array access throw, and a non-numeric flag makes parseInt throw.
     */
    public int getImageId() {
        int[] imageIds = new int[]{R.drawable.im_fangjian_woshi, R.drawable.im_fangjian_keting, R.drawable.im_fangjian_chufang, R.drawable.im_fangjian_canting, R.drawable.im_fangjian_weishengjian, R.drawable.im_fangjian_yangtai, R.drawable.im_fangjian_shufang, R.drawable.im_fangjian_guodao, R.drawable.im_fangjian_yuleshi};
        int index = 0;
        if (getFlag() != null)
            index = Integer.parseInt(getFlag());
        // 99 is checked before clamping; otherwise it would fall into the last array entry.
        if (index == 99) {
            return R.drawable.im_fangjian_qita;
        }
        if (index >= imageIds.length)
            index = imageIds.length - 1;
        return imageIds[index];

    }

    public int getUIflag() {
        return UIflag;
    }

    public void setUIflag(int UIflag) {
        this.UIflag = UIflag;
    }

    public String getShebeiStr() {
        return shebeiStr;
    }

    public void setShebeiStr(String shebeiStr) {
        this.shebeiStr = shebeiStr;
    }

    public List<Channel> getChannelbufList() {
        return channelbufList;
    }

    public void setChannelbufList(List<Channel> channelbufList) {
        this.channelbufList = channelbufList;
    }


    /**
     * Leaves out UIflag, shebeiStr and channelbufList; the item list prints through each item's
     * own toString.
     */
    @Override
    public String toString() {
        return "YinxiangFenquEntity{" +
                "FenquId=" + FenquId +
                ", equipment='" + equipment + '\'' +
                ", alllightsaddr='" + alllightsaddr + '\'' +
                ", name='" + name + '\'' +
                ", state=" + state +
                ", flag='" + flag + '\'' +
                ", Spare1='" + Spare1 + '\'' +
                ", Spare2='" + Spare2 + '\'' +
                ", isopen=" + isopen +
                ", yinxiangFenquItemEntities=" + yinxiangFenquItemEntities +
                '}';
    }
}
