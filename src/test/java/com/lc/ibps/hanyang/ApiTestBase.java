/*
 * Base for API tests: starts the whole application over H2 in MySQL mode, deletes all rows from
 * every table in the public schema before each test, and sends requests through TestRestTemplate,
 * parsing each response body as a Hutool JSONObject. Subclasses use jdbc for direct checks and
 * post or get for calls.
 */
package com.lc.ibps.hanyang;

import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The service on a free port (so that the URLs that point at itself reach it) over an in-memory database,
 * emptied before each test; calls go over HTTP.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties =
        "spring.datasource.url=jdbc:h2:mem:hanyang;MODE=MySQL;DATABASE_TO_LOWER=TRUE;NON_KEYWORDS=KEY,VALUE;DB_CLOSE_DELAY=-1")
public abstract class ApiTestBase {

    @Autowired
    protected JdbcTemplate jdbc;

    @Autowired
    private TestRestTemplate rest;

    @DynamicPropertySource
    static void serverPort(DynamicPropertyRegistry registry) throws IOException {
        int port;
        // Binding port 0 lets the OS choose a free port; the socket closes when the block ends, so
        // the server can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        registry.add("server.port", () -> port);
    }

    @BeforeEach
    void emptyTables() {
        // DATABASE_TO_LOWER in the datasource URL makes schema names lowercase, hence 'public';
        // NON_KEYWORDS lets KEY and VALUE serve as column names, and DB_CLOSE_DELAY=-1 keeps the
        // in-memory data between connections.
        jdbc.queryForList("SELECT table_name FROM information_schema.tables WHERE table_schema = 'public'", String.class)
                .forEach(table -> jdbc.update("DELETE FROM " + table));
    }

    /** POSTs the body as JSON (none when null); headers come in name, value pairs; answers the APIResult */
    protected JSONObject post(String path, Object body, String... headers) {
        return call(HttpMethod.POST, path, body, headers);
    }

    protected JSONObject get(String path, String... headers) {
        return call(HttpMethod.GET, path, null, headers);
    }

    private JSONObject call(HttpMethod method, String path, Object body, String... headers) {
        HttpHeaders httpHeaders = new HttpHeaders();
        // The JSON content type is set on every call, GET included; a later pair with the same
        // name replaces it, because set overwrites.
        httpHeaders.set(HttpHeaders.CONTENT_TYPE, "application/json");
        // headers must have an even length, name at i and value at i + 1, or the last index falls
        // out of bounds.
        for (int i = 0; i < headers.length; i += 2) {
            httpHeaders.set(headers[i], headers[i + 1]);
        }
        // A null body sends an entity with no body.
        String json = body == null ? null : JSONUtil.toJsonStr(body);
        // The response body must be a JSON object, as parseObj expects one.
        return JSONUtil.parseObj(rest.exchange(path, method, new HttpEntity<>(json, httpHeaders), String.class).getBody());
    }
}
