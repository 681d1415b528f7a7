/*
 * Domain service for portal settings; apart from binding to hy_portal_info it adds nothing to the
 * base class.
 */
package com.lc.ibps.hanyang.biz.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.hanyang.persistence.entity.PortalInfoPo;

import org.springframework.stereotype.Service;

/**
 * hy_portal_info 领域对象
 */
@Service
public class PortalInfo extends AbstractDomain<PortalInfoPo> {

    public PortalInfo() {
        // Binds the base class to PortalInfoPo and its table.
        super(PortalInfoPo.class, "hy_portal_info");
    }
}
