/*
 * Wraps the vivo union SDK calls for init, login, pay, exit and missed-order recovery behind one
 * lazily created singleton. pay signs the order parameters with appKey, caches the caller's pay
 * JSON under the generated order number, and on a result calls the PayCallback, reports the order
 * complete and drops the cache entry. The account callback keeps openId current, and both pay and
 * queryMissOrderResult read it. Missed orders from the SDK are matched against the cache,
 * delivered through a JSON-RPC call and confirmed; unmatched ones are confirmed in one batch. A
 * black backboard covers the screen during login until a callback arrives or three seconds pass.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULSharedInfo;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:常用方法调用
 */
public class ULVivoSdk {
    /**
     * Config key of the pay table; ULVivo returns it as its channel key, and deliverProduct reads
     * the same table with it.
     */
    public static final String CHANNEL_PAY_INFO_OBJ_NAME = "o_sdk_pay_vivo_pay_info";
    private static final String TAG = "ULVivoSdk";
    //vivo请求地址，用于接收支付结果的回调
    private static final String NOTIFY_URL = "http://203.0.113.10:8051/vcoin/notifyStubAction";
    /**
     * Created lazily in getInstance, which is synchronized so that concurrent first calls share
     * one instance.
     */
    private static ULVivoSdk instance = null;
    /**
     * Store name for pending pay parameters, with one entry per order number.
     */
    private static final String PAY_SHARED_NAME = "payCacheInfo";
    /**
     * Set by ULVivo at init; every pay and exit result branch calls it directly, so it must be set
     * before pay or exitGame.
     */
    private PayCallback callback;

    private ULVivoSdk() {
    }

    public static synchronized ULVivoSdk getInstance() {
        if (instance == null) {
            instance = new ULVivoSdk();
        }
        return instance;
    }

    private String appId = "";
    private String appKey = "";
    /**
     * Empty until onVivoAccountLogin and cleared again on logout or cancelled login; it is sent as
     * the extUid of each pay and passed to the missed-order query.
     */
    private String openId = "";//用户名

    /**
     * 初始化 vivo渠道
     */
    public void init(Context context, final String appId, final String appKey, boolean debug) {
        // Both keys are kept for signing in pay; only appId goes to SDK init.
        this.appId = appId;
        this.appKey = appKey;
        VivoUnionSDK.initSdk(context, appId, debug);
    }

    public void setPayCallBack(PayCallback callback) {
        this.callback = callback;
    }

    public void pay(final Activity activity, final JsonObject payParamObj, final String price, final String proName) {

        //渠道接口是否阻止后续回调
        final boolean isStopDispatch = ULTool.GetJsonValBoolean(payParamObj, "isStopDispatch", false);
        Map<String, String> params = new HashMap<String, String>();
        // A fresh order number for each call; it keys both the vivo order and the local pay cache
        // entry.
        String cpOrderNo = ULTool.createOrderNo(activity);

        params.put("appId", appId);
        params.put("cpOrderNumber", cpOrderNo);
        params.put("extInfo", "extInfo_test");
        params.put("notifyUrl", NOTIFY_URL);
        // orderAmount is the pay-table price string, in fen per the builder note below; for
        // example "600" is 6 yuan.
        params.put("orderAmount", price);
        params.put("productDesc", proName);//测试 productDesc
        params.put("productName", proName);//测试 productName

        // The signature covers exactly these map entries, so the builder takes its values from the
        // same map.
        String signature = VivoSignUtils.getVivoSign(params, appKey);

        VivoPayInfo payInfo = new VivoPayInfo.Builder()
                .setAppId(appId)             // 必填 appId 支付信息
                .setCpOrderNo(params.get("cpOrderNumber"))   // 必填 订单号
                .setExtInfo(params.get("extInfo"))                       // 选填 渠道商透传信息，支付成功会透传给cp开发商
                .setNotifyUrl(params.get("notifyUrl"))// 选填 接收web支付结果回调的订单状态地址
                .setOrderAmount(params.get("orderAmount"))  // 必填 payInfo中orderAmount单位为分
                .setProductDesc(params.get("productDesc"))  // 必填 币种显示名称（例如：钻石）
                .setProductName(params.get("productName"))  // 必填 游戏道具名称（例如“7天1折卡”）
                .setVivoSignature(signature)                            // 必填 订单签名信息
                .setExtUid(openId)                                     // 必填 用户对CP开发商的用户唯一标识
                .build();
        // The pay JSON is cached before payV2, so an order that is paid but interrupted can still
        // be matched by cpOrderNumber in deliverProduct.
        savePayCacheInfo(activity, cpOrderNo, payParamObj.toString());
        //调用新版支付接口
        VivoUnionSDK.payV2(activity, payInfo, new VivoPayCallback() {
            @Override
            public void onVivoPayResult(int resultCode, OrderResultInfo orderInfo) {
                ULLog.i(TAG + ":code=" + resultCode);
                // 0 means success: callback, transNo confirmed, cache removed. -1 means cancel:
                // callback and cache removed. -100 is unknown: a miss-order query starts and the
                // cache entry is kept for deliverProduct. Any other code counts as failure.
                switch (resultCode) {
                    case 0:
                        ULLog.i(TAG + "支付成功");
                        // 支付成功,商户进行道具发货
                        callback.paySuccess(payParamObj, isStopDispatch);
                        ULVivoSdk.reportOrderComplete(orderInfo.getTransNo());
                        removePayCacheInfo(activity, orderInfo.getCpOrderNumber());
                        break;
                    case -1:
                        ULLog.i(TAG + "支付取消");
                        // 支付过程被取消
                        callback.payCancel(payParamObj, isStopDispatch);
                        removePayCacheInfo(activity, orderInfo.getCpOrderNumber());
                        break;
                    case -100:
                        ULLog.i(TAG + "未知状态,准备从后台查询订单");
                        queryMissOrderResult();
                        // 未知状态,请在cp服务器的后台查询订单结果,进而完成相应操作
                        break;
                    default:
                        callback.payFailed(payParamObj, isStopDispatch);
                        // 支付失败
                        showPayMessage("支付失败：未知错误:" + orderInfo.getOrderStatus().name());
                        removePayCacheInfo(activity, orderInfo.getCpOrderNumber());
                        break;
                }
            }
        });
    }


