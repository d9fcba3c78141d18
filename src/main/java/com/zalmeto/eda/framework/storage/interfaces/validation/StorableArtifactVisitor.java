package com.zalmeto.eda.framework.storage.interfaces.validation;

import com.zalmeto.eda.framework.storage.interfaces.annotation.Archived;
import com.zalmeto.eda.framework.storage.interfaces.annotation.ArtifactName;
import com.zalmeto.eda.framework.storage.interfaces.annotation.ArtifactUniqueId;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableProperty;
import com.zalmeto.eda.framework.storage.interfaces.annotation.Viewable;

import java.util.Collection;
import java.util.List;

import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;

/**
 * The Class StorableArtifactVisitor.
 */
public class StorableArtifactVisitor extends AbstractVisitor {

	/** The Constant MANDATORY_FIELD. */
	public static final String MANDATORY_FIELD = "@%s is mandatory";
	
	/** The Constant ONLY_ONE_FIELD. */
	public static final String ONLY_ONE_FIELD = "Only one @%s";
	
	/** The Constant ALREADY_DEFINED_FIELD. */
	public static final String ALREADY_DEFINED_FIELD = "The annotation @%s is already defines in a super class";
	
	/**
	 * Instantiates a new storable artifact visitor.
	 *
	 * @param processor the processor
	 */
	public StorableArtifactVisitor(AnnotationStorageProcessor processor) {

		super(processor);
	}

	/**
	 * Visits type elements.
	 *
	 * @param typeElement the type element
	 * @param p the visitor parameter
	 * @return the result of the superclass visit
	 */
	@Override
	public Object visitType(TypeElement typeElement, Object p) {
		// A class with a storable ancestor must not redeclare @ArtifactName or @ArtifactUniqueId.
		// A storable class with no storable ancestor must declare each one exactly once.
		if (isStorable(typeElement)) {
			// Only directly enclosed elements are counted, so fields inherited from a superclass
			// are ignored.
			List<? extends Element> members = typeElement.getEnclosedElements();

			if(checkIfSuperClassesAreStorable(typeElement))
			{
				shouldNotAppear(typeElement, members, ArtifactName.class);
				shouldNotAppear(typeElement, members, ArtifactUniqueId.class);
			}
			else
			{
				shouldAppearOnlyOnce(typeElement, members, ArtifactName.class);
				shouldAppearOnlyOnce(typeElement, members, ArtifactUniqueId.class);
			}
		}

		return super.visitType(typeElement, p);
	}

	/**
	 * Check existance of a @StorableArtifact class in the superclass chain 
	 * @param typeElement the typeElement to check.
	 * @return true if a super class is annotated with @StorableArtifact
	 */
	private boolean checkIfSuperClassesAreStorable(TypeElement typeElement)
	{
		TypeMirror typeMirror = typeElement.getSuperclass();
		// Walks up until TypeKind.NONE, past java.lang.Object, so any storable ancestor counts,
		// not just the direct parent.
		if(!typeMirror.  getKind().equals(TypeKind.NONE))
		{
			TypeElement superTypeElement = (TypeElement) getTypes().asElement(typeMirror);
			if (isStorable(superTypeElement) )
			{
				return true;
			}
			else
			{
				return checkIfSuperClassesAreStorable (superTypeElement);
			}
		}
		return false;
	}

			
	/**
	 * Count occurence of the annotation.
	 *
	 * @param elements the elements
	 * @param annotationClass the annotation class
	 * @return the int
	 */
	private int countOccurenceOfTheAnnotation(Collection<? extends Element> elements, Class annotationClass) {
		int count = 0;
		for (Element el : elements) {
			if (isAnnotatedWith(el, annotationClass)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Should appear only once.
	 *
	 * @param e the e
	 * @param elements the elements
	 * @param annotationClass the annotation class
	 */
	private void shouldAppearOnlyOnce(Element e, List<? extends Element> elements, Class annotationClass) {
		// No field gives "@ArtifactName is mandatory", and two or more give "Only one
		// @ArtifactName". The error is reported on the class, not on the fields.
		int count = countOccurenceOfTheAnnotation(elements, annotationClass);
		switch (count) {

		case 0:
			traceError(String.format(MANDATORY_FIELD, annotationClass.getSimpleName()), e);
			break;

		case 1:
			// OK
			break;

		default:
			traceError(String.format(ONLY_ONE_FIELD, annotationClass.getSimpleName()), e);
			break;
		}
	}

	/**
	 * Should not appear.
	 *
	 * @param typeElement the type element
	 * @param elements the elements
	 * @param annotationClass the annotation class
	 */
	private void shouldNotAppear(TypeElement typeElement, Collection<? extends Element> elements, Class annotationClass) {
		// Any occurrence at all is an error. It is reported once on the class, however many fields
		// carry the annotation.
		int count = countOccurenceOfTheAnnotation(elements, annotationClass);
		
		if (count != 0)
		{
			traceError(String.format(ALREADY_DEFINED_FIELD, annotationClass.getSimpleName()), typeElement);
		}

	}


	/**
	 * Visits variable elements.
	 *
	 * @param variableElement the variable element
	 * @param p the visitor parameter
	 * @return the result of the superclass visit
	 */
	@Override
	public Object visitVariable(VariableElement variableElement, Object p) {
		if (isAnnotatedWith(variableElement, StorableProperty.class)) {
			// The allowance starts at one, for @StorableProperty itself, and each optional
			// companion present adds one. For example, @StorableProperty plus @Archived and
			// @Deprecated gives 3.
			int numberOfAnnotationAllowed = 1;
			if (isAnnotatedWith(variableElement, Archived.class)) {
				numberOfAnnotationAllowed++;
			}
			if (isAnnotatedWith(variableElement, Deprecated.class)) {
				numberOfAnnotationAllowed++;
			}
			if (isAnnotatedWith(variableElement, Viewable.class)) {
				numberOfAnnotationAllowed++;
			}			
			checkNumberAnnotation(variableElement, numberOfAnnotationAllowed);
			
			checkAnnotationVariableValues(variableElement);			
		}

		return super.visitVariable(variableElement, p);
	}

}
