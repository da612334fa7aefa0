/*
 * Single entry point of the SDK that the game calls. register stores the game activity, creates
 * the float-ball, user, notice and report providers, and saves the checked Option. The other
 * methods hand work to those providers, to CoreDispatcher, or to dialogs shown on the registered
 * activity's FragmentManager. Most public methods first check for a null provider or activity and
 * only log when register has not run or the activity is gone. Registration counts as complete only
 * after OptionManager reports a successful save, and the destroy hook undoes login state only in
 * that case.
 */
package com.ixtalor.sdk.open;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.ixtalor.sdk.core.lifecycle.ActivityLifecycleCompat;
import com.ixtalor.sdk.core.permissions.PermissionHelper;
import com.ixtalor.sdk.core.provider.ApplicationWrapper;
import com.ixtalor.sdk.core.task.TaskControllerImpl;
import com.ixtalor.sdk.core.util.LogHelper;
import com.ixtalor.sdk.core.util.PreferencesHelper;
import com.ixtalor.sdk.core.util.TextHelper;
import com.ixtalor.sdk.core.util.ToastHelper;
import com.ixtalor.sdk.core.window.FloatWindow;
import com.ixtalor.sdk.core.window.IFloatWindowProvider;
import com.ixtalor.sdk.open.api.OnAntiAddictionCallbacks;
import com.ixtalor.sdk.open.api.OnAuthCallbacks;
import com.ixtalor.sdk.open.api.OnAuthorizeCallbacks;
import com.ixtalor.sdk.open.api.OnExitGameCallbacks;
import com.ixtalor.sdk.open.api.OnInitCallbacks;
import com.ixtalor.sdk.open.api.OnLogoutCallbacks;
import com.ixtalor.sdk.open.api.OnPictureSelectedCallbacks;
import com.ixtalor.sdk.open.api.OnRealNameAuthCallbacks;
import com.ixtalor.sdk.open.api.OnRechargeResultCallbacks;
import com.ixtalor.sdk.open.api.OnSecondAccountSwitchCallbacks;
import com.ixtalor.sdk.open.api.OnUserPlayerCharactersCallbacks;
import com.ixtalor.sdk.open.api.core.CoreDispatcher;
import com.ixtalor.sdk.open.api.core.OnCoreCallbacks;
import com.ixtalor.sdk.open.data.Option;
import com.ixtalor.sdk.open.data.OrderBody;
import com.ixtalor.sdk.open.data.RoleBody;
import com.ixtalor.sdk.ui.agreement.PermissionsPromptDialog;
import com.ixtalor.sdk.ui.auth.IUserApiProvider;
import com.ixtalor.sdk.ui.auth.UserApiProvider;
import com.ixtalor.sdk.ui.common.FloatingView;
import com.ixtalor.sdk.ui.common.INoticeApiProvider;
import com.ixtalor.sdk.ui.common.MsgAlertDialog;
import com.ixtalor.sdk.ui.common.NoticeApiProvider;
import com.ixtalor.sdk.ui.data.api.ClientRequest;
import com.ixtalor.sdk.ui.data.api.Constant;
import com.ixtalor.sdk.ui.data.api.HostConstants;
import com.ixtalor.sdk.ui.data.db.AccountManager;
import com.ixtalor.sdk.ui.data.db.OptionManager;
import com.ixtalor.sdk.ui.data.model.SecondaryAccountLoginResult;
import com.ixtalor.sdk.ui.goods.RechargeFragment;
import com.ixtalor.sdk.ui.picture.IPictureSelectorProvider;
import com.ixtalor.sdk.ui.picture.PictureSelectorProvider;
import com.ixtalor.sdk.ui.report.IReportTaskProvider;
import com.ixtalor.sdk.ui.report.ReportTaskProvider;
import com.ixtalor.sdk.ui.webmenu.WebViewMenuFragment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Both the public SDK surface and the core callback sink, because the constructor registers the
 * instance with CoreDispatcher.
 */
