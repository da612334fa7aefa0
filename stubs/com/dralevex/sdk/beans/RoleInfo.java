package com.dralevex.sdk.beans;

/**
 * Stand-in for the aggregator's role info: the game's role.
 */
public class RoleInfo {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String vip;
    private String gender;
    private String professionId;
    private String profession;
    private String partyId;
    private String partyName;
    private String moneyNum;
    private String roleCreateTime;
    private String roleLevelTime;
    private String fightValue;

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
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVip() {
        return vip;
    }

    public String getGender() {
        return gender;
    }

    public String getProfessionId() {
        return professionId;
    }

    public String getProfession() {
        return profession;
    }

    public String getPartyId() {
        return partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public String getRoleLevelTime() {
        return roleLevelTime;
    }

    public String getFightValue() {
        return fightValue;
    }
}
