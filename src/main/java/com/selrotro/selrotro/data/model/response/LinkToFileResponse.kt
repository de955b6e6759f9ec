package com.selrotro.selrotro.data.model.response

/** The server's answer to the firmware check: codeId 0 when newer software is ready at versionPath. */
data class LinkToFileResponse(
    val codeId: Int,
    val softwareVersionId: String?,
    val softwareTestVersionId: Int?,
    val versionPath: String?,
    val releaseNotes: String?,
)
