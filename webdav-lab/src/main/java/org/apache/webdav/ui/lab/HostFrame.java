/*
 * Swing window for one WebDAV client session, with two workflows sharing the status bar and the
 * right-hand text area. In the first, the user picks one of thirteen method objects and a path,
 * and OK runs executeChosenMethod then displayResponseMessage to show the response body, status
 * code and status text. In the second, the file chooser loads a remote file into the text area and
 * records it in currFile; Save, Save As, Lock and Unlock then act on that file. The constructor
 * stores the client and seeds the path field before jbInit, because both the method objects and
 * the chooser are built from them. Menu items and buttons reach the handlers through small adapter
 * classes or anonymous listeners.
 */
package org.apache.webdav.ui.lab;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.apache.commons.httpclient.HttpStatus;
import org.apache.webdav.ui.SPWebdavClient;
import org.apache.webdav.ui.filechooser.SPFileChooser;
import org.apache.webdav.ui.filechooser.dir.SPFile;
import org.apache.webdav.ui.lib.methods.SPCopyMethod;
import org.apache.webdav.ui.lib.methods.SPDeleteMethod;
import org.apache.webdav.ui.lib.methods.SPGetMethod;
import org.apache.webdav.ui.lib.methods.SPHeadMethod;
import org.apache.webdav.ui.lib.methods.SPLockMethod;
import org.apache.webdav.ui.lib.methods.SPMkcolMethod;
import org.apache.webdav.ui.lib.methods.SPMoveMethod;
import org.apache.webdav.ui.lib.methods.SPOptionsMethod;
import org.apache.webdav.ui.lib.methods.SPPostMethod;
import org.apache.webdav.ui.lib.methods.SPPropFindMethod;
import org.apache.webdav.ui.lib.methods.SPPropPatchMethod;
import org.apache.webdav.ui.lib.methods.SPPutMethod;
import org.apache.webdav.ui.lib.methods.SPUnlockMethod;
import org.apache.webdav.ui.lib.methods.SPWebdavMethod;

/**
 * Класс HostFrame -- графическое представление
 * WebDAV-сессии
 */
public class HostFrame extends JFrame {

    /**
     * Assigned from getContentPane() in jbInit, so it is null until setup runs.
     */
    JPanel contentPane;
    BorderLayout contentPaneLayout = new BorderLayout();
    JMenuBar menuBar = new JMenuBar();
    JMenu fileMenu = new JMenu();
    JMenuItem exitMenuItem = new JMenuItem();
    JMenu helpMenu = new JMenu();
    JMenuItem helpAboutMenuItem = new JMenuItem();
    JToolBar toolBar = new JToolBar();
    JButton saveFileButton = new JButton();
    ImageIcon openFileImage;
    ImageIcon closeFileImage;
    JButton openFileButton = new JButton();
    JPanel statusPane = new JPanel();
    JLabel statusTextLabel = new JLabel();
    JLabel statusCodeLabel = new JLabel();
    GridLayout statusPaneLayout = new GridLayout();
    JSplitPane centreSplitPane = new JSplitPane();
    JPanel centreLeftPane = new JPanel();
    BorderLayout centreLeftPaneLayout = new BorderLayout();
    JLabel execStatusBar = new JLabel();
    JPanel inputPane = new JPanel();
    JLabel pathLabel = new JLabel();
    JLabel emptyLabel = new JLabel();
    JLabel methodLabel = new JLabel();
    GridBagLayout inputPaneLayout = new GridBagLayout();
    JButton cancelButton = new JButton();
    JTextField pathField = new JTextField();
    JButton okButton = new JButton();
    /**
     * Not created with the other fields: initMethodBoxField builds it from the client, and jbInit
     * must call that before sizing and placing the combo.
     */
    JComboBox methodBoxField;
    JScrollPane textScrollPane = new JScrollPane();
    JTextArea outputTextArea = new JTextArea();
    JMenuItem openMenuItem = new JMenuItem();
    JMenuItem saveMenuItem = new JMenuItem();

    JMenuItem saveAsMenuItem = new JMenuItem();
    JMenuItem lockMenuItem = new JMenuItem();
    JMenuItem unlockMenuItem = new JMenuItem();

    // сессия WebDAV
    SPWebdavClient client;
    // модель обозревателя и визуальное представление
    SPFileChooser fileChooser;
    // текущий файл
    SPFile currFile = null;
    /**
     * Cleared after a file is opened or a save attempt returns a status code.
     */
    boolean dirty = false;

    /**
     * Becomes true on the first WINDOW_ACTIVATED event, and nothing in this class resets it.
     */
    private boolean focusIsSet = false;


