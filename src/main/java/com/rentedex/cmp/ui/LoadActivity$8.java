package com.rentedex.cmp.ui;

import android.app.Dialog;
import android.content.res.Configuration;
import android.widget.LinearLayout;

import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.common.utils.DisplayUtil;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.common.utils.StringUtils;
import com.rentedex.cmp.common.utils.safe.AndroidDesUtil;
import com.rentedex.cmp.common.utils.safe.ShowDialogUtil;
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
import com.rentedex.cmp.ui.fragment.OrgCodeFragment;
import com.rentedex.cmp.ui.login.OldLoginImpl;
import com.rentedex.cmp.utiles.dialog.CMPDialogUtile;

import java.util.Locale;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.WebViewReady;
import org.json.JSONObject;

/**
 * Login outcome for this account. requestOk joins this with the update check: the main screen
 * opens only once "checkUpdate" is true, and "login" is recorded for the other side to see.
 */
class LoadActivity$8 extends LoginUtile.LoginListener {
    // Set when the server changed during login; the login layout is rebuilt on error.
    boolean isServerChange = false;
    final String account;
    final LoadActivity activity;

    LoadActivity$8(LoadActivity loadActivity, String account) {
        this.activity = loadActivity;
        this.account = account;
    }

    protected void onLoginInterfaceSuccess() {
        WebViewReady.listenOnUiThread(this.activity, () -> {
            if (LoadActivity.loginUtile != null) {
                // Cookie sync failure does not block login, because both outcomes run action().
                LoadActivity.loginUtile.sysCookie(this.activity.appView, new CMPResultCallback<Boolean>() {
                    public void onSuccess(Boolean obj) {
                        action();
                    }

                    public void onError(CMPErrorCode errorMsg) {
                        action();
                    }

                    private void action() {
                        // With the server disconnected or no network, this falls back to offline
                        // login, and neither doAfterLogin nor requestOk "login" is touched.
                        if ("disconnect".equals(ConnectionManager.getCmpNetinfo().getServerStatus()) || "none".equals(ConnectionManager.getCmpNetinfo().getNetworkType())) {
                            activity.offlineLogin(null);
                            return;
                        }
                        // The static loginUtile is checked again because this runs later, after
                        // the cookie sync.
                        if (LoadActivity.loginUtile != null) {
                            LoadActivity.loginUtile.doAfterLogin(null, false, true);
                        }
                        // With fastLogin set, a later onSuccess goes straight to the main screen
                        // instead of sending handler message 6.
                        activity.fastLogin = true;
                        if (activity.requestOk.containsKey("checkUpdate") && activity.requestOk.get("checkUpdate")) {
                            activity.toMainActivity("", true, false);
                        }
                        activity.requestOk.put("login", true);
                    }
                });
            }
        });
    }

    public void onServerChange(CMPResultCallback<Boolean> callback) {
        // This only flags the change. The layout is rebuilt in onError, and the callback is
        // answered at once.
        this.isServerChange = true;
        callback.onSuccess(true);
    }

