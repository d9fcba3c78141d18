package com.zalmeto.eda.scm.model.interfaces.server.requests;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.scm.model.interfaces.ScmParameter;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * whereUsed
 * </p>
 *
 */
@ConsumerType
public class WhereUsedServerRequest implements Serializable {

    /**
     * Changing this breaks deserialization of instances written with the current value.
     */
    private static final long serialVersionUID = 20161121114734L;

    private final List<String> charContextInLDM;
    private final String componentObjectId;
    private final String characteristicId;
    private final List<ScmParameter> scmParameters;

    /**
     * Main utility constructor to create a WhereUsedServerRequest object which can
     * then be used as a parameter.
     *
     * @param componentObjectId the component object id
     * @param characteristicId the characteristic name
     * @param charContextInLDM current selection in Live design management perspective
     * @param params the list of parameters from the caller
     */
    public WhereUsedServerRequest(String componentObjectId, String characteristicId, List<String> charContextInLDM,
            ScmParameter... params) {
        this.componentObjectId = componentObjectId;
        this.characteristicId = characteristicId;
        this.charContextInLDM = charContextInLDM;
        // A fixed-size view of the varargs array; an explicit null array throws
        // NullPointerException.
        this.scmParameters = Arrays.asList(params);
    }

    /**
     * Constructor for a WhereUsedServerRequest object without the optional
     * arguments.
     *
     * @param componentObjectId the component object id
     * @param characteristicId the characteristic name
     * @param params the list of parameters from the caller
     */
    public WhereUsedServerRequest(String componentObjectId, String characteristicId, ScmParameter... params) {
        // An empty context list keeps getCharContextInLDM from failing.
        this(componentObjectId, characteristicId, Collections.<String>emptyList(), params);
    }

    public List<String> getCharContextInLDM() {
        // This is a read-only view, not a copy: later changes to the caller's list still appear. A
        // null list makes this getter throw NullPointerException.
        return Collections.unmodifiableList(charContextInLDM);
    }

    public String getComponentObjectId() {
        return componentObjectId;
    }

    public String getCharacteristicId() {
        return characteristicId;
    }

    public List<ScmParameter> getScmParameters() {
        return Collections.unmodifiableList(scmParameters);
    }

}
