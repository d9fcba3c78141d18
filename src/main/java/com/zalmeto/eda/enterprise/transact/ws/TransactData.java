package com.zalmeto.eda.enterprise.transact.ws;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for transactData, including all the parameters and their types.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "transactData", propOrder = {
    "characteristic",
    "code",
    "desc",
    "workflow"
})
public class TransactData implements Serializable {

    // With nillable, a null entry in the list is written as an explicit nil element rather than
    // dropped.
    @XmlElement(nillable = true)
    protected List<Characteristic> characteristic;
    protected String code;
    protected String desc;
    protected String workflow;

    /**
     * Get characteristic configuration data
     * @return Gets the value of the characteristic property.
     */
    public List<Characteristic> getCharacteristic() {
        // There is no setter: this never returns null, and callers add or remove entries on the
        // returned live list. An empty list produces no characteristic elements.
        if (characteristic == null) {
            characteristic = new ArrayList<Characteristic>();
        }
        return characteristic;
    }

    /**
     * Get the value of the code property.
     * @return code
     */
    public String getCode() {
        return code;
    }

    /**
     * Sets the value of the code property.
     * @param value code
     */
    public void setCode(String value) {
        this.code = value;
    }

    /**
     * Get the value of the desc property.
     * @return desc
     */
    public String getDesc() {
        return desc;
    }

    /**
     * Sets the value of the desc property.
     * @param value desc
     */
    public void setDesc(String value) {
        this.desc = value;
    }

    /**
     * Get the value of the workflow property.
     * @return workflow
     */
    public String getWorkflow() {
        return workflow;
    }

    /**
     * Sets the value of the workflow property.
     * @param value workflow
     */
    public void setWorkflow(String value) {
        this.workflow = value;
    }

}
