/*
 * Declares the HTTP contract under /hy/decompose for decomposition nodes. It offers paged query,
 * lookup, single and batch save, import of a whole nested tree, and batch removal.
 */
package com.lc.ibps.hanyang.api;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.hanyang.persistence.entity.HyDecomposePo;
import com.lc.ibps.hanyang.persistence.vo.HyDecomposeTreeVo;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * hy_decompose 服务接口
 */
@RequestMapping("/hy/decompose")
public interface IHyDecomposeService {

    /**
     * Filters and paging come in the request body.
     */
    @PostMapping("/query")
    APIResult<APIPageList<HyDecomposePo>> query(@RequestBody APIRequest request);

    /**
     * Looks up a single node by its id.
     */
    @GetMapping("/get")
    APIResult<HyDecomposePo> get(@RequestParam("id") String id);

    /**
     * Saves a single node.
     */
    @PostMapping("/save")
    APIResult<Void> save(@RequestBody HyDecomposePo hyDecomposePo);

    /**
     * The whole list travels in one request body, and the domain method saveBatch saves each
     * element inside one transaction.
     */
    @PostMapping("/saveBatch")
    APIResult<Void> saveBatch(@RequestBody List<HyDecomposePo> hyDecomposePos);

    /**
     * 导入 EBS 分解树，顶层节点挂在 0 下
     */
    @PostMapping("/ebsImport")
    APIResult<Void> ebsImport(@RequestBody List<HyDecomposeTreeVo> hyDecomposeTreeVos);

    /**
     * Removal takes a batch of ids in one request.
     */
    @PostMapping("/remove")
    APIResult<Void> remove(@RequestParam("ids") String[] ids);
}
