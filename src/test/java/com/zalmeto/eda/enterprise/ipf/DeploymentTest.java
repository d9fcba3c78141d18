/*
 * Uses one FlowEngine for the whole class and calls IpfInitializer.INSTANCE.deployProcessFlow
 * directly on files from /flows. The two failure tests check the CoreBusinessException's code and
 * its parameters. The third test deploys "child" twice and starts one instance after each
 * deployment, then checks that the first instance still holds its own message object.
 */
package com.zalmeto.eda.enterprise.ipf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;

import java.io.File;
import java.util.Collections;

import org.jbpm.api.ExecutionService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Deployment errors of IpfInitializer: a process the engine refuses (16001) and a file that is no XML (16002); a
 * redeployed flow next to instances of its older version.
 */
public class DeploymentTest {

    /**
     * Created once before any test and closed after all of them.
     */
    private static FlowEngine engine;

    @BeforeClass
    public static void start() {
        engine = new FlowEngine();
    }

    @AfterClass
    public static void close() {
        engine.close();
    }

    /**
     * A missing resource makes getResource return null, and this call then fails before any
     * deployment.
     */
    private static File flow(String name) throws Exception {
        return new File(DeploymentTest.class.getResource("/flows/" + name).toURI());
    }

    @Test
    public void processWithATransitionToNoActivityFailsWith16001() throws Exception {
        File file = flow("broken-transition.jpdl.xml");
        try {
            IpfInitializer.INSTANCE.deployProcessFlow(file);
            fail("the process must be refused");
        } catch (CoreBusinessException e) {
            assertEquals("16001", e.getErrorCodeAsString());
            // The parameters are the absolute path and "broken".
            assertArrayEquals(new String[] {file.getAbsolutePath(), "broken"}, e.getErrorParams());
        }
    }

    @Test
    public void fileThatIsNoXmlFailsWith16002() throws Exception {
        File file = flow("not-xml.jpdl.xml");
        try {
            IpfInitializer.INSTANCE.deployProcessFlow(file);
            fail("the file must be refused");
        } catch (CoreBusinessException e) {
            assertEquals("16002", e.getErrorCodeAsString());
            // For a non-XML file the parameters are the absolute path and the bare file name.
            assertArrayEquals(new String[] {file.getAbsolutePath(), "not-xml.jpdl.xml"}, e.getErrorParams());
        }
    }

    @Test
    public void instanceOfARedeployedFlowLeavesTheOlderVersionsInstance() throws Exception {
        ExecutionService executions = IpfInitializer.INSTANCE.getExecutionService();
        Message older = new DefaultMessage();
        Message newer = new DefaultMessage();
        older.put("data", "a");
        newer.put("data", "a");
        engine.deploy("child.jpdl.xml");
        // This instance is started under the first deployment; the second deploy follows.
        String olderId = executions.startProcessInstanceByKey("child", Collections.singletonMap("message", older)).getId();
        engine.deploy("child.jpdl.xml");
        String newerId = executions.startProcessInstanceByKey("child", Collections.singletonMap("message", newer)).getId();

        // assertSame requires the very object passed in, not an equal copy.
        assertSame(older, executions.getVariable(olderId, "message"));
        // Both instances are deleted with their children so they don't stay in the engine.
        executions.deleteProcessInstanceCascade(olderId);
        executions.deleteProcessInstanceCascade(newerId);
    }
}
