/*
 * Loads the program's utils Spring configuration once per class and takes its ctxFactory bean.
 * Each test builds an attribute context from a pipe-separated param string. It then reads values,
 * actions, defaults and message-indirected parameters back through the context, AttributeUtils and
 * ParameterUtils. The Spring context is closed after all tests.
 */
package com.zalmeto.eda.enterprise.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.ParameterUtils;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericXmlApplicationContext;

/** The attribute language as activities use it, through the program's ctxFactory bean. */
public class AttributeLanguageTest {

    private static GenericXmlApplicationContext context;
    private static AttributeContextFactory ctxFactory;

    @BeforeClass
    public static void start() {
        context = new GenericXmlApplicationContext("classpath:META-INF/spring/062-utils.xml");
        ctxFactory = context.getBean("ctxFactory", AttributeContextFactory.class);
    }

    @AfterClass
    public static void stop() {
        context.close();
    }

    @Test
    public void paramsActionsAndDefaults() {
        // Spaces around = are trimmed, and a name without = reads as null; the ENCODE action is
        // applied when the context is built, so password reads as secret and keeps no action.
        AttributeContext ctx = ctxFactory.create("user = ann|ENCODE#password=c2VjcmV0|result_key=answer|flag");
        assertEquals("ann", ctx.getAttributeValue("user"));
        assertEquals("secret", ctx.getAttributeValue("password"));
        assertFalse(ctx.getAttribute("password").hasAction());
        assertEquals("answer", ctx.getAttributeValue("result_key"));
        // data_key, errorCode_key and errorParam_key have defaults though the params do not set
        // them; an unknown name gives null.
        assertEquals("data", ctx.getAttributeValue("data_key"));
        assertEquals("error.code", ctx.getAttributeValue("errorCode_key"));
        assertEquals("error.param", ctx.getAttributeValue("errorParam_key"));
        assertNull(ctx.getAttributeValue("flag"));
        assertNull(ctx.getAttributeValue("missing"));
    }

    @Test
    public void unknownActionKeepsItsNameAndLeavesTheValue() {
        // An action name that is not known stays on the attribute, and the value is left as given.
        AttributeContext ctx = ctxFactory.create("LATER#code=abc");
        assertTrue(ctx.getAttribute("code").hasAction());
        assertEquals("LATER", ctx.getAttribute("code").getActionName());
        // filterMap of an empty message gives no run data, so the plain value abc comes back.
        assertEquals("abc", AttributeUtils.getString(ctx, AttributeUtils.filterMap(new DefaultMessage().returnAll()), "code", null));
    }

    @Test
    public void keyIndirectionReadsTheMessageEntry() {
        // The _key suffix points a parameter at a message entry: xmlString is read from body,
        // while file_key names an entry the message lacks.
        AttributeContext ctx = ctxFactory.create("xmlString_key=body|schemaFilepath=a.xsd|file_key=missing");
        Message message = new DefaultMessage();
        message.put("body", "<a/>");
        Map<String, String> runData = AttributeUtils.filterMap(message.returnAll());
        assertEquals("<a/>", ParameterUtils.getParameterValue(ctx, message, runData, "xmlString", null));
        // schemaFilepath is given directly, so its value is returned as written.
        assertEquals("a.xsd", ParameterUtils.getParameterValue(ctx, message, runData, "schemaFilepath", null));
        // With the named entry absent, the given default is returned.
        assertEquals("fallback", ParameterUtils.getParameterValue(ctx, message, runData, "file", "fallback"));
    }

    @Test
    public void laterParamsReplaceEarlierOnesAndSensitiveValuesAreMasked() {
        AttributeContext ctx = ctxFactory.create("user=ann");
        // setParams replaces user, and marking pin sensitive makes toString show <masked> instead
        // of 1234.
        ctx.setParams("user=bob|pin=1234");
        ctx.getAttribute("pin").setSensitive(true);
        assertEquals("bob", ctx.getAttributeValue("user"));
        assertTrue(ctx.toString(), ctx.toString().contains("pin = <masked>"));
        assertFalse(ctx.toString(), ctx.toString().contains("1234"));
    }
}
