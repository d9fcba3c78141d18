/*
 * Builds bracketed, readable text dumps of an ATB request vector and an ATB response for debug
 * logging. The two package-visible entry points each create a StringBuilder and pass it down to
 * private helpers, which append to that same builder instead of returning text, so the order of
 * calls fixes the order of the output. Null or empty arrays are written as the NULL_VALUE marker,
 * while arrays passed to Arrays.toString print as "null" when absent. Entries of a repeated
 * element are appended back to back with no separator between them.
 */
package com.zalmeto.eda.enterprise.atb.camel.processor;

import com.zalmeto.transact.proxy.ws.atb.ATBResponseType;
import com.zalmeto.transact.proxy.ws.atb.ApplicantType;
import com.zalmeto.transact.proxy.ws.atb.CallATBRequestType;
import com.zalmeto.transact.proxy.ws.atb.CallATBRequestTypeVector;
import com.zalmeto.transact.proxy.ws.atb.CallATBResponseType;
import com.zalmeto.transact.proxy.ws.atb.DataSourceInputType;
import com.zalmeto.transact.proxy.ws.atb.DataType;
import com.zalmeto.transact.proxy.ws.atb.DatasourceSegmentsInputType;
import com.zalmeto.transact.proxy.ws.atb.DatasourceSegmentsResponseType;
import com.zalmeto.transact.proxy.ws.atb.DatasourceType;
import com.zalmeto.transact.proxy.ws.atb.FieldType;
import com.zalmeto.transact.proxy.ws.atb.PulledDataType;
import com.zalmeto.transact.proxy.ws.atb.SegmentInputType;
import com.zalmeto.transact.proxy.ws.atb.SegmentResponseType;

import java.util.Arrays;

class ATBLog
{
	/**
	 * Marker appended in place of a null or zero-length array, so both cases read the same in the
	 * log.
	 */
	private static final String NULL_VALUE = "<null>";

	/**
	 * Expects a non-null vector, since execute rejects a null one before calling this. Each
	 * request entry is written by printCallATBRequestTypeParameter, then its datasources, then the
	 * profile, system and virtual datasource names; the "]" at the end of that chain closes the
	 * "CallATBRequestType [" opened by the helper.
	 */
	StringBuilder printRequestParameter(final CallATBRequestTypeVector request) {
		StringBuilder sb = new StringBuilder();
		
		sb.append("CallATBRequestTypeVector [requests=");
		if (request.getRequests()!=null && request.getRequests().length!=0) {
			for (CallATBRequestType callATBRequestType : request.getRequests()) {
				printCallATBRequestTypeParameter(callATBRequestType, sb);
				sb.append(", datasources=");
				if (callATBRequestType.getDatasources()!=null && callATBRequestType.getDatasources().length!=0)
					printApplicantTypeRequestParameter(callATBRequestType, sb);
				else
					sb.append(NULL_VALUE);
				
				sb.append(", profile_name=").append(callATBRequestType.getProfile_name())
					.append(", system_name=").append(callATBRequestType.getSystem_name())
					.append(", virtual_datasource_name=").append(callATBRequestType.getVirtual_datasource_name()).append("]");
			}
		}
		else
			sb.append(NULL_VALUE);
		// The transaction id follows all request entries, and the final "]" closes the outer
		// CallATBRequestTypeVector bracket.
		sb.append(", transaction_id="+request.getTransaction_id())
			.append("]");
		
		return sb;
	}
	
	/**
	 * Takes Object, so anything can be passed in; a value that is not a CallATBResponseType, null
	 * included, fails the instanceof check and raises AssertionError.
	 */
	StringBuilder printResponseParameter(final Object object) {
		if (!(object instanceof CallATBResponseType))
			throw new AssertionError("Not a CallATBResponseType");
		
		StringBuilder sb = new StringBuilder();
		CallATBResponseType callATBResponseType = (CallATBResponseType)object;
		sb.append("CallATBResponseType [response=");
		if (callATBResponseType.getResponse() != null && callATBResponseType.getResponse().length != 0) {
			for (ATBResponseType atbResponseType : callATBResponseType.getResponse()) {
				sb.append("ATBResponseType [attributes=").append(atbResponseType.getAttributes())
					.append(", code=").append(atbResponseType.getCode()).append(", datasource_segments=");
				if (atbResponseType.getDatasource_segments()!=null && atbResponseType.getDatasource_segments().length!=0) {
					for (DatasourceSegmentsResponseType responseType : atbResponseType.getDatasource_segments()) {
						printDatasourceSegmentResponseType(responseType, sb);
					}						
				} 
				else
					sb.append(NULL_VALUE);
				sb.append(", message="+atbResponseType.getMessage()+
						", pulled_data=");
				// The whole pulled-data array is handed over so printPullDataType applies the
				// null-or-empty check itself.
				PulledDataType[] p= atbResponseType.getPulled_data();
				printPullDataType(p, sb);
			}
		}
		else 
			sb = sb.append(NULL_VALUE);
		sb.append(", transaction_id="+callATBResponseType.getTransaction_id())
			.append("]");
		return sb;
	}
	
