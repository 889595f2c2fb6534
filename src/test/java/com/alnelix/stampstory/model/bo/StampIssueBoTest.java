/*
 * Exercises StampIssueBo's stored theme string, its theme matching and its two descending
 * comparators as plain JUnit, with no Android runtime. The expected strings imply a hierarchy of
 * ORCHIDS under FLOWERS under FLORA, and BIRDS under FAUNA. The issue helper builds an issue from
 * the three timestamps the comparators read.
 */
package com.alnelix.stampstory.model.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnelix.stampstory.model.enums.StampTheme;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StampIssueBoTest {

    /** Each theme is stored with its parent chain, every theme once, and reads back skipping unknown names. */
    @Test
    public void themeStringAddsParentChainsOnce() {
        StampIssueBo issue = new StampIssueBo("I");
        // ORCHIDS adds ORCHIDS/FLOWERS/FLORA. FLOWERS is already present and adds nothing, and
        // BIRDS adds BIRDS/FAUNA.
        issue.setStampThemes(Arrays.asList(StampTheme.ORCHIDS, StampTheme.FLOWERS, StampTheme.BIRDS));
        assertEquals("ORCHIDS/FLOWERS/FLORA/BIRDS/FAUNA", issue.getThemeListStr());
        // With FLOWERS first, its chain FLOWERS/FLORA comes first. ORCHIDS then adds only itself,
        // so the order follows the first appearance of each theme.
        issue.setStampThemes(Arrays.asList(StampTheme.FLOWERS, StampTheme.ORCHIDS));
        assertEquals("FLOWERS/FLORA/ORCHIDS", issue.getThemeListStr());
        // On reading, FAUNA is kept as a theme of its own even though it is BIRDS' parent. The
        // unknown name is simply dropped.
        issue.setThemeListStr("BIRDS/NO_SUCH_THEME/FAUNA");
        assertEquals(Arrays.asList(StampTheme.BIRDS, StampTheme.FAUNA), issue.getStampThemes());
    }

    /** An issue theme matches the selected theme itself or any of its ancestors, nothing else. */
    @Test
    public void selectedThemeMatchesIssueThemesAndTheirAncestors() {
        List<StampTheme> orchids = Arrays.asList(StampTheme.ORCHIDS);
        assertTrue(StampIssueBo.matchSelectedTheme(orchids, StampTheme.ORCHIDS));
        // One issue theme is enough. Here ORCHIDS has FLORA as an ancestor, while BIRDS does not.
        assertTrue(StampIssueBo.matchSelectedTheme(Arrays.asList(StampTheme.BIRDS, StampTheme.ORCHIDS), StampTheme.FLORA));
        assertFalse(StampIssueBo.matchSelectedTheme(orchids, StampTheme.FAUNA));
        // The match never goes downward: ORCHIDS is not an ancestor of FLORA.
        assertFalse(StampIssueBo.matchSelectedTheme(Arrays.asList(StampTheme.FLORA), StampTheme.ORCHIDS));
        assertFalse(StampIssueBo.matchSelectedTheme(null, StampTheme.FLORA));
        assertFalse(StampIssueBo.matchSelectedTheme(new ArrayList<>(), StampTheme.FLORA));
        assertFalse(StampIssueBo.matchSelectedTheme(orchids, null));
    }

    /** Newest update first (creation time when never updated, whole seconds, then issue date); issue-date order newest first. */
    @Test
    public void comparatorsSortNewestFirst() {
        // This issue was never updated, so its creation value of 9000 is compared, and it outranks
        // updated's 8000.
        StampIssueBo created = issue("created", 9000, 0, 1);
        StampIssueBo updated = issue("updated", 1, 8000, 1);
        // The values 5100 and 5900 fall in the same whole second. The issue date then decides: 20
        // sorts before 10, even though olderDate has the later raw update value.
        StampIssueBo newerDate = issue("newerDate", 1, 5100, 20);
        StampIssueBo olderDate = issue("olderDate", 1, 5900, 10);
        List<StampIssueBo> issues = new ArrayList<>(Arrays.asList(olderDate, newerDate, updated, created));
        Collections.sort(issues, new StampIssueBo.DateUpdatedDescComparator());
        assertEquals(Arrays.asList(created, updated, newerDate, olderDate), issues);
        Collections.sort(issues, new StampIssueBo.IssueDateDescComparator());
        // By issue date, 20 and 10 come first. created and updated tie at 1, and the stable
        // Collections.sort keeps them in their previous order.
        assertEquals(Arrays.asList(newerDate, olderDate, created, updated), issues);
        assertEquals(0, new StampIssueBo.IssueDateDescComparator().compare(updated, created));
    }

    private static StampIssueBo issue(String id, long created, long updated, long issueDate) {
        StampIssueBo issue = new StampIssueBo(id);
        issue.setTimeCreated(created);
        issue.setTimeUpdated(updated);
        issue.setIssueDate(issueDate);
        return issue;
    }
}
