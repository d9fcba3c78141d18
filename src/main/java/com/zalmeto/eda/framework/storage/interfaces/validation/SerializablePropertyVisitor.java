/*
 * Reports an error for a visited variable whose declared type is a class in which the inherited
 * containsInterface check does not find Serializable; whether @SerializableProperty is present is
 * never looked at.
 */
package com.zalmeto.eda.framework.storage.interfaces.validation;

import java.io.Serializable;

import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.TypeMirror;

/**
 * The Class SerializablePropertyVisitor.
 */
public class SerializablePropertyVisitor extends AbstractVisitor {
  
  /** The Constant NOT_SERIALIZABLE_FIELD. */
  public static final String NOT_SERIALIZABLE_FIELD = "The field is annotated with @SerializableProperty but the class don't implements Serializable";

  /**
   * Instantiates a new serializable property visitor.
   *
   * @param processor the processor
   */
  public SerializablePropertyVisitor(AnnotationStorageProcessor processor) {

    super(processor);
  }


  @Override
  public Object visitVariable(VariableElement variableElement, Object p) {

    TypeMirror typeMirror = variableElement.asType();

    // Types.asElement yields null for primitive and array types, which the null test below lets
    // through without a check.
    Element parent = getTypes().asElement(typeMirror);

    // Interfaces and enums are skipped because only kind CLASS is examined.
    if (parent != null && parent.getKind().equals(ElementKind.CLASS)) {
      TypeElement typeElement = (TypeElement) parent;

      if (!containsInterface(typeElement, Serializable.class)) {
        traceError(NOT_SERIALIZABLE_FIELD, variableElement);
      }
    }
    return super.visitVariable(variableElement, p);
  }

}
