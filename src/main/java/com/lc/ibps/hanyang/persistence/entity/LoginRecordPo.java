/*
 * One login by a user, with the IP and custom tag that LoginRecordRepository later matches, and
 * the login time.
 */
package com.lc.ibps.hanyang.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * hy_login_record 实体
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class LoginRecordPo extends AbstractPo {

    private String userName;
    private String ip;
    private String customTag;
    private Date loginTime;
}
