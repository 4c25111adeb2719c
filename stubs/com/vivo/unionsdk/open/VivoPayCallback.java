// stand-in for the vivo union SDK: the answer to payV2.
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(int resultCode, OrderResultInfo orderInfo);
}
