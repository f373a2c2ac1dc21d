/*
 * Documents the JSON shape of OntologyTypeIdentifier for Swagger by flattening both variants into
 * one model that tag selects between.
 */
package com.fenvoto.api

import io.swagger.annotations.ApiModel
import io.swagger.annotations.ApiModelProperty

@ApiModel("OntologyTypeIdentifier")
class OntologyTypeIdentifierSwagger(
    @ApiModelProperty(allowableValues = "Var, Apply", position = -1, required = true)
    val tag: String,
    @ApiModelProperty("Var")
    val identifier: String?,
    @ApiModelProperty("Apply")
    val name: QualifiedName?,
    @ApiModelProperty("Apply")
    val params: List<OntologyTypeIdentifier>?
)
