/*
 * Describes the Value JSON shape to Swagger as one flat class with a required "class" tag and one
 * nullable property per kind of value.
 */
package com.fenvoto.api

import com.fasterxml.jackson.annotation.JsonProperty

import io.swagger.annotations.ApiModel
import io.swagger.annotations.ApiModelProperty

/**
 * Only the properties for the tagged kind apply: class IntValue goes with i (example 42),
 * RecordValue with recordTag and fields. Position -1 puts clazz first. Fields and elements hold
 * Value, while args nests ValueSwagger.
 */
@ApiModel("Value")
class ValueSwagger (
        @param:JsonProperty("class")
        @field:ApiModelProperty(required = true, position = -1, allowableValues="StringValue, IntValue, FloatValue, InstantValue, BooleanValue, RecordValue, ListValue, ConstructorValue")
        val clazz: String,
        @field:ApiModelProperty(value="StringValue", example="string")
        val s: String?,
        @field:ApiModelProperty(value="IntValue", example="42")
        val i: Int?,
        @field:ApiModelProperty(value="FloatValue", example="10.5")
        val d: Double?,
        @field:ApiModelProperty(value="InstantValue", example="2017-12-24T13:38:00Z")
        val instant: String?,
        @field:ApiModelProperty(value="BooleanValue", example="true")
        val b: Boolean?,
        @field:ApiModelProperty(value="RecordValue", example="Record")
        val recordTag: QualifiedName?,
        @field:ApiModelProperty(value="RecordValue")
        val fields: Map<String, Value>?,
        @field:ApiModelProperty("ListValue")
        val elements: List<Value>?,
        @field:ApiModelProperty("ConstructorValue")
        val name: QualifiedName?,
        @field:ApiModelProperty("ConstructorValue")
        val args: List<ValueSwagger>?
)
