/*
 * Adapts one layout's Jackson ObjectNode to the read, write, copy and resize hooks of
 * DynamicSupportDataSourceAdaptor. Each characteristic is a child object holding "data_type", an
 * optional "date_format" and a "value". For an array, "value" is an ArrayNode addressed through
 * names such as "amount[3]", whose indices start at 1. Writes get the type from the inherited
 * createTypeValuePair and store Double, Integer and BigDecimal values as JSON numbers. getNode and
 * getArrayValue create missing children as they go and pad arrays with nulls. On serialization the
 * adaptor is replaced by a nested form holding the layout name, the command snapshot and the tree
 * as bytes; readResolve rebuilds the adaptor from that form.
 */
package com.zalmeto.eda.decisionagent.interfaces.json;

import com.zalmeto.eda.decisionagent.interfaces.abs.DynamicSupportDataSourceAdaptor;
import com.zalmeto.eda.framework.runtime.dynamic.HDataException;
import com.fasterxml.jackson.core.TreeNode;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Set;

/**
 * Jackson implementation providing adaptor access to a specific node of the
 * Json document.
 */
public class JackJSONDataSourceAdaptor extends DynamicSupportDataSourceAdaptor<ObjectNode> implements IJSONData
{
   /** Serial version uid for serialization */
   private static final long serialVersionUID = 13123924032015L;

   /** the name of this layout */
   private String layoutName;

   /**
    * Constructs a <code>JackJSONDataSourceAdaptor</code> object with specified
    * layout name and {@link ObjectNode} instance to which the data access are
    * delegated.
    *
    * @param layoutName the name of this layout
    * @param dataSourceAdaptee the {@link ObjectNode} instance to which access
    *      for this layout should be delegated
    */
   public JackJSONDataSourceAdaptor(String layoutName, ObjectNode dataSourceAdaptee)
   {
      super(dataSourceAdaptee);
      this.layoutName = layoutName;
   }

   /**
    * Name of the layout.
    */
   @Override
   protected String getName()
   {
      return layoutName;
   }

   @Override
   protected void writeArrayCharacteristic(ObjectNode adaptee, String arrayName, Object value)
   {
      // The name must contain '[' and ']'. For "amount[3]", indexPos is 6, indexValue is "3",
      // charName is "amount" and arrayIndexValue is 3.
      int indexPos = arrayName.indexOf('[');
      String indexValue = arrayName.substring(indexPos + 1, arrayName.indexOf(']'));
      String charName = arrayName.substring(0, indexPos);      
      int arrayIndexValue = Integer.parseInt(indexValue);
      ObjectNode arrayObjectNode = getNode(adaptee, charName);
      // An existing "date_format" is passed to createTypeValuePair, so the stored format shapes
      // how the new value is typed.
      final JsonNode dateFormatNode = arrayObjectNode.get("date_format");
      final String dateFormat = dateFormatNode == null ? null : dateFormatNode.textValue();
      TypeValuePair typeValuePair = createTypeValuePair(value, dateFormat);
      
      // keep "value" after "data_type" in the field order
      if (arrayObjectNode.get("value") != null && typeValuePair.getType() != null) 
      {
         // ObjectNode keeps its fields in insertion order. Putting a key that already exists keeps
         // its old position, so "value" is taken out and added back to move it after "data_type".
         JsonNode valueNode = arrayObjectNode.get("value").deepCopy();
         arrayObjectNode.remove("value");
         arrayObjectNode.put("data_type", typeValuePair.getType());
         arrayObjectNode.put("value", valueNode);
      }
      else
      {
         arrayObjectNode.put("data_type", typeValuePair.getType());
      }
      // indexPos is at least 0 here, so the array can only grow. Writing "amount[3]" into ["a"]
      // first pads it to ["a", null, null].
      ArrayNode arrayValue = getArrayValue(arrayObjectNode,"value", arrayIndexValue,indexPos);
      // Removing and then inserting at the same 0-based slot replaces one element and keeps the
      // array's size. With [a, null, null] and index 3, slot 2 is replaced.
      arrayValue.remove(arrayIndexValue - 1);
      if (value instanceof Double)
      {
         arrayValue.insert(arrayIndexValue - 1, (Double)value);
      }
      else if (value instanceof Integer)
      {
         arrayValue.insert(arrayIndexValue - 1, (Integer)value);
      }
      else if (value instanceof BigDecimal)
      {
         arrayValue.insert(arrayIndexValue - 1, (BigDecimal)value);
      }
      else
      {
         // Any type other than the three numeric ones is stored as the text form chosen by
         // TypeValuePair.
         arrayValue.insert(arrayIndexValue - 1, typeValuePair.getValue());
      }
   }

