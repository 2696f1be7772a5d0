/*
 * Holds a column's name; the constructor keeps only the name argument.
 */
package com.evtabex.redhawk.persistence;

public class ColumnDef {


    public final String name;




    public ColumnDef(int index, Class<?> type, String propertyName, boolean primaryKey, String name){

        this.name = name;
    }

}
