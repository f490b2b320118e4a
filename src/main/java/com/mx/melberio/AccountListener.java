/*
 * Callback contract through which the login flow reports its outcome, its progress steps and the
 * result of the profile sync.
 */
package com.mx.melberio;

/**
 * Told by AccountManager about a login on the UI thread: the login result, the progress steps
 * (30-35) and the user-info and avatar results.
 */
public interface AccountListener {

    void onLoginResult(int code);

    void onAccountProgress(int id);

    void onUserInfoResult(int code);
}
