/*
 * Tests UpdateModule.downloadPackage twice: against a local HTTP server serving a 3000-byte
 * package, and against a port with nothing listening. The success path checks that the activity is
 * paused, the screen kept on, the progress dialog shown and deaf to Back, then closed at full
 * progress, the file matching the bytes served and an install intent for it started. The failure
 * path checks the dialog closes, the activity resumes and neither a file nor an installer appears.
 * The download finishes asynchronously, so both tests idle the main looper in a polling loop
 * before checking its outcome.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateModuleTest {

    /** The running activity, counting the pauses and resumes that UpdateModule calls. */
    public static class WatchedActivity extends AppActivity {
        /**
         * Counters written on the main looper and read by assertions; setup() already passes
         * through onResume once, so resumes is 1 and pauses 0 before any download starts.
         */
        final AtomicInteger pauses = new AtomicInteger();
        final AtomicInteger resumes = new AtomicInteger();

        @Override
        protected void onPause() {
            super.onPause();
            pauses.incrementAndGet();
        }

        @Override
        protected void onResume() {
            super.onResume();
            resumes.incrementAndGet();
        }
    }

    private WatchedActivity activity;
    private File file;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(WatchedActivity.class).setup().get();
        file = new File(activity.getCacheDir(), "update.apk");
    }

    /**
     * Polls at most 1000 times at 10 ms, about 10 seconds, and returns quietly on timeout, leaving
     * the assertions after it to report the failure.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A fresh UpdateModule per call, with initMsgHanlder before downloadPackage as in HostExample;
     * the single idle lets whatever downloadPackage posted to the main looper run before the
     * caller checks pauses and the dialog.
     */
    private void download(String url) {
        UpdateModule update = new UpdateModule();
        update.initMsgHanlder();
        update.downloadPackage(url, file.getPath());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadShowsProgressWritesTheFileAndStartsTheInstaller() throws Exception {
        // Each byte is i * 7 cut to 8 bits, for example index 40 gives 280 - 256 = 24, so a
        // shifted, truncated or reordered write fails the array comparison below.
        byte[] pkg = new byte[3000];
        for (int i = 0; i < pkg.length; i++) {
            pkg[i] = (byte) (i * 7);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.apk", exchange -> {
            // The declared length, 3000, is what the test expects as the dialog's maximum.
            exchange.sendResponseHeaders(200, pkg.length);
            exchange.getResponseBody().write(pkg);
            exchange.close();
        });
        server.start();
        try {
            download("http://127.0.0.1:" + server.getAddress().getPort() + "/update.apk");

            // One pause means the module paused the activity when the download began, since setup
            // itself left the count at 0.
            assertEquals(1, activity.pauses.get());
            assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
            ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Back press and release both report handled while the dialog stays up, so Back cannot
            // cancel an update in progress.
            assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
            assertTrue(dialog.isShowing());

            // Peek leaves the intent queued for getNextStartedActivity further down.
            idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

            assertFalse(dialog.isShowing());
            // Max and progress both equal to 3000 show the bar was sized from the content length
            // and ran to the end.
            assertEquals(pkg.length, dialog.getMax());
            assertEquals(pkg.length, dialog.getProgress());
            assertArrayEquals(pkg, Files.readAllBytes(file.toPath()));
            Intent install = shadowOf(activity).getNextStartedActivity();
            assertNotNull(install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals(Uri.fromFile(file), install.getData());
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedDownloadClosesTheDialogAndResumesTheActivityWithNoFileOrInstaller() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once yields a local port with nothing
        // listening, so the download fails on connect.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        download("http://127.0.0.1:" + closedPort + "/update.apk");
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();

        // Two resumes are the one from setup plus one from the module after the failure.
        idleUntil(() -> activity.resumes.get() == 2 && !dialog.isShowing());

        assertEquals(2, activity.resumes.get());
        assertFalse(dialog.isShowing());
        assertFalse(file.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
