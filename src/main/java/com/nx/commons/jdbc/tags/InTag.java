/*
 * Expands a collection argument into comma-separated placeholders, one per element, binding each
 * element's value in order.
 */
package com.nx.commons.jdbc.tags;

import com.nx.commons.jdbc.builder.SqlBuilderContext;
import com.nx.commons.jdbc.parameter.ParamConfig;

import java.util.Collection;
import java.util.Iterator;

@Deprecated
public class InTag extends ParamTag {
    
    /**
     * 构造方法
     * @param paramConfig 参数配置
     */
    public InTag(ParamConfig paramConfig) {
        this.paramConfig = paramConfig;
    }
    
    /**
     * Returns null: the output depends on the argument, so only toSql produces SQL.
     */
    @Override
    public String getSqlText() {
        return null;
    }

    @Override
    public void toSql(SqlBuilderContext context, Object[] methodArgs) {
        @SuppressWarnings("unchecked")
        Collection<Object> collection = (Collection<Object>) methodArgs[paramConfig.getParamIndex()];
        StringBuilder sb = new StringBuilder();
        Iterator<Object> it = collection.iterator();
        int i = 0;
        while(it.hasNext()){
            Object param = it.next();
            context.addParam(paramConfig.getValueFromObject(param), paramConfig.getResolver());
            if(i++ != 0){
                sb.append(",");
            }
            sb.append("?");
        }
        context.appendSql(sb.toString());
    }
}
