/*
 * Stores server sets in module preferences through the singleton `ServersManagementService` and
 * reads them back by type. Properties use indexed keys such as `server.1.host`, with the protocol
 * shared across the set. Each stored server fires a property change whose new value is the server.
 * All tests share the singleton and the preferences node, which is cleared after the class.
 */
package com.zalmeto.eda.framework.servers.management.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.framework.servers.management.business.model.interfaces.IServer;
import com.zalmeto.eda.framework.servers.management.business.model.interfaces.ServerType;
import com.zalmeto.eda.framework.servers.management.business.model.internal.ServerFactory;
import com.zalmeto.eda.framework.servers.management.business.service.interfaces.IServersManagementService;
import com.zalmeto.eda.framework.servers.management.business.service.internal.ServersManagementService;

import java.beans.PropertyChangeEvent;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.prefs.Preferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openide.util.NbPreferences;

/**
 * Server sets stored in the preferences, with property change events.
 */
public class ServersManagementJobTest {

    /**
     * Set before any preferences are touched, so the `java.util.prefs` file store uses a fresh
     * temporary directory.
     */
    @BeforeClass
    public static void privatePreferences() throws Exception {
        // Outside the designer the preferences are java.util.prefs; keep them out of the user's home.
        System.setProperty("java.util.prefs.userRoot", Files.createTempDirectory("prefs").toString());
    }

    @AfterClass
    public static void clean() throws Exception {
        // Clears the node the service writes to, so stored servers do not outlive the test class.
        Preferences pref = NbPreferences.forModule(ServersManagementService.class);
        pref.clear();
    }

    @Test
    public void serverSetStoredWithEvents() {
        IServersManagementService service = ServersManagementService.getInstance();
        List<PropertyChangeEvent> events = new ArrayList<>();
        // The listener stays on the singleton; the list only gathers events from this test onward.
        service.addPropertyChangeListener(events::add);

        // Keys use index 1; the common keys (name, displayname, host, port, comment, description,
        // type) fill the server, and `queue` is extra.
        Properties servers = new Properties();
        servers.setProperty("server.protocol", "http");
        servers.setProperty("server.1.name", "jobs");
        servers.setProperty("server.1.displayname", "Job server");
        servers.setProperty("server.1.host", "localhost");
        servers.setProperty("server.1.port", "8080");
        servers.setProperty("server.1.comment", "");
        servers.setProperty("server.1.description", "");
        servers.setProperty("server.1.type", "job");
        servers.setProperty("server.1.queue", "nightly");
        service.setServerSetProperties(servers);

        // One server in the set gives exactly one event.
        assertEquals(1, events.size());
        IServer server = (IServer) events.get(0).getNewValue();
        assertEquals(Collections.singleton(server), service.getServers(ServerType.job));
        assertTrue(service.getServers(ServerType.solution).isEmpty());
        assertEquals("http://localhost:8080", server.getURI().toString());
        // Only what is not one of the common keys is an additional property of the server.
        assertEquals("nightly", server.getProperty("queue"));
        // `name` is a common key, so the server does not list it as a property.
        assertEquals(null, server.getProperty("name"));
        // The service also answers the raw stored key.
        assertEquals("localhost", service.getProperty("server.1.host"));
    }

    @Test
    public void loadingAServerSetKeepsServersStoredAtOtherIndexes() {
        Preferences pref = NbPreferences.forModule(ServersManagementService.class);
        // Index 5 is not in the loaded set; loading the set must leave it in place.
        pref.put("server.5.host", "archive");
        Properties servers = new Properties();
        servers.setProperty("server.protocol", "http");
        servers.setProperty("server.1.name", "jobs");
        servers.setProperty("server.1.displayname", "Job server");
        servers.setProperty("server.1.host", "localhost");
        servers.setProperty("server.1.port", "8080");
        servers.setProperty("server.1.type", "job");
        ServersManagementService.getInstance().setServerSetProperties(servers);

        assertEquals("archive", pref.get("server.5.host", null));
    }

    @Test
    public void aServerIsRemovedThroughAnEqualServerOfAnotherDisplayName() {
        IServersManagementService service = ServersManagementService.getInstance();
        // Server equality ignores the display name, so a server made with another display name but
        // the same protocol, host, port and type removes it.
        assertTrue(service.addServer(ServerFactory.getInstance().make("Reports", "http", "reports", 8080, "", "", ServerType.reporting)));
        assertTrue(service.removeServer(ServerFactory.getInstance().make("Monthly reports", "http", "reports", 8080, "", "", ServerType.reporting)));
        assertTrue(service.getServers(ServerType.reporting).isEmpty());
    }
}
