package org.apache.webdav.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.webdav.lib.BaseProperty;
import org.apache.webdav.ui.lib.properties.LockdiscoveryProperty;
import org.apache.webdav.ui.lib.properties.SPProperty;
import org.junit.Test;

/** The rules the lab and the chooser rest on: path helpers and lock discovery. */
public class RulesTest {

    @Test
    public void pathNameAndExtensionHelpers() {
        assertEquals("b", SPUtils.getFileNameOfUrl("/a/b/"));
        assertEquals("b.xml", SPUtils.getFileNameOfUrl("/a/b.xml"));
        assertEquals("C:\\a\\b", SPUtils.getFileNameOfUrl("C:\\a\\b"));
        assertEquals("/a/", SPUtils.getParentUrl("/a/b/"));
        assertEquals("/a/", SPUtils.getParentUrl("a/b"));
        assertNull(SPUtils.getParentUrl("/"));
        assertEquals("txt", SPUtils.getExtension("a.TXT"));
        assertNull(SPUtils.getExtension(".profile"));
        assertNull(SPUtils.getExtension("a."));
    }

    @Test
    public void propertyNamesMapToClassNames() {
        assertEquals("GetcontentlengthProperty", SPUtils.convertToClassName("D:getcontentlength"));
        assertEquals("CurrentUserPrivilegeSetProperty", SPUtils.convertToClassName("current-user-privilege-set"));
        assertEquals(LockdiscoveryProperty.class, SPProperty.factory(property("<lockdiscovery xmlns='DAV:'/>")).getClass());
        assertEquals(SPProperty.class, SPProperty.factory(property("<unknown-thing xmlns='DAV:'/>")).getClass());
    }

    private static final String LOCKS = "<lockdiscovery xmlns='DAV:'>"
            + "<activelock><owner>/users/carol</owner><timeout>Second-300</timeout>"
            + "<locktoken><href>opaquelocktoken:c</href></locktoken></activelock>"
            + "<activelock><owner>alice</owner><timeout>Infinite-</timeout>"
            + "<locktoken><href>opaquelocktoken:a</href></locktoken></activelock>"
            + "</lockdiscovery>";

    @Test
    public void lockTokensTimeoutsAndOwnersMatchTheUser() {
        LockdiscoveryProperty locks = new LockdiscoveryProperty(property(LOCKS));
        assertEquals("opaquelocktoken:a", locks.getLockToken("alice"));
        assertEquals("opaquelocktoken:c", locks.getLockToken("carol"));
        assertNull(locks.getLockToken("bob"));
        assertEquals(300, locks.getTimeout("carol"));
        assertEquals(0, locks.getTimeout("bob"));
        assertEquals(" = owners: /users/carol | alice | ", locks.getPropertyAsString());
    }

    @Test(expected = NumberFormatException.class)
    public void aTimeoutWithoutSecondsThrows() {
        new LockdiscoveryProperty(property(LOCKS)).getTimeout("alice");
    }

    private static BaseProperty property(String xml) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            return new BaseProperty(null, f.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
