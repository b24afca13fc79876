/*
 * Collects device, app and network facts: store channel meta-data, last known location, brand,
 * model and OS release, local IP address, app version name, phone identifiers and connection type.
 * Every method is static and reads from Build, the package manager, or a system service obtained
 * through the given context. getLocation is the only method with a lasting effect: it stores a
 * location in MyApplication.location now and registers a listener that keeps replacing it. Several
 * lookups catch their own failures and return an empty string or null instead of throwing.
 */
package com.draleto.gzxhs.lib.uitl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.draleto.gzxhs.lib.MyApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * @description 获取设备相关信息
 */
public class Util_Device {
	/**
	 * 获取应用渠道号
	 * @param context
	 * @return 应用渠道号
	 */
	public static String getStroeNum(Context context){
		String myApiKey="";
		try {

		    // GET_META_DATA is needed for metaData to be filled in. When the manifest has no
		    // meta-data at all, the NullPointerException below leaves the result as the empty
		    // string, while a missing STORENUMBER key yields null.
		    ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		    myApiKey = ai.metaData.getString("STORENUMBER");

		} catch (PackageManager.NameNotFoundException e) {
		    Log.e("store","Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
		    Log.e("store","Failed to load meta-data, NullPointer: " + e.getMessage());
		}
		return myApiKey;
	}
	/**
	 * 获取经纬度
	 * @param context
	 */
	public static void getLocation(final Context context ){
		
		try {
			Location location = null;
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// The last GPS fix is preferred when that provider is enabled; the network provider's
			// last fix is only consulted when GPS gave nothing.
			if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
	            //如果是GPS
	            String provider = LocationManager.GPS_PROVIDER;
	            location = locationManager.getLastKnownLocation(provider);
	        }
			LocationListener locationListener=new LocationListener() {
				
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
					
				}
				
				@Override
				public void onProviderEnabled(String provider) {
					
				}
				
				@Override
				public void onProviderDisabled(String provider) {
					
				}
				
				@Override
				public void onLocationChanged(Location location) {
					MyApplication.location=location;
				}
			};
			if (location == null) {
				//如果是Network
		        String provider = LocationManager.NETWORK_PROVIDER;
		        location = locationManager.getLastKnownLocation(provider);
			}
			// Updates are requested from the network provider every 1000 ms with no minimum
			// distance, whichever provider supplied the initial fix; any failure here, such as a
			// missing permission, lands in the catch below.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
			if (location != null) {
				MyApplication.location=location;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设备品牌
	 */
	public static String getDeviceBrand(){
		return Build.BRAND;
	}
	/**
	 * 设备型号
	 */
	public static String getDeviceModel(){
		return Build.MODEL;
	}
	/**
	 * 系统版本
	 */
	public static String getVersion(){
		// This overload returns the OS release string; getVersion(Context) returns the app's own
		// version name.
		return android.os.Build.VERSION.RELEASE;
	}
	/**
	  * @Title: getUserIP
	  * @Description: 获取客户端的ip地址，先取非回环的IPv4地址，取不到再取wifi地址
	  * @return String   
	 */
	public static String getUserIP(Context context){
        try {    
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();    
            while (nis.hasMoreElements()) {    
                NetworkInterface ni = nis.nextElement();    
                Enumeration<InetAddress> ias = ni.getInetAddresses();    
                while (ias.hasMoreElements()) {    
                    InetAddress ia = ias.nextElement();    
                    // Returns the first non-loopback IPv4 address in interface enumeration order,
                    // so which interface wins depends on that order; IPv6 addresses are skipped.
                    if (!ia.isLoopbackAddress() && ia instanceof Inet4Address) {    
                        return ia.getHostAddress();    
                    }    
                }    
            }    
        } catch (Exception e) {    
            e.printStackTrace();
            
        }
        try {
        	Object object = context.getSystemService(Context.WIFI_SERVICE);

            WifiManager wifiManager = (WifiManager) object;    
              
            if (wifiManager.isWifiEnabled()) {    
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();    
                int ipAddress = wifiInfo.getIpAddress();    
                // WifiInfo holds the address with the first octet in the lowest byte, so the
                // octets are read from the low end: 0x0101A8C0 yields 192.168.1.1.
                return (ipAddress & 0xFF) + "." +    
                ((ipAddress >> 8 ) & 0xFF) + "." +    
                ((ipAddress >> 16 ) & 0xFF) + "." +    
                ( ipAddress >> 24 & 0xFF) ;    
            }    
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Empty string when no interface address was found and Wi-Fi is off or unreadable.
        return "";            
	}
	/**
	 * 获取版本信息
	 * 
	 * @return 应用版本名，获取失败时返回空字符串
	 */
	public static String getVersion(Context mContext) {
		String name = "";
		try {
			PackageManager packageManager = mContext.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					mContext.getPackageName(), 0);
			name = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return name;
	}
	/**
	  * @Title: getDeviceID
	  * @Description: 获取手机的序列号
	  * @return 使用TelephonyManager类的getDeviceId()取得手机识别码
	 */
	public static String getDeviceID(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Unlike the lookups above, no exception is caught here, and TelephonyManager may return
		// null.
		return tm.getDeviceId();
	}
	/**
	 * 获取手机
	 * @return 系统版本号
	 */
	public static String getMobileOSVersion() {
		return Build.VERSION.RELEASE;
	}
	/**
	  * @Title: getNetworktype
	  * @Description: 获取客户端的网络连接方式
	  * @return wifi网络返回"Wi-Fi"，移动网络返回网络子类型名称，无网络返回null
	 */
	public static  String getNetworktype(Context context){
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();  
        String networkTypeName = null;  
        if (networkInfo != null) {  
        	// Type 1 is ConnectivityManager.TYPE_WIFI; every other type is reported by its subtype
        	// name.
        	if (networkInfo.getType() == 1) {
        		networkTypeName="Wi-Fi";
			}else {
				int index;  
	            // indexOf gives -1 when a character is absent, so the name is cut only when it
	            // contains both a space and a dash, at whichever comes first. For example, CDMA -
	            // EvDo rev. A becomes CDMA, while HSPA+ or a name with just one of the two stays
	            // whole.
	            if (networkInfo.getSubtypeName().indexOf(" ")<networkInfo.getSubtypeName().indexOf("-")) {  
	                index = networkInfo.getSubtypeName().indexOf(" ");  
	            }else{  
	                index = networkInfo.getSubtypeName().indexOf("-");  
	            }  
	            if (index <= 0) {  
	                networkTypeName = networkInfo.getSubtypeName();  
	            }else{  
	                networkTypeName = networkInfo.getSubtypeName().substring(0, index);  
	            }  
			}
           
        }  
        // null when there is no active network.
        return networkTypeName;  
	}
	/**
	 * 获取手机号
	 * @param context
	 */
	public static String getPhoneNum(Context context ){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}
}
