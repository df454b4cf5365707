// Stand-in for the UC game SDK (a sign-in and billing service, not rebuilt here):
// it signs nobody in and takes no money. Its answers follow the codes that the
// plug-ins handle: init 0, login 0 with a new session id, exit -702 (confirmed),
// pay -10 before init and -500 (paying page left, unpaid) after it, unless a
// test's own call to setPaidForTest has set it to pay.
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.UUID;

import org.json.JSONObject;

public class UCGameSDK {

    private static final UCGameSDK sInstance = new UCGameSDK();

    private boolean mInited = false;
    private boolean mPaid = false;
    private String mSid = "";
    private UCCallbackListener<String> mLogoutListener = null;

    public static UCGameSDK defaultSDK() {
        return sInstance;
    }

    private static void check(Object listener) throws UCCallbackListenerNullException {
        if (listener == null) {
            throw new UCCallbackListenerNullException("listener is null");
        }
    }

    public void setOrientation(UCOrientation orientation) {
    }

    public void setLoginUISwitch(UCLoginFaceType type) {
    }

    public void setLogLevel(UCLogLevel level) {
    }

    public void setLogoutNotifyListener(UCCallbackListener<String> listener) {
        mLogoutListener = listener;
    }

    public void initSDK(Activity activity, UCLogLevel level, boolean debug, GameParamInfo info,
            UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        check(listener);
        mInited = true;
        listener.callback(0, "init succeeded");
    }

    public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        check(listener);
        // Answers at once, inside this call and with no login screen, using a fresh random session
        // id, where the SDK answers only after the player has signed in.
        mSid = UUID.randomUUID().toString();
        listener.callback(0, "login succeeded");
    }

    public String getSid() {
        return mSid;
    }

    public void logout() throws UCCallbackListenerNullException {
        check(mLogoutListener);
        mSid = "";
        mLogoutListener.callback(0, "logout succeeded");
    }

    public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
        listener.callback(-702, "exit confirmed");
    }

    /**
     * Only logs the type and data under the UCGameSDK tag, which PluginsTest reads back, instead
     * of sending them to the service.
     */
    public void submitExtendData(String type, JSONObject data) {
        Log.i("UCGameSDK", type + " " + data);
    }

    public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException, UCFloatButtonCreateException {
        check(listener);
    }

    public void showFloatButton(Activity activity, double x, double y, boolean visible) {
    }

    public void destoryFloatButton(Activity activity) {
    }

    /** Only a test's own call sets the stand-in to pay. */
    public void setPaidForTest(boolean paid) {
        mPaid = paid;
    }

    public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
            throws UCCallbackListenerNullException {
        check(listener);
        if (!mInited) {
            listener.callback(-10, null);
        } else if (!mPaid) {
            listener.callback(-500, null);
        } else {
            listener.callback(0, new OrderInfo(UUID.randomUUID().toString(), info.getAmount(), 1, "stand-in"));
        }
    }
}
