package com.ixdario.cn.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixdario.cn.ApplicationData;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 公共工具：尺寸换算、键盘、设备信息、日期格式。用全局的 ApplicationData 作为 Context。
 */
public class Tools {

	private static Context getContext() {
		return ApplicationData.getInstance();
	}

	/********************** 尺寸 **********************/

	/** dp 转 px */
	public static int dipToPixel(double dip) {
		float density = getContext().getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	/** px 转 dp */
	public static int PixTodip(int pix) {
		float density = getContext().getResources().getDisplayMetrics().density;
		return (int) (pix / density + 0.5f);
	}

	/** sp 转 px */
	public static int spToPx(int sp) {
		float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * scaledDensity + 0.5f);
	}

	public static int getScreenWidth() {
		return getContext().getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return getContext().getResources().getDisplayMetrics().heightPixels;
	}

	/********************** 键盘 **********************/

	public static void closeKeyBoard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** 可见区域比屏幕矮出 100dp 以上时，认为键盘是打开的 */
	public static boolean isKeyBoard(Activity activity) {
		Rect r = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		return getScreenHeight() - r.bottom > dipToPixel(100);
	}

	public static void showKeyBoard(EditText editText, Context context) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideSoftInput(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/********************** 设备与应用 **********************/

	/** 没有权限或取不到时返回 null */
	public static String getIMEI() {
		try {
			TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public static String getIMSI() {
		try {
			TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getSubscriberId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public static String getMacAddress() {
		try {
			WifiManager wifi = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return wifi.getConnectionInfo().getMacAddress();
		} catch (SecurityException e) {
			return null;
		}
	}

	public static String getDevice() {
		return Build.DEVICE;
	}

	/** 手机型号 */
	public static String getPhoneModel() {
		return Build.MODEL;
	}

	/** 系统版本 */
	public static String getSDK() {
		return Build.VERSION.RELEASE;
	}

	public static int getVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getVersionName() {
		try {
			return getContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getPackageName() {
		return getContext().getPackageName();
	}

	/** 渠道号，取 manifest 的 meta-data UMENG_CHANNEL，没有时为 0 */
	public static int getChannel() {
		try {
			ApplicationInfo info = getContext().getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				return info.metaData.getInt("UMENG_CHANNEL", 0);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/** 网络类型：wifi、移动网络的接入点名，无网络时为空串 */
	public static String getAPNType() {
		ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		String extra = info.getExtraInfo();
		return extra == null ? "" : extra.toLowerCase();
	}

	/** 是否安装了某个应用（支付宝、微信） */
	public static boolean getApplicationExies(String packageName) {
		try {
			getContext().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 安装下载好的 apk */
	public static void installApk(Context context, String path) {
		File file = new File(path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		if (getVersion() >= 24) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			uri = FileProvider.getUriForFile(context, "com.ixdario.cn.camer", file);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/** 打开拨号界面 */
	public static void openSystemPhone(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 手机号码校验 */
	public static boolean isMobile(String phone) {
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	/********************** 日期 **********************/

	public static String getDateFormat(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	public static String getDate(long time, String pattern) {
		return getDateFormat(time, pattern);
	}

	/** yyyy-MM-dd 转 Date，格式不对时为 null */
	public static Date getDate(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 月份标题，如 2017年06月 */
	public static String getDate(Calendar calendar) {
		return getDateFormat(calendar.getTimeInMillis(), "yyyy年MM月");
	}

	/** 按格式解析时间字符串，格式不对时为 0 */
	public static long getTime(String time, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** 日期键 yyyy-MM-dd */
	public static String getCurrentDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/** 日期数字 yyyyMMdd */
	public static int getCurrentDate(long time) {
		return Integer.parseInt(getDateFormat(time, "yyyyMMdd"));
	}

	public static String getCurrentDateDay(Date date) {
		return getCurrentDate(date);
	}

	public static String getCurrentDateTime(long time) {
		return getDateFormat(time, "yyyy-MM-dd HH:mm");
	}

	/** yyyy-MM-dd HH:mm 转 Date，格式不对时为 null */
	public static Date getCurrentDateTimeWith(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 月份数字 yyyyMM，可跨年比较 */
	public static int getCurrentMoth(Calendar calendar) {
		return calendar.get(Calendar.YEAR) * 100 + calendar.get(Calendar.MONTH) + 1;
	}

	/** 当月第一天 */
	public static String getStartDate(Calendar calendar) {
		Calendar c = (Calendar) calendar.clone();
		c.set(Calendar.DAY_OF_MONTH, 1);
		return getCurrentDate(c.getTime());
	}

	/** 当月最后一天 */
	public static String getEndDate(Calendar calendar) {
		Calendar c = (Calendar) calendar.clone();
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return getCurrentDate(c.getTime());
	}

	/** begin 到 end 之间每个月一号零点的时间 */
	public static List<Long> getMonth(long end, long begin) {
		List<Long> months = new ArrayList<Long>();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(begin);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		while (c.getTimeInMillis() <= end) {
			months.add(c.getTimeInMillis());
			c.add(Calendar.MONTH, 1);
		}
		return months;
	}

	/** 是否同一周（周一为一周的第一天） */
	public static boolean isSameWeek(Calendar one, Calendar two) {
		return weekStart(one).equals(weekStart(two));
	}

	private static String weekStart(Calendar calendar) {
		Calendar c = (Calendar) calendar.clone();
		int offset = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		c.add(Calendar.DAY_OF_MONTH, -offset);
		return getCurrentDate(c.getTime());
	}

	/** 订单服务时间，如 06月18日 (周一) 14:00 */
	public static String getOrderServiceTime(String time) {
		return getDateFormat(Long.parseLong(time), "MM月dd日 (EE) HH:mm").replace("星期", "周");
	}

	/** 星期，如 周一 */
	public static String getOrderServiceTime(long time) {
		return getDateFormat(time, "EE").replace("星期", "周");
	}

	/** 上次刷新时间的描述：刚刚、n分钟前、n小时前、n天前 */
	public static String showRuleTime(long then, long now) {
		long minutes = (now - then) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 60 * 24) {
			return minutes / 60 + "小时前";
		}
		return minutes / (60 * 24) + "天前";
	}
}
