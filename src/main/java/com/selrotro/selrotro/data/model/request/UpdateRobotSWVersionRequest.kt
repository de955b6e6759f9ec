package com.selrotro.selrotro.data.model.request

/** The software a robot runs after an update, reported to the server. */
data class UpdateRobotSWVersionRequest(val identifier: String?, val softwareVersionRelease: String, val softwareTestVersionIndex: String)
