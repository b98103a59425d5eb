/*
 * Read-only event carrying an Android Context, an OBB event kind and a free-form data map. A
 * caller sets any of the three values on ObbEvent.Builder, in any order, and calls build().
 * build() passes the builder to the private constructor, which copies the fields into the new
 * event; any value left unset stays null.
 */
package com.brirator.core.common.event.obb;

import android.content.Context;

import java.util.Map;

public class ObbEvent {

    private Context context;
    private ObbEventType obbEventType;
    private Map<String, Object> data;

    /**
     * Only the Builder reaches this constructor, and the map is stored by reference rather than
     * copied.
     */
    private ObbEvent(Builder builder) {
        this.context = builder.context;
        this.obbEventType = builder.obbEventType;
        this.data = builder.data;
    }

    public Context getContext() {
        return context;
    }

    public ObbEventType getObbEventType() {
        return obbEventType;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public static final class Builder {

        private Context context;
        private ObbEventType obbEventType;
        private Map<String, Object> data;

        public Builder() {
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder obbEventType(ObbEventType obbEventType) {
            this.obbEventType = obbEventType;
            return this;
        }


        public Builder data(Map<String, Object> data) {
            this.data = data;
            return this;
        }

        public ObbEvent build() {
            return new ObbEvent(this);
        }

    }

    /**
     * Each constant's typeName equals its own constant name, so getTypeName() returns the same
     * text as name(), for example "OBB_CLOSEDIALOG".
     */
    public enum ObbEventType {
        OBB_DOWNLOAD_START("OBB_DOWNLOAD_START"),
        OBB_DOWNLOAD_CONTINUE("OBB_DOWNLOAD_CONTINUE"),
        OBB_DISCONNECT("OBB_DISCONNECT"),
        OBB_PROGRESSUPDATE("OBB_PROGRESSUPDATE"),
        OBB_CLOSEDIALOG("OBB_CLOSEDIALOG");

        private String typeName;

        ObbEventType(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeName() {
            return typeName;
        }
    }
}
