package com.dralevex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dralevex.sdk.Jm3011Channel;
import com.dralevex.sdk.MultiSDK;
import com.ixtalor.sdk.core.provider.ApplicationWrapper;
import com.ixtalor.sdk.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The example: a plain game under Robolectric does the host's part with the stand-in server
 * running. It creates the channel, forwards its activity results to MultiSDK, calls init and then
 * login (the player agrees and logs in as player1), and prints each event MultiSDK passes on.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    public static class GameActivity extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            MultiSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Test
    public void play() throws Exception {
        Robolectric.setupContentProvider(ApplicationWrapper.class);
        PlatformServer server = PlatformServer.start();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        MultiSDK.getInstance().setEventListener((event, values) -> System.out.println("MultiSDK: " + event + " " + Arrays.toString(values)));
        Jm3011Channel channel = new Jm3011Channel(game);
        channel.init(game);
        run(3);
        channel.login(game);
        run(1);
        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("The player agrees to: " + shadowOf(agreement).getTitle());
        agreement.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(1);
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.getWindow().getDecorView().findViewWithTag("username")).setText("player1");
        ((EditText) form.getWindow().getDecorView().findViewWithTag("password")).setText("123456");
        System.out.println("The player logs in as player1");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(3);
        server.stop();
    }

    /**
     * Lets the SDK's requests and main-thread work run for the given seconds.
     */
    private static void run(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
