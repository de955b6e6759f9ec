/*
 * Wraps a Retrofit user and device API in RxJava streams, sending the fixed brand id with each
 * call and turning server failures both into fields of the returned object and into events on a
 * shared bus. Each public method logs its arguments and then defers a blocking execute() inside a
 * companion helper, so no request runs until something subscribes, and it runs on the subscribing
 * thread. On a non-success response the helpers parse the error body with Gson into an
 * ErrorResponse, pass it to publishErrorCode, which posts an ErrorEvent, and copy its code or
 * message into the result. Read calls convert server models into the app's account and product
 * models before returning them.
 */
package com.selrotro.selrotro.data.remote.servernetwork.iot.restApi

import com.google.gson.Gson
import com.selrotro.selrotro.data.model.response.CustomerClearCacheRequest
import com.selrotro.selrotro.data.model.response.CustomerDetailsResponse
import com.selrotro.selrotro.data.model.response.ProductResponse
import com.selrotro.selrotro.data.model.response.ProductsResponse
import com.selrotro.selrotro.data.remote.servernetwork.iot.model.mqtt.ClientServerMessage
import com.selrotro.selrotro.data.remote.servernetwork.iot.model.response.ApiResponseBase
import com.selrotro.selrotro.data.remote.servernetwork.iot.model.response.ErrorResponse
import com.selrotro.selrotro.data.remote.servernetwork.iot.model.response.Get100KHistoryResponse
import com.selrotro.selrotro.data.remote.servernetwork.iot.model.user_auth.Customer
import com.selrotro.selrotro.data.remote.servernetwork.iot.model.user_auth.GetCustomerResponse
import com.selrotro.selrotro.data.remote.servernetwork.iot.model.user_auth.GetProductResponse
import com.selrotro.selrotro.data.remote.servernetwork.iot.model.user_auth.GetProductsResponse
import com.selrotro.selrotro.data.remote.servernetwork.iot.model.user_auth.Product
import com.selrotro.selrotro.data.remote.servernetwork.iot.model.user_auth.UpdateDeviceName
import com.selrotro.selrotro.data.remote.servernetwork.iot.model.user_auth.UpdateFullName
import com.selrotro.selrotro.extensions.log
import events.ErrorEvent
import events.EventBus
import okhttp3.ResponseBody
import io.reactivex.Maybe
import io.reactivex.Observable
import retrofit2.Response

/**
 * Has no mutable state beyond the injected API, so one instance can serve many concurrent
 * subscriptions; every helper reaches the API and brand through the client argument.
 */
class AwsUserApiClient(private val awsUserApi: AwsUserApi) {

    // brand id sent with every request
    private val brand = 2


    /**
     * Reads the error body once and returns the decoded ErrorResponse, or null when there is
     * nothing to decode. An OkHttp ResponseBody can be consumed only once, so callers must pass
     * the result on rather than call this again for the same response.
     */
    private fun parseErrorResponse(errorBody: ResponseBody?): ErrorResponse? {
        val errorResponse = Gson().fromJson(errorBody?.string(), ErrorResponse::class.java)
        // A null errorBody makes string() be skipped, and Gson returns null for a null input, so a
        // missing body ends here without logging.
        if (errorResponse == null) return null
        log("getResponseError: errorResponse = $errorResponse")
        return errorResponse
    }


    /**
     * Takes an already parsed response, so it adds no body read; it only logs and forwards to
     * publishErrorCode.
     */
    private fun handleErrorResponse(errorResponse: ErrorResponse) {
        log("handleError: errorResponse = $errorResponse")
        publishErrorCode(errorResponse)
    }


    /**
     * Does the parse and publish in one step for callers that do not need the ErrorResponse back;
     * unparseable or absent bodies are dropped silently after the first log line.
     */
    private fun handleErrorBody(errorBody: ResponseBody?) {
        log("handleError called with: errorBody = $errorBody")
        val errorResponse = Gson().fromJson(errorBody?.string(), ErrorResponse::class.java)
        if (errorResponse == null) return
        log("handleError: errorResponse = $errorResponse")
        publishErrorCode(errorResponse)
    }

