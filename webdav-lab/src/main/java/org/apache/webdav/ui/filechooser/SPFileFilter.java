/*
 * Describes a chooser filter by a string such as "Text (*.txt, *.log)". On each accept call, the
 * part inside the first parentheses is handed to SPFile.isAcceptable.
 */
package org.apache.webdav.ui.filechooser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileFilter;

import org.apache.webdav.ui.filechooser.dir.SPFile;

public class SPFileFilter extends FileFilter {

	private String filterDescription;
	private List extensionList;
		
	public SPFileFilter(String aDescription) {
		extensionList = new ArrayList();
		filterDescription = aDescription;

		int openingBrace =  filterDescription.indexOf("(");
		String extDesc = filterDescription.substring(openingBrace + 1);
		// Tokens split at commas and ")" and are then trimmed, so "Text (*.txt, *.log)" gives
		// "*.txt" and "*.log". Words after the ")" become tokens too.
		StringTokenizer st = new StringTokenizer(extDesc, ",)");
		while (st.hasMoreTokens()) {
			String ext = st.nextToken();
			extensionList.add(ext.trim());
		}
	}
	
	public boolean accept(File aFile) {
		int openingBrace =  filterDescription.indexOf("(");
		int closingBrace = filterDescription.indexOf(")");

		String extDesc = filterDescription.substring(
				openingBrace + 1, closingBrace);

		// Files that do not exist on the server are rejected; any other File must be an SPFile for
		// the cast.
		if (aFile != null && aFile.exists()) {
			SPFile f = (SPFile) aFile;
			return f.isAcceptable(extDesc);
		} else {
			return false;
		}
	}

	public String getDescription() {
		return filterDescription;
	}
	
	public String getFileExtension(int curPos) {
		return (String) extensionList.get(curPos);
	}

}
