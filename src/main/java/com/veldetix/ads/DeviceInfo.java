/*
 * Collects the device and app attributes sent with ad requests into one shared instance. fetchData
 * fills app version, OS version, unique ID, locale and model only while they are still null. It
 * re-reads orientation, screen size, network status and local time on every call. Failures in the
 * version, device ID and network lookups are passed to the optional AdExceptionListener as
 * AdException codes; screen size failures are swallowed. Custom integer parameters are kept in a
 * map and returned as URL-encoded JSON.
 */
package com.veldetix.ads;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.openudid.OpenUDID_manager;

/*
 * 请求广告的设备信息
 */
public class DeviceInfo implements VeldeTixPrivate {

	private static DeviceInfo instance;           // 设备数据的单例
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Integer> customParameterMap = new HashMap<Integer, Integer>(); // 自定义的特殊参数
	String apiKey;              // 应用的APIKEY

	String localTime;           // 本地时间
	String appVersion;          // 投放广告的应用的版本号
	String uniqueId;            // 设备的唯一ID，通过OPENUDID获取
	String osVersion;           // 操作系统版本号
	String model;               // 设备的型号
	int orientation;            // 设备的模式，横屏和竖屏
	int screenHeight;           // 屏幕的高度
	int screenwidth;            // 屏幕的宽度
	int networkStatus;          // 网络的连接状态，Disconnected(0),Wifi/WiMAX(1),Mobile(2)
	String locale;              // 设备的区域设置
	String screenSize;          // 屏幕的分辨率

	/**
	 * 单例对象，获取当前设备的数据
	 * @return DeviceInfo Object
	 */
	public static DeviceInfo sharedDevcie() {

		// The object is created on the first call and returned on later calls, so fields fetched
		// once are kept across requests.
		if (DeviceInfo.instance == null) {
			DeviceInfo.instance = new DeviceInfo();
		}
		return DeviceInfo.instance;
	}

	/**
	 * 获取特定的设备数据
	 * @param context
	 * @param exceptionListener
	 * @throws Exception
	 */
	public void fetchData(Context context, AdExceptionListener exceptionListener) throws Exception{

		try {

			// A failed lookup reports code 11 and leaves appVersion null, so the next fetchData
			// tries again.
			if (appVersion == null) {
				appVersion = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;
			}
		} catch (Exception e) {

			if (exceptionListener != null) {
				AdException e1 = new AdException(11);
				exceptionListener.onExceptionCaught(e1);
			}
		}

		if (osVersion == null) {
			osVersion = android.os.Build.VERSION.RELEASE;
		}
		if (uniqueId == null) {
			// Stays null if OpenUDID fails, so a later call retries the lookup.
			uniqueId = this.getDeviceId(context, exceptionListener);
		}
		if (locale == null) {
			locale = Locale.getDefault().toString();
		}
		if (model == null) {
			model = android.os.Build.MODEL;
		}

		this.orientation = context.getResources().getConfiguration().orientation;

		Display mDisplay = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// Any failure leaves outSize null, and the finally block then substitutes a 0x0 point, so
		// screenSize becomes "0/0".
		Point outSize = null;
		try {
			// Screen size
			if (Build.VERSION.SDK_INT >= 13) {
				outSize = this.getScreenSizeAfter13(mDisplay);
			} else {
				outSize = this.getScreenSize(mDisplay);
			}
		} catch (Exception e) {

		} finally {
			if (outSize == null) {
				outSize = new Point();
			}
		}

		screenwidth = outSize.x;
		screenHeight = outSize.y;

		// For example, a width of 1080 and a height of 1920 gives "1080/1920".
		screenSize = screenwidth + "/" + screenHeight;

		try {

			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = connMgr
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = connMgr
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			NetworkInfo wimax = null;
			// The WiMAX lookup has its own try, so a failure there only leaves wimax null and the
			// Wi-Fi and mobile checks still run.
			try {
				wimax = connMgr
						.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
			} catch (Exception e) {

			}

			// WiMAX and Wi-Fi both map to WIFI. The first available network in this order wins.
			if (wimax != null && wimax.isAvailable()) {
				networkStatus = kNetworkStatusTypeWIFI;
			} else if (wifi != null && wifi.isAvailable()) {
				networkStatus = kNetworkStatusTypeWIFI;
			} else if (mobile != null && mobile.isAvailable()) {
				networkStatus = kNetworkStatusTypeMobile;
			} else {
				networkStatus = kNetworkStatusTypeNone;
			}

		} catch (Exception e) {
			// Any failure in the connectivity lookup reports no network and sends code 5 with the
			// exception's message.
			networkStatus = kNetworkStatusTypeNone;

			if (exceptionListener != null) {
				AdException e1 = new AdException(5, e.getMessage());
				exceptionListener.onExceptionCaught(e1);
			}

		}

		// Minute precision with an English locale keeps the digits ASCII; for example, 15:07 ends
		// the string with 1507.
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmm",
				new Locale("en"));

		localTime = dataFormat.format(new Date());

	}

	/*
	 * Set custom paramters, Usually use for user customization
	 * @param index Parameter index
	 * @param value Parameter value
	 */
	public void setCustomParameter(int index, int value) {

		// A repeated index overwrites the earlier value.
		this.customParameterMap.put(index, value);
	}

	/**
	 * Get the user's customization parameters
	 * @return
	 */
	public String getCustomParameterJSONString() {

		String result = "{}";
		try {

			Gson gson = new Gson();
			// Gson writes integer keys as strings, so the map {1=5} becomes {"1":5}, which is
			// encoded as %7B%221%22%3A5%7D. On failure the unencoded "{}" is returned.
			result = URLEncoder.encode(gson.toJson(this.customParameterMap), "UTF8");

		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * 通过OPENUDID获取设备的ID
	 * @param context
	 * @param exceptionListener
	 * @return
	 */
	private String getDeviceId(Context context,
			AdExceptionListener exceptionListener) {

		String deviceId = null;

		try {

			// An error from either OpenUDID call reports code 4, and the method then returns null.
			OpenUDID_manager.sync(context);
			deviceId = OpenUDID_manager.getOpenUDID();

		} catch (Exception e) {

			if (exceptionListener != null) {
				AdException e1 = new AdException(4,
						e.getMessage());
				exceptionListener.onExceptionCaught(e1);
			}

		}
		return deviceId;
	}

	/**
	 * 获取大于13的SDK的屏幕尺寸
	 * @param display
	 * @return
	 */
	@TargetApi(13)
	private Point getScreenSizeAfter13(Display display) {

		Point outSize = new Point();
		// Below API 13 the point is left at 0x0.
		if (Build.VERSION.SDK_INT >= 13) {

			display.getSize(outSize);
		}
		return outSize;
	}

	/**
	 * 获取小于13SDK的屏幕尺寸
	 * @param display
	 * @return
	 */
	private Point getScreenSize(Display display) {

		Point outSize = new Point();
		outSize.x = display.getWidth();
		outSize.y = display.getHeight();

		return outSize;
	}
}