public class XTSDKApi implements IXTSDKApi, OnCoreCallbacks {
    /**
     * Held in a volatile field so the double-checked lock in with() publishes a fully built
     * instance to other threads.
     */
    private static volatile IXTSDKApi manager;
    /**
     * Static and false until initSdkOptions copies it from the Option passed to register.
     */
    private static boolean isDebug;
    /**
     * Time of the last accepted recharge(Activity, ...) call in milliseconds; starting at 0 lets
     * the first call through.
     */
    private static long time = 0;

    /**
     * An AtomicReference, so the destroy hook can clear it with compareAndSet without wiping an
     * activity set by a later register.
     */
    private final AtomicReference<Activity> activity = new AtomicReference<>();
    private IFloatWindowProvider iFloatWindowProvider;//悬浮球接口
    private IReportTaskProvider iReportTaskProvider;//服务器上报接口
    private IUserApiProvider iUserApiProvider; //用户接口
    private INoticeApiProvider iNoticeApiProvider;//公告接口
    /**
     * Created once in the constructor and never cleared, so picture selection outlives activity
     * destruction, unlike the other providers.
     */
    private final IPictureSelectorProvider iPictureSelectorProvider;//图片选择接口
    /**
     * Set true only in the save-success callback and reset on destroy; it gates the logout and
     * teardown in onDestroy.
     */
    private boolean isRegisterCompleted;

    private XTSDKApi() {
        // Registering here makes this object the OnCoreCallbacks receiver for as long as the
        // singleton lives.
        CoreDispatcher.with().register(this);
        this.iPictureSelectorProvider = new PictureSelectorProvider();
    }


