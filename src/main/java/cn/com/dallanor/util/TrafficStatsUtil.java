/*
 * Reads this process's TCP byte counters from the per-uid files under /proc and drives
 * TrafficStatsService. startService sends a START command with the current network type;
 * stopService stops the service. The register and unregister helpers attach a receiver to
 * connectivity-change broadcasts. START and CHANGENETTYPE are the option values the service
 * switches on.
 */
package cn.com.dallanor.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class TrafficStatsUtil {

	/**
	 * %d is replaced by plain text replacement rather than String.format, so the uid string is
	 * inserted as is.
	 */
	private final static String DEV_FILE_SND = "/proc/uid_stat/%d/tcp_snd";  
	private final static String DEV_FILE_RCV = "/proc/uid_stat/%d/tcp_rcv";    
	
	/**流量统计操作索引-开始*/
	public final static int START = 1;
	/**流量统计操作索引-改变网络类型*/
	public final static int CHANGENETTYPE = 2;
	
	
	 /**
     * 获取移动流量<br>
     * 发送流量与接收流量之和
     * @return 流量
     */
	public static long getMobileTraffic() {
		// The uid comes from Process.myUid, so only this app's own sockets are counted.
		String uid = String.valueOf(getUid());
		String dev_snd = DEV_FILE_SND.replace("%d", uid);
		String dev_rcv = DEV_FILE_RCV.replace("%d", uid);
		long mobileTraffic = getMobileTraffic(dev_snd);
		// The total is sent plus received bytes; a missing or unreadable file adds 0 for its part.
		mobileTraffic += getMobileTraffic(dev_rcv);
		return mobileTraffic;
	}
	
	 /**
     * 获取当前进程的手机软件ID，即应用程序的ID，可以通过PackageManager.getApplicationInfo(packageName, 0).uid获得,<br>
     * 也可以直接获取系统的静态变量Process.myUid()这个值
     * @return id
     */
	private static int getUid() {
		return android.os.Process.myUid();
	}
	
	/**
	 * 从文件中提取流量<br>
	 * @param dev_file
	 * @return 根据路径（文件）返回流量值
	 */
	private static long getMobileTraffic(String dev_file){  
	       
		// Stays 0 when the file does not exist or cannot be read, since every exception is
		// swallowed.
		long trafficRet = 0;
        File dev = new File(dev_file);  
        FileReader fr = null;
        BufferedReader in = null;
        try {  
            fr = new FileReader(dev);  
            in = new BufferedReader(fr, 500);  
            String line;  
            while ((line = in.readLine()) != null) {  
                // When the file has several lines, the last numeric line wins; a non-numeric line
                // throws and stops the loop, leaving the value from the line before.
                trafficRet =  Long.parseLong(line); 
            }         
        } catch (Exception e) {   
        } finally {
        	try {
        		if (null != in) {
        			in.close();
        		}
			} catch (IOException e) {
			}
			// Each close has its own try, so a failure closing one reader still lets the other be
			// closed.
			try {
        		if (null != fr) {
        			fr.close();
        		}
			} catch (IOException e) {
			}
        }
        return trafficRet;  
    }  
	
	/**
	 * 注册广播接收器
	 * @param context
	 * @param receiver
	 */
	public static void registerReceiver(Context context, BroadcastReceiver receiver) {
		Log.createTRAFFICLog("registerReceiver");
		IntentFilter filter = new IntentFilter();
		// This is the action of ConnectivityManager.CONNECTIVITY_ACTION, sent when network
		// connectivity changes.
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		context.registerReceiver(receiver, filter);
	}
	
	/**
	 * 解除广播接收器注册
	 * @param context
	 * @param receiver
	 */
	public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
		Log.createTRAFFICLog("unregisterReceiver");
		// Android throws IllegalArgumentException if the receiver was not registered with this
		// context.
		context.unregisterReceiver(receiver);
	}
	
	/**
	 * 开始服务
	 * @param context
	 */
	public static void startService(Context context) {
		//获取第一个网络类型
		String netType = DeviceUtil.getNetType(context);
		//开启统计流量服务
		Intent intent = new Intent(context, TrafficStatsService.class);
		Bundle bundle = new Bundle();
		// The keys "option" and "netType" must match what TrafficStatsService.onStart reads.
		bundle.putInt("option", TrafficStatsUtil.START);
		bundle.putString("netType", netType);
		intent.putExtras(bundle);
		context.startService(intent);
	}
	
	/**
	 * 停止服务
	 * @param context
	 */
	public static void stopService(Context context) {
		Intent service = new Intent(context, TrafficStatsService.class);
		// stopService leads to the service's onDestroy, which unregisters its receiver.
		context.stopService(service);
	}
	
}
