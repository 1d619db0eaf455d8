/*
 * Robolectric tests of LoadActivity's login against a CmpServer stub, which is started for each
 * test on a free port and saved as the server URL. The top-level helpers are shared with the other
 * test files: they launch and settle the activity, fill in and submit the form, and read the
 * MainActivity it started. waitFor advances the main looper and sleeps between checks, so
 * background work and posted UI work both get to run.
 */
package com.rentedex.cmp.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.rentedex.cmp.R
import com.rentedex.cmp.cmpex.CMPErrorCode
import com.rentedex.cmp.common.utils.safe.AndroidDesUtil
import com.rentedex.cmp.lib_http.cookie.CookieManager
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo
import com.rentedex.cmp.m3_base.utils.LocalDataUtile
import com.rentedex.cmp.manager.updateapp.CMPCheckUpdate
import com.rentedex.cmp.server.CmpServer
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import java.util.concurrent.locks.LockSupport
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

fun waitFor(condition: () -> Boolean) {
    // Up to 300 rounds of 20 ms looper time plus a 10 ms real sleep, so about 3 s of wall time
    // before the final assertion fails.
    for (i in 1..300) {
        if (condition()) return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        LockSupport.parkNanos(10_000_000)
    }
    assertTrue(condition())
}

fun launch(): LoadActivity = Robolectric.buildActivity(LoadActivity::class.java).setup().get().also {
    // Settled means it finished on its own, showed the form, or showed the update prompt.
    waitFor { it.isFinishing || it.contentLayout.visibility == View.VISIBLE || CMPCheckUpdate.isUpdateShow.get() }
}

fun LoadActivity.field(id: Int): TextView = contentLayout.findViewById<TextView>(id)!!

fun LoadActivity.logIn(server: String, account: String, password: String) {
    field(R.id.et_server).text = server
    contentLayout.curTab.setAccountPassword(account, password)
    field(R.id.btn_login).performClick()
    // Returns once loginEnable is back, which marks the end of the login, or once the activity has
    // moved on.
    waitFor { loginEnable || isFinishing }
}

fun LoadActivity.mainScreen(): String {
    // Takes the next started intent off the shadow's queue, so each call reads a new start.
    val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(this).nextStartedActivity).setup().get()
    return (shadowOf(main).contentView as TextView).text.toString()
}

@RunWith(RobolectricTestRunner::class)
class LoadActivityTest {
    private lateinit var server: HttpServer
    private lateinit var url: String

    @Before
    fun startServer() {
        // Port 0 lets the system choose a free port, which is then read back into url.
        server = CmpServer.start(0, "stubs/accounts.txt", "1.0")
        url = "http://127.0.0.1:${server.address.port}"
        LocalDataUtile.init(RuntimeEnvironment.getApplication())
        LocalDataUtile.saveDataForKey("server", url, true)
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun firstLaunchShowsTheFormThenLoginAndANewLaunchReachTheMainScreen() {
        val first = launch()
        // The first launch shows the form. After the login, the second launch finds a valid auth
        // and finishes by itself.
        assertEquals(true, first.requestOk["checkUpdate"])
        first.logIn(url, "alice", "secret")
        assertEquals("Signed in as Alice", first.mainScreen())
        val second = launch()
        assertTrue(second.isAuthRight.get())
        waitFor { second.isFinishing }
        assertEquals("Signed in as Alice", second.mainScreen())
    }

    @Test
    fun loginButtonCyclesTheDotsUntilTheLoginEnds() {
        val activity = launch()
        // A socket that listens but never accepts keeps the login pending, so the button can be
        // seen cycling its dot frames until hideLoading disposes the animation.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use {
            activity.field(R.id.et_server).text = "http://127.0.0.1:${it.localPort}"
            activity.field(R.id.btn_login).performClick()
            val seen = mutableSetOf<String>()
            waitFor { seen.add(activity.field(R.id.btn_login).text.toString()); seen.size == 4 }
            assertEquals(setOf("Log in", "Logging in.  \t", "Logging in.. \t", "Logging in...\t"), seen)
            activity.hideLoading()
            assertTrue(activity.disposable.isDisposed)
        }
    }