    fun getCustomerDetails(token: String): Observable<CustomerDetailsResponse> {
        log("getCustomerDetails called with: brand = $brand")
        // fromCallable delays the network call until subscription; an IOException from execute()
        // reaches subscribers as onError.
        return Observable.fromCallable { executeGetCustomerDetails(this, token) }
    }

    fun getProduct(token: String, deviceId: String): Observable<ProductResponse> {
        log("getProduct called with: brand = $brand, and deviceId = $deviceId")
        return Observable.fromCallable { executeGetProduct(this, token, deviceId) }
    }

    /**
     * Unlike the other reads, this wraps its result in a Retrofit Response, which the helper
     * always builds as a success, so callers must check errorCode inside the body to see a server
     * failure.
     */
    fun getProducts(token: String): Observable<Response<ProductsResponse>> {
        log("getProducts called with: brand = $brand")
        return Observable.fromCallable { executeGetProducts(this, token) }
    }

    fun updateFullName(
        token: String,
        fullName: String
    ): Observable<ApiResponseBase> {
        log("updateFullName called with: brand = $brand, and fullName = $fullName")
        // Maybe.fromCallable completes without emitting when the helper returns null, and
        // toObservable keeps that as an empty stream, whereas Observable.fromCallable treats a
        // null result as an error; subscribers should therefore handle completion with no item.
        return Maybe.fromCallable<ApiResponseBase> { executeUpdateFullName(this, token, fullName) }.toObservable()
    }

    fun updateDeviceName(
        token: String,
        deviceId: String,
        deviceName: String
    ): Observable<ApiResponseBase> {
        log("updateDeviceName called with: brand = $brand, deviceId = $deviceId, and deviceName = $deviceName")
        return Maybe.fromCallable<ApiResponseBase> { executeUpdateDeviceName(this, token, deviceId, deviceName) }
            .toObservable()
    }

    fun linkCustomerProduct(
        token: String,
        deviceId: String
    ): Observable<ApiResponseBase> {
        log("linkCustomerProduct called with: brand = $brand, and deviceId = $deviceId")
        return Maybe.fromCallable<ApiResponseBase> { executeLinkCustomerProduct(this, token, deviceId) }
            .toObservable()
    }

    fun unlinkCustomerProduct(
        token: String,
        deviceId: String
    ): Observable<ApiResponseBase> {
        log("unlinkCustomerProduct called with: brand = $brand, and deviceId = $deviceId")
        return Maybe.fromCallable<ApiResponseBase> { executeUnlinkCustomerProduct(this, token, deviceId) }
            .toObservable()
    }

    fun get100kHistory(
        token: String,
        deviceId: String
    ): Observable<Get100KHistoryResponse> {
        log("get100kHistoryRaw called with: brand = $brand, and deviceId = $deviceId")
        // The helper returns the body as is, with no error parsing, so a failed request yields a
        // null body and nothing is posted to the bus.
        return Observable.fromCallable { executeGet100kHistory(this, token, deviceId) }
    }

    fun deleteRobotLocations(
        token: String,
        serialNumber: String
    ): Observable<ApiResponseBase> {
        log("deleteRobotLocations called with: brand = $brand, and serialNumber = $serialNumber")
        // Runs the same way as the other calls but keys the request by serial number rather than
        // device id.
        return Observable.fromCallable {
            executeDeleteRobotLocations(
                this,
                token,
                serialNumber
            )
        }
    }

    /**
     * Sends the brand and the email in a request body, with no token.
     */
    fun clearCache(email: String): Observable<ApiResponseBase> {
        log("clearCache called with: brand = $brand, and email = $email")
        return Observable.fromCallable { executeClearCache(this, email) }
    }

