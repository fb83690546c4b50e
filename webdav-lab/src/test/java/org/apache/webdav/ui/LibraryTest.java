/*
 * Drives LoginFrame, SPFileChooser and SPFile as an embedding program would, against a local
 * WebDAV server that DavFixture starts for each test with three accounts, the third marked ro.
 * Each test either logs in through the Host Connection dialog or builds an SPWebdavClient directly
 * through LabTest.client. It then checks what the chooser lists, how its filters and list colours
 * behave, and what SPFile reads, writes, locks and unlocks. Swing calls are passed through
 * DavFixture's edt and later helpers.
 */
package org.apache.webdav.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static webdavstub.DavFixture.awaitDialog;
import static webdavstub.DavFixture.click;
import static webdavstub.DavFixture.edt;
import static webdavstub.DavFixture.later;
import static webdavstub.DavFixture.message;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import javax.swing.JList;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.webdav.ui.filechooser.SPFileChooser;
import org.apache.webdav.ui.filechooser.dir.SPFile;
import org.apache.webdav.ui.lab.LabTest;
import org.apache.webdav.ui.util.SPUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import webdavstub.DavFixture;

/** LoginFrame, its web file chooser and SPFile, as another program uses them. */
public class LibraryTest {
    private DavFixture dav;

    @Before
    public void start() throws Exception {
        // Each test gets its own server, which stop closes afterwards. Accounts are given as
        // user:password, and the third one, marked ro, is the account the colour test expects to
        // see every name in red.
        dav = new DavFixture("alice:secret", "carol:pw", "bob:pw:ro");
    }

    @After
    public void stop() {
        dav.close();
    }

    /** Shows LoginFrame for the server, as the example does, and presses OK. */
    private LoginFrame login(String user, String password) throws Exception {
        // The example reads the client right after showAtCentre, so that call waits for the dialog
        // to close. It is therefore started through later, while the test thread finds the Host
        // Connection dialog and presses OK.
        LoginFrame login = edt(() -> new LoginFrame(null, "localhost:" + dav.port(), "/dav/", user, password));
        later(login::showAtCentre);
        click(awaitDialog("Host Connection"), "OK");
        // Waiting until the frame is hidden ensures the connection attempt is over before the
        // caller asks for the client.
        DavFixture.waitFor(() -> !login.isVisible());
        return login;
    }

    private static SPFile file(SPFileChooser chooser, String name) {
        // The listing result is discarded; only the call is wanted, before createFileObject builds
        // the SPFile for the named child of the home folder.
        chooser.getFileSystemView().getFiles(chooser.getHomeDirectory(), false);
        return (SPFile) chooser.getFileSystemView().createFileObject(chooser.getHomeDirectory(), name);
    }

    @Test
    public void okGivesAClientAndAChooserOfTheFolder() throws Exception {
        LoginFrame login = login("alice", "secret");
        assertEquals("alice", login.getWebdavClient().getCredentials().getUserName());
        SPFileChooser chooser = edt(login::getWebFileChooser);
        File[] files = chooser.getFileSystemView().getFiles(chooser.getHomeDirectory(), false);
        // Three entries sit under /dav/: a.xml, notes.dtd and the folder sub, which are the names
        // the other tests use.
        assertEquals(3, files.length);
        assertEquals("<a/>", file(chooser, "a.xml").getWebFileContentAsString());
    }

    @Test
    public void aFailedLoginShowsConnectionFailureAndKeepsTheDialogOpen() throws Exception {
        // closedPort gives a port with no server, so pressing OK must fail to connect.
        LoginFrame login = edt(() -> new LoginFrame(null, "localhost:" + DavFixture.closedPort(), "/dav/", "a", "b"));
        later(login::showAtCentre);
        Dialog dialog = awaitDialog("Host Connection");
        DavFixture.clickLater(dialog, "OK");
        Dialog failure = awaitDialog("Connection Failure");
        assertTrue(message(failure).startsWith("Unable to connect"));
        click(failure, "OK");
        // After the failure is dismissed, the client stays null and the login dialog is still
        // showing, so the user can try again.
        DavFixture.waitFor(() -> login.getWebdavClient() == null);
        assertTrue(login.isVisible());
    }

