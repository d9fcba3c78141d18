/*
 * Adapts a TrsConnectPlusData record to the IbTrsConnectPlusData view and forwards most calls
 * straight to it. The constructor parses the raw request once. A delimited request is split into
 * fields and a fixed one becomes a single-element list. The multiple-match request string is
 * broken into TrsConnectPlusMultipleMatchData records. Both lists are exposed read-only and are
 * not rebuilt if the wrapped record's request changes later. Response lists go the other way: they
 * are joined with the response delimiter into one string on the wrapped record.
 */
package com.zalmeto.eda.enterprise.transact;

import com.zalmeto.eda.enterprise.transact.utils.TrsConnectPlusHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IbTrsConnectPlusDataImpl implements IbTrsConnectPlusData, Serializable {
	private static final long serialVersionUID = 1L;

	private final TrsConnectPlusData trsConnectPlusData;
	private final List<String> requestDataList = new ArrayList<>();
	private final List<TrsConnectPlusMultipleMatchData> multipleMatchList = new ArrayList<>();

	public IbTrsConnectPlusDataImpl(TrsConnectPlusData trsConnectPlusData) {
		this.trsConnectPlusData = trsConnectPlusData;

		// Both parsing steps read from trsConnectPlusData, so they must run after it is assigned.
		setRequestData();

		setMultipleMatchData();
	}

	@Override
	public boolean isDelimitedTrsRequest() {
		// The wrapped record stores types upper-cased, so an exact match against the constant is
		// enough.
		return trsConnectPlusData.getTrsRequestType().equals(TrsConnectPlusDefs.DELIMITED_TYPE);
	}

	@Override
	public boolean isDelimitedTrsResponse() {
		return trsConnectPlusData.getTrsResponseType().equals(TrsConnectPlusDefs.DELIMITED_TYPE);
	}

	@Override
	public String getTrsRequestDelimiter() {
		return trsConnectPlusData.getTrsRequestDelimiter();
	}

	@Override
	public String getTrsResponseDelimiter() {
		return trsConnectPlusData.getTrsResponseDelimiter();
	}

	@Override
	public long getErrorCode() {
		return trsConnectPlusData.getErrorCode();
	}

	@Override
	public void setErrorCode(long code) {
		trsConnectPlusData.setErrorCode(code);
	}

	@Override
	public String getUserName() {
		return trsConnectPlusData.getUserName();
	}

	@Override
	public String getPassword() {
		return trsConnectPlusData.getPassword();
	}

	@Override
	public boolean isPasswordEncrypted() {
		return trsConnectPlusData.isPasswordEncrypted();
	}

	@Override
	public String getDataRequest() {
		return trsConnectPlusData.getDataRequest();
	}

	@Override
	public List<String> getRequestDataList() {
		// Read-only view of the fields parsed at construction; callers cannot add to or remove
		// from it.
		return Collections.unmodifiableList(requestDataList);
	}

	@Override
	public void setDataResponse(String data) {
		trsConnectPlusData.setDataResponse(data);
	}

	@Override
	public void setResponseDataList(List<String> dataList) {
		// Joins the list into one string with the response delimiter; for a fixed response type
		// the delimiter passed here is null.
		trsConnectPlusData
				.setDataResponse(TrsConnectPlusHelper.formatTextWithDelimiter(dataList, getTrsResponseDelimiter()));
	}

	@Override
	public void setDataErrorResponse(long code, String data) {
		trsConnectPlusData.setDataErrorResponse(code, data);
	}

	@Override
	public void setErrorResponseDataList(long code, List<String> dataList) {
		trsConnectPlusData.setDataErrorResponse(code,
				TrsConnectPlusHelper.formatTextWithDelimiter(dataList, getTrsResponseDelimiter()));
	}

	@Override
	public void setMultipleMatchXrdFiles(int number, String xrdFiles) {
		trsConnectPlusData.setMultipleMatchXrdFiles(number, xrdFiles);
	}

	@Override
	public void setDataXrdFiles(int number, String xrdFiles) {
		trsConnectPlusData.setDataXrdFiles(number, xrdFiles);
	}

	@Override
	public long getApplicationKey() {
		return trsConnectPlusData.getApplicationKey();
	}

	@Override
	public void setApplicationKey(long number) {
		trsConnectPlusData.setApplicationKey(number);
	}

	@Override
	public long getCBConnectPlusInstanceID() {
		return trsConnectPlusData.getCBConnectPlusInstanceID();
	}

	@Override
	public long getCBConnectPlusConnTimeout() {
		return trsConnectPlusData.getCBConnectPlusConnTimeout();
	}

	@Override
	public long getCBConnectPlusCommTimeout() {
		return trsConnectPlusData.getCBConnectPlusCommTimeout();
	}

	@Override
	public String getCharsetName() {
		return trsConnectPlusData.getCharsetName();
	}

	@Override
	public List<TrsConnectPlusMultipleMatchData> getMultipleMatchListToReprocess() {
		return Collections.unmodifiableList(multipleMatchList);
	}

	public TrsConnectPlusData getTrsConnectPlusData() {
		return trsConnectPlusData;
	}

	private void setRequestData() {
		// A null or empty request leaves requestDataList empty.
		if ((trsConnectPlusData.getDataRequest() == null) || trsConnectPlusData.getDataRequest().isEmpty()) {
			return;
		}

		if (isDelimitedTrsRequest()) {
			// parse string into array (delimited case)
			List<String> list = TrsConnectPlusHelper.getFieldValuesList(trsConnectPlusData.getDataRequest(),
					getTrsRequestDelimiter());
			// A null result from the helper is treated as no fields.
			if (list != null) {
				requestDataList.addAll(list);
			}
			return;
		}

		// For a fixed request the whole payload is kept as one element.
		requestDataList.add(trsConnectPlusData.getDataRequest());
	}

	private void setMultipleMatchData() {
		if ((trsConnectPlusData.getMultipleMatchRequest() == null)
				|| trsConnectPlusData.getMultipleMatchRequest().isEmpty()) {
			return;
		}

		String resolution = trsConnectPlusData.getMultipleMatchRequest();
		int length = resolution.length();

		int offset;
		int break_ = 0;

		// Splits on the record separator ','; each record runs from break_ to the next comma or
		// the end of the string. For example, "1_K_2_3_4_5,9_L_0_7_8_6" yields two records, for K
		// and L. A trailing comma adds no record, but a leading or doubled comma yields a record
		// with key "" and all numbers -1.
		while (break_ < length) {
			offset = resolution.indexOf(TrsConnectPlusDefs.TRS_MM_RECORD_SEPARATOR, break_) == -1 ? length
					: resolution.indexOf(TrsConnectPlusDefs.TRS_MM_RECORD_SEPARATOR, break_);

			multipleMatchList.add(getMultipleMatchData(resolution, break_, offset));

			break_ = offset + 1;
		}
	}

	/**
	 * Parses one record, from start (inclusive) to end (exclusive), into up to six '_'-separated
	 * fields. Field 1 is the key and every other field is parsed as a long; only fields 3, 4 and 5
	 * reach the result, as applicant index, type and block number. For example, "1_K_2_3_4_5"
	 * gives key K with 3, 4 and 5. Empty or missing fields stay -1 and the key stays "". Fields
	 * past the sixth are ignored. A non-numeric field other than the key throws
	 * NumberFormatException out of the constructor.
	 */
	private static TrsConnectPlusMultipleMatchData getMultipleMatchData(String resolutions, int start, int end) {

		String key = "";
		long[] value = { -1, -1, -1, -1, -1, -1 };

		int nb = 0;

		int break_ = start;

		int offset;

		while (((break_ < end) && (nb < 6))) {
			offset = resolutions.indexOf(TrsConnectPlusDefs.TRS_MM_DATA_SEPARATOR, break_);

			// The next '_' may lie in a later record, so the field is clamped to this record's
			// end.
			if ((offset == -1) || (offset > end)) {
				offset = end;
			}

			if (break_ < offset) {
				if (nb == 1) {
					key = resolutions.substring(break_, offset);
				} else {
					value[nb] = Long.parseLong(resolutions.substring(break_, offset));
				}
			}

			nb++;
			break_ = offset + 1;
		}

		return new TrsConnectPlusMultipleMatchData(key, value[3], value[4], value[5]);
	}
}
