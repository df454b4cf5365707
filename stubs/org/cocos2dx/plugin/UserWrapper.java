// Stand-in for the game's plug-in framework (not served by any registry):
// hands a user plug-in's result on to the game; with no game here, it logs it.
package org.cocos2dx.plugin;

import android.util.Log;

public class UserWrapper {

    public static void onActionResult(InterfaceUser obj, int ret, String msg) {
        Log.i("UserWrapper", obj.getClass().getSimpleName() + " " + ret + " " + msg);
    }
}
