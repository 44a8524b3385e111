/*
 * Entry point for a billing service, with one Upay object per app key kept in a static map.
 * initInstance resolves the key, secret, channel and build date from the arguments, then manifest
 * meta-data, then a JSON asset, then fixed defaults. It then builds an instance whose init binds a
 * local billing service, registers a broadcast receiver and stores the init callback. The static
 * context set by initInstance is shared by every instance, and getInstance reads it, so
 * initInstance must run first. Later calls such as pay, getTrade and the log methods forward to
 * the bound service with the session id, and exit unbinds it.
 */
package com.galriria.billing.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.RemoteException;

import com.galriria.billing.IUpayService;
import com.galriria.billing.UpayConstant;
import com.galriria.billing.bean.Trade;
import com.galriria.billing.utils.Json;
import com.galriria.billing.utils.Util;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 计费sdk入口, 按 appKey 保存 Upay 实例
 */
public class Upay {


	
	// 标记是否已初始化
	private boolean initialized = false;
	private boolean appInstalled = false;
	// 服务端session Id
	int session = 0;
	/**
	 * Values resolved by initInstance and stored once per instance by init.
	 */
	String appKey;
	String appSecret;
	String channelKey;
	long buildDate;
	/**
	 * Holds the encoded bytes of the app's first signing certificate, or stays null if none could
	 * be read.
	 */
	byte[] certHash;

	/**
	 * Every service call goes through this reference without a null check, so it must be set
	 * before pay, getTrade, verifySmsPay or any log call.
	 */
	IUpayService service;
	// 支付回调
	HashMap<String, UpayCallback> mapCallbacks = new HashMap<String, UpayCallback>();
	// 初始化回调
	HashMap<String, UpayInitCallback> mapInitCallbacks = new HashMap<String, UpayInitCallback>();
	private LocalReceiver receiver;

	private static final HashMap<String, Upay> mapInstances = new HashMap<String, Upay>();
	private static Context context;

	/**
	 * Returns the first non-null option, or defaultValue if all are null; for example,
	 * choose("default", null, "meta", "json") returns "meta".
	 */
	private static final Object choose(Object defaultValue, Object... options) {
		Object result = defaultValue;
		for (Object obj : options) {
			if (obj != null) {
				result = obj;
				break;
			}
		}
		return result;
	}

	/**
	 * 从隐式 Intent 获取显式 Intent.
	 * 只有恰好匹配到一个服务时才返回显式 Intent, 否则返回 null.
	 */
	public static Intent createExplicitFromImplicitIntent(Context context,
			Intent implicitIntent) {
		// Retrieve all services that can match the given intent
		PackageManager pm = context.getPackageManager();
		// Resolves the implicit Intent against installed services; zero or several matches both
		// lead to null below.
		List<ResolveInfo> resInfo = pm.queryIntentServices(implicitIntent, 0);

		// Make sure only one match was found
		if (resInfo == null || resInfo.size() != 1) {

			return null;
		}

		// Get component info and create ComponentName
		ResolveInfo serviceInfo = resInfo.get(0);
		String packageName = serviceInfo.serviceInfo.packageName;
		String className = serviceInfo.serviceInfo.name;
		ComponentName component = new ComponentName(packageName, className);

		// Create a new intent. Use the old one for extras and such reuse
		Intent explicitIntent = new Intent(implicitIntent);

		// Set the component to be explicit
		explicitIntent.setComponent(component);

		return explicitIntent;
	}

