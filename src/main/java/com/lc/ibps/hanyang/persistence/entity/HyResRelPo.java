/*
 * Links a menu resource to an application, optionally under a folder, with a type;
 * HyResRelRepository filters on applicationId, type and folderId.
 */
package com.lc.ibps.hanyang.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * hy_res_rel 实体：应用的菜单资源
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class HyResRelPo extends AbstractPo {

    private String applicationId;
    private String folderId;
    private String resId;
    /** 菜单路由 */
    private String defaultUrl;
    private String type;
}
