/*
 * Serializes each outgoing TrsConnectPlusData into a MINA ByteBuffer through
 * TrsConnectPlusService.writeResponse and hands it to the output in one write.
 */
package com.zalmeto.eda.enterprise.transact.camel;

import com.zalmeto.eda.enterprise.transact.TrsConnectPlusData;
import com.zalmeto.eda.enterprise.transact.TrsConnectPlusService;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IbTrsConnectPlusProtocolEncoder extends ProtocolEncoderAdapter {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(IbTrsConnectPlusProtocolEncoder.class);
	
	public IbTrsConnectPlusProtocolEncoder() {
		super();
	}


    @Override
    public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
    	LOGGER.info("[BEGIN] IbTrsConnectPlusProtocolEncoder.encode");
    	// A message of any other type fails here with a ClassCastException. The route must
    	// therefore reply with a TrsConnectPlusData body, as the post-processor does.
    	TrsConnectPlusData trsConnectPlusData = (TrsConnectPlusData)message;
    	ByteBuffer buffer = null;
    	
    	buffer = TrsConnectPlusService.writeResponse(trsConnectPlusData);
    	out.write(buffer);

    	LOGGER.info("[END] IbTrsConnectPlusProtocolEncoder.encode");
    }
}
