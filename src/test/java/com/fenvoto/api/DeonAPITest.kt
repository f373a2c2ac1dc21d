/*
 * Checks the helpers that unpack a Value into a Kotlin value or wrap one back. It also checks that
 * each helper rejects a Value of the wrong shape with ValueTypeError, and that typeErrorMsg reads
 * the message of both typing error kinds.
 */
package com.fenvoto.api

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.time.Instant

class DeonAPITest {
    @Test
    fun valuesConvertBothWays() {
        val now = Instant.parse("2018-01-01T00:00:00Z")
        assertEquals(3, intFromValue(IntValue(3)))
        assertEquals(1.5, floatFromValue(FloatValue(1.5)))
        assertEquals(now, instantFromValue(InstantValue(now)))
        assertEquals("s", stringFromValue(StringValue("s")))
        assertEquals(true, booleanFromValue(BooleanValue(true)))
        assertEquals(listOf(IntValue(1)), listFromValue(ListValue(listOf(IntValue(1)))))
        assertEquals(IntValue(1), mapperFromValue(RecordValue(qual("R"), mapOf("f" to IntValue(1))))("f"))
        // For a present value maybeFromValue gives the wrapped Value back, and for null it gives
        // null.
        assertEquals(StringValue("x"), maybeFromValue("x".toValue(::StringValue)))
        assertNull(maybeFromValue(null.toValue(::StringValue)))
        assertEquals(IntValue(1) to StringValue("b"), pairFromValue((1 to "b").toValue(::IntValue, ::StringValue)))
    }

    @Test
    fun wrongValuesAreTypeErrors() {
        val record = RecordValue(qual("R"), mapOf())
        assertThrows<ValueTypeError> { intFromValue(StringValue("3")) }
        assertThrows<ValueTypeError> { instantFromValue(IntValue(3)) }
        assertThrows<ValueTypeError> { mapperFromValue(IntValue(3)) }
        // The message names the field, so it is the lookup on the empty record that throws, not
        // the building of the mapper.
        assertEquals("Field not defined: f", assertThrows<ValueTypeError> { mapperFromValue(record)("f") }.message)
        // A Some without an argument is refused, and so is a constructor that is not a Maybe,
        // whose name the message then reports.
        assertThrows<ValueTypeError> { maybeFromValue(ConstructorValue(qual("Some"))) }
        assertEquals("Value should be a Maybe, was constructor: Pair",
            assertThrows<ValueTypeError> { maybeFromValue(ConstructorValue(qual("Pair"))) }.message)
        // A Pair constructor with only one argument is refused.
        assertThrows<ValueTypeError> { pairFromValue(ConstructorValue(qual("Pair"), listOf(IntValue(1)))) }
        assertThrows<ValueTypeError> { constructorFromValue(record) }
    }

    @Test
    fun typeErrorMessagesComeFromEitherKind() {
        val range = NodeRange(Position(1, 1), Position(1, 2))
        assertEquals(listOf("a", "b"), listOf(TypingError("a", range), ArgumentTypingError("b", 0)).map(::typeErrorMsg))
    }
}
