package com.dornemex.core.type;

import com.apollographql.apollo.api.ScalarType;

public enum CustomType implements ScalarType {
  DATETIME {

    @Override public String typeName() {
      return "DateTime";
    }

    /**
     * JavaType DateTime is not mapped to any java class
     */
    @Override public Class javaType() {
      // Declared as Object, so DateTime values reach callers without a typed mapping and must be
      // converted where used.
      return Object.class;
    }
  },
  ID {

    @Override public String typeName() {
      return "ID";
    }

    /**
     * JavaType ID is converted to {@code String.class}
     */
    @Override public Class javaType() {
      return String.class;
    }
  };
}
