/*
 * Stand-in for the SDK's order bean, which can't be had here: a plain holder of the order fields.
 */
package com.torrora.android.sdk.bean;

public class QGOrderInfo {

    private String productOrderId;
    private double amount;
    private String goodsId;
    private String orderSubject;
    private String extrasParams;

    public String getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(String productOrderId) {
        this.productOrderId = productOrderId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setOrderSubject(String orderSubject) {
        this.orderSubject = orderSubject;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    @Override
    public String toString() {
        return "QGOrderInfo{productOrderId=" + productOrderId
                + ", amount=" + amount
                + ", goodsId=" + goodsId
                + ", orderSubject=" + orderSubject
                + ", extrasParams=" + extrasParams + "}";
    }
}
