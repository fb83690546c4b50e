/*
 * A java.io.File whose queries go to a WebDAV resource node instead of the disk. Each
 * getResourceNode call asks the service for the node, either from its cache or by listing folders
 * on the server. Existence, type, access flags, locking, content and properties all come from that
 * node. Identity is path plus service instance, and getParentFile stops at the service root.
 * Writing to a missing path first has the service create the resource with an empty PUT, then
 * writes the content.
 */
package org.apache.webdav.ui.filechooser.dir;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.webdav.ui.lib.properties.GetcontentlengthProperty;
import org.apache.webdav.ui.util.SPUtils;

public class SPFile extends File {

	private SPDirectoryService directoryService;

	public SPFile(String pathname, SPDirectoryService directoryService) {
		super(pathname);
		this.directoryService = directoryService;
	}

	public SPFile(File parent, String child, SPDirectoryService directoryService) {
		super(parent, child);
		this.directoryService = directoryService;
	}

	public SPFile(String parent, String child,
			SPDirectoryService directoryService) {
		super(parent, child);
		this.directoryService = directoryService;
	}

	/**
	 * Directories always pass. A file passes if its extension is one of the list's words, so "txt"
	 * matches "*.txt, *.log" and "xt" does not. A file with no extension never passes.
	 */
	public boolean isAcceptable(String extensionList) {
		if (isDirectory()) {
			return true;
		} else {
			boolean isAcceptable = false;
			String extension = getExtension();
			if (SPUtils.isExtensionInList(extension, extensionList)) {
				isAcceptable = true;
			}

			return isAcceptable;
		}

	}

	private String getExtension() {
		return SPUtils.getExtension(getName());
	}

	public boolean isDirectory() {
		// A missing path is not a directory, so isFile is true and isTraversable false for a path
		// that does not exist on the server.
		if (exists()) {
			return getResourceNode().isWebFolder();
		} else {
			return false;
		}
	}

	public boolean isFile() {
		return !isDirectory();
	}

	public boolean isTraversable() {
		return isDirectory();
	}

	public boolean isLocked() {
		return getResourceNode().isLocked();
	}

	public boolean isReadOnly() {
		return getResourceNode().isReadOnly();
	}

	public boolean getReadOnlyCached() {
		return getResourceNode().getReadOnlyCached();
	}

	public boolean hasReadAccess() {
		return getResourceNode().hasReadAccess();
	}

	public boolean hasWriteAccess() {
		return getResourceNode().hasWriteAccess();
	}

	public boolean hasReadWriteAccess() {
		return getResourceNode().hasReadWriteAccess();
	}

