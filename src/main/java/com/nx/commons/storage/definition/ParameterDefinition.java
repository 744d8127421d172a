/*
 * Adds a parameter's annotations, keyed by annotation type, to the raw and generic classes that
 * TypeDefinition resolves.
 */
package com.nx.commons.storage.definition;

import com.nx.commons.lang.util.CollectionUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;

public class ParameterDefinition extends TypeDefinition {

  private Map<Class<? extends Annotation>, Annotation> annotations;

  public ParameterDefinition(Type type, Annotation[] annotations) {
    super(type);
    // A null array leaves the map null, and getAnnotation then returns null.
    if (annotations != null) {
      this.annotations = CollectionUtil.newHashMap();
      for (Annotation annotation : annotations) {
        this.annotations.put(annotation.annotationType(), annotation);
      }
    }
  }

  public <T> T getAnnotation(Class<? extends Annotation> type) {
    if (annotations == null) {
      return null;
    }
    @SuppressWarnings("unchecked")
    T t = (T) annotations.get(type);
    return t;
  }
}
