package app.model;

import java.io.Serializable;

/**
 * One card of the Baralho: its value (1 to 13) counts toward the points, its name is what the table
 * shows. It is Serializable so it can travel inside a Lance.
 */
public class Carta implements Serializable {

    private int value;
    private String name;


    public int getValue() {
        return value;
    }

    public Carta setValue(int value) {
        this.value = value;
        return this;
    }

    public String getName() {
        return name;
    }

    public Carta setName(String name) {
        this.name = name;
        return this;
    }
}
