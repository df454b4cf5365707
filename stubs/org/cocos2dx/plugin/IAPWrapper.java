// Stand-in for the game's plug-in framework (not served by any registry):
// hands a pay plug-in's result on to the game; with no game here, it logs it.
package org.cocos2dx.plugin;

import android.util.Log;

public class IAPWrapper {

    public static void onPayResult(InterfaceIAP obj, int ret, String msg) {
        Log.i("IAPWrapper", obj.getClass().getSimpleName() + " " + ret + " " + msg);
    }
}
