/*
 * Posts the game id to the notice endpoint. When the answer has code 1 and a data object, it shows
 * that object's title and content in a message dialog on the given activity.
 */
package com.ixtalor.sdk.ui.common;

import android.app.Activity;

import com.ixtalor.sdk.ui.data.api.ClientRequest;
import com.ixtalor.sdk.ui.data.api.HostConstants;
import com.ixtalor.sdk.ui.data.api.JsonCallback;
import com.ixtalor.sdk.ui.data.api.ResultBody;
import com.ixtalor.sdk.ui.data.db.OptionManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the game's notice from the server, when it has one.
 */
public class NoticeApiProvider implements INoticeApiProvider {

    @Override
    public void getNoticeContent(final Activity activity) {
        Map<String, String> params = new HashMap<>();
        // The game id is read from OptionManager at the time of the call.
        params.put("game_id", OptionManager.with().getGameId());
        ClientRequest.with().post(HostConstants.notice, params, new JsonCallback() {
            @Override
            public void onSuccess(ResultBody<JSONObject> result) {
                JSONObject notice = result.getData();
                // Nothing is shown when the activity is finishing, since the answer may arrive
                // after the player has left it. A missing title or content field shows as empty
                // text.
                if (result.getCode() == 1 && notice != null && !activity.isFinishing()) {
                    new MsgAlertDialog.Builder().setTitle(notice.optString("title")).setMessage(notice.optString("content"))
                            .show(activity.getFragmentManager());
                }
            }
        });
    }
}
