package com.dralevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
}
