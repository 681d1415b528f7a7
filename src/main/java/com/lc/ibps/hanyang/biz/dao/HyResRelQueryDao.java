/*
 * Runs one named-parameter SQL query against hy_res_rel, narrowing a set of applications to those
 * that have resources in given folders.
 */
package com.lc.ibps.hanyang.biz.dao;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * hy_res_rel 查询
 */
@Repository
public class HyResRelQueryDao {

    /**
     * The named template lets each list bind to a single IN parameter instead of one placeholder
     * per element.
     */
    @Resource
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    /** 这些应用中，在这些目录下有资源的应用id */
    public List<String> findApplicationIdsByFolderIds(List<String> applicationIds, List<String> folderIds) {
        // Map.of throws NullPointerException if either list is null. DISTINCT returns each
        // application once even when it has resources in several of the folders.
        return namedParameterJdbcTemplate.queryForList(
                "SELECT DISTINCT APPLICATION_ID FROM hy_res_rel WHERE APPLICATION_ID IN (:applicationIds) AND FOLDER_ID IN (:folderIds)",
                Map.of("applicationIds", applicationIds, "folderIds", folderIds), String.class);
    }
}
