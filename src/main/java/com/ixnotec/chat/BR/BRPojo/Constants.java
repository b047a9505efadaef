package com.ixnotec.chat.BR.BRPojo;

import java.util.HashMap;

/**
 * The named constants that rule data refers to as "Constant:name".
 */
public class Constants {
    private final HashMap<String, Object> constants = new HashMap<>();

    /**
     * A name already present is replaced.
     */
    public void setConstants(String name, Object content) {
        constants.put(name, content);
    }

    /**
     * The stored object as text (Integer 5 gives "5"); null when absent.
     */
    public String getConstant(String name) {
        Object value = constants.get(name);
        return value != null ? String.valueOf(value) : null;
    }
}
