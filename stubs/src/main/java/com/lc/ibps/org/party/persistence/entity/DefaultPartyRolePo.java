package com.lc.ibps.org.party.persistence.entity;

import lombok.Data;

/**
 * Stand-in for the IBPS party role: a row of the host table ibps_party_role, with the role's project and
 * application authorizations (comma-separated ids).
 */
@Data
public class DefaultPartyRolePo {

    private String id;
    private String name;
    private String projectAuthorization;
    private String appAuthorization;
}
