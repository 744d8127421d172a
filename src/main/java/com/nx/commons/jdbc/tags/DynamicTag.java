/*
 * Expands one row of placeholders once for each element of a collection argument, as in a
 * multi-row insert. Params are added with appendParam and then processDynamicTag is run, or they
 * are passed to the list constructor. Either path builds the placeholder row and finds the index
 * of the single collection argument. toSql repeats the row for each element, joined by "),(", and
 * binds each param's value taken from that element.
 */
package com.nx.commons.jdbc.tags;

import com.nx.commons.jdbc.builder.SqlBuilderContext;
import com.nx.commons.jdbc.core.JdbcException;
import com.nx.commons.jdbc.parameter.ParamConfig;
import com.nx.commons.lang.throwable.NxCommonErrorCode;
import com.nx.commons.lang.util.CollectionUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 动态SQL参数的标签。
 * 如：{@code insert into table (a,b,c,d)values(?,?,?,?)} 中的<code>?,?,?,?</code>即为动态语句标签。<br/>
 * 该标签在解析时不直接转换成SQL语句，而是在执行时进行替换。
 */
@Deprecated
public class DynamicTag extends BaseSqlTag {

    /**
     * Values read from each collection element, in placeholder order.
     */
    private List<ParamConfig> dynamicParams = CollectionUtil.newArrayList();

    // 如 :?,?
    private String paramList;

    /**
     * Method-argument index of the collection that drives the rows; -1 until a Collection-typed
     * param is seen.
     */
    private int collectionParamIndex = -1;

    public DynamicTag() {
    }

    public void appendParam(ParamConfig paramConfig) {
       this.dynamicParams.add(paramConfig);
    }
    
    /**
     * Must run after the last appendParam and before toSql. For params a, b and c the row becomes
     * "?,?,?". dynamicParams must not be empty, or deleteCharAt(0) throws. Several params may
     * share one collection argument, but Collection params at two different indexes are rejected.
     */
    public void processDynamicTag(){
        StringBuilder sb = new StringBuilder();
        for (ParamConfig config : dynamicParams) {
            sb.append(",?");
            if (Collection.class.isAssignableFrom(config.getRawType())) {
                if (collectionParamIndex >= 0 && collectionParamIndex != config.getParamIndex()) {
                    throw new JdbcException(NxCommonErrorCode.ERROR_PARAMS,
                            "collection param in batch insert can have only one,at param {0}", config.getParamName());
                } else {
                    collectionParamIndex = config.getParamIndex();
                }
            }
        }
        paramList = sb.deleteCharAt(0).toString();
    }
    
    /**
     * Same scan as processDynamicTag, done at once for a list given up front; the field holds the
     * caller's list itself.
     */
    public DynamicTag(List<ParamConfig> dynamicParams) {
        this.dynamicParams = dynamicParams;
        StringBuilder sb = new StringBuilder();
        for (ParamConfig config : dynamicParams) {
            sb.append(",?");
            if (Collection.class.isAssignableFrom(config.getRawType())) {
                if (collectionParamIndex >= 0 && collectionParamIndex != config.getParamIndex()) {
                    throw new JdbcException(NxCommonErrorCode.ERROR_PARAMS,
                            "collection param in batch insert can have only one,at param {0}", config.getParamName());
                } else {
                    collectionParamIndex = config.getParamIndex();
                }
            }
        }
        paramList = sb.deleteCharAt(0).toString();
    }

    @Override
    public String getRawText() {
        StringBuilder sb = new StringBuilder();
        for (ParamConfig config : dynamicParams) {
            sb.append(",").append(config.getParamName());
        }
        return sb.deleteCharAt(0).toString();
    }

    @Override
    public String getSqlText() {
        return paramList;
    }

    @Override
    public void toSql(SqlBuilderContext context, Object[] methodArgs) {
        // No outer parentheses are written here. With 2 elements and row "?,?" this appends
        // "?,?),(?,?". An empty collection appends an empty string and binds nothing.
        @SuppressWarnings("unchecked")
        Collection<Object> param = (Collection<Object>) methodArgs[collectionParamIndex];
        StringBuilder sb = new StringBuilder();
        Iterator<?> it = param.iterator();
        int i = 0;
        while (it.hasNext()) {
            if (i++ != 0) {
                sb.append("),(");
            }
            sb.append(paramList);
            setParam(context, it.next());
        }
        context.appendSql(sb.toString());
    }

    /**
     * Binds one value per param, in the same order as the placeholders in paramList.
     */
    private void setParam(SqlBuilderContext context, Object param) {
        for (ParamConfig config : dynamicParams) {
            context.addParam(config.getValueFromObject(param), config.getResolver());
        }
    }
}
