/*
 * Pairs a text-line encoder for outgoing strings with a decoder that cuts incoming bytes at a
 * configured end tag. Both are given the same charset, so requests and replies are converted to
 * and from bytes alike.
 */
package com.zalmeto.eda.enterprise.transact.camel;

import java.nio.charset.Charset;

import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.textline.TextLineEncoder;

public class TransactDataCodecFactory implements ProtocolCodecFactory {
	private final TextLineEncoder encoder;
	private final TransactDataMessageDecoder decoder;

	public TransactDataCodecFactory(Charset charset, String transactDataEndTag) {
		this.encoder = new TextLineEncoder(charset);
		// The end tag is encoded with this charset before matching, so the tag must be
		// representable in it.
		this.decoder = new TransactDataMessageDecoder(charset, transactDataEndTag);
	}

	public ProtocolEncoder getEncoder() {
		return encoder;
	}

	public ProtocolDecoder getDecoder() {
		return decoder;
	}
}
