package com.lorvoria.editlive.java2.webdav;

import com.lorvoria.editlive.java2.http.AuthDialog;
import com.lorvoria.editlive.languages.Languages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionListener;

import org.apache.a.f;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpRecoverableException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.webdav.lib.b_2;

/**
 *  This class implements a class for viewing a remote site on a web
 *  server that supports WebDAV
 */
public class WebDAVBrowser extends javax.swing.JPanel implements ActionListener, ListSelectionListener {
  /** the current working directory */
  private b_2 currentResource;

  /** the base resource which can be the same as currentResource */
  private b_2 baseResource;

  /** a list of the user repositories */
  private List repositories = new LinkedList();

  /** the current user repository */
  private Repository currentRepository;

  /** a label to hold a message */
  private JLabel messageLabel;

  /** a combo box for showing a hierarchy of folders */
  private JComboBox dirChooser;

  /** a button to go to the parent directory in the tree */
  private JButton parentButton;

  /** a list model for the combo box */
  private javax.swing.DefaultComboBoxModel dirChooserModel = new javax.swing.DefaultComboBoxModel();

  /** a table to present the webdav files and directories */
  private JTable fileTable;

  /** a table model for keeping the state of the gui */
  private FileTableModel tableModel;

  /** a place to hold an external list selection listener */
  private ListSelectionListener selectionListener;
  /**
   * Notified with an empty-command event from handleDoubleClick when the double-clicked child does
   * not take the folder-listing branch. When null, no one is notified.
   */
  private ActionListener actionListener = null;

  /**
  * The logger for this class.
  */
  private static Log LOG = LogFactory.getLog("com.lorvoria.editlive.java2.webdav.WebDAVBrowser");

  /**
   *  Constructor for the WebDAVBrowser object
   *
   * @param  message         an optional message to display at the top of
   *      the panel
   * @param  mimeFilters     a list of mime types to filter
   * @param  nameFilters     a list of file name extensions to filter
   * @param  customDisplay   the display text for the custom attribute
   * @param  customAction    the custom attribute string
   */
  public WebDAVBrowser(String message, String mimeFilters[], String nameFilters[], String customDisplay, String customAction) {
  LOG.trace("enter WebDAVBrowser(String message, String[] mimeFilters, String[] nameFilters, String customDisplay, String customAttr)");
    initGUI(message, mimeFilters, nameFilters, customDisplay, customAction);
  }

