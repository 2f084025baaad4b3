/*
 * Lists memberships in a RecyclerView that mixes three kinds of row, told apart by an integer
 * type. Type 0 is a membership card, 1 is the add and how-to button row, and 2 is an empty
 * placeholder. getItemViewType returns each item's type, onCreateViewHolder builds the matching
 * holder, and onBind casts both item and holder by that same type, so the item classes and holder
 * classes must stay paired. Row clicks go to the MembershipAdapterListener given at construction.
 * The holders are inner classes and read that listener directly.
 */
package com.dornemex.consumer.ui.main.profile.membership;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.core.data.model.Membership;

public class MembershipStoreAdapter extends BaseRecyclerViewAdapter<MembershipStoreAdapter.MembershipListItem> {

    private MembershipAdapterListener listener;

    MembershipStoreAdapter(MembershipAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBind(BaseRecyclerViewHolder holder, int position) {
        MembershipListItem item = getItem(position);
        // Both casts below depend on getItemViewType having reported this same type for the
        // position. A type other than 0, 1 or 2 matches no case and binds nothing.
        switch (item.getType()) {
            case 0:
                MembershipItem membershipItem = (MembershipItem) item;
                ((MembershipViewHolder) holder).bind(membershipItem.getMembership());
                break;
            case 1:
                SummaryItem summaryItem = (SummaryItem) item;
                ((AddNewMembershipHolder) holder).bind(summaryItem, summaryItem.isLocked());
                break;
            case 2:
                ((MembershipEmptyHolder) holder).bind(null);
                break;
        }
    }

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new MembershipViewHolder(parent);
            case 1:
                return new AddNewMembershipHolder(parent);
            case 2:
                return new MembershipEmptyHolder(parent);
        }
        // An unknown view type falls back to the card holder, but onBind has no case for such a
        // type, so that holder is never filled.
        return new MembershipViewHolder(parent);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    /**
     * The private constructor can be called only from inside MembershipStoreAdapter, so the three
     * nested classes below are the only kinds of item, with types 0, 1 and 2.
     */
    abstract static class MembershipListItem {

        protected int type;

        private MembershipListItem(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    static class MembershipItem extends MembershipListItem {

        private Membership membership;

        MembershipItem(Membership membership) {
            super(0);
            this.membership = membership;
        }

        public Membership getMembership() {
            return membership;
        }

    }

    static class SummaryItem extends MembershipListItem {

        /**
         * The default is always overwritten by the constructor's argument.
         */
        private boolean locked = false;

        SummaryItem(boolean locked) {
            super(1);
            this.locked = locked;
        }

        public boolean isLocked() {
            return this.locked;
        }
    }

    static class EmptyItem extends MembershipListItem {

        EmptyItem() {
            super(2);
        }

    }

    public interface MembershipAdapterListener {

        void editMembership(Membership membership);

        void deleteMembership(Membership membership);

        void addMembershipClick();

        void howtoClick();
    }

    /**
     * Card row. It keeps the membership it was last bound to, so the edit and delete clicks report
     * that card.
     */
    public class MembershipViewHolder extends BaseRecyclerViewHolder<Membership> {

        @BindView(R.id.card_code)
        TextView cardCodeView;

        @BindView(R.id.card_name)
        TextView cardNameView;

        @BindView(R.id.card_status)
        TextView cardStatusView;

        @BindView(R.id.card_date)
        TextView cardDate;

        @BindString(R.string.membership_invalid)
        String statusMembershipInvalid;

        @BindString(R.string.membership_expired)
        String statusMembershipExpired;

        private Membership membership;

        private MembershipViewHolder(ViewGroup view) {
            super(R.layout.item_membership, view);
        }

        @Override
        public void bind(Membership data) {
            membership = data;
            cardNameView.setText(membership.getMembershipProgram().getName());
            cardCodeView.setText(membership.getCardNumber());
            String expireDate = DateUtils.getTimeFormatBritishType(membership.getExpiresOn());
            cardDate.setText(expireDate);
            // Expiry is checked before activity. A card that is both expired and inactive shows
            // the expired label with selected set to true. An inactive card that has not expired
            // shows the invalid label with selected set to false.
            if (membership.isExpired()) {
                cardStatusView.setText(statusMembershipExpired);
                cardStatusView.setSelected(true);
                cardStatusView.setVisibility(View.VISIBLE);
            } else if (!membership.isActive()) {
                cardStatusView.setText(statusMembershipInvalid);
                cardStatusView.setSelected(false);
                cardStatusView.setVisibility(View.VISIBLE);
            } else {
                // Every branch sets the visibility, because holders are reused and a recycled row
                // must not keep the previous card's label. GONE also removes the label's space.
                cardStatusView.setVisibility(View.GONE);
            }
        }

        @OnClick(R.id.card_edit)
        public void cardEditClick() {
            // The membership comes from the last bind call, so a click always refers to the card
            // currently shown in this row.
            listener.editMembership(membership);
        }

        @OnClick(R.id.card_delete)
        public void cardDeleteClick() {
            listener.deleteMembership(membership);
        }

    }

    public class AddNewMembershipHolder extends BaseRecyclerViewHolder<Object> {
        @BindString(R.string.membership_button_unlock)
        String membershipUnlockText;

        @BindString(R.string.membership_button_new)
        String membershipNewText;

        @BindView(R.id.add_member_ship)
        Button membershipBtn;

        private AddNewMembershipHolder(ViewGroup view) {
            super(R.layout.item_membership_button, view);
            ButterKnife.bind(this.itemView);
        }

        /**
         * data is not used. When locked is true, the button is disabled and shows the unlock
         * label; otherwise it is enabled and shows the new-membership label. Both branches set
         * both properties so a recycled row is fully reset.
         */
        public void bind(Object data, boolean locked) {
            if (locked) {
                membershipBtn.setEnabled(false);
                membershipBtn.setText(membershipUnlockText);
            } else {
                membershipBtn.setEnabled(true);
                membershipBtn.setText(membershipNewText);
            }
        }

        @Override
        public void bind(Object data) {
            // The one-argument bind always treats the row as unlocked.
            bind(data, false);
        }

        @OnClick(R.id.membership_howto)
        public void howtoClick() {
            listener.howtoClick();
        }

        @OnClick(R.id.add_member_ship)
        public void addMembershipClick() {
            listener.addMembershipClick();
        }
    }

    public class MembershipEmptyHolder extends BaseRecyclerViewHolder<EmptyItem> {

        private MembershipEmptyHolder(ViewGroup view) {
            super(R.layout.item_membership_none, view);
        }

        /**
         * The placeholder layout is static, so there is nothing to bind.
         */
        @Override
        public void bind(EmptyItem data) {

        }
    }
}
