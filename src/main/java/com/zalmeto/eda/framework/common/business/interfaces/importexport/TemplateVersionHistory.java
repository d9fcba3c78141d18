package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import com.zalmeto.eda.framework.common.business.interfaces.importexport.RichVersionInfo.Status;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;

/**
 * This class holds the history of all the versions generated for an import export process.
 * when the process is executed the state may change depending on the state of the components
 * in the repository and the recycle bin
 *
 */
public class TemplateVersionHistory implements Serializable
{
	/**
	 * Unique id for serialization
	 */
	private static final long serialVersionUID = 20170705104243L;
	
	/**
	 * Decide which is the new state of a component inside the component history snapshot
	 * items(eg 1.1, 1.2, ...) and the current state of the component in the repository.
	 * When a new version must be created holds the state of the Recycle bin, this matrix 
	 * decides which state to keep in order to store in the history the proper information
	 */
	private static final RichVersionInfo.Status[][] STATE_MATRIX =
			new RichVersionInfo.Status[RichVersionInfo.Status.values().length + 1][RichVersionInfo.Status.values().length + 1];
	
	/**
	 * Length of the enum represented as int
	 */
	private static final int STATUS_ENUM_LENGTH = RichVersionInfo.Status.values().length;
	
	/**
	 * Every state is represented as ordinal of the enum and the indexes used for the array
	 * has those values
	 */
	static {
		//Index used for a missing (null) state
		int iNA = STATUS_ENUM_LENGTH;
		// This block must stay below STATUS_ENUM_LENGTH. Static initializers run in textual order,
		// so above it that field would still read 0 and the missing-state index would clash with
		// the first ordinal. Cells not assigned here stay null, and getUpdatedState reports null
		// as an invalid transition.
		int iNew = RichVersionInfo.Status.NEW.ordinal();
		int iDel = RichVersionInfo.Status.DELETED.ordinal();
		int iMod = RichVersionInfo.Status.MODIFIED.ordinal();
		int iUnc = RichVersionInfo.Status.UNCHANGED.ordinal();
		int iRB = RichVersionInfo.Status.RB.ordinal();
		

		//A new entry stays new unless it is deleted
		STATE_MATRIX[iNew][iNew] = null;
		// The row is the state accumulated so far and the column is the state found in the next
		// scanned version; the cell is the new accumulated state. For example, NEW then MODIFIED
		// stays NEW, and NEW then DELETED becomes DELETED.
		STATE_MATRIX[iNew][iDel] = RichVersionInfo.Status.DELETED;
		STATE_MATRIX[iNew][iUnc] = RichVersionInfo.Status.NEW;
		STATE_MATRIX[iNew][iMod] = RichVersionInfo.Status.NEW;
		STATE_MATRIX[iNew][iNA]  = null;
		STATE_MATRIX[iNew][iRB]  = RichVersionInfo.Status.NEW;
		
		
		//Cannot be anything after a DELETED state apart from a missing or recycle bin entry
		STATE_MATRIX[iDel][iNew] = null;
		STATE_MATRIX[iDel][iDel] = null;
		STATE_MATRIX[iDel][iUnc] = null;
		STATE_MATRIX[iDel][iMod] = null;
		//The current state has no more that need to be checked because is the last one
		//so we can keep the same state of comparing with the special entry
		STATE_MATRIX[iDel][iNA] = RichVersionInfo.Status.DELETED;
		// Once DELETED, only absence or a recycle bin entry keeps the result; any later presence
		// of the component is invalid.
		STATE_MATRIX[iDel][iRB] = RichVersionInfo.Status.DELETED;

		
		//The only states that override a modified entry are deleted and recycle bin
		STATE_MATRIX[iMod][iNew] = null;
		STATE_MATRIX[iMod][iDel] = RichVersionInfo.Status.DELETED;
		STATE_MATRIX[iMod][iUnc] = RichVersionInfo.Status.MODIFIED;
		STATE_MATRIX[iMod][iMod] = RichVersionInfo.Status.MODIFIED;
		STATE_MATRIX[iMod][iNA]  = null;
		// A component that is MODIFIED and then missing from a later scanned version yields null,
		// which fails the diff.
		STATE_MATRIX[iMod][iRB]  = RichVersionInfo.Status.RB;

		
		//Unchanged doesn't override anything
		STATE_MATRIX[iUnc][iNew] = null;
		STATE_MATRIX[iUnc][iDel] = RichVersionInfo.Status.DELETED;
		STATE_MATRIX[iUnc][iUnc] = RichVersionInfo.Status.UNCHANGED;
		STATE_MATRIX[iUnc][iMod] = RichVersionInfo.Status.MODIFIED;
		STATE_MATRIX[iUnc][iNA]  = null;
		STATE_MATRIX[iUnc][iRB]  = RichVersionInfo.Status.RB;
		
		//Is the current state not anything is possible apart as last state a new and everything
		//else is not possible. A deleted state on the impex side means that is present only in
		//the current repository
		STATE_MATRIX[iNA][iNew] = RichVersionInfo.Status.NEW;
		STATE_MATRIX[iNA][iDel] = null;
		STATE_MATRIX[iNA][iUnc] = null;
		STATE_MATRIX[iNA][iMod] = null;
		STATE_MATRIX[iNA][iNA]  = null;
		STATE_MATRIX[iNA][iRB]  = null;
		
		//A recycle bin entry stays in the recycle bin while it is still there or missing
		STATE_MATRIX[iRB][iRB]  = RichVersionInfo.Status.RB;
		STATE_MATRIX[iRB][iNA]  = RichVersionInfo.Status.RB;
	}
	
	
	/**
	 * The identifier of this history
	 */
	private String identifier;
	
	
	/**
	 * All the versions organized by the snapshot
	 */
	private final Map<Integer, TemplateVersionSnapshot> versionToSnapshot;
	
	


