/*
 * A deprecated lookup that maps a method's annotations to an OperationType by annotation simple
 * name, throwing NxStorageException when none matches.
 */
package com.nx.commons.storage.core;

import com.nx.commons.lang.throwable.NxCommonErrorCode;
import com.nx.commons.storage.operation.OperationType;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

@Deprecated
public class OpreationTypeParser {
	public static final OperationType parse(Method method){
		// the first annotation whose simple name is a known operation type wins
		for(Annotation annotation: method.getAnnotations()){
			try{
				// An unknown name comes back as IllegalArgumentException, which is swallowed so
				// the next annotation is tried.
				return OperationType.getType(annotation.annotationType().getSimpleName());
			}catch(IllegalArgumentException e){
				continue;
			}
		}
		// Also reached when the method has no annotations at all.
		throw new NxStorageException(NxCommonErrorCode.CREATE_OBJECT_INSTANCE_ERROR , 
				"no valid operation found at {0}",method);
	}
}
