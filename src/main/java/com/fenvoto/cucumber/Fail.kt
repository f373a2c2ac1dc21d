/*
 * Connection outcome returned when no attempt produced a client.
 */
package com.fenvoto.cucumber

class Fail<out T> : ConnectionAttemptResult<T>()
