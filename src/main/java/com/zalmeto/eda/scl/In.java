package com.zalmeto.eda.scl;

import java.util.HashMap;
import java.util.Map;

public final class In extends Model {

    In() {}

    /**
     *
     * @return Map of first level members which are primitive and has non default value
     */
    Map<String, Value> getFirstLevelValues() {
        Map<String, Value> members = getMembers();
        Map<String, Value> params = new HashMap<>();

        // Nested models and values still at their defaults are left out.
        members.forEach((k,v) -> {
            if (v.isPrimitive() && !v.isDefault()) {
                params.put(k, v);
            }
        });

        return params;
    }

    @Override
    String toXML() {
        String xml = super.toXML();
        if (xml != null) {
            return "<todo>" + xml + "</todo>";
        }
        return null;
    }
}
