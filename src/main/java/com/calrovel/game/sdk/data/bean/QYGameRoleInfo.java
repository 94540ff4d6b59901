/*
 * Holds a game role's server, identity and progress values. Five getters replace a null or empty
 * stored string with a fixed default, while the setters store whatever they are given, so what a
 * getter returns can differ from what is stored. toString prints the raw fields, so it shows null
 * where a getter would return a default.
 */
package com.calrovel.game.sdk.data.bean;

public class QYGameRoleInfo {


    private String serverId;

    private String serverName;

    private String roleId;

    private String roleName;

    private String roleLevel;

    /**
     * The primitive number fields read 0 until they are set, and no range is checked.
     */
    private long roleCTime;

    private float balance;

    private String roleVip;

    private String partyName;

    private int uploadType;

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
        // isEmpty tests only for null and zero length, so after setRoleLevel("") this returns "1",
        // but " " comes back unchanged.
        return isEmpty(roleLevel) ? "1" : roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public String getRoleVip() {
        // Same rule, with "0" as the default.
        return isEmpty(roleVip) ? "0" :roleVip;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public String getPartyName() {
        // Returns the literal "无" when nothing was set; getReincarnation uses the same default.
        return isEmpty(partyName) ? "无" :partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    private String reincarnation;
    private String fightingCapacity;

    public String getReincarnation() {
        return isEmpty(reincarnation) ? "无" :reincarnation;
    }

    public void setReincarnation(String reincarnation) {
        this.reincarnation = reincarnation;
    }

    public String getFightingCapacity() {
        // Defaults to "1", like getRoleLevel.
        return isEmpty(fightingCapacity) ? "1" : fightingCapacity;
    }

    public void setFightingCapacity(String fightingCapacity) {
        this.fightingCapacity = fightingCapacity;
    }

    /**
     * Shared by all five defaulting getters; whitespace-only strings count as set.
     */
    private boolean isEmpty(String str){
        return str == null || str.isEmpty();
    }

    @Override
    public String toString() {
        // Uses the raw fields rather than the getters, so the defaults do not appear. The label
        // reads GameRoleInfo, not the class name.
        return "GameRoleInfo{" +
                "serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", roleCTime=" + roleCTime +
                ", balance=" + balance +
                ", roleVip='" + roleVip + '\'' +
                ", partyName='" + partyName + '\'' +
                ", uploadType=" + uploadType +
                ", reincarnation='" + reincarnation + '\'' +
                ", fightingCapacity='" + fightingCapacity + '\'' +
                '}';
    }
}
