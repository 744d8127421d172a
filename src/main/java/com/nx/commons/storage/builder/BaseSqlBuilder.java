/*
 * Turns a list of SQL tokens into statement text and binds method arguments into a
 * PreparedStatement. buildSql concatenates each token's rendering for the given arguments, while
 * buildStatement walks the expression list, expanding any collection argument into one binding per
 * element per ParamConfig, with a single running 1-based index. The constructor decides once
 * whether results may be cached, switching it off when a static token contains an in or like
 * operator.
 */
package com.nx.commons.storage.builder;

import com.nx.commons.lang.throwable.NxCommonErrorCode;
import com.nx.commons.storage.config.ExpressionConfig;
import com.nx.commons.storage.config.ParamConfig;
import com.nx.commons.storage.core.NxStorageException;
import com.nx.commons.storage.core.NxStorageLogger;
import com.nx.commons.storage.token.SqlToken;
import com.nx.commons.storage.token.SqlTokenType;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseSqlBuilder implements SqlBuilder {

    protected List<SqlToken> tokens;

    /**
     * Expressions bound by buildStatement in list order; each names the argument it reads and the
     * ParamConfigs that pull values from it.
     */
    protected List<ExpressionConfig> params;

    protected List<ParamConfig> paramConfigList;

    protected boolean cacheEnabled = true;

    /**
     * Needs whitespace on both sides, case ignored: "id IN (?)" and "name like ?" match, but "id
     * in(?)" does not.
     */
    protected static final Pattern DISABLE_CACHE_PATTERN = Pattern.compile("\\s+(in|like)\\s+", Pattern.CASE_INSENSITIVE);

    public BaseSqlBuilder(List<SqlToken> tokens, List<ExpressionConfig> params) {

        this.tokens = tokens;

        this.params = params;

        // Decided once here from the tokens, which must be non-null; later calls only read the
        // flag.
        cacheEnabled = this.checkTokens(tokens);

    }

    // Caching is disabled when a static part of the sql contains "in" or "like"
    private boolean checkTokens(List<SqlToken> tokens) {

        for (SqlToken sqlToken : tokens) {
            // Only static tokens are tested, rendered with no arguments, so text coming from other
            // token types never turns caching off.
            if (sqlToken.getType() == SqlTokenType.STATIC_TOKEN) {
                Matcher matcher = DISABLE_CACHE_PATTERN.matcher(sqlToken.toRealSql(null));
                if (matcher.find()) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public String buildSql(Object[] params) {
        StringBuilder sb = new StringBuilder();
        // Renderings are joined with nothing between them, so any spacing must live inside the
        // tokens themselves.
        for (SqlToken sqlToken : tokens) {
            sb.append(sqlToken.toRealSql(params));
        }
        if (NxStorageLogger.isDebugEnable()) {
            NxStorageLogger.debug(this, " common sql is : {0}", sb.toString());
        }
        return sb.toString();
    }

    /**
     * 构造PreparedStatement
     *
     * @param pstmt
     * @param params
     */
    @Override
    public void buildStatement(PreparedStatement pstmt, Object[] params) {
        // Nothing to bind, so the statement is left untouched.
        if (this.params == null || this.params.isEmpty()) {
            return;
        }
        // JDBC indexes start at 1 and this one runs across all expressions: a scalar with one
        // ParamConfig takes 1, then a three-element list with two ParamConfigs takes 2 through 7.
        int index = 1;

        for (ExpressionConfig param : this.params) {
            // An argument index outside the array throws ArrayIndexOutOfBoundsException; a null
            // argument falls through to the scalar branch.
            Object p = params[param.getParamIndex()];
            if (p != null && Collection.class.isAssignableFrom(p.getClass())) {
                Collection<?> collections = (Collection<?>) p;
                Iterator<?> it = collections.iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    for (ParamConfig ps : param.getParams()) {
                        try {
                            // Element-major order: all ParamConfig values of the first element,
                            // then those of the next, each set through its resolver's statement
                            // setter.
                            ps.getResolver().getPsResolver().resolve(pstmt, ps.getValueFromObject(next), index++);
                        } catch (SQLException e) {
                            // Wrapped as unchecked; bindings already set before the failure stay
                            // on the statement.
                            throw new NxStorageException(NxCommonErrorCode.UNKNOWN_ERROR, e);
                        }
                    }
                }

            } else {
                for (ParamConfig ps : param.getParams()) {
                    try {
                        // The scalar branch hands the whole argument array to each ParamConfig so
                        // it picks its own value.
                        ps.getResolver().getPsResolver().resolve(pstmt, ps.getValueFromParam(params), index++);
                    } catch (SQLException e) {
                        throw new NxStorageException(NxCommonErrorCode.UNKNOWN_ERROR, e);
                    }
                }
            }
        }

    }

    public void buildStatement_bak(PreparedStatement pstmt, Object[] params) {
        if (this.params.size() == 0) {
            return;
        }

        int index = 1;
        for (ParamConfig ps : paramConfigList) {
            Object p = params[ps.getParamIndex()];
            if (List.class.isAssignableFrom(p.getClass())) {
                List<?> collections = (List<?>) p;
                for (int i = 0; i < collections.size(); i++) {
                    for (ParamConfig pc : paramConfigList) {
                        try {
                            Object value = pc.getValueFromObject(collections.get(i));
                            pstmt.setObject(index++, value);
                        } catch (SQLException e) {
                            throw new NxStorageException(NxCommonErrorCode.UNKNOWN_ERROR, e);
                        }
                    }
                }

            } else {
                try {
                    pstmt.setObject(index++, ps.getValueFromParam(params));
                } catch (SQLException e) {
                    throw new NxStorageException(NxCommonErrorCode.UNKNOWN_ERROR, e);
                }
            }
        }

        for (ExpressionConfig param : this.params) {
            Object p = params[param.getParamIndex()];
            if (List.class.isAssignableFrom(p.getClass())) {
                List<?> collections = (List<?>) p;
                for (int i = 0; i < collections.size(); i++) {
                    for (ParamConfig ps : param.getParams()) {
                        try {
                            Object value = ps.getValueFromObject(collections.get(i));
                            pstmt.setObject(index++, value);
                        } catch (SQLException e) {
                            throw new NxStorageException(NxCommonErrorCode.UNKNOWN_ERROR, e);
                        }
                    }
                }

            } else {
                for (ParamConfig ps : param.getParams()) {
                    try {
                        pstmt.setObject(index++, ps.getValueFromParam(params));
                    } catch (SQLException e) {
                        throw new NxStorageException(NxCommonErrorCode.UNKNOWN_ERROR, e);
                    }
                }
            }
        }
    }

    @Override
    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

}
