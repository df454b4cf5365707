/*
 * Payment adapter for the game SDK. payForProduct copies fields from the game's key/value table
 * into a PaymentInfo and starts the SDK pay flow on the main thread. The SDK answers through the
 * static payListener, which maps its status codes to plugin result codes. payResult then reports
 * them through IAPWrapper using the most recently constructed instance. UserUC must already hold a
 * context, because pay uses UserUC.mContext.
 */
package org.cocos2dx.plugin;

import android.content.Context;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.Hashtable;

public class IAPOnlineUC implements InterfaceIAP {

	/**
	 * Static because payListener and payResult are static; it stays null until an instance is
	 * constructed.
	 */
	private static IAPOnlineUC mAdapter = null;
	
    public IAPOnlineUC(Context context) {
    	mAdapter = this;
    }

    public void configDeveloperInfo(Hashtable<String, String> devInfo) {

    }

    public void payForProduct(Hashtable<String, String> info) {
    	UserUC.LogD("payForProduct invoked " + info.toString());
    	
    	// Final copy so the anonymous Runnable can capture the table.
    	final Hashtable<String, String> curInfo = info;
        PluginWrapper.runOnMainThread(new Runnable() {
        	@Override
            public void run() {
                try {
            		PaymentInfo payInfo = new PaymentInfo();
            		payInfo.setAllowContinuousPay(false);
            		// Only UCCallbackListenerNullException is caught, so a missing or non-numeric
            		// Amount throws out of this Runnable. "6" becomes 6.0.
            		float price = Float.parseFloat(curInfo.get("Amount"));
            		payInfo.setAmount(price);
            		payInfo.setServerId(0);
            		String cpRole = curInfo.get("RoleID");
            		payInfo.setRoleId(cpRole);
            		String roleName = curInfo.get("RoleName");
            		payInfo.setRoleName(roleName);
            		String roleLevel = curInfo.get("Level");
            		payInfo.setGrade(roleLevel);
            		
            		String custom = curInfo.get("Extra1");
            		// Every comma becomes a hyphen, e.g. "a,b,c" becomes "a-b-c". A missing Extra1
            		// throws here.
            		custom = custom.replace(",", "-");
            		
            		payInfo.setCustomInfo(custom);

            		UCGameSDK.defaultSDK().pay(UserUC.mContext, payInfo, payListener);
                } catch (UCCallbackListenerNullException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static void payResult(int ret, String msg) {
    	IAPWrapper.onPayResult(mAdapter, ret, msg);
		UserUC.LogD("IAPOnlineQH360 result : " + ret + " msg : " + msg);
    }
    
    /**
     * Mapping: status 0 with an order gives 0 with order details; status 0 without an order gives
     * 1; -500 gives 2; -10 gives 3; any other status gives 1 with the raw code in the message.
     */
    private static UCCallbackListener<OrderInfo> payListener = new UCCallbackListener<OrderInfo>() {
		@Override
		public void callback(int statuscode, OrderInfo orderInfo) {

			String callbackInfo = "";
			switch (statuscode) {
			case 0:
				if (orderInfo != null) {
					String orderId = orderInfo.getOrderId();
					float amount = orderInfo.getOrderAmount();
					int payWay = orderInfo.getPayWay();
					String payWayName = orderInfo.getPayWayName();
					callbackInfo = "Order Result: OrderId=" + orderId
							+ ", Amount=" + amount + ", PayWayId=" + payWay
							+ ", PayWayName=" + payWayName;
					payResult(statuscode, callbackInfo);
				} else {
					callbackInfo = "Received empty order result";
					payResult(1, callbackInfo);
				}
				break;
			case -500:
				callbackInfo = "User exit the paying page, return to game page.";
				payResult(2, callbackInfo);
				break;
			case -10:
				callbackInfo = "Paying failed: no init";
				payResult(3, callbackInfo);
				break;
			default:
				callbackInfo = "Unknown paying result code: code=" + statuscode;
				payResult(1, callbackInfo);
				break;
			}
		}
	};
}
