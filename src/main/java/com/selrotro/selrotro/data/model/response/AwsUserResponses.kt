package com.selrotro.selrotro.data.model.response

import com.selrotro.selrotro.data.model.robotmodel.Product
import com.selrotro.selrotro.data.model.usermodel.AccountDetails

/** The IoT server's user API: the account, the robots linked to it, and its cache. */
data class CustomerDetailsResponse(val customer: AccountDetails?, val message: Any?, val errorCode: Int?)

data class ProductsResponse(val products: List<Product>?, val message: Any?, val errorCode: Int?)

data class CustomerClearCacheRequest(val email: String)
