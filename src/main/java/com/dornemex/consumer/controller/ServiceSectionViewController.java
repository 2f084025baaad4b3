/*
 * Builds a grid of clickable service icons inside a given container, three icons per row, and
 * forwards clicks to a listener. Instances are created through init, configured with chained
 * setters, and drawn by show, which clears the container and rebuilds every row. When
 * bind-with-view-pager is on, the listener is also told each service type as its icon is created.
 */
package com.dornemex.consumer.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dornemex.consumer.R;
import com.dornemex.consumer.util.ResourceUtils;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.network.response.Service;

import java.util.ArrayList;
import java.util.List;

public class ServiceSectionViewController {
    private static final String className = ServiceSectionViewController.class.getSimpleName();

    private ViewGroup container;
    private Listener listener;
    private List<Service> services;

    private boolean iconFilled;
    /**
     * Read while rows are built, so it must be set before show is called to take effect.
     */
    private boolean bindWithViewPager = false;

    public interface Listener {
        void onIconClicked(Service service);
        void onBindWithViewPager(ServiceType serviceType);
    }

    private ServiceSectionViewController(ViewGroup viewGroup, List<Service> services, Listener listener){
        this.container = viewGroup;
        this.listener = listener;
        this.services = services;
    }

    /**
     * Rejects a null container with IllegalStateException. The list is cast to List<Service> and
     * stored as the same reference.
     */
    public static ServiceSectionViewController init(@NonNull ViewGroup viewGroup, List<? extends Service> services, Listener listener){
        if(viewGroup == null){
            throw new IllegalStateException(className + " Must have service view group in this controller!");
        }else{
            return new ServiceSectionViewController(viewGroup,(List<Service>) services, listener);
        }
    }

    public ServiceSectionViewController setIconFilled(boolean iconFilled){
        this.iconFilled = iconFilled;
        return this;
    }

    public ServiceSectionViewController setBindWithViewPager(boolean isBindWithViewPager) {
        bindWithViewPager = isBindWithViewPager;
        return this;
    }

    /**
     * Steps through the list three at a time. For example, 7 services give sublists 0-3, 3-6 and
     * 6-7, which become rows of 3, 3 and 1; an empty list leaves the container empty.
     */
    public void show(){
        container.removeAllViews();

        for(int i = 0; i < services.size(); i+=3){
            container.addView(createRow(new ArrayList<Service>(services.subList(i, Math.min(services.size(), i+3)))));
        }
    }

    private ViewGroup createRow(ArrayList<Service> services){
        // Inflated with attachToRoot set to false, so the row picks up the container's layout
        // params while show adds it itself.
        ViewGroup rowContainer = (ViewGroup) LayoutInflater.from(container.getContext()).
                inflate(R.layout.view_linear_horizontal_container, container, false);

        for(Service service : services){
            rowContainer.addView(createServiceIcon(rowContainer, service));
            // Called once per service, in display order, on every call to show.
            if (listener!=null && bindWithViewPager) {
                listener.onBindWithViewPager(service.getServiceType());
            }
        }

        return rowContainer;
    }

    /**
     * The icon and title come from ResourceUtils, keyed by the service type, and the click handler
     * captures this specific service.
     */
    private View createServiceIcon(ViewGroup rowContainer, Service service){
        View iconContainer = LayoutInflater.from(rowContainer.getContext()).
                inflate(R.layout.view_service_icon, rowContainer, false);

        ImageView icon = (ImageView)iconContainer.findViewById(R.id.service_icon);
        TextView title = (TextView)iconContainer.findViewById(R.id.service_title);
        ServiceType serviceType = service.getServiceType();
        icon.setImageResource(ResourceUtils.getVerticalIconResId(serviceType));
        title.setText(ResourceUtils.getVerticalString(title.getContext(), serviceType));
        iconContainer.setOnClickListener(view -> onIconClick(service, view));
        return iconContainer;
    }

    private void onIconClick(Service service, View view){
        if(listener != null){
            listener.onIconClicked(service);
        }
    }
}
