package com.nx.commons.jdbc.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * jdbc的sql序列定义
 * 
 */
public class SqlSequnce {
	/**
	 * the sql pattern <br/>
	 * Group[1] represent StringParam<br/>
	 * Group[2] represent plain sql token, the first one is the SQL operation <br/>
	 * Group[3] represent Param like #{}<br/>
	 * Group[4] represent ExpressionParam like $express_name<br/>
	 * 
	 */
	private static final Pattern SQL_SEQUNCE_PATTERN = Pattern
			.compile("(\\([#{}][^()=<>']+\\))|([^\\#$\\s]+)|(#\\{[a-zA-Z0-9_\\.]+[\\}]{1})|([\\$]{1}[a-zA-Z0-9_\\.]+)");

	/**
	 * This needs whitespace before "in" and a following "(", so "id IN(?)" matches but "abc_in ("
	 * does not.
	 */
	private static final Pattern IN_PATTERN = Pattern.compile("\\s+in\\s*\\(", Pattern.CASE_INSENSITIVE);

	/** the sql_operator group index in {@link #SQL_SEQUNCE_PATTERN} */
	private static final int SQL_OPERATION_INDEX = 2;

	/** sql patten as compiled pattern */
	private final Matcher sequnceMatcher;

	/** sql operator */
	private final String sqlOperator;

	private final String rawSql;

	public SqlSequnce(String rawSql) {
		this.rawSql = rawSql;

		sequnceMatcher = SQL_SEQUNCE_PATTERN.matcher(rawSql);

		// Only the first match sets the operator; if the SQL opens with #{...} or $name, group 2
		// is unset and the operator is null.
		if (sequnceMatcher.find()) {
			sqlOperator = sequnceMatcher.group(SQL_OPERATION_INDEX);
			// Rewind so callers walking the matcher start from the first token.
			sequnceMatcher.reset();
			return;
		}

		throw new JdbcException(JdbcErrorCode.INVALID_SQL,
				"the raw sql : {0} is not valid.", rawSql);
	}

	public final String getSqlOperator() {
		return sqlOperator;
	}

	/**
	 * The same stateful Matcher is returned every time, so its position is shared by all callers.
	 */
	public final Matcher getSequnceMatcher() {
		return sequnceMatcher;
	}

	public final String getRawSql() {
		return rawSql;
	}

	public boolean hasInKeyWord() {
		if (rawSql == null) {
			return false;
		}
		return IN_PATTERN.matcher(rawSql).find();
	}

	public static void main(String[] args) {
		Pattern p = Pattern.compile("\\s+in\\s+");

		String sql = "select * from abc_in where abc = 12 and shit in (?,?)";
		Matcher m = p.matcher(sql);

		System.out.println(m.find());
		System.out.println(sql.indexOf("in"));

		System.out.println(SQL_SEQUNCE_PATTERN);
	}
}
