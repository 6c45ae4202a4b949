/*
 * Immutable pair of a parsed body and the Retrofit response it came from.
 */
package com.jalmeren.model;

import retrofit.client.Response;

public class ApiResponse<T> {

    final public T body;
    final Response response;

    public ApiResponse(T body, Response response) {
        this.body = body;
        this.response = response;
    }
}
