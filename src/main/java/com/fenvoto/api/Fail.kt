/*
 * A contract-tree case with no data, so every use is the same single instance.
 */
package com.fenvoto.api

object Fail : ContractTree()
