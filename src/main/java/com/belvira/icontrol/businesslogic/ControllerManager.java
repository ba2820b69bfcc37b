/*
 * Reads and writes controller rows through ControllerService. The single-controller lookups by id
 * or IP, the default lookup and the full list also attach each controller's channels from
 * ChannelManager and its sensors from SensorManager, looked up by the controller's id. The
 * constructor builds the service and both managers, and every method relies on those fields.
 * Setting the default rewrites every stored controller. Adding a controller first reads the stored
 * default to decide whether the insert runs at all.
 */
package com.belvira.icontrol.businesslogic;

import com.belvira.icontrol.dataaccess.ControllerService;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.tools.commonTool;

import java.util.List;

/**
 * 控制器业务层
 */
public class ControllerManager
{
    /**
     * Data-access object for controller rows; every read and write in this class goes through it.
     */
    private ControllerService controllerService = null;

    /**
     * Supply the channels and sensors that are attached to controllers after they are read.
     */
    private ChannelManager channelManager = null;
    private SensorManager sensorManager = null;

    public ControllerManager()
    {
        controllerService = new ControllerService();
        channelManager = new ChannelManager();
        sensorManager = new SensorManager();
    }

    /**
     * Loads every controller, then makes one channel query and one sensor query per controller, so
     * the cost grows with the number of controllers; the list the service returned is filled in
     * place and returned.
     */
    public List<Controller> GetAllControllers()
    {
        List<Controller> allController = controllerService.GetAllControllers();
        for (int i = 0; i < allController.size(); i++)
        {
            List<Channel> dtcs = channelManager.GetChannelsByController(allController.get(i).getControllerId());
            allController.get(i).setChannels(dtcs);
            // Sensors always come from GetAllNotContainTimeSensors, the same call every loader in
            // this class uses.
            List<Sensor> sensors = sensorManager.GetAllNotContainTimeSensors(allController.get(i).getControllerId());
            allController.get(i).setSensors(sensors);
        }

        return allController;
    }

    public Controller GetDefaultController()
    {
        // The result is dereferenced at once, so this relies on the service returning a non-null
        // controller.
        Controller dc1 = controllerService.GetDefaultController();
        List<Channel> dtcs1 = channelManager.GetChannelsByController(dc1.getControllerId());
        dc1.setChannels(dtcs1);
        List<Sensor> sensors = sensorManager.GetAllNotContainTimeSensors(dc1.getControllerId());

        dc1.setSensors(sensors);
        return dc1;
    }

    /**
     * Rewrites every controller, not just the old and new default. Example: ids 1, 2, 3 with
     * controllerId 2 give false, true, false and three UpdateController calls. One failed update
     * makes the result false, but the loop still updates the rest; an id that matches nothing
     * clears the flag on all of them.
     */
    public boolean SetDefaultController(int controllerId)
    {
        boolean success = true;
        // Goes through GetAllControllers, so channels and sensors are loaded for each controller
        // although only the default flag changes.
        List<Controller> dc = GetAllControllers();
        for (Controller controller : dc)
        {
            if (controller.getControllerId() == controllerId)
                controller.setDefault(true);
            else
                controller.setDefault(false);
            if (!UpdateController(controller))
                success = false;
        }
        return success;
    }

    public boolean AddController(Controller controller)
    {
        boolean flag = true;
        // 查询默认设备
        Controller controller1 = controllerService.GetDefaultController();
        // 已存在的默认设备为自动添加的且即将添加的也为默认设备则不添加
        if (!commonTool.getIsNull(controller1.getAddress()))
        {
            // The insert is skipped only when commonTool.getIsNull does not flag the stored
            // default's address and both the stored and the new controller are marked default;
            // otherwise the service insert decides the result.
            if (controller1.getDefault() && controller.getDefault())
            {
                // Nothing is inserted on this path, yet the method still reports true.
                flag = true;
            }
            else
            {
                flag = controllerService.AddController(controller);
            }
        }
        else
        {
            // When the stored default's address counts as null, the insert runs even if the new
            // controller is also marked default.
            flag = controllerService.AddController(controller);
        }
        return flag;
    }

    public boolean UpdateControllerConnectPassword(Controller controller)
    {
        return controllerService.UpdateControllerConnectPassword(controller);
    }

    public boolean UpdateControllerSetPassword(Controller controller)
    {
        return controllerService.UpdateControllerSettingPassword(controller);
    }

