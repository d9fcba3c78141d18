/*
 * An immutable value naming an annotation by set name and template name. It serves as a map key in
 * MonitoredCharacteristicLookup, so equals and hashCode both use exactly these two fields.
 */
package com.zalmeto.eda.component.decisionagent.monitoring;

import java.io.Serializable;
import java.util.Objects;
import java.util.StringJoiner;

public class MonitoredAnnotation implements Serializable {

    private static final long serialVersionUID = -5185669049902438600L;
    private final String annotationSetName;
    private final String annotationTemplateName;

    /**
     * Both names are required; a null throws NullPointerException with the given message, which
     * lets equals compare the fields without null checks.
     */
    public MonitoredAnnotation(String annotationSetName, String annotationTemplateName) {
        this.annotationSetName = Objects.requireNonNull(annotationSetName, "Annotation set name should not be null");
        this.annotationTemplateName = Objects.requireNonNull(annotationTemplateName, "Annotation template name should not be null");
    }

    public String getAnnotationSetName() {
        return annotationSetName;
    }

    public String getAnnotationTemplateName() {
        return annotationTemplateName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass means a subclass instance never equals a MonitoredAnnotation, which
        // keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MonitoredAnnotation that = (MonitoredAnnotation) o;
        return annotationSetName.equals(that.annotationSetName) &&
                annotationTemplateName.equals(that.annotationTemplateName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(annotationSetName, annotationTemplateName);
    }

    @Override
    public String toString() {
        // Produces text such as MonitoredAnnotation[annotationSetName='S',
        // annotationTemplateName='T'].
        return new StringJoiner(", ", MonitoredAnnotation.class.getSimpleName() + "[", "]")
                .add("annotationSetName='" + annotationSetName + "'")
                .add("annotationTemplateName='" + annotationTemplateName + "'")
                .toString();
    }
}
