/*
 * Holds a single private name field with no accessors or constructor.
 */
package com.solvitec.workingdom.dummy;

public class DummyData {
    private String name;
}
