/*
 * Covers the session around the float ball: when it shows and hides, how a drag settles it, what a
 * tap opens, the notice after login, the anti-addiction logout and the exit dialog. Touches are
 * sent straight to the ball view as synthesized MotionEvents, and dialogs are read as the latest
 * one shown.
 */
package com.dralevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixtalor.sdk.open.XTSDKApi;
import com.ixtalor.sdk.ui.common.FloatingView;
import com.ixtalor.sdk.ui.webmenu.WebViewMenuFragment;

import org.junit.Test;

public class SessionJobsTest extends ChannelTestBase {

    /**
     * Searches the decor's children from the top down and answers the topmost FloatingView;
     * finding none fails the test.
     */
    private View ball() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof FloatingView) {
                return decor.getChildAt(i);
            }
        }
        throw new AssertionError("no float ball");
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and no meta state is set.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void theBallShowsAfterLoginTogglesAndSettlesAtASideWhenDragged() throws Exception {
        init();
        assertFalse(XTSDKApi.with().isShowingFloatWindow());
        loggedIn("player1");
        assertTrue(XTSDKApi.with().isShowingFloatWindow());
        channel.hideFloatWindow(activity);
        assertEquals(View.GONE, ball().getVisibility());
        channel.showFloatWindow(activity);
        assertEquals(View.VISIBLE, ball().getVisibility());

        View ball = ball();
        View root = (View) ball.getParent();
        // Laying out the root at 800 by 600 gives the ball real edges to settle against.
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 800, 600);
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(1f, ball.getAlpha(), 0f);
        // The ball keeps the point where it was grabbed: pressed at 10 and moved to 300, its top
        // lands near 290.
        touch(ball, MotionEvent.ACTION_MOVE, 500, 300);
        assertEquals(300 - 10, ball.getY(), 1f);
        touch(ball, MotionEvent.ACTION_UP, 500, 300);
        // Released right of centre, the ball snaps to the right edge (x = 800 minus its width) and
        // dims to half alpha.
        assertEquals(800 - ball.getWidth(), ball.getX(), 0f);
        assertEquals(0.5f, ball.getAlpha(), 0f);
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, -400, 10);
        touch(ball, MotionEvent.ACTION_UP, -400, 10);
        // Dragged past the left, it settles at x = 0.
        assertEquals(0f, ball.getX(), 0f);
    }

    @Test
    public void tappingTheBallOpensTheMenuOrTheLoginForm() throws Exception {
        loggedIn("player1");
        touch(ball(), MotionEvent.ACTION_DOWN, 5, 5);
        touch(ball(), MotionEvent.ACTION_UP, 5, 5);
        settle();
        assertTrue(activity.getFragmentManager().findFragmentByTag("xian_tu_menu_content") instanceof WebViewMenuFragment);

        channel.logout(activity);
        waitForEvent("onLogoutSuccess");
        settle();
        // When logged out, a click opens the account login dialog instead of the menu.
        ball().performClick();
        assertEquals("账号登录", shadowOf(latestDialog()).getTitle());
    }

    @Test
    public void theServersNoticeIsShownAfterLogin() throws Exception {
        server.setNotice("3011", "维护公告", "今晚十点维护");
        loggedIn("player1");
        // The notice arrives after login completes, so the test polls for its title.
        waitFor("notice", () -> "维护公告".equals(String.valueOf(shadowOf(latestDialog()).getTitle())));
        assertEquals("今晚十点维护", shadowOf(latestDialog()).getMessage());
    }

    @Test
    public void aMinorIsLoggedOutByAntiAddictionAndAnAdultIsNot() throws Exception {
        loggedIn("player1");
        settle();
        // player1 stays logged in, while player3's login is followed by a logout the test never
        // asks for.
        assertTrue(events.stream().noneMatch(e -> e.startsWith("onLogoutSuccess")));

        channel.logout(activity);
        // Clearing after the manual logout keeps that logout from satisfying the wait below.
        events.clear();
        login("player3", "123456");
        waitForEvent("onLoginSuccess");
        waitForEvent("onLogoutSuccess");
    }

    @Test
    public void exitAsksAndOnlyConfirmingFinishesTheGame() throws Exception {
        init();
        channel.exit(activity);
        click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        assertTrue(events.stream().noneMatch(e -> e.startsWith("onExitSuccess")));

        channel.exit(activity);
        AlertDialog dialog = latestDialog();
        assertEquals("是否退出游戏", shadowOf(dialog).getMessage());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        waitForEvent("onExitSuccess");
        assertTrue(activity.isFinishing());
    }
}
