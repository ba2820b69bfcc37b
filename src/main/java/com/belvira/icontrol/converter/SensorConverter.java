/*
 * Converts parsed SensorDef entries into Sensor records and stores each one through SensorManager.
 * Both import methods pick each sensor's controller from the supplied controller list, a fallback
 * id and a state switch. They read the type as hexadecimal and use the voice list as the
 * description for YUYIN_SENSORS sensors. XmlToDatabase2 also loads the default xiangmu and its
 * fangjian first, and keeps SeManager's se_fangjian rows for that fangjian matched to the sensors
 * it writes. Each method stops at the first exception and only logs it, so sensors written before
 * the failure stay stored.
 */
package com.belvira.icontrol.converter;

import android.content.Context;
import android.util.Log;

import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.xmlentities.SensorDef;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.se_fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.SeManager;
import com.belvira.tuisong.sql.XiangmuManager;

import java.util.List;

/**
 * 传感器转换器
 * */
public class SensorConverter {
    private Context context = null;
    private SensorManager sensorManager = null;

    public SensorConverter(Context context) {
        this.context = context;
        this.sensorManager = new SensorManager();
        // The managers declared below the constructor are still set here, because Java runs field
        // initializers before the constructor body, so their null initializers never overwrite
        // these values.
        seManager = new SeManager();
        xiangmuManager = new XiangmuManager();
        fangjianManager = new FangjianManager();
    }

    private XiangmuManager xiangmuManager = null;
    private FangjianManager fangjianManager = null;
    private SeManager seManager = null;

    /**
     * 从Xml转换到数据库
     *
     * @param sensorInfos
     *            SensorDef实体列表
     * @param controllerId
     *            默认控制器ID
     */

    public void XmlToDatabase(List<SensorDef> sensorInfos,
                              List<Controller> controllers, int controllerId, int state) {


        // The whole loop sits in one try. An entry whose id or type fails to parse, or a failing
        // AddSensor, ends the import at that entry: earlier sensors remain added and later ones
        // are skipped.
        try {
            for (int iLop = 0; iLop < sensorInfos.size(); iLop++) {
                Sensor sensor = new Sensor();
                sensor.setSensorId(Integer.parseInt(sensorInfos.get(iLop).getId()));
                boolean isExit = false;// 控制器是否存在
                // Controller ids are compared as plain integers, and the first match ends the
                // scan; isExit is only consulted when state is not 0.
                for (Controller config : controllers) {
                    if (sensorInfos.get(iLop).getControllerId() == config
                            .getControllerId()) {
                        isExit = true;
                        break;
                    }
                }
                // With state 0 the entry's own controller id is kept even if no listed controller
                // has it. Otherwise an unknown id is replaced by the controllerId argument; for
                // example, an entry for controller 5, with only controllers 1 and 2 listed, is
                // stored under controllerId.
                if (state == 0) {
                    sensor.setControllerId(sensorInfos.get(iLop)
                            .getControllerId());
                } else {
                    if (isExit) {
                        sensor.setControllerId(sensorInfos.get(iLop)
                                .getControllerId());
                    } else {
                        sensor.setControllerId(controllerId);
                    }
                }
                sensor.setName(sensorInfos.get(iLop).getName());
                sensor.setDescription(sensorInfos.get(iLop).getDescription());
                // The type text is read as hexadecimal, so "1A" becomes 26 and "10" becomes 16; a
                // non-hex value throws and ends the loop.
                sensor.setType(Integer.valueOf(
                        sensorInfos.get(iLop).getType(),
                        16));
                //语音红外传感器
                if (sensor.getType() == SensorType.YUYIN_SENSORS && (!StringTool.getIsNull(sensorInfos.get(iLop).getVoicelist()))) {
                    sensor.setDescription("" + sensorInfos.get(iLop).getVoicelist());
                }
                sensor.setAddress(sensorInfos.get(iLop).getAddress());
                sensor.setModle(sensorInfos.get(iLop).getModle());
                sensor.setModle1(sensorInfos.get(iLop).getModle1());
                sensor.setParam1(sensorInfos.get(iLop).getParamOne());
                sensor.setParam2(sensorInfos.get(iLop).getParamTwo());
                sensor.setPublicData(sensorInfos.get(iLop).getPublicData());
                sensorManager.AddSensor(sensor);
            }

        } catch (Exception ex) {
            Log.v("DB", "写入Sensor出错 > " + ex.getMessage());
        }

    }

