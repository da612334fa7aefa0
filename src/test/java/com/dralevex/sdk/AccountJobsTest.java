/*
 * Drives the channel through login, role upload, anti-addiction info, logout, switching account
 * and a restart against the server that ChannelTestBase starts, checking what MultiSDK is told and
 * what AccountManager holds afterwards. Logins use the seeded player1, whose sub-account uid is
 * 10010001, or player2.
 */
package com.dralevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import com.dralevex.sdk.beans.FcmInfo;
import com.dralevex.sdk.beans.RoleInfo;
import com.ixtalor.sdk.ui.data.db.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountJobsTest extends ChannelTestBase {

    @Test
    public void loginWithASeededAccountGivesTheHostItsSubAccount() throws Exception {
        loggedIn("player1");
        // The event string is the first onLoginSuccess MultiSDK was told, with its values as
        // Arrays.toString renders them.
        assertEquals("onLoginSuccess[UserInfo{uid='10010001'}]", waitForEvent("onLoginSuccess"));
        assertEquals("10010001", MultiSDK.getInstance().getUserInfo().getUid());
        assertTrue(AccountManager.with().isAuthToken());
    }

    @Test
    public void wrongPasswordFailsWithTheServersMessage() throws Exception {
        init();
        login("player1", "wrong");
        // The failure carries the server's message unchanged.
        assertEquals("onLoginFailed[账号或密码错误]", waitForEvent("onLoginFailed"));
        assertFalse(AccountManager.with().isAuthToken());
    }

    @Test
    public void decliningThePrivacyAgreementFailsTheLogin() throws Exception {
        init();
        channel.login(activity);
        // The negative button of the first dialog, the privacy agreement, declines it.
        click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("onLoginFailed[拒绝SDK授权与隐私协议]", waitForEvent("onLoginFailed"));
    }

    @Test
    public void anAccountNotRealNamedIsNotLoggedIn() throws Exception {
        init();
        login("player2", "123456");
        // Waits until the sub-account is stored, then expects a toast and no onLoginSuccess, so
        // the login stops after the sub-account step.
        waitFor("sub-account", () -> AccountManager.with().getSecondaryAccount() != null);
        assertEquals("未实名认证", latestToast());
        assertTrue(events.stream().noneMatch(e -> e.startsWith("onLoginSuccess")));
    }

    @Test
    public void roleInfoIsUploadedToTheServer() throws Exception {
        loggedIn("player1");
        RoleInfo role = new RoleInfo();
        role.setServerId("s1");
        role.setRoleId("r9");
        role.setRoleName("战士");
        channel.setRoleInfo(role, 1, activity);
        waitForEvent("onSetRoleInfoSuccess");
        assertEquals("战士", server.role("10010001").get("role_name"));
        // A role sent without a VIP level is stored as "0".
        assertEquals("0", server.role("10010001").get("role_vip_level"));

        // An empty RoleInfo is refused.
        channel.setRoleInfo(new RoleInfo(), 1, activity);
        assertEquals("onSetRoleInfoFailed[角色信息不完整]", waitForEvent("onSetRoleInfoFailed"));
    }

    @Test
    public void fcmAnswersForTheLoggedInUserAndExtendFunctionIsNotSupported() throws Exception {
        loggedIn("player1");
        FcmInfo[] answer = new FcmInfo[1];
        // The answer is read right after the call, so fcm must invoke its callback before
        // returning.
        channel.fcm(info -> answer[0] = info, activity);
        assertEquals(20, answer[0].getAge());
        assertTrue(answer[0].isRealName());
        assertEquals("10010001", answer[0].getUid());

        // Code 7 with null arguments only shows a toast.
        channel.extendFunction(activity, 7, null, null);
        assertEquals("不支持该功能", latestToast());
    }

    @Test
    public void logoutAndSwitchAccountEndTheSession() throws Exception {
        loggedIn("player1");
        channel.logout(activity);
        waitForEvent("onLogoutSuccess");
        assertFalse(AccountManager.with().isAuthToken());
        assertNull(AccountManager.with().getSecondaryAccount());

        // Cleared because waitForEvent returns the first match, which would otherwise be the
        // earlier login's event.
        events.clear();
        login("player1", "123456");
        waitForEvent("onLoginSuccess");
        channel.switchAccount(activity);
        waitForEvent("onLogoutSuccess");
        assertFalse(AccountManager.with().isAuthToken());
    }

    @Test
    public void aSavedAccountLogsInAgainAfterARestartWithoutTheForm() throws Exception {
        // The permissions in Constant.PERMISSION are granted before the first login.
        grantPermissions();
        loggedIn("player1");
        events.clear();
        // A new activity and a fresh init stand for the restart; the reset makes any dialog shown
        // afterwards the latest one.
        Activity restarted = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowAlertDialog.reset();
        channel.init(restarted);
        waitForEvent("onInitSuccess");
        channel.login(restarted);
        assertEquals("onLoginSuccess[UserInfo{uid='10010001'}]", waitForEvent("onLoginSuccess"));
        // No dialog means neither the agreement nor the form was shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
