package com.fenvoto.api

import io.swagger.annotations.ApiModelProperty

/**
 * Request body holding the csl source text, for example 6+6.
 */
data class CheckExpressionInput(
    @ApiModelProperty(example = "6+6", required = true)
    val csl: String
)
