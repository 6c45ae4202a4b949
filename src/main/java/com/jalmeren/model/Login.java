package com.jalmeren.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Login {

    /**
     * The data returned from the login API.
     */
    public static class Response implements Serializable {

        /**
         * Whether the login was successful.
         */
        public boolean loginSuccess;

        /**
         * Description of the error the occurred, if any.
         */
        public String loginErrorDescription;

        /**
         * The code for the error that occurred, if appropriate
         */
        public Integer loginError;

        /**
         * Description of the warning that occurred, if any.
         */
        public String loginWarningDescription;

        /**
         * The code for the warning that occurred, if appropriate
         */
        public Integer loginWarning;

        public boolean hasGlobalAccount;

        /**
         * Whether the account is an admin account or not.
         */
        public boolean isAdminLogin;

        /**
         * The ID to use when identifying these user accounts.
         */
        @SerializedName("MemberID")
        public String memberId;

        /**
         * The token to be used for this account, if the login succeeded.
         */
        public String authenticationToken;

        /**
         * The user's username.
         */
        public String memberUsername;


      public  ArrayList<Integer> roles;

        /**
         * Create a Response which should represent a failed request.
         * @return The error response object.
         */
        static Response error() {

            Response e = new Response();

            e.loginSuccess = false;
            e.loginErrorDescription = "Retrofit error";

            return e;
        }
    }

    /**
     * The data body of the Login request.
     */
    public static class PasswordRequest {

        /**
         * The email field.
         */
        String username;

        /**
         * The password field.
         */
        String password;

        /**
         * Create a new login request.
         * @param email Email address of the account to login.
         * @param password Password of the account to login
         */
        public PasswordRequest(String email, String password) {
            this.username = email;
            this.password = password;
        }
    }

    public static class TokenRequest {

        /**
         * The token field.
         */
        String authenticationToken;

        /**
         * Create a new login request
         */
        public TokenRequest(String authenticationToken) {
            this.authenticationToken = authenticationToken;
        }
    }

    /**
     * The data body of the status request.
     */
    public static class SingleUseToken {

        /**
         * The token field.
         */
        public String singleUseLoginToken;

        /**
         * Expiry time of the token
         */
        public Date tokenExpirationTimeUTC;

        /**
         * Login token which may have been renewed
         */
        public String authenticationToken;
    }


    /**
     * The data body of the status request.
     */
    public static class TokenExpiredResponse {

        /**
         * The token field.
         */
        public String authenticationToken;

        /**
         * If the token is expired.
         */
        public boolean tokenIsExpired;
    }

    /** The possible types of error that can occur during login. */
    public enum Error {
        ABSENT_TOO_LONG(0),
        ABSENT_TOO_LONG_AT_TARGET(1),
        GRACE_PERIOD_EXCEEDED(2),
        ACCOUNT_FROZEN(3),
        ACCOUNT_REFUNDED(4),
        ACCOUNT_DISABLED(5),
        FAIL_VELOCITY_CHECK(6),
        AUTH_TOKEN_INVALID(7),
        CREDENTIALS_INVALID(8),
        MEMBERSHIP_EXPIRED(9),
        INTERNAL_SERVER_ERROR(10);

        public final int code;

        Error(int code) {
            this.code = code;
        }

        public static Error forCode(int code) {
            for (Error e : Error.values()) {
                if (e.code == code) {
                    return e;
                }
            }
            return null;
        }
    }

    /** The possible types of warning that can occur during login. */
    public enum Warning {
        ABSENT_TWO_WEEKS(0),
        ABSENT_THREE_WEEKS(1);

        final int code;

        Warning(int code) {
            this.code = code;
        }
    }

    /** The possible types of account that can be returned. */
    public enum Role {
        GUEST(-1, "Guest"),
        ONLINE(1, "Member"),
        ADMIN(2, "Admin"),
        REVIEWER(3, null),
        GROUP(4, null),
        CONSULTANT(10, "Consultant");

        public final int code;
        public final String name;

        Role(int code, String name) {
            this.code = code;
            this.name = name;
        }

        public static Role forCode(int code) {
            for (Role e : Role.values()) {
                if (e.code == code) {
                    return e;
                }
            }
            return null;
        }
    }
}