    @Test
    fun wrongPasswordShowsTheTipAndClearsTheSavedOneAndNoServerShowsItsError() {
        launch().logIn(url, "alice", "secret")
        // After a good login, a bad password is expected to clear both the stored password and the
        // session token.
        stopServer()
        startServer()
        val form = launch()
        form.logIn(url, "alice", "bad")
        assertEquals("Wrong password", form.field(R.id.tv_tip).text)
        assertEquals("", CMPUserInfoManager.getUserInfo().userPassword)
        assertEquals("", CookieManager.getSession()!!.token)
        stopServer()
        // With the stub stopped and the login type saved as false, the tip shows the connection
        // error.
        form.contentLayout.saveLoginType(false)
        form.logIn(url, "alice", "secret")
        assertEquals("The server cannot be reached", form.field(R.id.tv_tip).text)
    }

    @Test
    fun anotherAppHandsInTheAccountWithANewIntent() {
        val activity = launch()
        activity.onNewIntent(Intent().putExtra("server", url).putExtra("account", "alice").putExtra("password", "secret"))
        waitFor { activity.isFinishing }
        assertEquals("Signed in as Alice", activity.mainScreen())
    }

    /**
     * Calls onError directly with a chosen CMPErrorCode to reach branches the stub never returns,
     * and 400 ms of looper time lets the posted UI work finish.
     */
    private fun LoadActivity.error(auto: Boolean, code: Int, message: String, detail: String = "") {
        val listener = LoadActivity.AccountLoginListener(this, "alice")
        listener.isAuto = auto
        requestOk.remove("login")
        listener.onError(CMPErrorCode(code, message, detail))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }

    @Test
    fun errorBranchesTheServerDoesNotGive() {
        val activity = launch()
        val tab = activity.contentLayout.curTab
        // Code -3010 inside the message JSON gives a fixed tip, and -3005 shows its message in a
        // dialog. 2002 with a ticket clears the password after OK and stores the ticket as the
        // session id. Other codes, while the verify field shows, put the message in the tip.
        activity.error(false, 1, """{"code":"-3010"}""")
        assertEquals("This account may not log in now", activity.field(R.id.tv_tip).text)
        activity.error(false, -3005, "Bind this device")
        assertEquals("Bind this device", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        tab.setAccountPassword("alice", "secret")
        activity.error(false, 2002, "Changed", """{"ticket":"t1","verify_code_enable":true,"verify_code_url":"v"}""")
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", tab.password)
        assertEquals("t1", CookieManager.getSession()!!.jsessionId)
        tab.verifyVisible = true
        activity.error(false, 9, "Wrong code")
        assertEquals("Wrong code", activity.field(R.id.tv_tip).text)
        // When the stored user matches the form, an automatic -1001 error opens the main screen in
        // offline mode.
        CMPUserInfoManager.setUserInfo(UserInfo(AndroidDesUtil.encode("alice"), "secret", "1", "Alice"))
        tab.setAccountPassword("alice", "secret")
        activity.error(true, -1001, "Down")
        assertEquals("Signed in offline as Alice", activity.mainScreen())
        activity.error(false, 9, "Dropped")
        assertEquals("Wrong code", activity.field(R.id.tv_tip).text)
        val phone = launch()
        // With phone login saved, a generic failure is expected to set loginFailedLast and then
        // finish the activity.
        phone.contentLayout.saveLoginType(true)
        phone.contentLayout.curTab.setAccountPassword("alice", "secret")
        phone.error(false, 1, "Busy")
        assertTrue(phone.loginFailedLast)
        waitFor { phone.isFinishing }
    }

    @Test
    fun serverChangeRebuildsTheFormAndReplacesTheWebView() {
        val activity = launch()
        // Logging in to another server is expected to replace the web view with one loading the
        // upgrade page, and to keep the typed password.
        val old = activity.appView
        val second = CmpServer.start(0, "stubs/accounts.txt", "1.0")
        val secondUrl = "http://127.0.0.1:${second.address.port}"
        activity.logIn(secondUrl, "alice", "bad")
        waitFor { activity.appViewCopy == null }
        assertEquals("bad", activity.contentLayout.curTab.password)
        assertNotSame(old, activity.appView)
        assertEquals("file:///android_asset/m3datauprage.html?auto=false", shadowOf(activity.appView.view as WebView).lastLoadedUrl)
        activity.logIn(secondUrl, "alice", "secret")
        assertEquals("Signed in as Alice", activity.mainScreen())
        second.stop(0)
    }
}
