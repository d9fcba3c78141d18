/*
 * Models a deployment job as a component and UI bean holding deploy user, date and notes, edition
 * number, status and name, stop and encrypt flags, and a list of deployment definitions.
 * AbstractDeploymentJobReportHelper reads user, date and notes for the report header, and fills in
 * the user ID when it is null.
 */
package com.zalmeto.eda.component.deploymentjob.interfaces.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.binding.IUIBean;

import java.util.Date;
import java.util.List;

@ProviderType
public interface IDeploymentJob extends IComponent, IUIBean {


	/**
	 * Stop flag exposed for callers to set and query.
	 */
	public void setStop(boolean stop);
	
	public boolean isStop();
	
	public boolean isEncrypt();
	
	public void setEncrypt(boolean encrypt);
	
	public Date getDeployDate();

	public void setDeployDate(Date date);

	public String getDeployNotes();

	public void setDeployNotes(String name);

	public String getDeployUserID();

	public void setDeployUserID(String deployUserID);

	public int getEditionNumber();

	public void setEditionNumber(int editionNumber);

	/**
	 * Boxed Integer, so unlike the int edition number the status can be null.
	 */
	public Integer getEditionStatus();

	public void setEditionStatus(Integer status);

	/**
	 * Definitions are added one at a time and read back as a list.
	 */
	public void addDeploymentDefinition(IDeploymentDefinition deploymentDefinition);

	public List<IDeploymentDefinition> getDeploymentDefinitions();

	public String getEditionName();

	public void setEditionName(String editionName);

	/**
	 * Maps each constant to a bean property name string, for example DEPLOY_NOTES to
	 * "deployNotes".
	 */
	public enum PROPERTY {

        DEPLOYMENT_DEFINITIONS("deploymentDefinitions"), DEPLOY_NOTES ("deployNotes");

        /**
         * Set once in the constructor and only read afterwards.
         */
        private String propertyName;

        PROPERTY(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

}
