/*
 * Enum with one named constant whose getUnsafeChars returns a copy of the given set without "--",
 * leaving the caller's set unchanged.
 */
package cn.rallara.codec.utils;

import java.util.HashSet;
import java.util.Set;

public enum ScopeType {
    DYNAMIC_GENERATE_SUB_WORKFLOW( "dynamicGenerateSubWorkflow");

    private String name;

    ScopeType(String name) {
        this.name = name;
    }

    public Set<String> getUnsafeChars(Set<String> unsafeChars) {
        Set<String> set = new HashSet<>(unsafeChars);
        set.remove("--");
        return set;
    }

    public String getName() {
        return name;
    }
}
