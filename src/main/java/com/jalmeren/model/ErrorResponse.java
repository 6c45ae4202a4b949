/*
 * Error body holding a message and optional per-field lists of validation messages, which
 * getMessage joins line by line when present.
 */
package com.jalmeren.model;

import java.util.List;
import java.util.Map;

public class ErrorResponse
    {
        String message;
        Map<String, List<String>> modelState;

        /**
         * Returns the message as a title only when field errors exist, and null otherwise, because
         * getMessage then returns the message itself.
         */
        public String getTitle()
        {
            return modelState == null ? null : message;
        }

        public String getMessage()
        {
            if (modelState == null)
            {
                return message;
            }
            else
            {
                StringBuilder modelMessage = new StringBuilder();
                for (List<String> messageList : modelState.values())
                {
                    for (String msg : messageList)
                    {
                        // A newline goes only between entries, so lists ["a"] and ["b", "c"] give
                        // "a\nb\nc" in the map's iteration order.
                        if (modelMessage.length() > 0)
                        {
                            modelMessage.append("\n");
                        }
                        modelMessage.append(msg);
                    }
                    
                }

                return modelMessage.toString();
            }
        }
    }
