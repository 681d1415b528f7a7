/*
 * One row for each object of an application fetched into a project: appId and projectId locate it,
 * key and type name the object, and status tracks the fetch.
 */
package com.lc.ibps.hanyang.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * hy_application_history 实体：应用拉取到项目的对象
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class ApplicationHistoryPo extends AbstractPo {

    private String appId;
    private String projectId;
    /** 对象key */
    private String key;
    /** ApplicationHistoryTypeEnum 的 key */
    private String type;
    /** ApplicationHistoryStatusEnum 的 key */
    private String status;
    private String logs;
}
