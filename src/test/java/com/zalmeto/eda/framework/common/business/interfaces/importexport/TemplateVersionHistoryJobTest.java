/*
 * Builds TemplateVersionSnapshots of RichVersionInfo entries, adds them to a
 * TemplateVersionHistory in order, and checks the state each object gets in a diff between two
 * versions, both forwards and backwards. Snapshots are numbered from 1 in the order they are
 * added. The last test checks EdaVersion ordering and formatting and NameManager's unique-name
 * pattern.
 */
package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.EdaVersion;
import com.zalmeto.eda.framework.common.business.interfaces.utils.NameManager;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

/**
 * Template version history, versions and unique names.
 */
public class TemplateVersionHistoryJobTest {

    /**
     * Every entry has version "1", the current date and the path "Sol/" plus its name. Only the
     * id, the name and the state vary between calls.
     */
    private static RichVersionInfo info(String id, String name, RichVersionInfo.Status status) {
        RichVersionInfo info = new RichVersionInfo(id, name, "Sol/" + name, "1", new Date(), null, null, false, null, "me");
        info.setState(status);
        return info;
    }

    @Test
    public void differencesBetweenVersions() {
        TemplateVersionSnapshot v1 = new TemplateVersionSnapshot();
        v1.addVersionInfo(info("a", "A", RichVersionInfo.Status.NEW));
        TemplateVersionSnapshot v2 = new TemplateVersionSnapshot();
        v2.addVersionInfo(info("a", "A", RichVersionInfo.Status.MODIFIED));
        v2.addVersionInfo(info("b", "B", RichVersionInfo.Status.NEW));
        TemplateVersionHistory history = new TemplateVersionHistory();
        history.setIdentifier("tpl");
        history.addTemplateVersionSnapshot(v1);
        history.addTemplateVersionSnapshot(v2);
        // Going from version 1 to 2, "a" was NEW and then MODIFIED, so the diff reports MODIFIED.
        // "b" exists only in version 2, so it is reported NEW.
        TemplateVersionSnapshot diff = history.getDiffBetweenVersions(1, 2);
        assertEquals(RichVersionInfo.Status.MODIFIED, diff.getVersionInfoByTemplateObjectId("a").getState());
        assertEquals(RichVersionInfo.Status.NEW, diff.getVersionInfoByTemplateObjectId("b").getState());
        TemplateVersionSnapshot back = history.getDiffBetweenVersions(2, 1);
        // Backwards, what was new is deleted.
        assertEquals(RichVersionInfo.Status.DELETED, back.getVersionInfoByTemplateObjectId("b").getState());
        // Two snapshots were added, so the last one has internal version 2.
        assertEquals(2, history.getLastHistoryVersion().getInternalVersion());
    }

    @Test
    public void entryStaysInTheRecycleBin() {
        TemplateVersionHistory history = new TemplateVersionHistory();
        // All three snapshots hold "a" in the RB state, so the diff from 1 to 3 keeps RB and
        // reports no change.
        for (int i = 0; i < 3; i++) {
            TemplateVersionSnapshot snapshot = new TemplateVersionSnapshot();
            snapshot.addVersionInfo(info("a", "A", RichVersionInfo.Status.RB));
            history.addTemplateVersionSnapshot(snapshot);
        }
        assertEquals(RichVersionInfo.Status.RB, history.getDiffBetweenVersions(1, 3).getVersionInfoByTemplateObjectId("a").getState());
    }

    @Test
    public void versionsCompareByNumberAndNamesAreMadeUnique() {
        // Versions compare number by number, so 10 beats 9 in the second place and 2.10.1 is
        // greater even though "2.1" sorts below "2.9" as text. compareTo returns exactly 1.
        assertEquals(1, new EdaVersion("2.10.1").compareTo(new EdaVersion("2.9")));
        // A missing third number is printed as 0.
        assertEquals("2.9.0", new EdaVersion("2.9").toString());
        // "%n" is filled with a number. Since "Rule" and "Rule 1" are taken, the result is "Rule
        // 2".
        assertEquals("Rule 2", NameManager.makeUniqueName(Arrays.asList("Rule", "Rule 1"), "Rule %n"));
    }
}