   @Override
   protected void writeAtomicCharacteristic(ObjectNode adaptee, String charName, Object value)
   {
      ObjectNode charNode = getNode(adaptee, charName);
      final JsonNode dateFormatNode = charNode.get("date_format");
      final String dateFormat = dateFormatNode == null ? null : dateFormatNode.textValue();
      TypeValuePair typeValuePair = createTypeValuePair(value, dateFormat);
      
      // This put keeps the existing position of "data_type", so no reordering is needed for atomic
      // values.
      charNode.put("data_type", typeValuePair.getType());
      // "date_format" is written back only when the node already had one. A new characteristic
      // gets no format key.
      if (dateFormatNode != null)
      {
         typeValuePair.setDateFormat(dateFormat);
         charNode.put("date_format", typeValuePair.getDateFormat());
      }
      if (value instanceof Double)
      {
         charNode.put("value", (Double)value);
      }
      else if (value instanceof Integer)
      {
         charNode.put("value", (Integer)value);
      }
      else if (value instanceof BigDecimal)
      {
         charNode.put("value", (BigDecimal)value);
      }
      else
      {
         charNode.put("value", typeValuePair.getValue());
      }
   }

   /**
    * Returns the named child, creating an empty object when it is absent. The cast fails with
    * ClassCastException if an existing child is not an object.
    */
   private static ObjectNode getNode(ObjectNode parent, String nodeName)
   {
      if (!parent.has(nodeName))
      {
         ObjectNode node = new ObjectNode(JsonNodeFactory.instance);
         // with() creates an empty object under nodeName in the temporary node, and putAll then
         // merges it into the parent.
         node.with(nodeName);
         parent.putAll(node);
      }
      return (ObjectNode)parent.get(nodeName);
   }

   /**
    * Ensures parent has an array under nodeName and resizes it to arraySize. indexPos tells
    * resizeArrayElement whether shrinking is allowed.
    */
   private static ArrayNode getArrayValue(ObjectNode parent, String nodeName, final int arraySize,
      final int indexPos)
   {
      if (!parent.has(nodeName))
      {
         ObjectNode objectNode = new ObjectNode(JsonNodeFactory.instance);
         objectNode.putArray(nodeName);
         parent.putAll(objectNode);
      }
      ArrayNode arrayNode = (ArrayNode)parent.get(nodeName);
      resizeArrayElement(arrayNode, arraySize, indexPos);
      return arrayNode;
   }

   /**
    * Shrinks only when indexPos is negative, meaning the name had no '['. Element writes therefore
    * never truncate. With five elements, a target of 2 and indexPos -1, indices 4, 3 and 2 are
    * removed. With indexPos 6 all five stay.
    */
   private static void resizeArrayElement(final ArrayNode arrayNode, final int newArraySize,
      final int indexPos)
   {
      int currentSize = arrayNode.size();
      
      // shrink the array
      if (indexPos < 0 && currentSize > newArraySize)
      {
         for (int i = currentSize; i > newArraySize; i--)
         {
            arrayNode.remove(i - 1);
         }
      }
      // currentSize was read before any shrinking. After a shrink it is still larger than
      // newArraySize, so nothing is appended.
      int incrementSize;
      if (currentSize < newArraySize)
      {
         incrementSize = newArraySize - currentSize;
      }
      else
      {
         // no need to resize
         incrementSize = 0;
      }
      for (int i = 0; i < incrementSize; i++)
      {
         // Padding uses JSON nulls. handleArrayModel later detects these slots by comparing
         // against NullNode.instance.
         arrayNode.addNull();
      }
   }

