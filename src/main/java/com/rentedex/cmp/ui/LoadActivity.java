/*
 * Runs the app's launch and login screen. It queues an update check and then an auth check as
 * ordered dialogs, and a passed auth check starts an automatic login with the stored password.
 * Each login goes through the static LoginUtile, whose outcomes reach AccountLoginListener. The
 * listener opens MainActivity, falls back to an offline login against the stored user, retries
 * once, or shows the error on the login form. The requestOk map ties these steps together: the
 * main screen opens only after "checkUpdate" is true, and at most once. A hidden Cordova web view
 * in the layout is passed to the cookie sync and rebuilt when the server changes.
 */
package com.rentedex.cmp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.common.utils.DisplayUtil;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.common.utils.StringUtils;
import com.rentedex.cmp.common.utils.safe.AndroidDesUtil;
import com.rentedex.cmp.common.utils.safe.ShowDialogUtil;
import com.rentedex.cmp.common.view.ordereddialog.OrderedDialogShowUtil;
import com.rentedex.cmp.common.view.ordereddialog.OrderedDialogWrapper;
import com.rentedex.cmp.lib_http.cookie.CookieManager;
import com.rentedex.cmp.lib_http.entity.SessionInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.entity.CMPDialogEntity;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.m3_base.manager.ConnectionManager;
import com.rentedex.cmp.m3_base.skinlibrary.SkinManager;
import com.rentedex.cmp.m3_base.utils.CMPDialogUtil;
import com.rentedex.cmp.m3_base.utils.FeatureSupportControl;
import com.rentedex.cmp.m3_base.utils.LanguageUtil;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.m3_base.utils.WebViewChooseHelper;
import com.rentedex.cmp.manager.updateapp.CMPCheckUpdate;
import com.rentedex.cmp.manager.user.LoginUtile;
import com.rentedex.cmp.ui.fragment.LoginFragment;
import com.rentedex.cmp.ui.fragment.OrgCodeFragment;
import com.rentedex.cmp.ui.login.OldLoginImpl;
import com.rentedex.cmp.utiles.CheckAuthUtil;
import com.rentedex.cmp.utiles.dialog.CMPDialogUtile;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.Disposable;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.WebViewReady;
import org.json.JSONObject;

/** The login screen and the app's launcher. */
public class LoadActivity extends Activity {
    /**
     * Replaced on every login() call. The listener's callbacks read it through the class, so they
     * always use the newest instance and skip their work while it is null.
     */
    static LoginUtile loginUtile;
    /**
     * All messages are handled by onMessage on the main thread: 1003 auto login, 6 open the main
     * screen, 7 show the refused-login error.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper(), this::onMessage);
    /**
     * Set by both outcomes of the auth check, so it records that the check has ended, not that it
     * passed.
     */
    final AtomicBoolean isAuthRight = new AtomicBoolean(false);
    // "checkUpdate", "login" and "toMain": what has been done, and how it ended.
    final Map<String, Boolean> requestOk = new HashMap<>();
    /**
     * Rebuilt by reFreshContentLayout, so views found through it must not be kept across a server
     * change.
     */
    OldLoginImpl contentLayout;
    /**
     * False while loading. It blocks the login button and lets the dots animation write into the
     * button text.
     */
    boolean loginEnable = true;
    /**
     * The running dots counter, handed over by LoadingDotsCallback.onSubscribe and disposed by
     * hideLoading.
     */
    Disposable disposable;
    /**
     * Created lazily inside the hidden web container of the current layout. It is null between a
     * server change and the next posted rebuild.
     */
    CordovaWebView appView;
    /**
     * Holds the previous web view during a server change until the new one has loaded, and is then
     * destroyed.
     */
    CordovaWebView appViewCopy;
    /**
     * Set once the cookie sync after a login has finished. onSuccess then waits for the web view
     * to be ready before opening the main screen.
     */
    boolean fastLogin;
    boolean isOnNewIntent;
    // server, account and password that another app hands in with its Intent
    Bundle loginParmeter;
    boolean presetFromThird;
    /**
     * Set before the single automatic retry in onError, so a second failure shows the error
     * instead of retrying again.
     */
    boolean loginFailedLast;
    boolean assChangeFailed;
    /**
     * Null until the first shown error. A later error recreates the activity if the layout
     * direction has changed since.
     */
    Boolean lastRtl;