    @Test
    public void closingTheDialogDropsTheClient() throws Exception {
        LoginFrame login = edt(() -> new LoginFrame(null, "localhost:" + dav.port(), "/dav/", "alice", "secret"));
        later(login::showAtCentre);
        awaitDialog("Host Connection");
        // A WINDOW_CLOSING event acts like the title-bar close button; afterwards no client may be
        // left.
        edt(() -> login.dispatchEvent(new WindowEvent(login, WindowEvent.WINDOW_CLOSING)));
        assertNull(login.getWebdavClient());
    }

    @Test
    public void theChoosersFiltersPickByExtensionAndCheckTheirSyntax() throws Exception {
        SPFileChooser chooser = edt(login("alice", "secret")::getWebFileChooser);
        // Index 0 holds the chooser's accept-all filter, so the first added filter sits at index
        // 1. That filter takes .xml.
        FileFilter xml = chooser.getChoosableFileFilters()[1];
        assertEquals("XML Files (.xml)", xml.getDescription());
        assertTrue(xml.accept(file(chooser, "a.xml")));
        assertFalse(xml.accept(file(chooser, "notes.dtd")));
        // A folder passes the filter whatever its name, so the user can still browse into sub.
        assertTrue(xml.accept(file(chooser, "sub")));

        // Each of the next three descriptions lacks a usable extension in parentheses: there is
        // none, it is empty, or it has no leading dot. addFileFilter must skip all three, so the
        // count stays the same, while Text (.t) is well formed and adds exactly one.
        int count = chooser.getChoosableFileFilters().length;
        edt(() -> {
            chooser.addFileFilter("No extensions");
            chooser.addFileFilter("Empty ()");
            chooser.addFileFilter("Short (x)");
        });
        assertEquals(count, chooser.getChoosableFileFilters().length);
        edt(() -> chooser.addFileFilter("Text (.t)"));
        assertEquals(count + 1, chooser.getChoosableFileFilters().length);
    }

    @Test
    public void namesAreRedWhereTheUserMayNotWriteOrAnotherHoldsTheLock() throws Exception {
        // A second account locks notes.dtd before the first account logs in, so the chooser finds
        // that file locked by someone else.
        SPUtils.lock(LabTest.client(dav.port(), "carol", "pw"), "/dav/notes.dtd");

        LoginFrame alice = login("alice", "secret");
        SPFileChooser chooser = edt(alice::getWebFileChooser);
        // a.xml is writable and unlocked, so it shows black. notes.dtd shows red because of the
        // other account's lock, and getReadOnlyCached agrees for both files.
        assertEquals(Color.black, listed(chooser, "a.xml"));
        assertEquals(Color.red, listed(chooser, "notes.dtd"));
        assertFalse(SPUtils.getSPResourceNode(alice.getWebdavClient(), "/dav/a.xml").getReadOnlyCached());
        assertTrue(SPUtils.getSPResourceNode(alice.getWebdavClient(), "/dav/notes.dtd").getReadOnlyCached());

        // The ro account sees even the unlocked a.xml in red, because it may not write at all.
        SPFileChooser readOnly = edt(login("bob", "pw")::getWebFileChooser);
        assertEquals(Color.red, listed(readOnly, "a.xml"));
    }

