/*
 * JPA entity for the link between a branch and a group, keyed by the pair of ids through
 * BranchAssociationId, with flags for hierarchical and default links. Named queries find links by
 * both ids, by group, by branch, or the default link of a group. The id strings and the Branch and
 * Group references are separate fields, so code changing one must keep the other in step.
 * writeAsXML and readFromXML carry the ids and flags, not the entity references.
 */
package com.zalmeto.eda.framework.security.model.internal;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.lang.StringEscapeUtils;

@Entity
@Table(name = "EDA_BRANCH_GROUP_ASSOC")
@NamedQueries(value = {
                       @NamedQuery(name = "BranchAssociation.find",
                                   query = "SELECT BA FROM BranchAssociation BA WHERE BA.groupId = :groupId AND BA.branchId = :branchId"),
					   @NamedQuery(name = "BranchAssociation.findAllFromGroup",
                                   query = "SELECT BA FROM BranchAssociation BA WHERE BA.groupId = :groupId"),
					   @NamedQuery(name = "BranchAssociation.findAllFromBranch",
                                   query = "SELECT BA FROM BranchAssociation BA WHERE BA.branchId = :branchId"),
                       @NamedQuery(name = "BranchAssociation.findDefault",
                                   query = "SELECT BA FROM BranchAssociation BA WHERE BA.groupId = :groupId AND BA.byDefault = true"),

})
@IdClass(BranchAssociationId.class)
@ProviderType
public class BranchAssociation implements Serializable
{
    private static final long serialVersionUID = 105987987654L;

    private String branchId;
    private String groupId;

	private Branch branch;
	private Group group;

    // With property access, JPA names these properties hierarchical and byDefault after the
    // is-getters, so findDefault's BA.byDefault refers to this flag.
    private boolean isHierarchical = false;
    private boolean isByDefault = false;

    public BranchAssociation()
    {}

    // Both branch and group must be non-null, as their ids are read here to fill the key fields.
    public BranchAssociation( Branch branch, Group group, boolean hierarchical, boolean aDefault )
    {
        this.branch = branch;
        this.branchId = branch.getId();
		this.group = group;
        this.groupId = group.getId();
        this.isHierarchical = hierarchical;
        this.isByDefault = aDefault;
    }

    @Id
    public String getBranchId()
    {
        return branchId;
    }
    // Changes only the key string; the branch reference is not updated to match.
    public void setBranchId(String branchId)
    {
        this.branchId = branchId;
    }

    @Id
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	@ManyToOne
	@PrimaryKeyJoinColumn(name="BRANCH_ID", referencedColumnName="ID")
	public Branch getBranch()
    {
        return branch;
    }
    public void setBranch( Branch branch )
    {
        this.branch = branch;
    }

	@ManyToOne
	@PrimaryKeyJoinColumn(name="GROUP_ID", referencedColumnName="ID")
	public Group getGroup()
	{
		return group;
	}

	public void setGroup(Group group)
	{
		this.group = group;
	}

	public boolean isHierarchical()
    {
        return isHierarchical;
    }
    public void setHierarchical( boolean hierarchical )
    {
        this.isHierarchical = hierarchical;
    }

    public boolean isByDefault()
    {
        return isByDefault;
    }
    public void setByDefault( boolean byDefault )
    {
        this.isByDefault = byDefault;
    }

    public void writeAsXML(final XMLStreamWriter writer ) throws XMLStreamException
    {
        writer.writeStartElement( "branchAssociation" );

		writer.writeStartElement( "groupId" );
		// escapeXml comes on top of the writer's own escaping, and readFromXML undoes it with
		// unescapeXml, so both sides must keep the extra step. For example, the id a&b is stored
		// as a&amp;amp;b.
		writer.writeCharacters( StringEscapeUtils.escapeXml( getGroupId() ) );
		writer.writeEndElement(); // groupId

        writer.writeStartElement( "branchId" );
        // Same extra escaping as groupId, undone by unescapeXml in readFromXML.
        writer.writeCharacters( StringEscapeUtils.escapeXml( getBranchId() ) );
        writer.writeEndElement();

        writer.writeStartElement( "isByDefault" );
        // Boolean.toString writes exactly true or false, which parseBoolean reads back unchanged.
        writer.writeCharacters( Boolean.toString( isByDefault() ) );
        writer.writeEndElement();

		writer.writeStartElement( "isHierarchical" );
		writer.writeCharacters( Boolean.toString( isHierarchical() ) );
		writer.writeEndElement();

        writer.writeEndElement(); // branchAssociation
    }

    public void readFromXML( final XMLStreamReader streamReader ) throws XMLStreamException
    {
        // Missing or unknown elements leave their fields as they were; the branch and group
        // references are never set here, only their ids.
        while(streamReader.hasNext())
        {
            streamReader.next();
            if ( streamReader.getEventType() == XMLStreamReader.START_ELEMENT )
            {
                String elemName = streamReader.getLocalName();
                // getElementText leaves the reader on the child's end tag, so the END_ELEMENT case
                // below is reached only at the enclosing element's end.
                String value = streamReader.getElementText();

				if( "groupId".equals( elemName) )
				{
					this.setGroupId(StringEscapeUtils.unescapeXml( value ));
					continue;
				}

                if( "branchId".equals( elemName) )
                {
                    this.setBranchId(StringEscapeUtils.unescapeXml( value ));
                    continue;
                }

                if ( "isByDefault".equals( elemName) )
                {
                    // parseBoolean yields false for any text other than true in any letter case,
                    // so a malformed flag becomes false instead of failing.
                    this.setByDefault( Boolean.parseBoolean( value ) );
                    continue;
                }

                if ( "isHierarchical".equals( elemName) )
                {
                    this.setHierarchical( Boolean.parseBoolean( value ) );
                }
            }
            else if ( streamReader.getEventType() == XMLStreamReader.END_ELEMENT )
            {
                break;
            }
        }
    }
}
