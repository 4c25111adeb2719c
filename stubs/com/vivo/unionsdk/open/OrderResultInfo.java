// stand-in for the vivo union SDK: an order as the SDK answers it.
package com.vivo.unionsdk.open;

public class OrderResultInfo {
    public enum OrderStatus {PAID, CANCELLED, UNKNOWN, FAILED}

    private final String transNo;
    private final String cpOrderNumber;
    private final OrderStatus orderStatus;

    public OrderResultInfo(String transNo, String cpOrderNumber, OrderStatus orderStatus) {
        this.transNo = transNo;
        this.cpOrderNumber = cpOrderNumber;
        this.orderStatus = orderStatus;
    }

    public String getTransNo() {
        return transNo;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }
}
