/*
 * Static hub for the game activity and the channel modules listed under "modules" in the config.
 * init must run first: it creates each named class, then calls onInitModule on all of them in
 * config order. JsonAPI routes game commands. Pay and exit go to the one module with the top
 * priority. Channel info is gathered from every module and sent back as an event. Each command is
 * then given to every module's onJsonAPI.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.content.Intent;

import cn.norrovia.base.myinterface.ULILifeCycle;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class NorroViaManager {
    private static final String TAG = "NorroViaManager";
    private static Activity gameActivity;
    private static final List<ULModuleBaseSdk> modules = new ArrayList<ULModuleBaseSdk>();

    public static void init(Activity activity) {
        gameActivity = activity;
        // Clearing first keeps a recreated activity from appending duplicate modules.
        modules.clear();
        for (JsonValue name : ULConfig.getConfigJsonObject().get("modules").asArray()) {
            try {
                // A class that fails to load, instantiate or cast is logged and skipped, so the
                // remaining modules still load.
                modules.add((ULModuleBaseSdk) Class.forName(name.asString()).newInstance());
            } catch (Exception e) {
                ULLog.e(TAG, "create module " + name + " failed: " + e);
            }
        }
        for (ULModuleBaseSdk module : modules) {
            module.onInitModule();
        }
    }

    public static Activity getGameActivity() {
        return gameActivity;
    }

    public static void JsonAPI(String json) {
        ULLog.i(TAG, "JsonAPI:" + json);
        JsonObject obj = JsonObject.readFrom(json);
        JsonValue data = obj.get("data");
        // A missing or non-string cmd becomes the empty string and matches no case.
        switch (ULTool.GetJsonVal(obj, "cmd", "")) {
            case "/c/pay":
                top(true).onOpenPay(data);
                break;
            case "/c/exitGame":
                top(false).onExitGame(data);
                break;
            case "/c/getChannelInfo":
                JsonObject info = new JsonObject();
                // All modules write into the same object, so a later module can overwrite keys an
                // earlier one set.
                for (ULModuleBaseSdk module : modules) {
                    module.onResultChannelInfo(info);
                }
                JsonRpcCall("/c/getChannelInfoResult", info);
                break;
        }
        for (ULModuleBaseSdk module : modules) {
            module.onJsonAPI(json);
        }
    }

    public static void JsonRpcCall(String cmd, JsonObject data) {
        ULLog.i(TAG, "JsonRpcCall:" + cmd + " " + data);
        ULEventDispatcher.getInstance().dispatchEventWith(cmd, data);
    }

    /**
     * Only a strictly higher priority replaces the current best, so ties go to the first module in
     * config order. Example: priorities 0, 100, 100 select the second module.
     */
    private static ULModuleBaseSdk top(boolean pay) {
        ULModuleBaseSdk best = null;
        int bestPriority = Integer.MIN_VALUE;
        for (ULModuleBaseSdk module : modules) {
            int priority = pay ? module.ulPriority.payPriority : module.ulPriority.exitPriority;
            if (priority > bestPriority) {
                best = module;
                bestPriority = priority;
            }
        }
        return best;
    }

    /**
     * Only modules implementing ULILifeCycle get resume, pause and new-intent calls.
     */
    private static List<ULILifeCycle> lifeCycles() {
        List<ULILifeCycle> list = new ArrayList<ULILifeCycle>();
        for (ULModuleBaseSdk module : modules) {
            if (module instanceof ULILifeCycle) {
                list.add((ULILifeCycle) module);
            }
        }
        return list;
    }

    public static void onResume() {
        for (ULILifeCycle module : lifeCycles()) {
            module.onResume();
        }
    }

    public static void onPause() {
        for (ULILifeCycle module : lifeCycles()) {
            module.onPause();
        }
    }

    public static void onNewIntent(Intent intent) {
        for (ULILifeCycle module : lifeCycles()) {
            module.onNewIntent(intent);
        }
    }

    public static void onDestroy() {
        for (ULModuleBaseSdk module : modules) {
            module.onDisposeModule();
        }
    }
}
