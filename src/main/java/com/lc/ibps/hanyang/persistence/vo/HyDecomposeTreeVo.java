/*
 * Decomposition node with its child nodes; children starts empty, so a builder can add to it
 * without a null check.
 */
package com.lc.ibps.hanyang.persistence.vo;

import com.lc.ibps.hanyang.persistence.entity.HyDecomposePo;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * EBS 导入的分解树节点
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class HyDecomposeTreeVo extends HyDecomposePo {

    private List<HyDecomposeTreeVo> children = new ArrayList<>();
}
