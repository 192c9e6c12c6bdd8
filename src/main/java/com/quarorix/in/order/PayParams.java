/*
 * Mutable holder of the order being customised, reached through AppConfig's pay params and filled
 * step by step by the screens; TshirtSizeSelectActivity, for example, stores the chosen sizes
 * before PickerActivity opens. Every field stays null until its setter runs, so a reader cannot
 * assume an earlier step has set it.
 */
package com.quarorix.in.order;

import com.quarorix.in.activity.TshirtSizeSelectActivity;
import com.quarorix.in.entity.ProductInfo;
import com.quarorix.in.entity.QuarorixGalleryItem;

import java.util.ArrayList;

/**
 * Parameters of the order being customised: the chosen product, the images picked for it and, for
 * a calendar, its first year and month (as "2018" and "6"), and for a T-shirt the sizes chosen
 * with their counts.
 */
public class PayParams {

    private ProductInfo product;
    private ArrayList<QuarorixGalleryItem> selectedImages;
    private String year;
    private String month;
    /**
     * Holds only sizes with a count above zero, as TshirtSizeSelectActivity stores them; the
     * setter keeps the list it is given rather than a copy.
     */
    private ArrayList<TshirtSizeSelectActivity.TshirtSizeItem> selectedSizes;

    public ProductInfo getProduct() {
        return product;
    }

    public void setProduct(ProductInfo product) {
        this.product = product;
    }

    public ArrayList<QuarorixGalleryItem> getSelectedImages() {
        return selectedImages;
    }

    public void setSelectedImages(ArrayList<QuarorixGalleryItem> selectedImages) {
        this.selectedImages = selectedImages;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public ArrayList<TshirtSizeSelectActivity.TshirtSizeItem> getSelectedSizes() {
        return selectedSizes;
    }

    public void setSelectedSizes(ArrayList<TshirtSizeSelectActivity.TshirtSizeItem> selectedSizes) {
        this.selectedSizes = selectedSizes;
    }
}
