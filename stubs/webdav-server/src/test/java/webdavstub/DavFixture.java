/*
 * Sets up a WebDAV test server at port 0 over a new temporary folder, lets tests read and write
 * its dav/ files and search the server's request log, and on close() stops the server and disposes
 * every open window. The static Swing helpers run code on the event thread, find buttons by their
 * text, and poll up to 200 times at 50 ms (about ten seconds) before failing the test.
 */
package webdavstub;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * For the WebDAV parts' tests: the stand-in server on a free localhost port over a temporary
 * folder whose dav/ holds a.xml, notes.dtd and sub/; and Swing helpers for driving modal dialogs.
 */
public class DavFixture {
    public final File root;
    public final WebdavStubServer server;

    public DavFixture(List<String> users, List<String> proxyUsers) throws IOException {
        root = Files.createTempDirectory("dav").toFile();
        new File(root, "dav/sub").mkdirs();
        write("a.xml", "<a/>");
        write("notes.dtd", "<!ELEMENT a EMPTY>");
        server = new WebdavStubServer(root, 0, users, proxyUsers);
        server.start();
    }

    public DavFixture(String... users) throws IOException {
        this(Arrays.asList(users), List.of());
    }

    public int port() {
        return server.getPort();
    }

    public void write(String name, String text) throws IOException {
        Files.write(new File(root, "dav/" + name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(root, "dav/" + name).toPath()), StandardCharsets.UTF_8);
    }

    /** True when a request with this method reached the server. */
    public boolean received(String method) {
        synchronized (server.requests) {
            return server.requests.stream().anyMatch(r -> r.startsWith(method + " "));
        }
    }

    public void close() {
        server.stop();
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
    }

    /** A localhost port that nothing listens on. */
    public static int closedPort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    // ------------------------------------------------------------------ Swing

    public static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    public static <T> T edt(Callable<T> c) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            return c.call();
        }
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(c.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    public static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Waits for a showing window that passes the test. */
    public static <T extends Window> T await(Class<T> type, Predicate<T> test) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w))) {
                    return type.cast(w);
                }
            }
            Thread.sleep(50);
        }
        fail("no window of " + type.getSimpleName() + " appeared");
        return null;
    }

    public static Dialog awaitDialog(String title) throws Exception {
        return await(Dialog.class, d -> title.equals(d.getTitle()));
    }

    /** The text of the message a JOptionPane dialog shows. */
    public static String message(Dialog d) {
        return String.valueOf(find(d, JOptionPane.class, p -> true).getMessage());
    }

    public static void click(Container c, String text) throws Exception {
        AbstractButton b = find(c, AbstractButton.class, x -> text.equals(x.getText()));
        edt(() -> b.doClick());
    }

    /** Closes a dialog with the button of that text, without waiting for what it starts. */
    public static void clickLater(Container c, String text) {
        AbstractButton b = find(c, AbstractButton.class, x -> text.equals(x.getText()));
        later(() -> b.doClick());
    }

    public static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (edt(condition)) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not reached");
    }
}
