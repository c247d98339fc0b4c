/*
 * Static helpers for GET and POST requests built on DataHttpHandler, for formatting the current
 * time or a seconds timestamp, and for a broadcast asking the launcher to add a shortcut.
 */
package com.vellerel.qiushi.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import com.http.net.HttpConnectionListener;
import com.http.net.HttpHandler;
import com.http.net.HttpHandlerStateListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Utils {
	/**
	 * @Title: sendGetRequest 发送get请求
	 */
	public static void sendGetRequest(Context context, String Url, HttpHandlerStateListener httpHandlerStateListener,
			HttpConnectionListener connectionListener, boolean isCache) {
		// isCache drives both writeCache and useCache, and the short cacheStyle picks the
		// seven-argument constructor. The POST helper differs only in passing 0 instead of 1 as
		// the method argument.
		HttpHandler http = new DataHttpHandler(context, 3, 1, isCache, isCache,
				(short) 1);
		http.setRequestUrl(Url);
		http.setHttpHandlerListener(httpHandlerStateListener);
		http.setHttpListener(connectionListener);
		http.execute();
	}

	/**
	 * @Title: sendPostRequest 发送post请求
	 */
	public static void sendPostRequest(Context context, String Url, HttpHandlerStateListener httpHandlerStateListener,
			HttpConnectionListener connectionListener, boolean isCache, Map<String, String> parames) {
		HttpHandler http = new DataHttpHandler(context, 3, 0, isCache, isCache,
				(short) 1);
		http.setRequestUrl(Url);
		// A null map sends no form fields; otherwise each entry is added in the map's iteration
		// order.
		if (parames != null) {
			Set<Map.Entry<String, String>> set = parames.entrySet();
			Iterator<Map.Entry<String, String>> entrys = set
					.iterator();
			while (entrys.hasNext()) {
				Map.Entry<String, String> entry = entrys
						.next();
				http.addPostParamete(entry.getKey(), entry.getValue());
			}
		}
		http.setHttpHandlerListener(httpHandlerStateListener);
		http.setHttpListener(connectionListener);
		http.execute();
	}

	/**
	 * @Title: getDate
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDate() {
		// 在Date类产生的对象中获取当前时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String hm = formatter.format(new Date(System.currentTimeMillis()));

		if (hm == null || "".equalsIgnoreCase(hm)) {
			hm = "0000-00-00 00:00";
		}
		return hm;
	}

	/**
	 * @Title: getDate
	 */
	public static String getDate(String currentTime) {
		String hm = "";
		// Null or empty input returns an empty string. Otherwise the text is parsed as whole
		// seconds, so 90 becomes 90000 ms. Non-numeric text makes Long.parseLong throw a
		// NumberFormatException, which is not caught here.
		if (!TextUtils.isEmpty(currentTime)){
			// 在Date类产生的对象中获取时间（秒转毫秒）
			long currentTimeLong = Long.parseLong(currentTime);
			// The pattern drops the year and does not pad month or day, so month 3, day 5 shows as
			// 3-5.
			SimpleDateFormat formatter = new SimpleDateFormat("M-d HH:mm:ss");
			hm = formatter.format(new Date(currentTimeLong*1000));
			if (hm == null || "".equalsIgnoreCase(hm)) {
				hm = "";
			}
		}
		return hm;
	}
	
	/**
	 * 添加快捷方式
	 * @param context
	 * @param icon 图标
	 * @param name 快捷方式显示名称
	 * @param uri 跳转地址
	 */
	public static void addShortcut(Context context, Parcelable icon,String name,Uri uri) { 
	    Intent intentAddShortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT"); 
	    intentAddShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name); 
	    // The launcher reads this extra as an Intent.ShortcutIconResource.
	    intentAddShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon); 
	    
	    // The shortcut's target intent carries only the given uri, with no action or component
	    // set.
	    Intent intentLauncher = new Intent(); 
	    intentLauncher.setData(uri);
	    intentAddShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intentLauncher); 
	    context.sendBroadcast(intentAddShortcut); 
	}
	
	
}
