package com.belvira.icontrol.communication;

import android.util.Log;

import com.belvira.icontrol.behavior.CommandBuilder;
import com.belvira.icontrol.utilities.AESHelper;
import com.belvira.icontrol.utilities.Convertor;
import com.belvira.state.Appstore;

/**
 * This class encapsulates the behavior of a remote service communication.
 * It provides methods for sending login data to a server and receiving an answer.
 */
public class RemoteServiceBehavior {
    // RSA公钥字符串
    private String publicKeyString = "305C300D06092A864886F70D0101010500034B003048024100ED2F5AF707B583F8AB71EF87EC4AF28"
            + "34A3E2391298915CD3DCB33732F5902D3757AD93625D1E29B3A734B7C3D253FDCC"
            + "B411FE5A0A49E22099EF258DEEED5330203010001";

    // AES密钥
    private String aesKeyString = "AES_KEY_PLACEHOLDER";

    // 数据报类型和功能类型
    private int DATAGRAM_TYPE_REMOTE_SERVICE = 0x25;
    /**
     * Function codes are passed to CommandBuilder.buildHeader with datagram type 0x25. Only LOGIN
     * is used in this class.
     */
    private int FUNCTION_TYPE_REMOTE_SERVICE_ANSWER = 0x00;
    private int FUNCTION_TYPE_REMOTE_SERVICE_RSA_C2S = 0x01;
    private int FUNCTION_TYPE_REMOTE_SERVICE_CONTENT_S2C = 0x02;
    private int FUNCTION_TYPE_REMOTE_SERVICE_RSA_S2C = 0x03;
    private int FUNCTION_TYPE_REMOTE_SERVICE_CONTENT_C2S = 0x04;
    private int FUNCTION_TYPE_REMOTE_SERVICE_LOGIN = 0x05;  // 登录功能类型
    private int FUNCTION_TYPE_REMOTE_SERVICE_LOCATION_CHANGE = 0x06;
    private int FUNCTION_TYPE_REMOTE_SERVICE_SEND_SMS = 0x07;
    private int FUNCTION_TYPE_REMOTE_SERVICE_SEND_SMS_ANSWER = 0x08;

    // 登录结果
    private String loginOKResult = "55072500250500";  // 成功
    /**
     * GetLoginAnswer compares only against loginOKResult, so this reply and any other reply both
     * count as failure.
     */
    private String loginFailResult = "550725002505ff";  // 失败

    /**
     * Sends login data to the server.
     *
     * @param userName The username for login.
     * @param pwd The password for login.
     * @param conn The connection to send the data through.
     * @return Always true.
     * @throws Exception If an error occurred during sending.
     */
    public boolean SendLoginData(String userName, String pwd, Connection conn) throws Exception {
        // 用户名和密码转16进制字符串
        String userHexString = Convertor.bytesToHexString(userName.getBytes(Appstore.encodingstr), true);
        Log.d("Behavior", "Remote UserHex:" + userHexString);
        // Each field below is prefixed by its byte count as two hex digits. For example, a 3-byte
        // name gives 6 hex chars and the prefix "03". Lengths over 255 would print three digits.
        String pwdHexString = Convertor.bytesToHexString(pwd.getBytes(Appstore.encodingstr), true);

        // 构造数据体
        String dataBodyHexString = String.format("%02X" + "%s" + "%02X" + "%s",
                userHexString.length() / 2, userHexString,
                pwdHexString.length() / 2, pwdHexString);

        // AES加密数据体
        dataBodyHexString = AESHelper.encrypt(dataBodyHexString, aesKeyString);
        Log.d("Behavior", "Remote AES BodyHex:" + dataBodyHexString);

        // 构造数据包
        byte[] dataContent = Convertor.hexStringToBytes(dataBodyHexString);
        // Adds 2 + 1 + 1 bytes ahead of the encrypted body. For example, a 32-byte body gives 36.
        int packetLength = 2 + 1 + 1 + dataContent.length;
        String headerString = CommandBuilder.buildHeader(DATAGRAM_TYPE_REMOTE_SERVICE,
                FUNCTION_TYPE_REMOTE_SERVICE_LOGIN, packetLength);
        if (dataBodyHexString == null) {
            throw new NullPointerException();
        }
        byte[] dataAll = CommandBuilder.Build(headerString, dataBodyHexString);

        // 发送数据
        conn.Send(dataAll);

        // Returns true whenever nothing throws. The result of conn.Send is not checked.
        return true;
    }

    /**
     * Waits for an answer from the server after sending login data.
     *
     * @param conn The connection to receive the data from.
     * @return True if a successful answer was received, False otherwise.
     * @throws Exception If an error occurred during receiving.
     */
    public boolean GetLoginAnswer(Connection conn) throws Exception {
        Thread.sleep(200);

        // Polls in 200 ms steps while timeOut goes from 200 to 4800, which is 24 attempts. Each
        // Receive may also block for its own socket timeout.
        int timeOut = 200;
        byte[] revData = null;

        while (timeOut < 5000) {
            revData = conn.Receive().getData();
            if (revData != null && revData.length != 0) {
                break;
            }
            
            timeOut += 200;
            
            Thread.sleep(200);
        }

        if (revData == null || revData.length == 0)
            return false;

        String resultHex = Convertor.bytesToHexString(revData, true);

        // Only an exact match of the whole reply succeeds. Case does not matter.
        return loginOKResult.equalsIgnoreCase(resultHex);
    }
}
