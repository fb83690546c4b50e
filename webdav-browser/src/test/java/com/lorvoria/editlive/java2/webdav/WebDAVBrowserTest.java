/*
 * Runs WebDAVBrowser end to end against the WebDAV server that DavFixture starts over a temporary
 * folder. Each test serves files, builds the browser on the event dispatch thread, connects it,
 * and reads the file table and folder combo back by searching the component tree. Tests that
 * expect a login dialog post connect with invokeLater, then wait for the dialog, fill and click
 * it, and poll the table. The @After method stops the server, disposes every window and clears the
 * proxy properties one test sets.
 */
package com.lorvoria.editlive.java2.webdav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static webdavstub.DavFixture.await;
import static webdavstub.DavFixture.click;
import static webdavstub.DavFixture.edt;
import static webdavstub.DavFixture.find;
import static webdavstub.DavFixture.later;

import java.awt.Dialog;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

import org.apache.a.d;
import org.apache.commons.httpclient.HttpState;
import org.apache.webdav.lib.b_2;
import org.junit.After;
import org.junit.Test;

import com.lorvoria.editlive.java2.http.AuthDialog;

import webdavstub.DavFixture;

/** WebDAVBrowser as a program uses it, against the stand-in server. */
public class WebDAVBrowserTest {
    /**
     * Set by serve; it stays null when a test fails before serving, which is why stop checks it.
     */
    private DavFixture dav;

    @After
    public void stop() {
        if (dav != null) {
            dav.close();
        }
        // These are JVM-wide system properties; left set, they would route later tests' requests
        // to a proxy.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** A server; the browser's HTTP client, shared by all resources, forgets earlier credentials. */
    private void serve(List<String> users, List<String> proxyUsers) throws Exception {
        dav = new DavFixture(users, proxyUsers);
        // The root then lists four entries, a.xml, my file.txt, notes.dtd and sub/, and sub lists
        // only inner.txt; the tests' expected names and counts rest on this, and the space in my
        // file.txt exercises URL escaping.
        dav.write("my file.txt", "text");
        dav.write("sub/inner.txt", "inner");
        new b_2(new d(base())).getClient().setState(new HttpState());
    }

    private String base() {
        return "http://localhost:" + dav.port() + "/dav/";
    }

    private static WebDAVBrowser browser(String[] mime, String[] names, String display, String action) throws Exception {
        return edt(() -> new WebDAVBrowser("Files", mime, names, display, action));
    }

    private WebDAVBrowser connected(String baseMapping, boolean useMime) throws Exception {
        WebDAVBrowser browser = browser(null, null, null, null);
        browser.addRepository(new URL(base()), "Docs", baseMapping, useMime);
        // A synchronous connect only suits servers that ask for no login: a modal credentials
        // dialog would not return until closed and would block this call, so the login tests use
        // connectLater instead.
        edt(browser::connect);
        return browser;
    }

    private static List<String> names(WebDAVBrowser browser) throws Exception {
        JTable table = find(browser, JTable.class, t -> true);
        return edt(() -> {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < table.getRowCount(); i++) {
                // Column 0 holds the name, with '/' appended for folders, so a folder reads as
                // sub/.
                names.add(String.valueOf(table.getValueAt(i, 0)));
            }
            return names;
        });
    }

    private static void select(WebDAVBrowser browser, String name) throws Exception {
        JTable table = find(browser, JTable.class, t -> true);
        edt(() -> {
            for (int i = 0; i < table.getRowCount(); i++) {
                if (table.getValueAt(i, 0).equals(name)) {
                    // Both flags false replace the selection as a plain click does; running inside
                    // edt means selection listeners have fired before select returns, and a name
                    // not listed selects nothing.
                    table.changeSelection(i, 0, false, false);
                }
            }
        });
    }

    private static JComboBox combo(WebDAVBrowser browser) {
        return find(browser, JComboBox.class, c -> true);
    }

    private static List<String> comboItems(WebDAVBrowser browser) throws Exception {
        JComboBox combo = combo(browser);
        return edt(() -> {
            List<String> items = new ArrayList<>();
            for (int i = 0; i < combo.getItemCount(); i++) {
                PathItem item = (PathItem) combo.getItemAt(i);
                items.add(item.getName() + "@" + item.getLevel());
            }
            return items;
        });
    }

    @Test
    public void connectListsTheFoldersAndFiles() throws Exception {
        serve(List.of(), List.of());
        WebDAVBrowser browser = connected(null, true);
        assertEquals(List.of("a.xml", "my file.txt", "notes.dtd", "sub/"), names(browser));
        assertEquals(List.of("Docs@0"), comboItems(browser));
    }

