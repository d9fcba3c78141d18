package com.zalmeto.eda.scm.model.interfaces.server.responses;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.scm.model.interfaces.IScmFolder;
import com.zalmeto.eda.scm.model.interfaces.IScmMetaData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serializable so a response can be sent whole; every collection below is created empty in the
 * constructor and is never null.
 */
@ConsumerType
public class DeleteServerResponse implements Serializable {

	private static final long serialVersionUID = 20160212113204L;

	private final List<IScmMetaData> metaDatas;
	private final List<IScmFolder> folders;

	/**
	 * Map key: component Unique ID/ObjID that cannot be deleted.<BR>
	 * Map value: components (Unique IDs/ObjIDs) that keep using the key-component in current solution<BR>
	 */
	private final Map<String, Set<String>> componentsUsedInSolution;
	
	/**
	 * Map key: component Unique ID/ObjID that cannot be deleted.<BR>
	 * Map value: components (Unique IDs/ObjIDs) that keep using the key-component in the recycle bin<BR>
	 */
	private final Map<String, Set<String>> componentsUsedInRecycle;

	/**
	 * Marker stored as the dependency of a component that cannot be deleted because it is used by a solution
	 * opened by another user.<BR>
	 */
	public static final String	USED_BY_ANOTHER_USER = "usedByAnotherUserKeyIdentifier";

	public DeleteServerResponse() {
		metaDatas = new ArrayList<>();
		folders = new ArrayList<>();
		componentsUsedInSolution = new HashMap<>();
		componentsUsedInRecycle = new HashMap<>();
	}

	/**
	 * Copies the given elements into this response's own lists, so later changes to the argument
	 * lists are not seen here. A null list throws NullPointerException.
	 */
	public DeleteServerResponse(List<IScmMetaData> metaDatas, List<IScmFolder> folders) {
		this();
		this.metaDatas.addAll(metaDatas);
		this.folders.addAll(folders);
	}

	/**
	 * Returns the live internal list, so anything the caller adds or removes changes this
	 * response.
	 */
	public List<IScmMetaData> getMetaDatas() {
		return metaDatas;
	}

	public List<IScmFolder> getFolders() {
		return folders;
	}

	public void addMetaDatas(List<IScmMetaData> metaDatas) {
		this.metaDatas.addAll(metaDatas);
	}

	public void addMetaData(IScmMetaData metaData) {
		metaDatas.add(metaData);
	}

	public void addFolders(List<IScmFolder> folders) {
		this.folders.addAll(folders);
	}

	public void addFolder(IScmFolder folder) {
		folders.add(folder);
	}

	/**
	 * Live internal map; each value set is shared with later add calls.
	 */
	public Map<String, Set<String>> getObjIdStillUsedInSolution() {
		return componentsUsedInSolution;
	}
	
	public Map<String, Set<String>> getObjIdStillUsedInRecycleBin() {
		return componentsUsedInRecycle;
	}
	
	/**
	 * Assign the information about components that prevent the delete of the given key-component in current solution
	 * 
	 * @param componentNotDeletedObjID key-component that cannot be deleted
	 * @param dependencyObjId component using key-component
	 */
	public void addComponentDependencyFromSolution(String componentNotDeletedObjID, String dependencyObjId) {
		// Creates the set on first use for a key. Repeated identical pairs are stored once because
		// the values are sets.
		Set<String> deps = componentsUsedInSolution.get(componentNotDeletedObjID);
		if (deps == null) {
			deps = new HashSet<>();
			componentsUsedInSolution.put(componentNotDeletedObjID, deps);
		}

		deps.add(dependencyObjId);
	}

	/**
	 * The given key-component cannot be deleted because is used by the solution that is opened by some other user.<BR>
	 * The components that prevent the delete are not provided, {@link DeleteServerResponse#USED_BY_ANOTHER_USER}
	 * is stored instead
	 * 
	 * @param componentNotDeletedObjID key-component that cannot be deleted
	 */
	public void addOtherUserDependencyFromSolution(String componentNotDeletedObjID) {
		Set<String> deps = componentsUsedInSolution.get(componentNotDeletedObjID);
		// The marker is added only when the key has no entry yet. If real dependencies were
		// recorded first, the marker is never added. A later addComponentDependencyFromSolution
		// adds real IDs into the set that already holds the marker.
		if (deps==null) {
			deps = new HashSet<>();
			deps.add(USED_BY_ANOTHER_USER);
			componentsUsedInSolution.put(componentNotDeletedObjID, deps);
		}
	}

	/**
	 * Assign the information about components that prevent the delete of the given key-component in recycle bin
	 * 
	 * @param componentNotDeletedObjID key-component that cannot be deleted
	 * @param dependencyObjId component using key-component
	 */
	public void addComponentDependencyFromRecycleBin(String componentNotDeletedObjID, String dependencyObjId) {
		Set<String> deps = componentsUsedInRecycle.get(componentNotDeletedObjID);
		if (deps == null) {
			deps = new HashSet<>();
			componentsUsedInRecycle.put(componentNotDeletedObjID, deps);
		}

		deps.add(dependencyObjId);
	}
}
