/*
 * A serializable bean that carries one purchase request from the game to the channel's pay call:
 * product data, prices, quantity, server and role details, and order fields such as gameOrderID,
 * orderCreateResult, callBackUrl and timeStamp. Every field is filled through a setter, and
 * nothing is checked. Two getters supply defaults and write them back into the object:
 * getPer_price falls back to totalPrice, and getBuyNum falls back to 1, whenever the stored value
 * is 0. Because of that write-back, what toString prints for these two fields depends on whether
 * their getters have already run.
 */
package com.fensatia.proxy.beans;

import java.io.Serializable;

/**
 * 支付params的bean
 */

public class GamePayParams implements Serializable {
    private String productId;
    private String productName;
    private String productDesc;

    private int  totalPrice;
    private int  per_price;
    private int  ratio;
    private int  buyNum;
    private int  balance;
    private int  serverId;

    private String  serverName;
    private String  roleId;
    private String  roleName;
    private int  roleLevel;
    private String  vip;
    private String  partyName;
    private String  extension;
    private String  gameOrderID;

    /**
     * OrderCreateResult implements Serializable, so this field can be serialized along with the
     * bean.
     */
    private OrderCreateResult orderCreateResult;
    private String callBackUrl;
    private long  timeStamp;

    public void setOrderCreateResult(OrderCreateResult orderCreateResult) {
        this.orderCreateResult = orderCreateResult;
    }

    public void setGameOrderID(String gameOrderID) {
        this.gameOrderID = gameOrderID;
    }
    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Lazy default. Example: totalPrice is 600 and per_price was never set, so per_price becomes
     * 600 and 600 is returned. After that, a later setTotalPrice(1200) does not change per_price,
     * because it is no longer 0.
     */
    public int getPer_price() {
        if (per_price == 0)
            per_price = totalPrice;

        return per_price;
    }

    public void setPer_price(int per_price) {
        this.per_price = per_price;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
    public void setProductName(String productName) {
        this.productName = productName;
    }
    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }
    /**
     * A buyNum of 0, or one never set, becomes 1 and is stored; negative values are returned
     * unchanged.
     */
    public int getBuyNum() {
        if (buyNum == 0)
            buyNum = 1;

        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }
    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
    public void setVip(String vip) {
        this.vip = vip;
    }
    public int getBalance() {
        return balance;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public String getExtension() {
        return extension;
    }

    public String getGameOrderID() {
        return gameOrderID;
    }

    public OrderCreateResult getOrderCreateResult() {
        return orderCreateResult;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }
    public String getProductName() {
        return productName;
    }

    public int getRatio() {
        return ratio;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public String getVip() {
        return vip;
    }
    /**
     * Reads the fields directly, so per_price and buyNum show 0 unless their getters or setters
     * gave them values first.
     */
    @Override
    public String toString() {
        return "GamePayParams: [productId=" + productId +
                ", productName=" + productName +
                ", productDesc=" + productDesc +
                ", totalPrice=" + totalPrice +
                ", per_price=" + per_price +
                ", ratio=" + ratio +
                ", buyNum="+ buyNum +
                ", balance="+ balance+
                ", serverId="+ serverId +
                ", serverName="+ serverName +
                ", roleId="+ roleId +
                ", roleName="+ roleName +
                ", roleLevel="+ roleLevel +
                ", vip="+ vip +
                ", extension="+ extension +
                ", gameOrderID="+ gameOrderID +
                ", partyName="+ partyName +
                ", timeStamp="+ timeStamp +
                ", callBackUrl="+ callBackUrl +
                ", orderCreateResult="+ orderCreateResult +
                "]";
    }
}
