/*
 * Drives UserUC and IAPOnlineUC against the UCGameSDK stub and reads their results from the log
 * lines that the UserWrapper, IAPWrapper and UCGameSDK stubs write, shaped as plug-in class,
 * result code, message. setUp resets static state in UCWrapper and the SDK singleton by reflection
 * and builds a fresh activity and UserUC per test, so one test's init or login cannot carry into
 * the next. Plug-in work posted to the main looper only runs at idle(), so each action is followed
 * by idle before the logs are read. Codes seen here: 0 inited or order result, 2 login succeeded
 * or paying page left, 3 paying failed, 4 logout, 5 open centre.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSDK;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The user and pay plug-ins, driven as the game's plug-in framework drives them. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {

    private AppActivity activity;
    private UserUC user;

    @Before
    public void setUp() throws Exception {
        // UCWrapper's and the SDK's static state outlives a test in the sandbox
        reset(UCWrapper.class, null, "mInited", false);
        reset(UCWrapper.class, null, "mLogined", false);
        reset(UCWrapper.class, null, "mAuthCode", "");
        reset(UCWrapper.class, null, "logoutCallback", null);
        reset(UCGameSDK.class, UCGameSDK.defaultSDK(), "mInited", false);
        // Puts the SDK stub back to answering -500, paying page left unpaid, unless a test asks it
        // to pay.
        UCGameSDK.defaultSDK().setPaidForTest(false);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        user = new UserUC(activity);
        // Debug mode starts off; only the init test turns it on to see the plug-in's own debug
        // log.
        user.setDebugMode(false);
    }

    /**
     * Writes a private field by reflection, with a null target for static fields; a renamed field
     * throws NoSuchFieldException and fails setUp.
     */
    private static void reset(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives only the messages logged under one tag, in the order they were written.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * Reads alternating key and value, so table("a", "1", "b", "2") gives {a=1, b=2}; an odd count
     * throws on the last pairs[i + 1].
     */
    private static Hashtable<String, String> table(String... pairs) {
        Hashtable<String, String> table = new Hashtable<>();
        for (int i = 0; i < pairs.length; i += 2) {
            table.put(pairs[i], pairs[i + 1]);
        }
        return table;
    }

    private void init() {
        // The version handed in here is what getPluginVersion returns later, as the first test
        // checks with "2.1".
        user.init(table("PLUGIN_VERSION", "2.1"));
        idle();
    }

    private void initAndLogin() {
        init();
        user.login();
        idle();
    }

    @Test
    public void initReportsInitedWithPluginVersionAndDebugLog() {
        user.setDebugMode(true);
        init();
        // Inited is reported with code 0 under the text Already inited!, as the only UserWrapper
        // line.
        assertEquals(Arrays.asList("UserUC 0 Already inited!"), logs("UserWrapper"));
        assertTrue(user.isInited());
        assertEquals("2.1", user.getPluginVersion());
        assertTrue(logs("UserUC").contains("will init SDK..."));
    }

    @Test
    public void loginSucceedsOnceWithTheSdkSession() {
        // A login before init reports nothing at all, not even a failure.
        user.login();
        idle();
        assertTrue(logs("UserWrapper").isEmpty());

        initAndLogin();
        user.login();
        idle();
        // The second login after a success reports code 2 Already logined! instead of signing in
        // again.
        assertEquals(Arrays.asList("UserUC 0 Already inited!", "UserUC 2 Login Succeed", "UserUC 2 Already logined!"),
                logs("UserWrapper"));
        assertTrue(user.isLogined());
        // The plug-in's session id is the SDK stub's sid, a fresh random UUID per login.
        assertEquals(UCGameSDK.defaultSDK().getSid(), user.getSessionID());
    }

    @Test
    public void sessionDataComesFromTheLogin() throws Exception {
        initAndLogin();
        String sid = user.getSessionID();
        assertFalse(sid.isEmpty());
        assertEquals(sid, new JSONObject(user.getParameters()).getString("sessionid"));
        // The access token is empty and the SDK version is a fixed string, both read with no
        // further SDK call.
        assertEquals("", user.getAccessToken());
        assertEquals("3.5.3.1", user.getSDKVersion());
    }

    @Test
    public void landscapeOnlyUnderTheLandQualifier() {
        // Orientation follows the configuration qualifier only, with no activity involved.
        RuntimeEnvironment.setQualifiers("land");
        assertTrue(UCWrapper.isLandscape(RuntimeEnvironment.getApplication()));
        RuntimeEnvironment.setQualifiers("port");
        assertFalse(UCWrapper.isLandscape(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void roleDataGoesToTheSdk() {
        initAndLogin();
        user.onLogin(table("RoleID", "7", "RoleName", "hero", "Level", "12", "ServerId", "3", "ServerName", "east"));
        // Role keys are renamed for the SDK, RoleID to roleId, Level to roleLevel, ServerId to
        // zoneId, ServerName to zoneName, and sent as loginGameRole, which the stub logs as type
        // then JSON.
        assertEquals(Arrays.asList("loginGameRole {\"roleId\":\"7\",\"roleName\":\"hero\",\"roleLevel\":\"12\","
                + "\"zoneId\":\"3\",\"zoneName\":\"east\"}"), logs("UCGameSDK"));
    }

    @Test
    public void openCenterIsReported() {
        // Opening the centre is reported with code 5 even without init or login.
        user.openCenter();
        idle();
        assertEquals(Arrays.asList("UserUC 5 User Open Center"), logs("UserWrapper"));
    }

    @Test
    public void logoutClearsTheSessionAndTheNextLoginHasANewOne() throws Exception {
        initAndLogin();
        String first = user.getSessionID();
        user.logout();
        idle();
        // Index 2 because entries 0 and 1 are the init and login results.
        assertEquals("UserUC 4 User Logout", logs("UserWrapper").get(2));
        assertFalse(user.isLogined());
        assertEquals("", user.getSessionID());

        user.login();
        idle();
        String second = new JSONObject(user.getParameters()).getString("sessionid");
        // Each login draws a new UUID in the stub, so the two ids differ and getParameters follows
        // the latest one.
        assertNotEquals(first, second);
        assertEquals(user.getSessionID(), second);
    }

    @Test
    public void logoutFromTheSdkMenuClearsTheSession() throws Exception {
        initAndLogin();
        // A logout started from the SDK side reaches the plug-in through the logout listener it
        // set on the stub and clears its state within this call, with no idle needed.
        UCGameSDK.defaultSDK().logout();
        assertFalse(user.isLogined());
        assertEquals("", user.getSessionID());
    }

    @Test
    public void logoutWhenNotLoggedInReportsNothing() {
        init();
        user.logout();
        idle();
        // Logging out while not logged in adds nothing after the init line.
        assertEquals(Arrays.asList("UserUC 0 Already inited!"), logs("UserWrapper"));
    }

    @Test
    public void confirmedExitGoesHomeAndEndsTheProcess() {
        SecurityManager previous = System.getSecurityManager();
        // Allows every permission but turns System.exit into a SecurityException carrying the
        // status, so the test survives the exit; the previous manager is put back in finally. On
        // Java 18 and later, setting a manager needs the JVM to allow it.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The stub's exitSDK answers -702, exit confirmed, so exitGame goes on to the home
            // screen and the exit.
            UserUC.exitGame();
            fail("the process did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // The flags are exactly NEW_TASK and nothing more.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
    }

    private void pay() {
        new IAPOnlineUC(activity).payForProduct(
                table("Amount", "6.5", "RoleID", "7", "RoleName", "hero", "Level", "12", "Extra1", "a,b"));
        idle();
    }

    @Test
    public void unpaidPaymentReportsThePayingPageLeft() {
        init();
        pay();
        // After init the unpaid stub answers -500, reported as code 2, paying page left.
        assertEquals(Arrays.asList("IAPOnlineUC 2 User exit the paying page, return to game page."), logs("IAPWrapper"));
    }

    @Test
    public void paymentBeforeInitFailsAndAPaidOneReportsTheOrder() {
        // The first payment, before init, is answered -10 by the stub and reported as code 3, no
        // init; the second is paid.
        pay();
        init();
        UCGameSDK.defaultSDK().setPaidForTest(true);
        pay();
        List<String> results = logs("IAPWrapper");
        assertEquals("IAPOnlineUC 3 Paying failed: no init", results.get(0));
        // The order id is a random UUID, so only its prefix and the amount 6.5 taken from the
        // table are checked.
        assertTrue(results.get(1), results.get(1).startsWith("IAPOnlineUC 0 Order Result: OrderId="));
        assertTrue(results.get(1), results.get(1).contains(", Amount=6.5, PayWayId="));
    }
}
