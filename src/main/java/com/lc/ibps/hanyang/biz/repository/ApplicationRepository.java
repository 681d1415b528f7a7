/*
 * Repository for applications whose lists and uniqueness checks leave out rows marked deleted. It
 * also resolves application grants: a role's grants come from a comma-separated field on the
 * platform role, the current user's grants are merged across the user's roles, and a project's
 * applications come from hy_rel.
 */
package com.lc.ibps.hanyang.biz.repository;

import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.hanyang.persistence.emun.DeletedEnum;
import com.lc.ibps.hanyang.persistence.emun.RelationTypeEnum;
import com.lc.ibps.hanyang.persistence.emun.StatusEnum;
import com.lc.ibps.hanyang.persistence.entity.ApplicationPo;
import com.lc.ibps.org.party.persistence.dao.DefaultPartyRoleQueryDao;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyRolePo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * hy_application 仓库：列表不含已删除的应用
 */
@Repository
public class ApplicationRepository extends AbstractRepository<ApplicationPo> {

    /**
     * Built once from the enum value and joined into the WHERE clauses below; findByIds adds it
     * only when withDeleted is false.
     */
    private static final String NOT_DELETED = "DELETED = '" + DeletedEnum.NO.getValue() + "'";

    /**
     * Source of the role records whose application grant field is split in appAuthorization.
     */
    @Resource
    private DefaultPartyRoleQueryDao partyRoleQueryDao;

    public ApplicationRepository() {
        // Binds the base class to ApplicationPo and the hy_application table.
        super(ApplicationPo.class, "hy_application");
    }

    @Override
    public List<ApplicationPo> query(QueryFilter queryFilter) {
        // Overrides the plain query so that paged lists also leave out deleted applications.
        return query(queryFilter, NOT_DELETED);
    }

    /** 未删除的应用，按排序码 */
    public List<ApplicationPo> findAll() {
        // The ORDER BY is appended to the condition, which relies on findBy putting the text at
        // the end of the statement.
        return findBy(NOT_DELETED + " ORDER BY APP_SORT");
    }

    /** 其他未删除的应用是否已用该排序码 */
    public boolean isAppsortExist(Integer appSort, String id) {
        // defaultString turns a null id into "", so for a new application the ID <> ? test
        // excludes nothing and any other undeleted use of the sort code counts.
        return countBy(NOT_DELETED + " AND APP_SORT = ? AND ID <> ?", appSort, StringUtils.defaultString(id)) > 0;
    }

    /** 其他未删除的应用是否已用该编码 */
    public boolean isAppCodeExist(String appCode, String id) {
        // Follows the same rule for application codes: a null id means every undeleted application
        // is compared.
        return countBy(NOT_DELETED + " AND APP_CODE = ? AND ID <> ?", appCode, StringUtils.defaultString(id)) > 0;
    }

    /** 当前用户各角色授权的应用id */
    public List<String> findMyAppIds() {
        // Needs a logged-in user in the current context.
        String userId = AppUtil.getBean(CurrentContext.class).getCurrentUser().getUserId();
        // Reads the user's roles straight from the platform user-role table.
        List<String> roleIds = jdbcTemplate.queryForList("SELECT role_id_ FROM ibps_party_user_role WHERE user_id_ = ?", String.class, userId);
        // Ids from several roles are merged, and distinct drops duplicates while keeping
        // first-seen order.
        return roleIds.stream().flatMap(roleId -> appAuthorization(roleId).stream()).distinct().collect(Collectors.toList());
    }

    /**
     * 按id查应用，按排序码
     * @param withOff 是否含已下架的
     * @param withDeleted 是否含已删除的
     */
    public List<ApplicationPo> findByIds(List<String> ids, boolean withOff, boolean withDeleted) {
        // Returns early for an empty list, since an empty IN list is not valid SQL.
        if (ids.isEmpty()) {
            return new ArrayList<>();
        }
        // Uses one placeholder per id, bound from ids.toArray(). With both flags false, the
        // condition also requires the ON status and an undeleted row.
        String where = "ID IN (" + marks(ids) + ")" + (withOff ? "" : " AND STATUS = '" + StatusEnum.ON.getValue() + "'")
                + (withDeleted ? "" : " AND " + NOT_DELETED);
        // The order of the ids passed in is not kept; results follow APP_SORT.
        return findBy(where + " ORDER BY APP_SORT", ids.toArray());
    }

    /** 项目（hy_rel 的项目应用关系）的未删除应用 */
    public List<ApplicationPo> queryByProject(QueryFilter queryFilter, String projectId) {
        // Filters on relation type and project only, so grants written for any role to that
        // project count.
        return query(queryFilter, NOT_DELETED + " AND ID IN (SELECT MEMBER_B FROM hy_rel WHERE TYPE = ? AND MEMBER_A = ?)",
                RelationTypeEnum.PROJECT_APPLICATION.getKey(), projectId);
    }

    /** 角色应用授权内的未删除应用 */
    public List<ApplicationPo> findByRoleId(String roleId) {
        // Off applications are included and deleted ones dropped.
        return findByIds(appAuthorization(roleId), true, false);
    }

    private List<String> appAuthorization(String roleId) {
        // Reads the role through the platform query DAO.
        DefaultPartyRolePo role = partyRoleQueryDao.get(roleId);
        // An unknown role or an empty grant field gives an empty list.
        if (role == null || StringUtil.isEmpty(role.getAppAuthorization())) {
            return new ArrayList<>();
        }
        // Splits the field as is without trimming, so "a, b" yields " b" with a leading space. The
        // returned list is fixed-size.
        return Arrays.asList(role.getAppAuthorization().split(","));
    }
}
