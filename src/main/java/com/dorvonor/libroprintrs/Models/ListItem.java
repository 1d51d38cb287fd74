/*
 * Holds one listed entry: heading, description, college, link and cost, all as strings. They are
 * set only through the constructor, and no setters exist.
 */
package com.dorvonor.libroprintrs.Models;

public class ListItem {
    private String heading;
    private String description;
    private String college;
    private String linkURL;
    /**
     * Cost is kept as text, not a number; the adapter only prefixes it with a currency sign for
     * display.
     */
    private String cost;

    public String getCost() {
        return cost;
    }

    public String getLinkURL() {
        return linkURL;
    }

    public ListItem(String heading, String description, String college, String linkURL,String cost) {
        this.heading = heading;
        this.description = description;
        this.college = college;
        this.linkURL = linkURL;
        this.cost = cost;
    }

    public String getHeading() {
        return heading;
    }

    public String getDescription() {
        return description;
    }

    public String getCollege() {
        return college;
    }
}
