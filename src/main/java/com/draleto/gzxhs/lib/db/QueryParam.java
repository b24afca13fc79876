/*
 * Bundles a target class and SQL clause strings that the Db helpers pass to query.
 */
package com.draleto.gzxhs.lib.db;

public class QueryParam {
		public boolean distinct;
		public String sql;
		public Class<?> clazz;
		public String where;
		public String groupBy;
		public String having;
		public String orderBy;
		public String limit;
	}
