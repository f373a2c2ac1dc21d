/*
 * Wraps a java.time Instant as a Value; JSON carries it as an ISO-8601 string.
 */
package com.fenvoto.api

import java.time.Instant

data class InstantValue(val instant: Instant) : Value()
