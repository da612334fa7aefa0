/*
 * Exposes a JavaScript bridge for a menu WebView, letting page scripts read account, game, device
 * and network data and trigger native actions such as payment, account switching, copying text and
 * opening external apps. Each annotated method runs on the bridge's own thread, so any step that
 * touches views, the window or activities is posted to the main thread, either through
 * runOnUiThread or through the main-looper handler. The fragment, activity and WebView given to
 * the constructor are shared by all calls. Most methods catch failures and report them as a false
 * return instead of throwing back into the page.
 */
package com.ixtalor.sdk.ui.webmenu.js;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixtalor.sdk.core.callback.Callback;
import com.ixtalor.sdk.core.util.DeviceHelper;
import com.ixtalor.sdk.core.util.LogHelper;
import com.ixtalor.sdk.core.util.PreferencesHelper;
import com.ixtalor.sdk.core.util.TextHelper;
import com.ixtalor.sdk.core.util.ToastHelper;
import com.ixtalor.sdk.open.XTSDKApi;
import com.ixtalor.sdk.open.data.Option;
import com.ixtalor.sdk.ui.auth.AuthType;
import com.ixtalor.sdk.ui.auth.TokenExceedAlertDialog;
import com.ixtalor.sdk.ui.data.api.ClientRequest;
import com.ixtalor.sdk.ui.data.api.Constant;
import com.ixtalor.sdk.ui.data.api.HostConstants;
import com.ixtalor.sdk.ui.data.api.ResultBody;
import com.ixtalor.sdk.ui.data.db.AccountManager;
import com.ixtalor.sdk.ui.data.db.OptionManager;
import com.ixtalor.sdk.ui.data.model.Account;
import com.ixtalor.sdk.ui.data.model.SecondaryAccountLoginResult;
import com.ixtalor.sdk.ui.webmenu.utils.NetworkUtils;
import com.ixtalor.sdk.ui.webmenu.utils.PayTools;
import com.ixtalor.sdk.ui.webmenu.utils.PictureTools;
import com.ixtalor.sdk.ui.webmenu.utils.SecondaryAccountLoginTools;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuJavascript {

    private Fragment fragment;
    private Activity activity;
    private WebView webView;
    /**
     * Message codes understood by the handler below; values only need to be distinct.
     */
    private static final int NO_CAPTURE = 1;
    private static final int CAN_CAPTURE = 2;
    private static final int OPEN_URL = 3;
    public static final String PAY_SUCCESS = "pay_success";
    public static final String UPDATE_IMAGE_SUCCESS = "update_image_success";

    /**
     * Bound to the main looper because window flags and startActivity must be used on the UI
     * thread, while bridge calls arrive on another thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NO_CAPTURE:
                    // FLAG_SECURE blocks screenshots and screen recording of this window until
                    // CAN_CAPTURE clears it.
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    break;
                case CAN_CAPTURE:
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    break;
                case OPEN_URL:
                    try {
                        // String.valueOf turns a null obj into the text "null" rather than
                        // throwing, so the failure surfaces at startActivity instead.
                        String url = String.valueOf(msg.obj);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public MenuJavascript(Fragment fragment, Activity activity, WebView webView) {
        this.fragment = fragment;
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Serializes every declared field of the secondary-account object into JSON by reflection, so
     * the field names themselves become the JSON keys the page reads.
     */
    @JavascriptInterface
    public String getUserInfo() {
        String result = "";
        JSONObject jsonObject = new JSONObject();
        SecondaryAccountLoginResult account = AccountManager.with().getSecondaryAccount();
        Field[] fields = account.getClass().getDeclaredFields();
        try {
            for (Field field : fields) {
                // Needed because the fields are read directly, bypassing any getters, including
                // private ones.
                field.setAccessible(true);
                String name = field.getName();
                Object object = field.get(account);
                jsonObject.put(name, object);
            }
        } catch (JSONException e) {
            LogHelper.d("json转换出错:" + e.getMessage());
        } finally {
            // 出错时也返回已收集到的字段
            result = jsonObject.toString();
            LogHelper.d("返回的用户信息：" + result);
            return result;
        }
    }

    /**
     * Same reflection-based serialization as getUserInfo, applied to the current Option object.
     */
    @JavascriptInterface
    public String getGameInfo() {
        String result = "";
        JSONObject jsonObject = new JSONObject();
        Option option = OptionManager.with().getOption();
        Field[] fields = option.getClass().getDeclaredFields();
        try {
            for (Field field : fields) {
                field.setAccessible(true);
                String name = field.getName();
                Object object = field.get(option);
                jsonObject.put(name, object);
            }
        } catch (JSONException e) {
            LogHelper.d("json转换出错:" + e.getMessage());
        } finally {
            // 出错时也返回已收集到的字段
            result = jsonObject.toString();
            LogHelper.d("返回的游戏信息：" + result);
            return result;
        }
    }

    /**
     * Stores the flag under the current user's numeric id as a string key, e.g. id 42 writes key
     * "42", so each account keeps its own setting.
     */
    @JavascriptInterface
    public boolean setAutoLogin(boolean isCheck) {
        try {
            Account account = AccountManager.with().getAccount();
            int userId = account.getId();
            PreferencesHelper.getDefault().put(String.valueOf(userId), isCheck);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Defaults to true when nothing is stored for this user.
     */
    @JavascriptInterface
    public boolean getAutoLogin() {
        Account account = AccountManager.with().getAccount();
        int userId = account.getId();
        boolean result = PreferencesHelper.getDefault().getBoolean(String.valueOf(userId), true);
        // Writes the value back so the default becomes a persisted entry for this user.
        setAutoLogin(result);
        return result;
    }

    /**
     * Returns true as soon as the work is posted; it does not wait for the float window change.
     */
    @JavascriptInterface
    public boolean setFloatSwitch(final boolean isCheck) {
        try {
            LogHelper.d("悬浮球设置：" + isCheck);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (isCheck) {
                        XTSDKApi.with().showFloatWindow(true);
                        PreferencesHelper.getDefault().put("xian_tu_float_window_action", true);
                    } else {

                        // When disabling, the menu is hidden along with the float window; enabling
                        // does not reopen it.
                        PreferencesHelper.getDefault().put("xian_tu_float_window_action", false);
                        XTSDKApi.with().showFloatWindow(false);
                        XTSDKApi.with().showMenu(false);
                    }
                }
            });
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @JavascriptInterface
    public boolean getFloatSwitch() {
        // Defaults to false, unlike getAutoLogin, so the float window counts as off until enabled.
        return PreferencesHelper.getDefault().getBoolean("xian_tu_float_window_action", false);
    }

    @JavascriptInterface
    public String getVersion() {
        return XTSDKApi.with().getVersion();
    }

    @JavascriptInterface
    public void switchAccount() {
        // Logout is posted to the UI thread; any exception it throws is silently ignored.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    LogHelper.d("切换账号");
                    XTSDKApi.with().logout();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Looks up the class at runtime by name, so this works only when that class is on the
     * classpath; any lookup or call failure returns false.
     */
    @JavascriptInterface
    public boolean showJiasuqi() {
        boolean isExist = false;
        try {
            Class<?> clazz = Class.forName("com.chna.speed.jiasuqi.JiaSuUtils");// 类名需要是完整的包名，注意大小写
            Method method = clazz.getMethod("getInstance");// 调用JiaSuUtils.getInstance;
            // Passing null as the target works because getInstance is called as a static method.
            Object object = method.invoke(null);// 可执行对象
            Method showMethod = clazz.getMethod("showJiasuqi");// 得到类中的 showJiasuqi方法;
            showMethod.invoke(object);
            isExist = true;
        } catch (Exception e) {
            isExist = false;
            LogHelper.d("加速器组件不存在,msg:" + e.getMessage());
        }
        return isExist;
    }


    /**
     * Returns true whenever the request was handled, including validation failures that only show
     * a toast, so true does not mean a payment was made.
     */
    @JavascriptInterface
    public boolean pay(String amount, String payType) {
        try {
            // A null payType throws here and is reported as false through the catch.
            if (payType.equals("")) {
                ToastHelper.show("支付方式错误");
                return true;
            } else if (amount == null || amount.equals("")) {
                ToastHelper.show("金额不能为0");
                return true;
            } else {

                // Client presence is checked only for the two matching payment methods; any other
                // type goes straight to PayTools.
                if (payType.equals(Constant.PAYMENT_METHOD_WECHAT) && !Constant.isWeChatInstalled()) {
                    ToastHelper.show("未检测到微信客户端，请安装后重试。");
                    return true;
                }
                if (payType.equals(Constant.PAYMENT_METHOD_ALIPAY) && !Constant.isAliPayInstalled()) {
                    ToastHelper.show("未检测到支付宝客户端，请安装后重试。");
                    return true;
                }

                PayTools.getInstance().pay(payType, amount, fragment,webView);
                return true;
            }

        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Same runtime lookup as showJiasuqi; 0 means either a real count of zero or that the class or
     * method could not be used.
     */
    @JavascriptInterface
    public int getJiaSuNumber() {
        int number = 0;
        try {
            Class<?> clazz = Class.forName("com.chna.speed.plugin.SpeedHelper");// 类名需要是完整的包名，注意大小写
            Method method = clazz.getMethod("getInstance");// 调用SpeedHelper.getInstance;
            Object object = method.invoke(null);// 可执行对象
            Method numberMethod = clazz.getMethod("getCur_jiasu_number");// 得到类中的 SpeedHelper的方法;
            // The cast unboxes the reflected Integer result; a null or non-Integer result throws
            // and falls back to 0.
            number = (int) numberMethod.invoke(object);
        } catch (Exception e) {
            number = 0;
            LogHelper.d("com.chna.speed.plugin.SpeedHelper 不存在");
        }
        return number;
    }

    @JavascriptInterface
    public boolean showPicture() {
        try {
            PictureTools.getInstance().showPicture(webView, activity);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    //切换小号
    @JavascriptInterface
    public void switchSecondaryAccount(final String uid) {
        // Runs on the UI thread because the switch is handed the activity to work with.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SecondaryAccountLoginTools.getInstance().switchSecondaryAccount(uid, activity);
            }
        });
    }

    /**
     * Returns true once the copy is requested; the toast runs only if TextHelper invokes the given
     * callback.
     */
    @JavascriptInterface
    public boolean copy(String text) {

        try {
            TextHelper.plainText(text, new Runnable() {
                @Override
                public void run() {
                    ToastHelper.show("复制成功");
                }
            });
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The target URI is the auth URL template with action substituted for its format specifier,
     * followed directly by value as plain appended text.
     */
    @JavascriptInterface
    public boolean startApp(String action, String value) {

        try {
            Constant.start3011APP(activity, String.format(Constant.getAppAuthUrl(), action) + value);
            LogHelper.d("打开3011app:" + String.format(Constant.getAppAuthUrl(), action) + value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Shows a toast and then the token-exceeded dialog on the calling activity.
     */
    @JavascriptInterface
    public boolean xiaxian() {

        try {
            ToastHelper.show("下线");
            TokenExceedAlertDialog.show(activity);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    //修改安全密码
    @JavascriptInterface
    public void setPassword() {
        final Account account = AccountManager.with().getAccount();
        account.setHasPassword(1);
        AccountManager.with().save(account, account.getUsername(), AuthType.APP_AUTH, new Callback.Callable<Boolean>() {
            @Override
            public void call(Boolean isSaveCompleted) {

                if (isSaveCompleted) {
                    LogHelper.d("修改安全密码成功");
                } else {

                    LogHelper.d("修改安全密码失败");
                }
            }
        });

    }

    @JavascriptInterface
    public void back() {
        // WebView navigation must happen on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.goBack();
            }
        });
    }

    /**
     * Always reports the fixed string "1".
     */
    @JavascriptInterface
    public String getDeviceType() {
        return "1";
    }

    @JavascriptInterface
    public String getDeviceInfo() {

        String result = DeviceHelper.getDeviceInfo();
        LogHelper.d("设备信息：" + result);
        return result;
    }

    /**
     * true enables FLAG_SECURE (capture blocked), false clears it; true is returned once the
     * message is queued, before the flag changes.
     */
    @JavascriptInterface
    public boolean setScreenCapture(boolean flag) {
        try {
            if (flag) {
                handler.sendEmptyMessage(NO_CAPTURE);
            } else {
                handler.sendEmptyMessage(CAN_CAPTURE);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @JavascriptInterface
    public int getCurNetWork() {
        return NetworkUtils.getCurrentNetworkType();
    }

    /**
     * Opens the URL through an external ACTION_VIEW intent on the main thread rather than loading
     * it into this WebView.
     */
    @JavascriptInterface
    public boolean loadUrlToWeb(String url) {
        try {
            // An empty URL is skipped but still returns true; a null URL throws and returns false.
            if (!url.isEmpty()) {
                Message message = new Message();
                message.obj = url;
                message.what = OPEN_URL;
                handler.sendMessage(message);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Refreshes the stored account from the server using the current token after the page reports
     * a phone binding; any exception is swallowed.
     */
    @JavascriptInterface
    public void BindPhoneSuccess() {
        try {
            String token = AccountManager.with().getToken();
            LogHelper.e("BindPhoneSuccess");
            getServiceUserInfo(token);
        } catch (Exception e) {

        }
    }

    /**
     * Posts the token to the user-info endpoint; prepare parses the raw response with
     * Account.format before onSuccess receives it.
     */
    public void getServiceUserInfo(String token) {

        final HashMap<String, String> params = new HashMap<>();
        params.put("token", token);

        ClientRequest.with().post(HostConstants.getUserInfo, params, new Callback.PrepareCallback<String, ResultBody<Account>>() {

            @Override
            public ResultBody<Account> prepare(String s) throws Throwable {
                return Account.format(s);
            }

            @Override
            public void onSuccess(ResultBody<Account> accountResultBody) {
                // Saves only when the response code is 1 and data is present; other responses are
                // dropped without logging.
                if (accountResultBody.getCode() == 1 && accountResultBody.getData() != null) {
                    setAccountInfo(accountResultBody.getData());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

                LogHelper.e(throwable.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

                LogHelper.e(e.getMessage());
            }
        });
    }

    /**
     * Replaces the stored account with server data under APP_AUTH; the save result is ignored.
     */
    private void setAccountInfo(Account data) {
        AccountManager.with().save(data, data.getUsername(), AuthType.APP_AUTH, new Callback.Callable<Boolean>() {
            @Override
            public void call(Boolean isSaveCompleted) {
            }
        });
    }
}
