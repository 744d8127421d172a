/*
 * Base for tags bound to one method parameter; subclasses set paramConfig, and the raw text is the
 * parameter name.
 */
package com.nx.commons.jdbc.tags;

import com.nx.commons.jdbc.parameter.ParamConfig;

public abstract class ParamTag extends BaseSqlTag {
    protected ParamConfig paramConfig;

    public ParamConfig getParamConfig() {
        return paramConfig;
    }

    @Override
    public String getRawText() {
        return paramConfig.getParamName();
    }
}
