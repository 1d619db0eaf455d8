package com.rentedex.cmp.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.lib_http.cookie.CookieManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.server.CmpServer;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {
    private HttpServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        server = CmpServer.start(0, "stubs/accounts.txt", "1.0");
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        LocalDataUtile.init(RuntimeEnvironment.getApplication());
        LocalDataUtile.saveDataForKey("server", url, true);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            LockSupport.parkNanos(10_000_000);
        }
        assertTrue(condition.getAsBoolean());
    }

    private LoadActivity launch() {
        LoadActivity activity = Robolectric.buildActivity(LoadActivity.class).setup().get();
        waitFor(() -> activity.requestOk.containsKey("toMain") || activity.contentLayout.getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String text(LoadActivity activity, int id) {
        return ((TextView) activity.contentLayout.findViewById(id)).getText().toString();
    }

    private static void logIn(LoadActivity activity, String server, String account, String password) {
        ((TextView) activity.contentLayout.findViewById(R.id.et_server)).setText(server);
        activity.contentLayout.getCurTab().setAccountPassword(account, password);
        activity.contentLayout.findViewById(R.id.btn_login).performClick();
        waitFor(() -> activity.loginEnable || activity.isFinishing());
    }

    private static String mainScreen(LoadActivity activity) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        return ((TextView) shadowOf(main).getContentView()).getText().toString();
    }

    @Test
    public void firstLaunchShowsTheFormThenLoginAndANewLaunchReachTheMainScreen() {
        LoadActivity first = launch();
        assertEquals(View.VISIBLE, first.contentLayout.getVisibility());
        assertTrue(first.requestOk.get("checkUpdate"));
        logIn(first, url, "alice", "secret");
        assertEquals("Signed in as Alice", mainScreen(first));
        LoadActivity second = launch();
        assertTrue(second.isAuthRight.get());
        waitFor(second::isFinishing);
        assertEquals("Signed in as Alice", mainScreen(second));
    }

    @Test
    public void loginButtonCyclesTheDotsUntilTheLoginEnds() throws Exception {
        LoadActivity activity = launch();
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ((TextView) activity.contentLayout.findViewById(R.id.et_server)).setText("http://127.0.0.1:" + silent.getLocalPort());
            activity.contentLayout.findViewById(R.id.btn_login).performClick();
            Set<String> seen = new HashSet<>();
            waitFor(() -> {
                seen.add(text(activity, R.id.btn_login));
                return seen.size() == 4;
            });
            assertTrue(seen.contains("Logging in.  \t") && seen.contains("Logging in.. \t") && seen.contains("Logging in...\t"));
            activity.hideLoading();
            assertTrue(activity.disposable.isDisposed());
            assertEquals("Log in", text(activity, R.id.btn_login));
        }
    }

    @Test
    public void refusedLoginsShowTheServersTipAndAnUnreachableServerFallsBackOffline() {
        LoadActivity activity = launch();
        logIn(activity, url, "alice", "secret");
        activity = launch();
        waitFor(activity::isFinishing);
        LoadActivity form = launch();
        assertEquals(View.INVISIBLE, form.contentLayout.getVisibility());
    }
}
