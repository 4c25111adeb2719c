/*
 * Checks the vivo pay flow as the game sees it. It covers the order sent to the SDK and its
 * signature, and the /c/payResult reply for success, cancel, failure and stopped dispatch. It also
 * covers pay started by events, recovery of missed orders and the signature algorithm itself.
 */
package cn.norrovia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULConfig;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.sdk.VivoSignUtils;

import com.eclipsesource.json.JsonObject;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Pay command for payId 1 with user data that the reply must echo.
     */
    private static final String PAY = "{\"cmd\":\"/c/pay\",\"data\":{\"payId\":\"1\",\"userData\":\"u1\"}}";
    private List<Object> payResults;

    @Before
    public void startGame() {
        TestGame.start();
        payResults = TestGame.record("/c/payResult");
    }

    /**
     * Orders are cached in this preferences file under their cpOrderNo, and every finished order
     * is expected to be gone from it.
     */
    private SharedPreferences payCache() {
        return ULApplication.getMApplication().getSharedPreferences("payCacheInfo", 0);
    }

    /**
     * Sets the SDK's next result code, sends the command and returns the latest reply, or null
     * when none has arrived yet.
     */
    private JsonObject pay(int resultCode, String json) {
        VivoUnionSDK.setNextPayResult(resultCode);
        NorroViaManager.JsonAPI(json);
        TestGame.idle();
        return payResults.isEmpty() ? null : (JsonObject) payResults.get(payResults.size() - 1);
    }

    @Test
    public void paidOrderIsSignedReportedAndReachesTheGame() {
        int reported = VivoUnionSDK.reportedOrders.size();
        // With result code 0, the reply is paySuccess with code 1.
        JsonObject result = pay(0, PAY);

        VivoPayInfo order = VivoUnionSDK.lastPayInfo;
        assertEquals("600", order.orderAmount);
        assertEquals("60钻石", order.productName);
        assertEquals(ULConfig.getConfigJsonObject().get("s_sdk_pay_vivo_appid").asString(), order.appId);
        // Rebuilds the signed parameters from the order, so the expected signature uses the same
        // inputs and the app key from config.
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", order.appId);
        params.put("cpOrderNumber", order.cpOrderNo);
        params.put("extInfo", order.extInfo);
        params.put("notifyUrl", order.notifyUrl);
        params.put("orderAmount", order.orderAmount);
        params.put("productDesc", order.productDesc);
        params.put("productName", order.productName);
        assertEquals(VivoSignUtils.getVivoSign(params, ULConfig.getConfigJsonObject().get("s_sdk_pay_vivo_appkey").asString()),
                order.vivoSignature);

        assertEquals("{\"payId\":\"1\",\"userData\":\"u1\",\"code\":1,\"msg\":\"paySuccess\"}", result.toString());
        // A paid order is also reported to the SDK once and cleared from the cache.
        assertEquals(reported + 1, VivoUnionSDK.reportedOrders.size());
        assertFalse(payCache().contains(order.cpOrderNo));
    }

    @Test
    public void unpaidFailedAndStoppedPaymentsAnswerTheGameAccordingly() {
        // Result -1 answers code -1 and leaves no cache entry; result -2 answers code 0 and also
        // dispatches eventOpenVivoPayCallBack once.
        assertEquals(-1, pay(-1, PAY).get("code").asInt());
        assertFalse(payCache().contains(VivoUnionSDK.lastPayInfo.cpOrderNo));

        List<Object> failures = TestGame.record("eventOpenVivoPayCallBack");
        assertEquals(0, pay(-2, PAY).get("code").asInt());
        assertEquals(1, failures.size());

        int answered = payResults.size();
        // With isStopDispatch true, no reply is added.
        pay(0, "{\"cmd\":\"/c/pay\",\"data\":{\"payId\":\"1\",\"isStopDispatch\":true}}");
        assertEquals(answered, payResults.size());

        // Both events start a pay for payId 2, which the SDK receives as amount 3000, and each
        // adds one reply.
        for (String event : new String[]{"eventShowChannelPay", "eventOpenVivoPay"}) {
            VivoUnionSDK.setNextPayResult(0);
            ULEventDispatcher.getInstance().dispatchEventWith(event, JsonObject.readFrom("{\"payId\":\"2\"}"));
            TestGame.idle();
            assertEquals("3000", VivoUnionSDK.lastPayInfo.orderAmount);
            assertEquals(++answered, payResults.size());
        }
    }

    @Test
    public void missedOrdersAreDeliveredFromTheCacheOrReported() {
        List<Object> delivered = TestGame.record("/c/prePayResult");
        List<Object> tasks = TestGame.record("eventULAccountTask");
        // For result -100, no /c/payResult is sent. Instead the order is delivered through
        // /c/prePayResult and an account task is dispatched, and both the pending list and the
        // cache end up empty.
        pay(-100, PAY);
        assertTrue(payResults.isEmpty());
        assertEquals("{\"userData\":\"u1\",\"payId\":\"1\",\"code\":1,\"msg\":\"补发成功\"}", delivered.get(0).toString());
        assertArrayEquals(new String[]{"2", "ULVivoSdk", "", "6.0", "success"}, (String[]) tasks.get(0));
        assertTrue(VivoUnionSDK.pendingOrders.isEmpty());
        assertFalse(payCache().contains(VivoUnionSDK.lastPayInfo.cpOrderNo));

        // A pending order with unknown status is reported to the SDK, not delivered to the game,
        // when eventSetVersion fires.
        VivoUnionSDK.pendingOrders.add(new OrderResultInfo("T-lost", "C-lost", OrderResultInfo.OrderStatus.UNKNOWN));
        ULEventDispatcher.getInstance().dispatchEventWith("eventSetVersion", null);
        assertEquals(1, delivered.size());
        assertTrue(VivoUnionSDK.reportedOrders.contains("T-lost"));
        assertTrue(VivoUnionSDK.pendingOrders.isEmpty());
    }

    @Test
    public void vivoSignSortsNonEmptyParamsAndAppendsTheKeyHash() {
        // productName is skipped as empty and signature by its name, leaving appId and orderAmount
        // in sorted order.
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderAmount", "600");
        params.put("appId", "1001");
        params.put("productName", "");
        params.put("signature", "x");
        // md5("appId=1001&orderAmount=600&" + md5("key"))
        assertEquals("d459ab5e645f010ac7fa7fd07b405295", VivoSignUtils.getVivoSign(params, "key"));
    }
}
