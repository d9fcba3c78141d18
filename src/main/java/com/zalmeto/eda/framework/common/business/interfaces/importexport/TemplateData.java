package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IPair;
import com.zalmeto.eda.framework.common.business.interfaces.exceptions.EDABusinessException;
import com.zalmeto.eda.framework.common.business.interfaces.utils.Pair;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Class TemplateData - Data object that holds all the data from an Eclipse template.
 * 
 */
@ProviderType
public class TemplateData implements IImportData {

	static final long					serialVersionUID							= 1L;

	/**
	 * The first element holds folder data keyed by folder path, plus a "solution_info" entry. The
	 * second holds the artifact records.
	 */
	private IPair<Map<String, IAnacondImportData>, Set<IAnacondImportData>> processedImportData = null;

	private String tgtSolUuid;
	private String tgtSolGuid;
	private final String tgtFolderUuid;
	private String tgtNewArtifactName;

	private final String rootPath;
	private boolean folderPathUpdated = false;

	/**
	 * Both maps are filled lazily by initCommonFolderPaths.
	 */
	private Map<String, Integer> commonFolderPathLengths;
	private Map<String, Integer> commonFolderHeights;

	private final boolean isSolution;
	private final boolean isArchitect;
	private String templateBaseVersion = "";
	private TemplateVersionHistory versionHistory;

	/**
	 * Constructor
	 * 
	 * @param data
	 *            The template {@code byte[]}
	 * @param tgtSolGuid
	 *            The generated guid for the target solution.
	 * @param tgtSolUuid
	 *            The target solution uuid.
	 * @param tgtFolderUuid
	 *            The target folder uuid.
	 * @param tgtNewArtifactName
	 *            The target artifact name.
	 * @param isSolution
	 *            True if the template is a Solution Template
	 * @param isArchitect
	 *            True if the template is an Architect Template.
	 */
	public TemplateData(byte[] data, String tgtSolGuid, String tgtSolUuid, String tgtFolderUuid, String tgtNewArtifactName, boolean isSolution,
			boolean isArchitect) {
		final ByteArrayInputStream rawImportData = new ByteArrayInputStream(data);

		final StringBuilder sb = new StringBuilder();
		// This call fills sb with the template root path, so sb is read only after it returns.
		processedImportData = AnacondaImportUtil.getFolderImportData(sb, rawImportData);
		this.tgtSolGuid = tgtSolGuid;
		this.tgtSolUuid = tgtSolUuid;
		this.tgtFolderUuid = tgtFolderUuid;
		this.tgtNewArtifactName = tgtNewArtifactName;
		this.rootPath = sb.toString();
		this.isSolution = isSolution;
		this.isArchitect = isArchitect;

	}

	@Override
	public Map<String, IAnacondImportData> getFolderData() throws EDABusinessException {
		final Map<String, IAnacondImportData> ret;
		// Plain artifact templates return an empty map, so getPublishingPaths returns an empty
		// list for them and folder updates find nothing.
		if (isSolution || isArchitect) {
			ret = this.processedImportData.getFirst();
		} else {
			ret = Collections.emptyMap();
		}
		return ret;
	}

	@Override
	public Set<IAnacondImportData> getArtifactData() throws EDABusinessException {
		return this.processedImportData.getSecond();
	}

	@Override
	public String getTgtSolUuid() {
		return this.tgtSolUuid;
	}

	@Override
	public String getTgtSolGuid() {
		return this.tgtSolGuid;
	}

	@Override
	public String getTgtDomUuid() {
		return null;
	}

	@Override
	public String getTgtFolderUuid() {
		return this.tgtFolderUuid;
	}

	@Override
	public String getImportLabel() {
		return "";
	}

	@Override
	public String getImportComments() {
		return "";
	}

	@Override
	public String getTgtNewArtifactName() {
		return this.tgtNewArtifactName;
	}

	@Override
	public Enum<ImportParameters> getImportType() {
		return ImportParameters.TEMPLATE_IMPORT_TYPE;
	}

