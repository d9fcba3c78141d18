/*
 * Validates fields marked @ArtifactName or @ArtifactUniqueId during annotation processing by
 * running inherited checks on their annotations, their enclosing element and their String type,
 * then passes every variable on to the default traversal.
 */
package com.zalmeto.eda.framework.storage.interfaces.validation;

import com.zalmeto.eda.framework.storage.interfaces.annotation.ArtifactName;
import com.zalmeto.eda.framework.storage.interfaces.annotation.ArtifactUniqueId;

import javax.lang.model.element.Element;
import javax.lang.model.element.VariableElement;

/**
 * The Class ArtifactNameOrUniqueIdVisitor.
 */
public class ArtifactNameOrUniqueIdVisitor extends AbstractVisitor {

  /**
   * Instantiates a new artifact name or unique id visitor.
   *
   * @param processor the processor
   */
  public ArtifactNameOrUniqueIdVisitor(AnnotationStorageProcessor processor) {

    super(processor);
  }

  @Override
  public Object visitVariable(VariableElement variableElement, Object p) {

    // Either annotation alone triggers the checks, and a field carrying both is checked once.
    if (isAnnotatedWith(variableElement, ArtifactName.class)
        || isAnnotatedWith(variableElement, ArtifactUniqueId.class)) {
      checkOnlyOneAnnotation(variableElement);

      // For a field, the enclosing element is its declaring type, which the storable-artifact
      // check inspects.
      Element parent = variableElement.getEnclosingElement();

      checkStorableArtifact(variableElement, parent);
      checkFieldType(variableElement, String.class);
    }

    return super.visitVariable(variableElement, p);
  }
}
