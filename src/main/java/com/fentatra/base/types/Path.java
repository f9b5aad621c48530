package com.fentatra.base.types;

public final class Path {
    private final String value;

    public Path(String value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
