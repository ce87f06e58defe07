// Stand-in for xUtils 2 (not served): one condition "column op value" for DbUtils; the value is
// passed to SQLite as a parameter.
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {
	private final String clause;
	private final String[] args;

	private WhereBuilder(String clause, String[] args) {
		this.clause = clause;
		this.args = args;
	}

	/** e.g. b("code", "=", "ggxx"). */
	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder("\"" + columnName + "\" " + op + " ?", new String[] { String.valueOf(value) });
	}

	public String getClause() {
		return clause;
	}

	public String[] getArgs() {
		return args;
	}
}
