/*
 * Holds a package-private list of SuccessResponse entries and nothing else.
 */
package com.jalmeren.model;

import java.util.List;

public class NewsletterResponse {
    List<SuccessResponse> success;
}
