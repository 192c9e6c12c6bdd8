/*
 * Generic view contract that receives its presenter of type T.
 */
package com.netease.loftercam.base;

/**
 * Base of the MVP views; the presenter hands itself over when created.
 */
public interface BaseView<T> {

    void setPresenter(T presenter);
}
