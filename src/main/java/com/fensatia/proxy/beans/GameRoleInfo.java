/*
 * A bean of role details that the game passes to submitRoleInfo: server, role identity, level, VIP
 * level, balance, party, and creation and level-up times. The submitType field says which event is
 * being reported, using the TYPE_ constants 1 to 5. Setters accept any value, and only partyId and
 * partyName have non-default starting values. Unlike GamePayParams, this class does not implement
 * Serializable.
 */
package com.fensatia.proxy.beans;

/**
 *上传角色信息的bean
 */

public class GameRoleInfo {
    private String roleId; // 角色ID
    private String roleName; // 角色名字

    /**
     * Any int is accepted; only 1 to 5 have a matching TYPE_ constant, and an unset submitType
     * stays 0.
     */
    private int submitType; // 提交类型： 1:选择服务器, 2:创建角色, 3:登录游戏, 4:升级, 5:退出游戏
    /**
     * Values for setSubmitType; each matches the numbering in the submitType field comment.
     */
    public static final int TYPE_SELECT_SERVER = 1;
    public static final int TYPE_CREATE_ROLE = 2;
    public static final int TYPE_ENTER_GAME = 3;
    public static final int TYPE_LEVEL_UP = 4;
    public static final int TYPE_EXIT_GAME = 5;


    private int serverId; // 服务器SID
    private int roleLevel; // 角色等级
    private String serverName; // 服务器名字
    private int vip; // VIP等级

    private int balance; // 游戏币 (书币， 充值后多少钱)
    /**
     * These two defaults apply when the game never sets a party, so getters return 0 and the
     * placeholder name rather than null.
     */
    private int partyId = 0; // 帮派ID
    private String partyName = "无"; // 帮派名
    /**
     * Stored as int, as given by the caller; the setters do no conversion.
     */
    private int roleCreateTime; // 创建角色的时间
    private int roleLevelUpTime; // 升级的时间


    public void setSubmitType(int submitType) {
        this.submitType = submitType;
    }
    public void setServerId(int serverId) {
        this.serverId = serverId;
    }
    public void setServerName(String serverName) {
        this.serverName = serverName;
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
    public void setVip(int vip) {
        this.vip = vip;
    }
    public void setBalance(int balance) {
        this.balance = balance;
    }
    public void setPartyId(int partyId) {
        this.partyId = partyId;
    }
    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }
    public void setRoleCreateTime(int roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }
    public void setRoleLevelUpTime(int roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }


    public int getBalance() {
        return balance;
    }

    public int getPartyId() {
        return partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public int getRoleCreateTime() {
        return roleCreateTime;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getRoleLevelUpTime() {
        return roleLevelUpTime;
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

    public int getSubmitType() {
        return submitType;
    }

    public int getVip() {
        return vip;
    }

    @Override
    public String toString() {
        // Builds a single line with fields in a fixed order; the last field has no trailing comma.
        StringBuffer sb = new StringBuffer();
        sb.append("GameRoleInfo: { ");
        sb.append("submitType =" + submitType + " ,");
        sb.append("serverId = " + serverId + " ,");
        sb.append("serverName = " + serverName + " ,");
        sb.append("roleId = " + roleId + " ,");
        sb.append("roleName = " + roleName + " ,");
        sb.append("roleLevel =" + roleLevel + " ,");
        sb.append("vip =" + vip + " ,");
        sb.append("balance = " + balance + " ,");
        sb.append("partyId = " + partyId + " ,");
        sb.append("partyName = " + partyName + " ,");
        sb.append("roleCreateTime = " + roleCreateTime + " ,");
        sb.append("roleLevelUpTime = " + roleLevelUpTime + " ");
        sb.append("}");
        return sb.toString();
    }
}
