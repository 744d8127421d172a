/*
 * Registers, on the response, one ParamConfig for each name that SQL expressions may use, found by
 * walking the request's method parameters by index. A collection parameter whose element type is
 * primitive needs @P and is registered under that name. Otherwise each field of the element type
 * is registered under its field name and read with a BeanParamValueParser. A primitive or array
 * parameter is registered only when it carries @P. Any other parameter is expanded into its fields
 * the same way. Where @Now is present, a NowParamConfig is built instead, and every config keeps
 * index i so its value can later be read from the method argument array.
 */
package com.nx.commons.jdbc.processor;

import com.nx.commons.jdbc.annos.Now;
import com.nx.commons.jdbc.annos.P;
import com.nx.commons.jdbc.core.JdbcErrorCode;
import com.nx.commons.jdbc.core.JdbcException;
import com.nx.commons.jdbc.core.OperationRequest;
import com.nx.commons.jdbc.core.OperationResponse;
import com.nx.commons.jdbc.definition.ParameterDefinition;
import com.nx.commons.jdbc.parameter.NowParamConfig;
import com.nx.commons.jdbc.parameter.ParamConfig;
import com.nx.commons.jdbc.parser.BeanParamValueParser;
import com.nx.commons.jdbc.parser.PrimitiveValueParser;
import com.nx.commons.lang.parser.BeanOperation;
import com.nx.commons.lang.parser.BeanOperationFacade;
import com.nx.commons.lang.parser.FieldOperation;
import com.nx.commons.lang.util.PrimitiveType;

import java.util.Collection;

public class OperationParamProcessor implements IOperationProcessor {
    @SuppressWarnings("unchecked")
    public void doProcess(OperationRequest request, OperationResponse response) {
        int paramLength = request.getParamterSize();
        for (int i = 0; i < paramLength; i++) {
            ParameterDefinition param = request.getParameter(i);
            if (Collection.class.isAssignableFrom(param.getRawType())) { // 集合类型，第一个泛型参数要么是基本类型，要么是POJO
                if (PrimitiveType.isPrimitive(param.getGenericType())) {
                    P anno = param.getAnnotation(P.class);
                    // A collection of primitives without @P is an error, whereas a lone primitive
                    // without @P is simply skipped further down; the reported index i is
                    // zero-based.
                    if (anno == null) {
                        throw new JdbcException(JdbcErrorCode.PARAM_NOT_FOUND, //
                                "param not set at method {0} , the {1}st param.", request.getMethodName(), i);
                    } else {
                        // The raw type stays the collection type and the element type goes in the
                        // second slot, so each element is read with the shared primitive parser.
                        response.addExpressionParam(anno.value(), //
                                new ParamConfig(param.getRawType(), param.getGenericType(), // 
                                        anno.value(), PrimitiveValueParser.getInstance(), i));
                    }
                } else {
                    // The element type is expanded into fields; each config holds the collection's
                    // raw type and the field's own type, while its index i still points at the
                    // whole collection argument.
                    BeanOperation pojoParser = BeanOperationFacade.getPojoParser(param.getGenericType());
                    for (FieldOperation data : pojoParser.getFieldOperations()) {
                        ParamConfig paramConfig;
                        // Here @Now is checked on the field, and the FieldOperation is handed to
                        // NowParamConfig along with the parser built from it.
                        if (data.getField().getAnnotation(Now.class) != null) {
                            paramConfig = new NowParamConfig(data, 
                                    param.getRawType(), data.getField().getType(), data.getField().getName(), //
                                    new BeanParamValueParser(data), i);
                        } else {
                            paramConfig = new ParamConfig(param.getRawType(), data.getField().getType(), //
                                    data.getField().getName(), new BeanParamValueParser(data), i);
                        }
                        response.addExpressionParam(data.getField().getName(), paramConfig);
                    }
                }
            } else if (PrimitiveType.isPrimitive(param.getRawType()) || param.getRawType().isArray()) { // 基本类型和数组只有带@P时才作为参数
                P anno = param.getAnnotation(P.class);
                if (anno != null) {
                    ParamConfig paramConfig;
                    if (param.getAnnotation(Now.class) != null) {
                        // Here @Now is checked on the parameter itself; with no bean field, the
                        // FieldOperation slot is null and both type slots get the raw type.
                        paramConfig = new NowParamConfig(null,
                                param.getRawType(), param.getRawType(), anno.value(), PrimitiveValueParser.getInstance(), i);
                    } else {
                        paramConfig = new ParamConfig(param.getRawType(), param.getRawType(), //
                                anno.value(), PrimitiveValueParser.getInstance(), i);
                    }
                    response.addExpressionParam(anno.value(), paramConfig);
                }
            } else { // POJO类型不能直接使用，每个属性必须是表达式中的一个参数
                // Same field expansion as the collection branch, but it starts from the
                // parameter's own type, so BeanParamValueParser reads fields directly from the
                // argument object.
                BeanOperation beanParser = BeanOperationFacade.getPojoParser(param.getRawType());
                for (FieldOperation data : beanParser.getFieldOperations()) {
                    ParamConfig paramConfig;
                    if (data.getField().getAnnotation(Now.class) != null) {
                        paramConfig = new NowParamConfig(data,
                                param.getRawType(), data.getField().getType(), data.getField().getName(), //
                                new BeanParamValueParser(data), i);
                    } else {
                        paramConfig = new ParamConfig(param.getRawType(), data.getField().getType(), //
                                data.getField().getName(), new BeanParamValueParser(data), i);
                    }
                    response.addExpressionParam(data.getField().getName(), paramConfig);
                }
            }
        }
    }
}
