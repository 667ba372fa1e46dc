/*
 * EventBus payload of a string type code and an entity; the shown code posts types "2", "3", "4",
 * "5", "7", "8", "9" and "10001", some with a null entity.
 */
package com.qf.ldriver.ui.model;

/**
 * EventBus事件:type区分事件,entity为内容
 */
public class EventMain<T> {

    private String type;
    private T entity;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public T getEntity() {
        return entity;
    }

    public void setEntity(T entity) {
        this.entity = entity;
    }
}
