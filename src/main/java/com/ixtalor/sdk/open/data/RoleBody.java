/*
 * Collects the game's role fields into a string map under the keys the role upload sends. Each
 * setter stores one key, and calling the same setter again replaces the earlier value. toParams
 * hands out a copy, so the uploader can add its token and uid without changing the body.
 */
package com.ixtalor.sdk.open.data;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's role, held as the params the role upload sends.
 */
public class RoleBody {
    /**
     * Only keys whose setter was called are present, and a null argument is stored as a null
     * value.
     */
    private final Map<String, String> params = new HashMap<>();

    public void setServerId(String serverId) {
        params.put("server_id", serverId);
    }

    public void setServerName(String serverName) {
        params.put("server_name", serverName);
    }

    public void setRoleId(String roleId) {
        params.put("role_id", roleId);
    }

    public void setRoleName(String roleName) {
        params.put("role_name", roleName);
    }

    public void setRoleLevel(String roleLevel) {
        params.put("role_level", roleLevel);
    }

    public void setRoleVipLevel(String roleVipLevel) {
        params.put("role_vip_level", roleVipLevel);
    }

    public void setRoleGold(String roleGold) {
        params.put("role_gold", roleGold);
    }

    public void setRoleDiamond(String roleDiamond) {
        params.put("role_diamond", roleDiamond);
    }

    public void setRoleProfession(String roleProfession) {
        params.put("role_profession", roleProfession);
    }

    public void setReincarnationLevel(String reincarnationLevel) {
        params.put("reincarnation_level", reincarnationLevel);
    }

    public void setCombat(String combat) {
        params.put("combat", combat);
    }

    public void setExtend(String extend) {
        params.put("extend", extend);
    }

    /**
     * A fresh copy on each call, so the token and uid that UserApiProvider adds stay out of this
     * body and the body can be reused.
     */
    public Map<String, String> toParams() {
        return new HashMap<>(params);
    }
}
