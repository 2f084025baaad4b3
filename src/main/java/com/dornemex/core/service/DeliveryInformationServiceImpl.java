/*
 * Creates delivery information and image records by wrapping callback-based network requests in rx
 * Observables. Each create method builds a request and sends it through the network service. On
 * success it emits the response once and then completes; on failure it passes on the Volley error.
 * The image variant that takes a file first uploads it through ImageService to S3. It then uses
 * the returned URL to create an image record linked to the delivery information's id, so the
 * record is created only after a successful upload.
 */
package com.dornemex.core.service;

import android.os.Bundle;

import com.dornemex.core.data.model.DeliveryInformation;
import com.dornemex.core.data.model.DeliveryInformationImage;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.network.request.CreateDeliveryInformationImageRequest;
import com.dornemex.core.network.request.CreateDeliveryInformationRequest;
import com.dornemex.core.session.BaseSession;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class DeliveryInformationServiceImpl implements DeliveryInformationService {
    NetworkServiceBase  networkService;
    ImageService        imageService;
    BaseSession         session;

    public DeliveryInformationServiceImpl(NetworkServiceBase networkService,
                                          ImageService imageService,
                                          BaseSession session) {
        this.networkService = networkService;
        this.imageService   = imageService;
        this.session        = session;
    }

    @Override
    public Observable<DeliveryInformation> getDeliveryInformation(String fulfillmentId) {
        return null;
    }

    /**
     * Adapts the network listener to a Callback. The untyped response is cast to
     * DeliveryInformation before onSuccess, so any other response type throws a ClassCastException
     * inside the listener.
     */
    private void sendCreateInformationRequest(String fulfillmentId,
                                              DeliveryInformation deliveryInformation,
                                              final Callback<DeliveryInformation> callback) {
        CreateDeliveryInformationRequest request = new CreateDeliveryInformationRequest(fulfillmentId);
        request.setDeliveryInformation(deliveryInformation);
        request.setResponseListener(new NetworkResponseListener() {
            @Override
            public void handleResponse(HashMap headers, Object response, Bundle extraData) {
                handleCreatedInformation(headers, (DeliveryInformation)response, extraData);
            }

            public void handleCreatedInformation(HashMap<String, String> headers, DeliveryInformation response, Bundle extraData) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(HBError hbError) {
                callback.onError(hbError);
            }
        });
        networkService.sendSessionRequest(request);
    }

    @Override
    public Observable<DeliveryInformation> createDeliveryInformation(final String fulfillmentId,
                                                                     final DeliveryInformation deliveryInformation) {
        // Observable.create is lazy: nothing is sent until subscription. Each new subscriber sends
        // its own request, so subscribing twice creates the record twice.
        return Observable.create(new Observable.OnSubscribe<DeliveryInformation>() {
            @Override
            public void call(Subscriber<? super DeliveryInformation> subscriber) {
                subscribeToCreateInformation(subscriber);
            }

            // A success emits a single item and then completes.
            public void subscribeToCreateInformation(final Subscriber<? super DeliveryInformation> subscriber) {
                sendCreateInformationRequest(fulfillmentId, deliveryInformation, new Callback<DeliveryInformation>() {
                    @Override
                    public void onSuccess(DeliveryInformation response) {
                        emitCreatedInformation(response);
                    }

                    public void emitCreatedInformation(DeliveryInformation response) {
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError hbError) {
                        // Subscribers receive the VolleyError taken from HBError, not the HBError
                        // itself.
                        subscriber.onError(hbError.getVolleyError());
                    }
                });
            }
        });
    }

    /**
     * Same adapter as for delivery information, but the response is cast to
     * DeliveryInformationImage.
     */
    private void sendCreateImageRequest(final DeliveryInformationImage image,
                                        final Callback<DeliveryInformationImage> callback) {
        CreateDeliveryInformationImageRequest request = new CreateDeliveryInformationImageRequest();
        request.setDeliveryInformationImage(image);
        request.setResponseListener(new NetworkResponseListener() {
            @Override
            public void handleResponse(HashMap headers, Object response, Bundle extraData) {
                handleCreatedImage(headers, (DeliveryInformationImage)response, extraData);
            }

            public void handleCreatedImage(HashMap<String, String> headers, DeliveryInformationImage response, Bundle extraData) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(HBError hbError) {
                callback.onError(hbError);
            }
        });
        networkService.sendSessionRequest(request);
    }

    @Override
    public Observable<DeliveryInformationImage> createDeliveryInformationImage(DeliveryInformationImage deliveryInformationImage) {
        return Observable.create(new Observable.OnSubscribe<DeliveryInformationImage>() {
            @Override
            public void call(Subscriber<? super DeliveryInformationImage> subscriber) {
                subscribeToCreateImage(subscriber);
            }

            // As with delivery information, a success emits a single item and then completes.
            public void subscribeToCreateImage(final Subscriber<? super DeliveryInformationImage> subscriber) {
                // Each subscription sends a separate create request for the same image object.
                sendCreateImageRequest(deliveryInformationImage, new Callback<DeliveryInformationImage>() {
                    @Override
                    public void onSuccess(DeliveryInformationImage response) {
                        emitCreatedImage(response);
                    }

                    public void emitCreatedImage(DeliveryInformationImage response) {
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError hbError) {
                        subscriber.onError(hbError.getVolleyError());
                    }
                });
            }
        });
    }


    @Override
    public Observable<DeliveryInformationImage> createDeliveryInformationImage(final DeliveryInformation deliveryInformation,
                                                                               final ImageDTO imageDto,
                                                                               String objectPrefixKey,
                                                                               String name) {
        // flatMap runs once for each URL that uploadToS3 emits. The record request starts only
        // after a URL arrives; an upload error skips it and goes straight to the subscriber.
        return imageService.uploadToS3(objectPrefixKey, name, imageDto.file).flatMap(new Func1<String, Observable<DeliveryInformationImage>>() {
            @Override
            public Observable<DeliveryInformationImage>  call(String url) {
                return createImageRecord(url);
            }

            // Fills a new image with the uploaded URL, the DTO's image type and the parent's id.
            // It then hands the image to the single-argument create method above, whose Observable
            // is subscribed by flatMap.
            public Observable<DeliveryInformationImage> createImageRecord(String url) {
                DeliveryInformationImage image = new DeliveryInformationImage();
                image.setImageUrl(url);
                image.setImageType(imageDto.imageType);
                // The parent's id is read here, after the upload, not when the method is called.
                image.setDeliveryInformationId(deliveryInformation.getId());
                return createDeliveryInformationImage(image);
            }
        });
    }

}
