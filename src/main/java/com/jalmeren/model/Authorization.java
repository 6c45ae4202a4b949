/*
 * Plain holder for an access token string and an integer expiry.
 */
package com.jalmeren.model;

public class Authorization {
    public String accessToken;
    public int expiresIn;
}
