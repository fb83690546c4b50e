/*
 * Starts the lab as Main does, fills in or presses MainFrame, and then works HostFrame's method
 * box, menus and dialogs against a local DavFixture server with the same three accounts. login,
 * choose and open chain the steps: Main.main shows MainFrame, OK there opens HostFrame, and a menu
 * item opens a chooser dialog in which a file of /dav/ is selected and approved. client builds a
 * separate SPWebdavClient, which the tests use to lock files as another account and to check lock
 * tokens independently of the frames.
 */
package org.apache.webdav.ui.lab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static webdavstub.DavFixture.await;
import static webdavstub.DavFixture.awaitDialog;
import static webdavstub.DavFixture.click;
import static webdavstub.DavFixture.clickLater;
import static webdavstub.DavFixture.edt;
import static webdavstub.DavFixture.later;
import static webdavstub.DavFixture.message;

import java.awt.Dialog;
import java.io.File;

import javax.swing.JFileChooser;

import org.apache.commons.httpclient.Credentials;
import org.apache.webdav.ui.SPWebdavClient;
import org.apache.webdav.ui.util.SPUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import webdavstub.DavFixture;

/** The lab as Main starts it: MainFrame, then HostFrame, against the stand-in server. */
public class LabTest {
    private DavFixture dav;

    @Before
    public void start() throws Exception {
        // Each test gets a new server, which stop closes. The third account, marked ro, is the one
        // whose save the tests expect to be refused.
        dav = new DavFixture("alice:secret", "carol:pw", "bob:pw:ro");
    }

    @After
    public void stop() {
        dav.close();
    }

    private String server() {
        return "localhost:" + dav.port();
    }

    /** Starts the lab as Main does and presses OK. */
    private HostFrame login(String user, String password) throws Exception {
        // Main.main hands back no frame, so await looks up the MainFrame it showed. After OK, the
        // HostFrame is found the same way.
        Main.main(new String[] {server(), "/dav/", user, password});
        MainFrame main = await(MainFrame.class, f -> true);
        click(main, "OK");
        return await(HostFrame.class, f -> true);
    }

    /** Picks a file of /dav/ in the chooser dialog that the action opens. */
    private void choose(Runnable action, String name) throws Exception {
        // The action runs through later because it opens the dialog. The test waits for any Dialog
        // that holds a JFileChooser, then in one edt step builds the file under the current
        // folder, selects it and approves it, as an OK press would.
        later(action);
        Dialog dialog = await(Dialog.class, d -> DavFixture.find(d, JFileChooser.class, c -> true) != null);
        JFileChooser fc = DavFixture.find(dialog, JFileChooser.class, c -> true);
        edt(() -> {
            File f = fc.getFileSystemView().createFileObject(fc.getCurrentDirectory(), name);
            fc.setSelectedFile(f);
            fc.approveSelection();
        });
    }

    private void open(HostFrame host, String name) throws Exception {
        choose(() -> host.openMenuItem.doClick(), name);
        // A status beginning with Opened marks that the open has finished.
        DavFixture.waitFor(() -> host.statusTextLabel.getText().startsWith("Opened"));
    }

    /**
     * LibraryTest uses this too: it gives a client on localhost for the given account, with no
     * frame involved.
     */
    public static SPWebdavClient client(int port, String user, String password) {
        SPWebdavClient client = new SPWebdavClient();
        client.startSession("localhost", port);
        client.setCredentials(new Credentials(user, password));
        return client;
    }

    @Test
    public void okOpensTheSessionWindow() throws Exception {
        HostFrame host = login("alice", "secret");
        // The title is the host:port given to MainFrame. The method box starts on PropFindMethod()
        // and holds 13 entries.
        assertEquals(server(), host.getTitle());
        assertEquals("PropFindMethod()", host.methodBoxField.getSelectedItem().toString());
        assertEquals(13, host.methodBoxField.getItemCount());
    }

