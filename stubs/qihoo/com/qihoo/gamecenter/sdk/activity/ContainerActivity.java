// Stand-in for the 360 game SDK (a sign-in and billing service that can't be had here): the screen its intents name.
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
