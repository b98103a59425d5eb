/*
 * Stand-in for Google sign-in (a sign-in service, not rebuilt here). The sign-in screen is whatever
 * answers the intent of GoogleSignInClient.getSignInIntent(): it returns the account as the
 * extras EXTRA_ID and EXTRA_ID_TOKEN of its result intent (in a run, the test or the example
 * answers it). The account signed in last is remembered for silent sign-in until sign-out.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    public static final String EXTRA_ID = "googleSignInAccountId";
    public static final String EXTRA_ID_TOKEN = "googleSignInAccountIdToken";
    /** Google sign-in's status code for a sign-in the user cancelled. */
    public static final int SIGN_IN_CANCELLED = 12501;

    static volatile GoogleSignInAccount signedIn;

    private GoogleSignIn() {
    }

    /**
     * options are ignored here; in Google sign-in they set what the account carries, such as an id
     * token.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || TextUtils.isEmpty(data.getStringExtra(EXTRA_ID))) {
            return Tasks.forException(new ApiException(new Status(data == null ? SIGN_IN_CANCELLED : CommonStatusCodes.INTERNAL_ERROR)));
        }
        signedIn = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_ID_TOKEN));
        return Tasks.forResult(signedIn);
    }
}