    /**
     * Starts with a hidden form, so nothing is visible until the auth check ends or a login fails.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalDataUtile.init(this);
        reFreshContentLayout(true);
        readLoginParameter(getIntent());
        // Starts the web view setup early, so the cookie sync after login rarely has to wait for
        // it.
        setWebViewReady(false);
        // The update check is the first queued dialog. "checkUpdate" is false while it runs and
        // true once its dialog is gone, and the next dialog shows only after notifyDismiss.
        OrderedDialogShowUtil.show(this, dismissListener -> {
            requestOk.put("checkUpdate", false);
            CMPCheckUpdate.check(this, () -> {
                requestOk.put("checkUpdate", true);
                dismissListener.notifyDismiss();
            });
        });
        // Runs after the update check. Its callback decides between an automatic login and showing
        // the form.
        OrderedDialogShowUtil.show(this, dismissListener -> CheckAuthUtil.checkAuth(this, dismissListener, new AuthCheckCallBack(this, dismissListener)));
    }

    /**
     * A new Intent with an "account" extra logs in at once with the values it carries. The stored
     * password is not used here, since its own password overrides the form.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readLoginParameter(intent);
        if (presetFromThird) {
            isOnNewIntent = true;
            initViewData(false);
            login(false);
        }
    }

    /**
     * Extras are kept only when an "account" extra is present, and a tip on the form notes a login
     * handed in by another app.
     */
    private void readLoginParameter(Intent intent) {
        loginParmeter = intent.hasExtra("account") ? intent.getExtras() : null;
        presetFromThird = loginParmeter != null;
        loadNote(presetFromThird);
    }

    /**
     * Applies the new configuration to the resources. handleServerChange calls this directly to
     * switch the locale.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getResources().updateConfiguration(newConfig, getResources().getDisplayMetrics());
    }

    /**
     * Returns true for every message, so no message falls through to another handler.
     */
    private boolean onMessage(Message msg) {
        if (msg.what == 1003) {
            initViewData(true);
            login(true);
        } else if (msg.what == 6) {
            toMainActivity("", true, false);
        } else if (msg.what == 7) {
            showLogin();
            showTipErrorMessage(new CMPErrorCode(-3010, getTString(R.string.login_refused), ""));
        }
        return true;
    }

    /**
     * The stored password is filled in only for the automatic login. Values handed in by another
     * app override the server, account and password, and the server falls back to the saved one.
     */
    void initViewData(boolean withPassword) {
        UserInfo user = CMPUserInfoManager.getUserInfo();
        String account = LocalDataUtile.getDataForKey("account");
        String password = withPassword && user != null ? user.getUserPassword() : "";
        if (loginParmeter != null) {
            field(R.id.et_server).setText(loginParmeter.getString("server", LocalDataUtile.getDataForKey("server")));
            account = loginParmeter.getString("account");
            password = loginParmeter.getString("password", "");
        }
        contentLayout.getCurTab().setAccountPassword(account, password);
    }

    /**
     * Builds a fresh form with the saved server and a login button that clears loginFailedLast, so
     * each manual login may retry once again.
     */
    void reFreshContentLayout(boolean hidden) {
        contentLayout = new OldLoginImpl(this);
        contentLayout.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        field(R.id.et_server).setText(LocalDataUtile.getDataForKey("server"));
        contentLayout.findViewById(R.id.btn_login).setOnClickListener(view -> {
            if (loginEnable) {
                loginFailedLast = false;
                login(false);
            }
        });
        setContentView(contentLayout);
    }

    private TextView field(int id) {
        return contentLayout.findViewById(id);
    }

    void showLogin() {
        contentLayout.setVisibility(View.VISIBLE);
    }

    String getTString(int id) {
        return getString(id);
    }

    void login(boolean auto) {
        LoginFragment tab = contentLayout.getCurTab();
        String account = tab.getAccount();
        // Dropping "login" lets onError tell whether another outcome of this attempt has already
        // been recorded.
        requestOk.remove("login");
        contentLayout.setTabsEnabled(false);
        showLoading();
        AccountLoginListener listener = new AccountLoginListener(this, account);
        listener.isAuto = auto;
        String server = field(R.id.et_server).getText().toString().trim();
        loginUtile = new LoginUtile(this, server, account, tab.getPassword());
        loginUtile.login(listener);
    }