    /**
     * Each helper takes the client explicitly and can use its private API, brand and error methods
     * because a companion object sits inside the class scope.
     */
    companion object {
        /**
         * Unlike the update helpers, this one never returns early: it fills errorCode on failure
         * and still builds a result, with a null customer when there is no body.
         */
        private fun executeGetCustomerDetails(client: AwsUserApiClient, token: String): CustomerDetailsResponse {
             val response: Response<*> =
                 client.awsUserApi.getCustomer(token, client.brand).execute()
            var errorCode: Int? = null
            // Retrofit gives a null body() for unsuccessful responses, so in that case only
            // errorCode carries information; it stays null when the error body could not be
            // parsed.
            if (!response.isSuccessful) {
                val errorResponse = client.parseErrorResponse(errorBody = response.errorBody())
                errorResponse?.let { client.handleErrorResponse(it) }
                errorCode = errorResponse?.errorCode
            }
            // The cast relies on the body type declared by getCustomer on the API; a null body
            // stays null through the safe calls below.
            val getCustomerResponse =
                response.body() as GetCustomerResponse?
            val customer =
                getCustomerResponse?.customer?.let { Customer.transferToAccountDetails(it) }
            // For example, a 404 whose error body decodes with errorCode 12 gives a response with
            // no customer and errorCode 12, after an ErrorEvent has been posted.
            return CustomerDetailsResponse(customer, null, errorCode)
        }

        private fun executeGetProduct(client: AwsUserApiClient, token: String, deviceId: String): ProductResponse {
             val response: Response<*> =
                 client.awsUserApi.getProduct(token, client.brand, deviceId).execute()
            var errorCode: Int? = null
            if (!response.isSuccessful) {
                val errorResponse = client.parseErrorResponse(errorBody = response.errorBody())
                errorResponse?.let { client.handleErrorResponse(it) }
                errorCode = errorResponse?.errorCode
            }
            val getProductResponse =
                response.body() as GetProductResponse?
            val product =
                getProductResponse?.product?.let { Product.transferToOldServerProduct(it) }
            // Mirrors the customer path: product is null on failure and errorCode comes from the
            // parsed error body.
            return ProductResponse(product, null, errorCode)
        }

        private fun executeGetProducts(client: AwsUserApiClient, token: String): Response<ProductsResponse> {
             val response: Response<*> =
                 client.awsUserApi.getProducts(token, client.brand).execute()
            var errorCode: Int? = null
            if (!response.isSuccessful) {
                val errorResponse = client.parseErrorResponse(errorBody = response.errorBody())
                errorResponse?.let { client.handleErrorResponse(it) }
                errorCode = errorResponse?.errorCode
            }
            val getProductResponse =
                response.body() as GetProductsResponse?
            val products =
                getProductResponse?.products?.map { Product.transferToOldServerProduct(it) }
            // Each server product is mapped one by one, so the list keeps the server order; a
            // missing products list gives null, not an empty list.
            return Response.success(
                ProductsResponse(products, null, errorCode)
            )
        }

        private fun executeUpdateFullName(
            client: AwsUserApiClient,
            token: String,
            fullName: String
        ): ApiResponseBase? {
            // The full name travels in an UpdateFullName body, and the brand goes beside the
            // token.
            val response =
                client.awsUserApi.updateFullName(token, client.brand, UpdateFullName(fullName = fullName))
                    .execute()
            // On failure, a result is built from the parsed error instead of returning the null
            // body, so Maybe still emits an item carrying the HTTP code.
            if (!response.isSuccessful) {
                if (response.code() != 200) {
                    val errorResponse = client.parseErrorResponse(errorBody = response.errorBody())
                    errorResponse?.let { client.handleErrorResponse(it) }
                    // For example, a 503 with an unreadable body gives responseCode 503, errorCode
                    // 0, an empty requestType and null messages.
                    return ApiResponseBase(
                        clientServerMessage = ClientServerMessage.empty,
                        responseCode = response.code(),
                        errorMessage = errorResponse?.errorMessage,
                        requestMessage = errorResponse?.errorCodeName,
                        errorCode = errorResponse?.errorCode ?: 0,
                        requestType = errorResponse?.requestTypeName ?: ""
                    )
                }
                client.handleErrorBody(errorBody = response.errorBody())
            }
            // On success, this is the server's own ApiResponseBase; a null body makes the Maybe
            // complete empty.
            return response.body() as ApiResponseBase?
        }

        /**
         * Follows the same rules as executeUpdateFullName, adding the device id as its own
         * argument and the new name in an UpdateDeviceName body.
         */
        private fun executeUpdateDeviceName(
            client: AwsUserApiClient,
            token: String,
            deviceId: String,
            deviceName: String
        ): ApiResponseBase? {
            val response =
                client.awsUserApi.updateDeviceName(
                    token,
                    client.brand,
                    deviceId,
                    UpdateDeviceName(deviceName = deviceName)
                ).execute()
            if (!response.isSuccessful) {
                if (response.code() != 200) {
                    val errorResponse = client.parseErrorResponse(errorBody = response.errorBody())
                    errorResponse?.let { client.handleErrorResponse(it) }
                    return ApiResponseBase(
                        clientServerMessage = ClientServerMessage.empty,
                        responseCode = response.code(),
                        errorMessage = errorResponse?.errorMessage,
                        requestMessage = errorResponse?.errorCodeName,
                        errorCode = errorResponse?.errorCode ?: 0,
                        requestType = errorResponse?.requestTypeName ?: ""
                    )
                }
                client.handleErrorBody(errorBody = response.errorBody())
            }
            return response.body() as ApiResponseBase?
        }

        /**
         * Same error shape as the update helpers: failure yields a built ApiResponseBase, and
         * success yields the server body.
         */
        private fun executeLinkCustomerProduct(
            client: AwsUserApiClient,
            token: String,
            deviceId: String
        ): ApiResponseBase? {
            val response = client.awsUserApi.linkCustomerProduct(
                token,
                client.brand,
                deviceId
            ).execute()
            if (!response.isSuccessful) {
                if (response.code() != 200) {
                    val errorResponse = client.parseErrorResponse(errorBody = response.errorBody())
                    errorResponse?.let { client.handleErrorResponse(it) }
                    return ApiResponseBase(
                        clientServerMessage = ClientServerMessage.empty,
                        responseCode = response.code(),
                        errorMessage = errorResponse?.errorMessage,
                        requestMessage = errorResponse?.errorCodeName,
                        errorCode = errorResponse?.errorCode ?: 0,
                        requestType = errorResponse?.requestTypeName ?: ""
                    )
                }
                client.handleErrorBody(errorBody = response.errorBody())
            }
            return response.body() as ApiResponseBase?
        }

        /**
         * Identical in structure to executeLinkCustomerProduct, calling the unlink endpoint with
         * the same arguments.
         */
        private fun executeUnlinkCustomerProduct(
            client: AwsUserApiClient,
            token: String,
            deviceId: String
        ): ApiResponseBase? {
            val response = client.awsUserApi.unlinkCustomerProduct(
                token,
                client.brand,
                deviceId
            ).execute()
            if (!response.isSuccessful) {
                if (response.code() != 200) {
                    val errorResponse = client.parseErrorResponse(errorBody = response.errorBody())
                    errorResponse?.let { client.handleErrorResponse(it) }
                    return ApiResponseBase(
                        clientServerMessage = ClientServerMessage.empty,
                        responseCode = response.code(),
                        errorMessage = errorResponse?.errorMessage,
                        requestMessage = errorResponse?.errorCodeName,
                        errorCode = errorResponse?.errorCode ?: 0,
                        requestType = errorResponse?.requestTypeName ?: ""
                    )
                }
                client.handleErrorBody(errorBody = response.errorBody())
            }
            return response.body() as ApiResponseBase?
        }

        private fun executeGet100kHistory(
            client: AwsUserApiClient,
            token: String,
            deviceId: String
        ): Get100KHistoryResponse? {
            val response = client.awsUserApi.get100kHistory(
                token,
                client.brand,
                deviceId
            ).execute()
            // The HTTP status is not checked here, so any response without a body gives null,
            // which Observable.fromCallable reports to subscribers as an error.
            return response.body() as Get100KHistoryResponse?
        }

        /**
         * Failure handling is limited to posting the error event; the caller receives only the
         * body, which may be null.
         */
        private fun executeDeleteRobotLocations(
            client: AwsUserApiClient,
            token: String,
            serialNumber: String
        ): ApiResponseBase? {
            val response = client.awsUserApi.deleteRobotLocations(
                token,
                client.brand,
                serialNumber
            ).execute()
            // The error body is read here, so the returned value cannot carry its details;
            // subscribers learn of the failure only from the bus or from a missing result.
            if (!response.isSuccessful)
                client.handleErrorBody(errorBody = response.errorBody())
            return response.body() as ApiResponseBase?
        }
        /**
         * Uses the same failure path as executeDeleteRobotLocations: errors go to the bus, and
         * only the body is returned.
         */
        private fun executeClearCache(client: AwsUserApiClient,email: String): ApiResponseBase? {
            val response =  client.awsUserApi.clearCustomerCache(
                client.brand,
                CustomerClearCacheRequest(email = email)
            ).execute()
            if (!response.isSuccessful)
                client.handleErrorBody(errorBody = response.errorBody())
            return response.body() as ApiResponseBase?
        }
    }

