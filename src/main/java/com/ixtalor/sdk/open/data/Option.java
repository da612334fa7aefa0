package com.ixtalor.sdk.open.data;

import com.ixtalor.sdk.core.provider.ApplicationWrapper;
import com.ixtalor.sdk.core.util.LogHelper;
import com.ixtalor.sdk.core.util.TextHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The game's SDK settings (an asset such as config.json): game id, debug mode and the server
 * address. Its fields are what the menu page gets as the game's info.
 */
public class Option {
    private String gameId;
    private boolean debug;
    private String ipAddress;

    public interface OnOptionSaveCallback {
        void onSuccess(Option option);

        void onFailure(String msg);
    }

    /**
     * Reads the settings from the named asset; null when it is missing or not JSON.
     */
    public static Option getOption(String fileName) {
        try (InputStream in = ApplicationWrapper.getApplicationContext().getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return parse(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            LogHelper.e("读取SDK配置失败：" + fileName + "，" + e.getMessage());
            return null;
        }
    }

    /**
     * The settings from the JSON that toString writes.
     */
    public static Option parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        Option option = new Option();
        option.gameId = object.optString("game_id");
        option.debug = object.optBoolean("debug");
        option.ipAddress = object.optString("ip_address");
        return option;
    }

    /**
     * The option itself when the game id and server address are given, else null.
     */
    public static Option checkOptionParams(Option option) {
        if (option == null || TextHelper.isEmpty(option.gameId) || TextHelper.isEmpty(option.ipAddress)) {
            LogHelper.e("SDK配置缺少必填参数game_id或ip_address");
            return null;
        }
        return option;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getGameId() {
        return gameId;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("game_id", gameId).put("debug", debug).put("ip_address", ipAddress).toString();
        } catch (JSONException e) {
            return super.toString();
        }
    }
}
