/*
 * Walks a DAO method's parameters in order and registers on the response, under an expression
 * name, how to read each value, together with the argument index it comes from. A collection of
 * simple values, a simple value or an array is named by its @P annotation. A bean, or a collection
 * of beans, contributes one entry per field, named after the field, and fields marked @Now become
 * NowParam entries. An OperationCallback parameter registers no expression; only its index is
 * stored, and a second one throws.
 */
package com.nx.commons.storage.processor;

import com.nx.commons.lang.parser.BeanOperation;
import com.nx.commons.lang.parser.BeanOperationFacade;
import com.nx.commons.lang.parser.FieldOperation;
import com.nx.commons.lang.throwable.NxCommonErrorCode;
import com.nx.commons.lang.util.PrimitiveType;
import com.nx.commons.storage.anno.Now;
import com.nx.commons.storage.anno.P;
import com.nx.commons.storage.config.NowParam;
import com.nx.commons.storage.config.ParamConfig;
import com.nx.commons.storage.core.NxStorageException;
import com.nx.commons.storage.core.OperationRequest;
import com.nx.commons.storage.core.OperationResponse;
import com.nx.commons.storage.definition.ParameterDefinition;
import com.nx.commons.storage.operation.OperationCallback;
import com.nx.commons.storage.parser.BeanParamValueParser;
import com.nx.commons.storage.parser.PrimitiveValueParser;

import java.util.Collection;

@Deprecated
public class MethodParamProcessor implements IMethodProcessor {

    public void doProcess(OperationRequest request, OperationResponse response) {
        int paramLength = request.getParamterSize();
        for (int i = 0; i < paramLength; i++) {
            ParameterDefinition param = request.getParameter(i);
            P anno = null;
            // Collections are tested first and classified by their element type, not the
            // collection type.
            if (Collection.class.isAssignableFrom(param.getRawType())) {
                if (PrimitiveType.isPrimitive(param.getGenericType())) {
                    anno = param.getAnnotation(P.class);
                    // A collection of simple values has no field names to use, so a missing @P is
                    // an error here.
                    if (anno == null) {
                        throw new NxStorageException(NxCommonErrorCode.NULL_ERROR,
                            "param not set at method {0} , the {1}st param.", request.getMethodName(), i);
                    } else {
                        response.addExpressionParam(anno.value(), new ParamConfig(param.getRawType(), param
                            .getGenericType(), anno.value(), PrimitiveValueParser.getInstance(), i));
                    }
                } else {
                    // Fields of the element type are registered with the collection's raw type and
                    // the same index i, so each name refers to one parameter.
                    BeanOperation pojoParser = BeanOperationFacade.getPojoParser(param.getGenericType());
                    for (FieldOperation data : pojoParser.getFieldOperations()) {
                        if (data.getField().getAnnotation(Now.class) != null) {
                            response.addExpressionParam(data.getField().getName(), new NowParam(param.getRawType(),
                                data.getField().getName(), i));
                        } else {
                            response.addExpressionParam(data.getField().getName(), new ParamConfig(param.getRawType(),
                                data.getField().getType(), data.getField().getName(), new BeanParamValueParser(data), i));
                        }
                    }
                }
            } else if (PrimitiveType.isPrimitive(param.getRawType()) || param.getRawType().isArray()) {
                anno = param.getAnnotation(P.class);
                // A simple or array parameter without @P is silently skipped, unlike a
                // simple-valued collection, which throws.
                if (anno != null) {
                    response.addExpressionParam(anno.value(), new ParamConfig(param.getRawType(), param.getRawType(),
                        anno.value(), PrimitiveValueParser.getInstance(), i));
                }
            } else {
                if (OperationCallback.class.isAssignableFrom(param.getRawType())) {
                    // An index of -1 means no callback is recorded yet; any later callback
                    // parameter hits this check and throws.
                    if (response.getOperationCallbackIndex() > -1) {
                        throw new NxStorageException(NxCommonErrorCode.REPEAT_ELEMENT,
                            "only one operation callback allowed.");
                    } else {
                        response.setOperationCallbackIndex(i);
                    }
                } else {
                    // Any other type is treated as a bean; each of its fields is registered by
                    // field name, so field names from different bean parameters share one name
                    // space.
                    BeanOperation beanParser = BeanOperationFacade.getPojoParser(param.getRawType());
                    for (FieldOperation data : beanParser.getFieldOperations()) {
                        if (data.getField().getAnnotation(Now.class) != null) {
                            response.addExpressionParam(data.getField().getName(), new NowParam(param.getRawType(),
                                data.getField().getName(), i));
                        } else {
                            response.addExpressionParam(data.getField().getName(), new ParamConfig(param.getRawType(),
                                data.getField().getType(), data.getField().getName(), new BeanParamValueParser(data), i));
                        }
                    }
                }
            }

        }

    }

}