  /**
   * Initializes the GUI.
   *
   * @param  message         an optional message to display at the top of
   *      the panel
   * @param  mimeFilters     a list of mime types to filter
   * @param  nameFilters     a list of file name extensions to filter
   * @param  customDisplay   the display text for the custom attribute
   * @param  customAction    the custom attribute string
   */
  private void initGUI( String message, String mimeFilters[], String nameFilters[], String customDisplay, String customAction) {
  LOG.trace("enter initGUI(String message, String[] mimeFilters, String[] nameFilters, String customDisplay, String customAttr)");
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    // Row 0 is the message label across the full width. weighty 0 keeps it from taking extra
    // vertical space.
    gbc.gridwidth = gbc.REMAINDER;
    gbc.fill = gbc.BOTH;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    messageLabel = new JLabel(message, SwingConstants.LEFT);
    add(messageLabel, gbc);

    // top panel for operating on the top of the table
    gbc.weightx = 0.0;
    // Row 1 holds the label, the combo and the parent button in columns 1 to 3, one cell each.
    gbc.gridwidth = 1;
    gbc.gridx = 1;
    gbc.gridy = 1;
    JLabel tmpLabel = new JLabel(Languages.getString(109), SwingConstants.RIGHT);
    add(tmpLabel, gbc);

    // Only the combo takes extra horizontal space in row 1.
    gbc.weightx = 1.0;
    gbc.gridx = 2;
    dirChooser = new JComboBox(dirChooserModel);
    // updateDirChooser detaches this listener while it rebuilds the model, so filling and
    // selecting entries does not trigger navigation.
    dirChooser.addActionListener(this);
    dirChooser.setRenderer(new BrowserCellRenderer(true));
    makeComboPopupExpand(dirChooser);
    add(dirChooser, gbc);

    gbc.gridwidth = 1;
    gbc.gridx = 3;
    gbc.weightx = 0.0;
    try {
      URL imageUrl = getClass().getResource("images/parent.gif");
      parentButton = new JButton(new ImageIcon(imageUrl));
    }catch (Exception e) {
    	LOG.error("Error Loading Parent Icon");
    	e.printStackTrace();
    }
    parentButton.addActionListener(
			   new ActionListener() {
			     public void actionPerformed(ActionEvent ae) {
			       parentDirectory();
			     }
			   });

    // Only on SunOS are the default margin and border replaced, before the 22x22 size is fixed
    // below.
    if (System.getProperty("os.name").toLowerCase().startsWith("sunos"))
    {
      parentButton.setMargin(new Insets(0, 0, 0, 0));
      parentButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    }
    // Preferred, minimum and maximum are all set to the same value, so the button always asks for
    // 22x22 pixels.
    parentButton.setPreferredSize(new Dimension(22, 22));
    parentButton.setMaximumSize(parentButton.getPreferredSize());
    parentButton.setMinimumSize(parentButton.getPreferredSize());
    

    add(parentButton, gbc);

    // file table
    tableModel = new FileTableModel(mimeFilters, nameFilters, true, customDisplay, customAction);
    fileTable = new JTable(tableModel);
    // handleDoubleClick and getSelectedURL read only getSelectedRow, so a single row is all they
    // can act on.
    fileTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    fileTable.addMouseListener(
			       new MouseAdapter() {
				 public void mouseClicked(MouseEvent e) {
				   if (e.getClickCount() == 2)
				     handleDoubleClick();
				 }
			       });
    // KEY_TYPED events report VK_UNDEFINED as their key code. The code from the last keyPressed is
    // kept so Enter or Space can act like a double-click on the selected row. The Enter press is
    // consumed so the table's own binding does not first move the selection to the next row.
    fileTable.addKeyListener(
			       new KeyAdapter() {
				 int keyCode = 0;
				 public void keyPressed(KeyEvent e) {
				   keyCode = e.getKeyCode();
				   if (keyCode == e.VK_ENTER)
				     e.consume();
				 }
				 public void keyTyped(KeyEvent e) {
				   if (keyCode == e.VK_ENTER || keyCode == e.VK_SPACE)
				     handleDoubleClick();
				 }
			       });

    fileTable.getSelectionModel().addListSelectionListener(this);
    fileTable.setDefaultRenderer(String.class, new BrowserCellRenderer(false));
    javax.swing.table.TableColumnModel columnModel = fileTable.getColumnModel();
    columnModel.getColumn(0).setCellRenderer(new BrowserCellRenderer(false));
    // The table's preferred width is read before the columns are sized. Columns 1 and 2 take 10
    // and 50, and column 0 gets the rest with a floor of 150. For example, a width of 450 gives
    // 390 and a width of 180 gives 150.
    int tableWidth = (int) fileTable.getPreferredSize().getWidth();
    columnModel.getColumn(1).setPreferredWidth(10);
    columnModel.getColumn(2).setPreferredWidth(50);
    columnModel.getColumn(0).setPreferredWidth(Math.max(tableWidth - 60, 150));
    fileTable.setCellSelectionEnabled(false);
    fileTable.setColumnSelectionAllowed(false);
    fileTable.setRowSelectionAllowed(true);
    fileTable.getTableHeader().setReorderingAllowed(false);
    fileTable.setOpaque(true);
    fileTable.setBackground(Color.white);
    fileTable.setShowGrid(false);
    
    // Row 2 holds the table across columns 1 to 3. weighty 1 gives it all extra vertical space.
    gbc.weighty = 1.0;
    gbc.weightx = 1.0;
    gbc.gridwidth = 3;
    gbc.gridheight = 1;
    gbc.gridx = 1;
    gbc.gridy = 2;
    JScrollPane scrollPane = new JScrollPane(fileTable);
    // The scroll pane initially asks for the table's full preferred size.
    scrollPane.setPreferredSize(fileTable.getPreferredSize());
    scrollPane.getViewport().setBackground(Color.white);
    add(scrollPane, gbc);
  }

