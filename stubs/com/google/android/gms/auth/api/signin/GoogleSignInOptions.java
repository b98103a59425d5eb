/*
 * Stand-in for Google sign-in's options (a sign-in service, not rebuilt here): what is asked of
 * the account; the stand-in keeps them only to hand them on.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, null);
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(true, null);

    final boolean games;
    final String serverClientId;

    private GoogleSignInOptions(boolean games, String serverClientId) {
        this.games = games;
        this.serverClientId = serverClientId;
    }

    public static final class Builder {
        private final boolean games;
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            games = options.games;
            serverClientId = options.serverClientId;
        }

        /**
         * Ignored here; Google sign-in adds the email scope to the request.
         */
        public Builder requestEmail() {
            return this;
        }

        public Builder requestId() {
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(games, serverClientId);
        }
    }
}
