/*
 * Holds a single people count for one NumberOfPeopleAdapter row.
 */
package com.solvitec.workingdom.bookSeat;

public class PeopleModel {

    int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
