/*
 * Domain service for records of objects fetched from applications into projects, each keyed by
 * application, project, object key and type. It looks up one record by that four-part key, deletes
 * a project's records for several applications at once, and counts a project's records for one
 * application, optionally limited to one status.
 */
package com.lc.ibps.hanyang.biz.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.hanyang.persistence.entity.ApplicationHistoryPo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * hy_application_history 领域对象
 */
@Service
public class ApplicationHistory extends AbstractDomain<ApplicationHistoryPo> {

    public ApplicationHistory() {
        // Binds the base class to ApplicationHistoryPo and the hy_application_history table.
        super(ApplicationHistoryPo.class, "hy_application_history");
    }

    public ApplicationHistoryPo getByAppIdAndProjectIdAndKeyAndType(String appId, String projectId, String key, String type) {
        // All four columns must match, and the arguments are bound in the same order as the
        // placeholders.
        return getBy("APP_ID = ? AND PROJECT_ID = ? AND KEY = ? AND TYPE = ?", appId, projectId, key, type);
    }

    /** 删除项目中这些应用的拉取记录 */
    public void deleteByAppIds(List<String> appIds, String projectId) {
        // Copying into a new list leaves the caller's list untouched and lets projectId go after
        // the ids, matching the placeholder order of the IN marks first and then PROJECT_ID.
        // Example: appIds [a, b] with project p binds [a, b, p].
        List<Object> args = new ArrayList<>(appIds);
        args.add(projectId);
        jdbcTemplate.update("DELETE FROM hy_application_history WHERE APP_ID IN (" + marks(appIds) + ") AND PROJECT_ID = ?", args.toArray());
    }

    public int getCountByAppId(String appId, String projectId) {
        // Counts every status; getCountByAppIdAndStatus narrows the count to one status.
        return countBy("APP_ID = ? AND PROJECT_ID = ?", appId, projectId);
    }

    public int getCountByAppIdAndStatus(String appId, String status, String projectId) {
        // Arguments are reordered to follow the SQL: status is the method's second parameter but
        // binds to the third placeholder.
        return countBy("APP_ID = ? AND PROJECT_ID = ? AND STATUS = ?", appId, projectId, status);
    }
}
