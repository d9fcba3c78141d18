/*
 * Runs the FTP upload, download and download-by-expression activities through OneStepFlow against
 * a FakeFtpServer. A fresh server is started before each test on a free port, with one user
 * account whose file system holds only /home/cx/in at first. Each activity is built by activity(),
 * which joins shared connection settings with test-specific keys into one pipe-separated parameter
 * string. The flow returns the path it took, "success" or "error", and on error the message
 * carries error.code. The failure tests each arrange one fault in the fake file system or the
 * login and expect a distinct code, and two also check that the activity closed its FTP session.
 */
package com.zalmeto.eda.enterprise.ftp.ipf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.ftp.FtpHelperFactoryImpl;
import com.zalmeto.eda.enterprise.testing.OneStepFlow;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/**
 * Upload and download activities against an FTP server on 127.0.0.1.
 */
public class FtpActivitiesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FakeFtpServer server;

    @Before
    public void startServer() {
        server = new FakeFtpServer();
        // Port 0 lets the server choose a free port; getServerControlPort returns the real port
        // once the server has started, and activity() reads it there.
        server.setServerControlPort(0);
        UnixFakeFileSystem fileSystem = new UnixFakeFileSystem();
        // Only this directory exists at first: the upload writes order.txt into it, and both
        // downloads then read it back.
        fileSystem.add(new DirectoryEntry("/home/cx/in"));
        server.setFileSystem(fileSystem);
        server.addUserAccount(new UserAccount("cx", "secret", "/home/cx"));
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Generic so each caller keeps the concrete activity type. Every call gives the activity a new
     * FtpHelperFactoryImpl and prefixes the address, port, passive mode and binary mode to the
     * test's own keys.
     */
    private <T extends AbstractFtpActivity> T activity(T activity, String params) {
        activity.setCtxFactory(OneStepFlow.ctxFactory());
        activity.setFtpHelperFactory(new FtpHelperFactoryImpl());
        activity.setParams("url=127.0.0.1|port=" + server.getServerControlPort() + "|passive=true|binary=true|" + params);
        return activity;
    }

    @Test
    public void fileGoesUpAndComesBack() throws Exception {
        File out = folder.newFolder("out");
        Files.write(new File(out, "order.txt").toPath(), "order 42".getBytes(StandardCharsets.UTF_8));
        File back = folder.newFolder("back");

        Message upload = new DefaultMessage();
        // The upload takes its password indirectly: password_key names the message entry that
        // holds it, while the download calls pass password directly.
        upload.put("password", "secret");
        String uploaded = OneStepFlow.run(activity(new FtpUploadActivity(),
                "username=cx|password_key=password|remoteDir=/home/cx/in|localDir=" + out.getPath()
                        + "|localFileName=order.txt"), upload);
        assertEquals("success", uploaded);
        assertNull(upload.getException());

        Message download = new DefaultMessage();
        String downloaded = OneStepFlow.run(activity(new FtpDownloadActivity(),
                "username=cx|password=secret|remoteDir=/home/cx/in|remoteFileName=order.txt|localDir=" + back.getPath()
                        + "|localFileName=copy.txt"), download);
        assertEquals("success", downloaded);
        // The content written on upload survives the round trip under the new local name copy.txt.
        assertEquals("order 42", new String(Files.readAllBytes(new File(back, "copy.txt").toPath()), StandardCharsets.UTF_8));

        Message byExpression = new DefaultMessage();
        File all = folder.newFolder("all");
        // The expression is a regular expression over remote names; /home/cx/in holds only
        // order.txt, so exactly one file must land in the folder all.
        assertEquals("success", OneStepFlow.run(activity(new FtpDownloadByExpressionActivity(),
                "username=cx|password=secret|remoteDir=/home/cx/in|expression=.*\\.txt|localDir=" + all.getPath()),
                byExpression));
        assertEquals(1, all.list().length);
    }

    @Test
    public void refusedUploadTakesError() throws Exception {
        DirectoryEntry locked = new DirectoryEntry("/home/cx/locked");
        // Without write permission on the directory the store is refused, and the upload takes the
        // error path with 04002.
        locked.setPermissionsFromString("r-xr-xr-x");
        server.getFileSystem().add(locked);
        File out = folder.newFolder("out");
        Files.write(new File(out, "order.txt").toPath(), "order 42".getBytes(StandardCharsets.UTF_8));

        Message message = new DefaultMessage();
        assertEquals("error", OneStepFlow.run(activity(new FtpUploadActivity(),
                "username=cx|password=secret|remoteDir=/home/cx/locked|localDir=" + out.getPath()
                        + "|localFileName=order.txt"), message));
        assertEquals("04002", message.get("error.code"));
    }

    @Test
    public void unreadableFileTakesErrorInDownloadByExpression() throws Exception {
        FileEntry unreadable = new FileEntry("/home/cx/in/order.txt", "order 42");
        // A write-only file still matches the expression but cannot be read, so the download by
        // expression fails with 04004.
        unreadable.setPermissionsFromString("-w--w--w-");
        server.getFileSystem().add(unreadable);

        Message message = new DefaultMessage();
        assertEquals("error", OneStepFlow.run(activity(new FtpDownloadByExpressionActivity(),
                "username=cx|password=secret|remoteDir=/home/cx/in|expression=.*\\.txt|localDir="
                        + folder.newFolder("all").getPath()), message));
        assertEquals("04004", message.get("error.code"));
    }

    @Test
    public void missingRemoteDirTakesErrorInDownloadByFileName() throws Exception {
        // order.txt exists only outside the requested directory, so the failure comes from
        // /home/cx/none being absent rather than from the file lookup, giving 04005.
        server.getFileSystem().add(new FileEntry("/home/cx/order.txt", "order 42"));

        Message message = new DefaultMessage();
        assertEquals("error", OneStepFlow.run(activity(new FtpDownloadActivity(),
                "username=cx|password=secret|remoteDir=/home/cx/none|remoteFileName=order.txt|localDir="
                        + folder.getRoot().getPath() + "|localFileName=x.txt"), message));
        assertEquals("04005", message.get("error.code"));
    }

    @Test
    public void wrongPasswordTakesErrorWithConnectionCode() throws Exception {
        Message message = new DefaultMessage();
        String taken = OneStepFlow.run(activity(new FtpDownloadActivity(),
                "username=cx|password=wrong|remoteDir=/home/cx/in|remoteFileName=order.txt|localDir="
                        + folder.getRoot().getPath() + "|localFileName=x.txt"), message);

        assertEquals("error", taken);
        assertEquals("04001", message.get("error.code"));
        // A failed login must still end the session that the activity opened.
        assertTheSessionHasEnded();
    }

    @Test
    public void missingRemoteFileTakesErrorAndEndsTheSession() throws Exception {
        Message message = new DefaultMessage();
        assertEquals("error", OneStepFlow.run(activity(new FtpDownloadActivity(),
                "username=cx|password=secret|remoteDir=/home/cx/in|remoteFileName=none.txt|localDir="
                        + folder.getRoot().getPath() + "|localFileName=x.txt"), message));
        assertEquals("04003", message.get("error.code"));
        assertTheSessionHasEnded();
    }

    /**
     * Counts one session only if the activity's own session is gone, because the probe socket
     * opened here is then the sole session left. The first sleep gives the activity's close time
     * to reach the server, and the second gives the server time to accept the probe.
     */
    private void assertTheSessionHasEnded() throws Exception {
        Thread.sleep(200);
        // the server drops ended sessions when it takes the next connection
        try (Socket next = new Socket("127.0.0.1", server.getServerControlPort())) {
            Thread.sleep(200);
            assertEquals(1, server.numberOfSessions());
        }
    }
}
