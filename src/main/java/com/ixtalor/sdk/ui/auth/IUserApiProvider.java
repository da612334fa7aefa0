/*
 * The account operations UserApiProvider supplies: login through the agreement and form, logout by
 * token, the role upload, and closing the dialog on destroy.
 */
package com.ixtalor.sdk.ui.auth;

import com.ixtalor.sdk.open.api.OnAuthCallbacks;
import com.ixtalor.sdk.open.api.OnUserPlayerCharactersCallbacks;
import com.ixtalor.sdk.open.data.RoleBody;

public interface IUserApiProvider {
    void login(OnAuthCallbacks callbacks);

    void logout(String token);

    void showAuthDialog();

    void setUserPlayerCharacters(RoleBody roleBody, OnUserPlayerCharactersCallbacks callbacks);

    void onDestroy();
}
