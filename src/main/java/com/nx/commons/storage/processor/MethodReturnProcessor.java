/*
 * Picks how a method's result will be parsed from the request's declared return type, then stores
 * that parser on the response. Lists get a list parser wrapping a per-element parser, primitives
 * and arrays get a primitive parser, void gets the shared null parser, and any other type is
 * parsed as a bean.
 */
package com.nx.commons.storage.processor;

import com.nx.commons.lang.parser.BeanOperationFacade;
import com.nx.commons.lang.util.PrimitiveType;
import com.nx.commons.storage.core.OperationRequest;
import com.nx.commons.storage.core.OperationResponse;
import com.nx.commons.storage.definition.TypeDefinition;
import com.nx.commons.storage.parser.BeanReturnValueParser;
import com.nx.commons.storage.parser.ListReturnValueParser;
import com.nx.commons.storage.parser.NullReturnValueParser;
import com.nx.commons.storage.parser.PrimitiveReturnValueParser;
import com.nx.commons.storage.parser.ReturnValueParser;
import com.nx.commons.storage.parser.ValueParser;

import java.util.List;

@Deprecated
public class MethodReturnProcessor implements IMethodProcessor {

    public void doProcess(OperationRequest request, OperationResponse response) {
        ValueParser returnParser;
        TypeDefinition type = request.getReturnDefinition();
        // The List test runs first, so a list is never treated as a bean, and its generic type
        // alone picks the element parser.
        if (List.class.isAssignableFrom(type.getRawType())) {
            ReturnValueParser inner;
            if (PrimitiveType.isPrimitive(type.getGenericType())) {
                inner = new PrimitiveReturnValueParser(type.getGenericType());
            } else {
                inner = new BeanReturnValueParser(BeanOperationFacade.getPojoParser(type.getGenericType()));
            }
            returnParser = new ListReturnValueParser(inner);
        } else if (PrimitiveType.isPrimitive(type.getRawType()) || type.getRawType().isArray()) {
            returnParser = new PrimitiveReturnValueParser(type.getRawType());
        } else {
            if (type.getRawType() == void.class) {
                returnParser = NullReturnValueParser.instance();
            } else {
                returnParser = new BeanReturnValueParser(BeanOperationFacade.getPojoParser(type.getRawType()));
            }
        }
        // The parser is only built and stored here; parsing happens later through the response.
        response.setReturnParser(returnParser);

    }

}
