/*
 * Builds one AppActivity and drives UserUC through init, login, role data, user centre and logout,
 * with an IAPOnlineUC payment in between. After each call it drains the main looper, because the
 * plug-ins' work and their logged results are posted there and would not run otherwise. It then
 * serves a 4000-byte package from a local HTTP server and polls until UpdateModule has written the
 * file and started the installer. Plug-in results reach stdout only through the log stream set
 * near the start.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Hashtable;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.UpdateModule;
import org.cocos2dx.plugin.IAPOnlineUC;
import org.cocos2dx.plugin.UserUC;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's part, which is not here: it loads the plug-ins into the running
 * activity, drives each job once, and prints what comes back.
 * Run it with: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /**
     * Runs everything queued on the main looper before printing the marker, so each result logged
     * by the plug-ins prints above the step it belongs to.
     */
    private static void step(String what) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + what + " done");
    }

    @Test
    public void run() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Set after the activity is built, so only logs written from here on, the plug-ins'
        // results among them, go to stdout.
        ShadowLog.stream = System.out;

        UserUC user = new UserUC(activity);
        IAPOnlineUC iap = new IAPOnlineUC(activity);

        Hashtable<String, String> cpInfo = new Hashtable<>();
        cpInfo.put("PLUGIN_VERSION", "1.0.0");
        // Init comes first: against the UCGameSDK stub a payment made before init is answered as
        // failed with no init.
        user.init(cpInfo);
        step("init");

        user.login();
        step("login");
        // getParameters gives the session as JSON whose sessionid is the id the login just
        // produced.
        System.out.println("session: " + user.getParameters());

        Hashtable<String, String> role = new Hashtable<>();
        role.put("RoleID", "1001");
        role.put("RoleName", "hero");
        role.put("Level", "12");
        role.put("ServerId", "3");
        role.put("ServerName", "server 3");
        user.onLogin(role);
        step("role data");

        Hashtable<String, String> product = new Hashtable<>();
        product.put("Amount", "6.0");
        product.put("RoleID", "1001");
        product.put("RoleName", "hero");
        product.put("Level", "12");
        product.put("Extra1", "order,1");
        // With init done and the stub not set to pay, this is answered -500 and reported as the
        // paying page left, not as an order.
        iap.payForProduct(product);
        step("pay");

        user.openCenter();
        step("user centre");

        user.logout();
        step("logout");

        byte[] pkg = new byte[4000];
        // Port 0 lets the system pick a free port, which the URL below reads back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.apk", exchange -> {
            exchange.sendResponseHeaders(200, pkg.length);
            exchange.getResponseBody().write(pkg);
            exchange.close();
        });
        server.start();
        File file = new File(activity.getCacheDir(), "update.apk");
        UpdateModule update = new UpdateModule();
        update.initMsgHanlder();
        update.downloadPackage("http://127.0.0.1:" + server.getAddress().getPort() + "/update.apk", file.getPath());
        // Polls at most 500 times at 10 ms, about 5 seconds, idling the main looper each pass so
        // the download's posted progress and finish can run; it stops early once an activity has
        // been started.
        for (int i = 0; i < 500 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);
        System.out.println("== update: downloaded " + file.length() + " bytes");
        // Unlike the peek in the loop, this takes the started intent off the queue.
        Intent install = shadowOf(activity).getNextStartedActivity();
        System.out.println("== install intent: " + install + " " + install.getData());
    }
}
