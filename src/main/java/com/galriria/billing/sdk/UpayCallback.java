/*
 * Billing.billingByName maps these codes onto HandlerAbstract message kinds and treats any code
 * other than 200 and 400 as a failure.
 */
package com.galriria.billing.sdk;

/**
 * 支付结果回调
 */
public interface UpayCallback {
	// 支付成功
	int RESULT_SUCCESS = 200;
	// 用户取消
	int RESULT_CANCEL = 400;
	// 支付失败
	int RESULT_FAIL = 500;

	void onPaymentResult(String goodsKey, String tradeId, int resultCode,
			String errorMsg, String extra);
}