  /**
   * Adds a repository to the list of repositories.
   *
   * @param  baseURL         the base URL for this repository
   * @param  name            the name by which this repository shall be known
   * @param  baseMapping     a mapping that can be added to the URL generated
   *      for an item from this repository
   * @param  useMime         true iff this repository should be queried for the
   *      mimetype of its contents the default mime mapping will be used
   */
  public void addRepository(URL baseURL, String name, String baseMapping, boolean useMime) {
  LOG.trace("enter addRepository(URL baseURL, String name, String mapping, boolean useMime)");
    addRepository(baseURL, "", name, baseMapping, useMime);
  }

  /**
   * Adds a repository to the list of repositories.
   *
   * @param  baseURL         the base URL for this repository
   * @param  name            the name by which this repository shall be known
   * @param  baseMapping     a mapping that can be added to the URL generated
   *      for an item from this repository
   * @param  defaultURL      the default URL string
   * @param  useMime         true iff this repository should be queried for the
   *      mimetype of its contents the default mime mapping will be used
   */
  public void addRepository(URL baseURL, String defaultURL, String name, String baseMapping, boolean useMime) {
    LOG.trace("enter addRepository(URL baseURL, String defaultURL, String name, String mapping, boolean useMime)");    
    addRepository(new Repository(baseURL, defaultURL, name, baseMapping, useMime));
  }

  /**
   * Adds a repository to the list of repositories.
   *
   * @param rep the Repository object to add.
   */
  public void addRepository(Repository rep) {
    LOG.trace("enter addRepository(Repository rep)");
    // Order matters: connect opens the first repository, and the combo lists repositories in this
    // order. When names repeat, actionPerformed switches to the first match.
    repositories.add(rep);
  }

  /**
   * If the browser is not currently connected, connect to the current
   * repository.
   */
  public void connect() {
  LOG.trace("enter connect()");
    // Does nothing when already connected or when no repository has been added.
    if (currentResource == null && repositories.size() > 0) {
      Repository currentRep = (Repository) repositories.get(0);
      currentRepository = currentRep;
      try {
        // connect starts at the default URL, and the base resource is fetched only if that
        // succeeds. switchRepositories and level-0 selections start at the base URL instead.
        currentResource = getResource(currentRep.getDefaultURL().toString());
      }catch (MalformedURLException e) {
      	LOG.debug("Error when connecting to WebDAV server.", e);
      	error(Languages.getString(268, currentRepository.getName()));
      }
      if (currentResource != null) {
        baseResource = getResource(currentRep.getBaseURL().toString());
      }
      listFiles();
      updateDirChooser();
    }
  }

  /**
   * Switches to the current repository and lists files.
   */
  private void switchRepositories() {
    LOG.trace("enter switchRepositories()");
    try {
      if (currentResource != null) {
		  	// Calls l() on the old resource before switching. An IOException is ignored so the
		  	// switch still goes ahead.
		  	currentResource.l();
      }
    } catch (java.io.IOException e) {}
    try {
      // currentResource and baseResource become the same object here.
      baseResource = getResource(currentRepository.getBaseURL().toString());
      currentResource = baseResource;
      listFiles();
    }catch (Exception e) {
      e.printStackTrace();
      error(Languages.getString(268, currentRepository.getName()));
      return;
    }
  }

