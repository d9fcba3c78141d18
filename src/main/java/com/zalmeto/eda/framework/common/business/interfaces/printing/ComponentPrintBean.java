package com.zalmeto.eda.framework.common.business.interfaces.printing;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;

import java.util.ResourceBundle;

/**
 * One row of name, type, object id and revision for a component in a printed table.
 */
@ProviderType
public class ComponentPrintBean {

	/**
	 * For accessing property file data.
	 */
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle(ComponentPrintBean.class.getPackage().getName()+".Bundle");	

	/** Name literal. */
	private String name;
	
	/** Type literal. */
	private String type;
	
	/** Obj literal. */
	private String objectId;
	
	/** Rev literal. */
	private String revision;

	/** Property names of this bean. */
	public static final String NAME_PROPERTY = "name";
	/**
	 * These names match the getters below, so a renamed field or getter must keep them in step.
	 */
	public static final String TYPE_PROPERTY = "type";
	public static final String OBJECTID_PROPERTY = "objectId";
	public static final String REVISION_PROPERTY = "revision";

	
	/**
	 * Headings are read from the Bundle once, at class load. A missing key throws
	 * MissingResourceException, and the class then fails to initialise.
	 */
	public static final String NAME_COL_HEADING = BUNDLE.getString("CPB_NAME_COL_HEADING");
	public static final String TYPE_COL_HEADING = BUNDLE.getString("CPB_TYPE_COL_HEADING");
	public static final String OBJECTID_COL_HEADING = BUNDLE.getString("CPB_OBJECTID_COL_HEADING");
	public static final String REVISION_COL_HEADING = BUNDLE.getString("CPB_REVISION_COL_HEADING");
	
	/**
	 * Default constructor.
	 */
	public ComponentPrintBean() {
		// Fields start as empty strings, so the getters return null only after a setter has been
		// given null.
		this.name = "";
		this.type = "";
		this.objectId = "";
		this.revision = "";
	}

	/**
	 * Builds a ComponentPrintBean based on a given component 
	 *
	 * @param iComponent - an instance of IComponent
	 */
	public ComponentPrintBean(IComponent iComponent) {		
		// Values are copied once here. Later changes to the component do not show in this bean.
		this.name = iComponent.getName();
		// The type column holds the component type's key, not a display label.
		this.type = iComponent.getComponentType().getComponentKey();
		this.objectId = iComponent.getObjectID();
		this.revision = iComponent.getRevision();
	}

	/**
	 * Returns the name property
	 *
	 * @return name value
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the type property.
	 *
	 * @return type
	 */
	public String getType() {
		return type;
	}

	/**
	 * Returns the Like Component Objectid data.
	 *
	 * @return object id
	 */
	public String getObjectId() {
		return objectId;
	}

	/**
	 * Returns the Revision.
	 *
	 * @return the revision
	 */
	public String getRevision() {
		return revision;
	}
	
	/**
	 * For name setting
	 * 
	 * @param name
	 */
	public void setName(String name){
		this.name = name;
	}
	
	/**
	 * For type setting
	 * 
	 * @param type
	 */
	public void setType(String type){
		this.type = type;
	}
	
	/**
	 * For OID setting
	 * 
	 * @param objectId
	 */
	public void setObjectId(String objectId){
		this.objectId = objectId;
	}

	/**
	 * For revision setting
	 * 
	 * @param revision
	 */
	public void setRevision(String revision){
		this.revision = revision;
	}
	
}
