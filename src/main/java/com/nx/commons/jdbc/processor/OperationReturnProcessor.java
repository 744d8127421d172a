/*
 * Chooses how a query result is turned into an operation's declared return type and stores that
 * parser on the response. A List gets a list parser wrapping a primitive or bean parser picked
 * from the element type. void gets the shared null parser, and other types that are neither
 * primitive nor arrays get a bean parser. Primitives and arrays get a primitive parser.
 */
package com.nx.commons.jdbc.processor;

import com.nx.commons.jdbc.core.OperationRequest;
import com.nx.commons.jdbc.core.OperationResponse;
import com.nx.commons.jdbc.definition.TypeDefinition;
import com.nx.commons.jdbc.parser.BeanReturnValueParser;
import com.nx.commons.jdbc.parser.ListReturnValueParser;
import com.nx.commons.jdbc.parser.NullReturnValueParser;
import com.nx.commons.jdbc.parser.PrimitiveReturnValueParser;
import com.nx.commons.jdbc.parser.ReturnValueParser;
import com.nx.commons.jdbc.parser.ValueParser;
import com.nx.commons.lang.parser.BeanOperationFacade;
import com.nx.commons.lang.util.PrimitiveType;

import java.util.List;

public class OperationReturnProcessor implements IOperationProcessor {
    @SuppressWarnings("unchecked")
    @Override
    public void doProcess(OperationRequest request, OperationResponse response) {
        // The raw type picks the branch; the generic type is read only for lists, as the element
        // type.
        TypeDefinition type = request.getReturnDefinition();
        ValueParser returnParser;
        if (List.class.isAssignableFrom(type.getRawType())) { // 集合类型
            ReturnValueParser innerParser;
            if (PrimitiveType.isPrimitive(type.getGenericType())) {
                innerParser = new PrimitiveReturnValueParser(type.getGenericType());
            } else {
                innerParser = new BeanReturnValueParser(BeanOperationFacade.getPojoParser(type.getGenericType()));
            }
            returnParser = new ListReturnValueParser(innerParser);
        } else if (!PrimitiveType.isPrimitive(type.getRawType()) && !type.getRawType().isArray()) { // 非基本类型或数组的POJO
            // void reaches this branch only when PrimitiveType does not count it as primitive, so
            // it must be caught here before a bean parser is built for it.
            if(type.getRawType() == void.class){
                returnParser = NullReturnValueParser.instance();
            }else{
                returnParser = new BeanReturnValueParser(
                        BeanOperationFacade.getPojoParser(type.getRawType()));
            }
        } else {// 基本类型或数组
            returnParser = new PrimitiveReturnValueParser(type.getRawType());
        }
        response.setReturnParser(returnParser);
    }
}
