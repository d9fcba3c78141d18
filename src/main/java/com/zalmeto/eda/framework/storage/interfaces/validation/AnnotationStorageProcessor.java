/*
 * Annotation processor that checks the storage annotations at compile time. Each round it first
 * reloads the compiler's messager, element and type utilities from processingEnv. It then passes
 * every element that carries a given storage annotation to one visitor for that annotation,
 * working through the annotation types in a fixed order. Each visitor is given this processor and
 * reads the utilities through its getters, so the fields must be set before any visitor is built.
 * The visitors report problems as compiler error messages through the messager.
 */
package com.zalmeto.eda.framework.storage.interfaces.validation;

import com.zalmeto.eda.framework.storage.interfaces.annotation.Archived;
import com.zalmeto.eda.framework.storage.interfaces.annotation.ArtifactName;
import com.zalmeto.eda.framework.storage.interfaces.annotation.ArtifactReference;
import com.zalmeto.eda.framework.storage.interfaces.annotation.ArtifactUniqueId;
import com.zalmeto.eda.framework.storage.interfaces.annotation.EmbeddableArtifact;
import com.zalmeto.eda.framework.storage.interfaces.annotation.FolderReference;
import com.zalmeto.eda.framework.storage.interfaces.annotation.SerializableProperty;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableArtifact;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableProperty;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Messager;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.lang.model.util.Elements;
import javax.lang.model.util.Types;

/**
 * Annotation processor validating the storage annotations.
 */
@SupportedAnnotationTypes(value = {"com.zalmeto.eda.framework.storage.interfaces.annotation.*"})
public class AnnotationStorageProcessor extends AbstractProcessor {

    // These three fields are filled at the start of every process call, so the getters return null
    // before the first round.
    private Messager messager;
    private Elements elements;
    private Types types;

    // Returns the newest version the running compiler knows, so the processor accepts any source
    // level.
    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latest();
    }

    @Override
    public boolean process(Set<? extends TypeElement> elements, RoundEnvironment env) {
        // The utilities are reloaded here, before any visitor exists, because the visitors reach
        // them only through the getters below.
        messager = processingEnv.getMessager();
        // The parameter named elements shadows this field, so the this prefix is needed to assign
        // the field.
        this.elements = processingEnv.getElementUtils();
        types = processingEnv.getTypeUtils();

        // Handle @StorableArtifact first
        StorableArtifactVisitor storableArtifactVisitor = new StorableArtifactVisitor(this);
        // StorableArtifact elements are visited first, and every other annotation type is visited
        // after them in this round.
        for (Element element:env.getElementsAnnotatedWith(StorableArtifact.class)) {
            element.accept(storableArtifactVisitor, null);
        }

        // Handle @ArtifactName()  and  @ArtifactUniqueId   later annotations need (annotation name or uniqueId)
        ArtifactNameOrUniqueIdVisitor artifactNameOrUniqueIdVisitor = new ArtifactNameOrUniqueIdVisitor(this);
        // One visitor instance handles both ArtifactName and ArtifactUniqueId elements, and both
        // loops run before the reference visitors.
        for (Element element:env.getElementsAnnotatedWith(ArtifactName.class)) {
            element.accept(artifactNameOrUniqueIdVisitor, null);
        }
        for (Element element:env.getElementsAnnotatedWith(ArtifactUniqueId.class)) {
            element.accept(artifactNameOrUniqueIdVisitor, null);
        }

        // Handle @ArtifactReference
        ArtifactReferenceVisitor artifactReferenceVisitor = new ArtifactReferenceVisitor(this);
        // Each remaining annotation type gets a new visitor, created once per round and reused for
        // every element carrying that annotation.
        for (Element element:env.getElementsAnnotatedWith(ArtifactReference.class)) {
            element.accept(artifactReferenceVisitor, null);
        }

        // Handle @FolderReference
        FolderReferenceVisitor folderReferenceVisitor = new FolderReferenceVisitor(this);
        for (Element element:env.getElementsAnnotatedWith(FolderReference.class)) {
            element.accept(folderReferenceVisitor, null);
        }

        // Handle @StorableProperty
        StorablePropertyVisitor storablePropertyVisitor = new StorablePropertyVisitor(this);
        for (Element element:env.getElementsAnnotatedWith(StorableProperty.class)) {
            element.accept(storablePropertyVisitor, null);
        }

        // Handle @SerializableProperty
        SerializablePropertyVisitor serializablePropertyVisitor = new SerializablePropertyVisitor(this);
        for (Element element:env.getElementsAnnotatedWith(SerializableProperty.class)) {
            element.accept(serializablePropertyVisitor, null);
        }

        // Handle @EmbeddableArtifact
        EmbeddableArtifactVisitor embeddableArtifactVisitor = new EmbeddableArtifactVisitor(this);
        for (Element element:env.getElementsAnnotatedWith(EmbeddableArtifact.class)) {
            element.accept(embeddableArtifactVisitor, null);
        }

        // Handle @Archived
        ArchivedVisitor archivedVisitor = new ArchivedVisitor(this);
        for (Element element:env.getElementsAnnotatedWith(Archived.class)) {
            element.accept(archivedVisitor, null);
        }

        // Returning true claims these annotation types, so later processors are not asked to
        // handle them.
        return true;
    }

    // This getter and the two below are read by the visitors, and they hold the values set by the
    // latest process call.
    public Types getTypes() {
        return types;
    }

    public Messager getMessager() {
        return messager;
    }

    public Elements getElements() {
        return elements;
    }

}