	public boolean exists() {
		// A path outside the root also gives false: expandCache throws, and getResourceNode shows
		// the error dialog and returns null.
		return getResourceNode() != null;
	}

	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// A non-null argument must be an SPFile. Equality needs the same service instance as well
		// as the same path under File.equals.
		SPFile objFile = (SPFile) obj;
		return directoryService == objFile.getDirectoryService()
				&& super.equals(obj);
	}

	/**
	 * A web file is its own canonical form; the chooser compares files with it.
	 */
	public File getCanonicalFile() {
		return this;
	}

	public String getResourceUrlPath() {
		return getResourceNode().getResourceUrlPath();
	}

	/**
	 * The root has no parent, so the chooser's walk up the folders ends there; expandCache's walk
	 * ends at the root, which is always cached. Otherwise the path is cut after the last separator,
	 * which File then drops: "/dav/a/b" gives "/dav/a", and "/a" gives "/".
	 */
	public File getParentFile() {
		if (equals(directoryService.getRoot())) {
			return null;
		}
		String absPath = getAbsolutePath();
		absPath = absPath.substring(0, absPath.lastIndexOf(File.separator) + 1);
		return new SPFile(absPath, directoryService);
	}

	public int getType() {
		return getResourceNode().getType();
	}

	public long getContentLength() {
		// Reads the node's "getcontentlength" property through SPUtils.
		GetcontentlengthProperty prop = (GetcontentlengthProperty) SPUtils
				.getProperty(getResourceNode(), "getcontentlength");
		return prop.getLength();
	}

	public SPResourceNode getResourceNode() {

		SPResourceNode theNode = null;

		// Any failure while resolving, such as a path outside the root, is shown in an error
		// dialog and printed, and null comes back; exists() reads that null as a missing resource.
		try {
			theNode = directoryService.getNodeFromServer(this);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage(),
					"File Access Failure", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
		return theNode;
	}

	public SPDirectoryService getDirectoryService() {
		return directoryService;
	}

	public String lock() {
		return getResourceNode().lock();
	}

	public String lock(long timeout) {
		return getResourceNode().lock(timeout);
	}

	public boolean unlock() {
		return getResourceNode().unlock();
	}

	public InputStream getWebFileContentAsStream() throws Exception {
		return getWebFileContentAsStream(false);
	}

	public InputStream getWebFileContentAsStream(boolean writeLock)
			throws Exception {

		SPResourceNode thisNode = getResourceNode();
		// A missing resource throws HttpException and a folder gives null. A file returns its
		// content from SPWebFile, with writeLock passed on.
		if (thisNode == null) {
			throw new HttpException("RESOURCE NOT FOUND for File = "
					+ this.getAbsolutePath());
		} else if (thisNode.isWebFolder()) {
			return null;
		} else {
			return ((SPWebFile) thisNode).getFileContentAsStream(writeLock);
		}
	}

	public InputStream getWebFileContentAsStream(boolean writeLock, long timeout)
			throws Exception {

		SPResourceNode thisNode = getResourceNode();
		if (thisNode == null) {
			throw new HttpException("RESOURCE NOT FOUND for File = "
					+ this.getAbsolutePath());
		} else if (thisNode.isWebFolder()) {
			return null;
		} else {
			return ((SPWebFile) thisNode).getFileContentAsStream(writeLock,
					timeout);
		}
	}

	public String getWebFileContentAsString() throws Exception {
		return getWebFileContentAsString(false);
	}

	public String getWebFileContentAsString(boolean writeLock)
			throws Exception {
		SPResourceNode thisNode = getResourceNode();

		// Same three cases as the stream variants: missing throws, folder gives null, file returns
		// its content as text.
		if (thisNode == null) {
			throw new HttpException("RESOURCE NOT FOUND for File = "
					+ this.getAbsolutePath());
		} else if (thisNode.isWebFolder()) {
			return null;
		} else {
			return ((SPWebFile) thisNode).getFileContentAsString(writeLock);
		}
	}

	public String getWebFileContentAsString(boolean writeLock, long timeout)
			throws Exception {
		SPResourceNode thisNode = getResourceNode();

		if (thisNode == null) {
			throw new HttpException("RESOURCE NOT FOUND for File = "
					+ this.getAbsolutePath());
		} else if (thisNode.isWebFolder()) {
			return null;
		} else {
			return ((SPWebFile) thisNode).getFileContentAsString(writeLock,
					timeout);
		}
	}

	public int putWebFileContent(String fileContent) throws Exception {
		int retStatus = HttpStatus.SC_OK;

		SPResourceNode thisNode = getResourceNode();

		// The service first creates a missing file empty on the server, which needs a cached,
		// writable parent. fileContent then goes up in a second PUT whose status is returned.
		if (thisNode == null) {
			thisNode = directoryService.createSPResourceNode(this);
			retStatus = ((SPWebFile) thisNode).putFileContent(fileContent);
		} else if (thisNode.isWebFolder()) {
			// Folders take no content; the result is SC_OK.
			retStatus = HttpStatus.SC_OK;
		} else {
			retStatus = ((SPWebFile) thisNode).putFileContent(fileContent);
		}
		return retStatus;

	}

	public int putWebFileContent(File aFile) throws Exception {

		SPResourceNode thisNode = getResourceNode();
		if (thisNode == null) {
			thisNode = directoryService.createSPResourceNode(this);
		}
			
		// After any creation the same folder/file split applies, and a file receives the local
		// file's content.
		if (thisNode.isWebFolder()) {
			return HttpStatus.SC_OK;
		} else {
			return ((SPWebFile) thisNode).putFileContent(aFile);
		}
	}

	public void setProperties(Map properties) {
		if (isFile()) {
			((SPWebFile) getResourceNode()).setProperties(properties);
		}
	}

	public void refreshContent() {
		getResourceNode().refreshContent();
	}

}
