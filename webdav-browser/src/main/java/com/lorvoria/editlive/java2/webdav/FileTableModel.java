package com.lorvoria.editlive.java2.webdav;

import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.httpclient.HttpException;
import org.apache.webdav.lib.b_2;

/**
 * The file table's model: the folders of a folder, and its files that pass the name, mime and
 * custom-attribute filters. Columns: name (a folder's ending in '/'), size, mime type, and the
 * custom property when one is named.
 */
class FileTableModel extends AbstractTableModel {
  private String[] mimeFilters;
  private String[] nameFilters;
  private boolean useMime;
  private String customDisplay;
  private String customAction;
  private String customAttribute;
  private List children = new ArrayList();
  private List rows = new ArrayList();

  /**
   * @param mimeFilters    the mime types listed, or null for all
   * @param nameFilters    the file name extensions listed, or null for all
   * @param useMime        true to take mime types from the server, else from the file names
   * @param customDisplay  the heading of the custom property's column
   * @param customAction   the name of the custom property, or null
   */
  FileTableModel(String[] mimeFilters, String[] nameFilters, boolean useMime, String customDisplay, String customAction) {
    this.mimeFilters = mimeFilters;
    this.nameFilters = nameFilters;
    this.useMime = useMime;
    this.customDisplay = customDisplay;
    this.customAction = customAction;
  }

  /** Takes the custom attribute: when set, only files whose custom property equals it are listed. */
  void setCustomAttribute(String customAttribute) {
    this.customAttribute = customAttribute;
  }

  /** Lists the children of a folder; null leaves the table empty. */
  void setFolder(b_2 folder) throws HttpException, IOException {
    children.clear();
    if (folder != null) {
      for (Enumeration e = folder.A().a(); e.hasMoreElements();) {
        children.add(e.nextElement());
      }
    }
    refresh();
  }

  /** Takes where mime types come from, and lists again. */
  void setUseMime(boolean useMime) {
    this.useMime = useMime;
    refresh();
  }

  private void refresh() {
    rows.clear();
    for (Iterator i = children.iterator(); i.hasNext();) {
      b_2 child = (b_2) i.next();
      if (child.p().c() || accepts(child)) {
        rows.add(child);
      }
    }
    fireTableDataChanged();
  }

  private boolean accepts(b_2 file) {
    String name = file.F().toLowerCase();
    boolean nameOk = nameFilters == null || nameFilters.length == 0;
    for (int i = 0; !nameOk && i < nameFilters.length; i++) {
      String extension = nameFilters[i].toLowerCase();
      while (extension.startsWith("*") || extension.startsWith(".")) {
        extension = extension.substring(1);
      }
      nameOk = name.endsWith("." + extension);
    }
    String mime = mimeType(file);
    boolean mimeOk = mimeFilters == null || mimeFilters.length == 0;
    for (int i = 0; !mimeOk && i < mimeFilters.length; i++) {
      mimeOk = mimeFilters[i].equalsIgnoreCase(mime);
    }
    boolean customOk = customAction == null || customAttribute == null
        || customAttribute.equals(file.getProperty(customAction));
    return nameOk && mimeOk && customOk;
  }

  private String mimeType(b_2 file) {
    return useMime ? file.getGetContentType() : URLConnection.getFileNameMap().getContentTypeFor(file.F());
  }

  public int getRowCount() {
    return rows.size();
  }

  public int getColumnCount() {
    return customAction == null ? 3 : 4;
  }

  public String getColumnName(int column) {
    return new String[] {"Name", "Size", "Type", customDisplay}[column];
  }

  public Class getColumnClass(int column) {
    return String.class;
  }

  public Object getValueAt(int row, int column) {
    b_2 child = (b_2) rows.get(row);
    boolean isFolder = child.p().c();
    switch (column) {
      case 0:
        return child.F() + (isFolder ? "/" : "");
      case 1:
        return isFolder ? "" : String.valueOf(child.getGetContentLength());
      case 2:
        return isFolder ? "" : mimeType(child);
      default:
        return child.getProperty(customAction);
    }
  }
}