    public void login(final Activity activity) {
        if (isLoginEnabled()) {
            // The backboard covers the screen from the start of login; the 3-second timer removes
            // it even if no account callback arrives.
            addBackboard();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    removeBackboard();
                }
            }, 3000);
            VivoUnionSDK.login(activity);
        }

    }

    /**
     * 退出 vivo渠道
     */
    public void exitGame(final Activity activity,final JsonValue exitParams) {
        // Confirm and cancel go to the PayCallback, which ULVivo maps to exitState values.
        VivoUnionSDK.exit(activity, new VivoExitCallback() {

            @Override
            public void onExitConfirm() {
                callback.exitConfirm(exitParams);
            }

            @Override
            public void onExitCancel() {
                callback.exitCancel(exitParams);
            }
        });
    }

    private void showPayMessage(String result) {
        ULLog.e(TAG + "vivo pay failed:" + result);
        ULEventDispatcher.getInstance().dispatchEventWith("eventOpenVivoPayCallBack", result);
    }

    /**
     * 注册账户信息回调
     */
    public void registerAccountCallback(final Activity activity) {
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {

            //登录成功
            @Override
            public void onVivoAccountLogin(String vivoAccountName, String openid, String authToken) {

                ULLog.i(TAG + "onVivoAccountLogin:useName=" + vivoAccountName + ";openId=" + openid);
                // pay reads this value into setExtUid, so orders placed before login carry an
                // empty extUid.
                openId = openid;//用户openid在 VivoAccountCallback 回调返回
                activity.onWindowFocusChanged(true);//先取一次焦点，获取游戏视图大小
                removeBackboard();
            }

            //登出时回调，如果登出原因为包名和签名校验失败或调用登出接口，则logoutReason值分别为login_auth_failed（-202）、user_cancel（-996）
            @Override
            public void onVivoAccountLogout(int logoutCode) {

                ULLog.i(TAG + "onVivoAccountLogout:logoutCode=" + logoutCode);
                openId = ""; //清空openid

            }

            //取消登录，没有登录成功
            @Override
            public void onVivoAccountLoginCancel() {
                ULLog.i(TAG + "onVivoAccountLoginCancel");
                openId = ""; //清空openid
                // A cancelled login also removes the backboard, so the game is not left covered
                // until the timer fires.
                removeBackboard();
            }
        });
    }


    /**
     * 处理未处理的订单，由于应用出现crash而没有及时将发货结果告知vivo服务器，导致服务器所有回调请求失败
     */
    public void reissue() {
        ULLog.i(TAG + "补单");
        queryMissOrderResult();
    }

    /**
     * 添加补单事件
     */
    public void registerMissOrderEventHandler() {
        // Registered with the application context; resultList holds OrderResultInfo items, which
        // deliverProduct casts one by one.
        VivoUnionSDK.registerMissOrderEventHandler(ULApplication.getMApplication(), new MissOrderEventHandler() {
            @Override
            public void process(List resultList) {
                ULLog.i("接收未处理订单\n" + resultList.toString());
                deliverProduct(resultList);
            }
        });
    }

    //先获取渠道付款时传入的参数，
    private void deliverProduct(List resultList) {
        // With a cached pay JSON, an order is delivered via /c/prePayResult and an account-task
        // event, its transNo is confirmed and its cache entry removed. Without one, its transNo
        // joins orderList, and that list is confirmed at the end. A null or empty list does
        // nothing.
        if (resultList != null && !resultList.isEmpty()) {
            List<String> orderList = new ArrayList<String>();
            for (int i = 0; i < resultList.size(); i++) {
                OrderResultInfo orderInfo = (OrderResultInfo) resultList.get(i);
                String payParamObj_str = getPayCacheInfo(NorroViaManager.getGameActivity(), orderInfo.getCpOrderNumber());
                //判断本地是否有缓存订单
                if (payParamObj_str != null && !payParamObj_str.equals("")) {
                    try {
                        JsonObject payParamObj = JsonObject.readFrom(payParamObj_str);
                        String payId = ULTool.GetJsonVal(payParamObj,"payId","");
                        String strUserData = ULTool.GetJsonVal(payParamObj,"userData","");
                        JsonObject o = ULTool.GetJsonValObject(callback.getPayInfoObj(CHANNEL_PAY_INFO_OBJ_NAME),payId,null);
                        // Pay-table prices are in fen, so "600" becomes 6.0 for the account-task
                        // event; a missing entry gives 0.0.
                        float price = Float.parseFloat(ULTool.GetJsonVal(o, "price", "0"))/100;
                        JsonObject jo = new JsonObject();
                        jo.add("userData", strUserData);
                        jo.add("payId", payId);
                        jo.add("code", 1);
                        jo.add("msg", "补发成功");
                        ULLog.i(TAG, "补发成功");
                        NorroViaManager.JsonRpcCall("/c/prePayResult", jo);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                                ULTool.getStrArray("2", TAG, "", String.valueOf(price), "success"));
                        ULVivoSdk.reportOrderComplete(orderInfo.getTransNo());
                        removePayCacheInfo(NorroViaManager.getGameActivity(), orderInfo.getCpOrderNumber());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    orderList.add(orderInfo.getTransNo());//添加待处理的订单号

                }
            }
            // Unmatched transNos are confirmed together in one synchronous call; an empty list is
            // dropped by the overload.
            ULVivoSdk.reportOrderComplete(orderList);
        }
    }


    /**
     * 通知u8server向cpserver发起查询请求，注：该请求内部会有延迟，具体延迟时间可能以秒为单位，请耐心等待。
     */
    public void queryMissOrderResult() {
        VivoUnionSDK.queryMissOrderResult(openId);
    }


    /**
     * 客户端确认订单处理完毕（适用于多条订单），会通知u8server去cpServer取消订单。
     */
    public static void reportOrderComplete(List<String> list) {
        if (list != null && !list.isEmpty()) {
            VivoUnionSDK.reportOrderComplete(list, true);
        }
    }

    /**
     * 客户端确认订单处理完毕，会通知u8server去cpServer取消订单。
     *
     * @param order 订单的transNo
     */
    public static void reportOrderComplete(String order) {
        // A single order is confirmed asynchronously (isSyn false).
        reportOrderComplete(order, false);
    }
    /**
     * 客户端确认订单处理完毕，会通知u8server去cpServer取消订单。
     *
     * @param transNo 订单的transNo
     * @param isSyn   是否采用同步，true同步方式，false异步方式
     */
    public static void reportOrderComplete(String transNo, boolean isSyn) {
        // A null or empty transNo is ignored, and nothing is reported.
        if (TextUtils.isEmpty(transNo))
            return;

        List<String> transNoList = new ArrayList<String>();
        transNoList.add(transNo);

        VivoUnionSDK.reportOrderComplete(transNoList, isSyn);
    }

    /**
     * 保存支付信息
     *
     * @param key
     * @param value
     */
    private void savePayCacheInfo(Activity activity, String key, String value) {
        ULSharedInfo.getInstance().putString(activity, PAY_SHARED_NAME, key, value);
    }

    /**
     * 获取支付信息
     *
     * @param key
     */
    private String getPayCacheInfo(Activity activity, String key) {
        // A missing entry reads as "", which deliverProduct treats the same as null.
        return ULSharedInfo.getInstance().getString(activity, PAY_SHARED_NAME, key, "");
    }

    /**
     * 移除支付信息
     *
     * @param key
     */
    private void removePayCacheInfo(Activity activity, String key) {
        ULSharedInfo.getInstance().remove(activity, PAY_SHARED_NAME, key);
    }

    /**
     * 是否开启vivo登录功能
     */
    private boolean loginEnabled = false;

    /**
     * 设置是否开启vivo登录
     *
     * @param isEnable
     */
    public void setLoginEnabled(boolean isEnable) {
        this.loginEnabled = isEnable;
    }

    /**
     * vivo登录是否开启
     */
    public boolean isLoginEnabled() {
        return loginEnabled;
    }

    //背板，用于处理黑频
    private FrameLayout backboard;

    /**
     * 添加背板，用于在登录时，遮盖内容生成的黑频
     */
    public void addBackboard() {
        // Clickable, so touches do not reach the game beneath; it is added over the content at
        // full width and height.
        backboard = new FrameLayout(NorroViaManager.getGameActivity());
        backboard.setClickable(true);
        backboard.setBackgroundColor(Color.BLACK);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        NorroViaManager.getGameActivity().addContentView(backboard, layoutParams);
    }

    /**
     * 移除背板；
     */
    public void removeBackboard() {
        // Once the field is null, later calls do nothing, so the timer and the login callbacks can
        // all call it.
        if (backboard != null) {
            ViewGroup viewParent = (ViewGroup) backboard.getParent();
            if (viewParent != null) {
                viewParent.removeView(backboard);
            }
            backboard = null;
        }
    }


}
