/*
 * Builds a FreemarkerTemplateEngine over a temporary template folder with the exists and exception
 * methods and the forEach macro. It renders a template against a flat map whose keys are slash
 * paths with indexes, and checks both the output and that the exception method aborts rendering.
 * init() follows all setters, since the engine is configured from them.
 */
package com.zalmeto.eda.enterprise.template.engine.freemarker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalmeto.eda.enterprise.builder.template.macro.ForEachMacro;
import com.zalmeto.eda.enterprise.builder.template.method.ExceptionMethod;
import com.zalmeto.eda.enterprise.builder.template.method.ExistsMethod;

import freemarker.template.TemplateException;

import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The engine as 057-template.xml builds it: a flattened data model rendered with 023's forEach, exists and exception.
 */
public class FreemarkerTemplateEngineTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void rendersArraysAndStopsOnTheExceptionMethod() throws Exception {
        write("emails.ftl", "<@forEach key=\"applicant/email\" minOccurs=\"1\" ; item, path>"
                + "${path}=${item[\"address\"]};</@forEach><#if exists(\"applicant/phone\")>phone</#if><#if exists(\"applicant\")>!</#if>");
        write("fail.ftl", "${exception(\"no zip code\")}");
        FreemarkerTemplateEngine engine = new FreemarkerTemplateEngine();
        engine.setTemplateFolderPath(folder.getRoot().getAbsolutePath());
        engine.setCustomMethods(Arrays.asList(new ExistsMethod(), new ExceptionMethod()));
        engine.setMacros(Collections.singletonList(new ForEachMacro()));
        engine.init();

        Map<String, Object> model = new LinkedHashMap<>();
        // Index 1 is put before index 0, yet the output lists [0] first, so forEach orders entries
        // by index and not by map order.
        model.put("applicant/email[1]/address", "b@example.org");
        model.put("applicant/email[0]/address", "a@example.org");
        model.put("applicant/name", "Ann");
        StringWriter out = new StringWriter();
        engine.process("emails.ftl", model, out);
        // exists("applicant/phone") is false because no key has that path, while
        // exists("applicant") holds through the applicant/... keys, so only "!" follows the
        // emails.
        assertEquals("applicant/email[0]=a@example.org;applicant/email[1]=b@example.org;!", out.toString());

        try {
            engine.process("fail.ftl", model, new StringWriter());
            fail("the exception method ends the rendering");
        } catch (TemplateException e) {
            // The failure surfaces as a TemplateException whose message carries the text passed to
            // exception().
            assertTrue(e.getMessage(), e.getMessage().contains("no zip code"));
        }
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(folder.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
