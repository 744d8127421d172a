/*
 * Reduces a reflected Type to a raw class plus at most one type-argument class.
 */
package com.nx.commons.storage.definition;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeDefinition {
  protected Class<?> rawType;
  protected Class<?> genericType;

  /**
   * Example: List<String> gives rawType List and genericType String; String gives String and null;
   * any other kind of Type leaves both null.
   */
  TypeDefinition(Type type) {
    if (type instanceof Class) {
      this.rawType = typeToClass(type);
    } else if (type instanceof ParameterizedType) {
      ParameterizedType pType = ((ParameterizedType) type);
      this.rawType = typeToClass(pType.getRawType());
      // Map<K, V> is rejected here.
      if (pType.getActualTypeArguments().length > 1) {
        throw new UnsupportedOperationException("only support 1 actual type argument now .");
      }
      this.genericType = typeToClass(pType.getActualTypeArguments()[0]);
    }
  }

  private Class<?> typeToClass(Type type) {
    // A plain cast, so an argument that is not a Class, such as List<List<String>>, throws
    // ClassCastException.
    return (Class<?>) type;
  }

  public Class<?> getRawType() {
    return rawType;
  }

  public Class<?> getGenericType() {
    return genericType;
  }
}
