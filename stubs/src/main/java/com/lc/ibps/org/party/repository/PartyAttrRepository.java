package com.lc.ibps.org.party.repository;

import com.lc.ibps.org.party.persistence.entity.PartyAttrPo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Stand-in for the IBPS party attribute repository, over the host table ibps_party_attr.
 */
@Repository
public class PartyAttrRepository {

    @Resource
    private JdbcTemplate jdbcTemplate;

    /** the attributes of the party (of the given type) to edit, with their values */
    public List<PartyAttrPo> findByPartyTypeUserId4Edit(String partyType, String userId) {
        return jdbcTemplate.query("SELECT id_ AS id, party_type_ AS party_type, user_id_ AS user_id, name_ AS name, value_ AS value "
                + "FROM ibps_party_attr WHERE party_type_ = ? AND user_id_ = ?", BeanPropertyRowMapper.newInstance(PartyAttrPo.class), partyType, userId);
    }
}
