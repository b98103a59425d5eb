/*
 * Resolves app resources by their string name instead of by compiled id, reads manifest meta-data
 * for the application and its components, switches the app locale and decodes bitmaps from files.
 * Nearly every lookup passes through getResourcesIdByName, which turns a type and name into an id
 * in the application's own package; callers then hand that id to Resources. The meta-data and
 * package queries share one lazily cached PackageManager. changeLocale keeps the chosen locale in
 * a static field between calls. Most failures are logged and turned into a fallback value such as
 * 0, -1, null, "" or a caller-supplied default.
 */
package com.brirator.core.common.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ServiceInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceUtil {

	/**
	 * Tag for the android Log calls; other paths log through LyLog.
	 */
	private static final String TAG = "LyLog";

	/**
	 * Filled on first use by getPackageManager and then reused by every meta-data and package
	 * query.
	 */
	private static PackageManager mPackageManager;
	/**
	 * Locale string last applied by changeLocale; it stays null until the first call and persists
	 * across calls.
	 */
	private static String mDefaultLocale;

	/**
	 * 得到包下资源的id
	 */
	public static int getResourcesIdByName(String resourceName, String resourcesName) {
		// Names are always resolved against the application's package, whatever context the caller
		// holds.
		String pkgName = ContextUtil.getApplicationContext().getPackageName();

		// The first parameter is the resource type (such as "layout") and the second is the entry
		// name. getIdentifier returns 0 when nothing matches, and that 0 is returned to callers
		// after the log; passing 0 on to a Resources getter throws NotFoundException.
		int id = getAppResources().getIdentifier(resourcesName, resourceName, pkgName);
		if (id == 0) {
			Log.e(TAG, "资源文件读取不到 resourcesName:" + resourcesName);
		}
		return id;
	}

	public static int findLayoutIdByName(String layout) {
		return getResourcesIdByName("layout", layout);
	}

	public static int findXMLIdByName(String xml) {
		return getResourcesIdByName("xml", xml);
	}

	public static View findLayoutByName(Activity activity, String layout) {
		// Inflated with no parent, so the root's layout params from the XML are not tied to any
		// container.
		return activity.getLayoutInflater().inflate(findLayoutIdByName(layout), null);
	}

	private static PackageManager getPackageManager() {
		// Double-checked lazy initialisation: the lock is taken only while the field is still
		// null.
		if (mPackageManager == null) {
			synchronized (ResourceUtil.class) {
				if (mPackageManager == null) {
					Context context = ContextUtil.getApplicationContext();
					mPackageManager = context.getPackageManager();
				}
			}
		}
		return mPackageManager;
	}

	public static ColorStateList findColorStateListByName(String color) {
		// There is no catch here, so an unknown name gives id 0 and the lookup throws.
		return getAppResources().getColorStateList(getResourcesIdByName("color", color));
	}

	public static int findColorByName(String color) {
		try {
			// A missing colour returns -1, which is also the int value of opaque white
			// (0xFFFFFFFF).
			return getAppResources().getColor(getResourcesIdByName("color", color));
		} catch (NotFoundException e) {
			e.printStackTrace();
			return -1;
		}
	}

	public static String[] findStringArrayByName(String stringArray) {
		try {
			// Returns null when the array name cannot be resolved.
			return getAppResources().getStringArray(getResourcesIdByName("array", stringArray));
		} catch (NotFoundException e) {
			return null;
		}
	}

	public static int findArrayIdByName(String array) {
		return getResourcesIdByName("array", array);
	}

	public static int findStyleableByName(String styleable) {
		return getResourcesIdByName("styleable", styleable);
	}

	public static int findStringIdByName(String strings) {
		return getResourcesIdByName("string", strings);
	}

	public static String findStringByName(String strings) {
		return findStringByName(ContextUtil.getApplicationContext(), strings);
	}

	public static Integer findIntegerByName(String integers) {
		return findIntegerByName(ContextUtil.getApplicationContext(), integers);
	}

	public static boolean findBoolByName(String bool, boolean defaultValue) {
		boolean flag = false;
		try {
			// Any failure, including an id of 0, yields the caller's defaultValue.
			flag = getAppResources().getBoolean(getResourcesIdByName("bool", bool));
		} catch (Exception e) {
			Log.d(TAG, "读取不到资源：" + bool);
			flag = defaultValue;
		}
		return flag;
	}

	public static Resources getAppResources() {
		return getAppResources(ContextUtil.getApplicationContext());
	}

	public static String findStringByName(Context con, String strings) {
		String result = "";
		try {
			// Falls back to the initial empty string on any failure.
			result = getAppResources(con).getString(getResourcesIdByName("string", strings));
		} catch (Exception e) {
			Log.e(TAG, "resourcesName:" + strings);
		}
		return result;
	}

	private static Resources getAppResources(Context con) {
		return con.getResources();
	}

	public static Integer findIntegerByName(Context con, String integers) {
		Integer result = null;
		try {
			// Stays null when the integer cannot be read.
			result = getAppResources(con).getInteger(getResourcesIdByName("integer", integers));
		} catch (Exception e) {
			Log.e(TAG, "resourcesName:" + integers);
		}
		return result;
	}

	public static View findViewByName(Activity activity, String id) {
		return activity.findViewById(getResourcesIdByName("id", id));
	}

	public static int findViewIdByName(String id) {
		return getResourcesIdByName("id", id);
	}

	public static int findDrawableIdByName(String drawable) {
		try {
			// getResourcesIdByName reports a missing name by returning 0, not by throwing, so a
			// missing drawable gives 0 here; -1 comes only from an unexpected exception.
			return getResourcesIdByName("drawable", drawable);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public static Drawable findDrawableById(int id) {
		try {
			return getAppResources().getDrawable(id);
		} catch (NotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Drawable findDrawableByName(String drawable) {
		try {
			// An unknown name resolves to id 0, getDrawable then throws NotFoundException, and the
			// method returns null.
			return getAppResources().getDrawable(findDrawableIdByName(drawable));
		} catch (NotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static int findMipmapIdByName(String mipmap) {
		return getResourcesIdByName("mipmap", mipmap);
	}

	public static int findAnimIdByName(String anim) {
		return getResourcesIdByName("anim", anim);
	}

	public static int findStyleIdByName(String style) {
		return getResourcesIdByName("style", style);
	}

	public static float findDimenByName(String dimen) {
		// There is no catch, so an unknown dimen throws to the caller.
		return getAppResources().getDimension(getResourcesIdByName("dimen", dimen));
	}

	public static String getStringFromAssets(String fileName, String suffix) {
		String Result = null;
		try {
			InputStream is = ContextUtil.getApplicationContext().getAssets().open(fileName + "." + suffix);
			// The whole asset is read in one read call into a buffer sized by available(). Any
			// IOException is rethrown unchecked, so a missing asset propagates up to the caller.
			int lenght = is.available();
			byte[] buffer = new byte[lenght];
			is.read(buffer);
			is.close();
			// Bytes are decoded with the platform default charset, then surrounding whitespace is
			// trimmed.
			Result = new String(buffer).trim();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return Result;
	}

	// / -----------Meta Data -------------

	public static JSONObject getApplicationMetaData(String[] keys) {
		ApplicationInfo appInfo = null;
		String metaDatavalue = null;
		JSONObject metaData = null;
		try {
			appInfo = getPackageManager()
					.getApplicationInfo(ContextUtil.getApplicationContext().getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo != null) {
				metaData = new JSONObject();
				for (int i = 0; i < keys.length; i++) {
					// Bundle.getString gives null for an absent or non-string key, and
					// JSONObject.put with a null value leaves that key out.
					metaDatavalue = appInfo.metaData.getString(keys[i]);
					metaData.put(keys[i], metaDatavalue);
				}
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null when the package lookup failed; a JSONException leaves a partly filled object.
		return metaData;
	}

	public static String getApplicationMetaData(String key) {
		ApplicationInfo appInfo = null;
		String metaDatavalue = null;
		try {
			appInfo = getPackageManager()
					.getApplicationInfo(ContextUtil.getApplicationContext().getPackageName(),
							PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		if (appInfo != null) {
			if (appInfo.metaData.containsKey(key)) {
				Object val = appInfo.metaData.get(key);
				// Non-string values such as manifest numbers or booleans become text by
				// concatenation, so 123 becomes "123".
				if (val instanceof String) {
					metaDatavalue = (String) val;
				} else {
					metaDatavalue = val + "";
				}
				if (metaDatavalue != null && !TextUtils.isEmpty(metaDatavalue)) {
					// A leading "x_" or "X_" is removed, so a value stored as "x_0012" comes back
					// as "0012".
					if (metaDatavalue.startsWith("x_") || metaDatavalue.startsWith("X_")) {
						metaDatavalue = metaDatavalue.substring(2);
					}
				}

			}
		}
		// Null when the key is absent or the package lookup failed.
		return metaDatavalue;
	}

	public static long getApplicationLongMetaData(String key) {
		ApplicationInfo appInfo = null;
		long metaDatavalue = 0;
		try {
			appInfo = getPackageManager()
					.getApplicationInfo(ContextUtil.getApplicationContext().getPackageName(),
							PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		if (appInfo != null) {
			if (appInfo.metaData.containsKey(key)) {
				Object val = appInfo.metaData.get(key);
				// Long values are used as they are. Any other value is parsed only if its text has
				// the prefix: "x_123456789012" gives 123456789012L. An Integer value has no prefix
				// in its text, so the result stays 0. A prefixed value that is not numeric makes
				// parseLong throw.
				if (val instanceof Long) {
					metaDatavalue = (Long) val;
				} else {
					String metaDatavalueStr = val + "";
					if (metaDatavalueStr != null && !TextUtils.isEmpty(metaDatavalueStr)) {
						if (metaDatavalueStr.startsWith("x_") || metaDatavalueStr.startsWith("X_")) {
							metaDatavalue = Long.parseLong(metaDatavalueStr.substring(2));
						}
					}
				}
			}
		}
		return metaDatavalue;
	}

	public static int getApplicationIntMetaData(String key) {
		ApplicationInfo appInfo = null;
		int metaDatavalue = 0;
		try {
			appInfo = getPackageManager()
					.getApplicationInfo(ContextUtil.getApplicationContext().getPackageName(),
							PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		if (appInfo != null) {
			// Bundle.getInt returns 0 for a missing key or a value of another type.
			metaDatavalue = appInfo.metaData.getInt(key);
		}
		return metaDatavalue;
	}

	public static boolean getApplicationMetaBooleanData(String key) {
		ApplicationInfo appInfo = null;
		// The default of true survives only when the package lookup fails; a missing key then
		// reads as false from getBoolean.
		boolean metaDatavalue = true;
		try {
			appInfo = getPackageManager()
					.getApplicationInfo(ContextUtil.getApplicationContext().getPackageName(),
							PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		if (appInfo != null) {
			metaDatavalue = appInfo.metaData.getBoolean(key);
		}
		return metaDatavalue;
	}

	public static String getActivityMetaData(Activity activity, String key) {
		ActivityInfo activityInfo = null;
		try {
			// Queries the calling activity's own component; the next overload queries the activity
			// class passed in as cls instead.
			activityInfo = getPackageManager().getActivityInfo(activity.getComponentName(),
					PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		if (activityInfo != null) {
			// Null on lookup failure or when the key holds no string.
			return activityInfo.metaData.getString(key);
		}
		return null;
	}

	public static String getActivityMetaData(Activity activity, String key, @SuppressWarnings("rawtypes") Class cls) {
		ActivityInfo activityInfo = null;
		try {
			// The component pairs the activity's package with the given class.
			activityInfo = getPackageManager().getActivityInfo(new ComponentName(activity, cls), PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		if (activityInfo != null) {
			return activityInfo.metaData.getString(key);
		}
		return null;
	}

	public static JSONObject getActivityMetaData(Activity activity, String[] keys) {
		ActivityInfo activityInfo = null;
		String metaDatavalue = null;
		JSONObject metaData = null;
		try {
			activityInfo = getPackageManager().getActivityInfo(activity.getComponentName(),
					PackageManager.GET_META_DATA);
			if (activityInfo != null) {
				metaData = new JSONObject();
				for (int i = 0; i < keys.length; i++) {
					metaDatavalue = activityInfo.metaData.getString(keys[i]);
					metaData.put(keys[i], metaDatavalue);
				}
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return metaData;
	}

	public static String getServiceMetaData(String key, Class<?> cls) {
		ComponentName cn = new ComponentName(ContextUtil.getApplicationContext(), cls);
		ServiceInfo serviceInfo = null;
		try {
			// The service is looked up by class within the application's package.
			serviceInfo = getPackageManager().getServiceInfo(cn, PackageManager.GET_META_DATA);

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		if (serviceInfo != null) {
			return serviceInfo.metaData.getString(key);
		}
		return null;
	}

	public static String getReceiverMetaData(String key, @SuppressWarnings("rawtypes") Class clazz) {
		ComponentName cn = new ComponentName(ContextUtil.getApplicationContext(), clazz);
		ActivityInfo reveiver = null;
		try {
			// Receivers are described by ActivityInfo, so the same metaData field is read.
			reveiver = getPackageManager().getReceiverInfo(cn, PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		if (reveiver != null) {
			return reveiver.metaData.getString(key);
		}
		return null;
	}

	/**
	 * 获取应用名称名称
	 */
	public static String getLocalAppName() {
		PackageManager pm = getPackageManager();
		try {
			// Any exception during the label lookup yields an empty string.
			String name = pm.getApplicationInfo(ContextUtil.getApplicationContext().getPackageName(),
					PackageManager.GET_META_DATA).loadLabel(pm).toString();
			return name;
		} catch (Exception e) {
			LyLog.d(e.getLocalizedMessage());
			return "";
		}
	}

	public static String getAppName() {
		PackageManager pm = getPackageManager();
		int labelRes;
		String name = null;
		try {
			// labelRes is 0 when the label is not a resource reference; getString(0) then throws
			// and the code falls through to the app_name string.
			labelRes = pm.getPackageInfo(ContextUtil.getApplicationContext().getPackageName(), 0).applicationInfo.labelRes;
			name = getAppResources().getString(labelRes);
		} catch (Exception e) {
			LyLog.d(e.getLocalizedMessage());
		}
		if (TextUtils.isEmpty(name)) {
			name = findStringByName("app_name");
		}
		return name;
	}

	public static int getAppIcon() {
		PackageManager pm = getPackageManager();
		int iconId = 0;
		try {
			// When the lookup fails or the icon id is 0, a mipmap and then a drawable named
			// "game_icon" are tried; 0 is returned when none exists.
			iconId = pm.getPackageInfo(ContextUtil.getApplicationContext().getPackageName(), 0).applicationInfo.icon;
		} catch (Exception e) {
			LyLog.d(e.getLocalizedMessage());
		}
		if (iconId <= 0) {
			iconId = findMipmapIdByName("game_icon");
		}
		if (iconId <= 0) {
			iconId = findDrawableIdByName("game_icon");
		}
		return iconId;
	}

	public static int parseColor(String colorString) {
		// Rewrites a hex prefix so Color.parseColor accepts it: "0xFF0000" becomes "#FF0000".
		// Input that still fails to parse returns 0, the value of fully transparent black.
		colorString = colorString.replace("0x", "#");
		colorString = colorString.replace("0X", "#");
		Integer color = 0;
		try {
			color = Color.parseColor(colorString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return color;
	}

	public static Context changeLocale(Context context, String locale) {
		//注意失败时返回原context
		Context mContext = context;
		// The stored locale is replaced only when none is stored yet, or when a non-empty,
		// different locale is passed. An empty or null argument keeps the previous choice.
		if(mDefaultLocale == null || (!TextUtils.isEmpty(locale) && !locale.equals(mDefaultLocale))){
			mDefaultLocale = locale;
		}
		if(TextUtils.isEmpty(mDefaultLocale)){
			Resources appResources = mContext.getResources();
			// With no stored locale, a string resource named default_locale must exist, because an
			// id of 0 makes getString throw. If that resource is empty, the context comes back
			// unchanged.
			int localeInt = appResources.getIdentifier("default_locale", "string", mContext.getPackageName());
			mDefaultLocale  = appResources.getString(localeInt);
			if(TextUtils.isEmpty(mDefaultLocale)){
				return mContext;
			}
		}
		if (!TextUtils.isEmpty(mDefaultLocale)) {
			String[] lang;
			// Both "zh_CN" and "zh-CN" split into ["zh", "CN"], while "en" gives ["en"].
			if(mDefaultLocale.contains("_")){
				lang = mDefaultLocale.split("_");
			}else{
				lang = mDefaultLocale.split("-");
			}
			Configuration configuration = mContext.getResources().getConfiguration();
			//判断系统当前语言与改变后的语言是否一致
			boolean locateTheSame;
			// Only the language is compared, so a switch from en-US to en-GB returns early with no
			// change.
			if (Build.VERSION.SDK_INT >= 24) {
				locateTheSame = configuration.getLocales().get(0).getLanguage().equals(lang[0]);
			} else {
				locateTheSame = configuration.locale.getLanguage().equals(lang[0]);
			}
			if(locateTheSame){
				return mContext;
			}
			
			// Takes the country from the split when there are two parts, otherwise from the
			// current default. For example, "fr" with a US default gives fr_US.
			Locale newLocale = new Locale(lang[0], (lang.length == 2) ? lang[1] : Locale.getDefault().getCountry());
			// Changes the process-wide default locale, not just this context.
			Locale.setDefault(newLocale);
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			if (Build.VERSION.SDK_INT >= 17) {
				configuration.setLocale(newLocale);
				// Updates the passed context's resources in place. The application's resources are
				// updated as well when they are a separate object.
				mContext.getResources().updateConfiguration(configuration, dm);
				//update application language
				if ((mContext.getApplicationContext() != null) && (mContext.getApplicationContext().getResources() != mContext.getResources())) {
				setApplicationLanguage(mContext, newLocale);
				}
				// On API 17 and above a new context built from the updated configuration is
				// returned. Below 17, the original context is returned after the in-place update.
				return mContext.createConfigurationContext(configuration);
			} else {
				configuration.locale = newLocale;
				mContext.getResources().updateConfiguration(configuration, dm);
				//update application language
				if ((mContext.getApplicationContext() != null) && (mContext.getApplicationContext().getResources() != mContext.getResources())) {
					setApplicationLanguage(mContext, newLocale);
				}
			}
		}
		return mContext;
	}

	/**
	 * @Method: setApplicationLanguage
	 * @Description: 设置应用语言
	 */
	public static void setApplicationLanguage(Context context, Locale newLocale) {
		// Mutates the application-wide Resources configuration, so every context that shares those
		// Resources sees the new locale.
		Resources resources = context.getApplicationContext().getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		Configuration config = resources.getConfiguration();
		config.locale = newLocale;
		// On API 24 and above the LocaleList defaults and the JVM default locale are also set to
		// the single new locale.
		if (Build.VERSION.SDK_INT >= 24) {
			LocaleList localeList = new LocaleList(newLocale);
			LocaleList.setDefault(localeList);
			config.setLocales(localeList);
			context.getApplicationContext().createConfigurationContext(config);
			Locale.setDefault(newLocale);
		}
		resources.updateConfiguration(config, dm);
	}

	/**
	 * @Method: getAppLocale
	 * @Description: 获取当前语言
	 */
	public static String getAppLocale(Context context){
		Resources appResources = context.getResources();
		// Needs the same default_locale string as changeLocale. When it is empty, the JVM default
		// is used as "en" or "en-US", and its dash form matches the separator changeLocale can
		// split on.
		int localeInt = appResources.getIdentifier("default_locale", "string", context.getPackageName());
        String language = appResources.getString(localeInt);
        if(TextUtils.isEmpty(language)){
        	Locale locale = Locale.getDefault();
        	if(TextUtils.isEmpty(locale.getCountry())){
        		language = locale.getLanguage();
        	}else{
        		language = locale.getLanguage() + "-" + locale.getCountry();
        	}
        }
        return  language;
	}

	public static Bitmap decodeBitmap(String filePath, Integer expectedSize){
		Bitmap bitmap = null;
		BitmapFactory.Options options = null;
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(filePath);
			// With a null expectedSize the file is decoded at full size with null options.
			if (expectedSize != null) {
				options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// The bounds-only pass consumes the stream, which is why it is closed and reopened
				// before the real decode.
				BitmapFactory.decodeStream(inputStream, null, options);
				int width = options.outWidth;
				int height = options.outHeight;
				int scale = 1;
				// The ratio comes from the shorter side. For example, a 1000x3000 image with
				// expectedSize 250 gives round(1000/250) = 4, and decoding then gives 250x750. The
				// decoder may round inSampleSize down to a power of two.
				if (width < height) {
					if (width > expectedSize) {
						scale = Math.round((float) width / (float) expectedSize);
					}
				} else {
					if (height > expectedSize) {
						scale = Math.round((float) height / (float) expectedSize);
					}
				}
				// The clamp handles a negative expectedSize, which would otherwise give a negative
				// ratio.
				if (scale < 1) {
					scale = 1;
				}
				options.inJustDecodeBounds = false;
				options.inSampleSize = scale;
				try {
					inputStream.close();
				} catch (IOException e) {
					LyLog.e("关闭文件流失败：" + filePath);
				}
				inputStream = new FileInputStream(filePath);
			}
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			inputStream.close();
		} catch (Exception e) {
			LyLog.e("读取图片失败：" + filePath);
		} finally {
			try {
				if(inputStream != null){
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	/**
	 * 根据包名判断App是否已安装
	 * 
	 * @param context
	 *            上下文
	 * @param packageName
	 *            包名
	 */
	@Deprecated
	public static boolean isAppInstalled(Context context, String packageName) {
		PackageManager pm = getPackageManager();
		try {
			// Uses the cached application PackageManager; an unknown package throws, and the empty
			// catch turns that into false.
			Object pkg = pm.getPackageInfo(packageName, 0);
			if (pkg != null) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * @param context
	 * @param packageName
	 * @return int APK版本号
	 */
	public static int getApkVersionCode(Context context, String packageName) {
		PackageManager pm = getPackageManager();
		int versionCode = 0;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
			// Returns 0 when the package is not installed.
			versionCode = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			Log.e(TAG, "Package not found. could not get version code.");
		}
		return versionCode;
	}

}
