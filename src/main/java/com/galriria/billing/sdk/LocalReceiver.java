/*
 * Matches a payment-result broadcast to its waiting UpayCallback by trade id and calls it.
 */
package com.galriria.billing.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收计费服务的支付结果, 交给该交易的回调 (只用一次)
 */
class LocalReceiver extends BroadcastReceiver {
	private final Upay upay;

	LocalReceiver(Upay upay) {
		this.upay = upay;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String tradeId = intent.getStringExtra("trade_id");
		// remove takes the callback out, so a repeated or unknown trade id finds nothing and is
		// ignored. A missing result_code reads as RESULT_FAIL, 500.
		UpayCallback callback = upay.mapCallbacks.remove(tradeId);
		if (callback != null) {
			callback.onPaymentResult(intent.getStringExtra("goods_key"), tradeId,
					intent.getIntExtra("result_code", UpayCallback.RESULT_FAIL),
					intent.getStringExtra("message"), intent.getStringExtra("extra"));
		}
	}
}
