/*
 * Adapts the vivo union SDK to the module framework. At init it reads config flags, hands a
 * PayCallback to the ULVivoSdk singleton, initialises the SDK, starts login and may show a
 * floating menu. Pay and exit requests arrive through event listeners or onOpenPay/onExitGame, are
 * posted to the main thread and forwarded to ULVivoSdk. Results come back through the PayCallback
 * into payResult and exitGameResult. Lifecycle hooks pass resume and new-intent calls to
 * ULVivoGameCenter and show or hide the menu, and onResultChannelInfo adds pay, exit and
 * game-center fields to channel info.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBaseSdk;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.myinterface.ULILifeCycle;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.sdk.floatview.ULFloatMenu;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * @Description: vivo支付
 */
public class ULVivo extends ULModuleBaseSdk implements ULILifeCycle {
    private static final String TAG = "ULVivo";
    /**
     * Price string of the latest pay request, read from the pay table in onOpenPay; it is "0" when
     * the payId has no entry.
     */
    private String mPrice = "";//价格
    /**
     * Game activity captured once in onInitModule; the float menu, login, pay and exit calls all
     * use this reference.
     */
    private Activity mActivity;//activity指针
    /**
     * Routes ULVivoSdk results back into this module; it is built by initPayCallback before it is
     * passed to setPayCallBack.
     */
    private PayCallback callback;

    @Override
    public void onInitModule() {
        ULLog.i(TAG, "onInitModule");
        mActivity = NorroViaManager.getGameActivity();
        ulPriority.setPayPriority(ULModuleBaseSdk.PAY_PRIORITY_CHANNEL);
        ulPriority.setExitPriority(ULModuleBaseSdk.EXIT_PRIORITY_CHANNEL);
        addListener();

        //登录
        if (ULTool.GetJsonValInt(ULConfig.getConfigJsonObject(), "i_sdk_vivo_login_enabled", 1) == 1) {
            // Login is on by default, because a missing i_sdk_vivo_login_enabled key reads as 1;
            // any other value leaves it off, and login() below then does nothing.
            ULVivoSdk.getInstance().setLoginEnabled(true);
        }
        // The callback has to exist before setPayCallBack further down, or ULVivoSdk would receive
        // null.
        initPayCallback();
        //初始化
        String appId = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_pay_vivo_appid", "");
        String appKey = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_pay_vivo_appkey", "");
        // A missing app id or key falls back to an empty string; debug mode is passed as false.
        ULVivoSdk.getInstance().init(ULApplication.getMApplication(), appId, appKey, false);

        //添加补单
        ULVivoSdk.getInstance().registerMissOrderEventHandler();
        // Order matters here: the SDK is initialised, the miss-order handler is added and the
        // account callback is registered before login, so the openId from a successful login is
        // captured.
        ULVivoSdk.getInstance().setPayCallBack(callback);
        ULVivoSdk.getInstance().registerAccountCallback(mActivity);
        ULVivoSdk.getInstance().login(mActivity);


        //显示悬浮按钮
        if (ULTool.GetJsonValInt(ULConfig.getConfigJsonObject(), "i_sdk_vivo_show_float_menu", 0) == 1) {
            // The floating menu is opt-in (default 0); a click dispatches eventOpenAdvancedSetting
            // with the activity as data.
            ULFloatMenu.getInstance(mActivity).setListener(new ULFloatMenu.FloatingLayerListener() {
                @Override
                public void onClick() {
                    ULEventDispatcher.getInstance().dispatchEventWith("eventOpenAdvancedSetting", mActivity);//打开游戏高级功能
                }
            });
            ULFloatMenu.getInstance(mActivity).show();
        }
    }

