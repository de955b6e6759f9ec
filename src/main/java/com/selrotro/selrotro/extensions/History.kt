package com.selrotro.selrotro.extensions

import com.selrotro.selrotro.data.model.response.ProductOperation
import com.selrotro.selrotro.data.remote.servernetwork.iot.model.response.Get100KHistoryResponse
import data.DataManager

fun Get100KHistoryResponse.Operation.toProductOperation() =
    ProductOperation(startTime, success, workingMinutes, errorCodes?.map { ProductOperation.OperationError(it) })

/** Keeps the operations the server reported last. */
fun DataManager.saveLastOperations(operations: List<ProductOperation>) = history().saveLastOperations(operations)

/** Whether the robot has operations the app has not asked for yet. */
fun DataManager.refreshState() = history()
