package com.selrotro.selrotro.data.model.response

/** The privacy policy that the account server serves. */
data class PrivatePolicy(val title: String, val privatePolicyHtml: String)
