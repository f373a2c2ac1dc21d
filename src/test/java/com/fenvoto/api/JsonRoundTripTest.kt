/*
 * Writes a sample of each polymorphic API family with the mapper that Spring's builder configures,
 * reads it back as the base type and expects an equal object. This means type ids and nested
 * subtypes must survive the trip. A hand-written document then pins the wire form of an instant
 * value.
 */
package com.fenvoto.api

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder
import java.time.Instant

class JsonRoundTripTest {
    private val mapper = Jackson2ObjectMapperBuilder.json().build<com.fasterxml.jackson.databind.ObjectMapper>()

    /**
     * Reading as T, the base type, rather than as the value's own class, makes Jackson choose the
     * subtype from the "class" id; reified T makes that class available at run time.
     */
    private inline fun <reified T> roundTrip(value: T) =
        assertEquals(value, mapper.readValue(mapper.writeValueAsString(value), T::class.java))

    @Test
    fun polymorphicFamiliesSurviveTheRestMapper() {
        val instant = Instant.parse("2017-12-24T13:38:00Z")
        roundTrip<Value>(RecordValue(qual("Payment"), mapOf(
            "amount" to IntValue(42), "rate" to FloatValue(10.5), "timestamp" to InstantValue(instant),
            "items" to ListValue(listOf(StringValue("a"), BooleanValue(true))),
            "note" to ConstructorValue(qual("Some"), listOf(StringValue("n"))))))
        val predicate = EventPredicate("\"alice\"", qual("Payment"), null)
        roundTrip<ContractTree>(Or(Seq(Prefix("e", predicate, Fail), Success),
            Let(listOf(ValueDef("x", "1"), ContractVarDef("c", Success)), Prefix(null, predicate, Success))))
        roundTrip<CheckErrors>(TypeCheckErrors(listOf(TypingError("unknown name", NodeRange(Position(1, 1), Position(1, 4))))))
        roundTrip<ContractUpdate>(BatchUpdate(listOf(AddContractSuccess("r1", "c1"), AddEventFail("r2", "refused"))))
        roundTrip<OntologyKind>(OntologyKind.Record(qual("Event"), mapOf("agent" to OntologyTypeIdentifier.Var("a"))))

        assertEquals(InstantValue(instant), mapper.readValue(
            """{"class":"InstantValue","instant":"2017-12-24T13:38:00Z"}""", Value::class.java))
    }
}
