/*
 * Checks every visited variable whose type is a class: the enclosing element must be a storable
 * artifact, and the variable's type must either appear in a fixed list of accepted type names or,
 * per the inherited constructor check, have a public no-argument constructor. At most one error is
 * reported per variable, and the enclosing-element error takes precedence.
 */
package com.zalmeto.eda.framework.storage.interfaces.validation;

import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.TypeMirror;

public class StorablePropertyVisitor extends AbstractVisitor {

  /** The Constant NOT_STORABLE_FIELD. */
  public static final String NOT_STORABLE_FIELD = "The field is annotated with @StorableProperty but the class has not public constructor without parameter";

  /**
   * Instantiates a new storable property visitor.
   *
   * @param processor the processor
   */
  public StorablePropertyVisitor(AnnotationStorageProcessor processor) {

    super(processor);
  }
  
  /**
   * The accepted list is rebuilt on every call and matched by exact qualified name, so subclasses
   * of the listed types are not accepted here and must pass the constructor check instead.
   */
  private boolean isSupportedType(TypeElement typeElement)
  {
    ArrayList<String> supportedTypes = new ArrayList<>();
    supportedTypes.add(String.class.getName());
    supportedTypes.add(Date.class.getName());
    supportedTypes.add(Timestamp.class.getName());
    supportedTypes.add(Calendar.class.getName());
    supportedTypes.add(InputStream.class.getName());
    supportedTypes.add(Integer.class.getName());
    supportedTypes.add(int.class.getName());
    supportedTypes.add(Long.class.getName());
    supportedTypes.add(long.class.getName());
    supportedTypes.add(Double.class.getName());
    supportedTypes.add(double.class.getName());
    supportedTypes.add(Boolean.class.getName());
    supportedTypes.add(boolean.class.getName());
    supportedTypes.add(Locale.class.getName());
    supportedTypes.add(Enum.class.getName());
    
    // For example, a java.util.Date field yields "java.util.Date", which is in the list, so it is
    // accepted without the constructor check.
    String classname = typeElement.getQualifiedName().toString();
    
    return supportedTypes.contains(classname);
  }
 

  @Override
  public Object visitVariable(VariableElement variableElement, Object p) {

    TypeMirror typeMirror = variableElement.asType();
    Element element = getTypes().asElement(typeMirror);

    // Primitive fields give a null element, and enum or interface types have other kinds, so none
    // of them reach the checks.
    if (element != null && element.getKind().equals(ElementKind.CLASS)) {
      TypeElement typeElement = (TypeElement) element;

      if (!isStorable(variableElement.getEnclosingElement()))
      {
        traceError("The class should be annotated with @StorableArtifact", variableElement);
      }
      else if(!isSupportedType(typeElement) && !hasPublicConstructorWithoutParameter(typeElement))
      {          
        traceError(NOT_STORABLE_FIELD, variableElement);
      }
    }
    return super.visitVariable(variableElement, p);

  }

}
