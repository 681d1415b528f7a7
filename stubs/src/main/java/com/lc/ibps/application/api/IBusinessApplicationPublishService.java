package com.lc.ibps.application.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.hanyang.persistence.vo.MenuLinkConfigVo;

import java.util.List;

/**
 * Stand-in for the IBPS business-side application publish service: copies the given applications' config
 * objects into a project's business space.
 */
public interface IBusinessApplicationPublishService {

    APIResult<Void> publish(List<MenuLinkConfigVo> menuLinkConfigVos, String projectId, Boolean cover);
}
