/*
 * Turns the bytes a MINA session has accumulated into TrsConnectPlusData objects, leaving the
 * parsing to TrsConnectPlusService.readRequest with the four settings given at construction. A
 * result without error goes to the next filter. A result carrying an error code is answered with a
 * header written straight back on the session, which is then closed.
 */
package com.zalmeto.eda.enterprise.transact.camel;

import com.zalmeto.eda.enterprise.transact.TrsConnectPlusData;
import com.zalmeto.eda.enterprise.transact.TrsConnectPlusService;
import com.zalmeto.eda.enterprise.transact.TrsErrorEnum;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IbTrsConnectPlusProtocolDecoder extends CumulativeProtocolDecoder {

	private static final Logger LOGGER = LoggerFactory.getLogger(IbTrsConnectPlusProtocolDecoder.class);

	private String trsRequestType = null;
	private String trsRequestDelimiter = null;
	
	private String trsResponseType = null;
	private String trsResponseDelimiter = null;

	public IbTrsConnectPlusProtocolDecoder(String trsRequestType, String trsRequestDelimiter, String trsResponseType, String trsResponseDelimiter) {
		this.trsRequestType = trsRequestType;
		this.trsRequestDelimiter = trsRequestDelimiter;
		this.trsResponseType = trsResponseType;
		this.trsResponseDelimiter = trsResponseDelimiter;
	}

	@Override
	protected boolean doDecode(IoSession session, ByteBuffer in, ProtocolDecoderOutput out) throws Exception {
		LOGGER.info("[BEGIN] IbTrsConnectPlusProtocolDecoder.doDecode");
		
		boolean ret = false;
		
		// A null result means no complete request could be read yet. Returning false lets
		// CumulativeProtocolDecoder keep the unread bytes and call doDecode again when more data
		// arrives.
		TrsConnectPlusData trsConnectPlusData = TrsConnectPlusService.readRequest(in, trsRequestType, trsRequestDelimiter, trsResponseType, trsResponseDelimiter);
		if (trsConnectPlusData != null) {
			if (trsConnectPlusData.getErrorCode() == TrsErrorEnum.NO_ERROR.getCode()) {
				out.write(trsConnectPlusData);
				// Returning true tells CumulativeProtocolDecoder to call doDecode again while
				// bytes remain, so two requests that arrive in one read are decoded one after the
				// other.
				ret = true;
			}
			else {
				// On this path ret stays false, so nothing is passed on for this request; the peer
				// gets only the header before the session closes.
				session.write(TrsConnectPlusService.writeHeaderBack(trsConnectPlusData));
				session.close();
			}
		}
		
		
		LOGGER.info("[END] IbTrsConnectPlusProtocolDecoder.doDecode");
		return ret;
	}

}
