package com.zalmeto.eda.framework.storage.interfaces.validation;

import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableArtifact;
import com.zalmeto.eda.framework.storage.interfaces.annotation.Viewable;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.processing.Messager;
import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.AnnotationValue;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.TypeParameterElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.ElementScanner6;
import javax.lang.model.util.Elements;
import javax.lang.model.util.Types;
import javax.tools.Diagnostic;

/**
 * Shared checks for the storage annotation visitors. Problems are reported as ERROR diagnostics
 * through the processor's Messager, which fails compilation rather than throwing.
 */
public class AbstractVisitor extends ElementScanner6 {

    protected final AnnotationStorageProcessor processor;

    public static final String NOT_ANNOTATED_WITH_STORABLEARTIFACT = "The class should be annotated with @StorableArtifact" ;

    public static final String FIELD_MUST_BE_A_TYPE = "Annotated element must be a %s";
    
    public static final String ONLY_ONE_ANNOTATION_ALLOWED = "There can't be more than one annotation";
    public static final String WRONG_VALUE_FOR_PROPERTY_NAME = "The value must match the pattern [a-zA-Z_0-9]*";

    /**
     * Pattern which validate PropertyName.
     * It should contain only alpha-numeric characters and '_'.
     */
    private Pattern propertyNamePattern = Pattern.compile("[a-zA-Z_0-9]*");

    public AbstractVisitor(AnnotationStorageProcessor processor) {
        this.processor = processor;
    }

    public Types getTypes() {
        return processor.getTypes();
    }

    public Elements getElements() {
        return processor.getElements();
    }

    public Messager getMessager() {
        return processor.getMessager();
    }

    /**
     * Return true if element is annotated with the annotation @annotationClass
     */
    public boolean isAnnotatedWith(final Element element, final Class annotationClass) {
        return element.getAnnotation(annotationClass)!=null;
    }

    /**
     * Determine if an element is Storable. An element is storable when:
     * - It is annotated with @StorableArtifact
     * - It is an interface
     * - It is a type parameter with at least one storable bound
     */
    public boolean isStorable(Element element) {
        // Type parameters are judged by their bounds. A bound that is itself a type parameter
        // recurses again.
        ElementKind elementKind = element.getKind();
        switch (elementKind) {
            case TYPE_PARAMETER:
                TypeParameterElement parameterElement = (TypeParameterElement) element;
                return areStorable(parameterElement.getBounds());

            case INTERFACE:
                // Interfaces are always considered storable
                return true;

            default:
                // Classes, enums and other kinds count only when annotated with @StorableArtifact.
                return isAnnotatedWith(element,StorableArtifact.class);
        }
    }

    /**
     * Determine if at least one of the given types is Storable.
     * @param bounds bounds of a class type parameters
     * @return true if any bound is storable
     */
    public boolean areStorable(final List<? extends TypeMirror> bounds) {
        // An empty list gives false. An unbounded type parameter has java.lang.Object as its
        // bound, so it is not storable.
        boolean result = false;
        for (TypeMirror bound : bounds) {
            Element boundElement = getTypes().asElement(bound);
            result |= isStorable(boundElement);
        }
        return result;
    }

    /**
     * Print an error message that the annotations processor will catch.
     */
    public void traceError(String message, Element element) {
        this.getMessager().printMessage(Diagnostic.Kind.ERROR, message, element);
    }

    public void checkStorableArtifact(Element element, Element parent) {
        // The annotation is checked on the enclosing parent, but the error is reported on the
        // element so the message points at it.
        if (!isAnnotatedWith(parent, StorableArtifact.class)) {
            this.traceError(NOT_ANNOTATED_WITH_STORABLEARTIFACT, element);
        }
    }

    public void checkOnlyOneAnnotation(VariableElement e) {
        // Counts only annotations written directly on the field.
        int annotationCount = e.getAnnotationMirrors().size();
        if (annotationCount > 1) {
            //only accept annotation @viewable with other annotation
            if (annotationCount == 2 && isAnnotatedWith(e, Viewable.class)) {
                // Pass
            } else {
                this.traceError(ONLY_ONE_ANNOTATION_ALLOWED, e);
            }
        }
    }

    /**
     * Check that the number of annotations on the given element
     * is {@code numberOfAnnotation}.
     * @param e element
     * @param numberOfAnnotation number of annotations that the element must
     *                           have
     */
    public void checkNumberAnnotation(VariableElement e, int numberOfAnnotation) {
        List<? extends AnnotationMirror> annotations = e.getAnnotationMirrors();
        // Requires an exact count, so too few annotations also fail, with the same message.
        if (annotations.size() != numberOfAnnotation) {
            this.traceError(ONLY_ONE_ANNOTATION_ALLOWED, e);
        }
    }

