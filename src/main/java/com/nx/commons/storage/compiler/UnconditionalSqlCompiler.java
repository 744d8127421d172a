/*
 * Compiles the rest of an SQL statement into tokens and parameter expressions. compileRest splits
 * the text with pattern into a parenthesized segment and an optional tail starting with "on", and
 * runs processSql on each in that order. processSql replaces every match of the inherited
 * expressionPattern with "?" and files the parameters found in it. Both calls share one token
 * list, one expression list and one ExpressionConfig that gathers collection-typed parameters.
 */
package com.nx.commons.storage.compiler;

import com.nx.commons.lang.algorithmic.tuple.Tuple;
import com.nx.commons.lang.algorithmic.tuple.TwoTuple;
import com.nx.commons.lang.throwable.NxCommonErrorCode;
import com.nx.commons.lang.throwable.NxSystemException;
import com.nx.commons.lang.util.CollectionUtil;
import com.nx.commons.lang.util.StringUtil;
import com.nx.commons.storage.config.ExpressionConfig;
import com.nx.commons.storage.config.ParamConfig;
import com.nx.commons.storage.core.OperationResponse;
import com.nx.commons.storage.token.DynamicToken;
import com.nx.commons.storage.token.SqlToken;
import com.nx.commons.storage.token.StaticToken;

import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Deprecated
public abstract class UnconditionalSqlCompiler extends BaseSqlCompiler {

    /**
     * Group 1 runs from an ASCII or full-width left parenthesis to either kind of right
     * parenthesis, with no '=' inside; group 2 is an optional tail starting with "on".
     */
    private static final Pattern pattern = Pattern
            .compile("([\\((][^=]+[\\))])\\s*(on.*)?");

    /**
     * Appends one token for sql and records its parameters in the passed lists; empty sql adds
     * nothing.
     */
    private final void processSql(String sql, List<SqlToken> tokens,
            List<ExpressionConfig> expressionList,
            ExpressionConfig expressionStruct, OperationResponse response) {

        if (StringUtil.isNotEmpty(sql)) {
            StringBuffer sb = new StringBuffer();
            Matcher expressionMatcher = expressionPattern.matcher(sql);
            // Argument index that supplies collection values; -1 means none has been seen yet in
            // this call.
            int paramIndex = -1;
            while (expressionMatcher.find()) {

                Matcher paramMatcher = paramPattern.matcher(expressionMatcher
                        .group());
                while (paramMatcher.find()) {
                    ParamConfig paramConfig = response.getParamConfig(paramMatcher
                            .group());

                    // Collection-typed parameters all go into the shared expressionStruct to be
                    // expanded together; any other parameter gets its own ExpressionConfig.
                    if (Collection.class.isAssignableFrom(paramConfig
                            .getRawType())) {
                        // All collection parameters must come from one argument: a first one with
                        // index 1 followed by a second with index 2 throws ERROR_PARAMS naming 1.
                        if (paramIndex > -1
                                && paramIndex != paramConfig.getParamIndex())
                            throw new NxSystemException(
                                    NxCommonErrorCode.ERROR_PARAMS,
                                    "dynamic token must have same param index {0},may be no get/set method found for this field.",
                                    new Object[]{paramIndex});
                        paramIndex = paramConfig.getParamIndex();
                        expressionStruct.addParam(paramConfig);
                    } else
                        expressionList.add(new ExpressionConfig(paramConfig));
                }
                // The whole expression, not each parameter, becomes one placeholder.
                expressionMatcher.appendReplacement(sb, "?");
            }
            expressionMatcher.appendTail(sb);
            // Any collection parameter makes the token dynamic, and expressionStruct is then added
            // after the scalar entries from this call.
            if (paramIndex > -1) {
                tokens.add(new DynamicToken(sb.toString(), expressionStruct));
                expressionList.add(expressionStruct);
            } else
                tokens.add(new StaticToken(sb.toString()));

        }
    }

    /**
     * When pattern does not match, the whole text becomes one StaticToken and the returned
     * expression list is null.
     */
    @Override
    protected TwoTuple<List<SqlToken>, List<ExpressionConfig>> compileRest(
            String restSql, OperationResponse response) {
        List<SqlToken> tokens = CollectionUtil.newArrayList();
        List<ExpressionConfig> expressionList = null;
        ExpressionConfig expressionStruct = new ExpressionConfig();

        Matcher sqlMatcher = pattern.matcher(restSql);
        if (sqlMatcher.find()) {
            expressionList = CollectionUtil.newArrayList();

            processSql(sqlMatcher.group(1), tokens, expressionList,
                    expressionStruct, response);
            processSql(sqlMatcher.group(2), tokens, expressionList,
                    expressionStruct, response);

        } else
            tokens.add(new StaticToken(restSql));

        return Tuple.tuple(tokens, expressionList);
    }

    /**
     * Compiles only group 1 as expressions. Group 2 is kept as a StaticToken flagged true, with no
     * parameter search, and no match returns a null expression list.
     */
    protected TwoTuple<List<SqlToken>, List<ExpressionConfig>> compileRest_bak(
            String restSql, OperationResponse response) {
        List<SqlToken> tokens = CollectionUtil.newArrayList();
        List<ExpressionConfig> expressionList = CollectionUtil.newArrayList();
        ExpressionConfig expressionStruct = new ExpressionConfig();

        Matcher m = pattern.matcher(restSql);
        StringBuffer sb = new StringBuffer();
        if (m.find()) {
            Matcher expressionMatcher = expressionPattern.matcher(m.group(1));
            Matcher paramMatcher = paramPattern.matcher(m.group(1));

            int paramIndex = -1;

            while (expressionMatcher.find()) {
                // Limits the parameter search, which runs over the same group-1 text, to the
                // current expression's span.
                paramMatcher.region(expressionMatcher.start(),
                        expressionMatcher.end());
                expressionMatcher.appendReplacement(sb, "?");
                while (paramMatcher.find()) {
                    ParamConfig paramConfig = response.getParamConfig(paramMatcher
                            .group());

                    if (Collection.class.isAssignableFrom(paramConfig
                            .getRawType())) {
                        if (paramIndex > -1
                                && paramIndex != paramConfig.getParamIndex())
                            throw new NxSystemException(
                                    NxCommonErrorCode.ERROR_PARAMS,
                                    "dynamic token must have same param index {0},may be no get/set method found for this field.",
                                    new Object[]{paramIndex});

                        paramIndex = paramConfig.getParamIndex();
                        expressionStruct.addParam(paramConfig);
                    } else
                        expressionList.add(new ExpressionConfig(paramConfig));
                }

            }
            expressionMatcher.appendTail(sb);

            if (paramIndex > -1) {
                tokens.add(new DynamicToken(sb.toString(), expressionStruct));
                expressionList.add(expressionStruct);
            } else
                tokens.add(new StaticToken(sb.toString()));

            String duplicate = m.group(2);

            if (!StringUtil.isEmpty(duplicate)) {
                // for dup key
                tokens.add(new StaticToken(duplicate, true));
            }

            return Tuple.tuple(tokens, expressionList);

        }

        tokens.add(new StaticToken(restSql));
        return Tuple.tuple(tokens, null);
    }

}
