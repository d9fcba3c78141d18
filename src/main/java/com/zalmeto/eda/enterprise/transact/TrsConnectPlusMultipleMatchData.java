/*
 * Read-only value for one multiple-match record: an XRD key with an applicant index, a type
 * identifier and a block number, all set by the constructor. When IbTrsConnectPlusDataImpl builds
 * it, -1 marks a number absent from the request and "" marks an absent key.
 */
package com.zalmeto.eda.enterprise.transact;

import java.io.Serializable;

public class TrsConnectPlusMultipleMatchData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String xrdKey;
	private long applicantIndex;
	private long typeID;
	private long blockNumber;

	public TrsConnectPlusMultipleMatchData(String xrdKey, long applicantIndex, long typeID, long blockNumber) {
		this.xrdKey = "";
		this.applicantIndex = -1;
		this.typeID = -1;
		this.blockNumber = -1;

		this.xrdKey = xrdKey;
		this.applicantIndex = applicantIndex;
		this.typeID = typeID;
		this.blockNumber = blockNumber;
	}

	public String getXRDKey() {
		return xrdKey;
	}

	public long getApplicantIndex() {
		return applicantIndex;
	}

	public long getTypeIdentifier() {
		return typeID;
	}

	public long getBlockNumber() {
		return blockNumber;
	}
}
