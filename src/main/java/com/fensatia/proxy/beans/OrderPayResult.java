/*
 * A bean for the result of checking a paid order: the game's order id and a boolean status. The
 * field and its accessors are spelled stauts, and any code reading it must use that exact name.
 */
package com.fensatia.proxy.beans;

/**
 * 支付后验证订单结构返回结构的bean
 */

public class OrderPayResult extends ResponseBean{
    private String cp_order_id; // CP订单ID

    private boolean stauts; // 订单状态

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }
    public void setStauts(boolean stauts) {
        this.stauts = stauts;
    }
    public String getCp_order_id() {
        return cp_order_id;
    }
    public boolean isStauts() {
        return stauts;
    }

    @Override
    public String toString() {
        return "OrderPayResult: { cp_order_id = " + cp_order_id + " ," +
                "stauts = " + stauts + " " +
                "}";
    }
}
