package com.lc.ibps.base.saas.context;

import com.lc.ibps.api.base.context.CurrentContext;

/**
 * Stand-in for the IBPS SaaS tenant context: the current tenant (a project id) is the X-Tenant-Id header.
 */
public final class TenantContext {

    private TenantContext() {
    }

    public static String getCurrentTenantId() {
        return CurrentContext.header("X-Tenant-Id");
    }

    public static boolean isInTenant() {
        String tenantId = getCurrentTenantId();
        return tenantId != null && !tenantId.isEmpty() && !"-999".equals(tenantId);
    }
}
