package com.solvitec.workingdom.bookSeat;

public class PeopleModel {

    /**
     * Holds a count of people, not text, despite its name.
     */
    int name;

    public int getName() {
        return name;
    }

    public void setName(int name) {
        this.name = name;
    }
}