    public boolean UpdateControllerByFirmwareVersion(Controller controller)
    {
        return controllerService.UpdateControllerFirmwareVersion(controller);
    }

    public boolean UpdateControllerUpdatetime(Controller controller)
    {
        return controllerService.UpdateControllerUpdatetime(controller);
    }

    //网关状态
    public boolean UpdateControllerstatus(Controller controller)
    {
        return controllerService.UpdateControllerstatus(controller);
    }

    public boolean UpdateController(Controller controller)
    {
        return controllerService.UpdateController(controller);
    }

    public boolean UpdateController1(Controller controller)
    {
        return controllerService.UpdateController1(controller);
    }

    /**
     * Channels are checked first, and the method returns as soon as any exist, so the sensor query
     * runs only for a controller with no channels.
     */
    public boolean IsContainsChannelOrSensor(int controllerId)
    {
        List<Channel> channels = channelManager.GetChannelsByController(controllerId);
        if ((channels.size()) > 0)
            return true;
        List<Sensor> sensors = sensorManager.GetAllNotContainTimeSensors(controllerId);
        return (sensors.size() > 0);
    }

    public boolean DeleteController(int controllerId)
    {
        return controllerService.DeleteController(controllerId);
    }

    /**
     * Channels and sensors are loaded by the id read back from the stored row; a missing row gives
     * an empty controller with id 0.
     */
    public Controller GetController(int controllerId)
    {
        Controller dc3 = controllerService.GetController(controllerId);
        // 加载控制器下的设备和传感器
        List<Channel> dtcs2 = channelManager.GetChannelsByController(dc3.getControllerId());
        dc3.setChannels(dtcs2);
        List<Sensor> sensors = sensorManager.GetAllNotContainTimeSensors(dc3.getControllerId());
        dc3.setSensors(sensors);
        return dc3;
    }

    /**
     * Same loading as GetController(int), but the row comes from the service's String overload.
     */
    public Controller GetController(String IP)
    {
        Controller dc3 = controllerService.GetController(IP);
        // 加载控制器下的设备和传感器
        List<Channel> dtcs2 = channelManager.GetChannelsByController(dc3.getControllerId());
        dc3.setChannels(dtcs2);
        List<Sensor> sensors = sensorManager.GetAllNotContainTimeSensors(dc3.getControllerId());
        dc3.setSensors(sensors);
        return dc3;
    }

    /**
     * Uses the service's GetControllerByIP query rather than GetController(String), and then
     * attaches channels and sensors the same way.
     */
    public Controller GetControllerByIP(String ip)
    {
        Controller dc3 = controllerService.GetControllerByIP(ip);
        // 加载控制器下的设备和传感器
        List<Channel> dtcs2 = channelManager.GetChannelsByController(dc3.getControllerId());
        dc3.setChannels(dtcs2);
        List<Sensor> sensors = sensorManager.GetAllNotContainTimeSensors(dc3.getControllerId());
        dc3.setSensors(sensors);
        return dc3;
    }
    /**
     * Returns the row as the service gives it, with no channels or sensors attached, unlike the
     * other single-controller lookups.
     */
    public Controller GetControllerByAddress(String address)
    {
        Controller resuController = controllerService.GetControllerByAddress(address);
        return resuController;
    }
    /**
     * Like GetControllerByAddress, these controllers come back without channels or sensors.
     */
    public List<Controller> GetControllersByIP(String ip)
    {
        List<Controller> resuController = controllerService.GetControllersByIP(ip);
        return resuController;
    }

    public boolean DeleteController()
    {
        return controllerService.DeleteController();
    }

    public int GetMaxId()
    {
        return controllerService.GetMaxId();
    }

    /**
     * The new id is the current maximum plus one, for example a maximum of 4 gives id 5. The
     * controller is marked default with an empty address and goes through AddController, so the
     * duplicate-default check there applies to it.
     */
    public boolean AddDefaultController()
    {

        Controller default2 = new Controller();
        int id = GetMaxId();
        default2.setControllerId(id + 1);
        default2.setDefault(true);
        default2.setDescription("");
        default2.setIpAddress("192.168.7.1");
        default2.setPort(10010);
        default2.setConnectPassword("172168");
        default2.setName("Default");
        default2.setAddress("");
        return AddController(default2);
    }

}
