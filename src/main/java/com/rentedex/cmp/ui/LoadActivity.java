package com.rentedex.cmp.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.common.utils.StringUtils;
import com.rentedex.cmp.common.utils.safe.AndroidDesUtil;
import com.rentedex.cmp.common.view.ordereddialog.OrderedDialogShowUtil;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.manager.updateapp.CMPCheckUpdate;
import com.rentedex.cmp.manager.user.LoginUtile;
import com.rentedex.cmp.ui.fragment.LoginFragment;
import com.rentedex.cmp.ui.login.OldLoginImpl;
import com.rentedex.cmp.utiles.CheckAuthUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.Disposable;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.WebViewReady;

/**
 * The login screen and the app's launcher. Its callbacks are the named classes LoadActivity$6,
 * $8 and $13: no anonymous class here, whose names javac would number the same way.
 */
public class LoadActivity extends Activity {
    static LoginUtile loginUtile;
    final Handler mHandler = new Handler(Looper.getMainLooper(), this::onMessage);
    final AtomicBoolean isAuthRight = new AtomicBoolean(false);
    // "checkUpdate", "login" and "toMain": what has been done, and how it ended.
    final Map<String, Boolean> requestOk = new HashMap<>();
    OldLoginImpl contentLayout;
    boolean loginEnable = true;
    Disposable disposable;
    CordovaWebView appView;
    CordovaWebView appViewCopy;
    boolean fastLogin;
    boolean isOnNewIntent;
    // server, account and password that another app hands in with its Intent
    Bundle loginParmeter;
    boolean presetFromThird;
    boolean loginFailedLast;
    boolean assChangeFailed;
    Boolean lastRtl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalDataUtile.init(this);
        reFreshContentLayout(true);
        readLoginParameter(getIntent());
        setWebViewReady(false);
        OrderedDialogShowUtil.show(this, dismissListener -> {
            requestOk.put("checkUpdate", false);
            CMPCheckUpdate.check(this, () -> {
                requestOk.put("checkUpdate", true);
                dismissListener.notifyDismiss();
            });
        });
        OrderedDialogShowUtil.show(this, dismissListener -> CheckAuthUtil.checkAuth(this, dismissListener, new LoadActivity$6(this, dismissListener)));
    }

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

    private void readLoginParameter(Intent intent) {
        loginParmeter = intent.hasExtra("account") ? intent.getExtras() : null;
        presetFromThird = loginParmeter != null;
        loadNote(presetFromThird);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getResources().updateConfiguration(newConfig, getResources().getDisplayMetrics());
    }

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
        requestOk.remove("login");
        contentLayout.setTabsEnabled(false);
        showLoading();
        LoadActivity$8 listener = new LoadActivity$8(this, account);
        listener.isAuto = auto;
        String server = field(R.id.et_server).getText().toString().trim();
        loginUtile = new LoginUtile(this, server, account, tab.getPassword());
        loginUtile.login(listener);
    }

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
        hideLoading();
        loginEnable = false;
        contentLayout.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
        AndroidUtil.countDisposable(500, new LoadActivity$13(this));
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
            mHandler.post(() -> {
                if (appView == null) {
                    createAppView();
                }
                WebViewReady.setReady(this, true);
            });
        }
    }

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
}
