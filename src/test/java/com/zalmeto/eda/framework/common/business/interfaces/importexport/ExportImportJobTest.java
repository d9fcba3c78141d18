/*
 * Feeds one handcrafted export document, as UTF-8 bytes, into TemplateData and checks the folder
 * and artefact import data that result. Folder data is a map keyed by folder path plus a
 * "solution_info" entry. Artefact data is a set of items that carry properties, a hierarchy, a
 * signature and the JCR content. The expected values show how nested elements are flattened into
 * numbered keys and counts.
 */
package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * The import of a repository export, read by SolutionContentHandler and its nested folder,
 * item, JCR and signature handlers into folder and artefact import data.
 */
public class ExportImportJobTest {

    /**
     * The document holds one folder with one publish target and a JCR node marked
     * protected="false". It also holds one export item with one reference, a two-level hierarchy,
     * a JCR node whose recycled property is true, and a signature.
     */
    private static final String EXPORT = "<anaconda_export root_path=\"Sol/Rules\" repository_type=\"SCM\">"
        + "<solution_info domain_name=\"Retail\"/>"
        + "<Folder_Details folder_path=\"Sol/Rules\" folder_uuid=\"f1\">"
        + "<publish_to_folder folder_path=\"Sol/Live\" publishing_type=\"PUBLISH\"/>"
        + "<JCR_export><sv:node xmlns:sv=\"http://www.jcp.org/jcr/sv/1.0\" sv:name=\"Rules\" protected=\"false\"/></JCR_export>"
        + "</Folder_Details>"
        + "<export_item><metadata name=\"Customer\" type=\"LogicalDataModel\"><path>Sol/Rules/Customer</path>"
        + "<Referenced_Artefacts><Reference>Address</Reference></Referenced_Artefacts>"
        + "<hierarchy><hierarchyItem>Sol</hierarchyItem><hierarchyItem>Rules</hierarchyItem></hierarchy></metadata>"
        + "<JCR_export><sv:node xmlns:sv=\"http://www.jcp.org/jcr/sv/1.0\" sv:name=\"Customer\">"
        + "<sv:property sv:name=\"recycled\"><sv:value>true</sv:value></sv:property></sv:node></JCR_export>"
        + "<Signature version=\"1\" cipher=\"SHA256withRSA\" digest=\"abc\"/>"
        + "</export_item></anaconda_export>";

    @Test
    public void exportReadIntoFolderAndArtefactData() throws Exception {
        TemplateData template = new TemplateData(EXPORT.getBytes(StandardCharsets.UTF_8), "guid", "sol-uuid",
            "folder-uuid", "Customer2", true, false);

        Map<String, IAnacondImportData> folders = template.getFolderData();
        assertEquals("Retail", folders.get("solution_info").getProperty("domain_name"));
        // The document has no solution_name attribute, yet "Sol" is expected, which is the first
        // segment of root_path "Sol/Rules".
        assertEquals("Sol", folders.get("solution_info").getProperty("solution_name"));
        IAnacondImportData folder = folders.get("Sol/Rules");
        assertEquals("f1", folder.getProperty("folder_uuid"));
        // Publish targets get keys numbered from 1, and number_of_outbound_links holds their
        // count, "1" here.
        assertEquals("Sol/Live", folder.getProperty("publish_to_folder1"));
        assertEquals("1", folder.getProperty("number_of_outbound_links"));
        // An attribute on the folder's JCR node becomes a property of the folder.
        assertEquals("false", folder.getProperty("protected"));

        Set<IAnacondImportData> items = template.getArtifactData();
        assertEquals(1, items.size());
        IAnacondImportData item = items.iterator().next();
        assertEquals("Customer", item.getProperty("name"));
        assertEquals("Sol/Rules/Customer", item.getProperty("path"));
        // References get keys numbered from 0, as in Reference0, while the Referenced_Artefacts
        // property holds their count, "1".
        assertEquals("Address", item.getProperty("Reference0"));
        assertEquals("1", item.getProperty("Referenced_Artefacts"));
        assertArrayEquals(new String[] {"Sol", "Rules"}, item.getHierarchy());
        // The value of the JCR sv:property becomes an item property named after its sv:name.
        assertEquals("true", item.getProperty("recycled"));
        // Expected to be "true" even though the document has no element of this name.
        assertEquals("true", item.getProperty("selected_node"));
        // The cipher attribute of Signature is exposed as the algorithm.
        assertEquals("SHA256withRSA", item.getSignature().getAlgorithm());
        // The JCR content is kept (compressed) without its JCR_export wrapper.
        String jcr = new String(item.getXMLDocument().toByteArray(), StandardCharsets.UTF_8);
        assertTrue(jcr, jcr.contains("sv:name=\"Customer\"") && !jcr.contains("JCR_export"));
    }
}
