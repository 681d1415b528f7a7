package com.lc.ibps.org.party.repository;

import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Stand-in for the IBPS party user repository, over the host table ibps_party_user.
 */
@Repository
public class DefaultPartyUserRepository {

    @Resource
    private JdbcTemplate jdbcTemplate;

    public DefaultPartyUserPo getByAccount(String account) {
        List<DefaultPartyUserPo> users = jdbcTemplate.query("SELECT id_ AS id, account_ AS account, mobile_ AS mobile FROM ibps_party_user WHERE account_ = ?",
                BeanPropertyRowMapper.newInstance(DefaultPartyUserPo.class), account);
        return users.isEmpty() ? null : users.get(0);
    }
}
