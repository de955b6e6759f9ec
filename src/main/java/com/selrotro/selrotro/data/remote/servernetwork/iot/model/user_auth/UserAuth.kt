/*
 * Describes the IoT user API's account and robot records, their response wrappers and request
 * bodies, and converts the records into the app's own models through companion functions that copy
 * fields by name.
 */
package com.selrotro.selrotro.data.remote.servernetwork.iot.model.user_auth

import com.selrotro.selrotro.data.model.usermodel.AccountDetails

/** The account as the IoT server's user API describes it. */
class Customer(val firstName: String?, val lastName: String?, val email: String?, val country: String?) {
    companion object {
        /**
         * Only the names, e-mail and country carry over; the token and every flag keep
         * AccountDetails' defaults, so isPinRequired comes out false.
         */
        fun transferToAccountDetails(c: Customer) =
            AccountDetails(firstName = c.firstName, lastName = c.lastName, email = c.email, country = c.country)
    }
}

/** A robot as the IoT server's user API describes it. */
class Product(val serialNumber: String?, val type: Byte, val modelDescription: String?, val isIotRobot: Boolean) {
    companion object {
        fun transferToOldServerProduct(p: Product) = com.selrotro.selrotro.data.model.robotmodel.Product(
            modelDescription = p.modelDescription, type = p.type, serialNumber = p.serialNumber, isIotRobot = p.isIotRobot)
    }
}

class GetCustomerResponse(val customer: Customer?, val errorCode: Int?)

class GetProductResponse(val product: Product?, val errorCode: Int?)

class GetProductsResponse(val products: List<Product>?, val errorCode: Int?)

class UpdateFullName(val fullName: String)

class UpdateDeviceName(val deviceName: String)
