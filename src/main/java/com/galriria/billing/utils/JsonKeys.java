/*
 * Makes a Json object's keys usable in a for-each loop, giving a fresh JsonKeyIterator on each
 * call, so the keys can be walked more than once.
 */
package com.galriria.billing.utils;

import java.util.Iterator;

class JsonKeys implements Iterable<String> {

    final Json json;

    JsonKeys(Json json) {
        this.json = json;
    }

    @Override
    public Iterator<String> iterator() {
        return new JsonKeyIterator(this);
    }
}
