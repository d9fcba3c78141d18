package com.zalmeto.eda.framework.common.business.interfaces.persistence;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentLibraryCard;
import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentService;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Please use the IFrameworkDataHandler
 */
@Deprecated
public interface IComponentDataHandler extends IComponentService {

	
	/**
	 * Reads the component described by the LibraryCard from an inputstream.
	 * 
	 * @param libraryCard Card for the component
	 * @param stream to get content from
	 * 
	 */	
	public IComponent readComponentFromStream(IComponentLibraryCard libraryCard, InputStream stream) throws PersistenceException;
	
	/**
	 * Write out the component to an outputstream.  The outputstream is closed upon completion.
	 * 
	 * @param iComponent an IComponent instance
	 * @param outputStream to write out to
	 * 
	 */
	public void writeComponentToStream(IComponent iComponent, OutputStream outputStream) throws PersistenceException;

}
