/*
 * Connects an Activity to the Billing service and to Umeng analytics. The constructor sets the
 * analytics key and channel, then starts Billing with one shared handler. That handler sends each
 * result by billing name: success becomes a numeric index passed to MyCanvas.jiFeiChengGong, and
 * failure or cancel shows a toast. The lifecycle methods forward pause, resume and destroy to
 * analytics and Billing.
 */
package com.lorrinia.mengniaokuaipao;

import android.app.Activity;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lorrinia.billing.HandlerAbstract;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

public class MokBillingManager {

	Activity act;
	private static final String UMENG_APPKEY = "YOUR_UMENG_APPKEY";
	public MokBillingManager(Activity act) {
		super();
		this.act = act;
		init();
	}

	public static  String kefudianhua="";
	private void init() {
		AnalyticsConfig.setAppkey(UMENG_APPKEY);//设置友盟key
		// The channel is the customer id with every hyphen removed.
		AnalyticsConfig.setChannel(Billing.getCustomerId(getThis()).replace("-", ""));//设置渠道id
		new Billing().init(getThis(), handler);
		    	
	}

	/**
	 * Each callback calls the superclass handling first, then this class's routing.
	 */
	private HandlerAbstract handler = new HandlerAbstract() {

		@Override
		protected void onSuccess(String billingname, Message msg) {
			super.onSuccess(billingname, msg);

			billingSuccess(billingname,msg);
		}

		@Override
		protected void onFail(String billingname, Message msg) {
			super.onFail(billingname, msg);

			billingFail(billingname);
			Log.i("msg:", msg.toString());
			Toast.makeText(getThis(), "计费失败", Toast.LENGTH_LONG).show();

		}

		@Override
		protected void onCancel(String billingname, Message msg) {
			super.onCancel(billingname, msg);

			billingCancel(billingname);
			Toast.makeText(getThis(), "计费取消", Toast.LENGTH_LONG).show();

		}

	};
	public void getTel(){
	}
	/**
	 * Starts the purchase on the UI thread; the result arrives later through handler, not as a
	 * return value.
	 */
	public void doBilling(final String billingname) {
		  getThis().runOnUiThread(new Runnable(){ 

		            @Override
		            public void run() { 
		            	new Billing().billingByName(getThis(), billingname, handler, null); //按名称计费    
		            } 
		        }); 
		

	}
	public void doPopupBilling(){
		// The tel value is only logged, and a failed lookup is logged too, without stopping the
		// purchase below.
		try {
			
			String tel = (String) new Billing().getBillingInitParams(getThis()).get("tel"); //获取tel值
			
			Log.i("InitParam:", tel);
			
		} catch (Exception e) {
			
			Log.e("InitParam:", "参数不存在");
			
		}
		// Always bills "sb", which billingSuccess maps to index 3.
		new Billing().popupWindowAndBilling(getThis(), "sb", handler); //提示客户计费并计费
		

	}
	
	public void onExit() {
		
		getThis().finish();

		// Ends the whole process right after finish, so lifecycle callbacks still pending may not
		// run.
		System.exit(0);
		
	}

	public void onPause() {

		MobclickAgent.onPause(getThis());
		new Billing().pause(getThis());
	}

	public void onDestroy() {

		new Billing().destroy(getThis());

	}

	public void onResume() {

		MobclickAgent.onResume(getThis());
		new Billing().resume(getThis());

	}
	private void billingSuccess(String billingname,Message msg) {

		// Known names map in order to indexes 0–17 (for example, "ca" gives 8), and unknown names
		// change nothing.
		if (billingname.equals("hb")) {
			MyCanvas.jiFeiChengGong(0);
		} else if (billingname.equals("yh")) {
			MyCanvas.jiFeiChengGong(1);
		} else if (billingname.equals("sa")) {
			MyCanvas.jiFeiChengGong(2);
		} else if (billingname.equals("sb")) {
			MyCanvas.jiFeiChengGong(3);
		} else if (billingname.equals("sc")) {
			MyCanvas.jiFeiChengGong(4);
		} else if (billingname.equals("sd")) {
			MyCanvas.jiFeiChengGong(5);
		} else if (billingname.equals("hh")) {
			MyCanvas.jiFeiChengGong(6);
		
		} else if (billingname.equals("dj")) {
			MyCanvas.jiFeiChengGong(7);
		} else if (billingname.equals("ca")) {
			MyCanvas.jiFeiChengGong(8);
		} else if (billingname.equals("cb")) {
			MyCanvas.jiFeiChengGong(9);
		} else if (billingname.equals("cc")) {
			MyCanvas.jiFeiChengGong(10);
		
		}
		
		else if (billingname.equals("cd")) {
			MyCanvas.jiFeiChengGong(11);
		
		}
		
		
		
		else if (billingname.equals("ja")) {
			MyCanvas.jiFeiChengGong(12);
		
		}else if (billingname.equals("jb")) {
			MyCanvas.jiFeiChengGong(13);
		
		}else if (billingname.equals("jc")) {
			MyCanvas.jiFeiChengGong(14);
		
		}
		
		else if (billingname.equals("jl")) {
			MyCanvas.jiFeiChengGong(15);
		
		}	
		else if (billingname.equals("bx")) {
			MyCanvas.jiFeiChengGong(16);
		
		}	
		else if (billingname.equals("qb")) {
			MyCanvas.jiFeiChengGong(17);
		
		}	
	}

	/**
	 * Failure and cancel change no game state; the handler's toasts are the only effect.
	 */
	private void billingFail(String billingname) {

	}

	private void billingCancel(String billingname) {

	}

	private Activity getThis() {
		return act;

	}

}