   @Override
   protected void handleResize(ObjectNode adaptee, String arrayName, int newArraySize)
   {
      // A size of 0 is allowed and, when indexPos is -1, empties the array.
      if (newArraySize < 0)
      {
         throw new HDataException("New array size is less than 0.");
      }
      int indexPos = arrayName.indexOf('[');
      // The whole arrayName is used as the key, including any brackets.
      ObjectNode arrayNode = getNode(adaptee, arrayName);
      getArrayValue(arrayNode, "value", newArraySize, indexPos);
   }

   @Override
   protected ObjectNode handleArrayModel(ObjectNode adaptee, String arrayName, ACCESS access)
   {
      // Parses "model[2]" into the model name and a 1-based index, like the write path.
      int indexPos = arrayName.indexOf('[');
      String arrayCharName = arrayName.substring(0, indexPos);
      String sArrayIndex = arrayName.substring(indexPos + 1, arrayName.indexOf(']'));
      int arrayIndex = Integer.parseInt(sArrayIndex);
      // create object
      final ObjectNode arrayObjectNode = handleAtomicModel(adaptee, arrayCharName, access);

      // NB: any insert on arrayObjectNode will be undefined unless object is created.
      if (arrayObjectNode == null)
      {
         return null;
      }

      // must still make space for it since this is in an array context
      ArrayNode arrayValue = getArrayValue(arrayObjectNode, "value", arrayIndex, indexPos);

      int actualArrayIndex = arrayIndex - 1;
      // if already exists, return it
      JsonNode arrayObject = arrayValue.get(actualArrayIndex);
      // A reference check is enough because padded slots hold NullNode.instance. For "model[2]" on
      // [{...}], the array is padded to two elements and slot 1 gets a new empty object.
      if (arrayObject == NullNode.instance)
      {
         arrayObject = new ObjectNode(JsonNodeFactory.instance);
         arrayValue.set(actualArrayIndex, arrayObject);
      }
      // An existing element that is not an object makes this cast throw.
      return (ObjectNode)arrayObject;
   }

   @Override
   protected ObjectNode handleAtomicModel(ObjectNode adaptee, String name, ACCESS access)
   {
      // A child that exists but is not an object makes this cast throw.
      ObjectNode result = (ObjectNode)adaptee.get(name);
      if (result == null)
      {
         // A READ on a missing node returns null and leaves the tree unchanged. Any other access
         // creates an empty object.
         if (ACCESS.READ.equals(access))
         {  // Read access only
            return null;
         }
         else
         {
            // possibly return mutable node
            result = new ObjectNode(JsonNodeFactory.instance);
            // putObject builds the child inside the temporary node, and putAll then attaches that
            // same child to adaptee. The returned node is therefore the one now in the tree.
            result.putObject(name);
            adaptee.putAll(result);
            return (ObjectNode)result.get(name);
         }
      }
      return result;
   }

   // End obtaining nodes

   @Override
   protected TypeValuePair readArrayCharacteristic(String arrayName, ObjectNode adaptee)
   {
      int indexPos = arrayName.indexOf('[');
      String sIndexValue = arrayName.substring(indexPos + 1, arrayName.indexOf(']'));
      String part = arrayName.substring(0, indexPos);
      int indexValue = Integer.parseInt(sIndexValue);
      JsonNode arrayNode = adaptee.get(part);
      // Returns null when the characteristic is absent or has no "data_type".
      if (arrayNode == null)
      {
         return null;
      }
      final JsonNode typeNode = arrayNode.get("data_type");
      if (typeNode == null)
      {
         return null;
      }
      String type = typeNode.asText();
      final JsonNode dateFormatNode = arrayNode.get("date_format");
      final String dateFormat = dateFormatNode == null ? null : dateFormatNode.asText();
      ArrayNode arrayTextNode = (ArrayNode)arrayNode.get("value");
      // get returns null for an index past the end, so a missing element is read as a null value,
      // as is a JSON null.
      JsonNode arrayValueNode = arrayTextNode.get(indexValue - 1);
      // asText turns numeric elements into text, for example 2.5 becomes "2.5".
      String value = arrayValueNode == null || arrayValueNode.isNull() ? null : arrayValueNode.asText();

      TypeValuePair tvPair = new TypeValuePair(type, value);
      tvPair.setDateFormat(dateFormat);
      return tvPair;
   }

