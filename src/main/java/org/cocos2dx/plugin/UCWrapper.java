/*
 * Static bridge around the game SDK, holding session state that UserUC reads: whether init and
 * login succeeded, and the session id. init configures and initializes the SDK once on the main
 * thread and registers logoutListener. userLogin needs a finished init and no current login; it
 * stores the caller's callback and then starts the SDK login. loginListener records the result and
 * forwards it. Logout and exit clear the state, and the SDK's listeners, not the public methods,
 * are what change it.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;

import java.util.Hashtable;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class UCWrapper {

    /**
     * Set only by initListener, and only true after a status 0 callback.
     */
    private static boolean mInited = false;
    private static boolean mLogined = false;
    /**
     * Holds the SDK session id after a successful login, and the empty string otherwise.
     */
    private static String mAuthCode = "";
    /**
     * Replaced on every userLogin. loginListener calls it unconditionally, so SDK login must only
     * be started through userLogin.
     */
    private static UCCallbackListener<String> loginCallback = null;
    private static UCCallbackListener<String> logoutCallback = null;
  

    /**
     * Status 0 marks init done and reports code 0; every other status, -100 included, clears the
     * flag and reports 1.
     */
    private static UCCallbackListener<String> initListener = new UCCallbackListener<String>() {
		@Override
		public void callback(int statuscode, String msg) {
			switch (statuscode) {
			case 0:
				mInited = true;
				UserWrapper.onActionResult(UserUC.mAdapter, 0, "Already inited!");
				break;
			case -100:
				mInited = false;
				UserWrapper.onActionResult(UserUC.mAdapter, 1, "init failed!");
				break;
			default:
				mInited = false;
				UserWrapper.onActionResult(UserUC.mAdapter, 1, "init failed!");
				break;
			}
		}
	};

	
	private static UCCallbackListener<String> loginListener = new UCCallbackListener<String>() {
		@Override
		public void callback(int statuscode, String msg) {
			UserUC.LogD("UCGameSDK login result: code=" + statuscode + ", msg=" + msg);
			switch (statuscode) {
			case 0:
				mLogined = true;
				// Read right after success and exposed through getAuthCode to UserUC's session id
				// and parameters.
				mAuthCode = UCGameSDK.defaultSDK().getSid();
				break;
			case -600:
				// show the SDK float button
				try {
					UCGameSDK.defaultSDK().createFloatButton((Activity) UserUC.mContext, floatButtonListener);
					UCGameSDK.defaultSDK().showFloatButton((Activity) UserUC.mContext, 0.20D, 0.20D, true);
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				} catch (UCFloatButtonCreateException e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}
			// Forwarded for every status, -600 included, after the flags are updated, so the
			// callback already sees the new login state.
			loginCallback.callback(statuscode, msg);			
		}
	};  

	
	/**
	 * Registered in init through setLogoutNotifyListener, so it fires for any logout the SDK
	 * reports. It clears the state, destroys the float button, then forwards to the stored
	 * callback if there is one.
	 */
	private static UCCallbackListener<String> logoutListener = new UCCallbackListener<String>() {
		@Override
		public void callback(int statuscode, String msg) {
			mLogined = false;
			mAuthCode = "";
			 UCGameSDK.defaultSDK().destoryFloatButton((Activity) UserUC.mContext);
			 if (logoutCallback != null) {
				 logoutCallback.callback(statuscode, msg);
			 }
			 
		}
	};

	
	private static UCCallbackListener<String> floatButtonListener = new UCCallbackListener<String>() {
		@Override
		public void callback(int code, String msg) {
			UserUC.LogD("Received float menu operation: code=" + code + ", msg=" + msg);
		}
	};


    
	public static void init(final Context ctx) {
        // mInited only turns true later, in initListener, so each call made before that callback
        // posts another initialization.
        if (!mInited) {
	        PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
		            try {
		            	GameParamInfo gpi = new GameParamInfo();
		            	gpi.setFeatureSwitch(new FeatureSwitch(true, false));
		            	// The ids are parsed from UserUC's strings; a non-numeric value throws
		            	// NumberFormatException, which is not caught here.
		            	gpi.setGameId(Integer.parseInt(UserUC.UC_GAME_ID));
		        		gpi.setCpId(Integer.parseInt(UserUC.UC_CPID));
		        		gpi.setServerId(Integer.parseInt(UserUC.UC_SERVER_ID));
		        		
		        		UserUC.LogD("will init SDK...");
		        		
		        		UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);
		        		UCGameSDK.defaultSDK().setLogoutNotifyListener(logoutListener);
		        		UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
		        		// Follows UserUC.isDebug at the moment this runs, so setDebugMode must be
		        		// called before init to change the SDK log level.
		        		UCLogLevel ucLogLevel = null;
		        		if (UserUC.isDebug) {
		        			ucLogLevel = UCLogLevel.DEBUG;
		        		} else {
		        			ucLogLevel = UCLogLevel.ERROR;
		        		}
		        		UCGameSDK.defaultSDK().setLogLevel(ucLogLevel);
		                
		        		UCGameSDK.defaultSDK().initSDK((Activity)ctx, ucLogLevel, false, gpi, initListener);
		            } catch (UCCallbackListenerNullException e) {
		                e.printStackTrace();
		            }					
				}	        	
	        });  
        }
    }
    
    public static String getSDKVersion() {
    	return "3.5.3.1";
    }
    
    /**
     * Returns true only for landscape; any other orientation value counts as portrait.
     */
    public static boolean isLandscape(Context ctx) {
        Configuration configuration = ctx.getResources().getConfiguration();
        int ori = configuration.orientation;
        if (ori != Configuration.ORIENTATION_LANDSCAPE && ori != Configuration.ORIENTATION_PORTRAIT) {
        	ori = Configuration.ORIENTATION_PORTRAIT;
        }
        return  ori == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void destroy(Context ctx) {    	

    }

    public static void exitGame(Context ctx) {
    	// Only status -702 acts; every other status is just logged.
    	UCGameSDK.defaultSDK().exitSDK((Activity)ctx, new UCCallbackListener<String>() {
			@Override
			public void callback(int statuscode, String msg) {
				UserUC.LogD("UCGameSDK exit: code=" + statuscode + ", msg=" + msg);
				switch (statuscode) {
				case -702:
					// leave to the home screen and end the process
					mLogined = false;
					mAuthCode = "";
					
					Intent intent = new Intent(Intent.ACTION_MAIN);  
					intent.addCategory(Intent.CATEGORY_HOME);  
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
					AppActivity.getContext().startActivity(intent);  
					// Ends the process right after sending the home intent, so nothing after this
					// line runs.
					System.exit(0);  
										
					break;
				default:
					break;
				}
			}
		});
    }
    
    public static void openCenter(final Context ctx) {
    	PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
			}
    	});
    }
    
    public static void userLogin(final Context ctx, final UCCallbackListener<String> callback) {
    	// Returns without calling the callback when init has not finished or a login is active;
    	// UserUC.login checks the login state itself and reports it first.
    	if (!mInited || mLogined) return;
    	loginCallback = callback;
    	PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
		        try {
					// Uses UserUC.mContext, not the ctx argument.
					UCGameSDK.defaultSDK().login((Activity)UserUC.mContext, loginListener);
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}					
			}	        	
        });                    
    }
    
    public static void userLogout(final Context ctx, final UCCallbackListener<String> callback) {
    	// Stored before the SDK logout so logoutListener can forward the result to it.
    	logoutCallback = callback;
        PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
		            try {
		            	UCGameSDK.defaultSDK().logout();
					} catch (UCCallbackListenerNullException e) {
						e.printStackTrace();
					}
			}        	
        });        
    }
    
    public static boolean isInited() {
    	return mInited;
    }
    
    public static boolean isLogined() {
    	return mLogined;
    }
    
    public static String getAuthCode() {
    	return mAuthCode;
    }
    
    /**
     * Maps the game's role keys to the SDK's field names and submits them under "loginGameRole".
     * With org.json, putting a null value removes the key, so a missing entry is simply left out.
     */
    public static void onLogin(final Hashtable<String, String> devInfo) {

        try {
            JSONObject jsonExData = new JSONObject();
            jsonExData.put("roleId",devInfo.get("RoleID"));
            jsonExData.put("roleName",devInfo.get("RoleName"));
            jsonExData.put("roleLevel",devInfo.get("Level"));
            jsonExData.put("zoneId",devInfo.get("ServerId"));
            jsonExData.put("zoneName",devInfo.get("ServerName"));
            UCGameSDK.defaultSDK().submitExtendData("loginGameRole",jsonExData);            

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    
    public static void onCreateRole(final Hashtable<String, String> devInfo) {
    	
    }
    
    public static void onSubmitRoleInfo(final Hashtable<String, String> devInfo) {
                  
    }

    public static void onUpgrade(final Hashtable<String, String> devInfo) {
                    
    }

}
