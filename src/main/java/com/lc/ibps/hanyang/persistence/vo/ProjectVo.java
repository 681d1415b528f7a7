package com.lc.ibps.hanyang.persistence.vo;

import com.lc.ibps.hanyang.persistence.entity.HyParticipationOrgPo;
import com.lc.ibps.hanyang.persistence.entity.ProjectPo;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 项目，带参建单位与标段结构
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class ProjectVo extends ProjectPo {

    /** 参建单位 */
    private List<HyParticipationOrgPo> participationOrgList = new ArrayList<>();
    /** 标段结构树 */
    private List<ProjectStructureVo> projectStructures = new ArrayList<>();
    /** 项目下的工点 */
    private List<ProjectStructureVo> children = new ArrayList<>();
}