	/**
	 * The identifier stays null until setIdentifier is called; snapshots added before that keep a
	 * null history id.
	 */
	public TemplateVersionHistory() {
		versionToSnapshot = new HashMap<>();
	}

	/**
	 * add a new version to the history, automatically it adds the identifier and a version to the records
	 * @param tvs the data to save
	 */
	public void addTemplateVersionSnapshot(TemplateVersionSnapshot tvs) {
		tvs.getTemplateUsedRevision();
		
		// The history id is copied at add time, so a later setIdentifier does not reach snapshots
		// already added. Version keys come from the map size, so they run 1, 2, 3… without gaps;
		// adding to a history of 4 gives version 5.
		tvs.setTemplateVersionId(identifier);
		
		//compute the next primary key for the version
		final int nextVersion = versionToSnapshot.size() + 1;
		
		//set into the object
		tvs.setInternalVersion(nextVersion);
		
		//save the reference
		versionToSnapshot.put(nextVersion, tvs);
	}
	
	
	/**
	 * @return Identifer of this history of the templates of version
	 * 
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * Set the current identifier
	 * 
	 * @param identifier the Identifier of this history of versioned template
	 */
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	
	/**
	 * @param version the version wanted
	 * @return the TemplateVersion identifed by that version
	 */
	public TemplateVersionSnapshot getHistoryVersion(Integer version) {
		// Returns null for a version that was never added; valid keys run from 1 to the number of
		// snapshots.
		return versionToSnapshot.get(version);
	}
	
	/**
	 * @return the immutable collection of all the versions in the history
	 */
	public Collection<TemplateVersionSnapshot> getAllHistoryVersion() {
		// This view is read-only but live, and it iterates in HashMap order, not necessarily
		// version order.
		return Collections.unmodifiableCollection(versionToSnapshot.values());
	}
	
	/**
	 * No longer supported.
	 * @param version the version of the TemplateVersionSnapshot wanted
	 * @return always null
	 */
	@Deprecated
	public String getComponentRevision(Integer version) {
		return null;
	}
	
	/**
	 * @return get the last version in time and numeric order
	 */
	public TemplateVersionSnapshot getLastHistoryVersion() {
		// This relies on keys being contiguous from 1, so the highest key equals the size. An
		// empty history looks up 0 and gets null.
		return versionToSnapshot.get(versionToSnapshot.size());
	}
	
	/**
	 * @return true if was used auto stamping for this template
	 */
	public boolean isTrackingActivate() {
		// Returns false for an empty history.
		return getLastHistoryVersion() != null && getLastHistoryVersion().isTrackingActivated();
	}
	