    /**
     * Runs once for each parsed error from any request, so subscribers to ErrorEvent see failures
     * from every endpoint, tagged with requestType and requestTypeName.
     */
    @Suppress("CyclomaticComplexMethod")
    private fun publishErrorCode(errorResponse: ErrorResponse) {
        log("publishErrorCode called with: errorResponse = $errorResponse")
        // Each branch, including else, posts an ErrorEvent built from the same five fields, so
        // every parsed error code reaches the bus; for example a 503 matches the 502/503/504/404
        // group and an unlisted 40 falls to else.
        when (errorResponse.errorCode) {
            16,
            17,
            18 ->
                EventBus.post(
                    ErrorEvent(
                        requestType = errorResponse.requestType,
                        requestTypeName = errorResponse.requestTypeName,
                        errorCode = errorResponse.errorCode,
                        errorCodeName = errorResponse.errorCodeName,
                        errorMessage = errorResponse.errorMessage
                    )
                )
            11,
            12 ->
                EventBus.post(
                    ErrorEvent(
                        requestType = errorResponse.requestType,
                        requestTypeName = errorResponse.requestTypeName,
                        errorCode = errorResponse.errorCode,
                        errorCodeName = errorResponse.errorCodeName,
                        errorMessage = errorResponse.errorMessage
                    )
                )
            31,
            32 ->
                EventBus.post(
                    ErrorEvent(
                        requestType = errorResponse.requestType,
                        requestTypeName = errorResponse.requestTypeName,
                        errorCode = errorResponse.errorCode,
                        errorCodeName = errorResponse.errorCodeName,
                        errorMessage = errorResponse.errorMessage
                    )
                )
            // Codes in this group share numbers with HTTP statuses, but they are matched against
            // the errorCode from the body, not against response.code().
            502,
            503,
            504,
            404 ->
                EventBus.post(
                    ErrorEvent(
                        requestType = errorResponse.requestType,
                        requestTypeName = errorResponse.requestTypeName,
                        errorCode = errorResponse.errorCode,
                        errorCodeName = errorResponse.errorCodeName,
                        errorMessage = errorResponse.errorMessage
                    )
                )
            else ->
                EventBus.post(
                    ErrorEvent(
                        requestType = errorResponse.requestType,
                        requestTypeName = errorResponse.requestTypeName,
                        errorCode = errorResponse.errorCode,
                        errorCodeName = errorResponse.errorCodeName,
                        errorMessage = errorResponse.errorMessage
                    )
                )
        }
    }

}
