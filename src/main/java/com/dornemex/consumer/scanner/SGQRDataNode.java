/*
 * Holds one parsed element as an integer id and a string value. The no-argument constructor leaves
 * the id at 0 and the value null.
 */
package com.dornemex.consumer.scanner;

public class SGQRDataNode {
    private int id;
    private String value;

    public SGQRDataNode(){

    }
    public SGQRDataNode(int id, String value) {
        this.id = id;
        this.setValue(value);
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
