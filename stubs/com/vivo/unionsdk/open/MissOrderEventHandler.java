// stand-in for the vivo union SDK: receives the pending orders that queryMissOrderResult finds.
package com.vivo.unionsdk.open;

import java.util.List;

public interface MissOrderEventHandler {
    void process(List<OrderResultInfo> resultList);
}
