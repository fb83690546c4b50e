/*
 * Checks the utility rules the WebDAV UI depends on: URL and file-name helpers, the mapping from
 * property names to class names, lock discovery read from an XML property, and node equality.
 * Every property test builds its input through the local `property` helper, which parses an XML
 * string into a `BaseProperty` with a null first argument.
 */
package org.apache.webdav.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.webdav.lib.BaseProperty;
import org.apache.webdav.lib.methods.LockMethod;
import org.apache.webdav.ui.filechooser.dir.SPWebFile;
import org.apache.webdav.ui.lib.properties.LockdiscoveryProperty;
import org.apache.webdav.ui.lib.properties.SPProperty;
import org.junit.Test;

/** The rules the lab and the chooser rest on: path helpers, lock discovery and node equality. */
public class RulesTest {

    @Test
    public void pathNameAndExtensionHelpers() {
        assertEquals("b", SPUtils.getFileNameOfUrl("/a/b/"));
        assertEquals("b.xml", SPUtils.getFileNameOfUrl("/a/b.xml"));
        // With no forward slash, a Windows-style path comes back whole; backslashes are not
        // treated as separators.
        assertEquals("C:\\a\\b", SPUtils.getFileNameOfUrl("C:\\a\\b"));
        assertEquals("/a/", SPUtils.getParentUrl("/a/b/"));
        // A relative path still gets a parent that starts with a slash.
        assertEquals("/a/", SPUtils.getParentUrl("a/b"));
        assertNull(SPUtils.getParentUrl("/"));
        // The extension comes back in lower case.
        assertEquals("txt", SPUtils.getExtension("a.TXT"));
        // A name whose only dot is the first character has no extension, and neither does a name
        // ending in a dot.
        assertNull(SPUtils.getExtension(".profile"));
        assertNull(SPUtils.getExtension("a."));
    }

    @Test
    public void propertyNamesMapToClassNames() {
        // The prefix before the colon is dropped, the first letter is capitalised and "Property"
        // is appended.
        assertEquals("GetcontentlengthProperty", SPUtils.convertToClassName("D:getcontentlength"));
        // Hyphenated words are joined, each one capitalised.
        assertEquals("CurrentUserPrivilegeSetProperty", SPUtils.convertToClassName("current-user-privilege-set"));
        assertEquals(LockdiscoveryProperty.class, SPProperty.factory(property("<lockdiscovery xmlns='DAV:'/>")).getClass());
        // A name with no matching subclass falls back to the base `SPProperty`.
        assertEquals(SPProperty.class, SPProperty.factory(property("<unknown-thing xmlns='DAV:'/>")).getClass());
    }

    /**
     * Two active locks: one owner is a path and one is a bare name, and each lock has a different
     * timeout form.
     */
    private static final String LOCKS = "<lockdiscovery xmlns='DAV:'>"
            + "<activelock><owner>/users/carol</owner><timeout>Second-300</timeout>"
            + "<locktoken><href>opaquelocktoken:c</href></locktoken></activelock>"
            + "<activelock><owner>alice</owner><timeout>Infinite</timeout>"
            + "<locktoken><href>opaquelocktoken:a</href></locktoken></activelock>"
            + "</lockdiscovery>";

    @Test
    public void lockTokensTimeoutsAndOwnersMatchTheUser() {
        LockdiscoveryProperty locks = new LockdiscoveryProperty(property(LOCKS));
        assertEquals("opaquelocktoken:a", locks.getLockToken("alice"));
        // The bare name "carol" matches the path-style owner "/users/carol".
        assertEquals("opaquelocktoken:c", locks.getLockToken("carol"));
        assertNull(locks.getLockToken("bob"));
        assertEquals(300, locks.getTimeout("carol"));
        assertEquals(LockMethod.TIMEOUT_INFINITY, locks.getTimeout("alice"));
        // A user holding no lock gets a timeout of zero and a null token.
        assertEquals(0, locks.getTimeout("bob"));
        // The owners are listed in document order, each one followed by " | ".
        assertEquals(" = owners: /users/carol | alice | ", locks.getPropertyAsString());
    }

    @Test
    public void nodesAreEqualByClientAndPathAlone() {
        SPWebFile a = new SPWebFile(null, "/dav/a.xml");
        assertFalse(a.equals(null));
        assertFalse(a.equals("/dav/a.xml"));
        // A different third constructor argument still gives an equal node with the same hash
        // code, so the set finds it.
        assertTrue(new HashSet(List.of(a)).contains(new SPWebFile(null, "/dav/a.xml", "other name")));
    }

    private static BaseProperty property(String xml) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // Namespace awareness keeps the elements in the DAV: namespace when they are parsed.
            f.setNamespaceAware(true);
            return new BaseProperty(null, f.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement());
        } catch (Exception e) {
            // Parse failures are wrapped in an unchecked exception so the helper needs no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }
}
