package com.brirator.google;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Keeps the account signed in to Play Games, for the game services calls; null when none is.
 */
public class PlayGamesManager {
    /**
     * Volatile, so an account set on one thread is seen by calls on another without a lock.
     */
    private volatile GoogleSignInAccount gamesSignInAccount;

    private PlayGamesManager() {
    }

    public static PlayGamesManager getInstance() {
        return PlayGamesManagerHolder.PLAY_GAMES_MANAGER;
    }

    public void setGamesSignInAccount(GoogleSignInAccount gamesSignInAccount) {
        this.gamesSignInAccount = gamesSignInAccount;
    }

    public void clean() {
        // After this, callers see null until an account is set again.
        gamesSignInAccount = null;
    }

    private static class PlayGamesManagerHolder {
        private static final PlayGamesManager PLAY_GAMES_MANAGER = new PlayGamesManager();
    }
}
