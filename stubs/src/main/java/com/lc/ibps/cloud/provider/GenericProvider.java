/*
 * Request filters become a query filter that is always paged, with page 1 and limit 20 by default.
 * An unpaged list answers as one full page, and errors set the state and message, plus the cause
 * and a log entry when an exception is given.
 */
package com.lc.ibps.cloud.provider;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.persistence.PageList;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Stand-in for the IBPS provider base: request to query filter, rows to page answer, errors to the result.
 * Its @ResponseBody makes every provider answer JSON.
 */
@ResponseBody
public abstract class GenericProvider {

    private static final int DEFAULT_LIMIT = 20;

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    protected QueryFilter getQueryFilter(APIRequest request) {
        QueryFilter queryFilter = new DefaultQueryFilter();
        for (APIRequest.Filter filter : request.getFilters()) {
            queryFilter.addFilterWithRealValue(filter.getField(), filter.getValue(), filter.getValue(), filter.getOp());
        }
        int pageNo = request.getPageNo() == null ? 1 : request.getPageNo();
        int limit = request.getLimit() == null ? DEFAULT_LIMIT : request.getLimit();
        queryFilter.setPage(new QueryFilter.Page(pageNo, limit));
        return queryFilter;
    }

    protected <T> APIPageList<T> getAPIPageList(List<T> data) {
        APIPageList<T> pageList = new APIPageList<>();
        pageList.setDataResult(data);
        pageList.setPageResult(data instanceof PageList ? ((PageList<T>) data).getPageResult()
                : new APIPageList.PageResult(1, data.size(), data.size()));
        return pageList;
    }

    protected void setExceptionResult(APIResult<?> result, int state, String message, Exception e) {
        result.setState(state);
        result.setMessage(message);
        if (e != null) {
            result.setCause(e.getMessage());
            logger.error(message, e);
        }
    }
}
