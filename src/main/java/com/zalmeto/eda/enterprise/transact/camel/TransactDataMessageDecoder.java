package com.zalmeto.eda.enterprise.transact.camel;

import java.nio.charset.Charset;
import java.util.LinkedList;

import org.apache.camel.component.mina.MinaConverter;
import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactDataMessageDecoder extends CumulativeProtocolDecoder{
	private Logger logger = LoggerFactory.getLogger(TransactDataMessageDecoder.class);
	private Charset charset;
	private String messageEndTag;

	/**
	 * Create a new decoder.
	 * 
	 * @param charset Character set used in the messages.
	 * @param messageEndTag String used to indicate the end of the message.
	 */
	public TransactDataMessageDecoder (Charset charset, String messageEndTag)
	{
		super ();
		
		// Save settings
		this.charset = charset;
		this.messageEndTag = messageEndTag;
	}

	@Override
	protected boolean doDecode(IoSession session, ByteBuffer in, ProtocolDecoderOutput out) throws Exception
	{
		logger.info("Run doDecode");
		final int start = in.position ();

		final LinkedList<Byte> bytesSlice = new LinkedList<Byte>();
		final LinkedList<Byte> messageEndTagByteList = getMessageEndTagByteList();

		logger.debug("hasRemaining=" + in.hasRemaining());

		// Read the rest of the buffer
		while (in.hasRemaining ()) {
			// Read a byte
			final byte current = in.get ();
			
			// Check for end sequence
			if(isEnd(bytesSlice, messageEndTagByteList, current))
			{
                // Save end
                int position = in.position ();
                int limit = in.limit ();

                try
                {
                    // Write and capture all output data
                    in.position(start);
                    in.limit(position);
                    final String completeData = new String (
                            MinaConverter.toByteArray(in.slice()), charset);
                    logger.debug("complete incoming data = " + completeData);
                    // Send message for decoding
                    out.write (completeData);
                }
                finally
                {
                    // Restore position and limit
                    in.position(position);
                    in.limit(limit);
                }
                
                logger.info("exiting doDecoder");
                // Ok
                return true;
            }
		}

		// Reset position
		in.position (start);
		
		// Finished, need more data
		return false;
	}
	
	private boolean isEnd (final LinkedList<Byte> byteSlice, final LinkedList<Byte> messageEndTagByteList, final byte current)
	{
		if(byteSlice.size() >= messageEndTagByteList.size())
		{
			byteSlice.removeFirst();
		}
		byteSlice.addLast(current);
		
		if(logger.isDebugEnabled()) {
			logger.debug("byteSlice=" +  byteSlice + "transactDataEndTag=" + messageEndTagByteList);
		}
		
		return byteSlice.equals(messageEndTagByteList);
	}
	
	private LinkedList<Byte> getMessageEndTagByteList(){
		final byte[] transactDataBytes = messageEndTag.getBytes(charset);
		final LinkedList<Byte> list = new LinkedList<Byte>();
		for(byte b : transactDataBytes) {
			list.addLast(b);
		}
		return list;
	}
}
