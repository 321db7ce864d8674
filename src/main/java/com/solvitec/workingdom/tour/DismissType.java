/*
 * Ways a tour guide view can be dismissed, set through its builder.
 */
package com.solvitec.workingdom.tour;

public enum DismissType {
    outside,
    anywhere,
    targetView,
    button;
}
