/*
 * Application row with name, code, type key, sort order, status and delete flag, plus a
 * fetchStatus that is filled for a given project and has no column.
 */
package com.lc.ibps.hanyang.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * hy_application 实体
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class ApplicationPo extends AbstractPo {

    private String name;
    private String appCode;
    /** AppTypeEnum 的 key */
    private String appType;
    private Integer appSort;
    private String status;
    private String deleted;
    private String createdBy;
    private Date createdDate;
    /** 在项目中的拉取状态（ApplicationFetchStatusEnum 的 key），非表字段 */
    private String fetchStatus;
}
