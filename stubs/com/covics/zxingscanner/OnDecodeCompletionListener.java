package com.covics.zxingscanner;

import android.graphics.Bitmap;

/**
 * Stands in for the zxing scanner library's OnDecodeCompletionListener: told the format name, the
 * decoded text and the camera frame of a code the scanner view has read.
 */
public interface OnDecodeCompletionListener {
    void onDecodeCompletion(String barcodeFormat, String barcode, Bitmap bitmap);
}
