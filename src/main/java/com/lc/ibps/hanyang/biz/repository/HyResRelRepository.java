/*
 * Reads the menu resources linked to applications from hy_res_rel, filtered by application ids and
 * resource type and optionally by one folder; the list form passes a null folder to the array
 * form.
 */
package com.lc.ibps.hanyang.biz.repository;

import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.hanyang.persistence.entity.HyResRelPo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * hy_res_rel 仓库：应用的菜单资源
 */
@Repository
public class HyResRelRepository extends AbstractRepository<HyResRelPo> {

    public HyResRelRepository() {
        super(HyResRelPo.class, "hy_res_rel");
    }

    /** 应用的该类型资源 */
    public List<HyResRelPo> findResByRelIds(List<String> applicationIds, String type) {
        return findByApplicationIdFolderId(null, applicationIds.toArray(new String[0]), type);
    }

    /** 应用的该类型资源，folderId 不为空时限该目录 */
    public List<HyResRelPo> findByApplicationIdFolderId(String folderId, String[] applicationIds, String type) {
        // With no ids there is no query and an empty list comes back, so the IN clause is never
        // built empty.
        if (applicationIds.length == 0) {
            return new ArrayList<>();
        }
        // Argument order mirrors the placeholders: ids first, then type, then folderId when added;
        // ids [a1, a2], type t and folder f give [a1, a2, t, f].
        List<Object> args = new ArrayList<>(Arrays.asList(applicationIds));
        args.add(type);
        String where = "APPLICATION_ID IN (" + marks(Arrays.asList(applicationIds)) + ") AND TYPE = ?";
        if (folderId != null) {
            where += " AND FOLDER_ID = ?";
            args.add(folderId);
        }
        return findBy(where, args.toArray());
    }
}
