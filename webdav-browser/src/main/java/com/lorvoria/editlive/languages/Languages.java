package com.lorvoria.editlive.languages;

/**
 * The program's strings, by number. Its string table is not part of this code, so each string is
 * a neutral placeholder: the number, and the argument where one is given.
 */
public class Languages {

    public static String getString(int id) {
        return "#" + id;
    }

    public static String getString(int id, String argument) {
        return "#" + id + ": " + argument;
    }
}
