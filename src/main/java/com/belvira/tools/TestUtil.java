/*
 * A thread that pushes one JSON text, cut into six fragments, through ControlBehavior's message
 * queue ten times. run repeats runtest while num is below 10, runtest sends the fragments in order
 * 5 ms apart, and tongzhiCommunication wraps each fragment in CommunicationArgs and triggers
 * processing.
 */
package com.belvira.tools;

import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.communication.CommunicationArgs;
import com.belvira.icontrol.communication.CommunicationManager;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;

public class TestUtil extends Thread{

    int num=0; 


    @Override
    public void run() {
        super.run();
        // num rises before each pass, so exactly ten passes run; an interrupt during a sleep ends
        // the thread with a RuntimeException.
        for (;;)
        {
            if (num<10)
            {
                num++;
                try {
                    runtest();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }else {
                break;
            }
        }
    }

    public void runtest() throws InterruptedException {
        String[] stringNew = {"{\"result\":	{\n" +
                "                                                                                                    \"reque", "st_id\":	1015,\n" +
                "                                                                                                    \"info\"", ":	\"13FF88B01C9549000", "40800000000405008D5F", "300\",\n" +
                "                                                                                                    \"rssi\":	\"-36dB", "m\"\n" +
                "                                                                                                    }\n" +
                "                                                                                                    }"};

        for (int i = 0; i < stringNew.length; i++) {
            String jsonNew = stringNew[i];
            // Bytes use the platform default charset, and the fragment boundaries fall inside keys
            // and values.
            tongzhiCommunication(jsonNew.getBytes());
            sleep(5);
        }

    }

    private void tongzhiCommunication(byte[] byts) {
        try {

            CommunicationManager communicationManager = CommunicationManager.getInstance(YtlAppliction.getInstance());
            CommunicationArgs communicationArgs = new CommunicationArgs();
            // Each fragment is queued as id 99 with message type 2, and rundata runs right after,
            // so fragments are handled one at a time; a failure is logged and swallowed, so later
            // fragments still go out.
            int elementkey = 99;
            communicationArgs.setId(elementkey);
            communicationArgs.setMessageType(2);
            communicationArgs.setData(byts);
            ControlBehavior controlBehavior = ControlBehavior.getInstance(communicationManager);

            controlBehavior.addmsgQueue(communicationArgs);
            controlBehavior.rundata();


        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.E_Z("-----error-----" + e.getMessage());
        }

    }

}
