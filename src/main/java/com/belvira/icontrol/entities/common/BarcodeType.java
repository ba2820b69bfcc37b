/*
 * Lists two-letter barcode type codes and checks scanned barcodes against the sensor and channel
 * type lists stored as string arrays in the app resources. Each array is read from resources on
 * first use and cached in a static field, and every verify and index method reads through those
 * cached arrays. Matching upper-cases the code and looks for an array entry that contains it as a
 * substring. The constants also feed two fixed code arrays and two maps from code to list
 * position.
 */
package com.belvira.icontrol.entities.common;

import android.content.res.Resources;
import android.util.Log;

import com.belvira.R;
import com.belvira.icontrol.utilities.YtlAppliction;

import java.util.HashMap;
import java.util.Map;

public class BarcodeType {

    /**
     * Cached resource arrays, null until the matching getter runs for the first time.
     */
    private static String[] EnSensorBarcodeTypes;
    private static String[] EnChannelBarcodeType;

    /**
     * Loads the sensor array through the application instance on the first call; later calls
     * return the cached array without reading resources again.
     */
    private static String[] getEnSensorBarcodeTypes() {
        if (EnSensorBarcodeTypes == null) {
            Resources resources = YtlAppliction.getInstance().getResources();
            EnSensorBarcodeTypes = resources.getStringArray(R.array.barcode_type_sensor_list);
        }
        return EnSensorBarcodeTypes;
    }

    private static String[] getEnChannelBarcodeTypes() {
        if (EnChannelBarcodeType == null) {
            Resources resources = YtlAppliction.getInstance().getResources();
            EnChannelBarcodeType = resources.getStringArray(R.array.barcode_type_channel_list);
        }
        return EnChannelBarcodeType;
    }
//-----------------------------------------条码类型TypeCode
    public static String SWITCH_A = "KA";

    public static String SWITCH_B = "KB";

    /**
     * The five occupancy codes share one position, 2, in getSensorTypeIndexList.
     */
    public static String OCCUPANCY = "H";//人体红外感应器（室内感应器）

    public static String OCCUPANCY_A = "HA";//人体红外感应器（室内感应器）

    public static String OCCUPANCY_B = "HB";//人体红外感应器（室内感应器）

    public static String OCCUPANCY_C = "HC";//人体红外感应器（室内感应器）

    public static String OCCUPANCY_D = "HD";//人体红外感应器（室内感应器）

    /**
     * Holds the same code as TEMP_SENSOR.
     */
    public static String WG = "WG";//温度传感器

    public static String CURTAIN_CONTROLLER = "WE";//窗帘控制器

    public static String DIMMER_CONTROLLER_A = "WC";//调光控制器

    public static String DIMMER_CONTROLLER_B = "WD";//调光控制器

    public static String INFRARED_CONTROL = "WH";//红外控制器

    public static String SWITCH_CONTROLLER_A = "WA";//开关控制器

    public static String SWITCH_CONTROLLER_B = "WB";//开关控制器

    public static String SWITCH_C = "KC";

    public static String DMC = "MC";

    public static String FOUR_SWITCH = "KD";//四路开关传感器

    public static String DOOR_SENSORS = "MK";//门磁传感器

    /**
     * Holds the same "ZA" code as BRIGHTNESS_A, so both names stand for the same barcodes.
     */
    public static String ILL_SENSOR_INDOOR = "ZA";//室内照度传感器

    public static String ILL_SENSOR_OUTDOOR = "ZC";//室外照度传感器

    public static String AIR_QUALITY_SENSOR = "EG";//空气质量传感器

    public static String BRIGHTNESS_A = "ZA";//亮度传感器

    public static String BRIGHTNESS_B = "ZB";//亮度传感器

    public static String TEMP_SENSOR = "WG";//温度传感器

    public static String INPUT_SWITCH_SENSOR = "IA";//输入开关传感器

    public static String SWITCH_EK = "EK";

    public static String EXIST_SENSORS = "CA";

    /**
     * Built from the constants when the class loads, so "ZA" and "WG" each appear twice.
     */
    private static String[] SensorBarcodeTypes = new String[]{
            SWITCH_A,
            SWITCH_B,
            SWITCH_C,
            AIR_QUALITY_SENSOR,//空气质量传感器
            BRIGHTNESS_A,//亮度传感器
            BRIGHTNESS_B,//亮度传感器
            DMC,
            DOOR_SENSORS,//门磁传感器
            EXIST_SENSORS,
            FOUR_SWITCH,//四路开关传感器
            ILL_SENSOR_INDOOR,//室内照度传感器
            ILL_SENSOR_OUTDOOR,//室外照度传感器
            INPUT_SWITCH_SENSOR,//输入开关传感器
            OCCUPANCY,//人体红外感应器（室内感应器）
            OCCUPANCY_A,
            OCCUPANCY_B,
            OCCUPANCY_C,
            OCCUPANCY_D,
            TEMP_SENSOR,//温度传感器
            WG//温度传感器
    };

//-----------------------------------------回路类型TypeCode

