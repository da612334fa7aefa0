/*
 * Tops up the user's wallet and reports the outcome to a web page. pay posts the token, pay code
 * and amount to the recharge endpoint and parses the reply into a pay link plus an order number.
 * On code 1 it opens a WebPayFragment dialog under the given fragment. When that dialog reports
 * result 1, getOrderPaymentResult asks the server for the order's status, and on status 1 it sends
 * "pay_success" with the money string to the WebView. Every other outcome ends in a toast.
 */
package com.ixtalor.sdk.ui.webmenu.utils;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Pair;
import android.webkit.WebView;

import com.ixtalor.sdk.core.callback.Callback;
import com.ixtalor.sdk.core.ex.HttpException;
import com.ixtalor.sdk.core.util.LogHelper;
import com.ixtalor.sdk.core.util.TextHelper;
import com.ixtalor.sdk.core.util.ToastHelper;
import com.ixtalor.sdk.ui.data.api.ClientRequest;
import com.ixtalor.sdk.ui.data.api.HostConstants;
import com.ixtalor.sdk.ui.data.api.ResultBody;
import com.ixtalor.sdk.ui.data.db.AccountManager;
import com.ixtalor.sdk.ui.data.model.OrderPayUrl;
import com.ixtalor.sdk.ui.payment.WebPayFragment;
import com.ixtalor.sdk.ui.payment.callback.OnPayResultCallback;
import com.ixtalor.sdk.ui.webmenu.js.MenuJavascript;
import com.ixtalor.sdk.ui.webmenu.js.SendMessageToH5;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 支付相关
 * </pre>
 */
public class PayTools {

    /**
     * The one shared instance, created lazily by getInstance and kept for the life of the process.
     */
    private static PayTools payTools;

    public static PayTools getInstance() {
        // The null check and the creation both run under the class lock, so callers racing on the
        // first call all receive the same object.
        synchronized (PayTools.class) {
            if (payTools == null) {
                payTools = new PayTools();
            }
            return payTools;
        }
    }

    /**
     * 钱包充值
     *
     * @param paymentMethod 支付方式
     * @param amount        充值金额
     */
    public void pay(String paymentMethod, String amount, Fragment fragment,WebView webView) {
        // The token is read from AccountManager at call time, so the recharge is made for
        // whichever account is logged in now. The amount is sent as the given string, unchecked.
        Map<String, String> map = new HashMap<>();
        map.put("token", AccountManager.with().getToken());
        map.put("paycode", paymentMethod);
        map.put("amount", amount);
        // The reply is handled in the callback: prepare turns the raw body into a ResultBody, then
        // exactly one of onSuccess, onError or onCancelled reports the outcome.
        ClientRequest.with()
                .post(HostConstants.rechargeParking,
                        map,
                        new Callback.PrepareCallback<String, ResultBody<Pair<OrderPayUrl, String>>>() {
                            @Override
                            public ResultBody<Pair<OrderPayUrl, String>> prepare(String incomingData) throws Throwable {
                                // For example,
                                // {"code":1,"msg":"ok","data":{"paycode":"p","from":"u","ordernumber":"9"}}
                                // becomes Pair(OrderPayUrl(p, u), "9") with code 1. A missing or
                                // non-object "data" gives a body without data.
                                JSONObject jsonObject = new JSONObject(incomingData);
                                // optInt yields 0 when "code" is missing, and onSuccess treats 0
                                // as a failure.
                                int code = jsonObject.optInt("code");
                                String msg = jsonObject.optString("msg");
                                ResultBody resultBody;
                                if (jsonObject.has("data") && (jsonObject.optJSONObject("data") != null)) {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    String payCode = data.optString("paycode");
                                    // The pay link is read from the "from" key.
                                    String payUrl = data.optString("from");
                                    String orderNumber = data.optString("ordernumber");
                                    // optString gives "" for an absent key, so the order number
                                    // can be empty; onPayResult checks for that before querying.
                                    Pair<OrderPayUrl, String> dataUrl = Pair.create(OrderPayUrl.create(payCode, payUrl), orderNumber);
                                    resultBody = ResultBody.create(dataUrl, code, msg);
                                } else {
                                    resultBody = ResultBody.create(code, msg);
                                }
                                return resultBody;
                            }

                            @Override
                            public void onSuccess(ResultBody<Pair<OrderPayUrl, String>> pairResultBody) {
                                // Code 1 with its data is the only success; anything else shows
                                // the server's msg as is.
                                if (pairResultBody.getCode() == 1 && pairResultBody.getData() != null) {
                                    // Each pay page's result queries its own order.
                                    final String orderNumber = pairResultBody.getData().second;
                                    OrderPayUrl orderPayUrl = pairResultBody.getData().first;
                                    String tag = WebPayFragment.class.getSimpleName();
                                    WebPayFragment webPayFragment = new WebPayFragment();
                                    // The dialog receives a one-element list that holds only this
                                    // order's pay link.
                                    Bundle bundle = WebPayFragment.toBundle(Collections.singletonList(orderPayUrl));
                                    webPayFragment.setOnPayResultCallbacks(new OnPayResultCallback() {
                                        @Override
                                        public void onPayResult(int result) {
                                            // Only result 1 counts as paid. Any other value shows
                                            // the failure toast, and no status query is made.
                                            boolean isPaySuccess = result == 1;
                                            LogHelper.d("钱包充值支付结果：" + ((isPaySuccess) ? "支付完成" : "支付失败"));
                                            // A paid result with an empty order number can't be
                                            // looked up, so it also ends with the failure toast.
                                            if (isPaySuccess && !TextHelper.isEmpty(orderNumber)) {
                                                paySuccess(orderNumber, webView);
                                            } else {
                                                ToastHelper.show("支付失败");
                                            }
                                        }
                                    });
                                    // The dialog is attached through the passed fragment's child
                                    // fragment manager. The webView is captured so the status
                                    // query can message the page later.
                                    webPayFragment.showDialog(fragment.getChildFragmentManager(),tag,bundle);
                                } else {
                                    ToastHelper.show(pairResultBody.getMsg());
                                }
                            }

                            @Override
                            public void onError(Throwable throwable, boolean isOnCallback) {
                                // Network errors and cancellations look the same to the user: one
                                // generic toast, plus the exception message in the log.
                                ToastHelper.show("网络异常");
                                LogHelper.e(throwable.getMessage());
                            }

                            @Override
                            public void onCancelled(Callback.CancelledException cex) {
                                ToastHelper.show("网络异常");
                                LogHelper.e(cex.getMessage());
                            }
                        });
    }

