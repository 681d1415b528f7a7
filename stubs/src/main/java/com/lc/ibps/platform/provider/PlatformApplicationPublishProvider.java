package com.lc.ibps.platform.provider;

import com.lc.ibps.application.provider.BusinessApplicationPublishProvider;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.hanyang.persistence.vo.MenuLinkConfigVo;
import com.lc.ibps.platform.api.IPlatformApplicationPublishService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the IBPS platform service's publish endpoint, served by this service itself and reached
 * over HTTP through the Feign client as "ibps-platform-provider": it logs, for the project, each
 * application's config it received (the keys of each set) and answers success. The Feign client, being
 * primary, is what the providers get injected.
 */
@RestController
public class PlatformApplicationPublishProvider implements IPlatformApplicationPublishService {

    private static final Logger logger = LoggerFactory.getLogger(PlatformApplicationPublishProvider.class);

    @Override
    public APIResult<Void> publish(List<MenuLinkConfigVo> menuLinkConfigVos, String projectId, Boolean cover) {
        logger.info("platform publish to project {} (cover {}):{}", projectId, cover, BusinessApplicationPublishProvider.describe(menuLinkConfigVos));
        return new APIResult<>();
    }
}
