/*
 * Writes a CSV file with the CSV writer and reads it back twice through one semicolon-separated
 * parameter string: once through a header record reader and once through a CSV data source. XML
 * files in a records/record/element/attribute layout are read the same two ways, including a value
 * that mixes plain text with a CDATA section. The automapper and the server-set validator are
 * checked on small in-memory inputs. A static setup installs the XML file reader in the host
 * framework registry once, before any test in the class runs.
 */
package com.zalmeto.eda.framework.dataconnector.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalmeto.eda.framework.common.business.interfaces.registry.HostFrameworkRegistry;
import com.zalmeto.eda.framework.common.business.interfaces.xml.IXMLFileReader;
import com.zalmeto.eda.framework.common.business.xml.XMLFileReader;
import com.zalmeto.eda.framework.common.utils.automapping.AutoMapper;
import com.zalmeto.eda.framework.common.utils.automapping.ItemsMapEntry;
import com.zalmeto.eda.framework.common.utils.automapping.MapperConfiguration.MatchType;
import com.zalmeto.eda.framework.common.utils.mapping.business.interfaces.IPhysicalItem;
import com.zalmeto.eda.framework.common.utils.mapping.business.util.PhysicalItemUtil;
import com.zalmeto.eda.framework.common.utils.serverset.impl.ServerSetPropertiesValidator;
import com.zalmeto.eda.framework.dataconnector.business.csv.impl.CSVFactory;
import com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.ICSVWriter;
import com.zalmeto.eda.framework.dataconnector.business.datasource.impl.DataSourceFactory;
import com.zalmeto.eda.framework.dataconnector.business.datasource.impl.HeaderRecordReaderFactory;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.DataSourceType;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.IDataSource;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.IHeaderRecordReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * CSV and XML data sources through the parameter string, automapping and server sets.
 */
public class DataConnectorJobTest {

