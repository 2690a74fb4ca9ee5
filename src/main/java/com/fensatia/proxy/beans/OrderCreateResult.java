/*
 * A serializable bean for an order-creation response: the order id, its signature, a cut_pay flag
 * and an ext field. The fields are protected, so subclasses can read them directly. ext has no
 * getter or setter in this class, and here it is read only by toString.
 */
package com.fensatia.proxy.beans;

import java.io.Serializable;

/**
 * 支付结构的bean
 */

public class OrderCreateResult extends ResponseBean implements Serializable{
    protected String order_id; // SDK生成的订单号码

    protected String order_sign; // SDK生成的订单签名，对订单号的一次签名

    /**
     * Only a plain setter and isCut_pay touch this flag; its meaning is left to the code that
     * reads it.
     */
    protected boolean cut_pay;

    protected String ext; //扩展预留字段

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_sign(String order_sign) {
        this.order_sign = order_sign;
    }

    public void setCut_pay(boolean cut_pay) {
        this.cut_pay = cut_pay;
    }


    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_sign() {
        return order_sign;
    }

    public boolean isCut_pay() {
        return cut_pay;
    }

    @Override
    public String toString() {
        return "OrderCreateResult: { cut_pay = " + cut_pay + " ," +
               "order_id = " + order_id + " ," +
               "order_sign = " + order_sign + " ," +
               "ext = " + ext + " " +
                "}";
    }
}
