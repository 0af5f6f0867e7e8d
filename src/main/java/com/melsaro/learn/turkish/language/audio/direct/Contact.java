package com.melsaro.learn.turkish.language.audio.direct;

/**
 * One contact, as ListContactsAdapter shows it.
 */
public class Contact {
    private final String name;

    public Contact(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