    /** Enter as the keyboard sends it: pressed, typed, released. */
    private static void enter(WebDAVBrowser browser) throws Exception {
        JTable table = find(browser, JTable.class, t -> true);
        edt(() -> {
            KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
            // redispatchEvent delivers each event straight to the table, so the table need not own
            // keyboard focus; all three are sent since a key binding may fire on press, typed or
            // release.
            manager.redispatchEvent(table, new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            manager.redispatchEvent(table, new KeyEvent(table, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n'));
            manager.redispatchEvent(table, new KeyEvent(table, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
    }

    @Test
    public void enterActsOnTheSelectedRowThenTheParentButtonGoesUp() throws Exception {
        serve(List.of(), List.of());
        // A second folder makes the root five rows, the count checked after going back up.
        new File(dav.root, "dav/sub2").mkdir();
        WebDAVBrowser browser = connected(null, true);
        List<Object> heard = new ArrayList<>();
        // The listener defers its read with later, so the URL is read once the key handling has
        // finished on the event dispatch thread.
        browser.setActionListener(e -> later(() -> heard.add(browser.getSelectedURL())));
        select(browser, "a.xml");
        enter(browser);
        // An empty task queued behind that deferred read; when edt returns, the read has run and
        // heard can be checked.
        edt(() -> { });
        assertEquals(List.of(base() + "a.xml"), heard);

        select(browser, "sub/");
        // Enter on a folder opens it: the table shows its one file and the combo gains the folder
        // one level down.
        enter(browser);
        assertEquals(List.of("inner.txt"), names(browser));
        assertEquals(List.of("Docs@0", "sub@1"), comboItems(browser));

        // find returns the first JButton placed directly in the browser, taken as the parent
        // button; going up should list the root's five rows again and select the combo's first
        // item.
        edt(() -> find(browser, JButton.class, b -> b.getParent() == browser).doClick());
        assertEquals(5, names(browser).size());
        assertEquals(0, combo(browser).getSelectedIndex());
    }

    @Test
    public void switchRepositoryThroughTheCombo() throws Exception {
        serve(List.of(), List.of());
        WebDAVBrowser browser = browser(null, null, null, null);
        browser.addRepository(new URL(base()), "Docs", null, true);
        browser.addRepository(new URL(base() + "sub/"), "Inner", null, true);
        edt(browser::connect);
        assertEquals(List.of("Docs@0", "Inner@0"), comboItems(browser));
        edt(() -> combo(browser).setSelectedIndex(1));
        assertEquals(List.of("inner.txt"), names(browser));
    }

    @Test
    public void extensionAndMimeFilters() throws Exception {
        serve(List.of(), List.of());
        // FileTableModel strips leading '*' and '.' from a name filter, so 'xml' keeps names
        // ending in .xml; the folder sub/ stays listed although no filter names it.
        WebDAVBrowser xml = browser(null, new String[] {"xml"}, null, null);
        xml.addRepository(new URL(base()), "Docs", null, false);
        edt(xml::connect);
        assertEquals(List.of("a.xml", "sub/"), names(xml));

        // the server types a .dtd file application/octet-stream; the default mapping knows no type
        String[] octets = {"application/octet-stream"};
        WebDAVBrowser serverTypes = browser(octets, null, null, null);
        serverTypes.addRepository(new URL(base()), "Docs", null, true);
        edt(serverTypes::connect);
        assertEquals(List.of("notes.dtd", "sub/"), names(serverTypes));

        // The filter compares with equalsIgnoreCase against the type found, and a type the name
        // map lacks matches no filter.
        WebDAVBrowser defaultTypes = browser(octets, null, null, null);
        defaultTypes.addRepository(new URL(base()), "Docs", null, false);
        edt(defaultTypes::connect);
        assertEquals(List.of("sub/"), names(defaultTypes));
    }

    @Test
    public void theCustomAttributeIsShownAndFilters() throws Exception {
        serve(List.of(), List.of());
        // Sets the property with the JDK HTTP client, outside the browser, so the browser only
        // reads it; the response is discarded unchecked.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(base() + "a.xml"))
                .method("PROPPATCH", HttpRequest.BodyPublishers.ofString(
                        "<D:propertyupdate xmlns:D='DAV:' xmlns:Z='urn:z'><D:set><D:prop>"
                        + "<Z:state>final</Z:state></D:prop></D:set></D:propertyupdate>")).build(),
                java.net.http.HttpResponse.BodyHandlers.discarding());
        WebDAVBrowser browser = browser(null, null, "State", "state");
        browser.addRepository(new Repository(new URL(base()), "", "Docs", null, "final", true, "", "", null));
        edt(browser::connect);
        // Only a.xml carries state=final, so with final as the custom attribute the other two
        // files drop out while the folder stays.
        assertEquals(List.of("a.xml", "sub/"), names(browser));
        JTable table = find(browser, JTable.class, t -> true);
        // A fourth column exists only because a custom property is named; getColumnCount gives 3
        // otherwise.
        assertEquals("State", table.getColumnName(3));
        assertEquals("final", table.getValueAt(0, 3));
    }

    @Test
    public void on401TheCredentialsDialogLogsIn() throws Exception {
        serve(List.of("alice:secret"), List.of());
        WebDAVBrowser browser = connectLater(new Repository(new URL(base()), "", "Docs", null, true));
        AuthDialog dialog = await(AuthDialog.class, a -> true);
        edt(() -> dialog.setContents("alice", "secret", ""));
        click(dialog, "OK");
        // waitFor checks on the event dispatch thread every 50 ms, up to 200 times, about ten
        // seconds, before failing.
        DavFixture.waitFor(() -> names(browser).size() == 4);
    }

    @Test
    public void cancelLeavesTheTableEmptyWithoutAnError() throws Exception {
        serve(List.of("alice:secret"), List.of());
        WebDAVBrowser browser = connectLater(new Repository(new URL(base()), "", "Docs", null, true));
        click(await(AuthDialog.class, a -> true), "Cancel");
        // The empty task runs only once the event dispatch thread is free, after connect has
        // continued past the cancelled dialog; then the table must be empty and no dialog, such as
        // an error message, may be showing.
        edt(() -> null);
        assertEquals(List.of(), names(browser));
        for (Window w : Window.getWindows()) {
            assertTrue(!(w instanceof Dialog && w.isShowing()));
        }
    }

    @Test
    public void storedCredentialsFillTheDialog() throws Exception {
        serve(List.of("alice:secret"), List.of());
        WebDAVBrowser browser = connectLater(new Repository(new URL(base()), "", "Docs", null, true, "alice", "secret"));
        AuthDialog dialog = await(AuthDialog.class, a -> true);
        assertEquals("alice", dialog.getUsername());
        assertEquals("secret", dialog.getPassword());
        click(dialog, "OK");
        DavFixture.waitFor(() -> names(browser).size() == 4);
    }

    @Test
    public void on407FromTheProxyTheDialogLogsIn() throws Exception {
        serve(List.of(), List.of("pat:pw"));
        System.setProperty("http.proxyHost", "localhost");
        // Pointing the proxy at the test server's own port makes that server receive every request
        // as the proxy.
        System.setProperty("http.proxyPort", String.valueOf(dav.port()));
        // the host cannot be reached but through the proxy, which the stand-in server plays
        WebDAVBrowser browser = connectLater(new Repository(new URL("http://webdav.invalid/dav/"), "", "Docs", null, true));
        AuthDialog dialog = await(AuthDialog.class, a -> true);
        edt(() -> dialog.setContents("pat", "pw", ""));
        click(dialog, "OK");
        DavFixture.waitFor(() -> names(browser).size() == 4);
        // A request sent through a proxy names the full URL in its request line, which shows the
        // proxy route was taken.
        assertTrue(dav.server.requests.contains("PROPFIND http://webdav.invalid/dav/"));
    }

    private WebDAVBrowser connectLater(Repository repository) throws Exception {
        WebDAVBrowser browser = browser(null, null, null, null);
        browser.addRepository(repository);
        // invokeLater rather than invokeAndWait keeps the test thread free to find and click the
        // modal dialog that connect opens.
        later(browser::connect);
        return browser;
    }

    @Test
    public void selectedUrlWithAndWithoutABaseMapping() throws Exception {
        serve(List.of(), List.of());
        WebDAVBrowser plain = connected(null, true);
        select(plain, "my file.txt");
        assertEquals(base() + "my file.txt", plain.getSelectedURL());

        WebDAVBrowser mapped = connected("/site", true);
        select(mapped, "my file.txt");
        // The test expects the mapped URL to start at /site in place of the server address and
        // folder, with the space escaped, while without a mapping the name stays unescaped; with
        // no selection the URL is null.
        assertEquals("/site/my%20file.txt", mapped.getSelectedURL());
        edt(() -> find(mapped, JTable.class, t -> true).clearSelection());
        assertNull(mapped.getSelectedURL());
    }

    @Test
    public void selectionAndActionListenersHearTheirEvents() throws Exception {
        serve(List.of(), List.of());
        WebDAVBrowser browser = connected(null, true);
        List<Object> heard = new ArrayList<>();
        browser.setListSelectionListener(e -> heard.add(e.getSource()));
        browser.setActionListener(e -> heard.add(e.getActionCommand()));
        select(browser, "a.xml");
        // The first event heard is the selection's, with the browser as its source; a double-click
        // on a file then sends an action with an empty command and leaves the four rows listed.
        assertSame(browser, heard.get(0));
        edt(browser::handleDoubleClick);
        assertEquals("", heard.get(heard.size() - 1));
        assertEquals(4, names(browser).size());
    }

    @Test
    public void parseRealmFromChallenge() {
        // Covers a quoted realm, an unquoted one, a Digest challenge with more parameters after
        // the realm, a scheme with no realm and null input; the last two give null.
        assertEquals("WebDAV stand-in", WebDAVBrowser.parseRealmFromChallenge("Basic realm=\"WebDAV stand-in\""));
        assertEquals("x", WebDAVBrowser.parseRealmFromChallenge("Digest realm=\"x\", nonce=\"y\""));
        assertEquals("files", WebDAVBrowser.parseRealmFromChallenge("Basic realm=files"));
        assertNull(WebDAVBrowser.parseRealmFromChallenge("NTLM"));
        assertNull(WebDAVBrowser.parseRealmFromChallenge(null));
    }
}