	private void printCallATBRequestTypeParameter(
			final CallATBRequestType callATBRequestType,
			final StringBuilder sb) {
		// Arrays.toString yields "null" for a missing attribute array, so attributes never show
		// NULL_VALUE. The bracket opened here is left open for printRequestParameter to close
		// after the names.
		sb.append("CallATBRequestType [attributes="
				+ Arrays.toString(callATBRequestType.getAttributes()));
		sb.append(", datasource_segments=");
		// The closing bracket of each segments entry is appended in both of its branches.
		if (callATBRequestType.getDatasource_segments()!=null && callATBRequestType.getDatasource_segments().length!=0) {
			for (DatasourceSegmentsInputType dsit: callATBRequestType.getDatasource_segments()) {
				sb.append("DatasourceSegmentsInputType [name="+dsit.getName()+", segments=");
				SegmentInputType[] segmentInputTypes = dsit.getSegments();
				if (segmentInputTypes!=null && segmentInputTypes.length!=0) {
					for (SegmentInputType segmentInputType : segmentInputTypes) {
						sb.append("SegmentInputType [fields=").append(Arrays.toString(segmentInputType.getFields()))
							.append(", name=").append(segmentInputType.getName()).append("]");
					}
					sb.append("]");
				} else 
					sb.append(NULL_VALUE+ "]");
			}
		} else 
			sb.append(NULL_VALUE);
	}
		
	/**
	 * Called only with a non-empty datasources array. For each ApplicantType it writes its
	 * applicants, each a DatasourceType with data id, inputs and raw array, and closes the entry
	 * with the applicant name.
	 */
	private void printApplicantTypeRequestParameter(
			final CallATBRequestType callATBRequestType, 
			final StringBuilder sb) {
		if (callATBRequestType.getDatasources()==null) {
			sb.append("ApplicantType [null]");
			return;
		}
		
		for (ApplicantType applicantType: callATBRequestType.getDatasources()) {
			sb.append("ApplicantType [applicants=");
			if (applicantType.getApplicants()!=null && applicantType.getApplicants().length!=0) {
				DatasourceType[] datasourceTypes = applicantType.getApplicants();
				if (datasourceTypes==null) {
					sb.append("Applicants [null]");
					continue;
				}
				
				for (DatasourceType datasourceType : datasourceTypes) {
					sb.append("DatasourceType [data_id="+datasourceType.getData_id()
							+", datasource_inputs=");
					if (datasourceType.getDatasource_inputs()!=null && datasourceType.getDatasource_inputs().length!=0) {
						DataSourceInputType[] datasourceInputTypes = datasourceType.getDatasource_inputs();
						for (DataSourceInputType datasourceInputType : datasourceInputTypes) {
							// A null element inside a non-empty inputs array gets its own marker
							// instead of being dereferenced.
							if (datasourceInputType==null) 
								sb.append("DataSourceInputType [null]");
							else
								sb.append("DataSourceInputType [name=")
									.append(datasourceInputType.getName())
									.append(", value=").append(datasourceInputType.getValue()).append("]");
						}
					} else 
						sb.append(NULL_VALUE);
					sb.append(", raw="+Arrays.toString(datasourceType.getRaw())+"]");
				}
			}
			else
				sb.append(NULL_VALUE);
			sb.append(", name="+applicantType.getName()+ "]");
		}
	}
	
	/**
	 * Each SegmentResponseType becomes "[fields=... FieldType entries ..., name=...]", and the
	 * trailing "]" closes the DatasourceSegmentsResponseType bracket whether or not segments were
	 * present.
	 */
	private void printDatasourceSegmentResponseType(final DatasourceSegmentsResponseType dsrt, final StringBuilder sb) {
		sb.append("DatasourceSegmentsResponseType [name="
				+ dsrt.getName() + ", segments=");
		if (dsrt.getSegments() != null && dsrt.getSegments().length != 0) {
			for (SegmentResponseType segmentResponseType : dsrt
					.getSegments()) {
				sb.append("[fields=");
				if (segmentResponseType.getFields() != null && segmentResponseType.getFields().length != 0) {
					for (FieldType fieldType : segmentResponseType
							.getFields()) {
						sb.append("FieldType [name=").append(
								fieldType.getName()).append(", values=")
								.append(
										Arrays.toString(fieldType
												.getValues()))
								.append("]");
					}
				} else 
					sb.append(NULL_VALUE);
				
				sb.append(", name=" + segmentResponseType.getName()+ "]");
			}
		} else
			sb.append(NULL_VALUE);
		sb.append("]");
	}
	
	/**
	 * Each pulled item is written as applicant and data followed by "]"; a null or empty array
	 * appends only NULL_VALUE.
	 */
	private  void printPullDataType(final PulledDataType[] pulledDataTypes, final StringBuilder sb) {
		if (pulledDataTypes != null && pulledDataTypes.length != 0) {
			for (PulledDataType pulledDataType : pulledDataTypes) {
				sb.append("applicant=").append(pulledDataType.getApplicant()).append(", data=");
				if (pulledDataType.getData() != null && pulledDataType.getData().length != 0) {
					for (DataType dataType : pulledDataType.getData()) {
						sb.append("DataType [code=").append(dataType.getCode())
							.append(", data=").append(Arrays.toString(dataType.getData()))
							.append(", datasource_name=").append(dataType.getDatasource_name())
							.append(", message=").append(dataType.getMessage())
							.append(", reference=").append(dataType.getReference()).append("]");
					}
				} else
					sb.append(NULL_VALUE);
				sb.append("]");
			}
		} else
			sb.append(NULL_VALUE);
	}
}
