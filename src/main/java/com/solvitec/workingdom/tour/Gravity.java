/*
 * Placement choices a guide builder takes; the dashboard tour uses center.
 */
package com.solvitec.workingdom.tour;

public enum Gravity {
    auto,
    center,
    start,
    end,
    bottom
}
