/*
 * Checks what the application sets up when Robolectric creates it, how remote preferences are
 * fetched, how game progress is saved encrypted, and how crash reports and log lines are posted.
 * One LoopbackServer for the whole class serves the remote preferences page and records requests.
 * The http.proxyHost and http.proxyPort properties send plain http requests to that server, so the
 * remote host's name arrives only in the Host header. Before each test,
 * TestSupport.resetSingletons clears shared instances so that GameSettings loads afresh.
 */
package com.ixneren.uinu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixneren.ads.lib.IxnerenAds;
import com.ixneren.common.LoopbackServer;
import com.ixneren.common.android.AppGlobals;
import com.ixneren.common.android.ConfigHolder;
import com.ixneren.common.android.CrashReporter;
import com.ixneren.common.android.EnvironmentHolder;
import com.ixneren.common.android.RemoteLog;
import com.ixneren.common.android.RemotePrefs;
import com.ixneren.common.android.SharedHolder;
import com.ixneren.common.android.prefs.Prefs;
import com.ixneren.common.android.prefs.SecurePreferences;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The application's start and the stored progress. The loopback server stands in for the remote
 * preferences host: http requests go to it as their proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
    private static LoopbackServer server;
    private Application app;
    private SharedPreferences prefs;

    @BeforeClass
    public static void serveRemotePrefs() throws Exception {
        server = new LoopbackServer();
        // The page is key=value lines, with spaces allowed around the equals sign and lines
        // starting with # ignored; the fetch test expects greeting and count to be stored as
        // strings.
        server.page("/com.ixneren.uinu", "greeting=hello\ncount = 3\n# comment\n");
        // System properties are global, so stopServer clears them after the class so that other
        // test classes do not use the proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.close();
    }

    @Before
    public void start() throws Exception {
        // Robolectric creates the application for each test, so app here has already run onCreate.
        TestSupport.resetSingletons();
        app = (Application) RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void startSetsUpTrackerEnvironmentLogAdsAndFontButNoCrashReporter() throws Exception {
        // These read what onCreate left behind: the config type, a disabled environment, the
        // RemoteLog url, no SharedHolder, no crash reporter installed, ads and a font ready, and a
        // first installed version of 1.
        assertTrue(AppGlobals.config instanceof AppConfig);
        assertTrue(EnvironmentHolder.get() instanceof ConfigHolder.DisabledDetails);
        assertEquals("https://app-backend.example//rlog", TestSupport.get(RemoteLog.class, "url"));
        assertNull(SharedHolder.instance);
        assertFalse(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
        assertNotNull(IxnerenAds.get());
        assertNotNull(app.font);
        assertEquals(1, prefs.getInt("firstInstalledVersion", -1));

        // Running onCreate again with 0 stored leaves 0, so an existing firstInstalledVersion is
        // not overwritten.
        prefs.edit().putInt("firstInstalledVersion", 0).commit();
        app.onCreate();
        assertEquals(0, prefs.getInt("firstInstalledVersion", -1));
    }

    @Test
    public void remotePrefsAreFetchedAndStoredAsStrings() throws Exception {
        // The fetch runs in the background after start, so the test polls up to 100 times, 100 ms
        // apart, for the count key.
        for (int i = 0; i < 100 && !prefs.contains("count"); i++) {
            Thread.sleep(100);
        }
        assertEquals("hello", prefs.getString("greeting", null));
        assertEquals("3", prefs.getString("count", null));
        LoopbackServer.Request request = server.next();
        assertEquals("/com.ixneren.uinu", request.path);
        // Through the proxy the request path is the package name, and the Host header names the
        // remote host.
        assertEquals("remoteprefs.example", request.headers.getFirst("Host"));
    }

    @Test
    public void aFailedRemotePrefsFetchIsLoggedAndChangesNothing() throws Exception {
        // One URL refuses the connection and the other returns a missing page. In both cases the
        // stored value must survive, and one log line is written per failure, two in all.
        for (String url : new String[] {"http://127.0.0.1:1/prefs", "http://remoteprefs.example/missing"}) {
            SharedHolder.FixedUrlPrefs remote = new SharedHolder.FixedUrlPrefs(url);
            remote.prefs = app.getSharedPreferences("remote-test", 0);
            remote.prefs.edit().putString("greeting", "kept").commit();
            // The thread is started and then joined, so the assertions run only after the fetch
            // has ended.
            RemotePrefs.RefreshThread refresh = new RemotePrefs.RefreshThread(remote, "RemotePrefsRefresh");
            refresh.start();
            refresh.join();
            assertEquals(1, remote.prefs.getAll().size());
            assertEquals("kept", remote.prefs.getString("greeting", null));
        }
        assertEquals(2, ShadowLog.getLogsForTag("RemotePrefs").size());
    }

    @Test
    public void progressIsSavedEncryptedAndReloaded() throws Exception {
        GameSettings settings = GameSettings.getInstance(app);
        settings.currentLevel = "12";
        settings.musicEnabled = false;
        settings.soundEnabled = false;
        settings.tutorialShown = false;
        settings.hintsShown = false;
        settings.levelScores.put("3", 14);
        settings.levelScores.put("7", 20);
        settings.save();

        // Each stored value must be Base64 text of at least 17 characters, not the plain setting.
        for (String key : new String[] {"crl", "ms", "se", "st1", "stwb", "lv"}) {
            assertTrue(key, prefs.getString(key, "").matches("[A-Za-z0-9+/=]{17,}"));
        }
        // Scores are written as id:score pairs, as the next test's input shows, so no colon may
        // appear in the stored text.
        assertFalse(prefs.getString("sl", ":").contains(":"));
        TestSupport.resetSingletons();
        GameSettings reloaded = GameSettings.getInstance(app);
        assertEquals("12", reloaded.currentLevel);
        assertFalse(reloaded.musicEnabled || reloaded.soundEnabled || reloaded.tutorialShown || reloaded.hintsShown);
        assertEquals(Map.of("3", 14, "7", 20), reloaded.levelScores);
    }

    @Test
    public void malformedScoresAreDroppedAndUndecryptableValuesReadAsDefaults() throws Exception {
        SecurePreferences store = Prefs.getPreferences(app);
        // Through SecurePreferences the score list is stored encrypted. Parsing keeps only
        // id:score pairs with an integer score, so 3:14 and 5:8 survive, while bad, 7:x, 9:1:2 and
        // the empty item are dropped.
        store.putString("sl", "3:14,bad,7:x,9:1:2,,5:8");
        store.putString("crl", "9");
        store.commit();
        // Overwriting crl directly with plain text makes it undecryptable, so currentLevel falls
        // back to the default of 1.
        prefs.edit().putString("crl", "plain").commit();
        GameSettings settings = GameSettings.getInstance(app);
        assertEquals(Map.of("3", 14, "5", 8), settings.levelScores);
        assertEquals("1", settings.currentLevel);
    }

    @Test
    public void crashReportsAndLogLinesArePostedToTheirUrls() throws Exception {
        List<Throwable> handed = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // The reporter must hand the crash on to this recording handler. The previous handler is
        // restored in finally so that later tests keep it.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handed.add(ex));
        try {
            CrashReporter reporter = new CrashReporter(app, server.url("/crash"));
            RuntimeException crash = new RuntimeException("boom");
            reporter.uncaughtException(Thread.currentThread(), crash);
            LoopbackServer.Request posted = next("/crash");
            assertEquals("POST", posted.method);
            // The body begins with the exception's toString, that is, the class name followed by
            // the message.
            assertTrue(posted.body.startsWith("java.lang.RuntimeException: boom"));
            assertSame(crash, handed.get(0));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }

        RemoteLog.init(app, server.url("/rlog"));
        RemoteLog.log("a line");
        assertEquals("a line", next("/rlog").body);
    }

    /**
     * Skips recorded requests until one has the given path, since other requests such as the
     * remote preferences fetch may come first. A null from next() ends the loop, and null is
     * returned.
     */
    private static LoopbackServer.Request next(String path) throws InterruptedException {
        LoopbackServer.Request request;
        while ((request = server.next()) != null && !request.path.equals(path)) {
        }
        return request;
    }
}
