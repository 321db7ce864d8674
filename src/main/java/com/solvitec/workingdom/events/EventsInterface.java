/*
 * Declares a click callback that receives one event's Results entry.
 */
package com.solvitec.workingdom.events;

public interface EventsInterface {
    Void EventsOnClick( EventsModel.Results eventSlug);
}
