package com.lc.ibps.base.db.table.colmap;

import org.springframework.jdbc.core.ColumnMapRowMapper;

/**
 * Stand-in for the IBPS row mapper of a row as a map of column label to value.
 */
public class MapRowMapper extends ColumnMapRowMapper {
}
