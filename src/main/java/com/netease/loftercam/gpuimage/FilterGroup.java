/*
 * Holds an ordered, mutable list of filters, and is itself a GPUImageFilter, so groups can nest.
 */
package com.netease.loftercam.gpuimage;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters applied one after another, in the order added.
 */
public class FilterGroup extends GPUImageFilter {

    public final List<GPUImageFilter> filters = new ArrayList<>();

    /** @param filters the first filters of the group; null for none */
    public FilterGroup(List<GPUImageFilter> filters) {
        if (filters != null) {
            // Copies the entries, so later changes to the caller's list do not reach the group.
            this.filters.addAll(filters);
        }
    }

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }
}
