/*
 * Batch item result for an added event, with only the ref to identify the item.
 */
package com.fenvoto.api

data class AddEventSuccess(override val ref: String) : BatchItemUpdate(ref)
