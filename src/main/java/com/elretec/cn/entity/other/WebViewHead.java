/*
 * Builds a string map that describes the running device and app: platform, SDK level and release,
 * language, package name, app version, channel and a device id. getWebViewHead lazily creates one
 * shared instance, which keeps the Context it was first given. getHeadData then uses that Context
 * for the language, package name and version lookups.
 */
package com.elretec.cn.entity.other;

import android.content.Context;
import android.os.Build;

import com.elretec.cn.application.ElretecApplication;
import com.elretec.cn.cfg.LmzCfg;
import com.elretec.cn.utils.AppUtils;
import com.elretec.cn.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;

public class WebViewHead {

	public static WebViewHead webViewHead;
	private Context context;

	private WebViewHead(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance; the context argument
	 * is used only on that first call and ignored afterwards.
	 */
	public static synchronized WebViewHead getWebViewHead(Context context) {
		if (webViewHead == null) {
			webViewHead = new WebViewHead(context);
		}
		return webViewHead;
	}

	/**
	 * Builds a fresh map on each call, so JPushId is read at call time; several values are stored
	 * twice, once under a plain key and once under an X- key.
	 */
	public Map<String, String> getHeadData() {
		Map<String, String> headMap = new HashMap<String, String>();
		headMap.put("ismobile", "YES");
		headMap.put("system_type", "Android");
		headMap.put("system_version_number", Build.VERSION.SDK_INT + "");
		headMap.put("system_version", Build.VERSION.RELEASE);
		headMap.put("system_language",
				SystemUtils.getLanguage(context));
		headMap.put("app_name", "elretec_app_mall");
		headMap.put("app_gpackageName", context.getPackageName());
		headMap.put("app_version", AppUtils.getAppVersionName(context, context.getPackageName()));
		headMap.put("channel_name", LmzCfg.CHANNEL_NAME);
		headMap.put("X-Channel", LmzCfg.CHANNEL_NAME);
		headMap.put("X-System-Version", Build.VERSION.RELEASE);
		headMap.put("X-System-Version-Number", Build.VERSION.SDK_INT + "");
		headMap.put("app_type", "android");
		headMap.put("X-System-Langue",
				SystemUtils.getLanguage(context));
		headMap.put("X-App-Name", "elretec_app_mall");
		headMap.put("X-Package-Name", context.getPackageName());
		headMap.put("X-DeviceId", ElretecApplication.JPushId);
		return headMap;
	}
}
