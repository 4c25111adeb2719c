/*
 * Callbacks mirroring Activity lifecycle steps that a module can implement to follow the game
 * activity; NorroViaManager forwards resume, pause and new intent to modules implementing it.
 */
package cn.norrovia.base.myinterface;

import android.content.Intent;
import android.content.res.Configuration;

public interface ULILifeCycle {
    void onCreate();

    void onAttachedToWindow();

    void onRestart();

    void onStart();

    void onResume();

    void onPause();

    void onNewIntent(Intent intent);

    void onStop();

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void onWindowFocusChanged(boolean hasFocus);
}
