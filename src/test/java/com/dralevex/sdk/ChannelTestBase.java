/*
 * Gives each test a started PlatformServer, a Robolectric activity, a Jm3011Channel built on it
 * and a list of every event MultiSDK's listener receives, stopping the server afterwards. The
 * helpers push the main looper forward while waiting, so work posted to the main thread runs, and
 * wrap the init and login steps the tests share.
 */
package com.dralevex.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.ixtalor.sdk.core.provider.ApplicationWrapper;
import com.ixtalor.sdk.server.PlatformServer;
import com.ixtalor.sdk.ui.data.api.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Plays the host and the player: the stand-in server, a game activity, the channel, and what
 * MultiSDK is told, as "event[values]".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ChannelTestBase {
    /**
     * A copy-on-write list so the listener can add events while the test thread streams over them.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    protected PlatformServer server;
    protected Activity activity;
    protected Jm3011Channel channel;

    @Before
    public void startHost() throws Exception {
        // The content provider is set up first so ApplicationWrapper has the application context
        // before the server, activity and channel are created.
        Robolectric.setupContentProvider(ApplicationWrapper.class);
        server = PlatformServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each event is recorded as its name followed by its values, e.g. onLoginFailed[账号或密码错误].
        MultiSDK.getInstance().setEventListener((event, values) -> events.add(event + Arrays.toString(values)));
        channel = new Jm3011Channel(activity);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls for at most 10 s, idling the main looper and sleeping 5 ms each round so both
        // posted tasks and server threads progress; on timeout the failure lists the events seen.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("no " + what + "; MultiSDK was told " + events);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    protected String waitForEvent(String name) throws InterruptedException {
        waitFor(name, () -> events.stream().anyMatch(e -> e.startsWith(name + "[")));
        // Returns the earliest matching event, so tests clear events before waiting for a repeat.
        return events.stream().filter(e -> e.startsWith(name + "[")).findFirst().get();
    }

    protected void settle() throws InterruptedException {
        // 40 rounds of idling and 5 ms sleeps, about 200 ms, for work that signals no event, such
        // as a toast.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    protected AlertDialog latestDialog() {
        // Idling first lets a pending dialog show before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String latestToast() throws InterruptedException {
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    protected void init() throws InterruptedException {
        channel.init(activity);
        waitForEvent("onInitSuccess");
    }

    /**
     * login → agree → the form filled in and sent.
     */
    protected void login(String username, String password) throws InterruptedException {
        channel.login(activity);
        // The first dialog is the agreement and its positive button agrees; the form's fields are
        // then found by their username and password tags under the custom view.
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        AlertDialog form = latestDialog();
        ((EditText) form.findViewById(android.R.id.custom).findViewWithTag("username")).setText(username);
        ((EditText) form.findViewById(android.R.id.custom).findViewWithTag("password")).setText(password);
        click(form, AlertDialog.BUTTON_POSITIVE);
    }

    protected void loggedIn(String username) throws InterruptedException {
        init();
        login(username, "123456");
        waitForEvent("onLoginSuccess");
    }

    protected void grantPermissions() {
        shadowOf(activity.getApplication()).grantPermissions(Constant.PERMISSION);
    }
}
