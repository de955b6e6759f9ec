package com.selrotro.selrotro.data.model.response

/** One mowing operation of the robot: when it started (ISO 8601), how it ended, minutes worked, its errors. */
data class ProductOperation(
    val productOperationDate: String?,
    val isSuccess: Boolean?,
    val workingTime: Int?,
    val errors: List<OperationError>?,
) {
    data class OperationError(val errorCode: Int)
}
