/*
 * Project row: name, code, status and logical-delete flag as enum strings, plus creator and
 * creation time; findTreeData reads only id and name.
 */
package com.lc.ibps.hanyang.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * hy_project 实体
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class ProjectPo extends AbstractPo {

    private String name;
    private String code;
    /** 状态，见 StatusEnum */
    private String status;
    /** 逻辑删除，见 DeletedEnum */
    private String deleted;
    private String createdBy;
    private Date createdDate;
}
