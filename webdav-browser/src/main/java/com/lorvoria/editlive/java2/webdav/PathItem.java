package com.lorvoria.editlive.java2.webdav;

/**
 *  This class represents a part of a path.
 */
public class PathItem {
  /**
   * The name of the path part.
   */
  private String name;
  /**
   * The level of the path part in the directory structure.
   */
  private int level;

  /**
   * Constructs a new PathItem.
   * 
   * @param name	the name of the path item.
   * @param level	the level of the item in the directory structure.
   */
  public PathItem(String name, int level) {
  	this.name = name;
    this.level = level;
  }

  /**
   * Returns a string representation of this path item.
   */
  public String toString() {
    return name;
  }

  /**
   * Gets the level of this path item.
   */
  public int getLevel() {
    // Level 0 marks a repository entry. WebDAVBrowser numbers folder entries from 1 below it, and
    // toString returns the bare name shown in the combo.
    return level;
  }

  /**
   * Gets the name of this path item.
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the level of this path item.
   */
  public void setLevel(int i) {
    level = i;
  }
  
  /**
   * Sets the name of this path item.
   */
  public void setName(String name) {
    this.name = name;
  }
}
