/*
 * Tracks whether the current launch came from the vivo game center, and opens the game's store
 * page there. New intents replace the activity's intent, and the referrer extra is read on resume.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;

public class ULVivoGameCenter {
    private static final String TAG = "ULVivoGameCenter";
    private static final String GAME_CENTER_PACKAGE = "com.vivo.game";
    public static final boolean SUPPORT = true;
    private static boolean launchFromGameCenter;

    public static boolean isLaunchFromGameCenter() {
        return launchFromGameCenter;
    }

    //游戏被重新拉起：记下新的启动intent，在onResume时生效
    public static void onGameNewIntent(Intent intent) {
        // setIntent makes getIntent return this launch intent, which onGameResume reads next.
        NorroViaManager.getGameActivity().setIntent(intent);
    }

    public static void onGameResume() {
        Uri referrer = NorroViaManager.getGameActivity().getIntent().getParcelableExtra(Intent.EXTRA_REFERRER);
        launchFromGameCenter = referrer != null && GAME_CENTER_PACKAGE.equals(referrer.getHost());
    }

    public static boolean openVivoGameCenter(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Limiting the intent to this package makes startActivity throw ActivityNotFoundException
        // when the game center is absent, and that case is reported as false.
        intent.setPackage(GAME_CENTER_PACKAGE);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            ULLog.e(TAG, "no vivo game center: " + e);
            return false;
        }
    }
}
