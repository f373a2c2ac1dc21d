/*
 * Carries csl to evaluate and a list of Values that may be null.
 */
package com.fenvoto.api

import io.swagger.annotations.ApiModelProperty

data class EvaluateExpressionInput(
    @ApiModelProperty(example = "5+5", required = true)
    val csl: String,

    @ApiModelProperty("Value")
    val values: List<Value>?
)