  /**
   * Lists the files of the contents of the current dir.
   */
  private void listFiles() {
  LOG.trace("enter listFiles");
    try {
    	// The custom attribute and the column 0 renderer are set before the resource is loaded
    	// into the model.
    	tableModel.setCustomAttribute(currentRepository.getCustomAttribute());
			fileTable.getColumnModel().getColumn(0).setCellRenderer(new BrowserCellRenderer(false));
			// If loading throws, updateDirChooser is skipped and the combo keeps its previous
			// entries.
			tableModel.setFolder(currentResource);
			updateDirChooser();
    }catch (HttpException e) {
      error(Languages.getString(269));
    }catch (IOException e) {
      error(Languages.getString(269));
    }
  }
  
  /**
   * Updates the directory chooser.
   */
  private void updateDirChooser() {
  LOG.trace("enter updateDirChooser()");
    try {
      // Removed so that removeAllElements and setSelectedIndex below do not re-enter
      // actionPerformed. It is re-added after the rebuild, even when the rebuild fails.
      dirChooser.removeActionListener(this);
      dirChooserModel.removeAllElements();
      List parents = new LinkedList();
      if (currentResource != null) {
			  org.apache.a.d tempUrl = currentResource.j();
			  // Each step inserts at the front, so parents ends up in the order the steps were
			  // visited, reversed. The loop stops when tempUrl equals the base resource's j(),
			  // which is never added.
			  while (!tempUrl.equals(baseResource.j()))
			  {
			    parents.add(0, tempUrl.r());
			    tempUrl = new org.apache.a.d(
						   tempUrl.i() + "://" +
						   tempUrl.if__2() +
						   ":" + tempUrl.c() +
						   tempUrl.w());
			  }
      }

      // Every repository gets a level-0 entry, but only the current one is followed by its path
      // entries at levels 1, 2 and so on. For example, repositories A and B with B current at x/y
      // give A(0), B(0), x(1), y(2).
      for (Iterator i = repositories.iterator(); i.hasNext();) {
		Repository rep = (Repository) i.next();
		dirChooserModel.addElement(new PathItem(rep.getName(), 0));
		if (rep == currentRepository) {
		  int level = 1;
		  for (Iterator j = parents.iterator(); j.hasNext();) {
		    Object o = j.next();
		    dirChooserModel.addElement(new PathItem(o.toString(), level));
		    level++;
		  }
		  // Selects the last item added so far: the deepest path entry, or the repository entry
		  // itself when at the base. Later repositories are appended after it.
		  dirChooser.setSelectedIndex(dirChooser.getItemCount() - 1);
		}
      }

      tableModel.setUseMime(currentRepository.getUseMime());
    } catch (MalformedURLException e) {
      error(Languages.getString(269));
      e.printStackTrace();
    } finally {
      dirChooser.addActionListener(this);
    }
  }

