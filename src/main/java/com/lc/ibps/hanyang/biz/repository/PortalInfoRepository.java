/*
 * Looks up hy_portal_info portals, either those of one org or those with no org, optionally
 * limited to the tenant held in TenantContext.
 */
package com.lc.ibps.hanyang.biz.repository;

import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.hanyang.persistence.entity.PortalInfoPo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * hy_portal_info 仓库
 */
@Repository
public class PortalInfoRepository extends AbstractRepository<PortalInfoPo> {

    public PortalInfoRepository() {
        super(PortalInfoPo.class, "hy_portal_info");
    }

    /**
     * 单位的门户，needTenant 时限当前租户
     */
    public List<PortalInfoPo> queryByOrgId(String orgId, Boolean needTenant) {
        // needTenant is unboxed, so it must not be null; true adds the current tenant id as a
        // second filter.
        return needTenant ? findBy("ORG_ID = ? AND TENANT_ID = ?", orgId, TenantContext.getCurrentTenantId())
                : findBy("ORG_ID = ?", orgId);
    }

    /**
     * 通用门户（不属于单位），needTenant 时限当前租户
     */
    public List<PortalInfoPo> queryByOrgIdIsNull(Boolean needTenant) {
        // ORG_ID IS NULL selects the common portals; passing a null orgId to queryByOrgId would
        // not find them, since = NULL matches nothing.
        return needTenant ? findBy("ORG_ID IS NULL AND TENANT_ID = ?", TenantContext.getCurrentTenantId())
                : findBy("ORG_ID IS NULL");
    }
}
