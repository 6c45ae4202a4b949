/*
 * Carries one person's newsletter details as public strings, all set through a single constructor.
 */
package com.jalmeren.model;

public class NewsletterPerson {

    public String email;

    public String firstname;

    public String lastname;

    public String vegetarian;

    public String newsletter;

    public String gender;

    public String emailpermit;

    public String newsletter_join_date;

    /**
     * Arguments map to fields in order. The camel-case firstName and lastName land in the
     * lowercase firstname and lastname fields, while newsletter_join_date keeps its underscore
     * name.
     */
    public NewsletterPerson(String email, String firstName, String lastName, String vegetarian,
                            String newsletter, String gender, String emailpermit, String newsletter_join_date) {
        this.email = email;
        firstname = firstName;
        lastname = lastName;
        this.vegetarian = vegetarian;
        this.newsletter = newsletter;
        this.gender = gender;
        this.emailpermit = emailpermit;
        this.newsletter_join_date = newsletter_join_date;
    }
}
