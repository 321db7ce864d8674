/*
 * Empty class that declares no fields, methods or constructors of its own.
 */
package com.solvitec.workingdom.bookSeat.quickBookLocation;

public class LocationRequest {

}
