/*
 * Iterates over the keys of the JSONObject wrapped by a JsonKeys owner, by wrapping the array
 * returned by names() in a Json and reading each element as a string. An empty object, where
 * names() yields null, gives an empty iteration, and removal is not supported.
 */
package com.galriria.billing.utils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

class JsonKeyIterator implements Iterator<String> {

    final JsonKeys owner;

    Iterator<Json> keyIterator;
    JSONArray names;

    JsonKeyIterator(JsonKeys owner) {
        this.owner = owner;
        // The cast requires the owner's wrapped value to be a JSONObject; any other type throws
        // here.
        this.names = ((JSONObject) owner.json.obj).names();
        Json jNames = this.names != null ? new Json(names) : Json.parse("[]");
        this.keyIterator = jNames.iterator();
    }

    @Override
    public boolean hasNext() {
        return keyIterator.hasNext();
    }

    @Override
    public String next() {
        return keyIterator.next().asStr();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
