// Stands in for the billing service: opens sessions, records trades and events, and answers every
// payment unpaid unless a test has called setPaid(true).
package com.galriria.billing;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galriria.billing.bean.Trade;
import com.galriria.billing.sdk.UpayCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalService extends Service {
	// each entry: event name, a space, the params JSON
	public final List<String> events = new ArrayList<String>();
	private final HashMap<String, Trade> trades = new HashMap<String, Trade>();
	private int sessions;
	private boolean paid;

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	private final IUpayService.Stub binder = new IUpayService.Stub() {
		@Override
		public int openSession(String appKey, String appSecret, String channelKey, long buildDate, byte[] certHash) {
			return ++sessions;
		}

		@Override
		public String pay(int session, String goodsKey, String extra) {
			Trade trade = new Trade(String.valueOf(trades.size() + 1), goodsKey, extra, paid ? 1 : 0);
			trades.put(trade.tradeId, trade);
			sendBroadcast(new Intent("com.galriria.billing.UpayCallback")
					.putExtra("trade_id", trade.tradeId).putExtra("goods_key", goodsKey).putExtra("extra", extra)
					.putExtra("result_code", paid ? UpayCallback.RESULT_SUCCESS : UpayCallback.RESULT_FAIL)
					.putExtra("message", paid ? "paid" : "unpaid"));
			return trade.tradeId;
		}

		@Override
		public Trade getTrade(int session, String tradeId) {
			return trades.get(tradeId);
		}

		@Override
		public void logEvent(int session, String eventName, String params) {
			events.add(eventName + " " + params);
		}

		@Override
		public int verifySmsPay(String checkInfo) {
			Trade trade = trades.get(checkInfo);
			return trade == null ? 0 : trade.status;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
