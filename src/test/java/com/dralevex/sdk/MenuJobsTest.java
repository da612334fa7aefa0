/*
 * Drives the web menu's JavaScript bridge the way the page would. openMenu logs in, opens the
 * menu, and keeps both the menu WebView and the object registered on it as XTSDK. The tests then
 * call the bridge and check the SDK's state, the host events, toasts, dialogs and any script
 * evaluated back into the page. Where the bridge posts work to the main thread, its effect is
 * checked after settle, and asynchronous server answers are polled with waitFor. One test points
 * HostConstants URLs at a local server whose success answers carry no data.
 */
package com.dralevex.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.ixtalor.sdk.core.provider.ApplicationWrapper;
import com.ixtalor.sdk.open.XTSDKApi;
import com.ixtalor.sdk.ui.data.api.Constant;
import com.ixtalor.sdk.ui.data.api.HostConstants;
import com.ixtalor.sdk.ui.data.db.AccountManager;
import com.ixtalor.sdk.ui.webmenu.js.MenuJavascript;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class MenuJobsTest extends ChannelTestBase {
    /**
     * The menu fragment's view, set by openMenu. Loaded URLs and evaluated scripts are read
     * through its Robolectric shadow.
     */
    private WebView page;
    private MenuJavascript js;

    /**
     * Logged in as player1 with the menu open; js is what the page calls.
     */
    private void openMenu() throws Exception {
        loggedIn("player1");
        XTSDKApi.with().showMenu(true);
        settle();
        // The menu is found by this fragment tag, and closing the menu must remove it, as the
        // first test checks.
        Fragment menu = activity.getFragmentManager().findFragmentByTag("xian_tu_menu_content");
        page = (WebView) menu.getView();
        // Robolectric's shadow keeps each addJavascriptInterface object by name, so this is the
        // instance the page would reach as XTSDK.
        js = (MenuJavascript) shadowOf(page).getJavascriptInterface("XTSDK");
    }

    @Test
    public void theMenuOpensWithTheSessionInItsUrlAndCloses() throws Exception {
        openMenu();
        // The URL carries the session token, game id 3011 and the current sub-account's id, in
        // that order.
        int playId = AccountManager.with().getSecondaryAccount().getId();
        assertEquals("https://h5.menu.example/html/ball.html?token=" + AccountManager.with().getToken() + "&game_id=3011&user_play_id=" + playId,
                shadowOf(page).getLastLoadedUrl());

        // The page's back comes on the bridge's thread; the page goes back on the main one.
        shadowOf(page).setCanGoBack(true);
        // Calling back from a separate thread and joining it makes the call return before the main
        // looper has run anything it posted.
        Thread bridge = new Thread(js::back);
        bridge.start();
        bridge.join();
        // There is no goBack yet because the bridge only queues it; settle then runs it on the
        // main thread.
        assertEquals(0, shadowOf(page).getGoBackInvocations());
        settle();
        assertEquals(1, shadowOf(page).getGoBackInvocations());

        XTSDKApi.with().showMenu(false);
        settle();
        assertNull(activity.getFragmentManager().findFragmentByTag("xian_tu_menu_content"));
    }

    @Test
    public void thePageReadsTheSubAccountGameAndDevice() throws Exception {
        openMenu();
        // 10010001 is the uid of player1's current sub-account; the switch test below moves to
        // 10010002.
        assertEquals("10010001", new JSONObject(js.getUserInfo()).getString("uid"));
        JSONObject game = new JSONObject(js.getGameInfo());
        assertEquals("3011", game.getString("gameId"));
        assertEquals("http://127.0.0.1:18931/", game.getString("ipAddress"));
        assertEquals("2.1.8", js.getVersion());
        assertTrue(new JSONObject(js.getDeviceInfo()).has("model"));
        assertFalse(js.showJiasuqi());
        assertEquals(0, js.getJiaSuNumber());
    }

    @Test
    public void thePagesSettingsTakeEffect() throws Exception {
        openMenu();
        // Auto-login starts on after login, and the page's setter shows in the getter at once.
        assertTrue(js.getAutoLogin());
        js.setAutoLogin(false);
        assertFalse(js.getAutoLogin());

        // Turning the float switch off hides the float window as XTSDKApi reports it, and the
        // page's getter reads the same state.
        js.setFloatSwitch(false);
        assertFalse(XTSDKApi.with().isShowingFloatWindow());
        assertFalse(js.getFloatSwitch());

        js.setScreenCapture(true);
        // The secure flag reaches the window only after settle, so it is applied on the main
        // thread.
        settle();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        js.copy("abc");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", latestToast());
    }

    @Test
    public void accountCallsSwitchSaveAndEndTheSession() throws Exception {
        openMenu();
        // Switching the sub-account is reported to the host as a logout, after which the stored
        // sub-account has the new uid.
        js.switchSecondaryAccount("10010002");
        waitForEvent("onLogoutSuccess");
        assertEquals("10010002", AccountManager.with().getSecondaryAccount().getUid());

        // After setPassword, the stored account has hasPassword set to 1.
        js.setPassword();
        assertEquals(1, AccountManager.with().getAccount().getHasPassword());

        // The phone is changed on the server first, so seeing it locally proves BindPhoneSuccess
        // fetched the account again. The fetch is asynchronous, which is why waitFor is used.
        server.account("player1").phone = "13800000000";
        js.BindPhoneSuccess();
        waitFor("fresh account", () -> "13800000000".equals(AccountManager.with().getAccount().getPhone()));

        // Clearing drops the onLogoutSuccess from the switch above, so the wait below can only
        // match the logout this dialog causes.
        events.clear();
        js.xiaxian();
        AlertDialog dialog = latestDialog();
        assertEquals("下线通知", shadowOf(dialog).getTitle());
        // Confirming the going-offline dialog ends the session: the host gets a logout and the
        // auth token is gone.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        waitForEvent("onLogoutSuccess");
        assertFalse(AccountManager.with().isAuthToken());
    }

    /**
     * Answers the WebView placed as the first child of the latest dialog's custom area, or null
     * when that dialog has none. walletPay compares these by reference to spot a new pay page.
     */
    private WebView payPage() {
        ViewGroup custom = latestDialog().findViewById(android.R.id.custom);
        return custom != null && custom.getChildAt(0) instanceof WebView ? (WebView) custom.getChildAt(0) : null;
    }

    /**
     * The page's recharge up to a new pay page; answers the server's order number.
     */
    private String walletPay(String amount) throws Exception {
        WebView before = payPage();
        js.pay(amount, Constant.PAYMENT_METHOD_ALIPAY);
        // before is null when no pay page was open yet; any other WebView instance counts as the
        // new one.
        waitFor("pay page", () -> payPage() != before);
        String url = shadowOf(payPage()).getLastLoadedUrl();
        // The order number is the URL's last path segment: a URL ending in /pay/A100 gives A100.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    private void installAlipay() {
        // Registers a package under the Alipay client's name with Robolectric's package manager,
        // so the device appears to have it. No WeChat package is ever added.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(activity.getPackageManager()).installPackage(alipay);
    }

    @Test
    public void walletRechargeTellsThePageOnlyWhenTheServerSaysPaid() throws Exception {
        openMenu();
        // The checks run in order: the method is rejected before the amount, an empty amount
        // counts as zero, and WeChat is refused while its client is absent.
        js.pay("", "");
        assertEquals("支付方式错误", latestToast());
        js.pay("", Constant.PAYMENT_METHOD_ALIPAY);
        assertEquals("金额不能为0", latestToast());
        js.pay("30", Constant.PAYMENT_METHOD_WECHAT);
        assertEquals("未检测到微信客户端，请安装后重试。", latestToast());

        installAlipay();
        walletPay("30");
        // Confirming without a server-side payment toasts the failure and evaluates nothing in the
        // menu page.
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor("unpaid answer", () -> "充值失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(page).getLastEvaluatedJavascript());

        String number = walletPay("30");
        // Marking this order paid on the server is the only change from the attempt above, and now
        // the page is told.
        server.markPaid(number);
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor("pay_success", () -> shadowOf(page).getLastEvaluatedJavascript() != null);
        // The amount comes back with two decimals: 30 becomes 30.00.
        assertEquals("window.receiveMessage && window.receiveMessage({\"type\":\"pay_success\",\"data\":\"30.00\"})",
                shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void aSuccessAnswerWithoutItsDataIsAFailure() throws Exception {
        openMenu();
        installAlipay();
        // Port 0 lets the system pick a free loopback port. Every path gets the same answer: code
        // 1 with a msg but no data field.
        HttpServer bare = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        bare.createContext("/", exchange -> {
            byte[] answer = "{\"code\":1,\"msg\":\"无数据\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        bare.start();
        String bareUrl = "http://127.0.0.1:" + bare.getAddress().getPort() + "/";
        try {
            // Each step points one more HostConstants URL at this server, and the earlier ones
            // stay redirected for the later calls.
            HostConstants.getRechargeOrderStatus = bareUrl;
            walletPay("30");
            click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
            waitFor("unpaid answer", () -> "充值失败".equals(ShadowToast.getTextOfLatestToast()));

            HostConstants.rechargeParking = bareUrl;
            js.pay("30", Constant.PAYMENT_METHOD_ALIPAY);
            // Creating the recharge order shows the server's own msg as a toast.
            waitFor("the server's message", () -> "无数据".equals(ShadowToast.getTextOfLatestToast()));

            HostConstants.getUserInfo = bareUrl;
            js.BindPhoneSuccess();
            settle();
            // When the refreshed user info has no data, the stored account keeps its old fields.
            assertEquals("player1", AccountManager.with().getAccount().getUsername());

            HostConstants.userPlayLogin = bareUrl;
            js.switchSecondaryAccount("10010002");
            // Without data, the sub-account switch is reported to the host as a failed logout.
            waitForEvent("onLogoutFailed");
        } finally {
            bare.stop(0);
        }
    }

    @Test
    public void aPickedPictureIsCompressedUploadedAndBecomesThePortrait() throws Exception {
        openMenu();
        // A 2600 by 1800 JPEG at quality 100 is large enough that a smaller upload shows it was
        // compressed again.
        File picture = new File(activity.getCacheDir(), "made.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(2600, 1800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        js.showPicture();
        // The dialog's first item starts an activity for result. Answering it with RESULT_CANCELED
        // must upload nothing.
        shadowOf(latestDialog()).clickOnItem(0);
        int camera = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        // Results are fed through MultiSDK, which hands them to the channel's activity listener,
        // as the game activity would.
        MultiSDK.getInstance().onActivityResult(activity, camera, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals(0, server.uploads());

        js.showPicture();
        // The second item must start ACTION_PICK. The picked file then goes to the server, and the
        // page hears update_image_success.
        shadowOf(latestDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        MultiSDK.getInstance().onActivityResult(activity, pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor("update_image_success", () -> shadowOf(page).getLastEvaluatedJavascript() != null);
        String portrait = server.account("player1").portrait;
        String script = shadowOf(page).getLastEvaluatedJavascript();
        // The script has the form window.receiveMessage && window.receiveMessage({...}). The JSON
        // message runs from after the last '(' up to the final ')'.
        JSONObject message = new JSONObject(script.substring(script.lastIndexOf('(') + 1, script.length() - 1));
        assertEquals("update_image_success", message.getString("type"));
        assertEquals(portrait, message.getString("data"));
        byte[] uploaded = new URL(portrait).openStream().readAllBytes();
        // JPEG data starts with the bytes FF D8, so the second byte shows the upload is a JPEG.
        assertEquals((byte) 0xD8, uploaded[1]);
        assertTrue(uploaded.length < picture.length());
    }

    /**
     * The media store: one picture, at /sdcard/DCIM/pic.jpg.
     */
    public static class MediaStoreProvider extends ApplicationWrapper {
        /**
         * Every query, whatever its URI or selection, answers one row whose DATA column holds the
         * fixed path.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{"/sdcard/DCIM/pic.jpg"});
            return cursor;
        }
    }

    /**
     * Only getAcceptTypes varies. createIntent returns null, so each intent checked below is built
     * by the page's chrome client itself.
     */
    private static WebChromeClient.FileChooserParams accepting(String... types) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return types; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    @Test
    public void thePagesFileChooserGetsThePickedUriOrNothing() throws Exception {
        openMenu();
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        List<Uri[]> answers = new ArrayList<>();
        WebChromeClient.FileChooserParams images = accepting("image/*");
        page.getWebChromeClient().onShowFileChooser(page, answers::add, images);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("image/*", pick.intent.getType());
        MultiSDK.getInstance().onActivityResult(activity, pick.requestCode, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("file:///sdcard/DCIM/pic.jpg", answers.get(0)[0].toString());

        // No new pick is read here: the first pick's request code is answered again. A cancel
        // still answers the page, with an empty array.
        page.getWebChromeClient().onShowFileChooser(page, answers::add, images);
        MultiSDK.getInstance().onActivityResult(activity, pick.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(0, answers.get(1).length);

        // A picked item that no provider can read also answers the page.
        page.getWebChromeClient().onShowFileChooser(page, answers::add, images);
        MultiSDK.getInstance().onActivityResult(activity, pick.requestCode, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://elsewhere/7")));
        assertEquals(0, answers.get(2).length);

        page.getWebChromeClient().onShowFileChooser(page, answers::add, accepting("video/*"));
        pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals("video/*", pick.intent.getType());
        page.getWebChromeClient().onShowFileChooser(page, answers::add, accepting("image/*", "video/*"));
        pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("*/*", pick.intent.getType());
        assertArrayEquals(new String[]{"video/*", "image/*"}, pick.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
    }
}
