package com.galriria.billing;

import com.galriria.billing.bean.Trade;

interface IUpayService {
	// 打开会话, 返回 session id
	int openSession(String appKey, String appSecret, String channelKey, long buildDate, in byte[] certHash);
	String pay(int session, String goodsKey, String extra);
	Trade getTrade(int session, String tradeId);
	void logEvent(int session, String eventName, String params);
	int verifySmsPay(String checkInfo);
}
