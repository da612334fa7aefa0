/*
 * Reports success, or failure with a message, for setUserPlayerCharacters.
 */
package com.ixtalor.sdk.open.api;

public interface OnUserPlayerCharactersCallbacks {
    void onSuccess();

    void onFailure(String result);
}