    @Test
    public void refusedConnectionShowsConnectionFailureAndLeavesNoClient() throws Exception {
        // The frame is built without Main, and OK is pressed through clickLater. The Connection
        // Failure message starts with the host it tried, and once that dialog is dismissed
        // MainFrame holds no client.
        MainFrame main = edt(() -> new MainFrame("localhost:" + DavFixture.closedPort(), "/dav/", "alice", "secret"));
        clickLater(main, "OK");
        Dialog failure = awaitDialog("Connection Failure");
        assertTrue(message(failure).startsWith("Unable to connect to localhost:"));
        click(failure, "OK");
        DavFixture.waitFor(() -> main.getWebdavClient() == null);
    }

    @Test
    public void aServerWithoutAPortStillShowsTheFieldsToFillIn() throws Exception {
        // A first argument without a port still shows MainFrame. The test then types host and port
        // into their separate fields, and OK with those values reaches HostFrame.
        Main.main(new String[] {"localhost", "/dav/", "alice", "secret"});
        MainFrame main = await(MainFrame.class, f -> true);
        edt(() -> {
            main.hostField.setText("localhost");
            main.portField.setText(String.valueOf(dav.port()));
            main.userField.setText("alice");
            main.passwdField.setText("secret");
        });
        click(main, "OK");
        await(HostFrame.class, f -> true);
    }

    @Test
    public void resetClearsTheFields() throws Exception {
        MainFrame main = edt(() -> new MainFrame(server(), "/dav/", "alice", "secret"));
        // RESET must empty all five fields, and joining their text checks every one of them in a
        // single assert.
        click(main, "RESET");
        assertEquals("", main.hostField.getText() + main.portField.getText() + main.pathField.getText()
                + main.userField.getText() + new String(main.passwdField.getPassword()));
    }

    @Test
    public void theProxyIsUsed() throws Exception {
        // the host cannot be reached but through the proxy, which the stand-in server plays
        MainFrame main = edt(() -> new MainFrame("webdav.invalid:80", "/dav/", "alice", "secret"));
        edt(() -> main.setProxyServer(server()));
        click(main, "OK");
        HostFrame host = await(HostFrame.class, f -> true);
        // The title still shows the target host rather than the proxy. The recorded request line
        // carries the full URL, which is the form an HTTP client sends to a proxy.
        assertEquals("webdav.invalid:80", host.getTitle());
        assertTrue(dav.server.requests.contains("HEAD http://webdav.invalid:80/dav/"));
    }

    @Test
    public void methodsRunFromTheMethodBox() throws Exception {
        HostFrame host = login("alice", "secret");
        // OK with the method box left on PropFindMethod() lists a.xml and this account's
        // privileges as Read Write, with the multistatus code 207.
        click(host, "OK");
        assertTrue(host.outputTextArea.getText().contains("/dav/a.xml"));
        assertTrue(host.outputTextArea.getText().contains("current-user-privilege-set = Read Write"));
        assertEquals("Status CODE: 207", host.statusCodeLabel.getText());

        // GetMethod() prints the body into the text area and shows 200 OK.
        run(host, "GetMethod()", "/dav/a.xml");
        assertEquals("<a/>", host.outputTextArea.getText());
        assertEquals("Status CODE: 200", host.statusCodeLabel.getText());
        assertEquals("Status TEXT: OK", host.statusTextLabel.getText());

        // A separate client confirms the lock: after LockMethod() the server returns a token for
        // a.xml, and after UnlockMethod() with 204 No Content the token is gone.
        run(host, "LockMethod()", "/dav/a.xml");
        assertEquals("Status CODE: 200", host.statusCodeLabel.getText());
        assertNotNull(client(dav.port(), "alice", "secret").getLockToken("/dav/a.xml"));

        run(host, "UnlockMethod()", "/dav/a.xml");
        assertEquals("Status CODE: 204", host.statusCodeLabel.getText());
        assertEquals("Status TEXT: No Content", host.statusTextLabel.getText());
        assertNull(client(dav.port(), "alice", "secret").getLockToken("/dav/a.xml"));
    }

    /**
     * Selects the entry whose toString matches, sets the path and presses OK. If no entry matches,
     * the earlier selection stays.
     */
    private void run(HostFrame host, String method, String path) throws Exception {
        edt(() -> {
            for (int i = 0; i < host.methodBoxField.getItemCount(); i++) {
                if (host.methodBoxField.getItemAt(i).toString().equals(method)) {
                    host.methodBoxField.setSelectedIndex(i);
                }
            }
            host.pathField.setText(path);
        });
        click(host, "OK");
    }