	/**
	 * 获取 Upay 实例
	 */
	public static final Upay getInstance(String appKey) {
		// An empty Bundle stands in when the app has no meta-data, so the lookups below return
		// null instead of throwing.
		Bundle metaData = new Bundle();
        try {
        	
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
            	metaData = info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
		// The key comes from the argument or else the UPAY_APPKEY meta-data, but the map lookup
		// uses the argument, so a null argument returns null.
		Object xappKey = choose(null, appKey, metaData.get("UPAY_APPKEY"));
		if (xappKey == null) {
			throw new NullPointerException("appKey must be specified");
		}
		return mapInstances.get(appKey);
	}
	

	private Upay()  {

	}

	/**
	 * 初始化Upay
	 */
	private void init(String appKey, String appSecret, String channelKey,
			Long buildDate, int overwriteForce, final UpayInitCallback callback) {
		// The start time is saved on every call, even when the instance is already initialized, so
		// the live event logged by exit measures from the latest init call.
		Util.saveLong(context, "start_time", System.currentTimeMillis());
		if (initialized) {
			return;
		}
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.channelKey = channelKey;
		this.buildDate = buildDate;
		Util.saveInt(context, "update_enabled", overwriteForce);
		
		try {
			// Any failure while reading signatures is ignored and leaves certHash unchanged.
			Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			Signature signature = (signatures != null && signatures.length > 0) ? signatures[0] : null;
			if (signature != null)
				certHash = signature.toByteArray();
		} catch (Exception e) {
			
		}
		
		/**
		 * 应用更新后删除旧的dex和解压的资源包
		 */
		try {
			// 记录的修改时间不存在或早于应用的修改时间
			if (!new File(UpayConstant.DEX_UPDATATIME_PATH).exists() || Long.valueOf(Util.loadLocalText(UpayConstant.DEX_UPDATATIME_PATH)) < Util.appLastModified(context) ) {

				// The dex file and unpacked resources are deleted when no update time is recorded
				// or the recorded time is older than the app's last modification; if reading or
				// parsing the record throws, only the unpacked resources are deleted.
				File dexFile = new File(context.getDir("dex", 0)
						.getAbsolutePath() + "/classes.dex");
				// 删除dex
				if (dexFile.exists()) {
					Util.deleteFile(dexFile);
				}
				Util.deleteFile(new File(UpayConstant.PACK_UNZIP_PATH));
			}
		} catch(Exception e){
			Util.deleteFile(new File(UpayConstant.PACK_UNZIP_PATH)); 
		} 
		
		Intent it = new Intent();
		// The action is the host package name plus ".LocalService"; it becomes explicit only when
		// exactly one service matches, otherwise the implicit Intent is used.
		it.setAction(context.getPackageName() + ".LocalService");
		Intent mExplicitFromImplicitIntent = createExplicitFromImplicitIntent(context, it);
		if (mExplicitFromImplicitIntent != null) {
			it = new Intent(mExplicitFromImplicitIntent);
		}

		// A failed bind throws before the callback is stored and before initialized is set, so a
		// later init on the same object tries again.
		if (!context.bindService(it, conn, Context.BIND_AUTO_CREATE)) {
			throw new IllegalStateException("Cannot start billing service");
		}
		mapInitCallbacks.put(appKey, callback);
		receiver = new LocalReceiver(this);
		context.registerReceiver(receiver, new IntentFilter(
				"com.galriria.billing.UpayCallback"));
		initialized = true;
		
	}

	/**
	 * 初始化Upay
	 * 
	 * @param context
	 *            上下文
	 * @param appKey
	 *            应用标识
	 * @param appSecret
	 *            应用密钥
	 * @param channelKey
	 *            渠道标识
	 * @param buildDate
	 *            打包日期
	 * @param overwriteForce
	 *            更新开关, 保存为 update_enabled
	 * @param callback
	 *            初始化结果回调
	 */
	public static final Upay initInstance(Context context, String appKey,
			String appSecret, String channelKey, String buildDate,
			int overwriteForce, final UpayInitCallback callback) {
		
		Upay.context = context;
		// An Activity is replaced by its application context, so the static field does not hold on
		// to a screen.
		if (context instanceof Activity) {
			Upay.context = ((Activity) context).getApplicationContext();
		}
		Bundle metaData = new Bundle();
        try {
        	
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
            	metaData = info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
        	
        }
		// upay_app_info.txt is preferred over app_info.txt, and an empty object is used when
		// neither asset exists.
		Json channel = Json.parse(Util.assetExist(context, "upay_app_info.txt") ? Util.loadAssetsText(context, "upay_app_info.txt") :
					(Util.assetExist(context, "app_info.txt") ? Util.loadAssetsText(context, "app_info.txt") : "{}"));  
		
		Object xappKey = choose(null, appKey, metaData.get("UPAY_APPKEY"));
		Object xappSecret = choose(null, appSecret, metaData.get("UPAY_APPSECRET"));
		if (xappKey == null || xappSecret == null) {
			throw new NullPointerException("appKey and appSecret must be specified");
		}
		// Order of precedence: argument, then meta-data, then the asset's channel field, then
		// "default".
		channelKey = choose("default", channelKey, metaData.get("UPAY_CHANNELKEY"), channel.getStr("channel")).toString();
		// The build date is resolved the same way and must match yyyyMMdd, because it is parsed
		// into milliseconds below.
		buildDate = choose("20140101", buildDate, metaData.get("UPAY_BUILDDATE"), channel.getStr("build_date")).toString();
		// Each call creates a new object, so the initialized guard in init only stops repeat calls
		// on the same instance.
		Upay instance = new Upay();
		instance.init(xappKey.toString(), xappSecret.toString(), channelKey,
				Util.parseDate("yyyyMMdd", buildDate).getTime(), overwriteForce, callback);
	
		mapInstances.put(appKey, instance);
		
		return instance;
	}

	/**
	 * 初始化Upay
	 * 
	 * @param context
	 *            上下文
	 * @param appKey
	 *            应用标识
	 * @param appSecret
	 *            应用密钥
	 * @param overwriteForce
	 *            更新开关, 保存为 update_enabled
	 * @param callback
	 *            初始化结果回调
	 */
	public static final Upay initInstance(Context context, String appKey,
			String appSecret, int overwriteForce, final UpayInitCallback callback) {
		// Passes null channel and build date, so both are resolved from meta-data, the asset or
		// their defaults.
		return initInstance(context, appKey, appSecret, null, null,
				overwriteForce, callback);
	}

	/**
	 * 初始化Upay
	 * 
	 * @param context
	 *            上下文
	 * @param appKey
	 *            应用标识
	 * @param appSecret
	 *            应用密钥
	 * @param callback
	 *            初始化结果回调
	 */
	public static final Upay initInstance(Context context, String appKey,
			String appSecret, final UpayInitCallback callback) {
		return initInstance(context, appKey, appSecret, null, null, callback);
	}

	/**
	 * 初始化Upay
	 * 
	 * @param context
	 *            上下文
	 * @param appKey
	 *            应用标识
	 * @param appSecret
	 *            应用密钥
	 * @param channelKey
	 *            渠道标识
	 * @param buildDate
	 *            打包日期
	 * @param callback
	 *            初始化结果回调
	 */
	public static final Upay initInstance(Context context, String appKey,
			String appSecret, String channelKey, String buildDate,
			final UpayInitCallback callback) {
		// Uses 0 as the update switch.
		return initInstance(context, appKey, appSecret, channelKey, buildDate,
				0, callback);
	}

	/**
	 * 与计费服务的连接
	 */
	private ServiceConnection conn = new UpayServiceConnection(this);

	/**
	 * 退出Upay
	 */
	public void exit() {
	
		try {
			// Logs an upay_app_live periodic event with result 200, spanning from the saved start
			// time to now, before tearing down.
			logPeriodicEvent(null, "upay_app_live", 200, 0, Util.getLong(context, "start_time"), System.currentTimeMillis(), 0, "");
			context.unregisterReceiver(receiver);
			context.unbindService(conn);
		} catch (Exception e) {}
	}

	/**
	 * 获取交易
	 * 
	 * @param tradeId
	 *            交易标识
	 * @return 交易实例，获取不到时返回null值
	 */
	public Trade getTrade(String tradeId) {
		// Stays null when the remote call throws, matching the documented null result.
		Trade trade = null;
		try {
			trade = service.getTrade(session, tradeId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return trade;
	}

	/**
	 * 记录充值消费事件
	 * @param cpUid 游戏内玩家id
	 * @param item 消费项目
	 * @param number 数量
	 * @param price 价格
	 * @param levels 游戏等级
	 * @param intExtra 整形预留参数
	 * @param strExtra 字符型预留参数
	 * 
	 */
	public void logConsumeEvent(String cpUid, String item, int number, int price, int levels, int intExtra, String strExtra) {
		Json params = Json.createObject("cp_uid", Util.ifEmpty(cpUid, ""),
				"item", item, "number", number, "price", price, "levels", levels,
					"int_extra", intExtra, "str_extra", strExtra);
		try {
			service.logEvent(session, "custom_consume", params.asObject().toString());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记录一次即时任务
	 * 
	 * @param cpUid 游戏内玩家id
	 * @param names 任务名称
	 * @param result 任务结果
	 * @param levels 游戏等级
	 * @param intExtra 整形预留参数
	 * @param strExtra 字符型预留参数
	 */
	public void logIncidentEvent(String cpUid, String names, int result, int levels, int intExtra, String strExtra) {
		Json params = Json.createObject("cp_uid", Util.ifEmpty(cpUid, ""),
				"names", names, "result", result, "levels", levels,
					"int_extra", intExtra, "str_extra", strExtra);
		try {
			service.logEvent(session, "custom_incident", params.asObject().toString());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记录一次某时段内的任务
	 * 
	 * @param cpUid 游戏内玩家id
	 * @param names 任务名称
	 * @param result 任务结果
	 * @param levels 游戏等级
	 * @param startTime 任务开始时间
	 * @param endTime 任务结束时间
	 * @param intExtra 整形预留参数
	 * @param strExtra 字符型预留参数
	 */
	public void logPeriodicEvent(String cpUid, String names, int result, int levels, long startTime, long endTime, int intExtra, String strExtra) {
		
		// Times are sent in whole seconds; for example, 90500 ms becomes 90.
		Json params = Json.createObject("cp_uid", Util.ifEmpty(cpUid, ""),
				"names", names, "result", result, "levels", levels,
					"start_time", (int)(startTime/1000), "end_time", (int)(endTime/1000),
					"int_extra", intExtra, "str_extra", strExtra);
		try {
			service.logEvent(session, "custom_periodic", params.asObject().toString());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 交易接口
	 */
	public String pay(String goodsKey, String extra,
			final UpayCallback callback) {
		if (goodsKey == null || callback == null) {
			throw new NullPointerException(
					"goodsKey and callback must not be null");
		}
		// When Util.unFastDoubleClick returns false, no payment starts and null is returned.
		if (Util.unFastDoubleClick()) {
			try {
				String tradeId = service.pay(session, goodsKey, extra);
				// The callback is stored under the trade id the service returned, so the result
				// for that trade can be routed to it.
				mapCallbacks.put(tradeId, callback);
				return tradeId;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 校验短信支付结果
	 */
	public int verifySmsPay(String checkInfo) {
		// A RemoteException leaves the status at 0.
		int status = 0;
		try {
			status = service.verifySmsPay(checkInfo);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return status;
	}

}
