/*
 * Groups the parameters bound to one placeholder: either a single scalar parameter, or several
 * collection parameters collected through addParam.
 */
package com.nx.commons.storage.config;

import com.nx.commons.lang.util.CollectionUtil;

import java.util.List;

public  class ExpressionConfig
{
    private List<ParamConfig> params = CollectionUtil.newArrayList();
    /**
     * Stays -1 unless setParamIndex is called; neither constructor sets it.
     */
    private int paramIndex = -1;

    public ExpressionConfig()
    {

    }

    public ExpressionConfig(ParamConfig paramConfig)
    {
        params.add(paramConfig);
    }

    public void addParam(ParamConfig paramConfig)
    {
        params.add(paramConfig);
    }

    public int getParamIndex()
    {
        return paramIndex;
    }

    public void setParamIndex(int paramIndex)
    {
        this.paramIndex = paramIndex;
    }


	public List<ParamConfig> getParams() {
		return params;
	}
    }
