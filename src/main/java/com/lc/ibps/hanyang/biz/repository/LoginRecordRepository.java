/*
 * Answers from hy_login_record whether a user has logged in before, either from the IP of the
 * current servlet request or with a given custom tag.
 */
package com.lc.ibps.hanyang.biz.repository;

import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.hanyang.persistence.entity.LoginRecordPo;

import org.springframework.stereotype.Repository;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * hy_login_record 仓库
 */
@Repository
public class LoginRecordRepository extends AbstractRepository<LoginRecordPo> {

    public LoginRecordRepository() {
        super(LoginRecordPo.class, "hy_login_record");
    }

    /**
     * 用户是否从当前请求的ip登录过
     */
    public Boolean loginedByCurrentIp(String userName) {
        // Needs a servlet request bound to the calling thread, as currentRequestAttributes throws
        // IllegalStateException otherwise; getRemoteAddr gives the address of the direct peer
        // connection.
        String ip = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest().getRemoteAddr();
        return countBy("USER_NAME = ? AND IP = ?", userName, ip) > 0;
    }

    /**
     * 用户是否以该自定义标识登录过
     */
    public Boolean loginedByCustomTag(String customTag, String userName) {
        // Parameters arrive as customTag, userName but are bound userName first to match the
        // placeholder order.
        return countBy("USER_NAME = ? AND CUSTOM_TAG = ?", userName, customTag) > 0;
    }
}
