/*
 * Request input holding CSL source text; Swagger shows a sample with a value and a contract
 * declaration.
 */
package com.fenvoto.api

import io.swagger.annotations.ApiModelProperty

data class CSLUnitInput(
        @ApiModelProperty(example = "val foo = 42\ncontract C() = success")
        val csl: String
)