    /**
     * 其它监听器
     */
    private void addListener() {
        // Priority -1 plus stopImmediatePropagation keeps other listeners of the same event from
        // also handling this pay request.
        ULEventDispatcher.getInstance().addEventListener("eventShowChannelPay", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                e.stopImmediatePropagation();
                onOpenPay((JsonValue) e.data);
            }
        });
        // Handled the same way as eventShowChannelPay; the event data must be the pay-parameter
        // JSON.
        ULEventDispatcher.getInstance().addEventListener("eventOpenVivoPay", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                e.stopImmediatePropagation();
                onOpenPay((JsonValue) e.data);
            }
        });
        ULEventDispatcher.getInstance().addEventListener("eventHasThirdExit", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
            }
        });
        // A version-set event starts a missed-order query, so paid orders that were not yet
        // delivered get reissued.
        ULEventDispatcher.getInstance().addEventListener("eventSetVersion", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                ULVivoSdk.getInstance().reissue();
            }
        });

    }

    private void initPayCallback(){
        // Each pay outcome maps to a payState and each exit outcome to an exitState; getPayInfoObj
        // lets ULVivoSdk read the pay table through ULVivo's static lookup.
        this.callback = new PayCallback() {
            @Override
            public void paySuccess(JsonObject payParams, boolean isStopDispatch) {
                payResult(payState.paySuccess, payParams, isStopDispatch);
            }

            @Override
            public void payCancel(JsonObject payParams, boolean isStopDispatch) {
                payResult(payState.payCancel, payParams, isStopDispatch);
            }

            @Override
            public void payFailed(JsonObject payParams, boolean isStopDispatch) {
                payResult(payState.payFailed, payParams, isStopDispatch);
            }

            @Override
            public void exitConfirm(JsonValue exitParams) {
                exitGameResult(exitState.exitConfirm, exitParams);
            }

            @Override
            public void exitCancel(JsonValue exitParams) {
                exitGameResult(exitState.exitCancel, exitParams);
            }

            @Override
            public JsonObject getPayInfoObj(String key){
                return ULVivo.getPayInfoObj(key);
            }
        };
    }

    @Override
    public void onDisposeModule() {
        ULLog.e(TAG, "onDisposeModule");
        // Closes the menu only under the same flag that showed it in onInitModule.
        if (ULTool.GetJsonValInt(ULConfig.getConfigJsonObject(), "i_sdk_vivo_show_float_menu", 0) == 1) {
            ULFloatMenu.getInstance(mActivity).close();//关闭
        }
    }


    @Override
    public String onJsonAPI(String str) {
        JsonObject json;
        try {
            // Unparsable input returns null and runs no command.
            json = JsonObject.readFrom(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        String cmd = ULTool.GetJsonVal(json, "cmd", "");
        switch (cmd) {
            // Reports code "1" on success or "0" on failure to /c/openVivoGameCenterResult; when
            // package_name is not configured, nothing is sent.
            case "/c/openVivoGameCenter":
                String packageName = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "package_name", "");
                if (!packageName.isEmpty()) {
                    if (ULVivoGameCenter.openVivoGameCenter(mActivity, packageName)) {
                        //成功返回代码
                        JsonObject jo = new JsonObject();
                        jo.set("code", "1");
                        jo.set("msg","启动游戏中心成功");
                        NorroViaManager.JsonRpcCall("/c/openVivoGameCenterResult", jo);
                    } else {
                        //失败返回代码
                        JsonObject jo = new JsonObject();
                        jo.set("code", "0");
                        jo.set("msg","启动游戏中心失败");
                        NorroViaManager.JsonRpcCall("/c/openVivoGameCenterResult", jo);
                    }
                }
                break;
        }
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject data) {
        // A payInfo object supplied by the caller is merged with this channel's pay table; without
        // one, the table alone is set, and only if it exists.
        JsonObject payInfoObj = ULTool.GetJsonValObject(data, "payInfo", null);
        if (payInfoObj != null) {
            data.set("payInfo", ULTool.mergeJson(payInfoObj, getPayInfoObj(getChannelPayInfoObjKey()), false));
        } else {
            if (getPayInfoObj(getChannelPayInfoObjKey()) != null) {
                data.set("payInfo", getPayInfoObj(getChannelPayInfoObjKey()));
            }
        }
        //部分渠道是否支持第三方退出
        data.set("isThirdExit", true);

        //是否支持游戏中心
        if (ULVivoGameCenter.SUPPORT) {
            //判断是否是游戏中心启动
            if (ULVivoGameCenter.isLaunchFromGameCenter()) {
                // vivoGameCenterMode is "0" when the game center is unsupported, "1" when
                // supported but not launched from it, and "2" when launched from it.
                data.set("vivoGameCenterMode", "2");
            } else {
                data.set("vivoGameCenterMode", "1");
            }
        } else {
            data.set("vivoGameCenterMode", "0");
        }
        // The result is written into data in place; the return value is always null.
        return null;
    }

    @Override
    public String onJsonRpcCall(String str) {
        return null;
    }

    @Override
    public void onPayResult(payState state) {

    }

    @Override
    public void onOpenPay(final JsonValue payParams) {
        // Posting to the main looper runs the SDK pay call on the UI thread, whatever thread
        // raised the event.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                //发起本地支付
                JsonObject payParamObj = payParams.asObject();
                // payParams must be a JSON object with a string payId; without one, the posted
                // runnable throws.
                String payId = payParamObj.get("payId").asString();
                // Example: for payId "p1" with table entry {"price":"600","proName":"Gems"},
                // mPrice becomes "600" and proName "Gems"; an unknown id gives "0" and an empty
                // name.
                JsonObject payObj = ULTool.GetJsonValObject(getPayInfoObj(getChannelPayInfoObjKey()), payId, null);//通过key获取对应的支付id
                mPrice = ULTool.GetJsonVal(payObj, "price", "0");
                String proName = ULTool.GetJsonVal(payObj, "proName", "");
                ULVivoSdk.getInstance().pay(mActivity, payParamObj,mPrice,proName);
            }
        });
    }

    @Override
    public void onOpenMoreGame(JsonValue moreGameParams) {

    }

    @Override
    public void onExitGameResult(exitState state) {

    }

    @Override
    public void onExitGame(final JsonValue exitParams) {
        // Exit is posted to the main thread in the same way as pay.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                //发起本地退出游戏
                ULVivoSdk.getInstance().exitGame(mActivity,exitParams);
            }
        });

    }

    @Override
    public void onAttachedToWindow() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        ULLog.i("onResume");
        // Resume is forwarded to ULVivoGameCenter before the float menu is redisplayed.
        ULVivoGameCenter.onGameResume();
        //显示悬浮按钮
        if (ULTool.GetJsonValInt(ULConfig.getConfigJsonObject(), "i_sdk_vivo_show_float_menu", 0) == 1) {
            // display here and hide in onPause keep the menu visible only while the activity is in
            // the foreground.
            ULFloatMenu.getInstance(mActivity).display();
        }
    }

    @Override
    public void onPause() {
        //隐藏悬浮按钮
        if (ULTool.GetJsonValInt(ULConfig.getConfigJsonObject(), "i_sdk_vivo_show_float_menu", 0) == 1) {
            ULFloatMenu.getInstance(mActivity).hide();
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        ULLog.i("onNewIntent");
        ULVivoGameCenter.onGameNewIntent(intent);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onCreate() {

    }


    @Override
    public String getChannelPayInfoObjKey() {
        // Key of this channel's pay table; ULVivoSdk uses the same constant when it delivers
        // missed orders.
        return ULVivoSdk.CHANNEL_PAY_INFO_OBJ_NAME;
    }

    @Override
    public sortLoopLevel getSortLevel() {
        return null;
    }
}
