/*
 * Exception carrying only a message, which is passed to Exception's constructor.
 */
package com.fenvoto.api

class ValueTypeError(msg: String) : Exception(msg) {
}
