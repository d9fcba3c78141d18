/*
 * JPA entity linking an application id to a Branch in the EDA_LNKAPP_BRANCH table, with a creation
 * date. Its named queries find the link for one application and branch, or delete every link of a
 * branch. The date is copied on the way in and on the way out, so callers never share the stored
 * Date object.
 */
package com.zalmeto.eda.framework.security.model.internal;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.model.persistence.AbstractPersistentObject;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Entity
@Table(name = "EDA_LNKAPP_BRANCH")
@NamedQueries({ @NamedQuery(name = "ApplicationBranch.find", query = "SELECT T FROM ApplicationBranch T WHERE T.lnkAppId = :lnkAppId AND T.branch$Entity = :branch") ,
				@NamedQuery(name = "ApplicationBranch.deleteAllFromBranch", query = "DELETE FROM ApplicationBranch T WHERE T.branch$Entity = :branch") })
@ProviderType
public class ApplicationBranch extends AbstractPersistentObject
{
	private static final long serialVersionUID = 20120831103616L;

	private Branch branch$Entity;
	private Long lnkAppId;
	private Date sysCreateDate;


	public ApplicationBranch()
	{}

	@Deprecated
	public ApplicationBranch(Branch branch, Long lnkAppId)
	{
		this.branch$Entity = branch;
		this.lnkAppId = lnkAppId;
	}

	// sysCreateDate must be non-null here because getTime() is called on it; use setSysCreateDate
	// when the date may be null.
	public ApplicationBranch( final Branch branch, Long lnkAppId, Date sysCreateDate )
	{

		branch$Entity = branch;
		this.lnkAppId = lnkAppId;
		// we don't like side effect when manipulating date !
		this.sysCreateDate = new Date(sysCreateDate.getTime());
	}

	public ApplicationBranch( final ApplicationBranch applicationBranch )
	{
		// Branch's copy constructor copies name, description and a deep copy of the children but
		// not id or version, so both are set right after; the source must have a branch.
		final Branch copiedBranch = new Branch( applicationBranch.getBranch$Entity() );
		copiedBranch.setId( applicationBranch.getBranch$Entity().getId() );
		copiedBranch.setVersion( applicationBranch.getBranch$Entity().getVersion() );
		// The getter and the setter each copy the date, so the new object holds its own Date
		// instance.
		this.setSysCreateDate( applicationBranch.getSysCreateDate() );
		this.setLnkAppId( applicationBranch.getLnkAppId() );
		this.setBranch$Entity( copiedBranch );
		this.setId( applicationBranch.getId() );
		this.setVersion( applicationBranch.getVersion() );
	}

	@JoinColumn(name = "branchEntity_id")
	@ManyToOne
	public Branch getBranch$Entity()
	{
		return this.branch$Entity;
	}

	public void setBranch$Entity( final Branch entity )
	{
		this.branch$Entity = entity;
	}

	public Long getLnkAppId()
	{
		return this.lnkAppId;
	}

	public void setLnkAppId( final Long lnkAppId )
	{
		this.lnkAppId = lnkAppId;
	}

	@Column(name = "SYS_CREATEDATE")
	public Date getSysCreateDate ()
	{
		if (this.sysCreateDate != null) {
			// new Date to avoid side effect
			return new Date(this.sysCreateDate.getTime());
		}
		else {
			return null;
		}
	}

	public void setSysCreateDate ( final Date sysCreateDate )	{
		// we don't like side effect when manipulating date !
		this.sysCreateDate = sysCreateDate != null ? new Date(sysCreateDate.getTime()) : null;
	}
}