    /** The colour the chooser's list shows a name in. */
    private static Color listed(SPFileChooser chooser, String name) throws Exception {
        // Takes the first JList in the chooser and waits for its three entries to load. Each row
        // is then rendered as unselected, because the UI colours only unselected rows.
        JList list = DavFixture.find(chooser, JList.class, l -> true);
        DavFixture.waitFor(() -> list.getModel().getSize() == 3);
        return edt(() -> {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                Object file = list.getModel().getElementAt(i);
                if (((File) file).getName().equals(name)) {
                    return list.getCellRenderer().getListCellRendererComponent(list, file, i, false, false).getForeground();
                }
            }
            return null;
        });
    }

    @Test(timeout = 30000)
    public void aChooserAtTheServerRootListsItsFoldersAndCreatesFilesThere() throws Exception {
        SPWebdavClient alice = LabTest.client(dav.port(), "alice", "secret");
        // From the server root the only entry is the folder dav. The root is its own parent, so
        // moving up cannot go past it.
        FileSystemView view = edt(() -> SPFileChooser.createWebFileChooser(alice, "/")).getFileSystemView();
        File root = view.getRoots()[0];
        File[] files = view.getFiles(root, false);
        assertEquals(1, files.length);
        assertEquals("dav", files[0].getName());
        assertEquals(root, view.getParentDirectory(root));
        // A PUT of new.txt at the root returns 200, and the text lands in the fixture's root
        // directory on disk.
        assertEquals(200, ((SPFile) view.createFileObject(root, "new.txt")).putWebFileContent("text"));
        assertEquals("text", new String(Files.readAllBytes(new File(dav.root, "new.txt").toPath())));
    }

    @Test
    public void aChooserForAFileTakesThatFilesServiceAndHome() throws Exception {
        SPWebdavClient alice = LabTest.client(dav.port(), "alice", "secret");
        SPFile home = edt(() -> {
            SPFileChooser first = SPFileChooser.createWebFileChooser(alice, "/dav/");
            // The chooser for / is created between setting the home folder and reading it back, so
            // the test shows that a new chooser leaves the first chooser's home alone.
            first.setHomeDirectory("/dav/sub/");
            SPFileChooser.createWebFileChooser(alice, "/");
            return (SPFile) first.getFileSystemView().getHomeDirectory();
        });
        SPFileChooser again = edt(() -> SPFileChooser.createWebFileChooser(home));
        // A chooser built from that SPFile takes it as its home, reported as /dav/sub without the
        // trailing slash.
        assertEquals("/dav/sub", again.getFileSystemView().getHomeDirectory().getPath());
    }

    /** A privilege lookup that climbs to the parent after a 404 ends when that request fails. */
    @Test(timeout = 30000)
    public void aPrivilegeLookupEndsWhenTheParentCannotBeAsked() throws Exception {
        SPWebdavClient failing = new SPWebdavClient() {
            // requests counts executeMethod calls on this client, so only the first one reaches
            // the server and the next one, the lookup on the parent, throws.
            int requests;

            public void executeMethod(HttpMethod method) throws IOException, HttpException {
                if (++requests > 1) {
                    throw new HttpException("connection lost");
                }
                super.executeMethod(method);
            }
        };
        failing.startSession("localhost", dav.port());
        failing.setCredentials(new Credentials("alice", "secret"));
        // The lookup must return null rather than retry without end.
        assertNull(SPUtils.getProperty(failing, "/dav/missing.xml", "current-user-privilege-set"));
    }

    @Test
    public void fileContentLengthAndProperties() throws Exception {
        SPFileChooser chooser = edt(login("alice", "secret")::getWebFileChooser);
        SPFile a = file(chooser, "a.xml");
        // a.xml holds <a/>, which is four bytes.
        assertEquals(4, a.getContentLength());
        // The & must survive the XML request and read back exactly as written.
        a.setProperties(Map.of("status", "final & done"));
        assertEquals("final & done", SPUtils.getProperty(a.getResourceNode(), "status").getPropertyAsString());
    }

    @Test
    public void writeLockReadUnlock() throws Exception {
        SPFileChooser chooser = edt(login("alice", "secret")::getWebFileChooser);
        SPFile a = file(chooser, "a.xml");
        // After the write and the read with true, the file is locked and its resource node holds a
        // token. unlock returns true and clears the lock.
        assertEquals(200, a.putWebFileContent("<c/>"));
        assertEquals("<c/>", a.getWebFileContentAsString(true));
        assertTrue(a.isLocked());
        assertNotNull(a.getResourceNode().getLockToken());
        assertTrue(a.unlock());
        assertFalse(a.isLocked());
    }
}