	/**
	 * @param tgtNewArtifactName
	 *            Sets the name of the imported artifact
	 */
	public void setTgtNewArtifactName(String tgtNewArtifactName) {
		this.tgtNewArtifactName = tgtNewArtifactName;
	}

	/**
	 * Updates the target folder UUID to all the artifact records
	 * 
	 * @param folderUuid
	 *            The new folder UUID
	 * 
	 * @throws EDABusinessException
	 *             if any failure occurs accessing the import data.
	 */
	public void updateToTargetFolderUuid(String folderUuid) throws EDABusinessException {
		Set<IAnacondImportData> aidSet = getArtifactData();
		for (IAnacondImportData iAnacondImportData : aidSet) {
			// Only artifact records get the new folder uuid; folder data is left unchanged.
			iAnacondImportData.setProperty("FOLDER_UUID", folderUuid);
		}
	}

	/**
	 * Updates the old folder path to the target folder path
	 * 
	 * @param targetFolderPath
	 *            The target folder path
	 * 
	 * @throws EDABusinessException
	 *             if any failure occurs accessing the import data.
	 */
	@SuppressWarnings("boxing")
	public void updateToTargetFolderPath(String targetFolderPath) throws EDABusinessException {
		// Paths are rewritten only once. replaceRootWithTarget strips by root segment count, so a
		// second pass would cut the wrong segments; a later call with another target is ignored.
		if (!folderPathUpdated) {
			updateArtifactData(targetFolderPath);
			updateFolderData(targetFolderPath);
			folderPathUpdated = true;
		}
	}

	/*
	 * To update the artifact data with the target folder path
	 * 
	 * @param targetFolderPath @throws EDABusinessException as required
	 */
	private void updateArtifactData(String targetFolderPath) throws EDABusinessException {
		Set<IAnacondImportData> artifacts = getArtifactData();
		for (IAnacondImportData iAnacondImportData : artifacts) {
			final String exportFolderPath;
			// In a solution template the path below the root is kept and selected_node is cleared.
			// Afterwards initCommonFolderPaths finds no focus node, so the height and length maps
			// must be read before this update to be filled.
			if (isSolution) {
				final String pathWithOldRoot = iAnacondImportData.getProperty("path");
				exportFolderPath = replaceRootWithTarget(pathWithOldRoot, targetFolderPath);
				iAnacondImportData.setProperty("selected_node", String.valueOf(false));
			} else {
				// Other templates put every artifact directly in the target folder.
				exportFolderPath = targetFolderPath;
			}
			iAnacondImportData.setProperty("path", exportFolderPath);
		}
	}

