/*
 * An interface, visible only in this file, for types that produce a Value.
 */
package com.fenvoto.api

private interface Convertible {
    fun toValue(): Value
}