    /**
     * Lazily builds the singleton: the first null check avoids locking on every call, and the
     * second inside the lock stops two threads from each creating an instance.
     */
    public static IXTSDKApi with() {
        if (manager == null) {
            synchronized (XTSDKApi.class) {
                if (manager == null) {
                    manager = new XTSDKApi();
                }
            }
        }
        return manager;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    @Override
    public String getVersion() {
        return "2.1.8";
    }

    @Override
    public void register(Activity activity, String fileName) {
        register(activity, fileName, null);
    }

    @Override
    public void register(Activity activity, String fileName, OnInitCallbacks callbacks) {
        // Loads the Option from the named file and passes it on, so a null Option from that lookup
        // is reported through onInitFailure below.
        register(activity, Option.getOption(fileName), callbacks);
    }

    @Override
    public void register(Activity activity, Option option) {
        register(activity, option, null);
    }

    @Override
    public void register(Activity activity, Option option, OnInitCallbacks callbacks) {
        // A null activity or null option fails fast through onInitFailure, calling it only if
        // callbacks were given, and leaves all stored state as it was.
        if (activity == null) {
            LogHelper.d("请检查SDK初始化参数activity == null");
            if (callbacks != null) {
                callbacks.onInitFailure("请检查SDK初始化参数activity == null");
            }
        } else if (option == null) {
            LogHelper.d("请检查SDK初始化参数option == null");
            if (callbacks != null) {
                callbacks.onInitFailure("请检查SDK初始化参数option == null");
            }
        } else {
            // The activity is stored before initSdkOptions, so getActivity() already returns it
            // while the Option save is still pending.
            this.activity.set(activity);
            ApplicationWrapper.register(activity);
            initSdkOptions(activity, option, callbacks);
            // Hooks the activity's lifecycle so that destroying it logs out and drops the
            // providers made for it.
            new ActivityLifecycleCompat(activity) {
                @Override
                protected void onDestroy(Activity activity) {
                    LogHelper.d("销毁SDK所有引用!");
                    // Teardown runs only if the Option save succeeded; a destroy after a failed or
                    // pending save skips logout and the dispatcher cleanup.
                    if (isRegisterCompleted) {
                        XTSDKApi.this.logout();
                        showMenu(false);
                        isRegisterCompleted = false;
                        CoreDispatcher.with().onDestroy();
                        if (null != iUserApiProvider) {
                            iUserApiProvider.onDestroy();
                        }
                    }
                    // The destroyed activity and what was made for it are let go, unless a later
                    // register has replaced it.
                    if (XTSDKApi.this.activity.compareAndSet(activity, null)) {
                        // iNoticeApiProvider is not cleared here and is kept across destroy.
                        iFloatWindowProvider = null;
                        iUserApiProvider = null;
                        iReportTaskProvider = null;
                    }
                }
            };
        }
    }

    /**
     * Null until register succeeds, and again once that activity is destroyed.
     */
    private Activity getActivity() {
        return this.activity.get();
    }

    /**
     * Creates every provider first, then saves the Option; init callbacks run only after
     * OptionManager answers, and they are posted through TaskControllerImpl rather than called
     * inline.
     */
    private void initSdkOptions(Activity activity, Option option, OnInitCallbacks callbacks) {
        Log.d("XTSDK-v" + getVersion(), "========== 开始初始化SDK ===========");

        // Static, so the last registered Option decides the debug flag for all callers of
        // isDebug().
        isDebug = option.isDebug();

        //创建可拖动的悬浮球
        this.iFloatWindowProvider = createFloatWindow(activity).create();
        //SDK成功初始化，默认显示悬浮球
        PreferencesHelper.getDefault().put("xian_tu_float_window_action", true);

        //绑定用户行为接口
        this.iUserApiProvider = new UserApiProvider(activity);

        //绑定获取公告接口
        this.iNoticeApiProvider = new NoticeApiProvider();

        //绑定服务器上报接口
        this.iReportTaskProvider = new ReportTaskProvider(activity);

        //校验参数必传，再保存
        OptionManager.with().save(Option.checkOptionParams(option), new Option.OnOptionSaveCallback() {
            @Override
            public void onSuccess(final Option option) {
                isRegisterCompleted = true;
                Log.d("XTSDK-v" + getVersion(), "========== SDK初始化完成 ==========");
                LogHelper.d("SDK初始化参数：" + option.toString());
                //更改网络请求地址
                HostConstants.initUrl(option.getIpAddress());
                //更新游戏状态
                ClientRequest.with().getUpdateResult(activity);

                TaskControllerImpl.with().post(new Runnable() {
                    @Override
                    public void run() {
                        LogHelper.d("回调初始化成功");
                        if (callbacks != null) {
                            callbacks.onInitSuccess();
                        } else {
                            LogHelper.d("callbacks == null");
                        }
                    }
                });
            }

            @Override
            public void onFailure(final String msg) {
                // The failure path leaves isRegisterCompleted false, while the providers created
                // above stay in place.
                TaskControllerImpl.with().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callbacks != null) {
                            callbacks.onInitFailure(msg);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only the argument is null-checked; the stored registered activity, not the argument, is
        // what reaches the picture selector.
        if (activity == null) {
            LogHelper.d("onActivityResult函数所需上下文为空!");
        } else {
            this.iPictureSelectorProvider.setOnActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }

    /**
     * Wraps the FloatingView in a window anchored to the top-start corner, with the side pattern
     * and alpha pair passed unchanged to FloatWindow.Builder.
     */
    private IFloatWindowProvider createFloatWindow(Context context) {
        return new FloatWindow.Builder(context)
                .setContentView(createFloatWindowView(context))
                .setSidePattern(3)
                .setGravity(Gravity.START | Gravity.TOP)
                .setAlpha(1f, 0.5f)
                .build();
    }

    private FloatingView createFloatWindowView(Context context) {
        FloatingView content = new FloatingView(context);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap goes through showMenu(true), which opens the login dialog instead when no
                // auth token or sub-account exists.
                showMenu(true);
            }
        });
        return content;
    }

    @Override
    public void showFloatWindow(boolean isShow) {
        // Null both before register and after the registered activity is destroyed, so the call is
        // a logged no-op then.
        if (this.iFloatWindowProvider == null) {
            LogHelper.d("SDK初始化未完成!");
            return;
        }

        LogHelper.d((isShow ? "显示" : "隐藏") + "SDK悬浮球");
        this.iFloatWindowProvider.setVisible(isShow);
    }

    @Override
    public boolean isShowingFloatWindow() {
        if (this.iFloatWindowProvider == null) {
            LogHelper.d("SDK初始化未完成!");
            return false;
        }
        return this.iFloatWindowProvider.isShowing();
    }

    @Override
    public void showMenu(boolean isShow) {
        // Both opening and closing need the registered activity for its FragmentManager.
        if (getActivity() == null) {
            LogHelper.d("showMenu函数所需上下文为空!");
            return;
        }

        LogHelper.d((isShow ? "展开" : "关闭") + "SDK菜单");
        // Opening the menu without an auth token or a sub-account shows the login dialog instead.
        // If the user provider is missing, it falls through and builds the menu anyway.
        if (isShow && (!AccountManager.with().isAuthToken() || AccountManager.with().getSecondaryAccount() == null) && this.iUserApiProvider != null) {
            this.iUserApiProvider.showAuthDialog();
        } else {
            FragmentManager fragmentManager = getActivity().getFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("xian_tu_menu_content");
            try {
                if (isShow) {

                    // A visible menu under the same tag is removed before the new one is added, so
                    // only one menu fragment stays attached; commitAllowingStateLoss avoids the
                    // exception a plain commit throws after state is saved.
                    if (fragment != null && fragment.isVisible()) {
                        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                    }

                    // The menu URL carries the account token, game id and sub-account id as query
                    // values, for example token=abc, game_id=10, user_play_id=7.
                    String token = AccountManager.with().getAccount().getToken();
                    String gameId = OptionManager.with().getGameId();
                    int userPlayId = AccountManager.with().getSecondaryAccount().getId();
                    String url = "https://h5.menu.example/html/ball.html" + "?token=" + token + "&game_id=" + gameId + "&user_play_id=" + userPlayId;
                    WebViewMenuFragment menuFragment = new WebViewMenuFragment(url);
                    menuFragment.showDialog(fragmentManager, "xian_tu_menu_content");

                } else if (fragment.isVisible() && (fragment instanceof WebViewMenuFragment)) {
                    ((WebViewMenuFragment) fragment).dismissAllowingStateLoss();
                }
            } catch (Exception e) {
                // Any failure while showing or dismissing, including a missing fragment on close,
                // is only logged and is not reported to the caller.
                Log.e(getClass().getSimpleName(), (isShow ? "show" : "dismiss") + " menu failure!");
            }
        }
    }


    @Override
    public void showPrivacyAgreementDialog(Activity activity, final OnAuthorizeCallbacks callbacks) {
        if (activity == null) {
            LogHelper.d("showPrivacyAgreementDialog需要的上下文为空!");
        } else {
            // The dialog decision combines three inputs: runtime permissions, the stored agreement
            // flag and the SDK version cached at the last agreement.
            boolean authorize = PermissionHelper.hasPermissions(activity, Constant.PERMISSION);
            boolean showAgreement = PreferencesHelper.getDefault().getBoolean("show_permissions_dialog");
            // The default for a missing version is the current version.
            String lastVersion = PreferencesHelper.getDefault().getString("sdk_last_cache_version", getVersion());
            LogHelper.d("检测权限与协议协议是否授权:" + authorize);

            // The dialog is skipped only when permissions are granted, the agreement flag is
            // stored and the cached version equals getVersion(), so an upgrade shows the dialog
            // again. A missing version defaults to the current one, so first-run behaviour depends
            // only on the flag.
            if (authorize && showAgreement && lastVersion.equals(getVersion())) {
                // Writes back the same version, so the cached value stays equal to getVersion()
                // until the SDK is upgraded.
                PreferencesHelper.getDefault().put("sdk_last_cache_version", getVersion());//下次还没升级就记录当前版本
                LogHelper.d("已授权，并同意隐私协议!");
                if (callbacks != null) {
                    callbacks.onGranted();
                }
            } else {
                LogHelper.d("弹出权限与协议协议弹框");

                PermissionsPromptDialog dialog = new PermissionsPromptDialog();
                dialog.showDialog(activity.getFragmentManager());
                dialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming stores both the version and the agreement flag, so the next
                        // call with permissions granted skips the dialog; cancelling stores
                        // nothing, so the dialog is shown again next time.
                        PreferencesHelper.getDefault().put("sdk_last_cache_version", getVersion());
                        PreferencesHelper.getDefault().put("show_permissions_dialog", true);
                        LogHelper.d("授权完成，并同意隐私协议!");
                        if (callbacks != null) {
                            callbacks.onGranted();
                        }
                    }
                });
                dialog.setOnCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callbacks != null) {
                            callbacks.onDenied();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void login(OnAuthCallbacks callbacks) {
        if (this.iUserApiProvider == null) {
            LogHelper.d("SDK初始化未完成!");
        } else {
            this.iUserApiProvider.login(callbacks);
        }
    }

    @Override
    public void logout() {
        LogHelper.d("执行注销操作");
        // The UI is hidden before the session is reported and ended.
        showMenu(false);
        showFloatWindow(false);
        if (iReportTaskProvider != null) {
            iReportTaskProvider.send(0);
        }

        // The token is read once and the same value goes to the logout listeners and to the user
        // provider.
        String token = AccountManager.with().getToken();
        CoreDispatcher.with().notifyOnLogoutCallbacks(1, token);
        if (this.iUserApiProvider != null) {
            this.iUserApiProvider.logout(token);
        }

    }


    @Override
    public void setOnLogoutCallbacks(OnLogoutCallbacks callbacks) {
        // Like the other set...Callbacks methods, this only hands the listener to CoreDispatcher,
        // which decides how it is kept and called.
        CoreDispatcher.with().register(callbacks);
    }

    @Override
    public void setAfterSwitchAccountAutoLogin(boolean flag) {
        CoreDispatcher.with().setAfterSwitchAccountAutoLogin(flag);
    }


    @Override
    public void startAutoLogin() {
        if (this.iUserApiProvider == null) {
            LogHelper.d("SDK初始化未完成!");
        } else {
            // Shows the same auth dialog that showMenu opens when the user is not logged in.
            this.iUserApiProvider.showAuthDialog();
        }
    }

    /**
     * 设置角色信息，游戏中角色信息更变时，需要调用一次
     *
     * @param roleBody  角色信息
     * @param listeners 回调结果
     */
    @Override
    public void setUserPlayerCharacters(RoleBody roleBody, OnUserPlayerCharactersCallbacks listeners) {
        if (this.iUserApiProvider == null) {
            LogHelper.d("SDK初始化未完成!");
        } else {
            this.iUserApiProvider.setUserPlayerCharacters(roleBody, listeners);
        }
    }

    @Override
    public void setOnSecondAccountSwitchCallbacks(OnSecondAccountSwitchCallbacks callback) {
        CoreDispatcher.with().register(callback);
    }

    @Override
    public void setOnAntiAddictionCallbacks(OnAntiAddictionCallbacks callback) {
        CoreDispatcher.with().register(callback);
    }

    @Override
    public void setOnRealNameAuthCallbacks(OnRealNameAuthCallbacks callback) {
        CoreDispatcher.with().register(callback);
    }

    @Override
    public void recharge(final OrderBody order, OnRechargeResultCallbacks callback) {
        // Recharge needs an auth token and a sub-account with a non-empty user-play token;
        // otherwise a toast asks the user to log in and no dialog opens.
        SecondaryAccountLoginResult secondaryAccount = AccountManager.with().getSecondaryAccount();
        if (!AccountManager.with().isAuthToken() || secondaryAccount == null || TextHelper.isEmpty(secondaryAccount.getUserPlayToken())) {
            ToastHelper.show("请先登录");
            return;
        } else {
            Bundle arguments = RechargeFragment.toBundle(order);
            String tag = RechargeFragment.class.getSimpleName();
            RechargeFragment fragment = new RechargeFragment();
            fragment.setOnRechargeResultCallbacks(callback);
            // Shown on the registered activity's FragmentManager, tagged with the fragment's
            // simple class name.
            fragment.showDialog(getActivity().getFragmentManager(), tag, arguments);
        }
    }

    /**
     * 充值调起对话框
     *
     * @param activity 游戏activity，不用主activity，其他的也行
     * @param order    游戏示例化Order对象，里面带角色充值商品OrderId等商品，以便交易
     * @param callback 示例化一个充值回调OnRechargeResultCallbacks()对象，便于回调
     */
    @Override
    public void recharge(Activity activity, final OrderBody order, OnRechargeResultCallbacks callback) {
        // Calls within 1000 ms of the last accepted one are dropped without any callback: accepted
        // at 5000, a call at 5600 is ignored and one at 6000 passes (6000 - 5000 = 1000).
        if ((System.currentTimeMillis() - time) >= 1000) {
            // The time is recorded before the login check, so a rejected call still starts a new
            // 1000 ms window.
            time = System.currentTimeMillis();
            SecondaryAccountLoginResult secondaryAccount = AccountManager.with().getSecondaryAccount();
            if (!AccountManager.with().isAuthToken() || secondaryAccount == null || TextHelper.isEmpty(secondaryAccount.getUserPlayToken())) {
                ToastHelper.show("请先登录");
                return;
            } else {
                Bundle arguments = RechargeFragment.toBundle(order);
                String tag = RechargeFragment.class.getSimpleName();
                RechargeFragment fragment = new RechargeFragment();
                fragment.setOnRechargeResultCallbacks(callback);
                fragment.showDialog(activity.getFragmentManager(), tag, arguments);
            }
        }
    }


    @Override
    public void showPicture(OnPictureSelectedCallbacks callback) {
        // Uses the registered activity, so results come back through onActivityResult for that
        // activity.
        this.iPictureSelectorProvider.show(getActivity(), callback);
    }

    /**
     * 退出游戏 弹窗
     */
    @Override
    public void showExitGameAlertDialog() {
        // Nothing is shown without a registered activity; only confirm has an action, and it
        // notifies the exit-game listeners through CoreDispatcher.
        if (getActivity() != null) {
            FragmentManager manager = getActivity().getFragmentManager();
            new MsgAlertDialog.Builder().setTitle("退出游戏").setMessage("是否退出游戏").setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoreDispatcher.with().notifyOnExitGameCallbacks();//通知退出游戏回调
                }
            }).show(manager);
        }
    }

    /**
     * 设置退出游戏回调
     *
     * @param callback 退出游戏回调
     */
    @Override
    public void setOnExitGameCallbacks(OnExitGameCallbacks callback) {
        CoreDispatcher.with().register(callback);
    }

    /**
     * 退出
     */
    @Override
    public void exit() {
        // Passes the registered activity, which is null once that activity has been destroyed.
        ApplicationWrapper.exit(getActivity());
    }


    @Override
    public void onStartTask() {
        if (iReportTaskProvider != null) {
            iReportTaskProvider.send(1);
        }
        if (iNoticeApiProvider != null) {
            iNoticeApiProvider.getNoticeContent(getActivity());
        }
        showFloatWindow(true);
    }

}
