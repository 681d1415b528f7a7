/*
 * Domain service for login records; apart from binding to hy_login_record it adds nothing to the
 * base class.
 */
package com.lc.ibps.hanyang.biz.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.hanyang.persistence.entity.LoginRecordPo;

import org.springframework.stereotype.Service;

/**
 * hy_login_record 领域对象
 */
@Service
public class LoginRecord extends AbstractDomain<LoginRecordPo> {

    public LoginRecord() {
        // Binds the base class to LoginRecordPo and its table.
        super(LoginRecordPo.class, "hy_login_record");
    }
}