    private static String[] ChannelBarcodeTypes = new String[]{
            CURTAIN_CONTROLLER,//窗帘控制器
            DIMMER_CONTROLLER_A,//调光控制器
            DIMMER_CONTROLLER_B,//调光控制器
            INFRARED_CONTROL,//红外控制器
            SWITCH_CONTROLLER_A,//开关控制器
            SWITCH_CONTROLLER_B//开关控制器
    };

    /**
     * Returns true when some entry of the sensor resource array contains the barcode's first two
     * characters in upper case; for example, "ha0012" gives "HA". The barcode must be non-null
     * with at least two characters or substring throws, and entries are compared as stored,
     * without case conversion.
     */
    public static boolean SensorBarcodeTypeVerify(String barcode) {
        String typecode = barcode.substring(0, 2);//条码前两位为类型码
        Log.d("UI", "typecode = " + typecode);
        boolean isOk = false;
        String[] enSensorBarcodeTypes = getEnSensorBarcodeTypes();
        for (String type : enSensorBarcodeTypes) {
            // contains is a substring test, so an entry holding the code anywhere in its text
            // counts as a match, and the first match ends the loop.
            if (type.contains(typecode.toUpperCase())) {
                isOk = true;
                Log.d("UI", "typecode is ok ");
                break;
            }
        }
        return isOk;
    }

    /**
     * Same check as SensorBarcodeTypeVerify, run against the channel resource array.
     */
    public static boolean ChannelBarcodeTypeVerify(String barcode) {
        String typecode = barcode.substring(0, 2);//条码前两位为类型码
        Log.d("UI", "typecode = " + typecode);
        boolean isOk = false;
        String[] enChannelBarcodeTypes = getEnChannelBarcodeTypes();
        for (String type : enChannelBarcodeTypes) {
            if (type.contains(typecode.toUpperCase())) {
                isOk = true;
                Log.d("UI", "typecode is ok ");
                break;
            }
        }
        return isOk;
    }

    /**
     * Returns the position of the first sensor resource entry that contains the upper-cased
     * barcodeType, or -1 when none does. The whole argument is used rather than only two
     * characters, and a null argument throws.
     */
    public static int getSensorTypeSelectIndexByBarcodeType(String barcodeType) {
        int index = 0;
        int resultIndex = -1;
        String[] enSensorBarcodeTypes = getEnSensorBarcodeTypes();
        for (String type : enSensorBarcodeTypes) {
            if (type.contains(barcodeType.toUpperCase())) {
                resultIndex = index;
                Log.d("UI", "typecode is ok ");
                break;
            }
            // index advances only past entries that do not match, so it equals the array position
            // when the loop breaks.
            index++;
        }
        return resultIndex;
    }

    /**
     * Builds a new map on each call from code to sensor list position. Every occupancy code maps
     * to 2, and a code with no entry, such as WG, gives null from get.
     */
    private static Map<String,Integer> getSensorTypeIndexList(){
        HashMap<String,Integer> integerHashMap = new HashMap<>();
        integerHashMap.put(SWITCH_A,0);
        integerHashMap.put(SWITCH_B,1);
        integerHashMap.put(OCCUPANCY,2);
        integerHashMap.put(OCCUPANCY_A,2);
        integerHashMap.put(OCCUPANCY_B,2);
        integerHashMap.put(OCCUPANCY_C,2);
        integerHashMap.put(OCCUPANCY_D,2);
        integerHashMap.put(SWITCH_C,3);
        integerHashMap.put(DMC,4);
        integerHashMap.put(FOUR_SWITCH,5);
        integerHashMap.put(EXIST_SENSORS,6);
        integerHashMap.put(AIR_QUALITY_SENSOR,7);
        integerHashMap.put(ILL_SENSOR_INDOOR,8);
        integerHashMap.put(ILL_SENSOR_OUTDOOR,9);
        integerHashMap.put(INPUT_SWITCH_SENSOR,10);
        return integerHashMap;
    }

    /**
     * Channel counterpart of getSensorTypeSelectIndexByBarcodeType, returning -1 when no channel
     * resource entry contains the code.
     */
    public static int getChannelTypeSelectIndexByBarcodeType(String barcodeType) {
        int index = 0;
        int resultIndex = -1;
        String[] enChannelBarcodeTypes = getEnChannelBarcodeTypes();
        for (String type : enChannelBarcodeTypes) {
            if (type.contains(barcodeType.toUpperCase())) {
                resultIndex = index;
                Log.d("UI", "typecode is ok ");
                break;
            }
            index++;
        }
        return resultIndex;
    }
    /**
     * Maps each channel code to a list position; the A and B variants share 0 for switch
     * controllers and 1 for dimmer controllers.
     */
    private static Map<String,Integer> getChannelTypeIndexList(){
        HashMap<String,Integer> integerHashMap = new HashMap<>();
        integerHashMap.put(SWITCH_CONTROLLER_A,0);
        integerHashMap.put(SWITCH_CONTROLLER_B,0);
        integerHashMap.put(DIMMER_CONTROLLER_A,1);
        integerHashMap.put(DIMMER_CONTROLLER_B,1);
        integerHashMap.put(INFRARED_CONTROL,2);
        integerHashMap.put(CURTAIN_CONTROLLER,3);
        return integerHashMap;
    }

}
