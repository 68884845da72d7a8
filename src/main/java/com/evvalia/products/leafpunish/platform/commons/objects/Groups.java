package com.evvalia.products.leafpunish.platform.commons.objects;

/**
 * A staff group and its priority: a group may only punish groups of a lower priority.
 */
public class Groups {

    private final int priority;
    private final String name;

    public Groups(int priority, String name) {
        this.priority = priority;
        this.name = name;
    }

    public int getPriority() {
        return priority;
    }

    public String getName() {
        return name;
    }
}
