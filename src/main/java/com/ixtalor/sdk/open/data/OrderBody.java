/*
 * Collects order fields into a string map under the keys the order request uses; the setters write
 * entries and the getters read the same ones. Setting a field again replaces its value, and a
 * field never set is absent from the map.
 */
package com.ixtalor.sdk.open.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The game's order, held as the params the order request sends.
 */
public class OrderBody implements Serializable {
    private final HashMap<String, String> params = new HashMap<>();

    public void setProductName(String productName) {
        params.put("product_name", productName);
    }

    public void setProductDesc(String productDesc) {
        params.put("product_desc", productDesc);
    }

    public void setProductPrice(Number productPrice) {
        // The number's own text is kept: a BigDecimal 6.48 gives "6.48", and null gives "null".
        params.put("price", String.valueOf(productPrice));
    }

    public void setGameServerId(String gameServerId) {
        params.put("server_id", gameServerId);
    }

    public void setGameServerName(String gameServerName) {
        params.put("server_name", gameServerName);
    }

    public void setRoleId(String roleId) {
        params.put("role_id", roleId);
    }

    public void setRoleName(String roleName) {
        params.put("role_name", roleName);
    }

    public void setCpNumber(String cpNumber) {
        params.put("cp_number", cpNumber);
    }

    public String getProductName() {
        return params.get("product_name");
    }

    public String getProductPrice() {
        return params.get("price");
    }

    public Map<String, String> toParams() {
        // A copy, so changes the caller makes don't reach the order.
        return new HashMap<>(params);
    }
}
