/*
 * Checks start-up: with the test config, init reports onInitSuccess with no values and stores game
 * id 3011. Without a config, init reports the missing-option failure, and a direct register whose
 * Option lacks game_id fails through its callback.
 */
package com.dralevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.ixtalor.sdk.core.provider.ApplicationWrapper;
import com.ixtalor.sdk.open.XTSDKApi;
import com.ixtalor.sdk.open.api.OnInitCallbacks;
import com.ixtalor.sdk.open.data.Option;
import com.ixtalor.sdk.ui.data.db.OptionManager;

import org.junit.Test;

public class InitTest extends ChannelTestBase {

    @Test
    public void initRegistersWithTheConfigAndTellsTheHost() throws Exception {
        channel.init(activity);
        assertEquals("onInitSuccess[]", waitForEvent("onInitSuccess"));
        assertEquals("3011", OptionManager.with().getGameId());
        assertTrue(events.stream().noneMatch(e -> e.startsWith("onInitFailed")));
    }

    @Test
    public void aMissingOrIncompleteConfigFailsTheInit() throws Exception {
        // An application whose assets hold no config.json.
        new ApplicationWrapper().attachInfo(new ContextWrapper(activity.getApplicationContext()) {
            @Override
            public AssetManager getAssets() {
                // Only framework resources are held here, so the app's own config file cannot be
                // opened through this context.
                return Resources.getSystem().getAssets();
            }

            @Override
            public Context getApplicationContext() {
                // Returning this keeps application-context lookups on the wrapper instead of the
                // real application and its assets.
                return this;
            }
        }, null);
        channel.init(activity);
        assertEquals("onInitFailed[请检查SDK初始化参数option == null]", waitForEvent("onInitFailed"));

        // A one-element array lets the anonymous callback hand its result back. Null means no
        // answer yet, which waitFor polls on.
        String[] failure = new String[1];
        XTSDKApi.with().register(activity, Option.parse("{\"ip_address\":\"http://127.0.0.1:18931/\"}"), new OnInitCallbacks() {
            @Override
            public void onInitSuccess() {
                failure[0] = "success";
            }

            @Override
            public void onInitFailure(String result) {
                failure[0] = result;
            }
        });
        waitFor("init failure", () -> failure[0] != null);
        assertEquals("请检查SDK初始化参数：game_id与ip_address不能为空", failure[0]);
    }
}
