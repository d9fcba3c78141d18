/*
 * Serializable link from a source folder id to a target folder id, tagged with a rule type that
 * can be changed.
 */
package com.zalmeto.eda.scm.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;

@ProviderType
public interface IScmPublicationLink extends Serializable
{
	public String getSourceFolderId();
	
	public String getTargetFolderId();

	public ScmRuleType getRuleType();

	public void setRuleType(ScmRuleType ruleType);
}
