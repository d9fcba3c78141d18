/*
 * Exposes an import's settings, held in a key-value map keyed by ImportParameters names, through
 * typed getters and two write-once setters. String getters read one map entry and return its text
 * form or null. The folder and artifact getters both call checkDataLoaded, which decodes the
 * IMPORT_DATA bytes (gzip-compressed Java serialization) into a pair and caches it in a transient
 * field. After one successful decode, later calls reuse that pair. The setters write back into the
 * same map, so they need it to be mutable.
 */
package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IPair;
import com.zalmeto.eda.framework.common.business.interfaces.exceptions.EDABusinessException;
import com.zalmeto.eda.framework.storage.interfaces.util.CustomObjectInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

/**
 * Wrapper class for import parameters, which takes care of ClassLoader for import data deserialization.
 *
 */
@ProviderType
public class ImportData implements IImportData {

    /**
     * class serial version UID.
     */
    static final long serialVersionUID = 1;

    /**
     * map with import parameters.
     */
    private final Map<String, Object> importParameters;

    /**
     * cache field for import data.
     */
    private transient IPair<Map<String, IAnacondImportData>, Set<IAnacondImportData>> folderImportData = null;

    /**
     * Constructor.
     *
     * @param importParameters map with import parameters as key-value pairs
     */
    public ImportData (Map<String, Object> importParameters) {
        // The map is stored by reference, so the setters change the caller's map and the caller's
        // later changes show up here.
        this.importParameters = importParameters;
    }

    public String getExportFileUrl () {
        return getStringParameterValue (ImportParameters.EXPORT_FILE_URL.name ());
    }

    @Override
    public String getTgtSolUuid () {
        return getStringParameterValue (ImportParameters.IMPORT_SOLUTION_UUID.name ());
    }

    @Override
    public String getTgtSolGuid () {
        return getStringParameterValue (ImportParameters.IMPORT_SOLUTION_GUID.name ());
    }

    @Override
    public String getTgtDomUuid () {
        return getStringParameterValue (ImportParameters.IMPORT_DOMAIN_UUID.name ());
    }

    @Override
    public String getImportLabel () {
        return getStringParameterValue (ImportParameters.IMPORT_LABEL.name ());
    }

    @Override
    public String getImportComments () {
        return getStringParameterValue (ImportParameters.IMPORT_COMMENTS.name ());
    }

    @Override
    public Map<String, IAnacondImportData> getFolderData () throws EDABusinessException {
        // The first element of the cached pair holds the folder map.
        checkDataLoaded ();
        return folderImportData.getFirst ();
    }

    @SuppressWarnings("unchecked")
    private void checkDataLoaded () throws EDABusinessException {
        // The cache is transient, so it is null both after construction and after this object is
        // deserialized, and the bytes are decoded again on first use.
        if (folderImportData == null) {
            byte[] data = (byte[]) importParameters.get (ImportParameters.IMPORT_DATA.name ());
            // The streams are stacked as raw bytes, then gzip decompression, then object reading
            // that resolves classes through this class's loader. Try-with-resources closes all
            // three streams.
            try (ByteArrayInputStream bis = new ByteArrayInputStream (data);
                 GZIPInputStream gs = new GZIPInputStream (bis);
                 ObjectInputStream ois = new CustomObjectInputStream (gs, getClass ().getClassLoader ());) {
                // This cast is unchecked, so a stored object of another type fails only when
                // getFirst or getSecond results are used or cast.
                folderImportData = (IPair<Map<String, IAnacondImportData>, Set<IAnacondImportData>>) ois.readObject ();
            } catch (IOException | ClassNotFoundException ex) {
                // I/O and class-resolution failures become error "00104". The cache stays null, so
                // the next call tries to decode again.
                throw new EDABusinessException ("00104", ex, ex.getLocalizedMessage ());
            }
        }
    }

    @Override
    public Set<IAnacondImportData> getArtifactData () throws EDABusinessException {
        checkDataLoaded ();
        // The second element of the cached pair holds the artifact set.
        return folderImportData.getSecond ();
    }

    @Override
    public String getTgtFolderUuid () {
        return null;
    }

    @Override
    public String getTgtNewArtifactName () {
        return null;
    }

    @Override
    public Enum<ImportParameters> getImportType () {
        return ImportParameters.EXPERIAN_IMPORT_TYPE;
    }

    private String getStringParameterValue (String paramKey) {
        String paramStringValue = null;
        Object paramValue = importParameters.get (paramKey);
        // An absent key and a null value both give null. Any other value is turned into text, so
        // Integer 5 becomes "5".
        if (paramValue != null) {
            paramStringValue = paramValue.toString ();
        }
        return paramStringValue;
    }

    @Override
    public void setTgtSolUuid (String solUuid) {
        // The value can be written only once. A null or empty argument is rejected first. Then a
        // non-empty stored value causes an IllegalStateException, while a stored "" counts as
        // unset and is overwritten.
        if ((solUuid == null) || solUuid.isEmpty ()) {
            throw new IllegalArgumentException (ImportExportResourceHelper.getMessage ("illegal.settarget.value.key"));
        }
        String currentSolUuid = getTgtSolUuid ();
        if ((currentSolUuid != null) && !currentSolUuid.isEmpty ()) {
            throw new IllegalStateException (ImportExportResourceHelper.getMessage ("illegal.settarget.state.key"));
        }
        importParameters.put (ImportParameters.IMPORT_SOLUTION_UUID.name (), solUuid);
    }

    @Override
    public void setTgtSolGuid (String solGuid) {
        // These are the same rules as setTgtSolUuid, applied to the GUID key.
        if ((solGuid == null) || solGuid.isEmpty ()) {
            throw new IllegalArgumentException (ImportExportResourceHelper.getMessage ("illegal.settarget.value.key"));
        }
        String currentSolGuid = getTgtSolGuid ();
        if ((currentSolGuid != null) && !currentSolGuid.isEmpty ()) {
            throw new IllegalStateException (ImportExportResourceHelper.getMessage ("illegal.settarget.state.key"));
        }
        importParameters.put (ImportParameters.IMPORT_SOLUTION_GUID.name (), solGuid);
    }

    @Override
    public String getRootPath () {
        return getStringParameterValue (ImportParameters.ROOT_PATH.name ());
    }

}
