/*
 * toValue extensions encode nullable values as Some/None and pairs as Pair constructors. Each
 * FromValue function checks for one Value subtype and throws ValueTypeError on any other.
 */
package com.fenvoto.api

import java.time.Instant

// *** Misc utils for converting between Kotlin types and Deon Values ***
fun typeErrorMsg(err: GeneralTypingError): String = when (err) {
    is TypingError -> err.msg
    is ArgumentTypingError -> err.msg
}

/**
 * Builds a name with an empty qualifier list, used for every built-in constructor here.
 */
fun qual(name: String): QualifiedName {
    return QualifiedName(emptyList(), name)
}

/**
 * Null gives None with no args, and some is not called. A non-null x gives Some(some(x)).
 */
fun <T> T?.toValue(some: (T) -> Value): Value =
    if (this != null) {
        ConstructorValue(qual("Some"), listOf(some(this)))
    } else {
        ConstructorValue(qual("None"), emptyList())
    }

fun <T1, T2> Pair<T1, T2>.toValue(p1: (T1) -> Value, p2: (T2) -> Value): Value =
    ConstructorValue(qual("Pair"), listOf(p1(first), p2(second)))

/**
 * Returns a closure over the record's fields, so a missing field throws only when it is looked up.
 */
fun mapperFromValue(value: Value): (String) -> Value {
    return when (value) {
        is RecordValue -> {
            val fields = value.fields
            ({ fields[it] ?: throw ValueTypeError("Field not defined: $it") })
        }
        else -> throw ValueTypeError("Value should be a record")
    }
}

fun stringFromValue(value: Value): String {
    return when (value) {
        is StringValue -> value.s
        else -> throw ValueTypeError("Value should be a string")
    }
}

fun booleanFromValue(value: Value): Boolean {
    return when (value) {
        is BooleanValue -> value.b
        else -> throw ValueTypeError("Value should be a boolean")
    }
}

fun floatFromValue(value: Value): Double {
    return when (value) {
        is FloatValue -> value.d
        else -> throw ValueTypeError("Value should be a float")
    }
}
fun intFromValue(value: Value): Int {
    return when (value) {
        is IntValue -> value.i
        else -> throw ValueTypeError("Value should be a int")
    }
}
fun instantFromValue(value: Value): Instant {
    return when (value) {
        is InstantValue -> value.instant
        else -> throw ValueTypeError("Value should be a instant")
    }
}
fun listFromValue(value: Value): List<Value> {
    return when (value) {
        is ListValue -> value.elements
        else -> throw ValueTypeError("Value should be a list")
    }
}

fun constructorFromValue(value: Value): Pair<QualifiedName, List<Value>> {
    return when (value) {
        is ConstructorValue -> value.name to value.args
        else -> throw ValueTypeError("Value should be a constructor")
    }
}

/**
 * Reverses T?.toValue. Some gives its first arg and ignores any others, and None gives null. A
 * Some with no args, or any other name, throws.
 */
fun maybeFromValue(value: Value): Value? {
    val (name, args) = constructorFromValue(value)
    if (name == qual("Some")) {
        return args.firstOrNull() ?: throw ValueTypeError("Value should be a Maybe")
    } else if (name == qual("None")) {
        return null
    } else {
        throw ValueTypeError("Value should be a Maybe, was constructor: $name")
    }
}

fun pairFromValue(value: Value): Pair<Value, Value> {
    val (name, args) = constructorFromValue(value)
    // Exactly two args are required, so a Pair with any other count is rejected.
    if (name == qual("Pair") && args.size == 2) {
        return Pair(args[0], args[1])
    } else {
        throw ValueTypeError("Value should be a Pair")
    }
}
