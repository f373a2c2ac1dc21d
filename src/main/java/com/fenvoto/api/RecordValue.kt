/*
 * A Value case holding a qualified record tag and fields keyed by name.
 */
package com.fenvoto.api

import io.swagger.annotations.ApiModelProperty

data class RecordValue(@ApiModelProperty(example = "Record") val recordTag: QualifiedName, val fields: Map<String, Value>) : Value()
