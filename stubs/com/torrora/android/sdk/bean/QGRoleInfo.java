/*
 * Stand-in for the SDK's role bean, which can't be had here: a plain holder of the role fields.
 */
package com.torrora.android.sdk.bean;

public class QGRoleInfo {

    private String roleId;
    private String roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    private String vipLevel;
    private String roleBalance;
    private String rolePartyName;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public void setRolePartyName(String rolePartyName) {
        this.rolePartyName = rolePartyName;
    }

    @Override
    public String toString() {
        return "QGRoleInfo{roleId=" + roleId
                + ", roleLevel=" + roleLevel
                + ", roleName=" + roleName
                + ", serverId=" + serverId
                + ", serverName=" + serverName
                + ", vipLevel=" + vipLevel
                + ", roleBalance=" + roleBalance
                + ", rolePartyName=" + rolePartyName + "}";
    }
}