  /**
   * Shows an error dialog with the given message.
   *
   * @param msg the message to display.
   */
  private void error(String msg) {
  LOG.trace("enter error(String message)");
    JOptionPane.showMessageDialog(this, msg, Languages.getString(68), JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Goes to the directory or file if a directory or file was double clicked on
   */
  final void handleDoubleClick() {
  LOG.trace("enter handleDoubleClick()");
    // Does nothing when no row is selected.
    if (fileTable.getSelectedRow() >= 0) {
      String colValue = fileTable.getValueAt(fileTable.getSelectedRow(), 0).toString();

      // A display value ending in '/' loses that slash before it is matched against the children's
      // F() values.
      if (colValue.charAt(colValue.length() - 1) == '/') {
      	colValue = colValue.substring(0, colValue.length() - 1);
      }
      b_2 tempDir = currentResource;
      currentResource = findChildResource(colValue);
      LOG.debug("currDir: " + currentResource);
      if (currentResource != null) {
				// When p().c() holds, the child becomes the current folder and is listed.
				// Otherwise the previous folder is restored.
				if (currentResource.p().c()) {
				  LOG.debug("True");
				  parentButton.setEnabled(true);
				  listFiles();
				}else {
				  LOG.debug("False");
				  // The listener runs while currentResource still points at the child. It is
				  // restored only after the listener returns.
				  if (actionListener != null) {
				    actionListener.actionPerformed(new ActionEvent(this, 0, ""));
				  }
				  currentResource = tempDir;
				}
      }else {
				currentResource = tempDir;
      }
    }
    LOG.trace("exit handleDoubleClick");
  }

  /**
   * Finds a child resource of the current dir.
   *
   * @param subDir the name of the child resource.
   * @return the child resource or null if there is no such child
   */
  private b_2 findChildResource(String subDir) {
  LOG.trace("enter findChildResource(String name)");
    try {
      // Linear scan of the current folder's children. The first exact F() match wins. Any
      // exception shows an error and returns null, the same as no match.
      Enumeration items = currentResource.A().a();
      while (items.hasMoreElements()) {
			b_2 item = (b_2) items.nextElement();
			if (item.F().equals(subDir)) {
			  return item;
			}
      }
    } catch (Exception e) {
      error(Languages.getString(269));
      e.printStackTrace();
    }
		return null;
  }

  /**
   * Goes to the parent directory, if any.
   */
  protected void parentDirectory() {
    LOG.trace("enter parentDirectory()");
    // Navigation happens through the combo: changing the selection fires actionPerformed. Choosing
    // a level-0 entry disables this button.
    dirChooser.setSelectedIndex(dirChooser.getSelectedIndex() - 1);
  }

  // implementation of ActionListener

  /**
   * Called by the dir chooser combo box when a folder has been selected
   *
   * @param  e               the event
   */
  public void actionPerformed(ActionEvent e) {
  LOG.trace("enter actionPerformed(ActionEvent e)");
  
    try {
      // Null when the model is empty.
      PathItem item = (PathItem) dirChooser.getSelectedItem();
      if (item == null) {
      	return;
      }

      // Level 0 is a repository entry. Any other level is a folder below the current repository's
      // base.
      if (item.getLevel() == 0) {
				parentButton.setEnabled(false);
				// new repository selected
				for (Iterator i = repositories.iterator(); i.hasNext();) {
				  Repository rep = (Repository) i.next();
				  if (rep.getName().equals(item.getName())) {
				    // Reselecting the current repository reloads from its base URL without calling
				    // l() on the old resource.
				    if (rep == currentRepository) {
							currentResource = getResource(rep.getBaseURL().toString());
							baseResource = currentResource;
							listFiles();
				    }else {
				      currentRepository = rep;
				      switchRepositories();
				    }
				    break;
				  }
				}
      }else {
		parentButton.setEnabled(true);
		String urlString = currentRepository.getBaseURL().toString();
		if (urlString.charAt(urlString.length() - 1) != '/') {
	    	urlString = urlString + '/';
		}
		// go down to the selected dir combination
		int start = 0;
		// Skips the leading level-0 entries and appends every path name up to the selection. With
		// A(0), B(0), x(1), y(2) and y selected, start is 2 and the URL becomes base/x/y/.
		for (start = 0; ((PathItem) dirChooserModel.getElementAt(start)).getLevel() == 0; start++);
		for (int i = start; i <= dirChooser.getSelectedIndex(); i++) {
	     	urlString += ((PathItem) dirChooser.getItemAt(i)).getName() + "/";
		}
		currentResource = getResource(urlString);
		listFiles();
      }
    }catch (Exception u) {
    	// Any failure here is only printed, and the view stays as it was.
    	u.printStackTrace();
    }
  }

  /**
   * Gets a resource for the given url
   * @param  url             a url string
   * @return                 a resource
   */
  private b_2 getResource(String url) {

    LOG.trace("enter getResource(String url)");
    // If parsing or encoding fails, the raw string is used unchanged.
    try {
      URL u = new URL(url);
      url = u.getProtocol() + "://" + u.getHost() + (u.getPort() < 0 ? "" : ":" + u.getPort())
          + URIUtil.encodePath(u.getPath());
      if (u.getQuery() != null) {
        url += "?" + URIUtil.encodeQuery(u.getQuery());
      }
    }catch (Exception e) {
      LOG.warn("Failed to encode URL: " + url, e);
    }
    if (LOG.isDebugEnabled()) {
      LOG.debug("Retrieving webdav resource: " + url);
    }
    b_2 currentDirectory = null;
    org.apache.a.d targetURL = null;
    try {
	  	targetURL = new org.apache.a.d(url);
    }
    catch (Exception e) {
        // Returns null without an error dialog.
        return null;
    }
	  // Repeats after credentials are entered for a 401 or 407, so the resource is recreated with
	  // them. It exits only on a 2xx status or a return.
	  for (;;) {
	    boolean done = false;
	    // make a modest number of attempts
	  for (int i = 0; i < 3 && !done; ++i) {
	    try {
          LOG.debug("Attempting to create WebDAV Resource.");
          currentDirectory = new b_2(targetURL);
          done = true;
	    } catch (HttpRecoverableException e) {
          // The recoverable case is caught before the HttpException clause so it is retried rather
          // than treated as fatal.
          if (i < 2) {
            LOG.debug("Caught recoverable exception while loading webdav resource, retrying.", e);
            continue;
          }
		  	  LOG.error("Caught exception while loading webdav resource.", e);
		  	  e.printStackTrace();
		  	  error(Languages.getString(269, currentRepository.getName()));
		  	  return null;
	    } catch (HttpException e) {
	      // fatal
	      LOG.error("Caught exception while loading webdav resource.", e);
	      e.printStackTrace();
	      error(Languages.getString(269, currentRepository.getName()));
	      return null;
		  }
	    catch (IOException e) {
          if (i < 2) {
            LOG.debug("Caught IOException exception while loading webdav resource, retrying.", e);
            continue;
          }
	  	  LOG.error("Caught exception while loading webdav resource.", e);
		  e.printStackTrace();
		  error(Languages.getString(269, currentRepository.getName()));
		  return null;
	    } catch (Exception e) {
          if (i < 2) {
            LOG.debug("Caught unexpected exception while loading webdav resource, retrying.", e);
            continue;
          }
          // fatal
   	      LOG.error("Caught exception while loading webdav resource.", e);
	      e.printStackTrace();
	      error(Languages.getString(269, currentRepository.getName()));
	      return null;
	    }
	  }
      // 401 asks for server credentials, and 407 asks for proxy credentials.
      int status = currentDirectory.E();
      if (status == HttpStatus.SC_UNAUTHORIZED) {
        // login here
        boolean ntlm;
        String realm;
        // A challenge containing "ntlm" in any letter case selects the NTLM path.
        if (currentDirectory.H() != null &&
            currentDirectory.H().toLowerCase().indexOf("ntlm") >= 0) {
	  	  ntlm = true;
	  	  try {
          // A malformed URL here is non-fatal, and the credentials are then keyed by a null realm.
          realm = currentDirectory.null_();
	  	  }
	  	  catch (java.net.MalformedURLException e) {
          System.err.println("Non fatal error while setting NTLM credentials.");
          e.printStackTrace();
          realm = null;
	  	  }
        }else {
          ntlm = false;
          realm = parseRealmFromChallenge(currentDirectory.H());
        }
        AuthDialog authDialog = new AuthDialog(null, "", realm);
        authDialog.setMessage(Languages.getString(207, currentRepository.getName()));

        // Fill fields with existing credentials if they are available.
        UsernamePasswordCredentials existingCredentials =
        		(UsernamePasswordCredentials) currentDirectory.getClient().getState().getCredentials(realm);
        // NTCredentials extends UsernamePasswordCredentials, so the domain is filled in only for
        // stored NT credentials.
        if (existingCredentials != null) {
        	String username = existingCredentials.getUserName();
        	String password = existingCredentials.getPassword();
        	String domain = "";
        	if (existingCredentials instanceof NTCredentials) {
        		domain = ((NTCredentials) existingCredentials).getDomain();
        	}
        	authDialog.setContents(username, password, domain);
        } else {
        	authDialog.setContents(currentRepository.getUsername(), currentRepository.getPassword(), currentRepository.getDomain());
        }

        authDialog.showDialog(ntlm);
        if (authDialog.okay()) {
          // NTCredentials are used for every login
          NTCredentials creds = new NTCredentials(
		      authDialog.getUsername(),
		      authDialog.getPassword(),
		      currentRepository.getBaseURL().getHost(),
		      authDialog.getDomain());
            // Stored under the realm and also as defaults (null realm), so a challenge with
            // another or unparsed realm still finds them. The host is always the repository base
            // URL's host.
            currentDirectory.getClient().getState().setCredentials(realm, creds);
            // Set default creds as well.
            currentDirectory.getClient().getState().setCredentials(null, creds);
	    }else {
        	// Cancelling returns null without an error dialog.
        	return null;
        }
      }else if (status == HttpStatus.SC_PROXY_AUTHENTICATION_REQUIRED) {
        // login here
        boolean ntlm;
        String realm;
        if (currentDirectory.H() != null &&
            currentDirectory.H().toLowerCase().indexOf("ntlm") >= 0) {
          ntlm = true;
          realm = currentDirectory.g();
		    }else {
              ntlm = false;
              realm = parseRealmFromChallenge(currentDirectory.H());
		    }
        AuthDialog authDialog = new AuthDialog(null, "", realm);
        authDialog.setMessage(Languages.getString(304, currentDirectory.g()));
        authDialog.showDialog(ntlm);
        if (authDialog.okay()) {
          // NTCredentials are used for every login
          NTCredentials creds = new NTCredentials(
		      authDialog.getUsername(),
		      authDialog.getPassword(),
		      currentRepository.getBaseURL().getHost(),
		      authDialog.getDomain());
            // Proxy credentials are stored the same way, again with the repository host.
            currentDirectory.getClient().getState().setProxyCredentials(realm, creds);
            currentDirectory.getClient().getState().setProxyCredentials(null, creds);
	    }else {
          System.err.println("Authentication failed when attempting to connect to webdav server.");
          return null;
        }
      }else if (status >= 200 && status < 300) {
        // Any 2xx ends the loop. Every other status, including 3xx, shows an error and returns
        // null.
        break;
      }else {
        System.err.println("Received error from server: " + status + " " + currentDirectory.int__4());
        error(Languages.getString(269, currentRepository.getName()));
        return null;
      }
    }
    return currentDirectory;
  }

  /**
   * Gets the selected URL.
   */
  public String getSelectedURL() {
    LOG.trace("enter getSelectedURL()");
    // Returns null when nothing is selected, when the child is not found, or when a URL is
    // malformed.
    if (fileTable.getSelectedRow() < 0) {
    	return null;
    }
    String fileStr = String.valueOf(fileTable.getValueAt(fileTable.getSelectedRow(), 0));
    if (fileStr.charAt(fileStr.length() - 1) == '/') {
      fileStr = fileStr.substring(0, fileStr.length() - 1);
    }
    b_2 child = findChildResource(fileStr);
    if (child != null) {
    	try {
    		String urlStr = child.j().s();
    		String base = currentRepository.getBaseMapping();
    		// The prefix as long as the base URL's s() form is cut off and the mapping is put in
    		// front. For example, a base of .../dav, a child of .../dav/img/a.gif and a mapping of
    		// /site give /site/img/a.gif. A '/' is inserted only when neither side has one.
    		if (base != null) {
    			String relativePath = urlStr.substring(
    					new org.apache.a.d(currentRepository.getBaseURL().toString()).s().length(), urlStr.length());
    			String mapping = currentRepository.getBaseMapping();
    			if (!(mapping.endsWith("/") || relativePath.startsWith("/"))) {
    				mapping += "/";
    			}
    			urlStr = mapping + relativePath;
          BitSet targetKeepers = new BitSet ();
          targetKeepers.set ('.');
          targetKeepers.set ('/');
          targetKeepers.set (':');
    			return f.a(urlStr, targetKeepers);
    		}
    		// Without a base mapping, the child URL is returned as is, without the f.a step.
    		return urlStr;    		
    	}
      catch (MalformedURLException e) {
    	}
	}
    return null;
  }

  /**
   * Makes sure the combo popup can be wider than the combo itself
   *
   * @param  combo           combo box to change
   */
  private void makeComboPopupExpand(final JComboBox combo) {
  	LOG.trace("makeComboPopupExpand(final JComboBox combo)");
    // Only on Windows or Solaris is the popup allowed to grow beyond the combo's width.
    if (System.getProperty("os.name").toLowerCase().indexOf("windows") >= 0
        || System.getProperty("os.name").toLowerCase().indexOf("solaris") >= 0) {
      combo.setUI(
        new javax.swing.plaf.basic.BasicComboBoxUI() {
          protected javax.swing.plaf.basic.ComboPopup createPopup() {
            javax.swing.plaf.basic.BasicComboPopup popup = new javax.swing.plaf.basic.BasicComboPopup(combo) {
                  public void show() {
                    // Width is the larger of the combo width and the list's preferred width plus
                    // 28. For example, a combo of 120 and a list of 200 give 228.
                    int width =
                    	(int) Math.max(
                    		combo.getSize().getWidth(),
                    		list.getPreferredSize().getWidth() + 28);
                    int height = (int) getPreferredSize().getHeight();
                    Dimension newSize = new Dimension(width, height);
                    setPreferredSize(newSize);
                    setMaximumSize(newSize);
                    setMinimumSize(newSize);
                    super.show();
                  }
                };
            // GridLayout makes the popup's content fill the enlarged size.
            popup.setLayout(new GridLayout());
            return popup;
          }
        });
    }
  }

  /**
   * Sets a list selection listener that is forwarded the events received by
   * this editor.
   *
   * @param  listener        a list selection listener
   */
  public void setListSelectionListener(javax.swing.event.ListSelectionListener listener) {
  LOG.trace("enter setListSelectionListener(ListSelectionListener listener)");
    selectionListener = listener;
  }

  /**
   * Sets an action listener that is forwarded the events received by this
   * editor.
   *
   * @param  listener        an action listener
   */
  public void setActionListener(ActionListener listener) {
    actionListener = listener;
  }

  // implementation of ListSelectionListener

  /**
   * One or more new values have been selected/unselected in the table
   *
   * @param  e               the event
   */
  public void valueChanged(javax.swing.event.ListSelectionEvent e) {
  LOG.trace("enter valueChanged(ListSelectionEvent e)");
    if (selectionListener != null) {
      // Re-issued with this panel as the source, copying the indices and the adjusting flag. Only
      // one external listener is kept, and each set call replaces it.
      selectionListener.valueChanged(
        new javax.swing.event.ListSelectionEvent(
          this,
          e.getFirstIndex(),
          e.getLastIndex(),
          e.getValueIsAdjusting()));
    }
  }

  /**
   * Parses realm out of auth challenge.
   */
  public static String parseRealmFromChallenge(String challenge) {
  LOG.trace("enter parseRealmFromChallenge(String challenge)");
    try {
      // Uses the text between the first and second '='. For example, Digest realm="x", nonce="y"
      // gives the token "x", nonce, which becomes x. A null challenge or one with no '=' throws
      // and yields null.
      StringTokenizer strk = new StringTokenizer(challenge, "=");
      strk.nextToken().trim(); // skip the first token
      String ret = strk.nextToken().trim();
      int startPos = ret.indexOf('"');
      int endPos = ret.lastIndexOf('"');
      // Quotes are removed only when at least one character lies between the first and last quote.
      // An unquoted value is returned trimmed.
      if (startPos + 1 < endPos) {
        ret = ret.substring(startPos + 1, endPos);
      }

      return ret;
    } catch (Exception e) {
      System.err.println("Failed to parse realm: " + challenge + " - " + e.getMessage());
      return null;
    }

  }
}
