/*
 * Connects the game to the Upay SDK. init creates the instance, and billingByName pays and posts
 * the outcome to a Handler as a HandlerAbstract message. popupWindowAndBilling asks before paying.
 * The other methods read the app info asset or pass lifecycle calls on.
 */
package com.lorrinia.mengniaokuaipao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

import com.galriria.billing.sdk.Upay;
import com.galriria.billing.sdk.UpayCallback;
import com.galriria.billing.sdk.UpayInitCallback;
import com.galriria.billing.utils.Json;
import com.galriria.billing.utils.Util;
import com.lorrinia.billing.HandlerAbstract;

import java.util.HashMap;

/**
 * The game's side of the billing SDK. Upay reads its key and secret from the manifest meta-data,
 * so its instance is kept under a null app key. Results go to the handler as HandlerAbstract
 * messages.
 */
public class Billing {
	private static final String APP_INFO = "upay_app_info.txt";
	private static final String TAG = "Billing";

	public void init(Activity activity, Handler handler) {
		Upay.initInstance(activity, null, null, new UpayInitCallback() {

			@Override
			public void onInitResult(int resultCode, String msg) {
				Log.i(TAG, "init " + resultCode + " " + msg);
			}
		});
	}

	public void billingByName(Activity activity, final String billingname,
			final Handler handler, String extra) {
		Upay.getInstance(null).pay(billingname, extra, new UpayCallback() {

			@Override
			public void onPaymentResult(String goodsKey, String tradeId, int resultCode,
					String errorMsg, String extra) {
				// 200 maps to SUCCESS, 400 to CANCEL, and every other code to a failure. Example:
				// 500 posts what 1, with arg1 500 and obj the billing name.
				int what = resultCode == RESULT_SUCCESS ? HandlerAbstract.SUCCESS
						: resultCode == RESULT_CANCEL ? HandlerAbstract.CANCEL : HandlerAbstract.FAIL;
				handler.obtainMessage(what, resultCode, 0, billingname).sendToTarget();
			}
		});
	}

	// Asks first; only a confirmation bills.
	public void popupWindowAndBilling(final Activity activity, final String billingname,
			final Handler handler) {
		new AlertDialog.Builder(activity).setTitle("购买").setMessage("确认购买吗？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						billingByName(activity, billingname, handler, null);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining never reaches Upay, yet it posts the same CANCEL message a
						// cancelled payment would, with arg1 400, so the handler treats both
						// alike.
						handler.obtainMessage(HandlerAbstract.CANCEL, UpayCallback.RESULT_CANCEL, 0,
								billingname).sendToTarget();
					}
				}).show();
	}

	// Every key of the app info asset, "tel" among them.
	public HashMap<String, String> getBillingInitParams(Activity activity) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The asset is read and parsed on every call, as it is in getCustomerId, and its top value
		// must be a JSON object.
		Json info = Json.parse(Util.loadAssetsText(activity, APP_INFO));
		for (String key : info.keys()) {
			// getStr gives non-string values as their text.
			params.put(key, info.getStr(key));
		}
		return params;
	}

	public static String getCustomerId(Activity activity) {
		// A missing channel key gives null.
		return Json.parse(Util.loadAssetsText(activity, APP_INFO)).getStr("channel");
	}

	public void destroy(Activity activity) {
		// Uses the same null-key instance that init registers.
		Upay.getInstance(null).exit();
	}

	// Upay has nothing to do on pause and resume.
	public void pause(Activity activity) {
	}

	public void resume(Activity activity) {
	}

}
