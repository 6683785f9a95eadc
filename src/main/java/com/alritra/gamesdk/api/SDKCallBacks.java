/*
 * Holds the game's callbacks in one place: any number of login listeners, each of which onLogin
 * tells of every login outcome, and a single pay callback that each later set replaces.
 */
package com.alritra.gamesdk.api;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The game's login listeners and pay callback.
 */
public class SDKCallBacks {
    private static SDKCallBacks _ins = null;

    public static SDKCallBacks getIns() {
        if (_ins == null) {
            _ins = new SDKCallBacks();
        }
        return _ins;
    }

    // A listener added twice is kept once.
    private final Set<SDKCallBack.Login> loginListeners = new CopyOnWriteArraySet<>();
    private SDKCallBack.Pay payCallback;

    public void addLoginListener(SDKCallBack.Login listener) {
        // A null listener is dropped here, so onLogin never has to check for one.
        if (listener != null) {
            loginListeners.add(listener);
        }
    }

    /**
     * Tells every login listener a login outcome: 0 and the login, 3 on logout, else the failure.
     */
    public void onLogin(int code, String msg) {
        // The copy-on-write set lets a listener add another listener while it is being called
        // without breaking the loop; the new listener is not called in this round.
        for (SDKCallBack.Login listener : loginListeners) {
            listener.callback(code, msg);
        }
    }

    /**
     * Only one pay callback is kept, and passing null clears it.
     */
    public void setPayCallback(SDKCallBack.Pay payCallback) {
        this.payCallback = payCallback;
    }

    public SDKCallBack.Pay getPayCallback() {
        return payCallback;
    }
}