	/**
	 * Compute the difference from 2 versions after one import/export process occurred.
	 * This means that the states stored inside represents the result of the 2 template
	 * combination so the result is NEW, DELETED, MODIFIED, UNCHANGED or RB.
	 * 
	 * @param vSource the source version mandatory. If vSource > vTarget the differences is a reverse order
	 * @param vTarget the target version mandatory
	 * 
	 * @return the difference computed; when both versions are equal every element is UNCHANGED
	 * 
	 * @throws IllegalArgumentException if vSource or vTarget doesn't belong to this history object
	 * @throws IllegalStateException if the states of a component cannot be merged
	 */
	public TemplateVersionSnapshot getDiffBetweenVersions(int vSource, int vTarget) {
		//Ensure to operate on the same history
		if (!versionToSnapshot.containsKey(vSource)) {
			// Any version outside 1..size is rejected, including 0 and negative values.
			throw new IllegalArgumentException("Versions supplied not existing in the history: " + vSource);
		}
		if (!versionToSnapshot.containsKey(vTarget)) {
			throw new IllegalArgumentException("Versions supplied not existing in the history: " + vTarget);
		}
		
		//Shortcuts
		if (vSource == vTarget) {
			//The difference is a copy of the source with every element unchanged
			return generateUnchangedSnapshot(versionToSnapshot.get(vSource));
		}
		
		//The following terminology is used across this method:
		// - matrix means the structure used in a linear way to save and retrieved the data
		// - array means the java array. The java array is placed horizontally and represents a
		//   component across all the versions that are contained in the diff
		
		//Direction of the scan
		final boolean sourceLowerThanTarget = vSource < vTarget;
		
		//initial setup
		final Integer constSize;
		//the initial index of the first version to take into account
		Integer padding;
		// A forward scan covers vSource+1..vTarget. For example, 2→5 gives constSize 3 and reads
		// versions 3, 4 and 5; the source snapshot itself is not read.
		if (sourceLowerThanTarget) {
			//list array size
			constSize = vTarget - vSource;
			//initial instance
			padding = Integer.valueOf(vSource + 1);
		}
		else {
			// A reverse scan covers vSource down to vTarget+1. For example, 5→2 gives constSize 3
			// and reads 5, 4, 3, with NEW and DELETED mirrored by addStatusToHelper.
			constSize = vSource - vTarget;
			padding = Integer.valueOf(vSource);
		}
		
		
		//The all status list for all the found templates in the version.
		//The element should be the RichVersionInfo and State is an helper over the array.
		//This map associates the templateIdentifiers to the array. Every index of this array
		//is the state computed by the Matrix at the index of the padding. or ordered value over the vertical.
		//EG: templateId = [NEW, DELETED, NEW, UNCHANGED]
		//-el 0 = NEW value of the first ocurrunce of the template found in the original state
		//-el 1 = DELETED value of the second ocurrunce of the template found in the original state
		//-el 2 = NEW ...
		//-el 3 = UNCHANGED found in the original state
		//N.B. this means that in VersionA or VersionB there is   A   etc etc
		//-------------------------------------------------------------
		//| versionX   | A | A | B | B | A | C| B[index]             |
		//| versionY   | X | X | X | Y | Z | Z | C[index]            |
		//| versionZ   | X | L | P | P | P | L | D[index]           |
		//-------------------------------------------------------------
		//Way to analyse the matrix is vertical. A current state merge from left to right
		//The rich version info kept is the last one found in the scan
		//だから  : D[3] = X, L, P, L
		//        : B[0] = A, X, X
		//        : C[2] = B, Z, L
		
		//the matrix for this time sequence. This is the output and the output elements is a bean
		//that holds all the data for the component across the version and the computed current
		//differance for this applyiance from left to rigt (it is not V N^2)
		final Map<String, StateComputeHelper> allStates = new HashMap<String, StateComputeHelper>();
		
		//To limit scanning through all the matrix I used a trick, we use the fact that the whole
		//traversing is vertical to count how many versions a template appears in a version. If
		//a template doesn't appear in a version we put define every version for this template
		//as null or not existing
		for (int i = 0; i < constSize.intValue(); i++) {
			//Some element doesn't appear in this version. A subtraction between keys is: (R - K)U(K - R)
			final Set<String> remainings = new HashSet<String>(allStates.keySet());
			
			//version is already incremented
			final TemplateVersionSnapshot tvsCurrent = versionToSnapshot.get(padding);

			//Map the state in the matrix
			for (Entry<String, RichVersionInfo> entry : tvsCurrent.getAllVersionsByTemplateObjectId()) {
				// A template seen for the first time gets a helper; its earlier slots stay null
				// and fold as the missing state.
				final String templateId = entry.getKey();
				
				//Remove from the complement K
				remainings.remove(templateId);
				
				//Store in the matrix the state for this element
				addStatusToHelper(allStates, templateId, entry.getValue(), constSize, i, sourceLowerThanTarget);
			}
			
			// Templates seen in an earlier scanned version but absent from this one get null at
			// index i. For example, NEW followed by absence folds to null and the diff fails.
			for (String key : remainings) {
				StateComputeHelper helper = allStates.get(key);
				helper.addStatus(null, i);
			}
			
			// One version is read per iteration, so exactly constSize snapshots are read.
			if (sourceLowerThanTarget) {
				//increment the element to scan
				++padding;
			}
			else {
				//decrement the element to scan
				//s > t just decrees. The yield must be a reverse order from target to source
				--padding;
			}
		}
		
		// Throws IllegalStateException if any template's states cannot be folded through
		// STATE_MATRIX.
		return createTemplateVersionSnapshot(allStates);
	}


