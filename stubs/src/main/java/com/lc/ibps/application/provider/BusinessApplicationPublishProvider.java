/*
 * Logs, for the target project, each application's config keys and answers a default APIResult
 * with state 200 without copying anything.
 */
package com.lc.ibps.application.provider;

import com.lc.ibps.application.api.IBusinessApplicationPublishService;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.hanyang.persistence.vo.MenuLinkConfigVo;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the IBPS business-side publish service, in process: it logs, for the project, each
 * application's config it received (the keys of each set) and answers success.
 */
@Service
public class BusinessApplicationPublishProvider implements IBusinessApplicationPublishService {

    private static final Logger logger = LoggerFactory.getLogger(BusinessApplicationPublishProvider.class);

    @Override
    public APIResult<Void> publish(List<MenuLinkConfigVo> menuLinkConfigVos, String projectId, Boolean cover) {
        logger.info("business publish to project {} (cover {}):{}", projectId, cover, describe(menuLinkConfigVos));
        return new APIResult<>();
    }

    /** each application's config as the keys of each of its sets */
    public static String describe(List<MenuLinkConfigVo> menuLinkConfigVos) {
        StringBuilder text = new StringBuilder();
        for (MenuLinkConfigVo config : menuLinkConfigVos) {
            text.append(" [application ").append(config.getApplicationId())
                    .append(" bo=").append(keys(config.getBo())).append(" form=").append(keys(config.getForm()))
                    .append(" detailForm=").append(keys(config.getDetailForm())).append(" dataset=").append(keys(config.getDataset()))
                    .append(" template=").append(keys(config.getTemplate())).append(" bpm=").append(keys(config.getBpm()))
                    .append(" dictionary=").append(keys(config.getDictionary())).append(" autoNumber=").append(keys(config.getAutoNumber()))
                    .append(" service=").append(keys(config.getService())).append(']');
        }
        return text.toString();
    }

    private static List<String> keys(Set<MenuLinkConfigVo.ConfigInfo> infos) {
        return infos.stream().map(info -> String.valueOf(info.getKey() != null ? info.getKey() : info.getId())).sorted().collect(Collectors.toList());
    }
}
