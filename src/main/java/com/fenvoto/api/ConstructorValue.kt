package com.fenvoto.api

/**
 * A constructor value is a constructor applied to zero or more arguments
 *
 * @property name   Name of the constructor
 * @property args   Arguments passed to the constructor
 */
data class ConstructorValue(val name: QualifiedName, val args: List<Value> = listOf()): Value()
