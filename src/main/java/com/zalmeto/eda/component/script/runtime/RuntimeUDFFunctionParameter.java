package com.zalmeto.eda.component.script.runtime;

import java.io.Serializable;

/**
 * Represents a function parameter and provides convenience for retrieving function parameter's
 * attributes.
 */
public class RuntimeUDFFunctionParameter implements Serializable {

  private static final long serialVersionUID = 20150515093705L;

  private String name;

  /**
   * Copied into RuntimeUDFExtJavaFunctionExpression's size map under this parameter's name. This
   * class places no bound on it.
   */
  private int arraySize;

  /**
   * Constructor for a function parameter
   *
   * @param name The function parameter name
   * @param arraySize The array size of this function parameter
   */
  public RuntimeUDFFunctionParameter(String name, int arraySize) {
    this.name = name;
    this.arraySize = arraySize;
  }

  /**
   * Get the function parameter name
   *
   * @return the function parameter name
   */
  public String getName() {
    return name;
  }

  /**
   * Get the array size of this function parameter
   *
   * @return the array size of this function parameter
   */
  public int getArraySize() {
    return arraySize;
  }
}
