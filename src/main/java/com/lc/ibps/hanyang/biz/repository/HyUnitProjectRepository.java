/*
 * Reads hy_unit_project in two ways: a check that a code is not used by any row other than the one
 * being edited, and a filtered listing of unit projects that no hy_rel row of the given type links
 * to any of the given memberA objects.
 */
package com.lc.ibps.hanyang.biz.repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.hanyang.persistence.entity.HyUnitProjectPo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * hy_unit_project 仓库
 */
@Repository
public class HyUnitProjectRepository extends AbstractRepository<HyUnitProjectPo> {

    public HyUnitProjectRepository() {
        super(HyUnitProjectPo.class, "hy_unit_project");
    }

    /**
     * 编码是否已被其他单位工程使用
     */
    public Boolean ifCodeExist(String code, String id) {
        // A null id becomes an empty string because ID <> NULL is never true in SQL and would make
        // every count zero; with code A1 held by row x, ("A1", "x") gives false and ("A1", null)
        // gives true.
        return countBy("CODE = ? AND ID <> ?", code, StringUtils.defaultString(id)) > 0;
    }

    /**
     * 未通过 type 关系关联到给定 memberA（类型为 memberAType）的单位工程
     */
    public List<HyUnitProjectPo> queryExcludeSomeMemberA(QueryFilter queryFilter, String[] memberAIds, String memberAType, String type) {
        // type and memberAType lead because their placeholders come before the IN list; the
        // memberA ids follow in their given order.
        List<Object> args = new ArrayList<>(Arrays.asList(type, memberAType));
        args.addAll(Arrays.asList(memberAIds));
        return query(queryFilter, "ID NOT IN (SELECT MEMBER_B FROM hy_rel WHERE TYPE = ? AND MEMBER_A_TYPE = ? AND MEMBER_A IN ("
                + marks(Arrays.asList(memberAIds)) + "))", args.toArray());
    }
}
