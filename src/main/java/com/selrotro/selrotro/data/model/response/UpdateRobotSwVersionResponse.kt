package com.selrotro.selrotro.data.model.response

/** codeId 0 when the server took the robot's new version. */
data class UpdateRobotSwVersionResponse(private val codeId: Int) {
    fun getCodeId() = codeId
}
