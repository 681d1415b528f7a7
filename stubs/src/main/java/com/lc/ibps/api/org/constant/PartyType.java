package com.lc.ibps.api.org.constant;

/**
 * Stand-in for the IBPS party types: the kinds of party that attributes belong to; here the project ones.
 */
public enum PartyType {

    PROJECT("project"),
    PROJECT_SECTION("projectSection"),
    PROJECT_WORK_AREA("projectWorkArea"),
    PROJECT_WORK_POINT("projectWorkPoint"),
    PROJECT_DECOMPOSE("projectDecompose");

    private final String value;

    PartyType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** the type with the given value, null when none */
    public static PartyType get(String value) {
        for (PartyType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
