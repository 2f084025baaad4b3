/*
 * Implements S3 photo uploads plus local image compression and decoding, driving callback-based
 * network requests through RxJava Observables. An upload first obtains S3 credentials, reusing a
 * token cached on the network service or else fetching and caching a new one, and only then sends
 * the upload request. The credentials are kept in the s3AccessToken field, which uploadPhoto
 * reads, so the fetch has to finish before an upload is sent.
 */
package com.dornemex.core.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.dornemex.core.data.model.S3AccessToken;
import com.dornemex.core.image.BlockingImageConverter;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.network.request.GetS3KeyRequest;
import com.dornemex.core.network.request.UploadS3PhotoRequest;
import com.dornemex.core.session.BaseSession;

import java.io.File;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func0;
import rx.functions.Func1;

public class ImageServiceImpl implements ImageService {

    NetworkServiceBase networkService;
    BaseSession session;
    /**
     * Holds the last credentials fetched or taken from the network service cache; null until
     * fetchS3AccessToken has run.
     */
    S3AccessToken s3AccessToken;

    public ImageServiceImpl(NetworkServiceBase networkService, BaseSession session) {
        this.networkService = networkService;
        this.session = session;
    }

    private void fetchS3AccessToken(String uploadPhotoType, final Callback<S3AccessToken> callback) {
        // A non-null token cached on the network service is used without any request, so new
        // credentials are requested only when that cache is empty.
        s3AccessToken = networkService.getS3AccessToken();
        if (s3AccessToken != null) {
            callback.onSuccess(s3AccessToken);
        } else {
            GetS3KeyRequest request = new GetS3KeyRequest(uploadPhotoType);
            request.setResponseListener(new NetworkResponseListener<S3AccessToken>() {
                @Override
                public void handleResponse(HashMap<String, String> headers, S3AccessToken s3AccessToken, Bundle bundle) {
                    ImageServiceImpl.this.s3AccessToken = s3AccessToken;
                    // Caching on the network service lets later fetches through that service, from
                    // this or any other instance sharing it, skip the request.
                    networkService.setS3AccessToken(ImageServiceImpl.this.s3AccessToken);
                    callback.onSuccess(s3AccessToken);
                }

                @Override
                public void onError(HBError error) {
                    callback.onError(error);
                }
            });
            networkService.sendSessionRequest(request);
        }
    }

    public Observable<S3AccessToken> loadS3Keys(final String uploadPhotoType) {
        // The fetch runs per subscription and emits one token, then completes; an HBError is
        // passed on as its throwable.
        return Observable.create(new Observable.OnSubscribe<S3AccessToken>() {
            @Override
            public void call(final Subscriber<? super S3AccessToken> subscriber) {
                fetchS3AccessToken(uploadPhotoType, new Callback<S3AccessToken>() {
                    @Override
                    public void onSuccess(S3AccessToken result) {
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError e) {
                        subscriber.onError(e.toThrowable());
                    }
                });
            }
        });
    }

    public void uploadPhoto(String s3Key, final String fileName, File photo,
                            final NetworkResponseListener<String> networkResponseListener) {

        // Without fetched credentials the listener receives an error and no request is sent.
        if (s3AccessToken == null) {
            networkResponseListener.onError(new HBError("There is no credential to upload photo to our server"));
        } else {
            UploadS3PhotoRequest uploadS3PhotoRequest = new UploadS3PhotoRequest(s3Key, fileName, s3AccessToken, photo);
            uploadS3PhotoRequest.setResponseListener(networkResponseListener);
            networkService.sendRequest(uploadS3PhotoRequest);
        }
    }

    @Override
    public Observable<String> uploadToS3(final String key, final String filePath, final File photo) {
        // The upload is built up front, but it is subscribed, and so started, only once loadS3Keys
        // emits.
        final Observable<String> uploadS3Photo = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                uploadPhoto(key, filePath, photo, new NetworkResponseListener<String>() {
                    @Override
                    public void handleResponse(HashMap<String, String> headers, String s, Bundle bundle) {
                        subscriber.onNext(s);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError hbError) {
                        subscriber.onError(hbError.toThrowable());
                    }
                });
            }
        });

        // loadS3Keys gets the session's access token as its argument; the upload ignores the
        // emitted token and reads the field that the fetch has just set.
        return loadS3Keys(session.getAccessToken()).flatMap(new Func1<S3AccessToken, Observable<String>>() {
            @Override
            public Observable<String> call(S3AccessToken s3Key) {
                return toUpload(s3Key);
            }

            private Observable<String> toUpload(S3AccessToken s3Key) {
                return uploadS3Photo;
            }
        });
    }

    @Override
    public Observable<File> compress(final String srcFileName, final String destFileName, final BlockingImageConverter blockingImageConverter) {
        // The supplied converter is reconfigured in place with the new source and destination.
        blockingImageConverter.setSource(new File(srcFileName));
        blockingImageConverter.setDestination(new File(destFileName));
        // compress() runs synchronously when this method is called, not on subscription, and the
        // Observable only emits its result.
        return Observable.just(blockingImageConverter.compress());
    }

    @Override
    public Observable<Bitmap> decode(final File file) {
        // Deferred so that decoding runs on each subscription on the subscribing thread;
        // decodeFile returns null for a file it cannot decode, and that null is emitted as the
        // item.
        return Observable.defer(new Func0<Observable<Bitmap>>() {

            @Override
            public Observable<Bitmap> call() {
                return decodeBitmap();
            }

            private Observable<Bitmap> decodeBitmap() {
                return Observable.just(BitmapFactory.decodeFile(file.getAbsolutePath()));
            }
        });
    }
}
