/*
 * Tags every PhotoActivityResponse with the flow it came from: picking or taking.
 */
package com.lanronia.firemonkey.medialibrary;

/**
 * The flow a response belongs to.
 */
public enum PhotoActivityRequestKind {
    PICK,
    TAKE
}
