// stand-in for the vivo union SDK: answers login cancelled, payments unpaid and exit confirmed unless a
// test chose otherwise; orders answered -100 stay pending until reported complete.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class VivoUnionSDK {
    public static String appId;
    public static VivoAccountCallback accountCallback;
    public static MissOrderEventHandler missOrderHandler;
    public static VivoPayInfo lastPayInfo;
    public static final List<OrderResultInfo> pendingOrders = new ArrayList<OrderResultInfo>();
    public static final List<String> reportedOrders = new ArrayList<String>();
    private static String[] account;
    private static int nextPayResult = -1;
    private static boolean exitConfirm = true;

    public static void setAccount(String name, String openId) {
        account = new String[]{name, openId};
    }

    public static void setNextPayResult(int resultCode) {
        nextPayResult = resultCode;
    }

    public static void setExitConfirm(boolean confirm) {
        exitConfirm = confirm;
    }

    /**
     * Only stores appId and ignores context and debug, whereas the real SDK uses this call to set
     * itself up.
     */
    public static void initSdk(Context context, String appId, boolean debug) {
        VivoUnionSDK.appId = appId;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        missOrderHandler = handler;
    }

    public static void login(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    accountCallback.onVivoAccountLoginCancel();
                } else {
                    accountCallback.onVivoAccountLogin(account[0], account[1], UUID.randomUUID().toString());
                }
            }
        });
    }

    /**
     * Answers the callback before returning, with no payment screen, while the real SDK shows its
     * payment screen and answers after the player acts.
     */
    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        lastPayInfo = payInfo;
        int resultCode = nextPayResult;
        nextPayResult = -1;
        OrderResultInfo.OrderStatus status = resultCode == 0 ? OrderResultInfo.OrderStatus.PAID
                : resultCode == -1 ? OrderResultInfo.OrderStatus.CANCELLED
                : resultCode == -100 ? OrderResultInfo.OrderStatus.UNKNOWN : OrderResultInfo.OrderStatus.FAILED;
        OrderResultInfo order = new OrderResultInfo(UUID.randomUUID().toString(), payInfo.cpOrderNo, status);
        if (resultCode == -100) {
            pendingOrders.add(order);
        }
        callback.onVivoPayResult(resultCode, order);
    }

    public static void queryMissOrderResult(String openId) {
        missOrderHandler.process(new ArrayList<OrderResultInfo>(pendingOrders));
    }

    public static void reportOrderComplete(List<String> transNoList, boolean isSyn) {
        for (Iterator<OrderResultInfo> it = pendingOrders.iterator(); it.hasNext(); ) {
            if (transNoList.contains(it.next().getTransNo())) {
                it.remove();
            }
        }
        reportedOrders.addAll(transNoList);
    }

    /**
     * Answers at once without the exit dialog that the real SDK displays.
     */
    public static void exit(Activity activity, VivoExitCallback callback) {
        if (exitConfirm) {
            callback.onExitConfirm();
        } else {
            callback.onExitCancel();
        }
    }
}
