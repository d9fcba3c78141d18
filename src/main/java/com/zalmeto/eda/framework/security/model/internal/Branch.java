/*
 * JPA entity for a node in a tree of branches, stored in EDA_BRANCH with a parent link and an
 * eagerly loaded child set. addBranch and removeBranch keep both sides of the link in step and
 * refuse a move that would form a cycle. writeAsXML emits each branch as a flat element carrying
 * its parent id, and readFromXML reads one element back and returns that parent id so the caller
 * can relink. Two branches with the same parent id cannot share a name in the database.
 */
package com.zalmeto.eda.framework.security.model.internal;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.model.persistence.AbstractPersistentObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

@Entity
@NamedQueries(value = {
        @NamedQuery(
		        name = "Branch.findRoot",
		        query = "SELECT T FROM Branch T WHERE T.parent IS NULL"),
        @NamedQuery(
                name = "Branch.findGroups",
                query = "SELECT G FROM Group G, BranchAssociation BA WHERE G.id = BA.groupId AND BA.branch = :branch")
})
@Table(
		name = "EDA_BRANCH",
		uniqueConstraints = @UniqueConstraint( columnNames = {"name", "PARENT_ID"})
)
@ProviderType
public final class Branch extends AbstractPersistentObject
{
	private static final long serialVersionUID = -8723762317580594173L;

	private String name = "new branch";
	private String description = null;
	private Branch parent = null;
	private Set<Branch> children = new HashSet<>();

	public Branch()
	{

	}

	public Branch( String name )
	{
		setName(name);
	}

	// Copies name and description and recursively copies each child, attaching the copies through
	// addBranch so their parent is this copy; id, version and this copy's own parent stay unset.
	public Branch(Branch branch) {
		setName(branch.getName());
		setDescription(branch.getDescription());

		final Set<Branch> branches = branch.getChildren();
		if (branches != null) {
			for (Branch child : branches) {
				addBranch(new Branch(child));
			}
		}
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@JoinColumn(name = "CHILD_ID")
	public Set<Branch> getChildren()
	{
		return this.children;
	}

	public void setChildren( final Set<Branch> children )
	{
		this.children = children;
	}

	@Transient
	public boolean isLeaf()
	{
		return this.children.isEmpty();
	}

	public boolean addBranch( Branch branch )
	{
		if (branch == null || equals( branch ))
		{
			return false;
		}

		// Ancestor chain from this branch up to the root, this included; adding any of them as a
		// child would form a cycle. Example: root A with child B, B.addBranch(A) finds A in [B, A]
		// and returns false.
		List<Branch> parents = getParents();
		if ( !parents.contains( branch ))
		{
			// Returns true even when the branch was already a child; the parent is reassigned only
			// when the set actually grew.
			if ( children.add( branch ) )
			{
                final Branch p = branch.getParent();
                if (p != null) {
                    // Detaching from the old parent must come before setParent, because
                    // removeBranch clears the parent field and would otherwise undo the new link.
                    p.removeBranch(branch);
                }
				branch.setParent( this );
			}
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean removeBranch( Branch branch )
	{
		// The parent is cleared only when the branch really was a child, so removing a branch from
		// the wrong node leaves its parent untouched.
		if ( branch != null && children.remove( branch ) )
		{
			branch.setParent( null );
			return true;
		}
		else
		{
			return false;
		}
	}

	public String getDescription()
	{
		return this.description;
	}

	public void setDescription( String description )
	{
		this.description = description;
	}

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		// Null or empty names throw EmptyEntityNameException, including when called from
		// readFromXML or the copy constructor.
		if ((name == null) || name.isEmpty()) {
			throw new EmptyEntityNameException("branch");
		}
		this.name = name;
	}

	@ManyToOne( cascade =  {CascadeType.PERSIST, CascadeType.MERGE },
				targetEntity = Branch.class,
				fetch=FetchType.EAGER
	)
	@JoinColumn(name = "PARENT_ID")
	public Branch getParent()
	{
		return parent;
	}

	@Transient
	private List<Branch> getParents()
	{
		List<Branch> parents = new ArrayList<>();
		Branch p = this;
		while ( p != null )
		{
			parents.add( p );
			p = p.getParent();
		}
		return parents;
	}

	public void setParent( Branch parent )
	{
		this.parent = parent;
	}

	@Transient
	public boolean isRoot()
	{
		if ( parent == null )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public void writeAsXML( final XMLStreamWriter writer, final StringBuilder status ) throws XMLStreamException
	{
		writer.writeStartElement( "branch" );

		writer.writeStartElement( "id" );
		writer.writeCharacters( sanitizeText( getId() ) );
		writer.writeEndElement(); // id

		writer.writeStartElement( "name" );
		writer.writeCharacters( sanitizeText( name ) );
		writer.writeEndElement(); // name

		writer.writeStartElement( "description" );
		if (description != null) {
			writer.writeCharacters( sanitizeText( description ) );
		}
		writer.writeEndElement(); // description

		writer.writeStartElement( "parentId" );
		if (parent != null) {
			writer.writeCharacters( sanitizeText( parent.getId() ) );
		}
		writer.writeEndElement(); // parent ID

		// The branch element is closed before recursing, so children appear as sibling elements
		// linked only by parentId, in HashSet iteration order, which is not fixed.
		writer.writeEndElement(); // branch

		status.append( "Branch '" ).append( name ).append( "' done\n" );

		if (!children.isEmpty())
		{
			for (Branch b : children)
			{
				b.writeAsXML( writer, status );
			}
		}
	}

	public String readFromXML( final XMLStreamReader streamReader ) throws XMLStreamException
	{
		String parentElement = null;
		while( streamReader.hasNext() )
		{
			streamReader.next();
			if( streamReader.getEventType() == XMLStreamReader.START_ELEMENT )
			{
				String elemName = streamReader.getLocalName();
				// getElementText reads up to the child's end tag, so the next END_ELEMENT the loop
				// sees is the one closing the enclosing element, which ends reading.
				String value = unescapeText( streamReader.getElementText() );

				if( "name".equals( elemName) )
				{
					setName( value );
					continue;
				}

				if( "description".equals( elemName) )
				{
					setDescription( value );
					continue;
				}

				if( "id".equals( elemName) )
				{
					setId( value );
					continue;
				}

				if( "parentId".equals( elemName) )
				{
					// The parent is not resolved here; only its id text is returned, or null when
					// no parentId element was read.
					parentElement = value;
				}
			}
			else if( streamReader.getEventType() == XMLStreamReader.END_ELEMENT )
			{
				break;
			}
		}

		return parentElement;
	}


	/**
	 * Do minimum validation. Return true if Entity is valid.
	 *
	 * @return true if is valid
	 * @post {@code description.length() <= 255}
	 */
	@Override
	public boolean validate ()
	{
		boolean result = true;

		errorMessages.clear();
		if (name == null || name.isEmpty()){
			errorMessages.add("Name is mandatory");
			result = false;
		}

		if (name != null && name.length() > 255) {
			errorMessages.add("Name length > 255");
			result = false;
		}

		if (description != null && description.length() > 255) {
			errorMessages.add("Description length > 255, truncated");
			// Truncation does not make the result false: a 300-character description keeps its
			// first 255 characters, adds a message and still validates.
			description = description.substring(0, 255);
		}

		return result;
	}
}
