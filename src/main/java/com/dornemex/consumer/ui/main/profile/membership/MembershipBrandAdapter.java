/*
 * Lists membership programs as rows that show each program's name, for the store picker sheet. Row
 * clicks go to the OnClickListener passed to the constructor. Each row is a BrandChooseHolder
 * inflated from item_membership_brand_choose.
 */
package com.dornemex.consumer.ui.main.profile.membership;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.core.data.model.MembershipProgram;

public class MembershipBrandAdapter extends BaseRecyclerViewAdapter<MembershipProgram> {

    public MembershipBrandAdapter(OnClickListener onClickListener) {
        setOnClickListener(onClickListener);
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BrandChooseHolder(parent);
    }

    @Override
    public void onBind(BaseRecyclerViewHolder baseHolder, final int position) {
        MembershipProgram model = getItem(position);
        // Every holder comes from onCreateViewHolder as a BrandChooseHolder, so this cast holds.
        BrandChooseHolder holder = (BrandChooseHolder) baseHolder;
        holder.bindProgram(model);
    }

    class BrandChooseHolder extends BaseRecyclerViewHolder {

        @BindView(R.id.brand_name)
        TextView brandNameView;

        public BrandChooseHolder(ViewGroup parent) {
            super(R.layout.item_membership_brand_choose, parent);
            ButterKnife.bind(itemView);
        }

        @Override
        public void bind(Object model) {
            MembershipProgram program = (MembershipProgram) model;
            bindProgram(program);
        }

        public void bindProgram(final MembershipProgram program) {
            String brandName = program.getName();
            brandNameView.setText(brandName);
        }
    }
}
