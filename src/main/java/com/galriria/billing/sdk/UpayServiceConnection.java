/*
 * When bound, stores the billing service interface, opens a session with the credentials held on
 * Upay, and reports the outcome to the init callback registered under that app key.
 */
package com.galriria.billing.sdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galriria.billing.IUpayService;

/**
 * 与计费服务的连接: 连上后打开会话, 并回答该 appKey 的初始化回调 (200 成功, 500 失败)
 */
class UpayServiceConnection implements ServiceConnection {
	private final Upay upay;

	UpayServiceConnection(Upay upay) {
		this.upay = upay;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// service is set before openSession, so it stays set even when opening the session throws.
		upay.service = IUpayService.Stub.asInterface(binder);
		int code = UpayCallback.RESULT_SUCCESS;
		String msg = "ok";
		try {
			upay.session = upay.service.openSession(upay.appKey, upay.appSecret,
					upay.channelKey, upay.buildDate, upay.certHash);
		} catch (Exception e) {
			code = UpayCallback.RESULT_FAIL;
			msg = String.valueOf(e);
		}
		// get leaves the callback registered, so every reconnection reports again.
		UpayInitCallback callback = upay.mapInitCallbacks.get(upay.appKey);
		if (callback != null) {
			callback.onInitResult(code, msg);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Only service is cleared; session keeps its last value.
		upay.service = null;
	}
}
