package com.jalmeren.model;

import java.util.List;

/**
 * Superclass for parsed models.
 * <p/>
 * Captures the errors that occurred when deserialising the API response,
 * so that deserialisation does not hard crash if a field can't be reached.
 */
public class ParsedObject {

    /*
     * The errors from the deserialisation, only set if recoverable errors occurred during deserialisation
     */
    public List<JalmeRenData.JalmeRenError> parseErrors;
}
