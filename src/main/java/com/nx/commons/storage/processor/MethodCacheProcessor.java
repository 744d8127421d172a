/*
 * Fills the response's cache configuration for a DAO method when caching is enabled on its DAO
 * definition and the method has no @IgnoreCache. The group, key prefix, separator and expire time
 * come from the definition. A @CacheIndex on the method can override the index prefix, keys and
 * value. Each key name is looked up first among the parameter configs already registered on the
 * response. If none is found, it falls back to a field of the bean the method returns, either
 * directly or as the element of a list return.
 */
package com.nx.commons.storage.processor;

import com.nx.commons.lang.parser.FieldOperation;
import com.nx.commons.lang.throwable.NxCommonErrorCode;
import com.nx.commons.lang.util.CollectionUtil;
import com.nx.commons.lang.util.StringUtil;
import com.nx.commons.storage.anno.CacheIndex;
import com.nx.commons.storage.anno.IgnoreCache;
import com.nx.commons.storage.config.CacheConfig;
import com.nx.commons.storage.config.ParamConfig;
import com.nx.commons.storage.core.NxStorageException;
import com.nx.commons.storage.core.OperationRequest;
import com.nx.commons.storage.core.OperationResponse;
import com.nx.commons.storage.definition.DaoDefinition;
import com.nx.commons.storage.operation.OperationType;
import com.nx.commons.storage.parser.BeanParamValueParser;
import com.nx.commons.storage.parser.BeanReturnValueParser;
import com.nx.commons.storage.parser.ListReturnValueParser;

import java.util.List;

@Deprecated
public class MethodCacheProcessor implements IMethodProcessor {

    public void doProcess(OperationRequest request, OperationResponse response) {
        IgnoreCache ignore = request.getAnnotation(IgnoreCache.class);
        DaoDefinition daoDefinition = request.getDaoDefinition();
        // Without both conditions nothing is set and the response's cache stays disabled.
        if (daoDefinition.isCacheEnabled() && ignore == null) {
            CacheConfig cacheConfig = response.enableCache();
            cacheConfig.setCacheGroup(daoDefinition.getCacheGroup());
            String[] cacheKeys = daoDefinition.getCacheKeys();
            String cacheKeyPrefix = daoDefinition.getCacheKeyPrefix();
            String[] cacheIndexKeys = daoDefinition.getCacheIndexKeys();
            String cacheIndexPrefix = daoDefinition.getCacheIndexPrefix();
            String cacheIndexValue = daoDefinition.getCacheIndexValue();
            CacheIndex cacheIndex = request.getAnnotation(CacheIndex.class);
            if (cacheIndex != null) {
                // The annotation's prefix always replaces the definition's, even when empty; its
                // value and keys replace the defaults only when non-empty.
                cacheIndexPrefix = cacheIndex.prefix();
                if (StringUtil.isNotEmpty(cacheIndex.value())) {
                    cacheIndexValue = cacheIndex.value();
                }
                if (cacheIndex.keys().length > 0) {
                    cacheIndexKeys = cacheIndex.keys();
                }
            }

            cacheConfig.setCacheIndexPrefix(cacheIndexPrefix);
            cacheConfig.setCacheKeyPrefix(cacheKeyPrefix);
            cacheConfig.setKeySeparator(daoDefinition.getCacheKeySeparator());
            cacheConfig.setExpireTime(daoDefinition.getCacheExpireTime());
            // Stays null for return types other than a bean or a list of beans, so keys must then
            // match registered parameter configs or resolution fails.
            BeanReturnValueParser returnParser = null;
            if (response.getReturnParser() instanceof BeanReturnValueParser) {
                returnParser = (BeanReturnValueParser) response.getReturnParser();
            } else if (response.getReturnParser() instanceof ListReturnValueParser) {
                ListReturnValueParser listParser = (ListReturnValueParser) response.getReturnParser();
                if (listParser.getInnerParser() instanceof BeanReturnValueParser) {
                    returnParser = (BeanReturnValueParser) listParser.getInnerParser();
                }
            }
            // A null key array leaves that part of the config unset; it is not treated as an
            // error.
            if (cacheKeys != null) {
                cacheConfig.setCacheKeyParams(getParamConfig(request, response, returnParser, cacheKeys));
            }
            if (cacheIndexKeys != null) {
                cacheConfig.setIndexKeyParams(getParamConfig(request, response, returnParser, cacheIndexKeys));
            }
            if (cacheIndexValue != null) {
                // The single value name goes in as a one-element varargs array. Only the first
                // config is used, and the list is empty when a batch delete skipped the name.
                List<ParamConfig> paramConfigList = getParamConfig(request, response, returnParser, cacheIndexValue);
                if (!paramConfigList.isEmpty()) {
                    cacheConfig.setIndexValueParam(paramConfigList.get(0));
                }
            }

        }

    }

    private List<ParamConfig> getParamConfig(OperationRequest request, OperationResponse response,
            BeanReturnValueParser returnParser, String... keys) {
        List<ParamConfig> result = CollectionUtil.newArrayList();
        for (String cacheKey : keys) {
            // A registered parameter config takes precedence over a return-bean field with the
            // same name.
            ParamConfig paramConfig = response.getParamConfig(cacheKey);
            if (paramConfig == null) {
                FieldOperation fieldOperation = null;
                if (returnParser != null) {
                    fieldOperation = returnParser.getFieldOperation(cacheKey);
                }
                if (fieldOperation == null) {
                    // Batch deletes skip key names that can't be resolved; any other operation
                    // throws, naming the key and the method.
                    if (request.getOperationType() == OperationType.BATCHDELETE) {
                        continue;
                    } else {
                        throw new NxStorageException(NxCommonErrorCode.NULL_ERROR,
                            "can't find any beanParser for this cacheKey [{0}] at method [{1}]", cacheKey, request
                                .getMethodName());
                    }
                }
                // Builds a config that reads the key's value from that field of the bean.
                paramConfig = new ParamConfig(new BeanParamValueParser(fieldOperation));
            }
            if (paramConfig != null) {
                result.add(paramConfig);
            }
        }
        return result;
    }
}
