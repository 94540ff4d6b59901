/*
 * Mutable holder for one order that the game fills through setters before paying. It does no
 * checks, so unset strings stay null and numbers stay 0. QYPlatformPay reads the order number,
 * amount, product name, server id, role id and role name from it on both payment paths.
 */
package com.calrovel.game.sdk.platform;

/**
 * 游戏下单时传给 QYSdkManager.pay 的订单信息
 */
public class QYPayData {

    /** 游戏订单号 */
    private String boRanOrderNum;
    /** 金额，单位：元 */
    private float money;
    /** 商品名称 */
    private String productName;
    /** 商品描述 */
    private String productDec;
    /** 商品ID */
    private String productId;
    /** 商品数量 */
    private int productCount;
    /** 货币名称 */
    private String currencyName;
    /** 货币兑换比例 */
    private int exchangeRate;
    /** 区服ID */
    private String serverId;
    /** 区服名称 */
    private String serverName;
    /** 角色ID */
    private String roleId;
    /** 角色名称 */
    private String roleName;
    /** 角色等级 */
    private String roleLevel;
    /** 角色余额 */
    private float balance;
    /** VIP 等级 */
    private String roleVip;
    /** 帮派名称 */
    private String partyName;

    /**
     * Sent as orderNum to /order/channel, or as the KEY_EXTINFO extra to the SDK pay screen.
     */
    public String getBoRanOrderNum() {
        return boRanOrderNum;
    }

    public void setBoRanOrderNum(String boRanOrderNum) {
        this.boRanOrderNum = boRanOrderNum;
    }

    /**
     * A float in yuan. The SDK pay screen receives it as a float extra, while the channel order
     * sends it as text such as "6.0".
     */
    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    /**
     * Sent as product on the channel path and as KEY_PRDUCTNAME on the SDK screen path.
     */
    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDec() {
        return productDec;
    }

    public void setProductDec(String productDec) {
        this.productDec = productDec;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getProductCount() {
        return productCount;
    }

    /**
     * Nothing here checks productCount, so 0 or a negative value is kept exactly as set.
     */
    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public int getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    /**
     * Sent as serverId to the channel order and as KEY_SERVERID to the SDK pay screen.
     */
    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * roleId and roleName go under the same names to the channel order, and as the KEY_ROLEID and
     * KEY_ROLENAME extras to the SDK screen.
     */
    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * Stored as a float like money, so a value such as 0.1 is held only approximately.
     */
    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    /**
     * Lists every field; a null string prints inside quotes, for example productId='null'.
     */
    @Override
    public String toString() {
        return "QYPayData{" +
                "boRanOrderNum='" + boRanOrderNum + '\'' +
                ", money=" + money +
                ", productName='" + productName + '\'' +
                ", productDec='" + productDec + '\'' +
                ", productId='" + productId + '\'' +
                ", productCount=" + productCount +
                ", currencyName='" + currencyName + '\'' +
                ", exchangeRate=" + exchangeRate +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", balance=" + balance +
                ", roleVip='" + roleVip + '\'' +
                ", partyName='" + partyName + '\'' +
                '}';
    }
}
