/*
 * Turns a hex-text payload into a list of UnmannedEntity objects, one per mode block.
 * getUnmannedList walks the outer blocks and passes each body to putunmannedEntity, which splits
 * it into typed items; an "01" item goes to putunmannedCurrentEntity, and any other item goes to
 * putunmannedLogEntity. Each method keeps its own offset in hex characters, two per byte, and
 * lengths read from the data are byte counts doubled before use.
 */
package com.belvira.tuisong.uizhushou.util;

import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uizhushou.entity.UnmannedCurrentEntity;
import com.belvira.tuisong.uizhushou.entity.UnmannedEntity;
import com.belvira.tuisong.uizhushou.entity.UnmannedEvent;
import com.belvira.tuisong.uizhushou.entity.UnmannedLogEntity;

import java.util.ArrayList;
import java.util.List;

public class ModeConfigUitl {
    /**
     * Returns an empty list, never null, when StringTool.getIsNull rejects info or the count
     * field. Integer.parseInt throws NumberFormatException for any non-hex field here.
     */
    public static List<UnmannedEntity> getUnmannedList(String info) {
        List<UnmannedEntity> modeList = new ArrayList<UnmannedEntity>();
        if (StringTool.getIsNull(info)) return modeList;
        // The first four characters are skipped. The byte at offsets 4 and 5 is stored as the mode
        // type of every entity, so all modes from one payload share it.
        int dv_writeLen = 4;//当前读取到info的位置
        String datacountStr = TouchuanUtil.mySubstring(info, dv_writeLen, 2);
        dv_writeLen += 2;
        if (StringTool.getIsNull(datacountStr)) return modeList;
        int datacount = Integer.parseInt(datacountStr, 16);//转成10进制
        // Loops only while more than four characters remain, so a trailing fragment of four or
        // fewer is ignored. Example: "0001" + "0003" + "AABBCC" is mode ID 1 with a length of 3
        // bytes, read as 6 hex characters.
        while (info.length() - dv_writeLen > 4) {
            UnmannedEntity entity = new UnmannedEntity();
            String type = TouchuanUtil.mySubstring(info, dv_writeLen, 4);//模式ID
            dv_writeLen += 4;
            if (StringTool.getIsNull(type)) return modeList;
            int modeId = Integer.parseInt(type, 16);

            String lenData = TouchuanUtil.mySubstring(info, dv_writeLen, 4);//获取长度
            dv_writeLen += 4;
            if (StringTool.getIsNull(lenData)) return modeList;
            int modeVolueLen = Integer.parseInt(lenData, 16) * 2;//获取长度

            String modeInfo = TouchuanUtil.mySubstring(info, dv_writeLen, modeVolueLen);
            dv_writeLen += modeVolueLen;
            if (StringTool.getIsNull(modeInfo)) return modeList;
            // The entity is added before its body is parsed, so it stays in the list even when the
            // body yields nothing.
            modeList.add(entity);
            entity.setModeId(modeId);
            entity.setModeType(datacount);
            putunmannedEntity(entity, modeInfo);

        }
        return modeList;
    }

    /**
     * Each item is a one-byte type, a two-byte length in bytes, then that data; e.g. "01" + "0007"
     * + 14 characters is one current-detail item. Parsing stops on an empty length or data field.
     */
    private static void putunmannedEntity(UnmannedEntity entity, String info) {
        int dv_writeLen = 0;//当前读取到info的位置
        while (info.length() - dv_writeLen > 2) {
            String dataType = TouchuanUtil.mySubstring(info, dv_writeLen, 2);//01当前详情，其他为日志
            dv_writeLen += 2;
            String datalen = TouchuanUtil.mySubstring(info, dv_writeLen, 4);//后边内容数据的长度（字节数）
            dv_writeLen += 4;
            if (StringTool.getIsNull(datalen)) {
                break;
            }
            int datalenInt = Integer.parseInt(datalen, 16) * 2;
            String itemdata = TouchuanUtil.mySubstring(info, dv_writeLen, datalenInt);
            dv_writeLen += datalenInt;
            if (StringTool.getIsNull(itemdata)) {
                break;
            }
            //处理当前详情
            if ("01".equals(dataType)) {
                putunmannedCurrentEntity(entity, itemdata);
            } else {
                putunmannedLogEntity(entity, itemdata);
            }
        }
    }

