/*
 * Named group of ImageItem objects with a separately kept count starting at 0.
 */
package com.elvimex.entity;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
