/*
 * Response wrapper whose results list holds the fetched check-in records.
 */
package com.solvitec.workingdom.checkins

data class CheckInResultList(var results: ArrayList<CheckInLogsModel>)
