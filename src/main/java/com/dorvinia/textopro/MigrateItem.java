package com.dorvinia.textopro;

/**
 * One stored image path that still points at a legacy public folder, with its quotes row id.
 */
public class MigrateItem {
    public enum MigrateType {
        TEMPLATE_MASTER_THUMB, TEMPLATE_INFO_THUMB, TEMPLATE_INFO_TEMP_PATH, COMPONENT_INFO_STICKER_PATH
    }

    private int id;
    private String path;
    private MigrateType type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setImagePath(String path) {
        this.path = path;
    }

    public MigrateType getType() {
        return type;
    }

    public void setType(MigrateType type) {
        this.type = type;
    }
}
