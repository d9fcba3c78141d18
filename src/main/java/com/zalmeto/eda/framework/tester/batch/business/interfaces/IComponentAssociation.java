/*
 * Groups one main string pair with a list of content string pairs, both readable and replaceable
 * through getters and setters, and gives the repository ID of the main component.
 */
package com.zalmeto.eda.framework.tester.batch.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.utils.Pair;

import java.util.List;

@ProviderType
public interface IComponentAssociation {

	public List<Pair<String,String>> getContent();
	
	public Pair<String,String> getMain();
	
	public void setMain(Pair<String,String> main);

	public void setContent(List<Pair<String,String>> content);
	
	/**
	 * Returns the mainComponentRepositoryId.
	 * @return This component association's main component repository ID.
	 */
	public String getMainComponentRepositoryId();
}
