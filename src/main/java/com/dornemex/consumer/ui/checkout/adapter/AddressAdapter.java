/*
 * Supplies rows of delivery addresses to a list view, each row showing one address and, when it is
 * marked selected, a check icon. setData replaces the backing list and refreshes the list. getView
 * reuses a recycled row's holder, kept in the view tag, or inflates a new one, then binds the
 * row's AddressDTO to it. A tap on a row sends that row's address to the adapter's Listener.
 */
package com.dornemex.consumer.ui.checkout.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.view.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends BaseAdapter {

    private List<AddressDTO> addresses = new ArrayList<>();
    /**
     * A no-op default; the constructor and setListener replace it.
     */
    private Listener listener = new Listener() {
        @Override
        public void onUserClickItem(Address address) {
        }
    };
    private Context context;

    public AddressAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A null list becomes an empty one, so getCount returns 0. A non-null list is stored as
     * passed, not copied.
     */
    public void setData(@Nullable List<AddressDTO> addresses) {
        if (addresses == null) {
            this.addresses = new ArrayList<>();
        } else {
            this.addresses = addresses;
        }
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow order and do not survive a reordering by
        // setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressViewHolder holder;
        // A new row inflates a holder and stores it as the view's tag; a recycled row takes its
        // holder back from that tag, so each row view keeps one holder.
        if (convertView == null) {
            // The holder receives the listener current at inflation, so a later setListener does
            // not reach rows already created.
            holder = new AddressViewHolder(LayoutInflater.from(context), parent, listener);
            convertView = holder.getView();
            convertView.setTag(holder);
        } else {
            holder = (AddressViewHolder) convertView.getTag();
        }
        AddressDTO object = (AddressDTO) getItem(position);
        holder.setData(object);
        return convertView;
    }

    public static class AddressViewHolder extends BaseViewHolder<AddressDTO> {

        /**
         * Captured when the holder is built; see the adapter's getView.
         */
        Listener listener;

        @BindView(R.id.tv_address)
        TextView tvAddress;

        @BindView(R.id.iv_selected)
        ImageView ivSelected;

        public AddressViewHolder(LayoutInflater inflater, ViewGroup parent, Listener listener) {
            super(inflater, parent);
            this.listener = listener;
        }

        @OnClick(R.id.cont_delivery_address)
        public void onClickDeliveryAddress(){
            // Uses the DTO from getData, so a recycled row reports the address it was last bound
            // to, not the one it first showed.
            listener.onUserClickItem(getData().address);
        }

        @Override
        public void initView(View itemView) {
            // Fills tvAddress and ivSelected and attaches the row click handler through the
            // generated binding.
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void initData(AddressDTO dto) {
            tvAddress.setText(formatAddress(dto.address));
            if (dto.selected){
                ivSelected.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE gives the icon's space back to the address text.
                ivSelected.setVisibility(View.GONE);
            }

        }

        private String formatAddress(Address address) {
            // A newline separator puts each address part on its own line in the row.
            return address.getFormattedAddress("\n");
        }

        @Override
        public int getLayout() {
            return R.layout.item_checkout_delivery_address;
        }
    }

    /**
     * Pairs an address with whether its row shows the selected icon. Both are mutable, so a caller
     * can change the selection and pass the list to setData again.
     */
    public static class AddressDTO {

        Address address;
        boolean selected;

        public AddressDTO(Address address, boolean selected) {
            this.address = address;
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setIsSelected(boolean selected) {
            this.selected = selected;
        }

        public Address getAddress() {
            return address;
        }

        public void setAddress(Address address) {
            this.address = address;
        }
    }

    public interface Listener {
        void onUserClickItem(Address address);
    }
}