    @Test
    public void openFillsTheTextAreaAndShowsTheMode() throws Exception {
        HostFrame host = login("alice", "secret");
        // The first open shows READ/WRITE. After another account locks a.xml, the same open shows
        // READ Only, so the mode is found again on each open.
        open(host, "a.xml");
        assertEquals("<a/>", host.outputTextArea.getText());
        assertEquals("Opened /dav/a.xml  Mode: READ/WRITE", host.statusTextLabel.getText());

        SPUtils.lock(client(dav.port(), "carol", "pw"), "/dav/a.xml");
        open(host, "a.xml");
        assertEquals("Opened /dav/a.xml  Mode: READ Only", host.statusTextLabel.getText());
    }

    @Test
    public void saveWritesTheTextArea() throws Exception {
        HostFrame host = login("alice", "secret");
        open(host, "a.xml");
        edt(() -> host.outputTextArea.setText("<b/>"));
        // Save writes back to the last opened file, reported as Saved /dav/a.xml, and the file on
        // the server now holds <b/>.
        edt(() -> host.saveFileButton.doClick());
        assertEquals("Saved /dav/a.xml", host.statusTextLabel.getText());
        assertEquals("<b/>", dav.read("a.xml"));
    }

    @Test
    public void saveAsANewNameCreatesTheFile() throws Exception {
        HostFrame host = login("alice", "secret");
        edt(() -> host.outputTextArea.setText("<new/>"));
        // With no file opened, Save As takes a new name in the chooser, and the file new.xml is
        // created with the text area's content.
        choose(() -> host.saveAsMenuItem.doClick(), "new.xml");
        DavFixture.waitFor(() -> host.statusTextLabel.getText().startsWith("Saved"));
        assertEquals("<new/>", dav.read("new.xml"));
    }

    @Test
    public void lockThenUnlock() throws Exception {
        HostFrame host = login("alice", "secret");
        open(host, "a.xml");
        // Lock and Unlock act on the opened file and name it in the status text. A separate client
        // sees the token appear and then disappear.
        edt(() -> host.lockMenuItem.doClick());
        assertEquals("Locked /dav/a.xml", host.statusTextLabel.getText());
        assertNotNull(client(dav.port(), "alice", "secret").getLockToken("/dav/a.xml"));
        edt(() -> host.unlockMenuItem.doClick());
        assertEquals("UnLocked /dav/a.xml", host.statusTextLabel.getText());
        assertNull(client(dav.port(), "alice", "secret").getLockToken("/dav/a.xml"));
    }

    @Test
    public void lockingAFileAnotherUserLockedFails() throws Exception {
        // Another account holds the lock first, so the server answers Lock with 423. That appears
        // in Locking Failure, and once the dialog is dismissed the status reads Error locking.
        SPUtils.lock(client(dav.port(), "carol", "pw"), "/dav/a.xml");
        HostFrame host = login("alice", "secret");
        open(host, "a.xml");
        later(() -> host.lockMenuItem.doClick());
        Dialog failure = awaitDialog("Locking Failure");
        assertTrue(message(failure).contains("locked by another user (423)"));
        click(failure, "OK");
        DavFixture.waitFor(() -> host.statusTextLabel.getText().equals("Error locking /dav/a.xml"));
    }

    @Test
    public void aReadOnlyUsersSaveIsRefusedWithoutAPut() throws Exception {
        HostFrame host = login("bob", "pw");
        open(host, "a.xml");
        // For the ro account, Save stops at a 403 message before any request is sent: the server
        // records no PUT, and the file still holds <a/>.
        later(() -> host.saveMenuItem.doClick());
        Dialog failure = awaitDialog("Export Failure");
        assertTrue(message(failure).startsWith("Write Access Denied (403)"));
        click(failure, "OK");
        assertFalse(dav.received("PUT"));
        assertEquals("<a/>", dav.read("a.xml"));
    }

    @Test
    public void aboutOpens() throws Exception {
        HostFrame host = login("alice", "secret");
        // The test passes once the About dialog opens from the menu and its OK button can be
        // pressed.
        later(() -> host.helpAboutMenuItem.doClick());
        click(awaitDialog("About"), "OK");
    }
}
