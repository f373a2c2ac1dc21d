/*
 * Connection outcome that carries the client that was reached.
 */
package com.fenvoto.cucumber

data class Success<out T>(val client: T) : ConnectionAttemptResult<T>()
