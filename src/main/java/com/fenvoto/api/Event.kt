/*
 * Wraps one RecordValue as the event's whole payload.
 */
package com.fenvoto.api

data class Event(val record: RecordValue)
