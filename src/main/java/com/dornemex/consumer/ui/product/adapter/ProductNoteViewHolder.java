/*
 * Shows a notes field with a section title in the product-details list and passes each note change
 * to a listener given at construction. The hint and title are chosen once in the constructor from
 * the service type. bind fills in the item's note and attaches a forwarding listener.
 */
package com.dornemex.consumer.ui.product.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.view.ClearableEditText;
import com.dornemex.core.data.enums.ServiceType;

public class ProductNoteViewHolder extends BaseRecyclerViewHolder<ProductDetailsAdapter.Item> {

    /**
     * Receives every note update; it is supplied once and shared by all binds of this holder.
     */
    private final ClearableEditText.UpdateNoteListener listener;
    @BindView(R.id.title)
    TextView sectionTitle;
    @BindView(R.id.notes)
    ClearableEditText notesEditText;

    public ProductNoteViewHolder(ViewGroup parent, ServiceType serviceType, ClearableEditText.UpdateNoteListener listener) {
        super(R.layout.view_notes, parent);
        this.listener = listener;
        setupForServiceType(serviceType);
    }

    @Override
    public void bind(ProductDetailsAdapter.Item item) {
        notesEditText.setText(item.getNote());
        // A new wrapper is created on each bind; it only calls the listener passed to the
        // constructor.
        notesEditText.setNoteUpdateListener(new ClearableEditText.UpdateNoteListener() {
            @Override
            public void onUpdateNote(String note) {
                listener.onUpdateNote(note);
            }
        });
    }

    private void setupForServiceType(ServiceType serviceType) {
        int hintText, sectionTitleText;
        // Only LAUNDRY and GROCERIES have their own hint and title; any other type returns early
        // and leaves both views as they are.
        switch (serviceType) {
            case LAUNDRY:
                hintText = R.string.message_special_requests_laundry;
                sectionTitleText = R.string.label_special_requests_laundry;
                break;
            case GROCERIES:
                hintText = R.string.message_special_requests;
                sectionTitleText = R.string.label_special_requests;
                break;
            default:
                return;
        }

        notesEditText.setHint(hintText);
        sectionTitle.setText(sectionTitleText);
    }
}
