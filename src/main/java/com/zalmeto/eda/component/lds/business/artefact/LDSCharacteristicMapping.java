/*
 * Persisted record that links a characteristic, identified by its UUID qualifier path, to the
 * logical data source it belongs to. Its fields are annotated for the storage framework as the
 * artifact name, the unique id, the LDS reference and the stored properties. An older string form
 * of the characteristic id can still be read. On first access, getCharacteristicQualifierId parses
 * that string into a path and then clears it, so only the path form remains in the object.
 */
package com.zalmeto.eda.component.lds.business.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristicMapping;
import com.zalmeto.eda.component.lds.business.interfaces.ILogicalDataSource;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.EdaVersion;
import com.zalmeto.eda.framework.storage.interfaces.annotation.Archived;
import com.zalmeto.eda.framework.storage.interfaces.annotation.ArtifactName;
import com.zalmeto.eda.framework.storage.interfaces.annotation.ArtifactReference;
import com.zalmeto.eda.framework.storage.interfaces.annotation.ArtifactUniqueId;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableArtifact;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableProperty;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

import java.io.Serializable;

/**
 * Used by the LDS artifact for persisting the mappings between characteristics and LDSs. 
 */
@StorableArtifact
@ProviderType
public class LDSCharacteristicMapping
        implements
            ILDSCharacteristicMapping,
            Serializable
{
    private static final long serialVersionUID = 1L;
    /** @deprecated should be archived - kept for backwards compatibility */
    @Deprecated
    @Archived
    @StorableProperty
    private String characteristicId;
    /**
     * This is the current form of the characteristic id; the getter fills it from the legacy
     * string field when it is null.
     */
    @StorableProperty
    private QualifierPath<UUIDQualifier> qualifierId;
    @ArtifactReference
    private ILogicalDataSource lds;
    @ArtifactName
    private String name;
    @ArtifactUniqueId
    private String repositoryID;

    public void setName( String name )
    {
        this.name = name;

    }

    public String getName()
    {
        return name;
    }

    public void setRepositoryID( String id )
    {
        this.repositoryID = id;
    }

    public String getRepositoryID()
    {
        return repositoryID;
    }



    public LDSCharacteristicMapping()
    {
        // empty zero argument constructor for serialisation
    }


    /**
     * The parameter named characteristicId is stored as the qualifier path, and the legacy string
     * field stays null.
     */
    public LDSCharacteristicMapping( QualifierPath<UUIDQualifier> characteristicId, ILogicalDataSource lds )
    {
        this.qualifierId = characteristicId;
        this.lds = lds;
    }


    @Override
    public QualifierPath<UUIDQualifier> getCharacteristicQualifierId()
    {
        // The path takes precedence. An object holding only the legacy string has it parsed with
        // QualifierPath.getQualifierPath, cached in qualifierId and cleared. Null is returned only
        // when neither form is set.
        if (qualifierId != null)
        {
            return qualifierId;
        }
        else if (characteristicId != null)
        {
            qualifierId = QualifierPath.getQualifierPath( UUIDQualifier.class, characteristicId );
            characteristicId = null;
            return qualifierId;
        }
        else
        {
            return null;
        }
    }


    @Override
    public void setCharacteristicQualifierId( QualifierPath<UUIDQualifier> characteristicId )
    {
        // Setting the path leaves any legacy string in place, but the getter ignores that string
        // once a path is present.
        this.qualifierId = characteristicId;
    }


    @Override
    public ILogicalDataSource getLds()
    {
        return lds;
    }


    @Override
    public void setLds( ILogicalDataSource lds )
    {
        this.lds = lds;
    }


    public void update( EdaVersion savedVersion, EdaVersion newVersion )
    {
        // no upgrade of this archive is required between versions
    }
}
