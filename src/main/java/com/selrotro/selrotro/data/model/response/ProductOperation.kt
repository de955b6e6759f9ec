package com.selrotro.selrotro.data.model.response

/** One of the robot's past operations. */
class ProductOperation(private val productOperationDate: String? = null) {
    fun getProductOperationDate() = productOperationDate
}
