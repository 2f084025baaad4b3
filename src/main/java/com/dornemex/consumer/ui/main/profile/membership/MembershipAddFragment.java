/*
 * Screen for adding or editing a store membership card: a store is picked from a bottom sheet list
 * or fixed by the arguments, a digits-only card number is typed, and saving hands the pair to
 * MembershipAddPresenter. The presenter calls back through the MembershipAddView methods here. The
 * argument bundle sets the action, and it is read again each time views are set up to prefill
 * fields and choose the toolbar title. The chosen program id is kept in the store field's tag and
 * an edited membership's id in the card field's tag, and the save path reads them back from there.
 * Loading and navigation go through the host activity as a MembershipListener.
 */
package com.dornemex.consumer.ui.main.profile.membership;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.view.ToolbarView;
import com.dornemex.core.data.model.Membership;
import com.dornemex.core.data.model.MembershipProgram;
import com.dornemex.core.utils.UIUtils;
import com.dornemex.core.utils.ValidationUtils;

import java.util.List;

public class MembershipAddFragment extends BaseFragment
        implements BaseRecyclerViewAdapter.OnClickListener, MembershipAddView {
    /**
     * Bundle keys read by populateFromArguments; no setter in this class writes
     * KEY_MEMBERSHIP_PROGRAM, so a caller that wants ACTION_CREATE_SPECIFIC must put the program
     * under it.
     */
    public static final String KEY_ACTION = "action";
    public static final String KEY_MEMBERSHIP_PROGRAM = "membership_program";
    public static final String KEY_MEMBERSHIP = "membership";

    /**
     * Values stored under KEY_ACTION; 0 is also the fallback when the key or the bundle is
     * missing, so a fragment with no arguments behaves as select-and-create.
     */
    public static final int ACTION_SELECT_AND_CREATE = 0;
    public static final int ACTION_CREATE_SPECIFIC = 1;
    public static final int ACTION_EDIT = 2;

    @BindView(R.id.store_name_edittext)
    EditText storeNameView;
    @BindView(R.id.card_number_edittext)
    EditText cardNumberView;
    @BindView(R.id.store_name_textinput_layout)
    TextInputLayout storeNameTextInput;
    @BindView(R.id.card_number_textinput_layout)
    TextInputLayout cardCodeTextInput;
    @BindView(R.id.save_button)
    Button saveButton;

    private Unbinder unbinder;

    private MembershipAddPresenter presenter;
    private MembershipListener listener;
    private RecyclerView brandListView;
    private MembershipBrandAdapter brandAdapter;
    private BottomSheetDialog brandSheet;
    /**
     * Current mode, refreshed by every populateFromArguments; setupToolbar, onBack and the save
     * path all branch on it.
     */
    private int action = ACTION_SELECT_AND_CREATE;

    /**
     * The presenter is built once per fragment instance and kept across view re-creation, so its
     * program lists outlive onDestroyView.
     */
    public MembershipAddFragment() {
        presenter =
                new MembershipAddPresenter(
                        this,
                        ApplicationEx.getInstance().getNetworkService().getMembershipService(),
                        MembershipManager.getInstance());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement MembershipListener; the cast fails here with a message naming
        // the context, instead of failing later on first use.
        try {
            listener = (MembershipListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " + MembershipListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; every listener call in this class assumes the fragment is attached.
        listener = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_membership_add, container, false);
        // The sheet and its list use no bound views, so they can be built here, before ButterKnife
        // binds the layout in onViewCreated.
        setupBottomSheet();
        return view;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Binding must come before setupViews, which reads and writes the bound fields; the
        // returned Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, v);
        setupViews();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again without a new view, setup runs once more, so arguments
        // set while it was hidden are picked up and the fields are refilled.
        if (hidden) {
            return;
        }
        setupViews();
    }

    /**
     * Each setter replaces the whole argument bundle; the new values take effect at the next
     * setupViews, on the next view creation or when the fragment is unhidden.
     */
    public void setSelectAndCreateArguments() {
        Bundle args = new Bundle();
        args.putInt(KEY_ACTION, ACTION_SELECT_AND_CREATE);
        setArguments(args);
    }

    public void setEditMembershipArguments(Membership membership) {
        Bundle args = new Bundle();
        args.putInt(KEY_ACTION, ACTION_EDIT);
        args.putParcelable(KEY_MEMBERSHIP, membership);
        setArguments(args);
    }

    private void setupBottomSheet() {
        Context context = getContext();

        // A vertical list of programs is the whole sheet content; a tapped row comes back through
        // onClick(int) because this fragment is the adapter's listener.
        brandListView = new RecyclerView(context);
        brandListView.setBackgroundColor(getResources().getColor(R.color.white));
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(context);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        brandListView.setLayoutManager(horizontalLayoutManager);
        brandAdapter = new MembershipBrandAdapter(this);
        brandListView.setAdapter(brandAdapter);

        brandSheet = new BottomSheetDialog(getActivity());
        brandSheet.setContentView(brandListView);
        brandSheet.setCancelable(true);
        // Window layout: full width, height wrapping the list, anchored to the bottom.
        brandSheet.getWindow().setLayout(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        brandSheet.getWindow().setGravity(Gravity.BOTTOM);
    }

    private void setupViews() {
        // Order matters: populateFromArguments sets action before setupToolbar picks the title,
        // and it requests the cached program list before presenter.subscribe() is called.
        populateFromArguments();
        setupToolbar();
        subscribePresenter();
        setupKeyListener();
    }

    private void setupToolbar() {
        int titleResId =
                (action == ACTION_EDIT ?
                        R.string.membership_editcard_bar_title : R.string.membership_newcard_bar_title);
        ToolbarView toolbarView = getToolbarView();
        toolbarView.showUpButton();
        toolbarView.setToolbarTitle(titleResId, true);
        toolbarView.setOnMenuItemClickListener(listener);
    }

    private void populateFromArguments() {
        Bundle args = getArguments();
        // Both fields are emptied first so values from an earlier mode do not carry into the next
        // one; clearing the card field also runs onCardNumberTextChanged.
        storeNameView.getText().clear();
        cardNumberView.getText().clear();
        action = args != null ? args.getInt(KEY_ACTION, 0) : 0;
        if (args != null) {
            // A mode whose required parcelable is missing falls through to loadMembershipPrograms,
            // so the form opens as select-and-create while action keeps its value.
            if (action == ACTION_CREATE_SPECIFIC) {
                MembershipProgram membershipProgram = args.getParcelable(KEY_MEMBERSHIP_PROGRAM);
                if (membershipProgram != null) {
                    fillFromProgram(membershipProgram);
                    return;
                }
            } else if (action == ACTION_EDIT) {
                Membership membership = args.getParcelable(KEY_MEMBERSHIP);
                if (membership != null) {
                    fillFromMembership(membership);
                    return;
                }
            }
        }
        loadMembershipPrograms();
    }

    private void loadMembershipPrograms() {
        // Re-enables the store field, which fillFromProgram or fillFromMembership may have
        // disabled in an earlier setup, so tapping it can open the sheet again.
        storeNameView.setEnabled(true);
        presenter.loadCachedMembershipProgramList();
    }

    private void fillFromProgram(MembershipProgram membershipProgram) {
        String name = membershipProgram.getName();
        storeNameView.setText(name);
        storeNameView.setEnabled(false);
        // The program id kept in the tag is what saveAndVerifyBtnClick sends to createMembership;
        // the field is disabled so the store cannot be changed.
        storeNameView.setTag(membershipProgram.getId());
    }

    private void fillFromMembership(Membership membership) {
        String name = membership.getMembershipProgram().getName();
        storeNameView.setText(name);
        storeNameView.setEnabled(false);
        String card = membership.getCardNumber();
        cardNumberView.setText(card);
        int membershipId = membership.getId();
        // Edit mode stores the membership id, not a program id, on the card field; the store
        // field's tag is not touched here.
        cardNumberView.setTag(membershipId);
    }

    private void subscribePresenter() {
        presenter.subscribe();
        // Clears any error left from typed text or an earlier server reply.
        cardCodeTextInput.setErrorEnabled(false);
    }

    private void setupKeyListener() {
        cardNumberView.setOnKeyListener(
                (v, keyCode, event) -> {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                        saveAndVerifyBtnClick();
                        return true;
                    }
                    return false;
                });
    }

    @OnTextChanged(
            value = {R.id.card_number_edittext},
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    protected void onCardNumberTextChanged(Editable edit) {
        String typeInText = edit.toString();
        // Example: "12a" fails isNumber, shows the numbers-only error and disables Save; "123"
        // clears the error, and Save is enabled only if a store name is already filled in.
        if (!ValidationUtils.isNumber(typeInText)) {
            cardCodeTextInput.setErrorEnabled(true);
            cardCodeTextInput.setError(getString(R.string.membership_error_numberonly));
        } else {
            cardCodeTextInput.setErrorEnabled(false);
        }

        if (cardCodeTextInput.isErrorEnabled()) {
            saveButton.setEnabled(false);
        } else {
            if (TextUtils.isEmpty(storeNameView.getText())) {
                saveButton.setEnabled(false);
            } else {
                saveButton.setEnabled(true);
            }
        }
    }

    @Override
    public void setAdapterItems(List<MembershipProgram> membershipProgramList) {
        brandAdapter.setItems(membershipProgramList);
        brandAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadingView() {
        listener.showLoadingView();
    }

    @Override
    public void dismissLoadingView() {
        listener.dismissLoadingView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        presenter.unsubscribe();
    }

    @Override
    public boolean onBack() {
        UIUtils.hideKeyboard(getActivity());
        if (action == ACTION_CREATE_SPECIFIC) {
            return false;
        }
        listener.gotoMembership();
        return true;
    }

    @OnClick(R.id.membership_howto)
    public void howtoClick() {
        listener.onHowtoClick();
    }

    @OnClick(R.id.iv_card_code_clear)
    public void clearCardCode() {
        cardNumberView.getText().clear();
    }

    @OnClick(R.id.store_name_edittext)
    public void storeNameClick() {
        brandSheet.show();
    }

    @OnClick(R.id.save_button)
    public void saveAndVerifyBtnClick() {
        // The Enter key reaches here even while Save is disabled, so the two checks that gate the
        // button are repeated.
        if (cardCodeTextInput.isErrorEnabled()) {
            return;
        }
        String storeName = storeNameView.getText().toString();
        if (TextUtils.isEmpty(storeName)) {
            return;
        }

        String cardCode = cardNumberView.getText().toString();
        UIUtils.hideKeyboard(getActivity());
        // Save stays disabled while the request runs; only a later card text change or brand pick
        // in this class enables it again.
        saveButton.setEnabled(false);
        if (action == ACTION_SELECT_AND_CREATE || action == ACTION_CREATE_SPECIFIC) {
            // Both create modes take the program id from the store field's tag; edit mode takes
            // the membership id from the card field's tag.
            int membershipProgramId = (int) storeNameView.getTag();
            presenter.createMembership(membershipProgramId, cardCode);
        } else {
            int membershipId = (int) cardNumberView.getTag();
            presenter.updateMembership(membershipId, cardCode);
        }
    }

    @Override
    public void onClick(int position) {
        MembershipProgram program = brandAdapter.getItem(position);
        storeNameView.setText(program.getName());
        storeNameView.setTag(program.getId());
        brandSheet.dismiss();
        if (TextUtils.isEmpty(cardCodeTextInput.getError())
                && !TextUtils.isEmpty(cardNumberView.getText())) {
            saveButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
        }
    }

    @Override
    public void showSuccessResult() {
        MembershipStateBottomPopUp bottomSheet = new MembershipStateBottomPopUp();
        bottomSheet.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    @Override
    public void showErrorResult(String msg) {
        // The server's rejection text is shown under the card field; enabling the error also makes
        // saveAndVerifyBtnClick return early until the card text changes.
        cardCodeTextInput.setErrorEnabled(true);
        cardCodeTextInput.setError(msg);
    }

    @Override
    public void showServerError() {
        String title = getString(R.string.membership_alert_title);
        String button = getString(R.string.membership_alert_close);
        String desc = getString(R.string.membership_alert_desc);
        DialogUtils.showNotifyDialog(getContext(), title, desc, button, null);
    }
}