    /**
     * The rule gives each test its own folder, which is deleted after that test, so the file names
     * can repeat across runs.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void host() {
        // Registers XMLFileReader as the IXMLFileReader implementation; being static under
        // @BeforeClass, this runs once for the whole class.
        new HostFrameworkRegistry().framework(IXMLFileReader.class, new XMLFileReader()).install();
    }

    @Test
    public void csvWrittenAndReadThroughParameterString() throws Exception {
        File csv = tmp.newFile("customers.csv");
        // try-with-resources closes the stream after done(), so the file is complete on disk
        // before either reader opens it.
        try (OutputStream out = new FileOutputStream(csv)) {
            ICSVWriter writer = CSVFactory.getInstance().createCSVWriter(out, CSVFactory.getInstance().createCSVConfig());
            writer.writeLine(new String[] {"Name", "Town"});
            // "Smith, J" contains the comma separator; the reads below expect it back as one
            // field, so writing and reading must round-trip the quoting.
            writer.writeLine(new String[] {"Smith, J", "Leeds"});
            writer.done();
        }
        // Each key=value pair ends with ';'; hasHeader=true makes the first line the header rather
        // than a data row.
        String params = "type=CSV;csv=" + csv.getPath() + ";hasHeader=true;";

        IHeaderRecordReader reader = new HeaderRecordReaderFactory().makeRecordReader(params);
        assertArrayEquals(new String[] {"Name", "Town"}, reader.getHeaderLine());
        assertEquals(Arrays.asList("Smith, J", "Leeds"), reader.readLine());
        // After the single data row, null marks the end of the data.
        assertNull(reader.readLine());
        reader.done();

        // The same parameter string drives the data source, so both readers see identical
        // settings.
        IDataSource source = DataSourceFactory.getInstance().createDataSource(DataSourceType.CSV);
        assertTrue(source.init(params));
        assertArrayEquals(new String[] {"Name", "Town"}, source.getCharacteristics());
        // The array has four slots although the file has two columns; the fetch returns a row
        // count, not a filled length.
        String[] values = new String[4];
        // Line 0 is the header, so the rows start at 1; one complete row is read.
        assertEquals(1, source.fetch(1, 2, values));
        // The first slot holds the first column of the fetched row, with its embedded comma
        // intact.
        assertEquals("Smith, J", values[0]);
    }

    @Test
    public void xmlDataSourceThroughTheFileReader() throws Exception {
        File xml = tmp.newFile("people.xml");
        // A record holds named elements carrying name/value attributes, and elements can nest:
        // here address sits inside person.
        Files.write(xml.toPath(), ("<records><record><element><name>person</name>"
            + "<attribute><name>age</name><value>42</value></attribute>"
            + "<element><name>address</name><attribute><name>town</name><value>Leeds</value></attribute></element>"
            + "</element></record></records>").getBytes(StandardCharsets.UTF_8));
        String params = "type=XML;xml=" + xml.getPath() + ";";

        IDataSource source = DataSourceFactory.getInstance().createDataSource(DataSourceType.XML);
        assertTrue(source.init(params));
        // Characteristic names join the element path and the attribute name with dots, e.g. person
        // + address + town gives person.address.town.
        assertEquals(Arrays.asList("person.age", "person.address.town"), Arrays.asList(source.getCharacteristics()));
        assertTrue(new XMLFileReader().validate(xml));

        IHeaderRecordReader reader = new HeaderRecordReaderFactory().makeRecordReader(params);
        // Values come in the same order as the characteristics: age 42 first, then the nested
        // town.
        assertEquals(Arrays.asList("42", "Leeds"), reader.readLine());
        assertNull(reader.readLine());
        reader.done();
    }

    @Test
    public void xmlValueWithCdataIsReadWhole() throws Exception {
        File xml = tmp.newFile("firms.xml");
        // The value is the text "Smith " followed by a CDATA section holding "& Sons", whose
        // ampersand would otherwise need escaping.
        Files.write(xml.toPath(), ("<records><record><element><name>firm</name>"
            + "<attribute><name>title</name><value>Smith <![CDATA[& Sons]]></value></attribute>"
            + "</element></record></records>").getBytes(StandardCharsets.UTF_8));
        String params = "type=XML;xml=" + xml.getPath() + ";";

        IHeaderRecordReader reader = new HeaderRecordReaderFactory().makeRecordReader(params);
        // The reader must join the text node and the CDATA node into a single value.
        assertEquals(Arrays.asList("Smith & Sons"), reader.readLine());
        reader.done();
    }

    @Test
    public void autoMapperAndServerSets() {
        // The source names differ from the targets in case ("town" vs "Town") and by one trailing
        // letter ("CustomerName" vs "CustomerNames").
        List<IPhysicalItem> source = Arrays.asList(PhysicalItemUtil.createStringInstance("CustomerName"),
            PhysicalItemUtil.createStringInstance("town"));
        List<IPhysicalItem> target = Arrays.asList(PhysicalItemUtil.createStringInstance("Town"),
            PhysicalItemUtil.createStringInstance("CustomerNames"));
        AutoMapper<IPhysicalItem, IPhysicalItem> mapper = new AutoMapper<>();
        mapper.map(source, target);
        List<ItemsMapEntry<IPhysicalItem, IPhysicalItem>> entries = mapper.getAllMapEntries();
        // Entries come back in the target list's order here: Town first, although its source
        // "town" is second in the source list.
        assertEquals(2, entries.size());
        assertEquals("Town", entries.get(0).getTarget().getName());
        // "town" to "Town" counts as an exact match, so case alone does not demote a match.
        assertEquals(MatchType.EXACT_MATCH, entries.get(0).getMatchType());
        assertEquals("CustomerNames", entries.get(1).getTarget().getName());
        // CustomerName to CustomerNames differs by one letter and is reported as a fuzzy
        // word-token match.
        assertEquals(MatchType.FUZZY_WORD_TOKEN_MATCH, entries.get(1).getMatchType());

        // Server entries are keyed server.N.field; all seven fields of server 1 are set so that
        // the first validation passes.
        Properties servers = new Properties();
        servers.setProperty("server.1.name", "jobs");
        servers.setProperty("server.1.displayname", "Job server");
        servers.setProperty("server.1.comment", "c");
        servers.setProperty("server.1.description", "d");
        servers.setProperty("server.1.host", "127.0.0.1");
        servers.setProperty("server.1.port", "8080");
        servers.setProperty("server.1.type", "job");
        // Passing validation returns normally; a failure surfaces as IllegalArgumentException.
        new ServerSetPropertiesValidator().validate(servers);
        // 70000 is above 65535, the highest TCP port number.
        servers.setProperty("server.1.port", "70000");
        try {
            new ServerSetPropertiesValidator().validate(servers);
            fail("port out of range");
        } catch (IllegalArgumentException expected) {
            // The message names the rejected value.
            assertTrue(expected.getMessage().contains("70000"));
        }
    }
}