    /**
     * 支付成功后去查询订单状态
     *
     * @param orderNumber
     */
    private void paySuccess(String orderNumber, WebView webView) {
        // The pay dialog's result alone never reaches the page. Only this status query can send
        // "pay_success".
        getOrderPaymentResult(orderNumber, webView);
    }

    /**
     * 获取订单支付结果
     *
     * @param orderNo
     */
    private void getOrderPaymentResult(String orderNo, WebView webView) {
        Map<String, String> map = new HashMap<>();
        // The body carries the same current token as the recharge request, plus the order number
        // from the recharge reply.
        map.put("token", AccountManager.with().getToken());
        map.put("ordernumber", orderNo);
        ClientRequest.with().post(HostConstants.getRechargeOrderStatus,
                map,
                new Callback.PrepareCallback<String, ResultBody<Pair<Integer, String>>>() {
                    @Override
                    public ResultBody<Pair<Integer, String>> prepare(String incomingData) throws Throwable {
                        JSONObject jsonObject = new JSONObject(incomingData);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        ResultBody resultBody;
                        if (jsonObject.has("data") && (jsonObject.optJSONObject("data") != null)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            // A missing status becomes 0, which counts as not recharged. A missing
                            // money field becomes "".
                            int status = data != null ? data.optInt("status") : 0;
                            String money = (data != null) ? (data.optString("money")) : "";
                            resultBody = ResultBody.create(Pair.create(status, money), code, msg);
                        } else {
                            resultBody = ResultBody.create(code, msg);
                        }
                        return resultBody;
                    }

                    @Override
                    public void onSuccess(ResultBody<Pair<Integer, String>> statusResult) {
                        if (statusResult.getCode() == 1) {
                            // Status 1 means recharged. Only then is the page sent "pay_success"
                            // with the money string, e.g. "30.00" when the response carries
                            // "money":"30.00". An answer without its data is a failed recharge.
                            if (statusResult.getData() != null && statusResult.getData().first == 1) {
                                SendMessageToH5.sendMessage(webView, MenuJavascript.PAY_SUCCESS, statusResult.getData().second);
                                ToastHelper.show("充值成功");
                            } else {
                                ToastHelper.show("充值失败");
                            }
                        } else {
                            ToastHelper.show(statusResult.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        // An HttpException shows its own message. Any other throwable shows the
                        // generic recharge-failed toast.
                        if (throwable instanceof HttpException) {
                            String msg = throwable.getMessage();
                            ToastHelper.show(msg);
                        } else {
                            ToastHelper.show("充值失败");
                        }
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        // A cancelled status query is reported as a failed recharge, not as a
                        // network error.
                        ToastHelper.show("充值失败");
                    }
                });
    }

}
