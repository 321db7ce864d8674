/*
 * Callback through which the resource type list reports a chosen Result to its host.
 */
package com.solvitec.workingdom.resourceTypes;

public interface OnResourceClicked {
    void resourceTypeClicked(Result result);
}