    private void handleServerChange() {
        // Account and password are read before reFreshContentLayout rebuilds the tab, then put
        // back.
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
            this.activity.setWebViewReady(false);
            // The old view stays in appViewCopy and is destroyed only after the new web view is
            // ready, so the activity never runs without one.
            this.activity.appViewCopy = this.activity.appView;
            this.activity.appView = null;
            WebViewReady.listenOnUiThread(this.activity, () -> {
                this.activity.loadUrl("file:///android_asset/m3datauprage.html?auto=false");
                if (this.activity.appViewCopy != null) {
                    this.activity.appViewCopy.handleDestroy();
                }
                this.activity.appViewCopy = null;
            });
        }
    }

    public void onSuccess() {
        LogUtils.i("====", "===============================登录=完成================" + System.currentTimeMillis());
        this.activity.runOnUiThread(() -> {
            // Clears isOnNewIntent and loginParmeter first. requestOk "login" is set to true
            // whether or not checkUpdate has finished.
            this.activity.isOnNewIntent = false;
            this.activity.loginParmeter = null;
            if (this.activity.requestOk.containsKey("checkUpdate") && this.activity.requestOk.get("checkUpdate")) {
                if (!isAuto) {
                    // Only a manual login saves the login type: phone login when the stored user
                    // has a phone number.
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

    public void onError(CMPErrorCode errorMsg) {
        // The server-change rebuild runs before the code check, so it happens even for -10086,
        // which otherwise gets no handling here.
        if (this.isServerChange) {
            handleServerChange();
        }
        if (errorMsg.getCode() != -10086) {
            this.activity.runOnUiThread(() -> {
                this.activity.isOnNewIntent = false;
                this.activity.contentLayout.dealLoginTabs();
                // When "toMain" is recorded, the main screen has already been reached and the
                // error is dropped.
                if (this.activity.requestOk.containsKey("toMain")) {
                    return;
                }
                // For these codes, an automatic login falls back to offline login.
                if (isAuto && (errorMsg.getCode() == 13 || errorMsg.getCode() == -1001 || errorMsg.getCode() == -1009)) {
                    this.activity.offlineLogin(errorMsg);
                    this.activity.requestOk.put("login", false);
                    return;
                }
                // This runs when checkUpdate is unrecorded or true. When it is recorded as false,
                // only "login" = false is stored.
                if (!this.activity.requestOk.containsKey("checkUpdate") || this.activity.requestOk.get("checkUpdate")) {
                    if (this.activity.presetFromThird) {
                        this.activity.loadNote(false);
                    }
                    // errorCode stays 0 unless the message is JSON with a numeric "code". -3010
                    // matches on either code.
                    int errorCode = 0;
                    try {
                        errorCode = Integer.parseInt(new JSONObject(errorMsg.getMessage()).getString("code"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
                        if (-3202 == errorMsg.getCode()) {
                            // Clears the saved password only for this account, whose login name is
                            // stored encoded, and empties the session token.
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
                        // Otherwise login is retried once. loginFailedLast is set before the
                        // retry, so a second failure takes this branch.
                        if (this.activity.loginParmeter != null || (this.activity.contentLayout.getCurTab() instanceof OrgCodeFragment) || !this.activity.contentLayout.isPhoneLogin() || this.activity.loginFailedLast || -3202 == errorMsg.getCode() || 2 == errorMsg.getCode() || errorMsg.getCode() == -3203) {
                            this.activity.hideLoading();
                            // assChangeFailed suppresses the message for one failure, then is
                            // reset.
                            if (!this.activity.assChangeFailed) {
                                if (errorMsg.getCode() == 9) {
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
                            this.activity.assChangeFailed = false;
                            this.activity.mHandler.postDelayed(() -> this.activity.showLogin(), 300);
                            try {
                                JSONObject detail = new JSONObject(errorMsg.getDetail());
                                if (detail.has("ticket")) {
                                    String ticket = detail.getString("ticket");
                                    // The literal text "null" counts as no ticket.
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
                            // The activity is recreated when the RTL direction has changed since
                            // the last failure. The first failure only records it.
                            if (this.activity.lastRtl != null && this.activity.lastRtl != DisplayUtil.isRTL()) {
                                this.activity.recreate();
                            }
                            this.activity.lastRtl = DisplayUtil.isRTL();
                        } else {
                            this.activity.loginFailedLast = true;
                            this.activity.login(true);
                            return;
                        }
                    }
                }
                // Reached by every path that did not return early.
                this.activity.requestOk.put("login", false);
                this.activity.loginParmeter = null;
            });
        }
    }

    public CordovaWebView onGetWebView() {
        // This can be null after handleServerChange cleared appView.
        return this.activity.appView;
    }

    public void onIntercept() {
        // The loading indicator is toggled only for the OldLoginImpl layout.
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
