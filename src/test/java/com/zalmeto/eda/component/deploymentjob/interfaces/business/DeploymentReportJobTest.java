/*
 * Installs a HostFrameworkRegistry with error texts, then exercises the shared report code through
 * an anonymous AbstractDeploymentJobReportHelper. The anonymous class fills in the abstract hooks:
 * the report text is only the header from buildReportTextHeader, and component text is returned
 * unchanged. The test checks error line formatting, that writeErrorReport appends to the report
 * file, the header built for a proxied job, and that DeploymentOutputStream.stream returns an
 * equal but distinct object.
 */
package com.zalmeto.eda.component.deploymentjob.interfaces.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.registry.HostFrameworkRegistry;
import com.zalmeto.eda.framework.common.business.interfaces.validation.IValidationError;
import com.zalmeto.eda.framework.common.business.interfaces.validation.Severity;
import com.zalmeto.eda.framework.common.business.interfaces.validation.ValidationError;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ComponentAbbrev;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;
import com.zalmeto.eda.scm.model.interfaces.IEdaSession;

import com.zalmeto.eda.component.deploymentjob.interfaces.artefact.IDeploymentDefinition;
import com.zalmeto.eda.component.deploymentjob.interfaces.artefact.IDeploymentJob;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The deployment report text and file, and the deep copy of DeploymentOutputStream.
 */
public class DeploymentReportJobTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void reportWrittenAndObjectsCopied() throws Exception {
        // The registry is installed first, before any report text is built.
        new HostFrameworkRegistry().withErrorTexts().install();
        // The concrete helper (per component type) is the host's; only the shared part runs here.
        AbstractDeploymentJobReportHelper helper = new AbstractDeploymentJobReportHelper() {
            @Override
            public StringBuffer generateReportText(IEdaSession session, IDeploymentJob job, IDeploymentDefinition definition,
                    Map<String, Object> runtimeProperties, boolean verbose) {
                StringBuffer text = new StringBuffer();
                buildReportTextHeader(job, "Repo", text);
                return text;
            }

            @Override
            public StringBuffer generateComponentRevisionText(IEdaSession session, IComponent component,
                    List<IValidationError> errors, StringBuffer text) {
                return text;
            }
        };
        // Each error is rendered as "<severity> - <code>: <message>" followed by a newline, as the
        // assertion below shows.
        List<IValidationError> errors = Arrays.<IValidationError>asList(new ValidationError(Severity.ERROR,
            new ErrorCode(ErrorCode.ExceptionType.BUSINESS, ErrorCode.EnvironmentType.EDITOR, new ComponentAbbrev("DJB"), "00025"), "Rules"));
        StringBuffer text = helper.generateReportErrorText(errors, new StringBuffer());
        assertEquals("ERROR - BEEDDJB00025: Rules\n", text.toString());

        File report = new File(tmp.getRoot(), AbstractDeploymentJobReportHelper.REPORT_FILE);
        helper.writeErrorReport(report, text.toString().getBytes(StandardCharsets.UTF_8));
        // The second write is appended to the existing file rather than replacing it, so both
        // lines are read back.
        helper.writeErrorReport(report, "second\n".getBytes(StandardCharsets.UTF_8));
        assertEquals(Arrays.asList("ERROR - BEEDDJB00025: Rules", "second"), Files.readAllLines(report.toPath()));
        // The proxy answers getDeployUserID with "ann" and returns null for every other method.
        // The header therefore prints null for the deploy date and notes.
        IDeploymentJob job = (IDeploymentJob) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {IDeploymentJob.class}, (p, m, a) -> m.getName().equals("getDeployUserID") ? "ann" : null);
        assertEquals("Deploy user id : ann\nDeploy date : null\nDeploy notes : null\nRepository name : Repo\n",
            helper.generateReportText(null, job, null, null, false).toString());

        ArrayList<String> original = new ArrayList<>(Arrays.asList("a", "b"));
        // The result is a different object that is still equal to the list, with the same elements
        // in the same order.
        Object copy = DeploymentOutputStream.stream(original);
        assertNotSame(original, copy);
        assertEquals(original, copy);
    }
}
