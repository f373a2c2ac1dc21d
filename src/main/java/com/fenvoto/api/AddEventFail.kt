/*
 * Batch item result for an event that failed to be added, carrying the ref and error text.
 */
package com.fenvoto.api

data class AddEventFail(override val ref: String, val error: String) : BatchItemUpdate(ref)
