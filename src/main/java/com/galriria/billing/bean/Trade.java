/*
 * An immutable trade record that can cross process boundaries as a Parcelable.
 */
package com.galriria.billing.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 交易: 状态 1 已支付, 0 未支付
 */
public class Trade implements Parcelable {
	public final String tradeId, goodsKey, extra;
	public final int status;

	public Trade(String tradeId, String goodsKey, String extra, int status) {
		this.tradeId = tradeId;
		this.goodsKey = goodsKey;
		this.extra = extra;
		this.status = status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Fields are written in this order, and CREATOR reads them back in the same order.
		out.writeString(tradeId);
		out.writeString(goodsKey);
		out.writeString(extra);
		out.writeInt(status);
	}

	public static final Creator<Trade> CREATOR = new Creator<Trade>() {
		@Override
		public Trade createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the reads match the write order;
			// reordering either side would swap fields.
			return new Trade(in.readString(), in.readString(), in.readString(), in.readInt());
		}

		@Override
		public Trade[] newArray(int size) {
			return new Trade[size];
		}
	};
}