   @Override
   protected TypeValuePair readAtomicCharacteristic(String charName, ObjectNode adaptee)
   {
      ObjectNode charNode = (ObjectNode)adaptee.get(charName);
      if (charNode == null)
      {
         return null;
      }
      final JsonNode typeNode = charNode.get("data_type");
      if (typeNode == null)
      {
         return null;
      }
      String type = typeNode.asText();
      final JsonNode dateFormatNode = charNode.get("date_format");
      final String dateFormat = dateFormatNode == null ? null : dateFormatNode.asText();
      final JsonNode textNode = charNode.get("value");
      final String value;
      // Numeric values are read with numberValue, so 2.50 stored as a BigDecimal comes back as
      // "2.50". Other types use textValue, which yields null for a node that is not text.
      if ("numeric".equals(typeNode.asText()))
      {
         value = textNode.numberValue().toString();
      }
      else
      {
         value = textNode.textValue();
      }
      TypeValuePair tvPair = new TypeValuePair(type, value);
      tvPair.setDateFormat(dateFormat);
      return tvPair;
   }

   @Override
   protected int handleGetSize(ObjectNode adaptee)
   {
      // Reports the length of the "value" array, or 0 when there is none.
      ArrayNode arrayNode = (ArrayNode)adaptee.get("value");
      if (arrayNode == null)
      {
         return 0;
      }
      else
      {
         return arrayNode.size();
      }
   }

   @Override
   protected ObjectNode createNewAdaptee(String name)
   {
      // The child is built under a temporary parent that is not kept, so the returned node starts
      // with no parent in any tree.
      ObjectNode newAdaptee = new ObjectNode(JsonNodeFactory.instance);
      newAdaptee.put(name, new ObjectNode(JsonNodeFactory.instance));
      return (ObjectNode)newAdaptee.get(name);
   }

   @Override
   protected void copyArrayCharacteristic(String arrayName, ObjectNode source, ObjectNode dest)
   {
      int indexPos = arrayName.indexOf('[');
      String sIndexValue = arrayName.substring(indexPos + 1, arrayName.indexOf(']'));
      String part = arrayName.substring(0, indexPos);
      int indexValue = Integer.parseInt(sIndexValue);
      ObjectNode destNode = dest;
      // Nothing happens when the source has no such characteristic. Otherwise the destination node
      // is created if missing.
      final JsonNode sourceNode = source.get(part);
      if (sourceNode != null)
      {
         destNode = getNode(destNode, part);
         // The source element goes through readArrayCharacteristic, so its value arrives as text
         // and has to be turned back into a number below.
         TypeValuePair typeValuePairSource = readArrayCharacteristic(arrayName, source);
         String dataType = typeValuePairSource.getType();
         String value = typeValuePairSource.getValue();
         final String dateFormat = typeValuePairSource.getDateFormat();
         // ignore the format from the dest.
         JsonNode valueNode = null;
         // The existing destination array is taken out before "data_type" and "date_format" are
         // set and put back afterwards, so "value" stays the last field.
         if (destNode.get("value") != null && dataType != null)
         {
            valueNode = destNode.get("value").deepCopy();
            destNode.remove("value");
            destNode.put("data_type", dataType);
         }
         else
         {
            destNode.put("data_type", dataType);
         }
         if (dateFormat != null)
         {
            destNode.put("date_format", dateFormat);
         }
         if (valueNode != null)
         {
            destNode.put("value", valueNode);
         }
         // A null source element leaves the destination slot as it was, and the array is not
         // padded.
         if (value != null)
         {
            ArrayNode destValueNode = getArrayValue(destNode, "value", indexValue, indexPos);
            destValueNode.remove(indexValue - 1);
            if ("numeric".equals(dataType))
            {
               // A numeric value is parsed back into BigDecimal, so "2.50" is stored with its
               // scale.
               destValueNode.insert(indexValue - 1, new BigDecimal(value));
            }
            else
            {
               destValueNode.insert(indexValue - 1, value);
            }
         }
      }
   }

