/*
 * Hosts the membership list screen. Its root view is a RecyclerView built in code, and a
 * MembershipStorePresenter calls back into it through the MembershipView methods. When the view is
 * created, and again each time the fragment is shown after being hidden, refreshContent sets up
 * the toolbar, attaches the adapter and subscribes the presenter. onDestroyView unbinds and
 * unsubscribes. Adapter row actions become host navigation through MembershipListener. The
 * exception is delete, which is confirmed in a dialog and then handed to the presenter.
 */
package com.dornemex.consumer.ui.main.profile.membership;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.view.ToolbarView;
import com.dornemex.core.data.model.Membership;

import java.util.List;

public class MembershipStoreFragment extends BaseFragment implements MembershipStoreAdapter.MembershipAdapterListener, MembershipView {

  @BindString(R.string.membership_bar_title)
  String membershipBarTitle;

  private MembershipStorePresenter presenter;
  private MembershipStoreAdapter adapter;
  private MembershipListener listener;
  private RecyclerView recyclerView;

  private Unbinder unbinder;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      // The listener must be in place before onViewCreated, because refreshContent passes it to
      // the toolbar.
      listener = ((MembershipListener) context);
    } catch (ClassCastException e) {
      throw new ClassCastException(context.toString() + " must implement " + MembershipListener.class.getSimpleName());
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // The host reference is valid only between onAttach and onDetach.
    listener = null;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // No layout is inflated; the RecyclerView itself is the root. The binding in onViewCreated
    // therefore only fills the title string.
    recyclerView = new RecyclerView(getContext());
    return recyclerView;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    unbinder = ButterKnife.bind(this, view);
    refreshContent();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      // Showing the fragment again re-applies its toolbar setup and subscribes the presenter
      // again, so the list is reloaded each time it becomes visible.
      refreshContent();
    }
  }

  private void refreshContent() {
    setupToolbar();
    initAdapter();
    setupRecyclerView();
    initPresenter();
  }

  private void setupToolbar() {
    ToolbarView toolbarView = getToolbarView();
    toolbarView.showUpButton();
    toolbarView.setToolbarTitle(membershipBarTitle, true);
    toolbarView.setOnMenuItemClickListener(listener);
    toolbarView.setNavigationListener(null);
  }

  private void initAdapter() {
    // The adapter is created once and reused across refreshes and across view re-creation, so it
    // keeps its current items.
    if (adapter == null) {
      adapter = new MembershipStoreAdapter(this);
    }
  }

  private void setupRecyclerView() {
    Context context = getContext();
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(mLayoutManager);
    // The RecyclerView may be newly created, so the layout manager and adapter are attached on
    // every refresh.
    recyclerView.setAdapter(adapter);
  }

  @Override
  public void setAdapterItems(List<MembershipStoreAdapter.MembershipListItem> items) {
    adapter.setItems(items);
    // The whole list is replaced, so the entire data set is redrawn rather than individual rows.
    adapter.notifyDataSetChanged();
  }

  private void initPresenter() {
    if (presenter == null) {
      // The presenter is created once, with the membership network service and the shared
      // MembershipManager. Later refreshes reuse it.
      presenter = new MembershipStorePresenter(this, ApplicationEx.getInstance().getNetworkService().getMembershipService(), MembershipManager.getInstance());
    }
    // subscribe() runs on every refresh, so each refresh makes the presenter start again.
    presenter.subscribe();
  }

  @Override
  public void howtoClick() {
    startActivity(new Intent(getActivity(), MembershipHowtoActivity.class));
  }

  @Override
  public void addMembershipClick() {
    listener.gotoMembershipAdd();
  }

  @Override
  public void editMembership(Membership membership) {
    listener.editMembership(membership);
  }

  @Override
  public void deleteMembership(Membership membership) {
    DialogUtils.showMembershipDeleteDialog(getContext(), (dialog, which) -> {
      // Deletion reaches the presenter only when the dialog calls this callback. The dialog and
      // button index are not used.
      confirmDelete(membership, dialog, which);
    });
  }

  private void confirmDelete(Membership membership, DialogInterface dialog, int which) {
    presenter.deleteMembership(membership);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The presenter is kept after unsubscribing, so a re-created view reuses the same instance in
    // initPresenter.
    unbinder.unbind();
    presenter.unsubscribe();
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
  public void showServerError(String errMessage) {
    String alertTitle = getString(R.string.membership_alert_title);
    String messageClose = getString(R.string.membership_alert_close);
    // Failures from the presenter are shown as a notice dialog that carries the server's message
    // under a fixed title and close label.
    DialogUtils.showNotifyDialog(getContext(), alertTitle, errMessage, messageClose, null);
  }
}
