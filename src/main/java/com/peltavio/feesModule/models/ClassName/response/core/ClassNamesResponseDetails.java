/*
 * One class entry with its id and name; toString returns the name, so a view that displays
 * toString shows the class name.
 */
package com.peltavio.feesModule.models.ClassName.response.core;

public class ClassNamesResponseDetails {
    private int classId;
    private String className;

    public int getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    @Override
    public String toString() {
        return className;
    }
}
