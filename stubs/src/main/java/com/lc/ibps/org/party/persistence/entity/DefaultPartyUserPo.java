package com.lc.ibps.org.party.persistence.entity;

import lombok.Data;

/**
 * Stand-in for the IBPS party user: a row of the host table ibps_party_user.
 */
@Data
public class DefaultPartyUserPo {

    private String id;
    private String account;
    /** kept plain here; the platform keeps it encrypted */
    private String mobile;

    public String getDecryptMobile() {
        return mobile;
    }
}
