package com.lc.ibps.platform.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.hanyang.persistence.vo.MenuLinkConfigVo;

import java.util.List;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Stand-in for the IBPS platform-side application publish service (served by "ibps-platform-provider"):
 * copies the given applications' config objects into a project's platform space. The full path is on the
 * method, since a Feign client may not inherit a type-level mapping.
 */
public interface IPlatformApplicationPublishService {

    @PostMapping("/platform/application/publish")
    APIResult<Void> publish(@RequestBody List<MenuLinkConfigVo> menuLinkConfigVos, @RequestParam("projectId") String projectId,
            @RequestParam("cover") Boolean cover);
}
