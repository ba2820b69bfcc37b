/*
 * Sends raw data over the device link. The bytes are wrapped in a CommunicationArgs with id 99 and
 * message type 2, queued on the shared ControlBehavior, and processed by calling rundata. test
 * builds a JSON request around a caller-supplied hex fragment and sends it the same way.
 */
package com.belvira.tuisong.tools;

import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.communication.CommunicationArgs;
import com.belvira.icontrol.communication.CommunicationManager;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;

public class DataTools {


    public static void sendData(String info) {
        // getBytes() with no argument uses the platform default charset.
        byte[] data = info.getBytes();
        tongzhiCommunication(data);

    }

    public static void test(String info) {
        // info is spliced between fixed hex text without any check, so it must already be hex.
        String str1 = "{\n" +
                "\t\"request\":\t{\n" +
                "\t\t\"request_id\":\t4100,\n" +
                "\t\t\"arguments\":\t{\n" +
                "\t\t\t\"ctr_bytes\":\t1,\n" +
                "\t\t\t\"rssi\":\t\"-38dBm\",\n" +
                "\t\t\t\"info\":\t\"11FF" +
                info +
                "44204F004600C43300\"\n" +
                "\t\t}\n" +
                "\t}\n" +
                "}";
        sendData(str1);
    }

    private static void tongzhiCommunication(byte[] data) {
        try {
            CommunicationManager communicationManeger = CommunicationManager.getInstance(YtlAppliction.getInstance());

            CommunicationArgs communicationArgs = new CommunicationArgs();
            communicationArgs.setId(99);
            communicationArgs.setMessageType(2);
            communicationArgs.setData(data);
            ControlBehavior controlBehavior = ControlBehavior.getInstance(communicationManeger);
            controlBehavior.addmsgQueue(communicationArgs);
            controlBehavior.rundata();
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.E_Z("-----error-----" + e.getMessage());
        }
    }

}
