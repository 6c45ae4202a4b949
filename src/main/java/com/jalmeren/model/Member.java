/*
 * Plain holder for a member's first and last name, gender, email and vegetarian value, all kept as
 * strings.
 */
package com.jalmeren.model;

public class Member {

    public String firstName;

    public String lastName;

    public String gender;

    public String email;

    public String vegetarian;
}
