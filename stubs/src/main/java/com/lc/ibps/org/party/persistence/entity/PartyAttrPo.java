package com.lc.ibps.org.party.persistence.entity;

import lombok.Data;

/**
 * Stand-in for the IBPS party attribute: a row of the host table ibps_party_attr, one attribute of a party
 * (userId, of the given partyType) with its value.
 */
@Data
public class PartyAttrPo {

    private String id;
    private String partyType;
    private String userId;
    private String name;
    private String value;
}
