/*
 * Dispatches a billing result message to one of three overridable hooks by its what value and
 * ignores any other value. Each hook only logs, so a subclass that overrides a hook keeps the log
 * line only by calling super.
 */
package com.lorrinia.billing;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Receives billing results: msg.what is the outcome, msg.obj the billing name and msg.arg1 the
 * result code. Subclasses add their reaction to the logging done here.
 */
public abstract class HandlerAbstract extends Handler {
	public static final int SUCCESS = 0;
	public static final int FAIL = 1;
	public static final int CANCEL = 2;
	private static final String TAG = "Billing";

	@Override
	public void handleMessage(Message msg) {
		// obj must be a String, or the cast throws before dispatch.
		String billingname = (String) msg.obj;
		switch (msg.what) {
		case SUCCESS:
			onSuccess(billingname, msg);
			break;
		case FAIL:
			onFail(billingname, msg);
			break;
		case CANCEL:
			onCancel(billingname, msg);
			break;
		default:
			break;
		}
	}

	protected void onSuccess(String billingname, Message msg) {
		Log.i(TAG, "success " + billingname + " code " + msg.arg1);
	}

	protected void onFail(String billingname, Message msg) {
		Log.i(TAG, "fail " + billingname + " code " + msg.arg1);
	}

	protected void onCancel(String billingname, Message msg) {
		// A cancel leaves out the code, which Billing sets to 400 for every cancel.
		Log.i(TAG, "cancel " + billingname);
	}

}