	/*
	 * To update the folder data with the target folder path
	 * 
	 * @param targetFolderPath @throws EDABusinessException as required
	 */
	private void updateFolderData(String targetFolderPath) throws EDABusinessException {
		final String ponromFolPropId = "path";

		if (isSolution) {
			Map<String, IAnacondImportData> oldFolders = getFolderData();
			Map<String, IAnacondImportData> newFolders = new HashMap<String, IAnacondImportData>();

			Iterator<Entry<String, IAnacondImportData>> it = oldFolders.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, IAnacondImportData> oldFolder = it.next();
				String oldFolderKey = oldFolder.getKey();

				// This entry is not a folder path and keeps its key and data unchanged.
				if ((oldFolderKey.compareTo("solution_info") == 0)) {
					newFolders.put(oldFolderKey, oldFolder.getValue());
				} else {
					String newFolderKey = replaceRootWithTarget(oldFolderKey, targetFolderPath);
					IAnacondImportData oldFolderData = oldFolder.getValue();

					updateFolderDataProperty(oldFolderData, targetFolderPath, ponromFolPropId);

					// Outbound publishing rule
					updateFolderPublishingRules(oldFolderData, targetFolderPath, false);
					// Inbound publishing rule
					updateFolderPublishingRules(oldFolderData, targetFolderPath, true);

					newFolders.put(newFolderKey, oldFolderData);
				}
			}

			// Only the folder map is replaced; the artifact set stays the same instance.
			updateFolderData(newFolders);
		}
	}

	/*
	 * Get the inbound and outbound publishing paths from the Imported template data
	 */
	public List<String> getPublishingPaths(boolean isInbound, String folderPath) throws EDABusinessException {
		List<String> rules = new ArrayList<>();

		String numLinksKey = isInbound ? "number_of_inbound_links"
				: "number_of_outbound_links";
		String linkPathKey = isInbound ? "publish_from_folder"
				: "publish_to_folder";

		IAnacondImportData folderEntry = getFolderData().get(folderPath);

		if (folderEntry != null) {
			// Throws NumberFormatException if the folder has no numeric count. An index with no
			// path adds null to the list.
			final int noOfPublishingRules = Integer.parseInt(folderEntry.getProperty(numLinksKey));

			for (int count = 1; count <= noOfPublishingRules; count++) {

				final String nextRulePath = linkPathKey + count;
				rules.add(folderEntry.getProperty(nextRulePath));
			}
		}

		return rules;
	}

	/*
	 * To update the inbound or outbound publishing rules with the target path
	 */
	private void updateFolderPublishingRules(IAnacondImportData oldFolderData, String targetFolderPath, boolean isInbound) {
		String numLinksKey = isInbound ? "number_of_inbound_links"
				: "number_of_outbound_links";
		String linkPathKey = isInbound ? "publish_from_folder"
				: "publish_to_folder";
		String linkTypeKey = isInbound ? "publish_from_folder_link_type"
				: "publish_to_folder_link_type";

		// Throws NumberFormatException if the count property is missing or not a number.
		final int noOfPublishingRules = Integer.valueOf(oldFolderData.getProperty(numLinksKey)).intValue();
		int noOfRulesRemoved = 0;

		// Rules are numbered from 1. Invalid rules are removed and later rules shift down to close
		// the gap. With 3 rules where rule 2 is invalid, rule 3 becomes rule 2 and the count
		// becomes 2.
		for (int count = 1; count <= noOfPublishingRules; count++) {
			final String nextRulePath = linkPathKey + count;
			final String nextRuleType = linkTypeKey + count;
			if (isPublishingRuleValid(oldFolderData.getProperty(nextRulePath))) {
				// The path is rewritten before renumbering, so the value moved below already
				// points under the target.
				updateFolderDataProperty(oldFolderData, targetFolderPath, nextRulePath);

				if (noOfRulesRemoved > 0) {
					int newCount = count - noOfRulesRemoved;
					String value = oldFolderData.getProperty(nextRulePath);
					oldFolderData.removeProperty(nextRulePath);
					oldFolderData.setProperty(linkPathKey + newCount, value);

					// The link type moves with its path so the two keep the same index.
					value = oldFolderData.getProperty(nextRuleType);
					oldFolderData.removeProperty(nextRuleType);
					oldFolderData.setProperty(linkTypeKey + newCount, value);
				}
			} else {
				oldFolderData.removeProperty(nextRulePath);
				oldFolderData.removeProperty(nextRuleType);
				noOfRulesRemoved++;
			}
		}
		if (noOfRulesRemoved > 0) {
			int newNoOfRules = noOfPublishingRules - noOfRulesRemoved;
			oldFolderData.removeProperty(numLinksKey);
			oldFolderData.setProperty(numLinksKey, String.valueOf(newNoOfRules));
		}
	}

	/*
	 * Publishing rule is invalid if its path is a part of, but not equal to, the template root path
	 */
	private boolean isPublishingRuleValid(String oldFolderPath) {
		// Drops a rule whose path is a proper substring of the root path. With root "a/b/c", a
		// rule "a/b" is dropped, while "a/b/c" and paths outside the root are kept. This is a
		// plain substring test, not a segment test.
		if (!(rootPath.contains(oldFolderPath) && !rootPath.equals(oldFolderPath))) {
			return true;
		}
		return false;
	}

	/*
	 * Replaces the old folder path with the target folder path for a given folder property
	 */
	private void updateFolderDataProperty(IAnacondImportData oldFolderData, String targetFolderPath, String propertyId) {
		final String oldPath = oldFolderData.getProperty(propertyId);
		if (oldPath != null) {
			final String newPath = replaceRootWithTarget(oldPath, targetFolderPath);
			oldFolderData.setProperty(propertyId, newPath);

		}
	}

	/*
	 * Replaces the template root path with the target folder path
	 */
	private String replaceRootWithTarget(String oldPath, String targetFolderPath) {
		// Drops as many leading segments as the root path has, without checking that they match,
		// and appends the rest under the target. With root "a/b", old path "a/b/c/d" and target
		// "x/y" the result is "x/y/c/d". StringTokenizer skips empty segments, so "a//b" counts as
		// two.
		StringBuilder newPath = new StringBuilder(targetFolderPath);
		StringTokenizer rootTokenized = new StringTokenizer(this.rootPath, "/"); //$NON-NLS-1$
		int noOfRootTokens = rootTokenized.countTokens();

		StringTokenizer stPath = new StringTokenizer(oldPath, "/"); //$NON-NLS-1$

		int count = 0;
		while (stPath.hasMoreTokens()) {
			String token = stPath.nextToken();
			if (++count > noOfRootTokens) {
				newPath.append("/"); //$NON-NLS-1$
				newPath.append(token);
			}
		}

		return newPath.toString();
	}

	/*
	 * Updates the target folder path
	 */
	private void updateFolderData(Map<String, IAnacondImportData> folderData) {

		final Set<IAnacondImportData> importItems = this.processedImportData.getSecond();
		this.processedImportData = new Pair<>(folderData, importItems);
	}

	/*
	 * Initiates the heights and lengths data structures.
	 */
	@SuppressWarnings("boxing")
	private void initCommonFolderPaths() throws EDABusinessException {

		// Built once. If no focus node is found, both maps stay empty but non-null and are never
		// recomputed.
		if ((this.commonFolderHeights == null) || (this.commonFolderPathLengths == null)) {
			this.commonFolderHeights = new HashMap<String, Integer>();
			this.commonFolderPathLengths = new HashMap<String, Integer>();

			String focusNodePath = null;

			for (IAnacondImportData anacondImportDatum : this.getArtifactData()) {
				String isFocusNode = anacondImportDatum.getProperty("selected_node");
				// If several artifacts are selected, the last one in iteration order becomes the
				// focus node.
				if (Boolean.valueOf(isFocusNode)) {
					focusNodePath = anacondImportDatum.getProperty("path");
				}
			}

			if (focusNodePath != null) {
				for (IAnacondImportData anacondImportDatum : this.getArtifactData()) {
					String nextNodePath = anacondImportDatum.getProperty("path");

					String commonPath = getCommonSolFolPath(focusNodePath, nextNodePath);

					// Artifacts are keyed by component_uuid and folders by their stripped path;
					// both go into the same maps.
					calculatePathLengthAndHeight(anacondImportDatum.getProperty("component_uuid"), removeSolFols(commonPath),
							removeSolFols(focusNodePath));
				}

				calculatePathLengthsAndHeightsForTemplateFolders(focusNodePath);

			}
		}
	}

	/*
	 * populate path lengths and heights data for all the template folders.
	 * 
	 * @param focusNodePath
	 */
	private void calculatePathLengthsAndHeightsForTemplateFolders(String focusNodePath) {
		for (IAnacondImportData anacondImportDatum : processedImportData.getFirst().values()) {
			String nextNodePath = anacondImportDatum.getProperty("path");
			if (nextNodePath != null) {
				String commonPath = getCommonSolFolPath(focusNodePath, nextNodePath);
				calculatePathLengthAndHeight(removeSolFols(nextNodePath), removeSolFols(commonPath), removeSolFols(focusNodePath));
			}
		}
	}

	/*
	 * Calculates the path lengths and heights for a given folder and the reference artifact.
	 * 
	 * @param nodeKey The key Projection path to an Artifact
	 * 
	 * @param commonPath
	 * 
	 * @param pathToFocusNode
	 */
	@SuppressWarnings("boxing")
	private void calculatePathLengthAndHeight(String nodeKey, String commonPath, String pathToFocusNode) {
		StringTokenizer tokenizer = new StringTokenizer(commonPath, "/"); //$NON-NLS-1$
		int commonFolderPathLength = tokenizer.countTokens();
		this.commonFolderPathLengths.put(nodeKey, commonFolderPathLength);

		tokenizer = new StringTokenizer(pathToFocusNode, "/"); //$NON-NLS-1$
		int focusNodeFolderPathLength = tokenizer.countTokens();
		int commonFolderHeight = 0;
		// The height never goes below 0. With common path "a/b" (length 2) and focus path
		// "a/b/c/d" (length 4), the height is 2.
		if (focusNodeFolderPathLength > commonFolderPathLength) {
			commonFolderHeight = focusNodeFolderPathLength - commonFolderPathLength;
		}
		this.commonFolderHeights.put(nodeKey, commonFolderHeight);
	}

	/*
	 * Strips out the initial two folders from the folder path
	 */
	private String removeSolFols(String path) {
		StringTokenizer tokenizer = new StringTokenizer(path, "/"); //$NON-NLS-1$
		int solsToRemoveCount = 2;
		StringBuilder pathWithNoSolsBuilder = new StringBuilder();
		int count = 0;
		while (tokenizer.hasMoreTokens()) {
			String folder = tokenizer.nextToken();
			// Drops the first two segments, so "s/g/f1/f2" gives "f1/f2". A path with two or fewer
			// segments gives "".
			if (++count > solsToRemoveCount) {
				if (count != (solsToRemoveCount + 1)) {
					pathWithNoSolsBuilder.append("/"); //$NON-NLS-1$
				}
				pathWithNoSolsBuilder.append(folder);
			}
		}
		return pathWithNoSolsBuilder.toString();
	}

	/*
	 * Returns the leading folder path tokens the two paths have in common.
	 */
	private String getCommonSolFolPath(String pathToFocusArtifact, String pathToOtherArtifact) {

		String nextOtherPathToken;
		String nextTargetPathToken;
		StringTokenizer tokenizedTargetPath = new StringTokenizer(pathToFocusArtifact, "/"); //$NON-NLS-1$
		final StringTokenizer tokenizedOtherPath = new StringTokenizer(pathToOtherArtifact, "/"); //$NON-NLS-1$

		StringBuilder commonPathFromRoot = new StringBuilder();

		// Segments are compared position by position and matching stops at the first
		// mismatch, so "a/b/c" and "a/x/c" give "a".
		while (tokenizedTargetPath.hasMoreTokens() && tokenizedOtherPath.hasMoreTokens()) {
			nextTargetPathToken = tokenizedTargetPath.nextToken();
			nextOtherPathToken = tokenizedOtherPath.nextToken();
			if (nextTargetPathToken.equals(nextOtherPathToken)) {
				commonPathFromRoot.append(nextTargetPathToken);
				commonPathFromRoot.append("/"); //$NON-NLS-1$
			} else {
				break;
			}
		}
		int indexOfLastSeperator = commonPathFromRoot.lastIndexOf("/"); //$NON-NLS-1$
		// The two paths must share at least their first segment; otherwise
		// lastIndexOf gives -1 and deleteCharAt throws StringIndexOutOfBoundsException.
		commonPathFromRoot = commonPathFromRoot.deleteCharAt(indexOfLastSeperator);
		return commonPathFromRoot.toString();
	}

	/**
	 * This maintains a map between {@link IAnacondImportData} and the numerical distance from the importing artefact 'up' to
	 * the points of common data. So for example; you would expect to see the parent Artefact with a common height of 0,
	 * children with 1, grandchildren with two etc etc, but an external artefact that just references the parent would have a
	 * common height of 1, but its grand child would have 3; a reference to the 'other' grandchild of the parent artefact would
	 * show 4 (up to the common folder and back down again).
	 * 
	 * @return The relevant map.
	 * @throws EDABusinessException
	 *             if any failure occurs accessing the import data.
	 */
	public Map<String, Integer> getCommonFolderHeights() throws EDABusinessException {
		initCommonFolderPaths();
		return this.commonFolderHeights;
	}

	/**
	 * This maintains a map between {@link IAnacondImportData} and the common path length between the import data and the target
	 * solution being imported into
	 * 
	 * @return The relevant map.
	 * 
	 * @throws EDABusinessException
	 *             if any failure occurs accessing the import data.
	 */
	public Map<String, Integer> getCommonFolderPathLengths() throws EDABusinessException {
		initCommonFolderPaths();
		return this.commonFolderPathLengths;
	}

	/**
	 * This allows the import to set the importing target solution.
	 * <p>
	 * All reference to the old solution must have been extracted from the artefact data in the Trim file.
	 * 
	 * @param solUuid
	 *            The uuid
	 */
	@Override
	public void setTgtSolUuid(String solUuid) {
		// Null or empty values are rejected. The field is write-once: a non-empty value from the
		// constructor also makes this throw IllegalStateException.
		if (solUuid == null || solUuid.isEmpty()) {
			throw new IllegalArgumentException(ImportExportResourceHelper.getMessage("illegal.settarget.value.key")); //$NON-NLS-1$
		} else {
			if (this.tgtSolUuid == null || this.tgtSolUuid.isEmpty()) {
				this.tgtSolUuid = solUuid;
			} else {
				throw new IllegalStateException(ImportExportResourceHelper.getMessage("illegal.settarget.state.key")); //$NON-NLS-1$
			}
		}
	}

	/**
	 * This allows the export to set the SGUID of the solution being exported; this will not localise the projection paths as
	 * this may/may not be the same solution as has been stashed.
	 * 
	 * @param solGuid
	 *            the generated SGUID of the solution being exported. Must be none null; not empty
	 */
	@Override
	public void setTgtSolGuid(String solGuid) {
		// The same write-once rule as setTgtSolUuid applies to the solution guid.
		if (solGuid == null || solGuid.isEmpty()) {
			throw new IllegalArgumentException(ImportExportResourceHelper.getMessage("illegal.settarget.value.key")); //$NON-NLS-1$
		} else {
			if (this.tgtSolGuid == null || this.tgtSolGuid.isEmpty()) {
				this.tgtSolGuid = solGuid;
			} else {
				throw new IllegalStateException(ImportExportResourceHelper.getMessage("illegal.settarget.state.key")); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Always returns null.
	 */
	@Override
	public String getRootPath() {
		return null;
	}

	/**
	 * This returns whether the import data is a Solution Template
	 * 
	 * @return The isSolution flag
	 */
	public boolean isSolution() {
		return isSolution;
	}

	/**
	 * Get Eclipse code version the template based on.
	 * 
	 * @return The Eclipse code version as a String
	 */
	public String getTemplateBaseVersion() {
		return templateBaseVersion;
	}

	/**
	 * Set Eclipse code version the template based on.
	 * 
	 * @param templateBaseVersion
	 *            Eclipse code version
	 */
	public void setTemplateBaseVersion(String templateBaseVersion) {
		this.templateBaseVersion = templateBaseVersion;
	}

	/**
	 * Get Template version history.
	 * 
	 * @return The {@link TemplateVersionHistory}
	 */
	public TemplateVersionHistory getVersionHistory() {
		return this.versionHistory;
	}

	/**
	 * Set Template version history.
	 * 
	 * @param versionHistory
	 *            The {@link TemplateVersionHistory}
	 */
	public void setVersionHistory(TemplateVersionHistory versionHistory) {
		this.versionHistory = versionHistory;
	}

	/**
	 * Get Template root path.
	 * 
	 * @return Template root path as a String
	 */
	public String getTemplateRoot() {
		// This is the root path parsed in the constructor, unlike getRootPath, which returns null.
		return rootPath;
	}

}
