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

	/** e.g. b("code", "=", "ggxx"); a null value with "=" or "!=" becomes IS NULL / IS NOT NULL. */
	public static WhereBuilder b(String columnName, String op, Object value) {
		String column = "\"" + columnName + "\"";
		if (value == null) {
			boolean not = "!=".equals(op) || "<>".equals(op);
			return new WhereBuilder(column + (not ? " IS NOT NULL" : " IS NULL"), new String[0]);
		}
		String arg = value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : String.valueOf(value);
		return new WhereBuilder(column + " " + op + " ?", new String[] { arg });
	}

	public String getClause() {
		return clause;
	}

	public String[] getArgs() {
		return args;
	}
}
