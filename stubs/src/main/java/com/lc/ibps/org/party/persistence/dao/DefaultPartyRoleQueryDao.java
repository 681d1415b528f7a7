package com.lc.ibps.org.party.persistence.dao;

import com.lc.ibps.org.party.persistence.entity.DefaultPartyRolePo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Stand-in for the IBPS party role query DAO, over the host table ibps_party_role.
 */
@Repository
public class DefaultPartyRoleQueryDao {

    @Resource
    private JdbcTemplate jdbcTemplate;

    /** the role, null when there is none */
    public DefaultPartyRolePo get(String id) {
        List<DefaultPartyRolePo> roles = jdbcTemplate.query("SELECT id_ AS id, name_ AS name, project_authorization_ AS project_authorization,"
                + " app_authorization_ AS app_authorization FROM ibps_party_role WHERE id_ = ?", BeanPropertyRowMapper.newInstance(DefaultPartyRolePo.class), id);
        return roles.isEmpty() ? null : roles.get(0);
    }
}
