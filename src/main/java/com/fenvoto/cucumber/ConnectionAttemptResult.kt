/*
 * Sealed base type for the outcome of trying to reach an API node.
 */
package com.fenvoto.cucumber

sealed class ConnectionAttemptResult<out T>
