/*
 * Pairs the location of a picked picture with its compressed Base64 text. The two values are set
 * separately, and nothing here produces or checks the Base64.
 */
package com.zenvonex.teld.app.entity;

/**
 * A picture picked for upload and its compressed Base64 text.
 */
public class ImageCompressionModel {

    private String imageUrl;
    private String compressionBase64;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCompressionBase64() {
        return compressionBase64;
    }

    public void setCompressionBase64(String compressionBase64) {
        this.compressionBase64 = compressionBase64;
    }
}