	/**
	 * Create a full self containing version
	 * @param allStates the map containing all the states
	 * @return the object with all the states for evry object
	 */
	private TemplateVersionSnapshot createTemplateVersionSnapshot(Map<String, StateComputeHelper> allStates) {
		//The add orderering doesn't matter for this template cause is not used the iterator
		final TemplateVersionSnapshot result = new TemplateVersionSnapshot();
		
		//Scan all the map
		for (Entry<String, StateComputeHelper> entry : allStates.entrySet()) {
			final StateComputeHelper helper = entry.getValue();
			
			//add the status
			final RichVersionInfo mergedRvi = helper.getMergedRichVersionInfo();
			// Null means some step of the fold had no entry in STATE_MATRIX, e.g. [NEW, missing].
			// The whole diff is abandoned and no partial result is returned.
			if (mergedRvi == null) {
				throw new IllegalStateException("Invalid state for component id: " + entry.getKey());
			}
			// The result is keyed by the template object id of the last RichVersionInfo seen, so
			// each template appears once.
			result.addVersionInfo(mergedRvi);
		}
		
		return result;
	}


	/**
	 * Update fromState to the next state toState
	 * 
	 * @param stateFrom the state from where to start the update. Can be null
	 * @param stateTo the state to transit. Can be null
	 * @return the new status or null if is not valid
	 */
	private static RichVersionInfo.Status getUpdatedState(Status stateFrom, Status stateTo) {
		//normalize the calls
		final int iFrom = stateFrom == null ? STATUS_ENUM_LENGTH : stateFrom.ordinal();
		// Null maps to the extra last row/column of STATE_MATRIX, which is reserved for a missing
		// state.
		final int iTo = stateTo == null ? STATUS_ENUM_LENGTH : stateTo.ordinal();
		
		return STATE_MATRIX[iFrom][iTo];
	}

	/**
	 * Add a status (a RichVersionInfo) to a key inside the helper.
	 * 
	 * @param allStates the map of all the status by a key 
	 * @param templateId the key of the status to addd
	 * @param rvi the status
	 * @param size the size of the array
	 * @param index the index of the element
	 * @param forward if from the current version to the subsequent item in the array
	 */
	private void addStatusToHelper(Map<String, StateComputeHelper> allStates, String templateId, RichVersionInfo rvi, Integer size, int index, boolean forward) {
		// One helper per template id, holding constSize slots with one slot per scanned version.
		StateComputeHelper helper = allStates.get(templateId);
		//When there is no helper we need to create it
		if (helper == null) {
			helper = new StateComputeHelper(size);
			allStates.put(templateId, helper);
		}
		//Store the last rich version info to store all the data from it
		helper.setRichVersionInfo(rvi);
		//If you are scanning the matrix in the reverse space we need to invert some element in order to correct represent the result
		//if the source version is lower then the target we are moving forward or otherwise
		final Status state = convertStateIfRequired(rvi.getState(), forward);
		//store the status
		helper.addStatus(state, index);
		// Notes accumulate in scan order, one line per scanned version that contains the template.
		helper.concatReleaseNote(rvi);
	}
	
	/**
	 * The names is xxx lower that yyyy means that the version goes forward in time or
	 * vice versa. This helper allow to invert the state if the version goes from the higher
	 * to the lower
	 * 
	 * @param state the state to mirror
	 * @param forward if true do nothing, if false return the "symetric state"
	 * @return the state properly switched
	 */
	private RichVersionInfo.Status convertStateIfRequired(RichVersionInfo.Status state, boolean forward) {
		//Shortcut is easy
		if (forward) {
			return state;
		}
		//Invert the state
		switch (state) {
		// Walking backwards, an addition reads as a removal and vice versa; MODIFIED, UNCHANGED
		// and RB keep their meaning.
		case DELETED:
			return RichVersionInfo.Status.NEW;
		case NEW:
			return RichVersionInfo.Status.DELETED;
		default:
			break;
		}
		//In any other case can be applied that state
		return state;
	}

