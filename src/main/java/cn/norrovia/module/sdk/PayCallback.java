/*
 * Callback through which a pay or exit flow reports its outcome, paired with a lookup of pay-item
 * config by key.
 */
package cn.norrovia.module.sdk;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public interface PayCallback {
    void paySuccess(JsonObject payParams, boolean isStopDispatch);

    void payCancel(JsonObject payParams, boolean isStopDispatch);

    void payFailed(JsonObject payParams, boolean isStopDispatch);

    void exitConfirm(JsonValue exitParams);

    void exitCancel(JsonValue exitParams);

    JsonObject getPayInfoObj(String key);
}
