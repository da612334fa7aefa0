/*
 * Shows the order's product and price with one button per payment method. A button asks the server
 * to create the order, a successful answer opens WebPayFragment on the returned pay URL, and the
 * player's "done" there triggers an order-status query. Every outcome flows into sendResult, which
 * reports 1 for paid, 0 for failed and -1 for closed or cancelled, at most once, and then
 * dismisses the dialog. The order reaches the dialog through the arguments Bundle, so showDialog,
 * or setArguments with toBundle, must come before the dialog is built.
 */
package com.ixtalor.sdk.ui.goods;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalor.sdk.core.util.ToastHelper;
import com.ixtalor.sdk.open.api.OnRechargeResultCallbacks;
import com.ixtalor.sdk.open.data.OrderBody;
import com.ixtalor.sdk.ui.data.api.ClientRequest;
import com.ixtalor.sdk.ui.data.api.Constant;
import com.ixtalor.sdk.ui.data.api.HostConstants;
import com.ixtalor.sdk.ui.data.api.JsonCallback;
import com.ixtalor.sdk.ui.data.api.ResultBody;
import com.ixtalor.sdk.ui.data.db.AccountManager;
import com.ixtalor.sdk.ui.data.db.OptionManager;
import com.ixtalor.sdk.ui.data.model.OrderPayUrl;
import com.ixtalor.sdk.ui.payment.WebPayFragment;
import com.ixtalor.sdk.ui.payment.callback.OnPayResultCallback;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The game's recharge: the product and price, a choice of WeChat or Alipay, the order made on the
 * server, its pay page, and then the server's order status. Closing it without paying fails too.
 */
public class RechargeFragment extends DialogFragment {
    private static final String KEY_ORDER = "order";
    private OnRechargeResultCallbacks callbacks;
    /**
     * Set by the first sendResult that reaches the callbacks; later results are dropped, so the
     * host hears one outcome.
     */
    private boolean isResultSent;

    public static Bundle toBundle(OrderBody order) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_ORDER, order);
        return bundle;
    }

    public void setOnRechargeResultCallbacks(OnRechargeResultCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void showDialog(FragmentManager manager, String tag, Bundle arguments) {
        setArguments(arguments);
        show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        OrderBody order = (OrderBody) getArguments().getSerializable(KEY_ORDER);
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        TextView product = new TextView(getActivity());
        product.setText("商品：" + order.getProductName());
        TextView price = new TextView(getActivity());
        price.setText("金额：￥" + order.getProductPrice());
        content.addView(product);
        content.addView(price);
        content.addView(payButton("微信支付", Constant.PAYMENT_METHOD_WECHAT, order));
        content.addView(payButton("支付宝支付", Constant.PAYMENT_METHOD_ALIPAY, order));
        return new AlertDialog.Builder(getActivity()).setTitle("充值").setView(content)
                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing without paying reports -1, the same as cancelling.
                        sendResult(-1);
                    }
                }).create();
    }

    private Button payButton(String text, final String payCode, final OrderBody order) {
        Button button = new Button(getActivity());
        button.setText(text);
        button.setTag(payCode);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder(payCode, order);
            }
        });
        return button;
    }

    private void createOrder(String payCode, OrderBody order) {
        Map<String, String> params = order.toParams();
        // Needs a logged-in sub-account; its play token, the stored game id and the chosen pay
        // code are added to the order's own parameters.
        params.put("token", AccountManager.with().getSecondaryAccount().getUserPlayToken());
        params.put("game_id", OptionManager.with().getGameId());
        params.put("paycode", payCode);
        ClientRequest.with().post(HostConstants.createOrder, params, new JsonCallback() {
            @Override
            public void onSuccess(ResultBody<JSONObject> result) {
                JSONObject data = result.getData();
                // Only code 1 with data opens the pay page, using the data's paycode, its from
                // field as the URL and its ordernumber for the later status query; any other
                // answer shows the server's message and leaves this dialog open for another try.
                if (result.getCode() == 1 && data != null) {
                    openPayPage(OrderPayUrl.create(data.optString("paycode"), data.optString("from")), data.optString("ordernumber"));
                } else {
                    ToastHelper.show(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // A network error only shows a toast; no result is sent, so the player can pick a
                // method again.
                ToastHelper.show("网络异常");
            }
        });
    }

    private void openPayPage(OrderPayUrl payUrl, final String orderNumber) {
        WebPayFragment fragment = new WebPayFragment();
        fragment.setOnPayResultCallbacks(new OnPayResultCallback() {
            @Override
            public void onPayResult(int result) {
                // 1 means the player says they paid, which the server confirms before a result is
                // sent; cancelling on the pay page reports 0.
                if (result == 1) {
                    queryOrderStatus(orderNumber);
                } else {
                    sendResult(0);
                }
            }
        });
        // Shown through the child fragment manager so the pay page belongs to this dialog;
        // WebPayFragment loads only the first URL, here the only one.
        fragment.showDialog(getChildFragmentManager(), WebPayFragment.class.getSimpleName(), WebPayFragment.toBundle(Collections.singletonList(payUrl)));
    }

    /**
     * The server's order status decides: 1 paid, anything else a failure.
     */
    private void queryOrderStatus(String orderNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("token", AccountManager.with().getSecondaryAccount().getUserPlayToken());
        params.put("ordernumber", orderNumber);
        ClientRequest.with().post(HostConstants.getOrderStatus, params, new JsonCallback() {
            @Override
            public void onSuccess(ResultBody<JSONObject> result) {
                // For example code 1 with data {"status":2} reports 0, as does missing data; only
                // status 1 reports 1.
                sendResult(result.getCode() == 1 && result.getData() != null && result.getData().optInt("status") == 1 ? 1 : 0);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // A failed query also reports 0.
                sendResult(0);
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling the dialog reports -1 like the close button.
        sendResult(-1);
    }

    private void sendResult(int result) {
        // With no callbacks set nothing is reported and the flag stays false; the dialog is
        // dismissed in either case, allowing state loss because results can arrive from network
        // callbacks after the activity has saved its state.
        if (!isResultSent && callbacks != null) {
            isResultSent = true;
            callbacks.onResult(result);
        }
        dismissAllowingStateLoss();
    }
}
