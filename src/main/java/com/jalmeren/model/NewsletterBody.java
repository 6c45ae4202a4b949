/*
 * Request body pairing a pid string with a list of NewsletterPerson entries, both stored as given.
 */
package com.jalmeren.model;

import java.util.List;

public class NewsletterBody {

    public String pid;

    public List<NewsletterPerson> person;

    public NewsletterBody(String pid, List<NewsletterPerson> person) {
        this.pid = pid;
        this.person = person;
    }
}
