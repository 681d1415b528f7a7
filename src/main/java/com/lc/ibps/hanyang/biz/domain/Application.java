/*
 * Domain service for applications. Removal and status changes each update one column through the
 * base class, and sort codes are written one row at a time. The tree views put one node per
 * application type above that type's applications. Lists come from ApplicationRepository, which
 * leaves out rows marked deleted, so the trees never show deleted applications.
 */
package com.lc.ibps.hanyang.biz.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.hanyang.biz.repository.ApplicationRepository;
import com.lc.ibps.hanyang.persistence.emun.AppTypeEnum;
import com.lc.ibps.hanyang.persistence.emun.DeletedEnum;
import com.lc.ibps.hanyang.persistence.entity.ApplicationPo;
import com.lc.ibps.hanyang.persistence.vo.IApplicationTreeVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * hy_application 领域对象：删除为逻辑删除
 */
@Service
public class Application extends AbstractDomain<ApplicationPo> {

    /**
     * Source of the lists that the tree views are built from.
     */
    @Resource
    private ApplicationRepository applicationRepository;

    public Application() {
        // Binds the base class to ApplicationPo and the hy_application table.
        super(ApplicationPo.class, "hy_application");
    }

    @Override
    public void deleteByIds(String... ids) {
        // Marks rows as deleted rather than issuing DELETE; the repository's NOT_DELETED condition
        // then hides them from its lists.
        updateColumn("DELETED", DeletedEnum.YES.getValue(), Arrays.asList(ids));
    }

    public void updateStatus(List<String> ids, String status) {
        // Writes the status value as given, without checking it against the status enum.
        updateColumn("STATUS", status, ids);
    }

    public void updateAppSort(List<ApplicationPo> poList) {
        // Issues one UPDATE per element and changes only APP_SORT. An element whose id matches no
        // row updates nothing and raises no error.
        poList.forEach(po -> jdbcTemplate.update("UPDATE hy_application SET APP_SORT = ? WHERE ID = ?", po.getAppSort(), po.getId()));
    }

    public List<ApplicationPo> queryAll() {
        return applicationRepository.findAll();
    }

    public List<IApplicationTreeVo> queryTreeAll() {
        // Builds the tree from every undeleted application, in APP_SORT order.
        return buildTree(queryAll());
    }

    public List<IApplicationTreeVo> queryTreeByAppAuthorization(String roleId) {
        // Keeps applications in the role's grant that are off and drops deleted ones, because
        // findByRoleId calls findByIds with withOff true and withDeleted false.
        return buildTree(applicationRepository.findByRoleId(roleId));
    }

    /** 每个应用类型一个节点，其下为该类型的应用 */
    private List<IApplicationTreeVo> buildTree(List<ApplicationPo> applications) {
        // Type nodes are added in enum order.
        List<IApplicationTreeVo> tree = new ArrayList<>();
        // Every type gets a node, even one with no applications, in enum declaration order.
        for (AppTypeEnum type : AppTypeEnum.values()) {
            // Type nodes use the type key as their id and pass null as the third constructor
            // argument.
            IApplicationTreeVo typeNode = new IApplicationTreeVo(type.getKey(), type.getName(), null);
            // Children keep the input order and pass the type key as the third argument. Example:
            // type T with applications X then Y gives node T holding X and Y. An application whose
            // type matches no enum key appears nowhere in the tree.
            applications.stream().filter(po -> type.getKey().equals(po.getAppType()))
                    .forEach(po -> typeNode.getChildren().add(new IApplicationTreeVo(po.getId(), po.getName(), type.getKey())));
            // The type node is added to the tree even when the filter found no applications.
            tree.add(typeNode);
        }
        return tree;
    }
}
