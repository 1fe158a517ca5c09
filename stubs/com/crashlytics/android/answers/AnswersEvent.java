// Stand-in for the Crashlytics Answers event base, written for this project.
// Keeps an event's name and its attributes (in the order they were put) in a map.
package com.crashlytics.android.answers;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AnswersEvent<T extends AnswersEvent<T>> {

    private final String name;
    private final Map<String, Object> attributes = new LinkedHashMap<>();

    protected AnswersEvent(String name) {
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    protected T put(String key, Object value) {
        attributes.put(key, value);
        return (T) this;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getAttributes() {
        return Collections.unmodifiableMap(attributes);
    }

    @Override
    public String toString() {
        return name + " " + attributes;
    }
}
