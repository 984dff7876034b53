/*
 * Base fields for listed media items, with equality and hashing by id.
 */
package com.melvovan.odbc.model;

import android.text.TextUtils;

import java.io.Serializable;

public abstract class BaseItem implements Serializable {
    public String id;
    public boolean canDelete = true;
    public boolean exists = true;
    public String name;
    public Object tag;

    /**
     * Two items are equal when this one has a non-blank id equal to the other's, e.g. both 42;
     * without an id, only the same instance is equal. hashCode follows the same id rule.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BaseItem) {
            if (!TextUtils.isEmpty(this.id)) {
                return this.id.equals(((BaseItem) obj).id);
            }
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        if (!TextUtils.isEmpty(this.id)) {
            return this.id.hashCode();
        }
        return super.hashCode();
    }
}
