package prj.chameleon.entity;

/** Stand-in for the channel host's pay request; the host fills the fields. */
public class PayParam {
    public int realPayMoney;
    public String payInfo;
    public String orderId;
    public String serverId;
    public String roleId;
    public String roleName;
    public String notifyUrl;
    public String productID;
    public String productName;

    public int getRealPayMoney() {
        return realPayMoney;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getProductID() {
        return productID;
    }

    public String getProductName() {
        return productName;
    }
}
