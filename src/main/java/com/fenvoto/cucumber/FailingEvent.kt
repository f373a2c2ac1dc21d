/*
 * Holds a CSL string together with an associated error message.
 */
package com.fenvoto.cucumber

data class FailingEvent(
        val csl: String,
        val error: String
)
