package com.lc.ibps.base.framework.persistence.entity;

import lombok.Data;

/**
 * Stand-in for the IBPS entity base: every row has a string id.
 */
@Data
public abstract class AbstractPo {

    protected String id;
}
