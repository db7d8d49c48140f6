/*
 * A small message object with an int type fixed at construction and an optional image string set
 * afterwards.
 */
package com.gartelio.merchant.model;

/**
 * Posted on EventBus: 1 a withdrawal notice, 2 a payment order, 3 the merchant's profile changed.
 */
public class Event {
    private int type;
    /**
     * Null until setImage is called.
     */
    private String image;

    public Event(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
