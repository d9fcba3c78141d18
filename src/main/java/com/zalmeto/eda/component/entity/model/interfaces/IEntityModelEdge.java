package com.zalmeto.eda.component.entity.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.awt.Point;
import java.io.Serializable;
import java.util.List;

/**
 * The representation of a relationship between two centities. Its it's view in some way. If one applies
 * just the right adapter, he/she gets the view he/she's looking for the most... of course after setting
 * all the needed properties.
 */
@ProviderType
public interface IEntityModelEdge extends Serializable {

    /**
     * Gets the uid, unique identified for the edge.
     *
     * @return the uid
     */
    String getUid();

    /**
     * Sets the uid, unique identified for the edge.
     *
     * @param uid
     *            the new uid
     */
    void setUid(String uid);

    /**
     * Sets the source of the edge. Basically, you can say where it's from.
     *
     * @param source
     *            the new source
     */
    void setSource(String source);

    /**
     * Gets the source.
     *
     * @return the source
     */
    String getSource();

    /**
     * Sets the target of the edge. Basically, you can say where it's to.
     *
     * @param target
     *            the new target
     */
    void setTarget(String target);

    /**
     * Gets the target.
     *
     * @return the target
     */
    String getTarget();

    /**
     * Sets the label text along the edge.
     *
     * @param label
     *            the new label
     */
    void setLabel(String label);

    /**
     * Gets the label.
     *
     * @return the label
     */
    String getLabel();

    /**
     * Sets the x location for the label.
     *
     * @param labelX
     *            the new label x
     */
    void setLabelX(int labelX);

    /**
     * Gets the label x.
     *
     * @return the label x
     */
    int getLabelX();

    /**
     * Sets the y location of the label relative to its edge.
     *
     * @param labelY
     *            the new label y
     */
    void setLabelY(int labelY);

    /**
     * Gets the label y.
     *
     * @return the label y
     */
    int getLabelY();

    /**
     * Sets the control points, the points that pull and make the lines flexible. And the points where the
     * line and its support arcs flow.
     *
     * @param controlPoints
     *            the new control points
     */
    void setControlPoints(List<Point> controlPoints);

    /**
     * Gets the control points.
     *
     * @return the control points
     */
    List<Point> getControlPoints();

    /**
     * Sets the edge type. Shall be a val from {@link EntityModelEdgeType}
     *
     * @param edgeType
     *            the new edge type
     */
    void setEdgeType(EntityModelEdgeType edgeType);

    /**
     * Gets the edge type.
     *
     * @return the edge type
     */
    EntityModelEdgeType getEdgeType();
}
