package com.selrotro.selrotro.data.remote.servernetwork.iot.model.response

/** The robot's operations as the IoT server keeps them. */
class Get100KHistoryResponse(val operationHistory: List<Operation>?) {
    class Operation(val startTime: String?, val success: Boolean?, val workingMinutes: Int?, val errorCodes: List<Int>?)
}
