/*
 * Holds one string value, person_record_1, with no behaviour of its own.
 */
package com.jalmeren.model;

public class SuccessResponse {
    public String person_record_1;
}
