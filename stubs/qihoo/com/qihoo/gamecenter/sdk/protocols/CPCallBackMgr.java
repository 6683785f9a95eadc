// Stand-in for the 360 game SDK (a sign-in and billing service that can't be had here).
package com.qihoo.gamecenter.sdk.protocols;

import android.content.Context;

public class CPCallBackMgr {
    public interface MatrixCallBack {
        void execute(Context context, int functionCode, String message);
    }
}
