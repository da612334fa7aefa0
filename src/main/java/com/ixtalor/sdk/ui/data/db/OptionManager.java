/*
 * Keeps one shared instance that saves an Option as its string form under a single preference key
 * and reads it back by parsing; getGameId goes through getOption, so each call parses the stored
 * value again.
 */
package com.ixtalor.sdk.ui.data.db;

import com.ixtalor.sdk.core.util.LogHelper;
import com.ixtalor.sdk.core.util.PreferencesHelper;
import com.ixtalor.sdk.open.data.Option;

import org.json.JSONException;

/**
 * The game's settings of the last successful register, kept in the preferences.
 */
public class OptionManager {
    private static final String KEY_OPTION = "xt_option";
    private static OptionManager manager;

    /**
     * Lazily creates the single instance; synchronized so two threads calling at once get the same
     * one.
     */
    public static synchronized OptionManager with() {
        if (manager == null) {
            manager = new OptionManager();
        }
        return manager;
    }

    /**
     * A null option (one that Option.checkOptionParams refused) is not saved.
     */
    public void save(Option option, Option.OnOptionSaveCallback callback) {
        if (option == null) {
            callback.onFailure("请检查SDK初始化参数：game_id与ip_address不能为空");
        } else {
            PreferencesHelper.getDefault().put(KEY_OPTION, option.toString());
            callback.onSuccess(option);
        }
    }

    public Option getOption() {
        try {
            // With nothing stored, or a value that fails to parse, the JSON or null-pointer
            // exception is logged and null comes back, which getGameId passes on as null.
            return Option.parse(PreferencesHelper.getDefault().getString(KEY_OPTION, null));
        } catch (JSONException | NullPointerException e) {
            LogHelper.e("SDK未初始化：" + e.getMessage());
            return null;
        }
    }

    public String getGameId() {
        Option option = getOption();
        return option == null ? null : option.getGameId();
    }
}
