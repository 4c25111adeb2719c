/*
 * Game activity that passes each lifecycle step to NorroViaManager. Create builds the module list
 * from config. Resume, pause and new intents reach the lifecycle-aware modules. Destroy disposes
 * the modules before super.onDestroy tears the activity down.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class NorroViaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NorroViaManager.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NorroViaManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        NorroViaManager.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NorroViaManager.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        NorroViaManager.onDestroy();
        super.onDestroy();
    }
}
