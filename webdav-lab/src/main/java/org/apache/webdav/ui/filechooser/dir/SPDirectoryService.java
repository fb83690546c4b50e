/*
 * Maps local-looking file paths to WebDAV resource nodes under one root URL, caching each node
 * against its SPFile. The root is cached when the service is built. Any other path is resolved by
 * expandCache, which walks up to the nearest cached ancestor and lists folders downward, caching
 * children, until the path is found or shown to be missing. getChildren feeds the chooser's
 * listings and fills the cache as it goes. The service also holds the home directory and creates
 * empty files on the server for paths that do not yet exist.
 */
package org.apache.webdav.ui.filechooser.dir;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;

public class SPDirectoryService {
	/**
	 * Keys are SPFiles, equal when path and service instance match; values are the nodes they
	 * stand for.
	 */
	private Map fileCache = new HashMap();
	HttpClient client;
	SPFile root = null;
	SPFile homeDirectory;

	public SPDirectoryService(HttpClient client, String rootUrlPath)
			throws Exception {
		this.client = client;

		SPWebFolder rootAsNode = new SPWebFolder(client, rootUrlPath);
		rootAsNode.init();
		rootAsNode.setParent(rootAsNode);
		if (System.getProperty("os.name").indexOf("Windows") >= 0) {
			// The root's file path is the root node's name under "C:\\" or "/", chosen by os.name.
			// SPFileSystemView maps those two parents back to the root.
			root = new SPFile("C:\\", rootAsNode.getName(), this);
		} else {
			root = new SPFile("/", rootAsNode.getName(), this);
		}
		fileCache.put(root, rootAsNode);
		this.homeDirectory = this.root;
	}

	public File[] getChildren(File aDir) {

		File[] arrFiles = new File[0];

		// Only cached folders are listed; an uncached one gives an empty array without a server
		// lookup.
		if (inCache(aDir)) {
			SPResourceNode node = ((SPFile) aDir).getResourceNode();
			List children = node.getChildren();
			arrFiles = new File[children.size()];
			int index = 0;

			Iterator iterator = children.iterator();
			while (iterator.hasNext()) {
				SPResourceNode childNode = (SPResourceNode) iterator.next();
				File f = new SPFile(aDir, childNode.getName(), this);

				arrFiles[index++] = f;
				// Caching each child here lets later queries on listed files skip the server.
				fileCache.put(f, childNode);
			}
			return arrFiles;
		} else {
			return arrFiles;
		}

	}

	public SPFile getRoot() {
		return root;
	}

	public SPFile getHomeDirectory() {
		return homeDirectory;
	}

	public void setHomeDirectory(String homeFilePath, String homeUrlPath) throws Exception {
		File f = new File(homeFilePath);
		if( !f.isAbsolute() ) {
			throw new HttpException("Bad File Path: Requires an Absolute Home File Path");
		}
		homeDirectory = new SPFile(homeFilePath, this);
	}
	
	public void resetHomeDirectory() {
		homeDirectory = this.root;
	}
	
	public File createNewFolder(File aContainingDir) {
		String title = "New Folder Error";
		String msg = "Service is not available yet.";
		JOptionPane.showMessageDialog(null, msg, title,
				JOptionPane.ERROR_MESSAGE);
		return null;
	}

	boolean inCache(File aFile) {
		return fileCache.containsKey(aFile);
	}

	SPResourceNode getNodeFromCache(SPFile aFile) {
		return (SPResourceNode) fileCache.get(aFile);
	}

	SPResourceNode getNodeFromServer(SPFile aFile) throws HttpException {
		SPResourceNode theNode = (inCache(aFile)) ? getNodeFromCache(aFile)
				: expandCache(aFile);
		return theNode;
	}

	SPResourceNode expandCache(SPFile aFile) throws HttpException {

		SPResourceNode theNode = null;

		String rootPath = root.getAbsolutePath();
		String filePath = aFile.getAbsolutePath();
		// The root path must appear in the file path, otherwise HttpException is thrown.
		boolean isBadFilePath = filePath.indexOf(rootPath) < 0;
		if (isBadFilePath) {
			throw new HttpException("Bad File Path: " + filePath
					+ " NOT Under Root = " + rootPath);
		}

		// Example: the root is "/dav", only the root is cached, and the target is "/dav/a/b.txt".
		// The loop stops at "/dav" with fileToBeChecked "/dav/a". Listing "/dav" caches "/dav/a",
		// which is not the target, so the call recurses, lists "/dav/a" and caches the target. The
		// walk ends at the root at the latest, since the constructor caches it and nothing here
		// removes it.
		SPFile immediateParent = (SPFile) aFile.getParentFile();
		SPFile fileToBeChecked = aFile;
		while (!inCache(immediateParent)) {
			fileToBeChecked = immediateParent;
			immediateParent = (SPFile) immediateParent.getParentFile();
		}

		immediateParent.refreshContent();

		getChildren(new SPFile(immediateParent.getAbsolutePath(), this));
		// If the level below was not found by the listing, the path does not exist and null is
		// returned.
		if (inCache(fileToBeChecked)) {
			if (fileToBeChecked.equals(aFile)) {
				theNode = getNodeFromCache(aFile);
			} else {
				theNode = expandCache(aFile);
			}
		}

		return theNode;
	}

	/**
	 * For a missing file in a cached, writable folder, creates it on the server with an empty PUT.
	 * SC_OK, SC_CREATED or SC_NO_CONTENT adds it to the folder and the cache; any other status
	 * returns null. A read-only parent throws with 403 in the message.
	 */
	SPResourceNode createSPResourceNode(SPFile aFile) throws Exception {

		SPResourceNode theNode = getNodeFromServer(aFile);
		if (theNode == null) {

			if (inCache(aFile.getParentFile())) {

				SPWebFolder parentDir = (SPWebFolder) getNodeFromCache((SPFile) aFile
						.getParentFile());

				String parentUrlPath = parentDir.getResourceUrlPath();
				if (parentDir.hasWriteAccess()) {

					SPWebFile newNode = new SPWebFile(client, parentUrlPath
							+ aFile.getName());
					int statusCode = newNode.putFileContent("");
					if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_CREATED
							|| statusCode == HttpStatus.SC_NO_CONTENT) {
						parentDir.addWebFile(newNode);
						fileCache.put(aFile, newNode);
						theNode = newNode;
					}

				} else {
					throw new HttpException("Write Access Denied in "
							+ parentUrlPath + " (" + HttpStatus.SC_FORBIDDEN
							+ ")");
				}

			} else {
				throw new HttpException("Bad File Path: " + aFile.getParent());
			}
		}

		return theNode;
	}
}
