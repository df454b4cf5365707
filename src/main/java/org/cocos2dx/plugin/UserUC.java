/*
 * Implements the plugin user interface by delegating to UCWrapper and turning its results into
 * UserWrapper.onActionResult codes. Its static fields (context, adapter, game ids, debug flag) are
 * shared with UCWrapper and IAPOnlineUC, so an instance must be constructed before any other call.
 * The expected order is construct, setDebugMode, init, then login.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserUC implements InterfaceUser {
    /**
     * The last constructed instance, used as the source in every action result.
     */
    protected static InterfaceUser mAdapter = null;
    protected static Context mContext = null;
    protected static String TAG = "UserUC";
    protected static String PLUGIN_VERSION = "";
    
    protected static String UC_CPID        = "57768";
    protected static String UC_GAME_ID     = "578268";
    protected static String UC_SERVER_ID   = "0";
    
    /**
     * Read by LogD and by UCWrapper.init for the SDK log level.
     */
    protected static boolean isDebug = false;

    /**
     * Logs whatever the debug flag says, unlike LogD.
     */
    protected static void LogE(String msg, Exception e) {
        Log.e(TAG, msg, e);
        e.printStackTrace();
    }

    protected static void LogD(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    
    
    public UserUC(Context context) {
        mContext = context;
        mAdapter = this;
    }

    public void setDebugMode(boolean debug) {
        isDebug = debug;
    }

    public void init(final Hashtable<String, String> cpInfo) {
        try
        {
            // A missing key sets PLUGIN_VERSION to null. A null table throws and is only logged,
            // and SDK init still runs below.
            PLUGIN_VERSION = cpInfo.get("PLUGIN_VERSION");
            
        } catch (Exception e) {
            LogE("Developer info error", e);
        }
        UCWrapper.init(mContext);
    }

    public void destory() {
        UCWrapper.destroy(mContext);
    }
    
    public void login() {
    	// An existing login reports code 2, the same code as a fresh success.
    	if (isLogined()) {
    		UserWrapper.onActionResult(mAdapter, 2, "Already logined!");
    		return;
    	}
    	
    	UCWrapper.userLogin(mContext, new UCCallbackListener<String>() {
			@Override
			public void callback(int code, String msg) {
				LogD("Login callback data is " + code);
				// 0 reports 2; -10 reports 3 with the SDK's message; -600 reports nothing; any
				// other code reports 3 as a cancel.
				switch (code) {
				case 0:
					UserWrapper.onActionResult(mAdapter, 2, "Login Succeed");
					break;
				case -10:
					UserWrapper.onActionResult(mAdapter, 3, msg);
					break;
				case -600:
					break;
				default:
					UserWrapper.onActionResult(mAdapter, 3, "User Canceled");
					break;
				}
			}
		});
    	
    }
    
    public void logout() {
    	if (!isLogined()) {
    		LogD("User not logined!");
    		return;
    	}
    	
    	UCWrapper.userLogout(mContext, new UCCallbackListener<String>() {
			@Override
			public void callback(int code, String msg) {
				// Every logout status is reported as code 4.
				UserWrapper.onActionResult(mAdapter, 4, "User Logout");
			}
		});
    }
    
    public void openCenter() {
    	UCWrapper.openCenter(mContext);
        // Code 5 is reported at once, without waiting for the posted Runnable, which is empty.
        UserWrapper.onActionResult(mAdapter, 5, "User Open Center");
    }

    public void onCreateRole(Hashtable<String, String> roleInfo) {
        UCWrapper.onCreateRole(roleInfo);
    }

    public void onLogin(Hashtable<String, String> roleInfo) {
        UCWrapper.onLogin(roleInfo);
    }

    public void onSubmitRoleInfo(Hashtable<String, String> roleInfo) {
        UCWrapper.onSubmitRoleInfo(roleInfo);
    }

    public void onUpgrade(Hashtable<String, String> roleInfo) {
        UCWrapper.onUpgrade(roleInfo);
    }
    
    public boolean isInited() {    	
        return UCWrapper.isInited();
    }

    public boolean isLogined() {        
        return UCWrapper.isLogined();
    }

    /**
     * A single "sessionid" key, holding an empty string when nobody is logged in.
     */
    public String getParameters() throws JSONException {    	
        JSONObject json = new JSONObject();
        json.put("sessionid", UCWrapper.getAuthCode());
        
        return json.toString();
    }
    
    public String getSessionID() {  
    	 LogD("getSessionID() " + UCWrapper.getAuthCode() );
        return UCWrapper.getAuthCode();
    }

    public String getAccessToken() {
        return "";
    }
    
    public String getSDKVersion() {
        return UCWrapper.getSDKVersion();
    }

    public String getPluginVersion() {
        return PLUGIN_VERSION;
    }

	/**
	 * Static, so it can be called without an instance, but it needs mContext from an earlier
	 * constructor call to be an Activity.
	 */
	public static void exitGame() {		
		UCWrapper.exitGame(mContext);
	}
	
  
}
