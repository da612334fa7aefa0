/*
 * Each send posts a report with the account token, game id and type, and an online report
 * schedules the next one on a main-looper Handler, so reports repeat until an offline report stops
 * the cycle.
 */
package com.ixtalor.sdk.ui.report;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ixtalor.sdk.open.api.core.CoreDispatcher;
import com.ixtalor.sdk.ui.data.api.ClientRequest;
import com.ixtalor.sdk.ui.data.api.HostConstants;
import com.ixtalor.sdk.ui.data.api.JsonCallback;
import com.ixtalor.sdk.ui.data.api.ResultBody;
import com.ixtalor.sdk.ui.data.db.AccountManager;
import com.ixtalor.sdk.ui.data.db.OptionManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the player online every five minutes while the session lasts, and offline when it ends.
 * The answer to an online report carries the anti-addiction code.
 */
public class ReportTaskProvider implements IReportTaskProvider {
    /**
     * 5 × 60 × 1000 = 300000 ms between online reports.
     */
    private static final long ONLINE_INTERVAL = 5 * 60 * 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable onlineTask = new Runnable() {
        @Override
        public void run() {
            send(1);
        }
    };

    /**
     * The activity is not kept.
     */
    public ReportTaskProvider(Activity activity) {
    }

    @Override
    public void send(final int type) {
        // Removing any pending run first keeps at most one online report scheduled, however often
        // send is called.
        handler.removeCallbacks(onlineTask);
        Map<String, String> params = new HashMap<>();
        params.put("token", AccountManager.with().getToken());
        params.put("game_id", OptionManager.with().getGameId());
        params.put("type", String.valueOf(type));
        ClientRequest.with().post(HostConstants.report, params, new JsonCallback() {
            @Override
            public void onSuccess(ResultBody<JSONObject> result) {
                if (type == 1 && result.getCode() == 1 && result.getData() != null) {
                    // A missing anti_addiction field passes 0.
                    CoreDispatcher.with().notifyOnAntiAddictionCallbacks(result.getData().optInt("anti_addiction"));
                }
            }
        });
        // Scheduled when the request is sent, not when it is answered, so a failed report doesn't
        // stop the cycle; type 0 schedules nothing.
        if (type == 1) {
            handler.postDelayed(onlineTask, ONLINE_INTERVAL);
        }
    }
}