   @Override
   protected void copyAtomicCharacteristic(String charName, ObjectNode source, ObjectNode dest)
   {
      // Copies the whole characteristic. The source fields overwrite fields with the same key in
      // the destination, and keys found only in the destination remain.
      ObjectNode sourceNode = (ObjectNode)source.get(charName);
      if (sourceNode != null)
      {
         ObjectNode destTypeValue = getNode(dest, charName);
         destTypeValue.putAll(sourceNode.deepCopy());
      }
   }

   @Override
   protected void copyArrayModel(String modelName, ObjectNode source, ObjectNode dest)
   {
      int indexPos = modelName.indexOf('[');
      // Only sizes the destination "value" array to match the source length. The element objects
      // are copied through other hooks.
      final ObjectNode scrArrayObject = (ObjectNode)source.get(modelName);
      if (scrArrayObject != null)
      {
         final ArrayNode srcArrayValue = (ArrayNode)scrArrayObject.get("value");
         final int scrSize = srcArrayValue.size();
         final ObjectNode destArrayObject = getNode(dest, modelName);
         // A model name without '[' gives indexPos -1, so a longer destination array is cut down
         // to the source size.
         getArrayValue(destArrayObject, "value", scrSize, indexPos);
      }
   }

   /*
    * Serialization routines for Jackson object.
    */

   /**
    * Replaces this adaptor with a serialized form holding the layout name,
    * the command snapshot and the JSON tree written as bytes.
    *
    * @return {@link JSONDataSourceSerializedForm} object.
    * @throws IOException when error in the serialization occurs
    */
   private Object writeReplace() throws IOException
   {
      // Uses the inherited commandSnapShot and dataSourceAdaptee. The tree is converted to bytes
      // as this form is constructed.
      return new JSONDataSourceSerializedForm(layoutName, commandSnapShot, dataSourceAdaptee);
   }

   /**
    * Serialised form for {@link JackJSONDataSourceAdaptor}.
    */
   private static final class JSONDataSourceSerializedForm implements Serializable
   {
      /**
       * serialise version
       */
      private static final long serialVersionUID = 13123924032015L;
      /**
       * document root node name
       */
      private final String layoutName;
      /**
       * a copy of the adaptor command snapshot
       */
      private final Set<Command> commandSnapShot;
      /**
       * serialised form of the JSON tree
       */
      private final byte[] jsonData;

      /**
       * constructor
       * @param layoutName the name of the layout
       * @param commandSnapShot the adaptor command snapshot
       * @param treeNode the JSON tree to serialise
       * @throws IOException when the JSON tree cannot be written
       */
      private JSONDataSourceSerializedForm(String layoutName, Set<Command> commandSnapShot,
                                           ObjectNode treeNode) throws IOException
      {
         this.layoutName = layoutName;
         this.commandSnapShot = commandSnapShot;
         // The tree goes to bytes through JackJSONSerializerHelper, so the form holds a snapshot
         // of the tree as it was at writeReplace time.
         ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
         JackJSONSerializerHelper.writeObject(outputStream, treeNode);
         this.jsonData = outputStream.toByteArray();
      }

      /**
       * Parses the bytes back into a tree and wraps it in a new adaptor under the same layout
       * name.
       */
      private Object readResolve() throws IOException, ClassNotFoundException, JSONException
      {
         ByteArrayInputStream inputStream = new ByteArrayInputStream(jsonData);
         TreeNode treeNode = JackJSONSerializerHelper.readObject(inputStream);
         JackJSONDataSourceAdaptor dataSource = new JackJSONDataSourceAdaptor(layoutName,
            (ObjectNode)treeNode);
         // The saved commands are added to the snapshot the new adaptor already holds, rather than
         // replacing it.
         dataSource.commandSnapShot.addAll(commandSnapShot);
         return dataSource;
      }
   }
}
