/*
 * Holds one invoice response with its count, next and previous values, and the Results entries.
 */
package com.solvitec.workingdom.invoiceFragment

data class InvoiceModel(
    val count: Int,
    val next: Any,
    val previous: Any,
    val results: List<Results>
)
