// Stand-in for Google Play services Credential (not served by any registry here): an id, a name and a password.
package com.google.android.gms.auth.api.credentials;

public class Credential {
    private final String id;
    private final String name;
    private final String password;

    private Credential(Builder builder) {
        id = builder.id;
        name = builder.name;
        password = builder.password;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public static class Builder {
        private final String id;
        private String name;
        private String password;

        public Builder(String id) {
            this.id = id;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Credential build() {
            return new Credential(this);
        }
    }
}
