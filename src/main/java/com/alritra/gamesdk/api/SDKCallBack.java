/*
 * The callback shapes the SDK answers the game with; each takes a result code first, 0 on success,
 * and the generic call adds typed data, with the message last.
 */
package com.alritra.gamesdk.api;

/**
 * The SDK's callbacks: a code (0 for success), then the data or message.
 */
public interface SDKCallBack<T> {
    void call(int code, T data, String msg);

    interface Login {
        void callback(int code, String msg);
    }

    interface Base1 {
        void callback(int code, String msg);
    }

    interface Pay {
        void callback(int code, String msg);
    }

    interface Exit {
        void callback(int code);
    }

    interface Sns {
        /**
         * Returning 18 tells the caller to parse the login result itself.
         */
        int callback(int code, String msg);
    }
}
