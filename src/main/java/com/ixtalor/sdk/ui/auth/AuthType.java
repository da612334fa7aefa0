package com.ixtalor.sdk.ui.auth;

/**
 * How an account was logged in: with its user name and password, or with a token the platform
 * issued (an auto-login, or the account as the platform now holds it).
 */
public enum AuthType {
    ACCOUNT_AUTH,
    APP_AUTH
}
