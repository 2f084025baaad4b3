/*
 * Declares RxJava operations for uploading a photo file to S3, compressing an image file with a
 * supplied converter, and decoding a file into a Bitmap.
 */
package com.dornemex.core.service;

import android.graphics.Bitmap;

import com.dornemex.core.image.BlockingImageConverter;

import java.io.File;

import rx.Observable;

/**
 * Service for handling image related actions.
 */
public interface ImageService {

    Observable<String> uploadToS3(String key, String filePath, File photo);

    Observable<File> compress(final String srcPath, final String destPath, final BlockingImageConverter blockingImageConverter);

    Observable<Bitmap> decode(final File fileToUpload);
}
