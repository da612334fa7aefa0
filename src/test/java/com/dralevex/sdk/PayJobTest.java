/*
 * Pays through the channel and checks what the host hears. The recharge dialog must show the
 * product and price, and choosing Alipay opens a pay page served from the configured address.
 * Confirming that page succeeds only once the server has the order marked paid. Closing the
 * recharge dialog fails the order, and paying while logged out just shows a toast.
 */
package com.dralevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dralevex.sdk.beans.OrderInfo;
import com.ixtalor.sdk.server.PlatformServer;
import com.ixtalor.sdk.ui.data.api.Constant;

import org.junit.Test;

import java.util.ArrayList;

public class PayJobTest extends ChannelTestBase {

    /**
     * The cp order id and ext string are derived from the order id, so each callback can be
     * matched: A100 gives cp-A100 and ext-A100.
     */
    private OrderInfo order(String money, String orderId) {
        OrderInfo order = new OrderInfo();
        order.setMoney(money);
        order.setProductName("60钻石");
        order.setOrderId(orderId);
        order.setCpOrderId("cp-" + orderId);
        order.setExtString("ext-" + orderId);
        return order;
    }

    /**
     * pay → the dialog shows the product and price → the player chooses Alipay; answers the pay page.
     */
    private AlertDialog payWithAlipay(OrderInfo order) throws Exception {
        channel.pay(order, activity);
        AlertDialog recharge = latestDialog();
        ArrayList<View> shown = new ArrayList<>();
        // Both texts must be found. Every call expects ￥6.48, the 6.48f order included.
        recharge.getWindow().getDecorView().findViewsWithText(shown, "60钻石", View.FIND_VIEWS_WITH_TEXT);
        recharge.getWindow().getDecorView().findViewsWithText(shown, "￥6.48", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, shown.size());
        recharge.getWindow().getDecorView().findViewWithTag(Constant.PAYMENT_METHOD_ALIPAY).performClick();
        // The pay page is a newer dialog than the recharge one.
        waitFor("pay page", () -> latestDialog() != recharge);
        return latestDialog();
    }

    @Test
    public void anUnpaidOrderFailsAndAPaidOneSucceeds() throws Exception {
        loggedIn("player1");
        AlertDialog payPage = payWithAlipay(order("6.48", "A100"));
        WebView page = (WebView) ((ViewGroup) payPage.findViewById(android.R.id.custom)).getChildAt(0);
        assertEquals("http://127.0.0.1:18931/pay/A100", shadowOf(page).getLastLoadedUrl());
        click(payPage, AlertDialog.BUTTON_POSITIVE);
        // Confirming an unpaid order reports only the cp order id and the failure message.
        assertEquals("onPayFailed[cp-A100, 支付失败！]", waitForEvent("onPayFailed"));
        // The server still holds the order, with its price and Alipay as the method.
        PlatformServer.Order held = server.order("A100");
        assertEquals("6.48", held.money);
        assertEquals(Constant.PAYMENT_METHOD_ALIPAY, held.payCode);

        // A money that only Float.parseFloat takes falls back to the rounded price.
        payPage = payWithAlipay(order("6.48f", "A101"));
        server.markPaid("A101");
        click(payPage, AlertDialog.BUTTON_POSITIVE);
        assertEquals("onPaySuccess[A101, cp-A101, ext-A101]", waitForEvent("onPaySuccess"));
        assertEquals("6.48", server.order("A101").money);
    }

    @Test
    public void closingTheRechargeFailsAndLoggedOutOnlyToasts() throws Exception {
        loggedIn("player1");
        channel.pay(order("6.48", "A200"), activity);
        click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("onPayFailed[cp-A200, 支付失败！]", waitForEvent("onPayFailed"));

        channel.logout(activity);
        events.clear();
        channel.pay(order("6.48", "A201"), activity);
        assertEquals("请先登录", latestToast());
        assertTrue(events.isEmpty());
        // No order A201 reaches the server while logged out.
        assertFalse(server.order("A201") != null);
    }
}
