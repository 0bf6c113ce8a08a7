package com.ui.widget.image.imagepicker.internal.entity;

import java.io.Serializable;

/**
 * A picked file: its type (TYPE_IMAGE for a picture) and its path.
 */
public class MediaInfo implements Serializable {
    public static final int TYPE_IMAGE = 1;

    private final int type;
    private final String path;

    public MediaInfo(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
