/*
 * A SqlParamTag subclass that adds nothing to rendering: one placeholder, one bound argument.
 */
package com.nx.commons.jdbc.tags;

import com.nx.commons.jdbc.parameter.ParamConfig;

@Deprecated
public class BatchInsertParamTag extends SqlParamTag {
    public BatchInsertParamTag(ParamConfig paramConfig) {
        super(paramConfig);
    }
    public ParamConfig getParamConfig() {
        return paramConfig;
    }
}