	/**
	 * Create a tvs with all the file UNCHANGED. This method doesn't use the method from 
	 * TemplateVersionSnapshot
	 * 
	 * @param tvs the template used as pattern
	 * @return the snapshot with all the elements with the UNCHANGED state
	 */
	private TemplateVersionSnapshot generateUnchangedSnapshot(TemplateVersionSnapshot tvs) {
		final TemplateVersionSnapshot result = new TemplateVersionSnapshot();
		//Scan all the elements
		for (Entry<String, RichVersionInfo> entry : tvs.getAllVersionsByTemplateObjectId()) {
			// A fresh RichVersionInfo per entry means setting UNCHANGED does not change the state
			// held by the history's stored snapshot.
			final RichVersionInfo rviCopy = new RichVersionInfo();
			rviCopy.setValues(entry.getValue());
			rviCopy.setState(RichVersionInfo.Status.UNCHANGED);
			result.addVersionInfo(rviCopy);
		}
		return result;
	}
	
	
	/**
	 * Correctly instanciate the state list
	 *
	 */
	private class StateComputeHelper {
		/**
		 * The last rvi found in the map to store all the properties
		 */
		private RichVersionInfo rvi;
		/**
		 * The element field that holds the array state. In some case are null states and this
		 * doesn't represent a NA like state but only that this element was not found in the 
		 * all the version objects therefore are not used in the matrix computation
		 */
		private final RichVersionInfo.Status[] statusList;
		
		/**
		 * The global note for this component
		 */
		private final StringBuilder golbalNote;

		/**
		 * Create an array of the designed size
		 * @param size the size of the array
		 */
		StateComputeHelper(int size) {
			this.golbalNote = new StringBuilder("");
			// One slot per scanned version; every slot is null until addStatus fills it.
			this.statusList = new RichVersionInfo.Status[size];
		}

		/**
		 * Update a status to the array and at the index
		 *
		 * @param state the state to assign
		 * @param index the index of the state update
		 */
		void addStatus(RichVersionInfo.Status state, int index) {
			statusList[index] = state;
		}
		
		/**
		 * Save the template object last, means the rvi and so the last name
		 * @param rvi the rich version info to save
		 */
		void setRichVersionInfo(RichVersionInfo rvi) {
			this.rvi = rvi;
		}
		
		/**
		 * Merge all the states and return a merged richVersionInfo using the last object as container
		 * If the merged state is not valid return null
		 * @return the last state and the last object
		 */
		RichVersionInfo getMergedRichVersionInfo() {
			//The first state is the most useful one and the most important
			RichVersionInfo.Status stateFrom = statusList[0];
			// This is a left fold over the slots; a single-slot array returns its only state
			// without consulting the matrix. For example, [UNCHANGED, MODIFIED, RB] goes
			// UNCHANGED→MODIFIED→RB.
			for (int to = 1; to < statusList.length; ++to) {
				RichVersionInfo.Status stateTo = statusList[to];
				
				stateFrom = getUpdatedState(stateFrom, stateTo);
			}
			
			//Invalid state
			if (stateFrom == null) {
				return null;
			}
			
			// A new object is built so the RichVersionInfo held by the scanned snapshot keeps its
			// state; its release note is replaced by the concatenated notes.
			RichVersionInfo result = new RichVersionInfo();
			result.setValues(rvi);
			result.setState(stateFrom);
			result.setReleaseNote(golbalNote.toString());
			
			return result;
		}
		
		/**
		 * Add a not to the rich version info
		 * @param rvi that contain the note to append 
		 */
		void concatReleaseNote(RichVersionInfo rvi) {
			final String currentNote = rvi.getReleaseNote();
			//split the string to print. The internal version is 0 once removed
			final int internal = rvi.getInternalVersion();
			// Internal version 3 gives the line "1.3: <note>", and a deleted entry with internal
			// version 0 gives "1.0: …". A null note is appended as the text "null".
			final String currVersion = "1." + internal;
			//Append all
			this.golbalNote.append(currVersion).append(": ").append(currentNote).append("\n");
		}
		
	}


	/**
	 * Uses the same two fields as equals, so equal histories hash alike; snapshot equality decides
	 * whether the maps are equal.
	 */
	@Override
	public int hashCode() {
		int hash = 3;
		hash = 59 * hash + Objects.hashCode(this.identifier);
		hash = 59 * hash + Objects.hashCode(this.versionToSnapshot);
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final TemplateVersionHistory other = (TemplateVersionHistory) obj;
		if (!Objects.equals(this.identifier, other.identifier)) {
			return false;
		}
		if (!Objects.equals(this.versionToSnapshot, other.versionToSnapshot)) {
			return false;
		}
		return true;
	}

	
	
}
