/*
 * Writes an ObjectNode to a caller's stream and reads one back from a caller's stream, using
 * generators and parsers from the shared JackJSONFactory.
 */
package com.zalmeto.eda.decisionagent.interfaces.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A helper class for jackson usage for JSON
 */
public final class JackJSONSerializerHelper {

	private JackJSONSerializerHelper() {}

	public static void writeObject(OutputStream outStream, ObjectNode toWriteObject)
			throws IOException {
		JsonGenerator generator = null;
		try {
			generator = JackJSONFactory.getInstance().createJsonGenerator(outStream);
			// With auto-close off, closing the generator in the finally block leaves the caller's
			// stream open.
			generator.configure(JsonGenerator.Feature.AUTO_CLOSE_TARGET, false);
			generator.writeTree(toWriteObject);
			generator.flush();
		} finally{
			if(generator != null)
				generator.close();
		
		}
	}

	public static ObjectNode readObject(InputStream inStream)
			throws IOException, ClassNotFoundException, JSONException {

		JsonParser jsonParser = null;
		
		try {
			jsonParser = JackJSONFactory.getInstance().createJsonParser(inStream);
			// As in writeObject, closing the parser leaves the caller's input stream open.
			jsonParser.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, false);
			// A top-level value that is not an object, such as an array, makes this cast throw
			// ClassCastException.
			return (ObjectNode)jsonParser.readValueAsTree();
		}finally{
			if (jsonParser != null)
				jsonParser.close();
		}
	}
}
