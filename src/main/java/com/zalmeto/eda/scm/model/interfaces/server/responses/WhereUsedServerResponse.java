package com.zalmeto.eda.scm.model.interfaces.server.responses;

import aQute.bnd.annotation.ConsumerType;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Contain the information about where used URIs for both input and output characteristics.<BR>
 * The key of the main map is original URI of one characteristic forming the part of component where used.<BR>
 * Value is collection of where used URI + name of where used characteristic.
 */
@ConsumerType
public class WhereUsedServerResponse implements Serializable {

	private static final long serialVersionUID = 20161121114801L;

    /**
     * Null means the merged cache is stale. Being transient, it is also null after
     * deserialization, so the next generate call rebuilds it.
     */
    private transient Map<String, Set<String>> resultForOutputAndInputChars;
	private final Map<String, Set<String>> resultForInputChars;
	private final Map<String, Set<String>> resultForOutputChars;

	public WhereUsedServerResponse() {
		resultForOutputAndInputChars = new HashMap<>();
		resultForInputChars = new HashMap<>();
		resultForOutputChars = new HashMap<>();
	}

	/**
	 * Generate the map for input and output based on provided maps for both input and output.<BR>
	 * Once generated map is kept as internal representation of result to provide faster access.<BR>
	 * Note generated map is unmodifiable and any changes (generated places/optimization) will not change
	 * original/working map
	 * 
	 * @return generated unmodifiable map for input and output
	 */
	public Map<String, Set<String>> generateAndGetResultForOutputAndInputChars() {
		// Both setters reset this to null, so the merge reruns only after a change.
		if (resultForOutputAndInputChars==null) {//the map is null - it means recent changes
			resultForOutputAndInputChars = new HashMap<>();
			Set<String> newRef;
			Set<String> tmp;
			for (Map.Entry<String, Set<String>> entry : resultForOutputChars.entrySet()) {
				// Copies each set so that adding input places below does not change the sets in
				// resultForOutputChars. For example, output {A:[x]} plus input {A:[y], B:[z]}
				// gives {A:[x,y], B:[z]}.
				newRef = new HashSet<>(entry.getValue());
				resultForOutputAndInputChars.put(entry.getKey(), newRef);//add place there only output characteristic where used
			}

			for (Map.Entry<String, Set<String>> entry : resultForInputChars.entrySet()) {
			    tmp = resultForOutputAndInputChars.get(entry.getKey());
			    if (tmp==null) {//key not added before (e.g. in the code above)?
                    newRef = new HashSet<>(entry.getValue());
			        resultForOutputAndInputChars.put(entry.getKey(), newRef);//add place there only input characteristic where used
			    } else {
			        tmp.addAll(entry.getValue());
			    }
            }
		}
		// Only the outer map is read-only. The inner sets are the cached copies and stay
		// modifiable until the next setter call.
		return Collections.unmodifiableMap(resultForOutputAndInputChars);
	}

	/**
	 * Utility method to assign result for output characteristics
	 * 
	 * @param outputRes map with where used URIs for output characteristics
	 */
	public void setResultForOutputChars(Map<String, Set<String>> outputRes) {
		resultForOutputChars.clear();
		// putAll copies keys and set references, not the sets themselves, so the caller's sets
		// remain shared. A null map throws NullPointerException.
		resultForOutputChars.putAll(outputRes);
		resultForOutputAndInputChars = null;
	}

	/**
	 * Utility method to assign result for input characteristics
	 *
	 * @param inputMap map with where used URIs for input characteristics
	 */
	public void setResultForInputChars(Map<String, Set<String>> inputMap) {
		resultForInputChars.clear();
		resultForInputChars.putAll(inputMap);
		resultForOutputAndInputChars = null;
	}

	/**
	 * @return all places where used for input characteristics
	 */
	public Map<String, Set<String>> getResultForInputChars() {
		return Collections.unmodifiableMap(resultForInputChars);
	}
	
	/**
	 * @return all places where used for output characteristics
	 */
	public Map<String, Set<String>> getResultForOutputChars() {
		return Collections.unmodifiableMap(resultForOutputChars);
	}
}
