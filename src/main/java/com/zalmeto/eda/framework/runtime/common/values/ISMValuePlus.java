package com.zalmeto.eda.framework.runtime.common.values;

/**
 * An ISMValuePlus object is a SMValue object with one bit of additional information.
 */
public abstract class ISMValuePlus extends AbstractSMValue
{
    /**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = -246631776428474645L;

	/**
     * Abstract set method for the additional information object.
     *
     * @param data The data to be stored along with the actual ISMValue.
     */
    public abstract void setItemData(Object data);

    /**
     * Abstract get method for the additional information object.
     *
     * @return The additional information object.
     */
    public abstract Object getItemData();

}
