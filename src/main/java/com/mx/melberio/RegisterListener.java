/*
 * Callback contract for the registration flow, matching AccountListener: status codes, progress
 * steps and the new account's credentials on success.
 */
package com.mx.melberio;

/**
 * Told by RegisterManager about a registration: the status codes (10-17, 40-42), the progress
 * (43 started, 44 finished) and the credentials of a new account.
 */
public interface RegisterListener {

    void onRegisterStatus(int code);

    void onRegisterProgress(int id);

    void onRegisterSuccess(String email, String password);
}
