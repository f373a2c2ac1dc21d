/*
 * Has the same fields as Declaration except the id: only name and csl.
 */
package com.fenvoto.api

import io.swagger.annotations.ApiModelProperty

data class DeclarationInput(
    @ApiModelProperty(example = "DeclarationName")
    val name: String,
    @ApiModelProperty(example = "contract C() = success")
    val csl: String
)
