/*
 * Converts between XML in a single namespace and an object tree rooted at DataModelType, whose
 * nodes are ElementType, AttributeType, ValuesType, ValueType and DataSourceType, using the JiBX
 * runtime contexts. Reading a node takes four steps: a newinstance method creates the object or
 * reuses the one given, an unmarshalAttr method reads the start tag's attributes while the parser
 * sits on that tag, parsePastStartTag moves inside, and an unmarshal method reads the child
 * content. Writing runs the same way in reverse: open the start tag, write attributes with a
 * marshalAttr method, closeStartContent, write children with a marshal method, then endTag.
 * Elements nest, so ElementType reading and writing recurse through the element-list methods. Each
 * unmarshal, unmarshalAttr and marshal method pushes its object onto the context's object stack
 * and pops it before returning, which keeps the stack balanced through the recursion.
 */
package com.zalmeto.eda.rds.api.xmlmodel;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public abstract class JiBX_bindingMungeAdapter
{
    /**
     * Returns the caller's DataModelType when it is non-null, so an existing root is filled in
     * place; otherwise it returns a new empty one.
     */
    public static DataModelType JiBX_binding_newinstance_1_0( DataModelType obj, UnmarshallingContext ctx )
        throws JiBXException
    {
        if ( obj == null ) {
            obj = new DataModelType();
        }
        return obj;
    }
    
    /**
     * True only when the parser's current start tag is "element" in the model namespace. The
     * DataModelType and ElementType readers use it to decide whether an element list follows, and
     * JiBX_binding_test_1_25 reuses it.
     */
    public static boolean JiBX_binding_test_1_0( UnmarshallingContext ctx )
        throws JiBXException
    {
        return ( (IUnmarshallingContext)ctx ).isAt( "http://www.experian.eda.rds.com/RDSSummary", "element" );
    }
    
    /**
     * Serves all four list fields: element, attribute, datasource and the ValuesType value list. A
     * non-null list is returned as it is, so parsed items are appended after whatever it already
     * holds; a null list is replaced by an empty ArrayList.
     */
    public static List JiBX_binding_newinstance_1_1( List obj, UnmarshallingContext ctx ) throws JiBXException {
        if (obj == null) {
            obj = (List)new ArrayList();
        }
        return obj;
    }
    
    public static ElementType JiBX_binding_newinstance_1_2( ElementType obj, UnmarshallingContext ctx )
        throws JiBXException
    {
        if ( obj == null ) {
            obj = new ElementType();
        }
        return obj;
    }

    /**
     * Must run while the parser is on the element's start tag: after parseToStartTag and before
     * parsePastStartTag, because attributes are read from the current tag. Each missing attribute
     * sets its field to null rather than to a default, which also clears any earlier value on a
     * reused object.
     */
    public static ElementType JiBX_binding_unmarshalAttr_1_2( ElementType obj, UnmarshallingContext ctx )
        throws JiBXException
    {
        ctx.pushTrackedObject( obj );
        String attr = ctx.attributeText( null, "isSensitive", null );
        obj.isSensitive = ( ( attr == null ) ? null : Utility.deserializeBoolean( attr ) );
        obj.encoding = ctx.attributeText( null, "encoding", null );
        obj.charset = ctx.attributeText( null, "charset", null );
        attr = ctx.attributeText( null, "minOccurs", null );
        // minOccurs goes through new BigInteger, so text that is not an integer, such as
        // "unbounded", throws NumberFormatException. maxOccurs is kept as raw text and accepts
        // such values.
        obj.minOccurs = ( ( attr == null ) ? null : new BigInteger( attr ) );
        obj.maxOccurs = ctx.attributeText( null, "maxOccurs", null );
        obj.scope = ctx.attributeText( null, "scope", null );
        obj.id = ctx.attributeText( null, "id", null );
        obj.ref = ctx.attributeText( null, "ref", null );
        obj.timeZoneOffset = ctx.attributeText( null, "timeZoneOffset", null );
        ctx.popObject();
        return obj;
    }
    
    /**
     * True only when the current start tag is "attribute" in the model namespace. It gates the
     * attribute-list readers in both DataModelType and ElementType.
     */
    public static boolean JiBX_binding_test_1_2( UnmarshallingContext ctx )
        throws JiBXException
    {
        return ( (IUnmarshallingContext)ctx ).isAt( "http://www.experian.eda.rds.com/RDSSummary", "attribute" );
    }
    
    public static AttributeType JiBX_binding_newinstance_1_3( AttributeType obj, UnmarshallingContext ctx )
        throws JiBXException
    {
        if ( obj == null ) {
            obj = new AttributeType();
        }
        return obj;
    }

    /**
     * Reads the same nine attributes as the ElementType reader above, with the same
     * null-when-absent rule, so a change to one reader should be mirrored in the other.
     */
    public static AttributeType JiBX_binding_unmarshalAttr_1_3( AttributeType obj, UnmarshallingContext ctx )
        throws JiBXException
    {
        ctx.pushTrackedObject( obj );
        String attr = ctx.attributeText( null, "isSensitive", null );
        obj.isSensitive = ( ( attr == null ) ? null : Utility.deserializeBoolean( attr ) );
        obj.encoding = ctx.attributeText( null, "encoding", null );
        obj.charset = ctx.attributeText( null, "charset", null );
        attr = ctx.attributeText( null, "minOccurs", null );
        obj.minOccurs = ( ( attr == null ) ? null : new BigInteger( attr ) );
        obj.maxOccurs = ctx.attributeText( null, "maxOccurs", null );
        obj.scope = ctx.attributeText( null, "scope", null );
        obj.id = ctx.attributeText( null, "id", null );
        obj.ref = ctx.attributeText( null, "ref", null );
        obj.timeZoneOffset = ctx.attributeText( null, "timeZoneOffset", null );
        ctx.popObject();
        return obj;
    }
    
    public static ValuesType JiBX_binding_newinstance_1_4( ValuesType obj, UnmarshallingContext ctx )
        throws JiBXException
    {
        if ( obj == null ) {
            obj = new ValuesType();
        }
        return obj;
    }

    /**
     * Reads the three attributes of a values wrapper. The XML attribute "null" is stored in _null
     * because null is a Java keyword.
     */
    public static ValuesType JiBX_binding_unmarshalAttr_1_4( ValuesType obj, UnmarshallingContext ctx )
        throws JiBXException
    {
        ctx.pushTrackedObject( obj );
        obj.type = ctx.attributeText( null, "type", null );
        obj.format = ctx.attributeText( null, "format", null );
        String attr = ctx.attributeText( null, "null", null );
        obj._null = ( ( attr == null ) ? null : Utility.deserializeBoolean( attr ) );
        ctx.popObject();
        return obj;
    }

    /**
     * True only when the current start tag is "value". The ValuesType reader uses it to decide
     * whether any value children follow.
     */
    public static boolean JiBX_binding_test_1_4( UnmarshallingContext ctx )
        throws JiBXException
    {
        return ( (IUnmarshallingContext)ctx ).isAt( "http://www.experian.eda.rds.com/RDSSummary", "value" );
    }
    
    public static ValueType JiBX_binding_newinstance_1_5( ValueType obj, UnmarshallingContext ctx )
        throws JiBXException
    {
        if ( obj == null ) {
            obj = new ValueType();
        }
        return obj;
    }

    /**
     * Reads the same three attributes as the ValuesType reader. The order of the attributeText
     * calls has no effect, because attributes are looked up by name on the current tag.
     */
    public static ValueType JiBX_binding_unmarshalAttr_1_5( ValueType obj, UnmarshallingContext ctx )
        throws JiBXException
    {
        ctx.pushTrackedObject( obj );
        obj.format = ctx.attributeText( null, "format", null );
        obj.type = ctx.attributeText( null, "type", null );
        String attr = ctx.attributeText( null, "null", null );
        obj._null = ( ( attr == null ) ? null : Utility.deserializeBoolean( attr ) );
        ctx.popObject();
        return obj;
    }
    
    /**
     * Runs after parsePastStartTag, with the parser inside the value element. It reads the
     * element's text content into value, and the caller then consumes the matching end tag.
     */
    public static ValueType JiBX_binding_unmarshal_1_5( ValueType obj, UnmarshallingContext ctx )
        throws JiBXException
    {
        ctx.pushObject( obj );
        obj.value = ctx.parseContentText();
        ctx.popObject();
        return obj;
    }
    
    /**
     * Appends one ValueType for each consecutive value sibling, in document order. For example,
     * three value tags followed by the parent's end tag add three items and then stop.
     */
    public static List JiBX_binding_unmarshal_1_6( List obj, UnmarshallingContext ctx )
        throws JiBXException
    {
        ctx.pushTrackedObject( obj );
        // isAt looks only at the current start tag, so the loop ends at the first other tag or at
        // an end tag.
        while ( ( (IUnmarshallingContext)ctx ).isAt( "http://www.experian.eda.rds.com/RDSSummary", "value" ) ) {
            ctx.parseToStartTag( "http://www.experian.eda.rds.com/RDSSummary", "value" );
            // Attributes are read before parsePastStartTag, because once the parser moves past the
            // start tag its attributes are no longer current.
            ValueType next = JiBX_binding_unmarshalAttr_1_5( JiBX_binding_newinstance_1_5(null, ctx), ctx );
          
            ctx.parsePastStartTag( "http://www.experian.eda.rds.com/RDSSummary", "value" );
            next = JiBX_binding_unmarshal_1_5( (ValueType)next, ctx );
            
            ctx.parsePastCurrentEndTag( "http://www.experian.eda.rds.com/RDSSummary", "value" );
            obj.add( (Object)next );
        }
        ctx.popObject();
        return obj;
    }
    
    /**
     * Reads a values wrapper's content: an optional run of value children.
     */
    public static ValuesType JiBX_binding_unmarshal_1_7( ValuesType obj, UnmarshallingContext ctx )
        throws JiBXException
    {
        ctx.pushObject( obj );
        List coll_0 = null;
        // When no value tag follows, coll_0 stays null and is stored as null. For example, an
        // empty values element leaves a null list rather than an empty one and drops any list the
        // object already held.
        if ( JiBX_binding_test_1_4( ctx ) ) {
            // The list is loaded through the accessor and passed to newinstance, so new items are
            // appended to an existing list instead of replacing it.
            coll_0 = JiBX_binding_unmarshal_1_6( JiBX_binding_newinstance_1_1( obj.JiBX_access_load_value_1_0(), ctx ), ctx );
        }
        obj.JiBX_access_store_value_1_0(coll_0);
        ctx.popObject();
        return obj;
    }
    
    /**
     * Reads AttributeType children in a fixed order: name, then the optional shortName and
     * description, then an optional values wrapper and an optional single value. parseElementText
     * without a default requires the tag to be present, while the forms with a null default return
     * null when the next tag is a different one.
     */
    public static AttributeType JiBX_binding_unmarshal_1_8( AttributeType obj, UnmarshallingContext ctx )
        throws JiBXException
    {
        ctx.pushObject( obj );
        obj.name = ctx.parseElementText( "http://www.experian.eda.rds.com/RDSSummary", "name" );
        obj.shortName = ctx.parseElementText( "http://www.experian.eda.rds.com/RDSSummary", "shortName", null );
        obj.description = ctx.parseElementText( "http://www.experian.eda.rds.com/RDSSummary", "description", null );

        // The values wrapper is optional. An existing ValuesType is reused through newinstance,
        // and its attributes are read before the parser moves past the start tag.
        if ( ( (IUnmarshallingContext)ctx ).isAt( "http://www.experian.eda.rds.com/RDSSummary", "values" ) ) {
            ctx.parseToStartTag( "http://www.experian.eda.rds.com/RDSSummary", "values" );
            
            obj.values = JiBX_binding_newinstance_1_4( obj.values, ctx );
            obj.values = JiBX_binding_unmarshalAttr_1_4( (ValuesType)obj.values, ctx );
              
            ctx.parsePastStartTag( "http://www.experian.eda.rds.com/RDSSummary", "values" );
            obj.values = JiBX_binding_unmarshal_1_7( obj.values, ctx );
            
            ctx.parsePastCurrentEndTag( "http://www.experian.eda.rds.com/RDSSummary", "values" );
        }
        else {
            // An absent wrapper clears any earlier values on a reused object.
            obj.values = (ValuesType)null;
        }
        
        // A single value is read here, not a list. Any further value siblings are not consumed by
        // this method.
        if ( ( (IUnmarshallingContext)ctx ).isAt( "http://www.experian.eda.rds.com/RDSSummary", "value" ) ) {
            ctx.parseToStartTag( "http://www.experian.eda.rds.com/RDSSummary", "value" );

            obj.value = JiBX_binding_newinstance_1_5( obj.value, ctx );
            obj.value = JiBX_binding_unmarshalAttr_1_5( (ValueType)obj.value, ctx );
              
            ctx.parsePastStartTag( "http://www.experian.eda.rds.com/RDSSummary", "value" );
            obj.value = JiBX_binding_unmarshal_1_5( obj.value, ctx );
            
            ctx.parsePastCurrentEndTag( "http://www.experian.eda.rds.com/RDSSummary", "value" );
        }
        else {
            // An absent value likewise clears any earlier value.
            obj.value = (ValueType)null;
        }
        ctx.popObject();
        return obj;
    }
    
    /**
     * Appends one AttributeType for each consecutive attribute tag, reading each tag's attributes
     * first and then its children through JiBX_binding_unmarshal_1_8.
     */
    public static List JiBX_binding_unmarshal_1_9( List obj, UnmarshallingContext ctx )
        throws JiBXException
    {
        ctx.pushTrackedObject( obj );
        while ( ( (IUnmarshallingContext)ctx ).isAt( "http://www.experian.eda.rds.com/RDSSummary", "attribute" ) ) {
            ctx.parseToStartTag( "http://www.experian.eda.rds.com/RDSSummary", "attribute" );
            AttributeType next = JiBX_binding_unmarshalAttr_1_3( JiBX_binding_newinstance_1_3(null, ctx), ctx );
          
            ctx.parsePastStartTag( "http://www.experian.eda.rds.com/RDSSummary", "attribute" );
            next = JiBX_binding_unmarshal_1_8( (AttributeType)next, ctx );
            
            ctx.parsePastCurrentEndTag( "http://www.experian.eda.rds.com/RDSSummary", "attribute" );
            obj.add( (Object)next );
        }
        ctx.popObject();
        return obj;
    }
    
    /**
     * Appends one ElementType for each consecutive element tag, reading each tag's attributes and
     * then its content.
     */
    public static List JiBX_binding_unmarshal_1_10( List obj, UnmarshallingContext ctx )
        throws JiBXException
    {
        ctx.pushTrackedObject( obj );
        while ( ( (IUnmarshallingContext)ctx ).isAt( "http://www.experian.eda.rds.com/RDSSummary", "element" ) ) {
            ctx.parseToStartTag( "http://www.experian.eda.rds.com/RDSSummary", "element" );
            ElementType next = JiBX_binding_unmarshalAttr_1_2( JiBX_binding_newinstance_1_2(null, ctx), ctx );
          
            ctx.parsePastStartTag( "http://www.experian.eda.rds.com/RDSSummary", "element" );
            // Recurses into the element reader, so the call depth follows the nesting depth of
            // element tags in the document.
            next = JiBX_binding_unmarshal( (ElementType)next, ctx );
            
            ctx.parsePastCurrentEndTag( "http://www.experian.eda.rds.com/RDSSummary", "element" );
            obj.add( (Object)next );
        }
        ctx.popObject();
        return obj;
    }
    
    /**
     * Reads ElementType content: name (required), optional shortName and description, then an
     * attribute list, then a nested element list. Attribute children must come before element
     * children. For example, an attribute tag that follows an element child is not consumed here,
     * because the attribute test is not repeated once the element loop has run.
     */
    public static ElementType JiBX_binding_unmarshal( ElementType obj, UnmarshallingContext ctx )
        throws JiBXException
    {
        ctx.pushObject( obj );
        
        obj.name = ctx.parseElementText( "http://www.experian.eda.rds.com/RDSSummary", "name" );
        obj.shortName = ctx.parseElementText( "http://www.experian.eda.rds.com/RDSSummary", "shortName", null );
        obj.description = ctx.parseElementText( "http://www.experian.eda.rds.com/RDSSummary", "description", null );

        List coll_0 = null;
        if ( JiBX_binding_test_1_2( ctx ) ) {
            coll_0 = JiBX_binding_unmarshal_1_9( JiBX_binding_newinstance_1_1( obj.attribute, ctx ), ctx );
        }
        // Assigned even when null, so an absent attribute list clears any list already on a reused
        // object; the element list below follows the same rule.
        obj.attribute = coll_0;
        
        List coll_1 = null;
        if ( JiBX_binding_test_1_0( ctx ) ) {
            coll_1 = JiBX_binding_unmarshal_1_10( JiBX_binding_newinstance_1_1( obj.element, ctx ), ctx );
        }
        obj.element = coll_1;
        
        ctx.popObject();
        return obj;
    }
    
    /**
     * True only when the current start tag is "dataSourceType".
     */
    public static boolean JiBX_binding_test_1_11( UnmarshallingContext ctx )
        throws JiBXException
    {
        return ( (IUnmarshallingContext)ctx ).isAt( "http://www.experian.eda.rds.com/RDSSummary", "dataSourceType" );
    }
    
    public static DataSourceType JiBX_binding_newinstance_1_11( DataSourceType obj, UnmarshallingContext ctx )
        throws JiBXException
    {
        if ( obj == null ) {
            obj = new DataSourceType();
        }
        return obj;
    }
    
    /**
     * All six children are optional and are read in the fixed order name, version, tmz, encoding,
     * refId, state. A child that appears out of that order makes its field come back null and
     * leaves the tag unread.
     */
    public static DataSourceType JiBX_binding_unmarshal_1_11( DataSourceType obj, UnmarshallingContext ctx )
        throws JiBXException
    {
        ctx.pushTrackedObject( obj );
        
        obj.name = ctx.parseElementText( "http://www.experian.eda.rds.com/RDSSummary", "name", null );
        obj.version = ctx.parseElementText( "http://www.experian.eda.rds.com/RDSSummary", "version", null );
        obj.tmz = ctx.parseElementText( "http://www.experian.eda.rds.com/RDSSummary", "tmz", null );
        obj.encoding = ctx.parseElementText( "http://www.experian.eda.rds.com/RDSSummary", "encoding", null );
        obj.refId = ctx.parseElementText( "http://www.experian.eda.rds.com/RDSSummary", "refId", null );
        obj.state = ctx.parseElementText( "http://www.experian.eda.rds.com/RDSSummary", "state", null );
        
        ctx.popObject();
        return obj;
    }

    /**
     * Unlike the other list loops, this one goes straight past each start tag without reading
     * attributes, because DataSourceType takes its data only from child elements.
     */
    public static List JiBX_binding_unmarshal_1_12( List obj, UnmarshallingContext ctx ) throws JiBXException {
        ctx.pushTrackedObject( obj );
        while ( ( (IUnmarshallingContext)ctx ).isAt( "http://www.experian.eda.rds.com/RDSSummary", "dataSourceType" ) ) {
            ctx.parsePastStartTag( "http://www.experian.eda.rds.com/RDSSummary", "dataSourceType" );
            DataSourceType next = JiBX_binding_unmarshal_1_11( JiBX_binding_newinstance_1_11( null, ctx ), ctx );
            ctx.parsePastCurrentEndTag( "http://www.experian.eda.rds.com/RDSSummary", "dataSourceType" );
            obj.add( next );
        }
        ctx.popObject();
        return obj;
    }
     
    /**
     * Reads the root's content: four optional text children, then an element list, an attribute
     * list and a dataSourceType list. The order is element before attribute, which is the reverse
     * of the order inside ElementType.
     */
    public static DataModelType JiBX_binding_unmarshal_1_13( DataModelType obj, UnmarshallingContext ctx ) throws JiBXException {
        ctx.pushTrackedObject( obj );
        obj.name = ctx.parseElementText( "http://www.experian.eda.rds.com/RDSSummary", "name", null );
        obj.modelVersion = ctx.parseElementText( "http://www.experian.eda.rds.com/RDSSummary", "modelVersion", null );
        obj.description = ctx.parseElementText( "http://www.experian.eda.rds.com/RDSSummary", "description", null );
        obj.version = ctx.parseElementText( "http://www.experian.eda.rds.com/RDSSummary", "version", null );
        List coll_0 = null;
        if ( JiBX_binding_test_1_0( ctx ) ) {
            coll_0 = JiBX_binding_unmarshal_1_10( JiBX_binding_newinstance_1_1( obj.element, ctx ), ctx );
        }
        obj.element = coll_0;
        List coll_1 = null;
        if ( JiBX_binding_test_1_2( ctx ) ) {
            coll_1 = JiBX_binding_unmarshal_1_9( JiBX_binding_newinstance_1_1( obj.attribute, ctx ), ctx );
        }
        obj.attribute = coll_1;
        List coll = null;
        if ( JiBX_binding_test_1_11( ctx ) ) {
            coll = JiBX_binding_unmarshal_1_12( JiBX_binding_newinstance_1_1( obj.datasource, ctx ), ctx );
        }
        // Each list is assigned even when absent, so a reused root loses any earlier list that the
        // document does not supply.
        obj.datasource = coll;
        ctx.popObject();
        return obj;
    }

    /**
     * Writes ElementType attributes. It must be called between opening the start tag and
     * closeStartContent. Only non-null fields are written, so a field that was null when read
     * stays absent on output.
     */
    public static void JiBX_binding_marshalAttr_1_13( ElementType obj, MarshallingContext ctx ) throws JiBXException {
        ctx.pushObject( obj );
        MarshallingContext mctx = ctx;
        if ( obj.isSensitive != null ) {
            // serializeBoolean writes Boolean.TRUE as "true", which deserializeBoolean reads back
            // to the same value.
            mctx = mctx.attribute((int)0, "isSensitive", Utility.serializeBoolean( obj.isSensitive.booleanValue() ) );
        }
        if ( obj.encoding != null ) {
            mctx = mctx.attribute((int)0, "encoding", obj.encoding );
        }
        if ( obj.charset != null ) {
            mctx = mctx.attribute((int)0, "charset", obj.charset );
        }
        if ( obj.minOccurs != null ) {
            // BigInteger.toString writes decimal digits, for example 5 becomes "5", which new
            // BigInteger parses back on reading.
            mctx = mctx.attribute((int)0, "minOccurs", obj.minOccurs.toString() );
        }
        if ( obj.maxOccurs != null ) {
            mctx = mctx.attribute((int)0, "maxOccurs", obj.maxOccurs );
        }
        if ( obj.scope != null ) {
            mctx = mctx.attribute((int)0, "scope", obj.scope );
        }
        if ( obj.id != null ) {
            mctx = mctx.attribute((int)0, "id", obj.id );
        }
        if ( obj.ref != null ) {
            mctx = mctx.attribute((int)0, "ref", obj.ref );
        }
        if ( obj.timeZoneOffset != null ) {
            mctx.attribute((int)0, "timeZoneOffset", obj.timeZoneOffset );
        }
        ctx.popObject();
    }

    /**
     * Writes the same nine AttributeType attributes in the same order, under the same rule that
     * null fields are omitted.
     */
    public static void JiBX_binding_marshalAttr_1_14( AttributeType obj, MarshallingContext ctx ) throws JiBXException {
        ctx.pushObject( obj );
        MarshallingContext mctx = ctx;
        if ( obj.isSensitive != null ) {
            mctx = mctx.attribute((int)0, "isSensitive", Utility.serializeBoolean( obj.isSensitive.booleanValue() ) );
        }
        if ( obj.encoding != null ) {
            mctx = mctx.attribute((int)0, "encoding", obj.encoding );
        }
        if ( obj.charset != null ) {
            mctx = mctx.attribute((int)0, "charset", obj.charset );
        }
        if ( obj.minOccurs != null ) {
            mctx = mctx.attribute((int)0, "minOccurs", obj.minOccurs.toString() );
        }
        if ( obj.maxOccurs != null ) {
            mctx = mctx.attribute((int)0, "maxOccurs", obj.maxOccurs );
        }
        if ( obj.scope != null ) {
            mctx = mctx.attribute((int)0, "scope", obj.scope );
        }
        if ( obj.id != null ) {
            mctx = mctx.attribute((int)0, "id", obj.id );
        }
        if ( obj.ref != null ) {
            mctx = mctx.attribute((int)0, "ref", obj.ref );
        }
        if ( obj.timeZoneOffset != null ) {
            mctx.attribute((int)0, "timeZoneOffset", obj.timeZoneOffset );
        }
        ctx.popObject();
    }

    /**
     * Writes the values wrapper's type, format and null attributes, skipping any that are null.
     */
    public static void JiBX_binding_marshalAttr_1_15( ValuesType obj, MarshallingContext ctx ) throws JiBXException {
        ctx.pushObject( obj );
        MarshallingContext mctx = ctx;
        if ( obj.type != null ) {
            mctx = mctx.attribute((int)0, "type", obj.type );
        }
        if ( obj.format != null ) {
            mctx = mctx.attribute((int)0, "format", obj.format );
        }
        if ( obj._null != null ) {
            mctx.attribute((int)0, "null", Utility.serializeBoolean( obj._null.booleanValue() ) );
        }
        ctx.popObject();
    }

    /**
     * Writes ValueType attributes in the order format, type, null; the order carries no meaning
     * because attributes are read by name.
     */
    public static void JiBX_binding_marshalAttr_1_16( ValueType obj, MarshallingContext ctx ) throws JiBXException {
        ctx.pushObject( obj );
        MarshallingContext mctx = ctx;
        if ( obj.format != null ) {
            mctx = mctx.attribute((int)0, "format", obj.format );
        }
        if ( obj.type != null ) {
            mctx = mctx.attribute((int)0, "type", obj.type );
        }
        if ( obj._null != null ) {
            mctx.attribute((int)0, "null", Utility.serializeBoolean( obj._null.booleanValue() ) );
        }
        ctx.popObject();
    }

    /**
     * Writes the text content only when value is non-null. The IOException from writeContent is
     * wrapped in JiBXException, so callers deal with one checked exception type.
     */
    public static void JiBX_binding_marshal_1_16( ValueType obj, MarshallingContext ctx ) throws JiBXException {
        ctx.pushObject( obj );
        if ( obj.value != null ) {
            try {
                ctx.writeContent( obj.value );
            } catch ( java.io.IOException e ) {
                throw new JiBXException( "Error writing value content", e );
            }
        }
        ctx.popObject();
    }

    /**
     * Writes each ValueType in the list as a value element: start tag, attributes,
     * closeStartContent, text, end tag. An item of any other type causes a ClassCastException at
     * the cast.
     */
    public static void JiBX_binding_marshal_1_17( List list, MarshallingContext ctx )
        throws JiBXException
    {
        ctx.pushObject( list );
        MarshallingContext mctx;
        for ( Iterator iter = list.iterator(); iter.hasNext(); ) {
            ValueType obj = (ValueType)iter.next();
            mctx = ctx;
            // Opens the tag with a namespace declaration and leaves it open, so the attributes can
            // follow before closeStartContent.
            mctx.startTagNamespaces( (int)3, "value", new int[] { 3 }, new String[] { "" } );
            JiBX_binding_marshalAttr_1_16( obj, ctx );
            mctx.closeStartContent();
            JiBX_binding_marshal_1_16( obj, ctx );
            mctx.endTag( (int)3, "value" );
        }
        ctx.popObject();
    }

    /**
     * Writes only the value list inside a values wrapper. A null list writes nothing, so the
     * wrapper comes out empty, and reading it back gives a null list.
     */
    public static void JiBX_binding_marshal_1_18( ValuesType obj, MarshallingContext ctx ) throws JiBXException {
        ctx.pushObject( obj );
        List coll = obj.JiBX_access_load_value_1_0();
        if ( coll != null ) {
            JiBX_binding_marshal_1_17( coll, ctx );
        }
        ctx.popObject();
    }

    /**
     * Writes AttributeType children in the order unmarshal_1_8 reads them. name is written
     * unconditionally, while shortName, description, values and value are written only when
     * non-null.
     */
    public static void JiBX_binding_marshal_1_19( AttributeType attributeType, MarshallingContext ctx )
        throws JiBXException
    {
        ctx.pushObject( attributeType );
        MarshallingContext mctx = ctx.element( (int)3, "name", attributeType.name );
        if ( attributeType.shortName != null ) {
            mctx = mctx.element( (int)3, "shortName", attributeType.shortName );
        }
        if ( attributeType.description != null ) {
            mctx.element( (int)3, "description", attributeType.description );
        }
        ValuesType obj = attributeType.values;
        if ( obj != null ) {
            mctx = ctx;
            // The values and value tags are opened with startTagAttributes instead of
            // startTagNamespaces, then take their attributes and close the start tag in the usual
            // order.
            mctx.startTagAttributes( (int)3, "values" );
            JiBX_binding_marshalAttr_1_15( obj, ctx );
            mctx.closeStartContent();
            JiBX_binding_marshal_1_18( obj, ctx );
            mctx.endTag( (int)3, "values" );
        }
        ValueType obj1 = attributeType.value;
        if ( obj1 != null ) {
            mctx = ctx;
            mctx.startTagAttributes( (int)3, "value" );
            JiBX_binding_marshalAttr_1_16( obj1, ctx );
            mctx.closeStartContent();
            JiBX_binding_marshal_1_16( obj1, ctx );
            mctx.endTag( (int)3, "value" );
        }
        ctx.popObject();
    }

    /**
     * Writes each AttributeType as an attribute element: attributes first, then its children, then
     * the end tag.
     */
    public static void JiBX_binding_marshal_1_20( List list, MarshallingContext ctx )
        throws JiBXException
    {
        ctx.pushObject( list );
        MarshallingContext mctx;
        for ( Iterator iter = list.iterator(); iter.hasNext(); ) {
            AttributeType obj = (AttributeType)iter.next();
            mctx = ctx;
            mctx.startTagNamespaces( (int)3, "attribute", new int[] { 3 }, new String[] { "" } );
            JiBX_binding_marshalAttr_1_14( obj, ctx );
            mctx.closeStartContent();
            JiBX_binding_marshal_1_19( obj, ctx );
            
            
            mctx.endTag( (int)3, "attribute" );
        }
        ctx.popObject();
    }
    
    /**
     * Writes each ElementType as an element tag. It recurses through JiBX_binding_marshal for
     * nested element lists, so the output depth follows the object nesting.
     */
    public static void JiBX_binding_marshal_1_21( List list, MarshallingContext ctx )
        throws JiBXException
    {
        ctx.pushObject( list );
        MarshallingContext mctx;
        for ( Iterator iter = list.iterator(); iter.hasNext(); ) {
            ElementType obj = (ElementType)iter.next();
            mctx = ctx;
            mctx.startTagNamespaces( (int)3, "element", new int[] { 3 }, new String[] { "" } );
            JiBX_binding_marshalAttr_1_13( obj, ctx );
            mctx.closeStartContent();
            JiBX_binding_marshal( obj, ctx );
            mctx.endTag( (int)3, "element" );
        }
        ctx.popObject();
    }


    /**
     * Writes ElementType children as name, shortName, description, attribute list, element list.
     * This matches the order JiBX_binding_unmarshal expects, so output reads back the same way.
     */
    public static void JiBX_binding_marshal( ElementType obj, MarshallingContext ctx )
        throws JiBXException
    {
        ctx.pushObject( obj );
        MarshallingContext mctx = ctx.element( (int)3, "name", obj.name );
        if ( obj.shortName != null ) {
            mctx = mctx.element( (int)3, "shortName", obj.shortName );
        }
        if ( obj.description != null ) {
            mctx.element( (int)3, "description", obj.description );
        }
        List coll = obj.attribute;
        if ( coll != null ) {
            JiBX_binding_marshal_1_20( coll, ctx );
        }
        coll = obj.element;
        if ( coll != null ) {
            JiBX_binding_marshal_1_21( coll, ctx );
        }
        ctx.popObject();
    }

    /**
     * Writes each non-null DataSourceType field as a child element, in the same order
     * unmarshal_1_12 and unmarshal_1_11 read them.
     */
    public static void JiBX_binding_marshal_1_22( DataSourceType obj, MarshallingContext ctx )
        throws JiBXException
    {
        ctx.pushObject( obj );
        MarshallingContext mctx = ctx;
        if ( obj.name != null ) {
            mctx = mctx.element( (int)3, "name", obj.name );
        }
        if ( obj.version != null ) {
            mctx = mctx.element( (int)3, "version", obj.version );
        }
        if ( obj.tmz != null ) {
            mctx = mctx.element( (int)3, "tmz", obj.tmz );
        }
        if ( obj.encoding != null ) {
            mctx = mctx.element( (int)3, "encoding", obj.encoding );
        }
        if ( obj.refId != null ) {
            mctx = mctx.element( (int)3, "refId", obj.refId );
        }
        if ( obj.state != null ) {
            mctx.element( (int)3, "state", obj.state );
        }
        ctx.popObject();
    }

    /**
     * Closes each dataSourceType start tag at once, because no attributes are written for it, then
     * writes its children and the end tag.
     */
    public static void JiBX_binding_marshal_1_23( List list, MarshallingContext ctx)
        throws JiBXException
    {
        ctx.pushObject( list );
        for ( Iterator iter = list.iterator(); iter.hasNext(); ) {
            DataSourceType obj = (DataSourceType)iter.next();
            ctx.startTagNamespaces( (int)3, "dataSourceType", new int[] { 3 }, new String[] { "" } ).closeStartContent();
            JiBX_binding_marshal_1_22( obj, ctx );
            ctx.endTag( (int)3, "dataSourceType" );
        }
        ctx.popObject();
    }

    /**
     * Writes only the root's content, in the order unmarshal_1_13 reads it: four optional text
     * children, then the element, attribute and dataSourceType lists. The enclosing root start and
     * end tags must be written around this call.
     */
    public static void JiBX_binding_marshal_1_24( DataModelType obj, MarshallingContext ctx ) throws JiBXException {
        ctx.pushObject( obj );
        MarshallingContext mctx = ctx;
        if ( obj.name != null ) {
            mctx = mctx.element( (int)3, "name", obj.name );
        }
        if ( obj.modelVersion != null ) {
            mctx = mctx.element( (int)3, "modelVersion", obj.modelVersion );
        }
        if ( obj.description != null ) {
            mctx = mctx.element( (int)3, "description", obj.description );
        }
        if ( obj.version != null ) {
            mctx.element( (int)3, "version", obj.version );
        }
        List coll = obj.element;
        if ( coll != null ) {
            JiBX_binding_marshal_1_21( coll, ctx );
        }
        coll = obj.attribute;
        if ( coll != null ) {
            JiBX_binding_marshal_1_20( coll, ctx );
        }
        coll = obj.datasource;
        if ( coll != null ) {
            JiBX_binding_marshal_1_23( coll, ctx );
        }
        ctx.popObject();
    }
    
    /**
     * True when the current start tag carries any of format, type or null, the attributes shared
     * by ValueType and ValuesType; false when it has none of them.
     */
    public static boolean JiBX_binding_attrTest_1_24( UnmarshallingContext ctx )
        throws JiBXException
    {
        return ctx.hasAttribute( null, "format" ) ||
               ctx.hasAttribute( null, "type" ) ||
               ctx.hasAttribute( null, "null" );
    }
    
    /**
     * Returns true whatever the parser's position.
     */
    public static boolean JiBX_binding_test_1_24( UnmarshallingContext ctx )
        throws JiBXException
    {
        return true;
    }
    
    /**
     * True when the current start tag carries any of the nine attributes read for ElementType and
     * AttributeType.
     */
    public static boolean JiBX_binding_attrTest_1_25( UnmarshallingContext ctx )
        throws JiBXException
    {
        return ctx.hasAttribute( null, "isSensitive" ) ||
               ctx.hasAttribute( null, "encoding" ) ||
               ctx.hasAttribute( null, "charset" ) ||
               ctx.hasAttribute( null, "minOccurs" ) ||
               ctx.hasAttribute( null, "maxOccurs" ) ||
               ctx.hasAttribute( null, "scope" ) ||
               ctx.hasAttribute( null, "id" ) ||
               ctx.hasAttribute( null, "ref" ) ||
               ctx.hasAttribute( null, "timeZoneOffset" );
    }
    
    /**
     * True when the current tag could begin ElementType content: name, shortName, description,
     * attribute or element. It returns false at an end tag, so empty content tests false.
     */
    public static boolean JiBX_binding_test_1_25( UnmarshallingContext ctx )
        throws JiBXException
    {
        return ctx.isAt( "http://www.experian.eda.rds.com/RDSSummary", "name" ) ||
               ctx.isAt( "http://www.experian.eda.rds.com/RDSSummary", "shortName" ) ||
               ctx.isAt( "http://www.experian.eda.rds.com/RDSSummary", "description" ) ||
               JiBX_binding_test_1_2( ctx ) ||
               JiBX_binding_test_1_0( ctx );
    }
    
    /**
     * True when the current tag could begin AttributeType content: name, shortName, description,
     * values or value.
     */
    public static boolean JiBX_binding_test_1_26( UnmarshallingContext ctx )
        throws JiBXException
    {
        return ctx.isAt( "http://www.experian.eda.rds.com/RDSSummary", "name" ) ||
               ctx.isAt( "http://www.experian.eda.rds.com/RDSSummary", "shortName" ) ||
               ctx.isAt( "http://www.experian.eda.rds.com/RDSSummary", "description" ) ||
               ( (IUnmarshallingContext)ctx ).isAt( "http://www.experian.eda.rds.com/RDSSummary", "values" ) ||
               ( (IUnmarshallingContext)ctx ).isAt( "http://www.experian.eda.rds.com/RDSSummary", "value" );
    }
}
