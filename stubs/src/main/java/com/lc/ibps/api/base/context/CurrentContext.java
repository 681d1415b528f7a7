package com.lc.ibps.api.base.context;

import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Stand-in for the IBPS current-user context. Sign-in is not rebuilt: the caller is named by the request
 * headers X-User-Id (user) and X-Org-Id (org).
 */
@Component
public class CurrentContext {

    public User getCurrentUser() {
        return new User(header("X-User-Id"));
    }

    public String getCurrentOrgId() {
        return header("X-Org-Id");
    }

    /** a header of the request this thread serves, null outside a request */
    public static String header(String name) {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (!(attributes instanceof ServletRequestAttributes)) {
            return null;
        }
        return ((ServletRequestAttributes) attributes).getRequest().getHeader(name);
    }

    public static class User {

        private final String userId;

        public User(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }
    }
}