    /**
     * The client must not be null: its host and port form the title, and jbInit builds every
     * method object and the chooser from it.
     */
    public HostFrame(SPWebdavClient client, String rootPath) {
        // Enables window events so processWindowEvent receives them even when no WindowListener is
        // registered.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            // Сохранить дескриптор клиента
            this.client = client;
            // For example, host "dav.local" on port 8080 gives the title "dav.local:8080".
            setTitle(client.getSessionHost() + ":" + client.getSessionPort());
            // Установить корневой каталог ресурса по умолчанию
            pathField.setText(rootPath);
            // Runs after pathField is filled, because initWebFileChooser reads that text as the
            // chooser's starting path.
            jbInit();
        } catch (Exception e) {
            // Any setup exception is printed and the constructor still returns, so the frame may
            // be only partly built.
            e.printStackTrace();
        }
    }

    /**
     * Перегруженное суперметодом событие на окне.
     *
     * @param e Событие на окне
     */
    protected void processWindowEvent(WindowEvent e) {
        // Calls the superclass first so normal window handling and registered listeners still run
        // before the activation check.
        super.processWindowEvent(e);
        // если окно активируется...
        if (e.getID() == WindowEvent.WINDOW_ACTIVATED) {
            // ... отметить, что фокус установлен
            setFocus();
        }
    }

    // File | Exit action performed
    protected void exitMenuItem_actionPerformed(ActionEvent e) {
        // Only hides the frame; it is not disposed, so it can be shown again with its session and
        // current file intact.
        setVisible(false);
    }

    // Help | About action performed
    protected void helpAboutMenuItem_actionPerformed(ActionEvent e) {
        HostFrame_AboutBox dlg = new HostFrame_AboutBox(this);
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = getSize();
        Point loc = getLocation();
        // Centres the dialog over the frame: an 800x600 frame at (100,50) with a 400x300 dialog
        // gives (800-400)/2+100 = 300 and (600-300)/2+50 = 200.
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
        // Modal, so show blocks this handler until the About box is closed.
        dlg.setModal(true);
        dlg.show();
    }

    // Cancel button action performed
    protected void cancelButton_actionPerformed(ActionEvent e) {
    }

    // Выполнить заданный метод
    void executeChosenMethod() {
        // The combo holds one reusable object per method, so the same instance serves every run of
        // that method.
        SPWebdavMethod chosenMethod = (SPWebdavMethod) methodBoxField.getSelectedItem();
        // Surrounding spaces are trimmed, so an input of "  /docs " becomes "/docs".
        String path = pathField.getText().trim();
        // указанный по умолчанию путь (по умолчанию WebDAV-клиента)
        // в противном случае указанный пользователем путь
        path = ((path.length() == 0) ? "/" : path);
        // обновить
        pathField.setText(path);
        // обновить выбранный метод
        chosenMethod.refresh();
        // установить путь к выбранному методу
        chosenMethod.setPath(path);
        // The method is reset with refresh before the new path is set, so state from an earlier
        // run does not carry into this one.
        try {
            chosenMethod = chosenMethod.execute();
        } catch (Exception e) {
            // A failure is only printed; okButton_actionPerformed still calls
            // displayResponseMessage, which then shows whatever the method object holds.
            e.printStackTrace();
        }
    }

    // Вывести на экран отклик сессии WebDAV в текстовой области
    void displayResponseMessage() {
        // Reads the combo's current selection, which is the object executeChosenMethod just ran,
        // because both calls happen in the same OK event.
        SPWebdavMethod chosenMethod = (SPWebdavMethod) methodBoxField.getSelectedItem();
        // вывести содержимое отклика в текстовую область
        outputTextArea.setText(chosenMethod.getMessageContent());
        // обновить код состояния HTTP
        statusCodeLabel.setText("Status CODE: " + chosenMethod.getStatusCode());
        // обновить текст состояния HTTP
        statusTextLabel.setText("Status TEXT: " + chosenMethod.getStatusText());
    }

    // OK button action performed
    protected void okButton_actionPerformed(ActionEvent e) {
        // выполнить заданный пользователем метод
        executeChosenMethod();
        // показать пользователю сообщение от сессии WebDAV
        displayResponseMessage();
    }

    // File | Open action performed
    protected void openMenuItem_actionPerformed(ActionEvent e) {
        // Delegates to fileOpen, shared with the toolbar Open button.
        fileOpen();
    }

    //Open webfile
    void fileOpen() {
        // открыть интерфейс диалога выбора (проводника)
        if (JFileChooser.APPROVE_OPTION == fileChooser.showOpenDialog(this)) {
            // выбрать кнопку OK
            openFile(fileChooser.getSelectedSPFile());
        }
        // Repaints whether the dialog was approved or dismissed, so the area it covered is
        // redrawn.
        repaint();
    }

    // Установить текущий файл на заданный пользователем веб-файл
    void openFile(SPFile aFile) {
        // If anything fails, currFile and the text area keep their previous values, because both
        // are updated only after the content has been read.
        try {
            // The whole remote file is read into one String before the text area is touched.
            String fileContent = aFile.getWebFileContentAsString();
            // обновить текстовую область
            outputTextArea.setText(fileContent);
            // обновить текущий файл
            currFile = aFile;
            // теперь данные не изменены
            dirty = false;
            // обновить метку строки состояния, включив в нее название и путь веб-файла
            String mode = (aFile.isReadOnly() ? "READ Only" : "READ/WRITE");
            // For example, a read-only "/docs/a.xml" shows "Opened /docs/a.xml  Mode: READ Only".
            statusTextLabel.setText("Opened " + aFile.getPath() + "  Mode: " + mode);
            // Opening reports no HTTP code here, so the code label is emptied.
            statusCodeLabel.setText("");
        } catch (Exception e) {
            // обновить метку строки состояния
            statusTextLabel.setText("Error opening " + aFile.getPath());
            e.printStackTrace();
        }
    }

    // Сохранить текущий файл в соответствии с указанием пользователя
    boolean fileSave() {
        // Starts at 0 so that, if the put throws, the error label reads "Status CODE: 0".
        int statusCode = 0;
        // проверить текущий файл
        if (currFile == null) {
            // With no file open, saving becomes Save As; saveAsFile sets currFile and calls back
            // here, so this branch is not taken a second time.
            return saveAsFile();
        }
        try {
            // поместить веб-файл
            String fileContent = outputTextArea.getText();
            // Sends the whole text area as the new file content and returns the HTTP status code.
            statusCode = currFile.putWebFileContent(fileContent);
            // Cleared for any returned status code, including cancellation and error codes.
            dirty = false;
            // proceed to inform user of outcome, depending on statusCode
            if (statusCode == HttpStatus.SC_NOT_IMPLEMENTED) {
                // HTTP status of 'Not Implemented' indicates cancellation
                statusTextLabel.setText("Cancelled Saving " + currFile.getPath());
            } else {
                statusTextLabel.setText("Saved " + currFile.getPath());
            }
            statusCodeLabel.setText("Status CODE: " + statusCode);
            // True means a status code came back, not that the server accepted the content.
            return true;
        } catch (Exception e) {
            // currFile is not null here, since the null case returned before the try.
            statusTextLabel.setText("Error saving " + currFile.getPath());
            statusCodeLabel.setText("Status CODE: " + statusCode);
            e.printStackTrace();
            return false;
        }
    }

    // Сохранить текущий файл в виде, заданном пользователем
    boolean saveAsFile() {
        // Only an approved dialog leads to a save; dismissing it returns false and leaves currFile
        // unchanged.
        if (JFileChooser.APPROVE_OPTION == fileChooser.showSaveDialog(this)) {
            // currFile is replaced before saving, so it keeps the new selection even if the
            // following save fails.
            currFile = fileChooser.getSelectedSPFile();
            repaint();
            // Returns fileSave's result, which is true whenever the put returns a status code.
            return fileSave();
        }
        repaint();

        return false;
    }

    // Блокировать текущий файл
    void fileLock() {
        // With no file open, nothing happens and the labels are left as they are.
        if (currFile != null) {
            // A null token is treated as failure; the token is not stored in this frame.
            String locktoken = currFile.lock();
            if (locktoken == null) {
                statusTextLabel.setText("Error locking " + currFile.getPath());
                statusCodeLabel.setText("Status CODE:");
            } else {
                // Lock reports no HTTP code here, so the code label is reset to its bare prefix in
                // both branches.
                statusTextLabel.setText("Locked " + currFile.getPath());
                statusCodeLabel.setText("Status CODE:");
            }
        }
    }

    // Разблокировать текущий файл
    void fileUnLock() {
        // Like fileLock, this does nothing when no file is open.
        if (currFile != null) {
            // Success is taken from unlock's boolean result, since no status code is available
            // here.
            if (currFile.unlock()) {
                statusTextLabel.setText("UnLocked " + currFile.getPath());
                statusCodeLabel.setText("Status CODE:");
            } else {
                statusTextLabel.setText("Error unlocking " + currFile.getPath());
                statusCodeLabel.setText("Status CODE:");
            }
        }
    }

    // File Open Menu Item: Save As ... Select
    protected void saveAsMenuItem_actionPerformed(ActionEvent e) {
        // The boolean result of saveAsFile is ignored; the outcome is shown only in the status
        // labels.
        saveAsFile();
    }

    // File Open Menu Item: Lock Select
    protected void lockMenuItem_actionPerformed(ActionEvent e) {
        fileLock();
    }

    // File Open Menu Item: Unlock Select
    protected void unlockMenuItem_actionPerformed(ActionEvent e) {
        fileUnLock();
    }

    // File Open Menu Item: Save Select
    protected void saveMenuItem_actionPerformed(ActionEvent e) {
        // The result is ignored here as well; the labels carry the outcome.
        fileSave();
    }

    // File Open Button: Mouse Select
    protected void openFileButton_actionPerformed(ActionEvent e) {
        fileOpen();
    }

    // File Save Button: Mouse Select
    protected void saveFileButton_actionPerformed(ActionEvent e) {
        fileSave();
    }


    // Configuration
    private URL getImage(String name) {
        // The leading "/" in names such as "/images/openFile.gif" makes getResource search from
        // the classpath root rather than this class's package.
        return this.getClass().getResource(name);
    }

    /**
     * The method combo and the chooser are created first, because later lines size and place
     * methodBoxField and the chooser needs the client and path.
     */
    private void jbInit() throws Exception {

        // Поле <методы>
        initMethodBoxField();
        // файловый проводник
        initWebFileChooser();

        //  значки из ресурсов
        openFileImage = new ImageIcon(getImage("/images/openFile.gif"));
        // The save button shows the closeFile image.
        closeFileImage = new ImageIcon(getImage("/images/closeFile.gif"));
        contentPane = (JPanel) getContentPane();
        contentPane.setLayout(contentPaneLayout);
        // Initial window size of 800x600 pixels.
        setSize(new Dimension(800, 600));

        fileMenu.setText("File");
        exitMenuItem.setText("Exit");
        exitMenuItem.addActionListener(new HostFrame_exitMenuItem_ActionAdapter(this));
        helpMenu.setText("Help");
        helpAboutMenuItem.setText("About");
        helpAboutMenuItem.addActionListener(new HostFrame_helpAboutMenuItem_ActionAdapter(this));
        saveFileButton.setIcon(closeFileImage);
        // The toolbar buttons use anonymous listeners, while the menu items and OK/Cancel use the
        // adapter classes; both routes end in the same handler methods.
        saveFileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveFileButton_actionPerformed(e);
            }
        });
        saveFileButton.setToolTipText("Close File");
        openFileButton.setIcon(openFileImage);
        openFileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openFileButton_actionPerformed(e);
            }
        });
        openFileButton.setToolTipText("Open File");
        statusPane.setBorder(BorderFactory.createRaisedBevelBorder());
        statusPane.setLayout(statusPaneLayout);
        // The status bar is a 40-pixel-high strip; the default GridLayout has one row, so the two
        // labels sit side by side with a 2-pixel gap.
        statusPane.setPreferredSize(new Dimension(10, 40));
        statusTextLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        statusTextLabel.setBorder(BorderFactory.createLoweredBevelBorder());
        statusTextLabel.setText("Status TEXT:");
        statusCodeLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        statusCodeLabel.setBorder(BorderFactory.createLoweredBevelBorder());
        statusCodeLabel.setText("Status CODE:");
        statusPaneLayout.setHgap(2);
        centreLeftPane.setLayout(centreLeftPaneLayout);
        execStatusBar.setText("ExecutionStatusBar");
        inputPane.setLayout(inputPaneLayout);
        pathLabel.setText("Path:");
        methodLabel.setText("Method:");
        cancelButton.setRequestFocusEnabled(false);
        cancelButton.setContentAreaFilled(false);
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new HostFrame_cancelButton_actionAdapter(this));
        okButton.setContentAreaFilled(false);
        okButton.setText("OK");
        okButton.addActionListener(new HostFrame_okButton_actionAdapter(this));

        // A fixed 300x60 empty label spaces the path row from the buttons row.
        emptyLabel.setMaximumSize(new Dimension(300, 60));
        emptyLabel.setMinimumSize(new Dimension(300, 60));
        emptyLabel.setPreferredSize(new Dimension(300, 60));
        methodBoxField.setMinimumSize(new Dimension(100, 21));
        methodBoxField.setPreferredSize(new Dimension(100, 21));
        centreSplitPane.setLastDividerLocation(300);
        textScrollPane.setPreferredSize(new Dimension(250, 600));
        // This placeholder stays until the first response or opened file replaces it.
        outputTextArea.setText("jTextArea1");
        openMenuItem.setText("Open");
        openMenuItem.addActionListener(new HostFrame_openMenuItem_actionAdapter(this));
        saveMenuItem.setText("Save");
        saveMenuItem.addActionListener(new HostFrame_saveMenuItem_actionAdapter(this));
        saveAsMenuItem.setText("Save As ...");
        saveAsMenuItem.addActionListener(new HostFrame_saveAsMenuItem_actionAdapter(this));
        lockMenuItem.setText("Lock");
        lockMenuItem.addActionListener(new HostFrame_lockMenuItem_actionAdapter(this));
        unlockMenuItem.setText("UnLock");
        unlockMenuItem.addActionListener(new HostFrame_unlockMenuItem_actionAdapter(this));
        // Separators split the File menu into file actions, lock actions and Exit.
        fileMenu.add(openMenuItem);
        fileMenu.add(saveMenuItem);
        fileMenu.add(saveAsMenuItem);
        fileMenu.addSeparator();
        fileMenu.add(lockMenuItem);
        fileMenu.add(unlockMenuItem);
        fileMenu.addSeparator();
        fileMenu.add(exitMenuItem);
        helpMenu.add(helpAboutMenuItem);
        menuBar.add(fileMenu);
        menuBar.add(helpMenu);
        setJMenuBar(menuBar);
        contentPane.add(toolBar, BorderLayout.NORTH);
        toolBar.add(openFileButton);
        toolBar.add(saveFileButton, null);
        contentPane.add(statusPane, BorderLayout.SOUTH);
        // The code label is added first, so it takes the left half of the status bar.
        statusPane.add(statusCodeLabel, null);
        statusPane.add(statusTextLabel, null);
        contentPane.add(centreSplitPane, BorderLayout.CENTER);
        centreSplitPane.add(centreLeftPane, JSplitPane.LEFT);
        centreLeftPane.add(execStatusBar, BorderLayout.SOUTH);
        centreLeftPane.add(inputPane, BorderLayout.CENTER);
        // The input grid has labels in column 1 and inputs in column 2, in rows 1 (method) and 2
        // (path); row 3 is the spacer spanning both columns, and row 4 holds Cancel on the left
        // and OK on the right.
        inputPane.add(methodLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        inputPane.add(pathLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        inputPane.add(emptyLabel, new GridBagConstraints(1, 3, 2, GridBagConstraints.REMAINDER
                , 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        inputPane.add(cancelButton, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                , GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        inputPane.add(methodBoxField, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
        inputPane.add(pathField, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
        inputPane.add(okButton, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
                , GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        // The scrollable output area fills the right side of the split.
        centreSplitPane.add(textScrollPane, JSplitPane.RIGHT);
        textScrollPane.getViewport().add(outputTextArea, null);
        // The divider is placed 300 pixels from the left, matching the stored last divider
        // location.
        centreSplitPane.setDividerLocation(300);
    }

    /**
     * All thirteen method objects share the session client, so each request goes through the same
     * host and port.
     */
    private void initMethodBoxField() {
        // Предварительно инициализировать выбор <метод> для реализации методов WebDAV
        SPWebdavMethod[] availableMethods = {
                new SPCopyMethod(client),
                new SPDeleteMethod(client),
                new SPGetMethod(client),
                new SPHeadMethod(client),
                new SPLockMethod(client),
                new SPMkcolMethod(client),
                new SPMoveMethod(client),
                new SPOptionsMethod(client),
                new SPPostMethod(client),
                new SPPropFindMethod(client),
                new SPPropPatchMethod(client),
                new SPPutMethod(client),
                new SPUnlockMethod(client)
        };
        // The default renderer shows each method object by its toString text.
        methodBoxField = new JComboBox<>(availableMethods);
        // установить PROPFIND по умолчанию, чтобы получить каталог ресурсов
        methodBoxField.setSelectedItem(availableMethods[9]);
    }

    /**
     * Reads the path field as the chooser's start location, so the constructor must set that text
     * before jbInit runs.
     */
    private void initWebFileChooser() throws Exception {
        // Создать проводник
        fileChooser = SPFileChooser.createWebFileChooser(client, pathField.getText());
        // Adds two filters, for .dtd and .xml files, by their description strings.
        fileChooser.addFileFilter("DTD Files (.dtd)");
        fileChooser.addFileFilter("XML Files (.xml)");

    }

    /**
     * Отмечает, что фокус установлен, если этого еще не сделано.
     * Если это сделано, метод ничего не делает.
     */
    private void setFocus() {
        // Only the first activation changes the flag; later calls find it already set.
        if (!focusIsSet) {
            focusIsSet = true;
        }
    }
}
