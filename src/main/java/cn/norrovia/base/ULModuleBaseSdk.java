/*
 * Base for channel modules. Subclasses implement hooks for init, disposal, game commands, channel
 * info, pay and exit, and call payResult or exitGameResult to answer the game. Each module carries
 * a ULPriority that NorroViaManager reads to choose which module handles pay and which handles
 * exit.
 */
package cn.norrovia.base;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public abstract class ULModuleBaseSdk {
    public static final int PAY_PRIORITY_CHANNEL = 100;
    public static final int EXIT_PRIORITY_CHANNEL = 100;

    public enum payState {paySuccess, payCancel, payFailed}

    public enum exitState {exitConfirm, exitCancel}

    public enum sortLoopLevel {}

    /**
     * Both fields default to 0; across modules, the highest value wins the matching command.
     */
    public static class ULPriority {
        int payPriority;
        int exitPriority;

        public void setPayPriority(int payPriority) {
            this.payPriority = payPriority;
        }

        public void setExitPriority(int exitPriority) {
            this.exitPriority = exitPriority;
        }
    }

    protected final ULPriority ulPriority = new ULPriority();

    public abstract void onInitModule();

    public abstract void onDisposeModule();

    public abstract String onJsonAPI(String str);

    public abstract JsonObject onResultChannelInfo(JsonObject data);

    public abstract String onJsonRpcCall(String str);

    public abstract void onPayResult(payState state);

    public abstract void onOpenPay(JsonValue payParams);

    public abstract void onOpenMoreGame(JsonValue moreGameParams);

    public abstract void onExitGameResult(exitState state);

    public abstract void onExitGame(JsonValue exitParams);

    public abstract String getChannelPayInfoObjKey();

    public abstract sortLoopLevel getSortLevel();

    public void payResult(payState state, JsonObject payParams, boolean isStopDispatch) {
        onPayResult(state);
        // With isStopDispatch set, only the module's own hook runs and the game gets no
        // /c/payResult event.
        if (isStopDispatch) {
            return;
        }
        JsonObject jo = new JsonObject();
        jo.add("payId", ULTool.GetJsonVal(payParams, "payId", ""));
        jo.add("userData", ULTool.GetJsonVal(payParams, "userData", ""));
        // Success maps to 1, failure to 0 and cancel to -1.
        jo.add("code", state == payState.paySuccess ? 1 : state == payState.payFailed ? 0 : -1);
        jo.add("msg", state.name());
        NorroViaManager.JsonRpcCall("/c/payResult", jo);
    }

    public void exitGameResult(exitState state, JsonValue exitParams) {
        onExitGameResult(state);
        JsonObject jo = new JsonObject();
        jo.add("code", state == exitState.exitConfirm ? 1 : 0);
        NorroViaManager.JsonRpcCall("/c/exitGameResult", jo);
        // The activity is finished only after the result event has been dispatched, so listeners
        // see the code before it closes.
        if (state == exitState.exitConfirm) {
            NorroViaManager.getGameActivity().finish();
        }
    }

    /**
     * Returns the config object stored under key, or null when the key is absent or not an object.
     */
    public static JsonObject getPayInfoObj(String key) {
        return ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(), key, null);
    }
}