    /**
     * Succeeds only when the stored user has a non-empty password equal to the typed one, and the
     * encoded typed account matches the stored login name. It then opens the main screen in
     * offline mode. Otherwise the form returns with the given error, or a -1001 offline error when
     * the error is null.
     */
    void offlineLogin(CMPErrorCode errorMsg) {
        UserInfo user = CMPUserInfoManager.getUserInfo();
        LoginFragment tab = contentLayout.getCurTab();
        if (user != null && !StringUtils.isEmpty(user.getUserPassword()) && user.getUserPassword().equals(tab.getPassword())
                && AndroidDesUtil.encode(tab.getAccount()).equals(user.getLoginName())) {
            toMainActivity("", true, true);
            return;
        }
        hideLoading();
        showLogin();
        showTipErrorMessage(errorMsg != null ? errorMsg : new CMPErrorCode(-1001, getTString(R.string.offline_failed), ""));
    }

    /** Opens the main screen once; page is the main screen's start page, empty for its home. */
    void toMainActivity(String page, boolean finish, boolean offline) {
        // Map.put returns the previous value. Only the first call sees null and goes on, so later
        // calls from the cookie sync, onSuccess or message 6 do nothing.
        if (requestOk.put("toMain", true) != null) {
            return;
        }
        hideLoading();
        startActivity(new Intent(this, MainActivity.class).putExtra("offline", offline));
        if (finish) {
            finish();
        }
    }

    void showLoading() {
        // Disposes any earlier dots counter first, so two counters never write to the button at
        // once.
        hideLoading();
        loginEnable = false;
        contentLayout.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
        AndroidUtil.countDisposable(500, new LoadingDotsCallback(this));
    }

    void hideLoading() {
        loginEnable = true;
        if (disposable != null) {
            disposable.dispose();
        }
        contentLayout.findViewById(R.id.pb_loading).setVisibility(View.GONE);
        field(R.id.btn_login).setText(R.string.login);
    }

    void showTipErrorMessage(CMPErrorCode errorMsg) {
        field(R.id.tv_tip).setText(errorMsg.getMessage());
    }

    void loadNote(boolean show) {
        field(R.id.tv_tip).setText(show ? getTString(R.string.third_login_note) : "");
    }

    /** false: the web view is made ready again, a new one made when there is none. */
    void setWebViewReady(boolean ready) {
        WebViewReady.setReady(this, ready);
        if (!ready) {
            // Posted to the main looper, so a caller may still swap or null appView before this
            // runs. The ready flag turns true only once a web view exists.
            mHandler.post(() -> {
                if (appView == null) {
                    createAppView();
                }
                WebViewReady.setReady(this, true);
            });
        }
    }

    /**
     * Creates the web view first if a server change has dropped it.
     */
    void loadUrl(String url) {
        if (appView == null) {
            createAppView();
        }
        appView.getEngine().loadUrl(url, false);
    }