    public void checkFieldType(VariableElement variableElement, Class classType) {
        TypeMirror tm = variableElement.asType();
        String name = classType.getName();

        // Exact textual match with Class.getName(). For example, java.util.List<java.lang.String>
        // does not equal java.util.List.
        if (!tm.toString().equals(name)) {
            this.traceError(String.format(FIELD_MUST_BE_A_TYPE, name), variableElement);
        }
    }

    public void checkAnnotationVariableValues(VariableElement variableElement) {
        // TODO check that the variable element has only one annotation
        // Otherwise the method can return a bad result
        List<? extends AnnotationMirror> annotationMirrorsList = this.getElements().getAllAnnotationMirrors(variableElement);
        // Only the first annotation is read. An element with no annotations throws
        // IndexOutOfBoundsException here.
        AnnotationMirror firstAnnotation = annotationMirrorsList.get(0);
        // Holds only explicitly written attributes, so a name left at its default value is never
        // checked.
        Map<? extends ExecutableElement, ? extends AnnotationValue> annotationsValues = firstAnnotation.getElementValues();

        for (Map.Entry<? extends ExecutableElement, ? extends AnnotationValue> entry : annotationsValues.entrySet()) {
            ExecutableElement element = entry.getKey();

            if (element.getSimpleName().contentEquals("name")) {
                checkPropertyNamePattern(entry.getValue(), variableElement);
            }
        }
    }

    /**
     * Checks the pattern of any 'name' attributes in annotations, they should not include '/' characters.
     *
     * @param value      Attribute's value
     * @param element    Annotated element
     */
    public void checkPropertyNamePattern(AnnotationValue value, Element element) {
        // The whole string must match. "my_prop1" passes, "a/b" and "a-b" fail, and the empty
        // string passes because of the *.
        Matcher matcher = this.propertyNamePattern.matcher(value.getValue().toString());

        if (!matcher.matches()) {
            this.traceError(WRONG_VALUE_FOR_PROPERTY_NAME, element);
        }
    }

    /**
     * Checks if a given interface is implemented in the hierarchic type of a class
     *
     * @param typeElement    Analyzed class
     * @param interfaceClazz Class of the interface to find
     * @return True if the interface is found
     */
    public boolean containsInterface(final TypeElement typeElement, final Class interfaceClazz) {
        String interfaceClassName = interfaceClazz.getName();

        // This type is the same as interfaceClazz
        if (typeElement.getQualifiedName().contentEquals(interfaceClassName)) {
            return true;
        }

        // This type implements the interface
        List<? extends TypeMirror> interfaces = typeElement.getInterfaces();
        for (TypeMirror interface_ : interfaces) {
            // Erasure drops type arguments so Foo<Bar> compares as Foo.
            interface_ = this.getTypes().erasure(interface_);
            String interfaceName = interface_.toString();

            // Only interfaces listed directly on each class in the superclass chain are compared.
            // Interfaces extended by those interfaces are not followed.
            if (interfaceName.equals(interfaceClassName)) {
                return true;
            }
        }

        // If the class has a parent type
        TypeMirror parentTypeMirror = typeElement.getSuperclass();
        // The superclass walk ends when the kind is NONE, which happens above java.lang.Object and
        // for interfaces.
        if (!parentTypeMirror.getKind().equals(TypeKind.NONE)) {
            TypeElement parent = (TypeElement) this.getTypes().asElement(parentTypeMirror);

            // Apply function on this parent
            return containsInterface(parent, interfaceClazz);
        }
        return false;
    }

   /**
     * Checks if an element has a public constructor without parameters.
     *
     * @param typeElement the type element
     * @return true if it has a public constructor without parameters
     */
    public boolean hasPublicConstructorWithoutParameter(final TypeElement typeElement) {
       // Constructors are not inherited, so only this type's own constructors, including an
       // implicit default one, are seen.
       List<? extends Element> members = getElements().getAllMembers(typeElement);
        for (Element element : members) {
            if (element.getKind().equals(ElementKind.CONSTRUCTOR)) {
                ExecutableElement constructorElement = (ExecutableElement) element;
                if (constructorElement.getModifiers().contains(Modifier.PUBLIC) && constructorElement.getParameters().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
   }
}
