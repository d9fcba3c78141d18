package com.zalmeto.eda.framework.common.model.persistence;

import aQute.bnd.annotation.ConsumerType;

import java.io.Serializable;
import java.text.ParseException;

import net.sf.json.JSON;

/**
 * Implemented by consumers, so any new method here is a breaking change for them.
 */
@ConsumerType
public interface IJSONManageableObject<T> extends Serializable {

    /**
     * Implicitly public static final.
     */
    String ID_KEY = "id";

    /**
     * Converts the java object to a JSON(net.sf.json.JSON) object.
     * @return JSON
     */
    JSON toJSON();

    /**
     * reconstructs the object from the data stored in the json object. This method gives back an instance of the object.
     * @param json
     * @return T
     * @throws ParseException 
     */
    T fromJSON(JSON json) throws ParseException;

}
