/*
 * Holds the mutable state of one compile pass: the table-name search status, the currently open
 * expression tag and the top-level tag list. Tags added while an expression is open go into that
 * expression instead of the list, and the expression itself is put in the list when it is opened,
 * which keeps its position. Only one expression is tracked at a time, so starting another replaces
 * the reference to the open one. mergeTags joins adjacent text tags and freezes the list.
 */
package com.nx.commons.jdbc.compiler;

import com.nx.commons.jdbc.parameter.ParamConfig;
import com.nx.commons.jdbc.tags.BatchInsertParamTag;
import com.nx.commons.jdbc.tags.DynamicTag;
import com.nx.commons.jdbc.tags.ExprTag;
import com.nx.commons.jdbc.tags.SqlTag;
import com.nx.commons.jdbc.tags.TextTag;
import com.nx.commons.lang.util.CollectionUtil;

import java.util.Collections;
import java.util.List;

public class CompileContext {

	/**
	 * NOT_FIND until the keyword token, FOUND for the very next text token, then HAD_FOUND so no
	 * further lookup happens.
	 */
	enum FindStatus {
		NOT_FIND, FOUND, HAD_FOUND
	};

	private FindStatus tableNameStatus = FindStatus.NOT_FIND;

	private ExprTag exprTag = null;

	private List<SqlTag> sqlTags = CollectionUtil.newArrayList();

	public void addSqlTag(SqlTag tag) {
		if (underExpressionPart()) {
			exprTag.appendTag(tag);
		} else {
			this.sqlTags.add(tag);
		}
	}

	public boolean underExpressionPart() {
		return exprTag != null;
	}

	public FindStatus getTableNameDiscovereStatus() {
		return tableNameStatus;
	}

	public final FindStatus getTableNameStatus() {
		return tableNameStatus;
	}

	public final void setTableNameStatus(FindStatus tableNameStatus) {
		this.tableNameStatus = tableNameStatus;
	}

	public final ExprTag getExprTag() {
		return exprTag;
	}

	public final void setExprTag(ExprTag exprTag) {
		this.exprTag = exprTag;

		if (null != this.exprTag) {
			sqlTags.add(this.exprTag);
		}
	}

	public final void startExpr(ExprTag exprTag) {
		this.exprTag = exprTag;

		if (null != this.exprTag) {
			sqlTags.add(this.exprTag);
		}
	}

	/**
	 * An expression must be open; with none open, exprTag.end() throws NullPointerException.
	 */
	public final void endExpr() {
		exprTag.end();
		exprTag = null;
	}

	public final void continueExpr(SqlTag exprTag) {
		if (null != this.exprTag) {
			this.exprTag.appendTag(exprTag);
		}
	}

	public final List<SqlTag> getSqlTags() {
		return sqlTags;
	}

	/**
	 * Concatenates each run of text tags into one TextTag, so [text a, text b, param p, text c]
	 * becomes ["ab", p, "c"]. Every non-text tag is preceded by a text tag, which is empty when
	 * the list starts with it or two non-text tags are adjacent; trailing empty text is not added.
	 */
	public void mergeTags() {
		List<SqlTag> result = CollectionUtil.newArrayList();
		StringBuilder sb = new StringBuilder();

		for (SqlTag sqlTag : this.sqlTags) {
			if (sqlTag instanceof TextTag) {
				sb.append(sqlTag.getRawText());
			} else {
				result.add(new TextTag(sb.toString()));
				sb = new StringBuilder();
				result.add(sqlTag);
			}
		}

		if (sb.length() > 0) {
			result.add(new TextTag(sb.toString()));
		}

		// After this, addSqlTag outside an expression throws UnsupportedOperationException,
		// because the list is unmodifiable.
		this.sqlTags = Collections.unmodifiableList(result);

	}

	@Deprecated
	public void mergeTags_Bak() {
		List<SqlTag> result = CollectionUtil.newArrayList();
		StringBuilder sb = new StringBuilder();

		DynamicTag dynamicTag = null;
		boolean underDynamic = false;

		for (SqlTag sqlTag : this.sqlTags) {
			if (sqlTag instanceof TextTag) {
				if (underDynamic && sqlTag.getRawText().indexOf(")") > -1) {
					underDynamic = false;
				}

				if (!underDynamic) {
					sb.append(sqlTag.getRawText());
				}
			} else if (sqlTag instanceof BatchInsertParamTag) {
				if (sb.length() > 0) {
					result.add(new TextTag(sb.toString()));
					sb = new StringBuilder();
				}

				BatchInsertParamTag batchTag = (BatchInsertParamTag) sqlTag;
				ParamConfig paramConfig = batchTag.getParamConfig();

				if (dynamicTag == null) {
					underDynamic = true;
					dynamicTag = new DynamicTag();

					result.add(dynamicTag);
				}
				dynamicTag.appendParam(paramConfig);
			} else {
				result.add(new TextTag(sb.toString()));

				if (dynamicTag != null) {
					dynamicTag.processDynamicTag();
				}

				sb = new StringBuilder();
				result.add(sqlTag);
			}
		}

		if (sb.length() > 0) {
			result.add(new TextTag(sb.toString()));
		}

		if (dynamicTag != null) {
			dynamicTag.processDynamicTag();
		}

		this.sqlTags = Collections.unmodifiableList(result);
	}
}
