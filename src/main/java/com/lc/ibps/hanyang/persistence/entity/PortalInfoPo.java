/*
 * Portal entry for an organisation and tenant, or a common one when orgId is null, with its links;
 * poList carries other portals and has no column.
 */
package com.lc.ibps.hanyang.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * hy_portal_info 实体
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class PortalInfoPo extends AbstractPo {

    private String name;
    private String url;
    private String orgId;
    private String tenantId;
    private String cockpitLink;
    private String commonConsoleLink;
    /** 其他门户，非表字段 */
    private List<PortalInfoPo> poList;
}