    /**
     * Splits the output of TouchuanUtil.hexStringToString on '\n', one record per line: 8
     * characters of date-time, 2 of event type and 2 of state, then fields that depend on the
     * event. Lines without an event type or state are skipped.
     */
    private static void putunmannedLogEntity(UnmannedEntity entity, String itemdata) {
        String binaryString = TouchuanUtil.hexStringToString(itemdata);
        if (StringTool.getIsNull(binaryString)) {
            return;
        }
        String[] logInfos = binaryString.split("\n");
        List<UnmannedLogEntity> mlist = new ArrayList<>();
        entity.setList(mlist);
        for (int i = 0; i < logInfos.length; i++) {
            String info = logInfos[i];
            if (StringTool.getIsNull(info)) continue;
            DebugLog.E_Z("itemdata:" + info);
            int dv_writeLen = 0;
            String datetime = TouchuanUtil.mySubstring(info, dv_writeLen, 8);//日期时间
            dv_writeLen += 8;
            String eventType = TouchuanUtil.mySubstring(info, dv_writeLen, 2);//事件类型
            dv_writeLen += 2;
            String state = TouchuanUtil.mySubstring(info, dv_writeLen, 2);//状态
            dv_writeLen += 2;
            if (StringTool.getIsNull(state) || StringTool.getIsNull(eventType)) continue;
            int eventTypeInt = StringTool.parseIntHex(eventType);
            UnmannedLogEntity logEntity = new UnmannedLogEntity();
            logEntity.setDate(datetime);
            logEntity.setEventType(eventTypeInt);
            logEntity.setState(StringTool.parseIntHex(state));
            mlist.add(logEntity);
            // Events 1, 2, 3, 6 and 8 go on to read the sensor fields. Event 4 reads the stage and
            // then falls through into END, so it skips them like event 5 does. Any other value,
            // including 7, keeps only date, event type and state.
            switch (eventTypeInt) {
                case UnmannedEvent.START:
                case UnmannedEvent.READ_INFRARED:
                case UnmannedEvent.RECEIVED_INFRARED_SOMEONE:
                    break;
                case UnmannedEvent.STAGE_TIMEOUT: {
                    String stage = TouchuanUtil.mySubstring(info, dv_writeLen, 2);//结束时所在阶段
                    int stageInt = StringTool.parseIntHex(stage);
                    logEntity.setStage(stageInt);
                }
                case UnmannedEvent.END:
                    continue;
                case UnmannedEvent.INFRARED_FALSE_TRIGGERING:
                case UnmannedEvent.SWITCH_BUTTIB:
                    break;
                default:
                    continue;
            }
            // The sensor type starts right after the state; the 8-character address is kept as raw
            // text.
            String sensorType = TouchuanUtil.mySubstring(info, dv_writeLen, 4);//传感器类型
            dv_writeLen += 4;
            String sensorAddress = TouchuanUtil.mySubstring(info, dv_writeLen, 8);//传感器地址
            logEntity.setSensorType(StringTool.parseIntHex(sensorType));
            logEntity.setSensorAddress(sensorAddress);
        }

    }

    /**
     * Fixed offsets in hex characters: read delay at 0, stage timeout at 2, state at 4, running
     * state at 6, current stage at 8, and remaining time at 10 to 13. Each call replaces the
     * entity's current detail with a new object.
     */
    private static void putunmannedCurrentEntity(UnmannedEntity entity, String itemdata) {
        DebugLog.E_Z(itemdata);
        int dv_writeLen = 0;//当前读取到itemdata的位置
        String ReadInfraredtimeData = TouchuanUtil.mySubstring(itemdata, dv_writeLen, 2);//读取红外间隔
        dv_writeLen += 2;
        String StageTimeoutTimeData = TouchuanUtil.mySubstring(itemdata, dv_writeLen, 2);//阶段超时时间
        dv_writeLen += 2;
        String state = TouchuanUtil.mySubstring(itemdata, dv_writeLen, 2);//状态
        dv_writeLen += 2;
        String runstate = TouchuanUtil.mySubstring(itemdata, dv_writeLen, 2);//运行状态
        dv_writeLen += 2;
        String CurrentStage = TouchuanUtil.mySubstring(itemdata, dv_writeLen, 2);//当前阶段
        dv_writeLen += 2;
        String Unmannedremaining = TouchuanUtil.mySubstring(itemdata, dv_writeLen, 4);//阶段剩余时间
        UnmannedCurrentEntity entity1 = new UnmannedCurrentEntity();
        entity1.setReadDelay(StringTool.parseIntHex(ReadInfraredtimeData));
        entity1.setTimeoutVal(StringTool.parseIntHex(StageTimeoutTimeData));
        entity1.setState(StringTool.parseIntHex(state));
        entity1.setRunningState(StringTool.parseIntHex(runstate));
        entity1.setCurrentStage(StringTool.parseIntHex(CurrentStage));
        entity1.setTimeRemaining(StringTool.parseIntHex(Unmannedremaining));
        entity.setUnmannedCurrentEntity(entity1);

    }
}
