/*
 * Documents the flattened JSON shape of OntologyKind for Swagger: a tag plus the fields of both
 * variants, each nullable since only one variant fills them.
 */
package com.fenvoto.api

import io.swagger.annotations.ApiModel
import io.swagger.annotations.ApiModelProperty

@ApiModel("OntologyKind")
class OntologyKindSwagger(
  @ApiModelProperty(required = true, position = -1, allowableValues = "OntologyRecord, OntologyUnion")
  val tag: String,
  @ApiModelProperty("OntologyRecord")
  val parent: QualifiedName?,
  @ApiModelProperty("OntologyRecord")
  val fields: Map<String, OntologyTypeIdentifier>?,
  @ApiModelProperty("OntologyUnion")
  val parameters: List<OntologyParam>?,
  @ApiModelProperty("OntologyUnion")
  val constructors: List<OntologyConstructor>?
)
