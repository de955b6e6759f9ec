package com.selrotro.selrotro.data.model.response

import com.selrotro.selrotro.data.model.robotmodel.Product

/** The IoT server's answer about one robot. */
data class ProductResponse(val product: Product?, val message: String?, val errorCode: Int?)
