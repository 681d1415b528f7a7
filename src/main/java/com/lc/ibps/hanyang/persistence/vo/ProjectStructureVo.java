/*
 * Tree form of a structure, holding child structures or work points in children, which starts
 * empty.
 */
package com.lc.ibps.hanyang.persistence.vo;

import com.lc.ibps.hanyang.persistence.entity.ProjectStructurePo;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 标段结构树节点（工点也以此表示，structType 为 workPoint）
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class ProjectStructureVo extends ProjectStructurePo {

    private List<ProjectStructureVo> children = new ArrayList<>();
}
