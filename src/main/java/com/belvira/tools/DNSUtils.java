/*
 * Reads the first DNS server of the device's current network, tests reachability and name
 * resolution, probes TCP ports, tries to reset the process's network binding, and reports the
 * Wi-Fi security type. All methods are static and share no state; each takes what it needs from a
 * Context or its arguments. Failures are mostly reported as null, false or a fallback string
 * rather than as exceptions. Several paths branch on the Android API level: API 23 and up read the
 * LinkProperties of the active network, while older releases go through WifiManager and use
 * reflection for the DHCP data.
 */
package com.belvira.tools;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.belvira.icontrol.utilities.DebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;

public class DNSUtils {

    /**
     * 获取当前设备链接的网关的 DNS信息
     * @param context 上下文
     * @return DNS 服务器地址
     */
    public static String getDNSServerIpAddress(Context context) {
        // Stays null unless every step yields a value. A missing ConnectivityManager, no active
        // network, no LinkProperties or an empty DNS list all end in null, so callers must handle
        // null. On API 22 and below the value comes from getDnsFromWifiManager instead.
        String dnsServerIp = null;
        // 获取连接管理器
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 检查连接管理器是否为空
        if (connectivityManager != null) {
            // 检查 Android 版本，Android 6.0（API 级别 23）及以上版本通过当前活动网络获取 DNS 服务器信息
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 获取当前活动的网络
                Network network = connectivityManager.getActiveNetwork();
                if (network != null) {
                    // 使用 getLinkProperties 方法获取网络的链接属性
                    // LinkProperties 包含网络的各种配置信息，包括 DNS 服务器地址等
                    LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
                    if (linkProperties != null) {
                        // 获取 DNS 服务器地址列表
                        List<InetAddress> dnsServers = linkProperties.getDnsServers();
                        if (dnsServers != null && dnsServers.size() > 0) {
                            // 取第一个 DNS 服务器地址并转换为字符串形式
                            InetAddress inetAddress = dnsServers.get(0);
                            // getHostAddress gives the literal dotted IPv4 or IPv6 text and does
                            // no reverse lookup.
                            dnsServerIp = inetAddress.getHostAddress();
                        }
                    }
                }
            } else {
                // 对于 Android 6.0（API 级别 23）以下版本
                // 使用旧的 WifiManager 方式获取 DNS 服务器地址
                dnsServerIp = getDnsFromWifiManager(context);
            }
        }
        return dnsServerIp;
    }



    /**
     * Used only below API 23. getDhcpInfo is invoked and dns1 is read through reflection. A
     * missing method or field, a null WifiManager or any other exception is caught and printed,
     * and the method returns null.
     */
    private static String getDnsFromWifiManager(Context context) {
        String dnsServerIp = null;
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Object dhcpInfo = wifiManager.getClass().getMethod("getDhcpInfo").invoke(wifiManager);
            if (dhcpInfo != null) {
                // dns1 是 DhcpInfo 的字段
                int dnsAddress = (int) dhcpInfo.getClass().getField("dns1").get(dhcpInfo);
                dnsServerIp = intToIp(dnsAddress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dnsServerIp;
    }

    // 将整数形式的IP地址转换为字符串形式
    private static String intToIp(int ipAddress) {
        return (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." +
                ((ipAddress >> 24) & 0xFF);
    }

    /**
     * 测试 DNS服务器是否可以链接
     * @param dnsServerIp DNS 服务器地址
     * @return true or false
     */
    public static boolean testDnsConnection(String dnsServerIp) {
        // True only when the host answers a reachability probe within 5000 ms. No DNS query is
        // sent, so a server that resolves names but ignores the probe still gives false. A literal
        // IP is parsed without a lookup, a host name is resolved first, and any failure in either
        // step gives false.
        try {
            // 将 DNS 服务器地址转换为 InetAddress 对象
            InetAddress address = InetAddress.getByName(dnsServerIp);
            // 尝试通过这个地址与 DNS 服务器建立连接，超时时间为 5000 毫秒（5 秒）
            if (address.isReachable(5000)) {
                return true;
            } else {
                return false;
            }
        } catch (UnknownHostException e) {
            // 如果地址不合法，会抛出 UnknownHostException
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 清除 DNS缓存
     * @param context 上下文
     */
    public static void clearDNSCache(Context context) {
        // 检查 Android 版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 对于 Android 6.0（API 级别 23）及以上版本
            // 尝试重新启动网络连接来刷新 DNS 缓存
            restartNetworkConnection(context);
        } else {
            // 对于低于 Android 6.0 的版本
            // 通过重启 Wi-Fi 来刷新 DNS 缓存
            clearDnsCacheBelowApi23(context);
        }
    }

    /**
     * Only called from clearDNSCache on API 23 and above. Passing null clears any network this
     * process was bound to, so its traffic follows the system default network again; no connection
     * is actually restarted here.
     */
    private static void restartNetworkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // 对于 Android 7.0（API 级别 24）及以上版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 绑定到默认网络为 null 可以使系统重新选择一个网络并刷新相关的网络状态，包括 DNS 缓存
                connectivityManager.bindProcessToNetwork(null);
            } else {
                // 对于 Android 6.0（API 级别 23）版本
                // 可以使用 setProcessDefaultNetwork(null) 来重置默认网络
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23 the older static setProcessDefaultNetwork(null) clears the same
                    // process binding.
                    ConnectivityManager.setProcessDefaultNetwork(null);
                }
            }
        }
    }

    /**
     * Turns Wi-Fi off and straight back on with no wait between the calls. The result of each
     * setWifiEnabled call is ignored, and nothing happens when no WifiManager is returned.
     */
    private static void clearDnsCacheBelowApi23(Context context) {
        // 获取 Wi-Fi 管理器
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            // 断开当前 Wi-Fi 连接
            wifiManager.setWifiEnabled(false);
            // 重新连接 Wi-Fi，利用重启 Wi-Fi 可使系统重新获取网络配置，包括 DNS 缓存被清除
            wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * Returns true once getByName resolves domainName without an UnknownHostException; both
     * lookups are logged through DebugLog.E_Z. A failure of getLocalHost also lands in the catch
     * and gives false, even when the domain itself would resolve.
     */
    public static boolean isDNSWorking(String domainName) {
        boolean result = false;
        try {
            // 获取本地主机的 IP 地址
            InetAddress inetAddress = InetAddress.getLocalHost();
            // 获取指定域名的 IP 地址
            InetAddress inetAddress1 = InetAddress.getByName(domainName);
            DebugLog.E_Z(inetAddress.toString()+"==="+inetAddress1.toString());
            // 如果能成功获取到 IP 地址，说明 DNS 正常
            if (inetAddress1 != null){
                result = true;
            }
        } catch (UnknownHostException e) {
            // 如果不能获取到 IP 地址，说明 DNS 出现问题
            e.printStackTrace();
        }
        return result;
    }

    // 使用nslookup命令检查的替代方法

    public static boolean isDnsWorkingNslookup(String domainName) {
        // Runs nslookup and treats exit code 0 as working DNS; the output is only logged, never
        // parsed. domainName is appended to a single command string, which exec splits on
        // whitespace.
        boolean result = false;
        Process process = null;
        try {
            // 使用nslookup命令来查询DNS
            process = Runtime.getRuntime().exec("nslookup " + domainName);

            // 读取nslookup命令的输出
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            // All of stdout is drained before waitFor, so the child cannot stall on a full output
            // pipe; stderr is not read.
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            reader.close();

            // 等待nslookup命令执行完毕
            int exitCode = process.waitFor();
            // 输出nslookup命令的结果
            Log.e("tag", "nslookup output:\n" + sb.toString());

            // 检查退出码是否为0来判断DNS是否正常
            if (exitCode == 0){
                result = true;
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        } finally {
            // destroy runs on every path where exec succeeded, including an interrupted wait.
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }

    /**
     * 检查端口是否通畅
     * @param hostname 主机地址
     * @param port 端口
     * @return 能建立连接时为 true
     */
    public static boolean isPortAvailable(String hostname, int port) {
        // The Socket constructor resolves hostname and opens a TCP connection, blocking until it
        // connects or fails. Any IOException, UnknownHostException included, maps to false. The
        // socket is closed at once, so true only means the connect succeeded.
        try {
            Socket socket = new Socket(hostname, port);
            socket.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 获取当前WIFI加密类型
     * @return 加密类型名称
     */
    public static String getCurrentWifiEncryptionType(Context context) {
        // "Unknown1" survives when getConnectionInfo returns null, or on the pre-31 path when
        // getConfiguredNetworks is null or holds no entry with the current networkId. "Unknown2"
        // marks a missing ACCESS_FINE_LOCATION grant on that path, and plain "Unknown" an
        // unrecognised security type.
        String encryptionType = "Unknown1";

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {


            if (Build.VERSION.SDK_INT >= 31) { // Android 12 or later
                // On this path the security type comes straight from the connection, with no
                // permission check or configured-network lookup.
                int securityType = wifiInfo.getCurrentSecurityType();

                switch (securityType) {
                    case WifiInfo.SECURITY_TYPE_OPEN:
                        encryptionType = "Open";
                        break;
                    case WifiInfo.SECURITY_TYPE_PSK:
                        encryptionType = "WPA-PSK";
                        break;
                    case WifiInfo.SECURITY_TYPE_EAP:
                        encryptionType = "WPA-EAP";
                        break;
                    case WifiInfo.SECURITY_TYPE_SAE:
                        encryptionType = "WPA3-PSK";
                        break;
                    case 5:
                        encryptionType = "WPA3-EAP";
                        break;
                    default:
                        encryptionType = "Unknown";
                }

            } else {
                // The networkId links the current connection to an entry of getConfiguredNetworks;
                // the loop stops at the first entry with the same id.
                int networkId = wifiInfo.getNetworkId();

                // 确保已获取到ACCESS_FINE_LOCATION权限
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // 没有权限
                    encryptionType = "Unknown2";
                } else {
                    // 使用getConfiguredNetworks()方法获取已配置的网络列表
                    List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();

                    if (configuredNetworks != null) {
                        for (WifiConfiguration config : configuredNetworks) {
                            if (config.networkId == networkId) {
                                encryptionType = getWifiEncryptionType(config);
                                break;
                            }
                        }
                    }
                }
            }
        }

        return encryptionType;
    }

    /**
     * Checks the allowedKeyManagement bits in a fixed order and returns at the first one set, so
     * an entry with both NONE and WPA_PSK reports "Open", and IEEE8021X counts as "WPA-EAP".
     */
    private static String getWifiEncryptionType(WifiConfiguration config) {
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)) {
            return "Open";
        } else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return "WPA-PSK";
        } else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return "WPA-EAP";
        } else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return "WPA2-PSK";
        } else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return "WPA2-EAP";
        } else {
            return "Unknown";
        }
    }
}