    /**
     * 从Xml转换到数据库
     *
     * @param sensorInfos
     *            SensorDef实体列表
     * @param controllerId
     *            默认控制器ID
     */

    public void XmlToDatabase2(List<SensorDef> sensorInfos,
                               List<Controller> controllers, int controllerId, int state) {

        // The default xiangmu and its fangjian are fetched before the try block, so an exception
        // here, such as a non-numeric fangjianid, reaches the caller instead of being logged.
        xiangmu xiangmu = xiangmuManager.select_ByDefault();
        fangjian fangjian = null;
        // fangjian stays null when the xiangmu has no fangjianid, and that turns off the
        // se_fangjian updates below.
        if (!commonTool.getIsNull(xiangmu.getFangjianid()))
            fangjian = fangjianManager.select_entity(Integer
                    .parseInt(xiangmu.getFangjianid()));

        try {
            for (int iLop = 0; iLop < sensorInfos.size(); iLop++) {
                Sensor sensor = new Sensor();
                sensor.setSensorId(Integer.parseInt(sensorInfos.get(iLop).getId()));
                boolean isExit = false;// 控制器是否存在
                for (Controller config : controllers) {
                    if (sensorInfos.get(iLop).getControllerId() == config
                            .getControllerId()) {
                        isExit = true;
                        break;
                    }
                }
                if (state == 0) {
                    sensor.setControllerId(sensorInfos.get(iLop)
                            .getControllerId());
                } else {
                    if (isExit) {
                        sensor.setControllerId(sensorInfos.get(iLop)
                                .getControllerId());
                    } else {
                        sensor.setControllerId(controllerId);
                    }
                }
                sensor.setName(sensorInfos.get(iLop).getName());
                sensor.setDescription(sensorInfos.get(iLop).getDescription());
                sensor.setType(Integer.valueOf(
                        sensorInfos.get(iLop).getType(),
                        16));
                //语音红外传感器
                if (sensor.getType() == SensorType.YUYIN_SENSORS && (!StringTool.getIsNull(sensorInfos.get(iLop).getVoicelist()))) {
                    sensor.setDescription("" + sensorInfos.get(iLop).getVoicelist());
                }


                // Unlike XmlToDatabase, PublicData is set only when present, so an empty value
                // leaves the Sensor's own value untouched.
                if (!StringTool.getIsNull(sensorInfos.get(iLop).getPublicData())) {
                    sensor.setPublicData(sensorInfos.get(iLop).getPublicData());
                }


                sensor.setAddress(sensorInfos.get(iLop).getAddress());
                sensor.setModle(sensorInfos.get(iLop).getModle());
                sensor.setModle1(sensorInfos.get(iLop).getModle1());
                sensor.setParam1(sensorInfos.get(iLop).getParamOne());
                sensor.setParam2(sensorInfos.get(iLop).getParamTwo());
                sensorManager.AddSensor(sensor);
                // An id of 0 counts as no fangjian, the same value select_By_address returns below
                // when nothing matches.
                if (fangjian != null && fangjian.getId() != 0) {
                    // 同步更新se_表中的备注名称
                    if (iLop == 0)
                        seManager.delete_Byfangjianid("" + fangjian.getId());//把房间下的所有设备全部删除
                    // The fangjian's rows were just cleared, so a match here is either a row with
                    // this address under another fangjian or one added earlier in this loop for a
                    // repeated address. That row is renamed and moved to this fangjian; otherwise
                    // a new row is added.
                    se_fangjian sef = seManager.select_By_address(sensor.getAddress());
                    if (sef.getId() != 0) {
                        sef.setAddress(sensor.getAddress());
                        sef.setName(sensor.getName());
                        sef.setFangjianid("" + fangjian.getId());
                        seManager.Updatese_fangjian(sef);
                    } else {
                        se_fangjian sf = new se_fangjian();
                        sf.setAddress(sensor.getAddress());
                        sf.setName(sensor.getName());
                        sf.setFangjianid("" + fangjian.getId());
                        seManager.add_entity(sf);
                    }
                }
            }

        } catch (Exception ex) {
            Log.v("DB", "写入Sensor出错 > " + ex.getMessage());
        }

    }

    /**
     * 从数据库转换到Xml
     */

    public void DatabaseToXml() {

    }
}