    private void createAppView() {
        appView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(this, new CordovaPreferences()));
        ((ViewGroup) contentLayout.findViewById(R.id.ll_login_hide_web)).addView(appView.getView());
    }

    /**
     * Result of the queued auth check, holding the queue's dismiss listener.
     */
    static class AuthCheckCallBack implements CheckAuthUtil.CallBack {
        final LoadActivity activity;
        final OrderedDialogWrapper.OnDismissListener dismissListener;

        AuthCheckCallBack(LoadActivity loadActivity, OrderedDialogWrapper.OnDismissListener onDismissListener) {
            this.activity = loadActivity;
            this.dismissListener = onDismissListener;
        }

        /**
         * The message only queues the automatic login. notifyDismiss then lets the ordered queue
         * move on.
         */
        public void onSuccess() {
            this.activity.mHandler.sendEmptyMessage(1003);
            this.dismissListener.notifyDismiss();
            this.activity.isAuthRight.set(true);
        }

        /**
         * notifyDismiss is not called. Clearing the activity's queue ends the ordered dialogs, and
         * the form is shown without the stored password.
         */
        public void onFailed(int errorType) {
            this.activity.isAuthRight.set(true);
            this.activity.initViewData(false);
            this.activity.showLogin();
            OrderedDialogShowUtil.clear(this.activity);
        }

        public boolean needDismissWhenSuccess() {
            return false;
        }
    }

    /**
     * Login outcome for this account. requestOk joins this with the update check: the main screen
     * opens only once "checkUpdate" is true, and "login" is recorded for the other side to see.
     */
    static class AccountLoginListener extends LoginUtile.LoginListener {
        // Set when the server changed during login; the login layout is rebuilt on error.
        boolean isServerChange = false;
        /**
         * The account this attempt used. On -3202 it decides whether the stored password is
         * cleared.
         */
        final String account;
        final LoadActivity activity;

        AccountLoginListener(LoadActivity loadActivity, String account) {
            this.activity = loadActivity;
            this.account = account;
        }

        /**
         * Waits for the web view and then syncs cookies with it. Success and error of the sync
         * both lead to the same follow-up.
         */
        protected void onLoginInterfaceSuccess() {
            WebViewReady.listenOnUiThread(this.activity, () -> {
                if (LoadActivity.loginUtile != null) {
                    LoadActivity.loginUtile.sysCookie(this.activity.appView, new CMPResultCallback<Boolean>() {
                        public void onSuccess(Boolean obj) {
                            action();
                        }

                        public void onError(CMPErrorCode errorMsg) {
                            action();
                        }

                        private void action() {
                            // A failed server connection or no network in the last request turns
                            // this into an offline login.
                            if ("disconnect".equals(ConnectionManager.getCmpNetinfo().getServerStatus()) || "none".equals(ConnectionManager.getCmpNetinfo().getNetworkType())) {
                                activity.offlineLogin(null);
                                return;
                            }
                            if (LoadActivity.loginUtile != null) {
                                LoadActivity.loginUtile.doAfterLogin(null, false, true);
                            }
                            activity.fastLogin = true;
                            // Opens the main screen only if the update check has ended. Otherwise
                            // "login" stays recorded as true.
                            if (activity.requestOk.containsKey("checkUpdate") && activity.requestOk.get("checkUpdate")) {
                                activity.toMainActivity("", true, false);
                            }
                            activity.requestOk.put("login", true);
                        }
                    });
                }
            });
        }

        /**
         * Only marks the change and always accepts it. The rebuild happens in onError.
         */
        public void onServerChange(CMPResultCallback<Boolean> callback) {
            this.isServerChange = true;
            callback.onSuccess(true);
        }

        /**
         * Keeps the typed account and password across a new, visible form, and applies the device
         * language.
         */
        private void handleServerChange() {
            String username = this.activity.contentLayout.getCurTab().getAccount();
            String pwd = this.activity.contentLayout.getCurTab().getPassword();
            this.activity.reFreshContentLayout(false);
            this.activity.contentLayout.getCurTab().setAccountPassword(username, pwd);
            Configuration configuration = this.activity.getResources().getConfiguration();
            configuration.locale = new Locale(LanguageUtil.getFixedCurLanguageTag());
            this.activity.onConfigurationChanged(configuration);
            if (WebViewChooseHelper.chooseWebViewType()) {
                SkinManager.getInstance().refreshSkin(this.activity.getBaseContext());
                LinearLayout viewParent = this.activity.findViewById(R.id.ll_login_hide_web);
                viewParent.removeAllViews();
                // Posts the web view rebuild. appView is nulled below before the posted step runs,
                // so that step creates a new view in the new layout.
                this.activity.setWebViewReady(false);
                this.activity.appViewCopy = this.activity.appView;
                this.activity.appView = null;
                // Once the new view is ready, it loads the data upgrade page and only then
                // destroys the old view.
                WebViewReady.listenOnUiThread(this.activity, () -> {
                    this.activity.loadUrl("file:///android_asset/m3datauprage.html?auto=false");
                    if (this.activity.appViewCopy != null) {
                        this.activity.appViewCopy.handleDestroy();
                    }
                    this.activity.appViewCopy = null;
                });
            }
        }

        /**
         * Clears the handed-in parameters so they are not reused by a later login.
         */
        public void onSuccess() {
            LogUtils.i("====", "===============================登录=完成================" + System.currentTimeMillis());
            this.activity.runOnUiThread(() -> {
                this.activity.isOnNewIntent = false;
                this.activity.loginParmeter = null;
                // Nothing is opened while the update check is still running. The recorded "login"
                // remains for the other side to see.
                if (this.activity.requestOk.containsKey("checkUpdate") && this.activity.requestOk.get("checkUpdate")) {
                    if (!isAuto) {
                        // The login type is saved as phone login when the stored user has a
                        // non-empty phone number.
                        this.activity.contentLayout.saveLoginType(!StringUtils.isEmpty(CMPUserInfoManager.getUserInfo().getPhoneNumber()));
                    }
                    if (this.activity.fastLogin) {
                        WebViewReady.listenOnUiThread(this.activity, () -> this.activity.toMainActivity("", true, false));
                    } else {
                        this.activity.mHandler.sendEmptyMessage(6);
                    }
                }
                this.activity.requestOk.put("login", true);
            });
        }

        /**
         * A -10086 code skips all handling on the UI thread, so the loading state and "login" stay
         * as they are.
         */
        public void onError(CMPErrorCode errorMsg) {
            if (this.isServerChange) {
                handleServerChange();
            }
            if (errorMsg.getCode() != -10086) {
                this.activity.runOnUiThread(() -> {
                    this.activity.isOnNewIntent = false;
                    this.activity.contentLayout.dealLoginTabs();
                    // The main screen has already been opened, so the form is not brought back.
                    if (this.activity.requestOk.containsKey("toMain")) {
                        return;
                    }
                    // Network and server failures of an automatic login fall back to the stored
                    // user, for example -1009 when there is no network.
                    if (isAuto && (errorMsg.getCode() == 13 || errorMsg.getCode() == -1001 || errorMsg.getCode() == -1009)) {
                        this.activity.offlineLogin(errorMsg);
                        this.activity.requestOk.put("login", false);
                        return;
                    }
                    // While the update check is running, nothing is shown, and only "login" is
                    // recorded as false.
                    if (!this.activity.requestOk.containsKey("checkUpdate") || this.activity.requestOk.get("checkUpdate")) {
                        if (this.activity.presetFromThird) {
                            this.activity.loadNote(false);
                        }
                        int errorCode = 0;
                        try {
                            // The message may itself be JSON with a "code". If parsing fails,
                            // errorCode stays 0.
                            errorCode = Integer.parseInt(new JSONObject(errorMsg.getMessage()).getString("code"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // -3010 counts as a refusal whether it comes as the error code or inside
                        // the message.
                        if (-3010 == errorMsg.getCode() || -3010 == errorCode) {
                            this.activity.hideLoading();
                            this.activity.mHandler.sendEmptyMessage(7);
                            this.activity.requestOk.put("login", false);
                            return;
                        } else if (-3005 == errorMsg.getCode()) {
                            this.activity.hideLoading();
                            this.activity.requestOk.put("login", false);
                            ShowDialogUtil.showBindingDialog(this.activity, errorMsg.getMessage());
                            return;
                        } else {
                            // -3202 clears the stored password, but only for the same account, and
                            // empties the session token.
                            if (-3202 == errorMsg.getCode()) {
                                UserInfo userInfo = CMPUserInfoManager.getUserInfo();
                                if (userInfo != null) {
                                    try {
                                        String encodedAccount = AndroidDesUtil.encode(this.account);
                                        if (encodedAccount.equals(userInfo.getLoginName())) {
                                            userInfo.setUserPassword("");
                                            CMPUserInfoManager.setUserInfo(userInfo);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                SessionInfo sessionInfo = CookieManager.getSession();
                                if (sessionInfo != null) {
                                    sessionInfo.setToken("");
                                    CookieManager.setSession(sessionInfo);
                                }
                            }
                            // Any of these conditions shows the error. Otherwise the attempt is
                            // retried once as automatic. Example: a phone login on a non-OrgCode
                            // tab, with no handed-in parameters, first fails with code 5. It
                            // retries with loginFailedLast true, and a second failure then shows
                            // the error.
                            if (this.activity.loginParmeter != null || (this.activity.contentLayout.getCurTab() instanceof OrgCodeFragment) || !this.activity.contentLayout.isPhoneLogin() || this.activity.loginFailedLast || -3202 == errorMsg.getCode() || 2 == errorMsg.getCode() || errorMsg.getCode() == -3203) {
                                this.activity.hideLoading();
                                if (!this.activity.assChangeFailed) {
                                    if (errorMsg.getCode() == 9) {
                                        // A code 9 error shows its tip only when the verify field
                                        // is visible and no other outcome has been recorded.
                                        if (this.activity.contentLayout.getCurTab().getVerifyVisible() && !this.activity.requestOk.containsKey("login")) {
                                            this.activity.showTipErrorMessage(errorMsg);
                                        }
                                    } else if (errorMsg.getCode() == 2002 && !FeatureSupportControl.isLoginNew()) {
                                        CMPDialogEntity dialogEntity = new CMPDialogEntity();
                                        dialogEntity.setMessage(errorMsg.getMessage());
                                        CMPDialogUtile.showAlertView(this.activity, dialogEntity, new CMPDialogUtil.DilagOnClickButton() {
                                            public void buttonOnClick(Dialog dialog, int buttonId) {
                                                activity.contentLayout.restoreFragment();
                                            }
                                        }).setCancelable(false);
                                    } else if (!CMPCheckUpdate.isUpdateShow.get() && !this.activity.requestOk.containsKey("login")) {
                                        this.activity.showTipErrorMessage(errorMsg);
                                    }
                                }
                                // Reset for every shown error, so it suppresses the message for at
                                // most one failure.
                                this.activity.assChangeFailed = false;
                                // The delay lets the loading state clear before the form appears
                                // again.
                                this.activity.mHandler.postDelayed(() -> this.activity.showLogin(), 300);
                                try {
                                    // A "ticket" that is neither null nor "null" becomes the
                                    // session id. A verify code URL is saved and its field shown.
                                    JSONObject detail = new JSONObject(errorMsg.getDetail());
                                    if (detail.has("ticket")) {
                                        String ticket = detail.getString("ticket");
                                        if (ticket != null && !ticket.equals("null")) {
                                            SessionInfo sessionInfo = new SessionInfo();
                                            sessionInfo.setJsessionId(ticket);
                                            CookieManager.setSession(sessionInfo);
                                        }
                                    }
                                    if (detail.optBoolean("verify_code_enable")) {
                                        String verifyCodeUrl = detail.optString("verify_code_url");
                                        if (!StringUtils.isEmpty(verifyCodeUrl)) {
                                            LocalDataUtile.saveDataForKey("verify_code_url", verifyCodeUrl, true);
                                            this.activity.contentLayout.getCurTab().setVerifyVisible(true);
                                        }
                                    }
                                } catch (Exception e) {
                                    // the detail is not always JSON
                                }
                                // Recreates the activity when the layout direction differs from
                                // the one seen at the previous error.
                                if (this.activity.lastRtl != null && this.activity.lastRtl != DisplayUtil.isRTL()) {
                                    this.activity.recreate();
                                }
                                this.activity.lastRtl = DisplayUtil.isRTL();
                            } else {
                                // Retries with the same form values, and the retry is treated as
                                // automatic.
                                this.activity.loginFailedLast = true;
                                this.activity.login(true);
                                return;
                            }
                        }
                    }
                    // Reached by every error path that does not return early, including the one
                    // where the update check is still running.
                    this.activity.requestOk.put("login", false);
                    this.activity.loginParmeter = null;
                });
            }
        }

        /**
         * May be null while a server change is rebuilding the web view.
         */
        public CordovaWebView onGetWebView() {
            return this.activity.appView;
        }

        /**
         * contentLayout is always an OldLoginImpl here, so loading is hidden during the
         * interception and shown again after it.
         */
        public void onIntercept() {
            if (this.activity.contentLayout instanceof OldLoginImpl) {
                this.activity.hideLoading();
            }
        }

        public void onFinishIntercept() {
            if (this.activity.contentLayout instanceof OldLoginImpl) {
                this.activity.showLoading();
            }
        }
    }

    /**
     * Drives the loading text on the login button. onJudge always returns false, so it stops only
     * when hideLoading disposes it.
     */
    static class LoadingDotsCallback implements AndroidUtil.CountDisposableJudgeCallback {
        final LoadActivity activity;

        LoadingDotsCallback(LoadActivity loadActivity) {
            this.activity = loadActivity;
        }

        public void onSubscribe(Disposable d) {
            this.activity.disposable = d;
        }

        // Cycles one to three dots after the loading text on the login button, padded with spaces.
        public boolean onJudge(int tick) {
            // Tick 0 gives one dot and two spaces, and tick 4 gives two dots and one space. The
            // text width stays the same.
            int dotCount = (tick % 3) + 1;
            StringBuilder builder = new StringBuilder().append(this.activity.getTString(R.string.loading1));
            for (int j = 0; j < dotCount; j++) {
                builder.append(".");
            }
            for (int k = 0; k < 3 - dotCount; k++) {
                builder.append(" ");
            }
            builder.append("\t");
            // The text is skipped once loading has ended, so a late tick cannot overwrite the
            // restored login label.
            if (!this.activity.loginEnable) {
                ((TextView) this.activity.contentLayout.findViewById(R.id.btn_login)).setText(builder.toString());
            }
            return false;
        }
    }
}
